// Stand-in for the Meishe video SDK's capture effect.
package com.meicam.sdk;

public class NvsCaptureVideoFx extends NvsFx {
    NvsCaptureVideoFx() {
    }
}
