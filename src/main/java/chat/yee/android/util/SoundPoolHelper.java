/*
 * Holds a SoundPool for short sound effects, by default one simultaneous stream on the music
 * stream type, plus a map from name to sound id that starts empty.
 */
package chat.yee.android.util;

import android.media.AudioManager;
import android.media.SoundPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class SoundPoolHelper {

    private int streamPriority;
    private SoundPool soundPool;
    private Map<String, Integer> soundIds;
    private int maxStreams;

    public SoundPoolHelper() {
        this(1, AudioManager.STREAM_MUSIC);
    }

    public SoundPoolHelper(int maxStreams, int streamType) {
        streamPriority = 2;
        this.soundPool = new SoundPool(maxStreams, streamType, 1);
        this.maxStreams = maxStreams;
        this.soundIds = new HashMap<>();

    }

    /**
     * SOURCE retention means these annotations are discarded at compile time and only guide source
     * checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RING_TYPE {
    }

}
