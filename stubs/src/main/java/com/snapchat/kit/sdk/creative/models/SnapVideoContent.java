// Stand-in for Snap Creative Kit's SnapVideoContent.
package com.snapchat.kit.sdk.creative.models;

import com.snapchat.kit.sdk.creative.media.SnapVideoFile;

public class SnapVideoContent extends SnapContent {
    private final SnapVideoFile videoFile;

    public SnapVideoContent(SnapVideoFile videoFile) {
        this.videoFile = videoFile;
    }

    public SnapVideoFile getVideoFile() {
        return videoFile;
    }
}
