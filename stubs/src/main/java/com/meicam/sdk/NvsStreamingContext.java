// Stand-in for the Meishe video SDK's streaming context (camera capture, recording, timeline
// playback and compile; a native engine in the real SDK). Plain: there is no camera and no codec.
// It offers two capture devices; starting the preview reports caps / resolution / preview
// started; a recording creates its file, reports started, reports its length every 100 ms and
// reports finished when stopped; playback runs a clock over the timeline, reporting positions
// and the end; a compile writes the output file (a copy of the timeline's first video clip, or
// an empty file) and reports progress and finished. Callbacks run on the main thread.
package com.meicam.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class NvsStreamingContext {
    private static final int CAPTURE_DEVICE_COUNT = 2;
    private static final long RECORDING_TICK_MS = 100;
    private static final long PLAYBACK_TICK_MS = 40;

    private static NvsStreamingContext instance;
    private static final Map<String, Long> RECORDED_DURATIONS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private final Map<NvsTimeline, Long> timelinePositions = new HashMap<>();

    private CaptureDeviceCallback captureDeviceCallback;
    private CaptureRecordingDurationCallback captureRecordingDurationCallback;
    private CaptureRecordingStartedCallback captureRecordingStartedCallback;
    private CompileCallback compileCallback;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;

    private int previewDevice = -1;
    private boolean recording;
    private int recordingDevice;
    private String recordingPath;
    private long recordingStart;

    private NvsTimeline playingTimeline;
    private long playbackStart;
    private long playbackEnd;
    private long playbackClockStart;

    private int compileGeneration;
    private NvsTimeline compilingTimeline;

    private final Runnable recordingTick = new Runnable() {
        @Override
        public void run() {
            onRecordingTick();
        }
    };

    private final Runnable playbackTick = new Runnable() {
        @Override
        public void run() {
            onPlaybackTick();
        }
    };

    private NvsStreamingContext() {
    }

    public static synchronized NvsStreamingContext init(Context context, String licensePath, int flags) {
        if (instance == null && context != null) {
            instance = new NvsStreamingContext();
        }
        return instance;
    }

    public static synchronized NvsStreamingContext getInstance() {
        return instance;
    }

    static synchronized Long recordedDuration(String path) {
        return RECORDED_DURATIONS.get(path);
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    // The stand-in's own beauty effect takes a strength and a whitening from 0 to 1.
    public NvsFxDescription getVideoFxDescription(String fxName) {
        if (!"Beauty".equals(fxName)) {
            return null;
        }
        NvsFxDescription description = new NvsFxDescription();
        description.addFloatParam("Strength", 0, 0, 1);
        description.addFloatParam("Whitening", 0, 0, 1);
        return description;
    }

    public NvsCaptureVideoFx appendBeautyCaptureVideoFx() {
        return new NvsCaptureVideoFx();
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps, NvsAudioResolution audioEditRes) {
        if (videoEditRes == null || videoFps == null || audioEditRes == null) {
            return null;
        }
        return new NvsTimeline();
    }

    public synchronized boolean removeTimeline(NvsTimeline timeline) {
        if (timeline == null) {
            return false;
        }
        if (playingTimeline == timeline) {
            stopPlayback(false);
        }
        timelinePositions.remove(timeline);
        return true;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String videoFilePath) {
        return videoFilePath != null ? new NvsVideoFrameRetriever(videoFilePath) : null;
    }

    // The compile writes no encoded picture, so its settings are not kept.
    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        this.captureDeviceCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        this.captureRecordingDurationCallback = callback;
    }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) {
        this.captureRecordingStartedCallback = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        this.compileCallback = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        this.playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        this.playbackCallback2 = callback;
    }

    // ---- capture ----

    public int getCaptureDeviceCount() {
        return CAPTURE_DEVICE_COUNT;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        return liveWindow != null;
    }

    public synchronized boolean startCapturePreview(final int captureDeviceIndex, int videoResGrade, int flags,
                                                    NvsRational aspectRatio) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= CAPTURE_DEVICE_COUNT) {
            return false;
        }
        stopPlayback(true);
        if (recording) {
            finishRecording();
        }
        previewDevice = captureDeviceIndex;
        handler.post(new Runnable() {
            @Override
            public void run() {
                CaptureDeviceCallback callback = captureDeviceCallback;
                if (callback != null) {
                    callback.onCaptureDeviceCapsReady(captureDeviceIndex);
                    callback.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
                    callback.onCaptureDevicePreviewStarted(captureDeviceIndex);
                }
            }
        });
        return true;
    }

    public boolean startRecording(String outputFilePath) {
        return startRecording(outputFilePath, 0, null);
    }

    public boolean startRecording(String outputFilePath, int flags) {
        return startRecording(outputFilePath, flags, null);
    }

    public synchronized boolean startRecording(String outputFilePath, int flags, Hashtable<String, Object> recordConfigurations) {
        if (previewDevice < 0 || recording || outputFilePath == null) {
            return false;
        }
        File file = new File(outputFilePath);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return false;
        }
        recording = true;
        recordingDevice = previewDevice;
        recordingPath = outputFilePath;
        recordingStart = SystemClock.uptimeMillis();
        final int device = recordingDevice;
        handler.post(new Runnable() {
            @Override
            public void run() {
                CaptureRecordingStartedCallback callback = captureRecordingStartedCallback;
                if (callback != null) {
                    callback.onCaptureRecordingStarted(device);
                }
            }
        });
        handler.postDelayed(recordingTick, RECORDING_TICK_MS);
        return true;
    }

    private void onRecordingTick() {
        int device;
        long durationUs;
        synchronized (this) {
            if (!recording) {
                return;
            }
            device = recordingDevice;
            durationUs = (SystemClock.uptimeMillis() - recordingStart) * 1000;
            handler.postDelayed(recordingTick, RECORDING_TICK_MS);
        }
        CaptureRecordingDurationCallback callback = captureRecordingDurationCallback;
        if (callback != null) {
            callback.onCaptureRecordingDuration(device, durationUs);
        }
    }

    public synchronized void stopRecording() {
        if (recording) {
            finishRecording();
        }
    }

    // Caller holds the lock.
    private void finishRecording() {
        recording = false;
        handler.removeCallbacks(recordingTick);
        synchronized (NvsStreamingContext.class) {
            RECORDED_DURATIONS.put(recordingPath, (SystemClock.uptimeMillis() - recordingStart) * 1000);
        }
        final int device = recordingDevice;
        handler.post(new Runnable() {
            @Override
            public void run() {
                CaptureDeviceCallback callback = captureDeviceCallback;
                if (callback != null) {
                    callback.onCaptureRecordingFinished(device);
                }
            }
        });
    }

    // Caller holds the lock.
    private void stopCapture() {
        if (recording) {
            finishRecording();
        }
        if (previewDevice >= 0) {
            final int device = previewDevice;
            previewDevice = -1;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CaptureDeviceCallback callback = captureDeviceCallback;
                    if (callback != null) {
                        callback.onCaptureDeviceStopped(device);
                    }
                }
            });
        }
    }

    // ---- playback ----

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        return timeline != null;
    }

    public boolean connectTimelineWithLiveWindowExt(NvsTimeline timeline, NvsLiveWindowExt liveWindow) {
        return timeline != null;
    }

    public synchronized boolean playbackTimeline(final NvsTimeline timeline, long startTime, long endTime,
                                                 int videoSizeMode, boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        stopCapture();
        stopPlayback(false);
        playingTimeline = timeline;
        playbackStart = Math.max(0, startTime);
        playbackEnd = endTime;
        playbackClockStart = SystemClock.uptimeMillis();
        if (preload) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlaybackCallback callback = playbackCallback;
                    if (callback != null) {
                        callback.onPlaybackPreloadingCompletion(timeline);
                    }
                }
            });
        }
        handler.postDelayed(playbackTick, PLAYBACK_TICK_MS);
        return true;
    }

    private void onPlaybackTick() {
        NvsTimeline timeline;
        long position;
        boolean ended;
        synchronized (this) {
            timeline = playingTimeline;
            if (timeline == null) {
                return;
            }
            position = currentPlaybackPosition();
            ended = position >= playbackEnd;
            if (ended) {
                position = Math.max(playbackStart, playbackEnd);
                timelinePositions.put(timeline, position);
                playingTimeline = null;
            } else {
                handler.postDelayed(playbackTick, PLAYBACK_TICK_MS);
            }
        }
        PlaybackCallback2 callback2 = playbackCallback2;
        if (callback2 != null) {
            callback2.onPlaybackTimelinePosition(timeline, position);
        }
        if (ended) {
            PlaybackCallback callback = playbackCallback;
            if (callback != null) {
                callback.onPlaybackEOF(timeline);
            }
        }
    }

    // Caller holds the lock.
    private long currentPlaybackPosition() {
        return playbackStart + (SystemClock.uptimeMillis() - playbackClockStart) * 1000;
    }

    // Caller holds the lock.
    private void stopPlayback(boolean notify) {
        final NvsTimeline timeline = playingTimeline;
        if (timeline == null) {
            return;
        }
        timelinePositions.put(timeline, Math.min(currentPlaybackPosition(), Math.max(playbackStart, playbackEnd)));
        playingTimeline = null;
        handler.removeCallbacks(playbackTick);
        if (notify) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlaybackCallback callback = playbackCallback;
                    if (callback != null) {
                        callback.onPlaybackStopped(timeline);
                    }
                }
            });
        }
    }

    public synchronized boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (timeline == null) {
            return false;
        }
        if (playingTimeline == timeline) {
            stopPlayback(true);
        }
        timelinePositions.put(timeline, Math.max(0, timestamp));
        return true;
    }

    public synchronized long getTimelineCurrentPosition(NvsTimeline timeline) {
        if (timeline != null && timeline == playingTimeline) {
            return Math.min(currentPlaybackPosition(), Math.max(playbackStart, playbackEnd));
        }
        Long position = timelinePositions.get(timeline);
        return position != null ? position : 0;
    }

    // ---- compile ----

    public synchronized boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime,
                                                final String outputFilePath, int videoResolutionGrade,
                                                int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null || compilingTimeline != null) {
            return false;
        }
        stopCapture();
        stopPlayback(true);
        compilingTimeline = timeline;
        final int generation = ++compileGeneration;
        final String sourcePath = timeline.firstVideoClipPath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean written = writeOutput(sourcePath, new File(outputFilePath));
                finishCompile(generation, timeline, written);
            }
        }, "NvsCompile").start();
        return true;
    }

    private static boolean writeOutput(String sourcePath, File output) {
        File parent = output.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            if (sourcePath != null && new File(sourcePath).exists()) {
                Files.copy(new File(sourcePath).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                new FileOutputStream(output).close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void finishCompile(final int generation, final NvsTimeline timeline, final boolean written) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (NvsStreamingContext.this) {
                    if (generation != compileGeneration || compilingTimeline != timeline) {
                        return;
                    }
                    compilingTimeline = null;
                }
                CompileCallback callback = compileCallback;
                if (callback == null) {
                    return;
                }
                if (written) {
                    callback.onCompileProgress(timeline, 100);
                    callback.onCompileFinished(timeline);
                } else {
                    callback.onCompileFailed(timeline);
                }
            }
        });
    }

    // Stops capture, recording, playback and a running compile (which then reports failed).
    public synchronized void stop() {
        stopCapture();
        stopPlayback(true);
        final NvsTimeline compiling = compilingTimeline;
        if (compiling != null) {
            compilingTimeline = null;
            compileGeneration++;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CompileCallback callback = compileCallback;
                    if (callback != null) {
                        callback.onCompileFailed(compiling);
                    }
                }
            });
        }
    }

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int captureDeviceIndex);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }
}
