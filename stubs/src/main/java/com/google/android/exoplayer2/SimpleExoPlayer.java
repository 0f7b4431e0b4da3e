// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: a plain player with no decoder and no renderer.
// Preparing reads the length and picture size of a local file or content URI (other URIs stay of
// unknown length), then the player moves IDLE -> BUFFERING -> READY, keeps a playback clock while
// it plays, loops or ends at the end of the media, and reports every change to its listeners on
// the thread that created it.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player, Player.VideoComponent {
    private final Context context;
    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();

    private MediaSource mediaSource;
    private int generation;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private Surface surface;
    private boolean firstFrameRendered;
    private boolean released;

    private long durationMs = C.TIME_UNSET;
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private long positionMs;
    private long clockStartMs = -1;

    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            onEndOfMedia();
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public Player.VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    // There is no sound to set the volume of.
    public void setVolume(float volume) {
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        maybeRenderFirstFrame();
    }

    public void clearVideoSurface() {
        this.surface = null;
    }

    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        for (Player.EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        updateClock();
        notifyState();
    }

    public void prepare(MediaSource source) {
        if (released) {
            return;
        }
        handler.removeCallbacks(endOfMedia);
        final int loadGeneration = ++generation;
        mediaSource = source;
        positionMs = 0;
        clockStartMs = -1;
        durationMs = C.TIME_UNSET;
        videoWidth = 0;
        videoHeight = 0;
        firstFrameRendered = false;
        setPlaybackState(STATE_BUFFERING);
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        final Uri uri = source.getUri();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] info = new long[4];
                IOException error = null;
                try {
                    readMediaInfo(uri, info);
                } catch (IOException e) {
                    error = e;
                }
                final IOException loadError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepared(loadGeneration, info, loadError);
                    }
                });
            }
        }, "PlainExoPlayer:load").start();
    }

    // info: duration in ms (or C.TIME_UNSET), width, height, rotation.
    private void readMediaInfo(Uri uri, long[] info) throws IOException {
        info[0] = C.TIME_UNSET;
        String scheme = uri.getScheme();
        boolean isFile = scheme == null || "file".equals(scheme);
        boolean isContent = "content".equals(scheme) || "android.resource".equals(scheme);
        if (!isFile && !isContent) {
            return;
        }
        if (isFile && !new File(uri.getPath()).exists()) {
            throw new FileNotFoundException(uri.getPath());
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isFile) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), C.TIME_UNSET);
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            info[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
        } catch (RuntimeException e) {
            // Media the platform can't read keeps an unknown length.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    private static long parse(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void onPrepared(int loadGeneration, long[] info, IOException error) {
        if (released || loadGeneration != generation) {
            return;
        }
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(false);
        }
        if (error != null) {
            playbackState = STATE_IDLE;
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(exception);
            }
            return;
        }
        long startMs = mediaSource.getStartUs() / 1000;
        long endUs = mediaSource.getEndUs();
        long mediaDurationMs = info[0];
        if (endUs != C.TIME_UNSET) {
            long endMs = endUs / 1000;
            if (mediaDurationMs != C.TIME_UNSET) {
                endMs = Math.min(endMs, mediaDurationMs);
            }
            durationMs = Math.max(0, endMs - startMs);
        } else if (mediaDurationMs != C.TIME_UNSET) {
            durationMs = Math.max(0, mediaDurationMs - startMs);
        }
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(null, null, TIMELINE_CHANGE_REASON_PREPARED);
            listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
        }
        videoWidth = (int) info[1];
        videoHeight = (int) info[2];
        videoRotation = (int) info[3];
        if (videoWidth > 0 && videoHeight > 0) {
            for (VideoListener listener : videoListeners) {
                listener.onVideoSizeChanged(videoWidth, videoHeight, videoRotation, 1f);
            }
        }
        setPlaybackState(STATE_READY);
        maybeRenderFirstFrame();
    }

    private void maybeRenderFirstFrame() {
        if (firstFrameRendered || surface == null || playbackState != STATE_READY || released) {
            return;
        }
        firstFrameRendered = true;
        for (VideoListener listener : videoListeners) {
            listener.onRenderedFirstFrame();
        }
    }

    public void stop(boolean reset) {
        if (released) {
            return;
        }
        handler.removeCallbacks(endOfMedia);
        generation++;
        positionMs = reset ? 0 : getCurrentPosition();
        clockStartMs = -1;
        if (reset) {
            mediaSource = null;
            durationMs = C.TIME_UNSET;
        }
        setPlaybackState(STATE_IDLE);
    }

    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        if (playbackState == STATE_ENDED) {
            playbackState = STATE_READY;
            notifyState();
        }
        updateClock();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            listener.onSeekProcessed();
        }
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (clockStartMs >= 0) {
            position += SystemClock.uptimeMillis() - clockStartMs;
        }
        if (durationMs != C.TIME_UNSET) {
            position = Math.min(position, durationMs);
        }
        return position;
    }

    public long getDuration() {
        return durationMs;
    }

    public void release() {
        if (released) {
            return;
        }
        handler.removeCallbacks(endOfMedia);
        generation++;
        released = true;
        playbackState = STATE_IDLE;
        surface = null;
        listeners.clear();
        videoListeners.clear();
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        positionMs = getCurrentPosition();
        playbackState = state;
        updateClock();
        notifyState();
    }

    private void notifyState() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    // The clock runs only while READY with playWhenReady set; the end of the media is scheduled
    // when its length is known.
    private void updateClock() {
        handler.removeCallbacks(endOfMedia);
        if (playbackState == STATE_READY && playWhenReady && !released) {
            if (clockStartMs < 0) {
                clockStartMs = SystemClock.uptimeMillis();
            }
            if (durationMs != C.TIME_UNSET) {
                handler.postDelayed(endOfMedia, Math.max(1, durationMs - getCurrentPosition()));
            }
        } else if (clockStartMs >= 0) {
            positionMs = getCurrentPosition();
            clockStartMs = -1;
        }
    }

    private void onEndOfMedia() {
        if (released || playbackState != STATE_READY || !playWhenReady) {
            return;
        }
        if (repeatMode == REPEAT_MODE_ONE) {
            positionMs = 0;
            clockStartMs = -1;
            updateClock();
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            }
        } else {
            positionMs = durationMs;
            clockStartMs = -1;
            setPlaybackState(STATE_ENDED);
        }
    }
}
