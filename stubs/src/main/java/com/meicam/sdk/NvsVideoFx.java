// Stand-in for the Meishe video SDK's clip effect.
package com.meicam.sdk;

public class NvsVideoFx extends NvsFx {
    NvsVideoFx() {
    }
}
