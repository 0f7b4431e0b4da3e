// Stand-in for the Meishe video SDK's NvsAudioResolution.
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
