// Stand-in for the Meishe video SDK's video clip: keeps its effects and display settings.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip extends NvsClip {
    private final List<NvsVideoFx> fxs = new ArrayList<>();
    private float panValue;
    private float scanValue;
    private int extraVideoRotation;
    private boolean imageMotionAnimationEnabled = true;

    NvsVideoClip(String path, long inPoint, long trimIn, long trimOut) {
        super(path, inPoint, trimIn, trimOut);
    }

    public NvsVideoFx appendBuiltinFx(String fxName) {
        NvsVideoFx fx = new NvsVideoFx(fxName);
        fxs.add(fx);
        return fx;
    }

    public void setPanAndScan(float pan, float scan) {
        this.panValue = pan;
        this.scanValue = scan;
    }

    public void setExtraVideoRotation(int rotation) {
        this.extraVideoRotation = rotation;
    }

    public int getExtraVideoRotation() {
        return extraVideoRotation;
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        this.imageMotionAnimationEnabled = enabled;
    }
}
