// Stand-in for the Meishe video SDK's video clip. Plain: nothing is rendered, so its effects and
// display settings are taken and not kept.
package com.meicam.sdk;

public class NvsVideoClip extends NvsClip {
    NvsVideoClip(String path, long inPoint, long trimIn, long trimOut) {
        super(path, inPoint, trimIn, trimOut);
    }

    public NvsVideoFx appendBuiltinFx(String fxName) {
        return new NvsVideoFx();
    }

    public void setPanAndScan(float pan, float scan) {
    }

    public void setExtraVideoRotation(int rotation) {
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
    }
}
