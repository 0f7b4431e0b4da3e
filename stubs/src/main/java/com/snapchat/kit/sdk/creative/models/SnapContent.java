// Stand-in for Snap Creative Kit's SnapContent: what is shared, with an optional attachment URL.
package com.snapchat.kit.sdk.creative.models;

public abstract class SnapContent {
    private String attachmentUrl;

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }
}
