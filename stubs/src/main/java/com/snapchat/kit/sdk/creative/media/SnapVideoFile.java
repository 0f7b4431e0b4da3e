// Stand-in for Snap Creative Kit's SnapVideoFile: a checked video file to share.
package com.snapchat.kit.sdk.creative.media;

import java.io.File;

public class SnapVideoFile {
    private final File file;

    public SnapVideoFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
