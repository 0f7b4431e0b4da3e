// Stand-in for the Meishe video SDK's audio clip.
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
    NvsAudioClip(String path, long inPoint, long trimIn, long trimOut) {
        super(path, inPoint, trimIn, trimOut);
    }
}
