// Stand-in for the Meishe video SDK's track: clips in time order (there is no sound, so the
// track's volume is not kept).
package com.meicam.sdk;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NvsTrack {
    final List<NvsClip> clips = new ArrayList<>();

    NvsTrack() {
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
    }

    public long getDuration() {
        long end = 0;
        for (NvsClip clip : clips) {
            end = Math.max(end, clip.getOutPoint());
        }
        return end;
    }

    public void removeAllClips() {
        clips.clear();
    }

    // A clip placed at inPoint goes after the clips that start before it and pushes the later ones
    // back by its length; past the end it is appended.
    <T extends NvsClip> T insert(T clip) {
        long inPoint = Math.min(clip.inPoint, getDuration());
        clip.inPoint = inPoint;
        int index = 0;
        while (index < clips.size() && clips.get(index).inPoint < inPoint) {
            index++;
        }
        for (int i = index; i < clips.size(); i++) {
            clips.get(i).inPoint += clip.getDuration();
        }
        clips.add(index, clip);
        return clip;
    }

    // The media length in microseconds when it is known, else 0.
    static long mediaDuration(String path) {
        Long recorded = NvsStreamingContext.recordedDuration(path);
        if (recorded != null) {
            return recorded;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value != null ? Long.parseLong(value.trim()) * 1000 : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
