// Stand-in for the Meishe video SDK's transition between two clips. Plain: nothing is rendered, so
// its duration factor is taken and not kept.
package com.meicam.sdk;

public class NvsVideoTransition {
    NvsVideoTransition() {
    }

    public void setVideoTransitionDurationScaleFactor(float factor) {
    }
}
