// Stand-in for the Meishe video SDK's video track: clips, and the transitions between them.
package com.meicam.sdk;

public class NvsVideoTrack extends NvsTrack {
    NvsVideoTrack() {
    }

    public NvsVideoClip addClip(String filePath, long inPoint) {
        if (!exists(filePath)) {
            return null;
        }
        return insert(new NvsVideoClip(filePath, inPoint, 0, mediaDuration(filePath)));
    }

    public NvsVideoClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        if (!exists(filePath) || trimOut <= trimIn) {
            return null;
        }
        return insert(new NvsVideoClip(filePath, inPoint, trimIn, trimOut));
    }

    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        if (!exists(filePath) || trimOut <= trimIn) {
            return null;
        }
        return insert(new NvsVideoClip(filePath, getDuration(), trimIn, trimOut));
    }

    // The transition after clip srcClipIndex; there is none after the last clip. A null name
    // removes the transition.
    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String transitionName) {
        if (srcClipIndex < 0 || srcClipIndex >= clips.size() - 1) {
            return null;
        }
        if (transitionName == null || transitionName.isEmpty()) {
            return null;
        }
        return new NvsVideoTransition();
    }

    NvsVideoClip firstClip() {
        return clips.isEmpty() ? null : (NvsVideoClip) clips.get(0);
    }
}
