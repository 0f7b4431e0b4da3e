/*
 * Declares the contract for a media player: configuration setters, playback controls, state and
 * error queries, and listeners for state changes and video information.
 */
package chat.yee.android.player;

import android.util.Size;
import android.view.Surface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPlayer {

    void setVolume(float volume);

    void setInfoListener(InfoListener listener);

    void setStateListener(PlaybackStateListener listener);

    void setSource(String source);

    String getSource();

    /**
     * Both values are in milliseconds.
     */
    void setPlaybackRange(long startMilliSeconds, long endMilliSeconds);

    void setSurface(Surface surface);

    void setLooping(boolean looping);

    void start();

    void pause();

    void stop();

    void mute(boolean mute);

    void seekTo(long timeMills);

    long getDuration();

    long getTimeStamp();

    @PlaybackState
    int getState();

    void reset();

    /**
     * Returns the underlying playback engine object, typed as Object.
     */
    Object getPlayerDelegate();

    Throwable getPlaybackError();

    void release();

    boolean isReleased();

    boolean isPlaying();

    Size getVideoSize();

    /**
     * Marks int values that are playback state codes; it lists no allowed values and is not kept
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlaybackState {
    }

    interface PlaybackStateListener {
        /**
         * Receives the player that changed and its new state code.
         */
        void onStateChange(IPlayer player, int state);
    }

    interface InfoListener {
        void onRenderFirstFrame();
        void onVideoSizeChanged(int width, int height);
    }
}
