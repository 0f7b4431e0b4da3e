// Stand-in for the Meishe video SDK's audio track.
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
    NvsAudioTrack() {
    }

    public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        if (!exists(filePath) || trimOut <= trimIn) {
            return null;
        }
        return insert(new NvsAudioClip(filePath, inPoint, trimIn, trimOut));
    }
}
