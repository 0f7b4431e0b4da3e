// Stand-in for the Meishe video SDK's transition between two clips.
package com.meicam.sdk;

public class NvsVideoTransition {
    private final String name;
    private float durationScaleFactor = 1f;

    NvsVideoTransition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setVideoTransitionDurationScaleFactor(float factor) {
        this.durationScaleFactor = factor;
    }
}
