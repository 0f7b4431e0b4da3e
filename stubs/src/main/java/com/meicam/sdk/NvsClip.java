// Stand-in for the Meishe video SDK's clip base: a media file placed on a track.
package com.meicam.sdk;

public class NvsClip {
    private final String path;
    long inPoint;
    private final long trimIn;
    private final long trimOut;

    NvsClip(String path, long inPoint, long trimIn, long trimOut) {
        this.path = path;
        this.inPoint = inPoint;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public String getPath() {
        return path;
    }

    public long getOutPoint() {
        return inPoint + getDuration();
    }

    public long getDuration() {
        return Math.max(0, trimOut - trimIn);
    }
}
