/*
 * Wraps an ExoPlayer instance behind IPlayer and turns its callbacks into the integer playback
 * states listed in the class comment. The setters only store the source, range and volume. start()
 * either resumes a prepared player or builds an extractor media source, clipped when a valid range
 * is set, and prepares it. ExoPlayer's state, error and discontinuity callbacks drive setState,
 * which runs on the main thread and tells the state listener. A pause requested before readiness
 * is kept in pauseRequested, so the READY callback pauses instead of playing.
 */
package chat.yee.android.player;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Size;
import android.view.Surface;

import chat.yee.android.util.ThreadUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;

/**
 * States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 buffering, 5 paused, 6 ended.
 */
public class ExoMediaPlayer implements IPlayer, Player.EventListener, VideoListener {

    /**
     * Holds the application context taken in the constructor; it builds the data source factory
     * and user agent.
     */
    private Context context;

    /**
     * Set to null by release(); isReleased() reports this and most methods test it before use.
     */
    @Nullable
    private SimpleExoPlayer player;

    private String source;
    private ExtractorMediaSource.Factory mediaSourceFactory;
    /**
     * Both -1 means no range; they are read only when start() prepares from a state below 2.
     */
    private long rangeStart = -1, rangeEnd = -1;
    /**
     * -1 means never set, so mute(false) then restores full volume 1.0.
     */
    private float volume = -1.0f;

    /**
     * Milliseconds read from the player on READY; stays 0 until then, which makes seekTo ignore
     * every request.
     */
    private long duration;
    /**
     * Changed only through setState, which applies the change on the main thread.
     */
    private int state;
    private Size videoSize;
    private Throwable playbackError;

    /**
     * Set by pause() and cleared by start(); a READY callback that sees it pauses instead of
     * playing.
     */
    private boolean pauseRequested;

    private PlaybackStateListener stateListener;
    private InfoListener infoListener;

    /**
     * Creates the player with a default track selector and registers this object as both its event
     * and video listener.
     */
    public ExoMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
        player = ExoPlayerFactory.newSimpleInstance(this.context, new DefaultTrackSelector());
        player.addListener(this);
        player.getVideoComponent().addVideoListener(this);
        state = 0;
    }

    @Override
    public void setVolume(float volume) {
        // The volume is recorded only while a player exists.
        if (player != null) {
            this.volume = volume;
            player.setVolume(volume);
        }
    }

    @Override
    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setStateListener(PlaybackStateListener listener) {
        stateListener = listener;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return source;
    }

    /**
     * @param start milliseconds
     * @param end milliseconds
     */
    @Override
    public void setPlaybackRange(long start, long end) {
        // Not checked here; start() uses the range only when start >= 0, end > 0 and start < end.
        rangeStart = start;
        rangeEnd = end;
    }

    @Override
    public void setSurface(Surface surface) {
        if (player == null) return;
        player.setVideoSurface(surface);
    }

    @Override
    public void setLooping(boolean looping) {
        if (player == null) return;
        if (looping) {
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
        } else {
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
        }
    }

    @Override
    public synchronized void start() {
        if (isPlaying()) return;
        pauseRequested = false;
        playbackError = null;
        // A released player or missing source is reported through onPlayerError, ending in state
        // -1 instead of throwing.
        if (player == null || source == null) {
            onPlayerError(ExoPlaybackException.createForSource(new IOException("Player is released or no video source to play")));
            return;
        }
        try {
            // already prepared: just resume; an ended player starts over from the beginning
            if (state >= 2) {
                if (state == 6) {
                    player.seekTo(0);
                }
                startPlayback();
            } else {
                // Preparing is set without notifying the listener.
                setState(1, false);
                if (mediaSourceFactory == null) {
                    // Created once and reused until release() drops it.
                    mediaSourceFactory = new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Monkey")));
                }
                ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(source));

                com.google.android.exoplayer2.source.MediaSource playbackSource;
                // Example: range 1000 to 5000 ms gives a clip of 1,000,000 to 5,000,000 µs; a
                // range of 0 to 0 or 5000 to 1000 plays the whole source.
                if (rangeStart >= 0 && rangeEnd > 0 && rangeStart < rangeEnd) {
                    // ClippingMediaSource expects microseconds
                    playbackSource = new ClippingMediaSource(mediaSource, rangeStart * 1000, rangeEnd * 1000);
                } else {
                    playbackSource = mediaSource;
                }
                // Set before prepare so playback begins on READY; state 3 is then reached through
                // onPlayerStateChanged.
                player.setPlayWhenReady(true);
                player.prepare(playbackSource);
            }
        } catch (Exception e) {
            // Any exception while building or preparing becomes a source error and state -1.
            onPlayerError(ExoPlaybackException.createForSource(new IOException(e)));
        }
    }

    /**
     * Sets state 3 and notifies at once, without waiting for a player callback.
     */
    protected void startPlayback() {
        if (player == null) return;
        player.setPlayWhenReady(true);
        setState(3, true);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
            setState(5, true);
        }
        // Recorded even without a player, so a READY that arrives after pause() keeps playback
        // paused.
        pauseRequested = true;
    }

    @Override
    public void stop() {
        // Idle (0) and error (-1) states skip this; stop(true) also drops the prepared source, so
        // the next start() prepares again.
        if (player != null && state > 0) {
            player.stop(true);
            setState(0, false);
        }
    }

    @Override
    public void mute(boolean mute) {
        if (player != null) {
            if (mute) {
                player.setVolume(0);
            } else {
                // Restores the last set volume, or 1.0 when none was set.
                player.setVolume(volume >= 0 ? volume : 1.0f);
            }
        }
    }

    @Override
    public void seekTo(long timeMills) {
        // Accepts only positions from 0 to duration; before the first READY, duration is 0 and
        // every seek is ignored.
        if (player == null || duration <= 0 || timeMills > duration || timeMills < 0)
            return;
        player.seekTo(timeMills);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getTimeStamp() {
        return player.getCurrentPosition();
    }

    @Override
    @PlaybackState
    public int getState() {
        return state;
    }

    @Override
    public void reset() {
        stop();
        // Also moves an error state (-1) to idle, since stop() does nothing for it; listeners are
        // not notified.
        setState(0, false);
        duration = 0;
        rangeStart = -1;
        rangeEnd = -1;
        videoSize = null;
        // Volume, listeners and the media source factory survive a reset.
        source = null;
    }

    @Override
    public Object getPlayerDelegate() {
        return player;
    }

    @Override
    public Throwable getPlaybackError() {
        return playbackError;
    }

    @Override
    public synchronized void release() {
        if (player == null) return;
        // The surface is cleared and listeners dropped before the player is released, so reset()
        // notifies no one.
        player.clearVideoSurface();
        reset();
        mediaSourceFactory = null;

        stateListener = null;
        infoListener = null;

        player.release();
        player = null;
    }

    @Override
    public synchronized boolean isReleased() {
        return player == null;
    }

    @Override
    public boolean isPlaying() {
        return state == 3;
    }

    @Override
    public Size getVideoSize() {
        return videoSize;
    }

    /**
     * Called from another thread, it posts itself to the main thread, so state read right after
     * may still hold the old value.
     */
    protected void setState(@PlaybackState final int newState, final boolean notify) {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setState(newState, notify);
                }
            });
            return;
        }
        // A repeated state is dropped, so the listener never hears the same state twice in a row
        // from here.
        if (state == newState) {
            return;
        }
        state = newState;
        if (notify) {
            notifyStateChange(newState);
        }
    }

    /**
     * Notifies without changing state; onPositionDiscontinuity uses this to report events that
     * leave state unchanged.
     */
    protected void notifyStateChange(@PlaybackState final int newState) {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyStateChange(newState);
                }
            });
            return;
        }
        if (stateListener != null) {
            stateListener.onStateChange(this, newState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Also reached from start() for a missing player or source and for preparation failures.
        playbackError = error;
        setState(-1, true);
        if (error != null) {
            error.printStackTrace();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // A period transition, such as a loop restarting, is reported as ended and then, if still
        // playing, as playing again.
        if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
            notifyStateChange(6);
            if (isPlaying()) notifyStateChange(3);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        @PlaybackState int newState;
        // BUFFERING maps to 4, ENDED to 6, IDLE to 0 and READY to 3, or to 5 when a pause was
        // requested; other values are ignored.
        switch (playbackState) {
            case Player.STATE_BUFFERING: {
                newState = 4;
            } break;
            case Player.STATE_ENDED: {
                newState = 6;
            } break;
            case Player.STATE_IDLE: {
                newState = 0;
            } break;
            case Player.STATE_READY: {
                if (pauseRequested) {
                    if (player != null) {
                        // The duration is read before pausing so seekTo works while paused.
                        duration = player.getDuration();
                    }
                    pause();
                    return;
                }
                newState = 3;
                // Runs on the first READY and after buffering (state 4), so listeners hear 2 and
                // then 3, with duration set before either.
                if (!isPlaying()) {
                    // need before notifyStateChange
                    if (player != null) {
                        duration = player.getDuration();
                    }
                    setState(2, true);
                }
            } break;
            default: return;
        }
        setState(newState, true);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Kept for getVideoSize() until reset() clears it.
        videoSize = new Size(width, height);
        if (infoListener != null) {
            infoListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (infoListener != null) {
            infoListener.onRenderFirstFrame();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {}
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
    @Override
    public void onRepeatModeChanged(int repeatMode) {}
    @Override
    public void onSeekProcessed() {}
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {}
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
}
