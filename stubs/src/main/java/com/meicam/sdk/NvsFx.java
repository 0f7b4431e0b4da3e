// Stand-in for the Meishe video SDK's effect base. Plain: nothing is rendered, so the effect's
// parameters are taken and not kept.
package com.meicam.sdk;

public class NvsFx {
    NvsFx() {
    }

    public void setFloatVal(String paramName, double value) {
    }
}
