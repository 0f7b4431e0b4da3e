/*
 * Runs a record-and-compose flow on one shared NvsStreamingContext: a camera preview, recording of
 * a clip, looping playback of that clip laid small over a material video, compiling the pair into
 * a file, turning that file into a card video for each share mode, and handing the result to a
 * share target. The constructor registers the capture, recording-duration and playback callbacks,
 * which feed recordDuration, the playing flag and view events, and onDestroy clears them again.
 * setMaterial must come before startPlayResult or compose, since both read the material path, and
 * a recording must exist first. Composing is a chain of posted steps: compose, prepareCover,
 * composeVideo, the compile callback, finishCompose, handleCover, addWatermark, shareWatermarked,
 * composeShareVideo, then a delayed onShareComplete. Progress along that chain is kept in the
 * stateFlags bit set and the composeProgress counter.
 */
package chat.yee.android.mvp.monkeyfamous;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.CCApplication;
import chat.yee.android.base.CancelableCallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.MonkeyFamous;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.data.request.GetUploadStoryInfoRequest;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.ShareCardBuilder;
import chat.yee.android.manager.StoryUploadManager;
import chat.yee.android.mvp.exception.MvpException;
import chat.yee.android.stats.MaterialFlowEvents;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimelineManager;
import chat.yee.android.util.VideoUtils;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.snapchat.kit.sdk.SnapCreative;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitCompletionCallback;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitSendError;
import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;
import com.snapchat.kit.sdk.creative.exceptions.SnapVideoLengthException;
import com.snapchat.kit.sdk.creative.media.SnapVideoFile;
import com.snapchat.kit.sdk.creative.models.SnapContent;
import com.snapchat.kit.sdk.creative.models.SnapVideoContent;
import com.snapchat.kit.sdk.util.SnapUtils;

import java.io.File;
import java.io.IOException;

/**
 * Meaning of the stateFlags bits, as the code below sets and tests them: 1 means a compose has
 * started, and 2 means the first compile finished and composedFile holds its output. Bits 4, 16
 * and 64 mark a share video in progress for mode 1, mode 2 and any other mode. Bits 8, 32 and 128
 * mark that mode's finished file in resultFiles slot 0, 1 or 2.
 */
public class FamousChatPresenter
        extends BaseMvpPresenter
        implements FamousChatContract, FamousChatContract.CTPresenter {

    /**
     * Share mode of the latest compose call, -1 until compose runs. finishCompose, getFlagBit and
     * shareToApps read the field later, so a compose call made partway through the chain changes
     * where the result goes.
     */
    private int shareMode = -1;
    /**
     * When true, handleCover stops after the cover step: it uploads story info and reports
     * save-only success instead of building a share video.
     */
    boolean skipUpload;
    private FamousChatContract.CTView view;

    /**
     * Set once a share intent is started for mode 2 or 3, or once the Snapchat send succeeds; read
     * through hasShared.
     */
    private boolean sharedFlag = false;
    /**
     * Timeline built by createPreviewTimeline for the first compile; it is removed before a
     * rebuild and in onDestroy.
     */
    NvsTimeline previewTimeline;

    /**
     * Holds the builder only while render runs; both of its callbacks set it back to null.
     */
    private ShareCardBuilder watermark;
    /**
     * Timeline compiled into the share video; startPlayResult and onDestroy remove it if it is
     * still set.
     */
    private NvsTimeline shareTimeline;

    /**
     * Passed to every ShareCardBuilder as the container the card is rendered into.
     */
    private ViewGroup watermarkContainer;

    private MonkeyFamous material;
    /**
     * Thumbnail frame from loadThumbnail, recycled in onDestroy.
     */
    private Bitmap thumbnail;

    private NvsStreamingContext streamingContext;

    /**
     * Fixed for the life of the presenter, so every recording overwrites the same file; onDestroy
     * deletes it.
     */
    private File recordFile;

    // record and play
    private boolean recording = false;
    private boolean previewing;
    /**
     * Material length in microseconds: the retriever's millisecond duration times 1000.
     */
    private long materialDuration;
    /**
     * Last positive duration reported by the recording-duration callback; reset to 0 at each
     * recording start.
     */
    private long recordDuration;
    /**
     * Decided at recording start. When true, playback and the compile give the material track a
     * gain of 0, otherwise 0.5.
     */
    private boolean excludeAudio = true;

    private boolean playing = false;
    /**
     * Position saved by pausePlayResult and used by resumePlayResult; startPlayResult resets it to
     * 0.
     */
    private long playPosition;
    private NvsTimeline playTimeline;

    /**
     * 1 when the engine reports more than one capture device, otherwise 0; passed to
     * startCapturePreview.
     */
    private int cameraId;

    private boolean firstUse;
    /**
     * Holds the duration, final path, cover path and upload request for the compiled file.
     * prepareVideoInfo or uploadStoryInfo builds it lazily, and it is reused across share modes.
     */
    private VideoInfo videoInfo;

    /**
     * When false, uploadStoryInfo does nothing, and handleCover may reuse an existing share file
     * without an upload.
     */
    private boolean post;

    /**
     * Progress on the 0–1000 scale shown by the view; 550 marks the start of share-video work and
     * 1000 its end.
     */
    private int composeProgress;
    private int stateFlags;
    /**
     * Volatile because compile callbacks and the UI thread both touch it. It is true while the
     * share video is being compiled, and pausePlayResult leaves the engine running while it is
     * set.
     */
    private volatile boolean composing;

    /**
     * Animates from 0 to 1000 when a share file already exists; it is cancelled before a new
     * animation starts and by a new compose.
     */
    private ValueAnimator progressAnimator;
    /**
     * Delayed share step posted by scheduleShareDelayed. It is kept so a newer schedule or
     * finishCompose can remove it before it runs.
     */
    private Runnable pendingShareTask;
    /**
     * Finished share videos by slot: 0 for mode 1, 1 for mode 2, 2 for any other mode. A slot
     * counts only while its bit 8, 32 or 128 is set.
     */
    private File[] resultFiles = new File[3];
    /**
     * Output of the first compile, in the public DCIM folder. It is set before the compile starts
     * and nulled if the compile fails, and composeVideo reuses it only while it exists on disk.
     */
    private File composedFile;


    /**
     * Takes the engine from TimelineManager and points its capture, recording-duration and
     * playback callbacks at this presenter. The same context later runs the compiles, which is why
     * onDestroy clears these callbacks.
     */
    public FamousChatPresenter(FamousChatContract.CTView view) {
        streamingContext = TimelineManager.getInstance().getStreamingContext();
        streamingContext.setCaptureDeviceCallback(captureDeviceCallback);
        streamingContext.setCaptureRecordingDurationCallback(recordingDurationCallback);
        streamingContext.setPlaybackCallback(playbackCallback);
        // firstUse is the inverse of a stored preference, which checkCompleteFirstUse sets to
        // true.
        firstUse = !PreferenceStore.getInstance().getBoolean("FINISH_MONKEY_FAMOUS_FIRST_TIME");
        if (streamingContext.getCaptureDeviceCount() > 1) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }
        this.view = view;
        post = false;
        composing = false;
        // The millisecond timestamp keeps the recordings of separately created presenters in
        // distinct files.
        recordFile = new File(FileUtil.getVeditDir(AppManager.getAppContext()), "mf_source" + System.currentTimeMillis() + ".mp4");
    }

    @Override
    protected void detachView() {
        // Only the reference is dropped; every posted step checks isViewAttached before touching
        // the view, because engine callbacks can still arrive after this.
        view = null;
    }

    @Override
    public void setMaterial(MonkeyFamous material) {
        // materialDuration stays 0 until the background load finishes. Until then
        // getComposeDuration yields 0, and timelines are not built.
        this.material = material;
        loadThumbnail(material.getLocalVideoPath());
    }

    /**
     * On the main thread the call is handed to runInBackground and returns at once, so the
     * retriever work is done on the other path.
     */
    private void loadThumbnail(final String path) {
        if (ThreadUtils.isMainThread()) {
            runInBackground(() -> loadThumbnail(path));
            return;
        }

        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // Metadata duration is in milliseconds, so ×1000 gives microseconds: 15000 ms becomes
            // 15,000,000. A missing value makes parseLong throw; the exception is caught below and
            // materialDuration is left unchanged.
            materialDuration = Long.parseLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            // Takes the frame at 500,000 µs, which is half a second in.
            final Bitmap frameAtTime = retriever.getFrameAtTime(500 * 1000L);
            if (frameAtTime != null) {
                thumbnail = frameAtTime;
                if (isViewAttached()) {
                    // The view is checked before posting and again inside the post, because it can
                    // detach between the two.
                    runOnUiThread(() -> {
                        if (isViewAttached()) {
                            view.onThumbnailReady(frameAtTime);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so the retriever is freed when extraction fails too.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setWatermarkContainer(ViewGroup container) {
        watermarkContainer = container;
    }

    @Override
    public File getRecordPath() {
        return recordFile;
    }

    @Override
    public MonkeyFamous getMaterial() {
        return material;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public boolean startPreview(NvsLiveWindow window) {
        if (previewing) {
            return true;
        }
        if (!streamingContext.connectCapturePreviewWithLiveWindow(window)) {
            return false;
        }
        final NvsRational aRatio = new NvsRational(9, 16);
        previewing = streamingContext.startCapturePreview(cameraId, 2, 44, aRatio);
        return previewing;
    }

    @Override
    public void stopPreview() {
        if (!previewing) {
            return;
        }
        // Capture is stopped and the flag reset. A later startPreview reconnects the window and
        // starts capture again. Once result playback runs, the engine has already left capture,
        // and stopping it would stop that playback.
        previewing = false;
        if (!playing) {
            streamingContext.stop();
        }
    }

    @Override
    public void startRecording() {
        // Repeat calls are ignored while recording is on.
        if (recording) {
            return;
        }
        File file = getRecordPath();
        // Deleting the old file first means the exists checks in startPlayResult and compose fail
        // if this recording never produces a file, instead of picking up an earlier take.
        file.delete();
        recording = true;
        recordDuration = 0;
        final Context context = AppManager.getAppContext();
        int volume = DeviceUtils.getStreamVolume(context, AudioManager.STREAM_MUSIC);
        // Material audio is excluded when the music volume is above zero and no headset is
        // connected. For example, volume 5 without a headset gives true, and volume 0 gives false.
        excludeAudio = volume > 0 && !DeviceUtils.isHeadsetConnected();
        streamingContext.startRecording(file.getAbsolutePath(), 32);
    }

    @Override
    public void stopRecording() {
        // Only stops a recording that was started; the finished file is reported through
        // onCaptureRecordingFinished.
        if (recording) {
            recording = false;
            streamingContext.stopRecording();
        }

    }

    /**
     * The shorter of the recording and the material, so neither clip runs past its source. For
     * example, a recording of 8,000,000 and material of 15,000,000 give 8,000,000.
     */
    private long getComposeDuration() {
        return recordDuration <= materialDuration ? recordDuration : materialDuration;
    }

    @Override
    public boolean startPlayResult(NvsLiveWindowExt window) {
        TimelineManager timelineManager = TimelineManager.getInstance();
        timelineManager.releaseAll();
        if (shareTimeline != null) {
            timelineManager.removeTimeline(shareTimeline);
        }
        if (playTimeline != null) {
            timelineManager.removeTimeline(playTimeline);
        }
        playPosition = 0;

        File file = getRecordPath();
        if (!file.exists()) {
            return false;
        }
        File material = new File(this.material.getLocalVideoPath());
        if (!material.exists()) {
            return false;
        }

        NvsTimeline timeline = TimelineManager.getInstance().createDefaultTimeline(false);
        if (timeline == null) {
            return false;
        }
        // The timeline is stored before the remaining checks, so a later failure still leaves it
        // in playTimeline, to be removed on the next call or in onDestroy.
        playTimeline = timeline;

        // Track order sets the layering: the material is the first track at full frame, and the
        // recording is the second track, drawn over it and shrunk.
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        long duration = getComposeDuration();
        if (duration <= 0) {
            return false;
        }
        // Both clips are cut from 0 to the same compose duration, so the two layers end together.
        NvsVideoClip clip = videoTrack.addClip(material.getAbsolutePath(), 0, 0, duration);
        if (clip == null) {
            return false;
        }
        clip.setPanAndScan(0, 1);
        if (excludeAudio) {
            videoTrack.setVolumeGain(0, 0);
        } else {
            videoTrack.setVolumeGain(0.5f, 0.5f);
        }

        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            return false;
        }
        clip = videoTrack.addClip(file.getAbsolutePath(), 0, 0, duration);
        if (clip == null) {
            return false;
        }
        clip.setPanAndScan(0, 1);
        NvsVideoFx fx = clip.appendBuiltinFx("Transform 2D");
        if (fx == null) {
            return false;
        }
        Resources resources = view.getActivityContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float scale = 0.26666668f;
        // The same scale goes on both axes, so the recording keeps its aspect ratio.
        fx.setFloatVal("Scale X", scale);
        fx.setFloatVal("Scale Y", scale);
        // Offsets start from fixed values and are shifted by the PL_MF_preview and PT_MF_preview
        // dimensions. Screens up to 720×1280 use them unscaled; 1080-wide screens taller than 1920
        // use X times 1.2 and Y times 0.8; all others use 0.8 on both. For example, 1080×2340
        // takes the middle branch and 1080×1920 the last one.
        if (metrics.widthPixels <= 720 && metrics.heightPixels <= 1280) {
            fx.setFloatVal("Trans X", -264f + resources.getDimensionPixelSize(R.dimen.PL_MF_preview));
            fx.setFloatVal("Trans Y", 469.33333f - resources.getDimensionPixelSize(R.dimen.PT_MF_preview));
        } else if (metrics.widthPixels == 1080 && metrics.heightPixels > 1920){
            fx.setFloatVal("Trans X", -264f + resources.getDimensionPixelSize(R.dimen.PL_MF_preview) * 1.2f);
            fx.setFloatVal("Trans Y", 469.33333f - resources.getDimensionPixelSize(R.dimen.PT_MF_preview) * 0.8f);
        } else {
            fx.setFloatVal("Trans X", -264f + resources.getDimensionPixelSize(R.dimen.PL_MF_preview) * 0.8f);
            fx.setFloatVal("Trans Y", 469.33333f - resources.getDimensionPixelSize(R.dimen.PT_MF_preview) * 0.8f);
        }

        // The timeline renders into this window. The EOF callback restarts it at 0, so the result
        // loops.
        streamingContext.connectTimelineWithLiveWindowExt(timeline, window);
        return startPlayback(0);
    }

    /**
     * Builds the same two-track layout as startPlayResult, but for compiling: the timeline is not
     * connected to a window and replaces previewTimeline. It returns null on any missing file or
     * failed step. The offsets match startPlayResult's, so the compiled file matches playback only
     * while both are changed together.
     */
    private NvsTimeline createPreviewTimeline() {
        TimelineManager timelineManager = TimelineManager.getInstance();
        if (previewTimeline != null) {
            timelineManager.removeTimeline(previewTimeline);
        }

        File file = getRecordPath();
        if (!file.exists()) {
            return null;
        }
        File material = new File(this.material.getLocalVideoPath());
        if (!material.exists()) {
            return null;
        }

        NvsTimeline timeline = TimelineManager.getInstance().createDefaultTimeline(false);
        if (timeline == null) {
            return null;
        }
        // Stored before the later checks, so a partly built timeline is still removed on the next
        // build or in onDestroy.
        previewTimeline = timeline;

        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        long duration = getComposeDuration();
        if (duration <= 0) {
            return null;
        }
        NvsVideoClip clip = videoTrack.addClip(material.getAbsolutePath(), 0, 0, duration);
        if (clip == null) {
            return null;
        }
        clip.setPanAndScan(0, 1);
        if (excludeAudio) {
            videoTrack.setVolumeGain(0, 0);
        } else {
            videoTrack.setVolumeGain(0.5f, 0.5f);
        }

        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            return null;
        }
        clip = videoTrack.addClip(file.getAbsolutePath(), 0, 0, duration);
        if (clip == null) {
            return null;
        }
        clip.setPanAndScan(0, 1);
        NvsVideoFx fx = clip.appendBuiltinFx("Transform 2D");
        if (fx == null) {
            return null;
        }
        Resources resources = view.getActivityContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float scale = 0.26666668f;
        fx.setFloatVal("Scale X", scale);
        fx.setFloatVal("Scale Y", scale);
        if (metrics.widthPixels <= 720 && metrics.heightPixels <= 1280) {
            fx.setFloatVal("Trans X", -264f + resources.getDimensionPixelSize(R.dimen.PL_MF_preview));
            fx.setFloatVal("Trans Y", 469.33333f - resources.getDimensionPixelSize(R.dimen.PT_MF_preview));
        } else if (metrics.widthPixels == 1080 && metrics.heightPixels > 1920){
            fx.setFloatVal("Trans X", -264f + resources.getDimensionPixelSize(R.dimen.PL_MF_preview) * 1.2f);
            fx.setFloatVal("Trans Y", 469.33333f - resources.getDimensionPixelSize(R.dimen.PT_MF_preview) * 0.8f);
        } else {
            fx.setFloatVal("Trans X", -264f + resources.getDimensionPixelSize(R.dimen.PL_MF_preview) * 0.8f);
            fx.setFloatVal("Trans Y", 469.33333f - resources.getDimensionPixelSize(R.dimen.PT_MF_preview) * 0.8f);
        }
        return previewTimeline;
    }

    private boolean startPlayback(long position) {
        // While already playing it only reports true. Otherwise it plays playTimeline from the
        // position, clamped at 0, to the timeline's end and sets playing, which the playback
        // callback clears on stop or EOF.
        if (playing) {
            return true;
        }
        if (playTimeline == null) {
            return false;
        }
        streamingContext.playbackTimeline(playTimeline, position >= 0 ? position : 0, playTimeline.getDuration(),
                0, true, 0);
        playing = true;
        return true;
    }

    @Override
    public void resumePlayResult() {
        if (playTimeline == null) {
            return;
        }
        // Continues from the position saved by pausePlayResult.
        startPlayback(playPosition);
    }

    @Override
    public void pausePlayResult() {
        if (!playing) {
            return;
        }
        if (playTimeline == null) {
            return;
        }

        playing = false;
        // The position is read before stopping, so resume continues from there.
        playPosition = streamingContext.getTimelineCurrentPosition(playTimeline);
        // The engine is left running while composing, because the compile runs on this same
        // streaming context.
        if (!composing) {
            streamingContext.stop();
        }
    }

    @Override
    public boolean compose(int shareMode) {
        // A stateFlags of 0 starts a new compose. Failures in this branch reset it to 0 so a later
        // call can try again.
        if (stateFlags == 0) {
            this.shareMode = shareMode;
            stateFlags |= 1;
            composeProgress = 0;
            view.onComposeProgressUpdate(composeProgress, shareMode);
            if (!isViewAttached()) {
                return false;
            }
            if (!getRecordPath().exists()) {
                stateFlags = 0;
                view.onComposeFail(new IllegalStateException("Record file not exist."));
                return false;
            }
            if (!new File(material.getLocalVideoPath()).exists()) {
                stateFlags = 0;
                view.onComposeFail(new IllegalStateException("Material file not exist."));
                return false;
            }
            // Progress goes from 0 to 20 here; prepareCover and composeVideo add further 20-point
            // steps before the compile callback takes over.
            advanceProgress(20);
            prepareCover();
        } else if ((stateFlags & 2) != 0) {
            this.shareMode = shareMode;
            // A running animation from an earlier share is stopped so it does not overwrite the
            // progress of this one.
            if (progressAnimator != null) {
                progressAnimator.pause();
                progressAnimator.cancel();
            }
            finishCompose(composedFile);
        } else if ((stateFlags & 1) != 0) {
            this.shareMode = shareMode;
        }
        return true;
    }

    /**
     * Adds a step to the current composeProgress; the parameter is a progress step, not a time.
     */
    private void advanceProgress(int duration) {
        setComposeProgress(composeProgress + duration);
    }

    private void setComposeProgress(final int progress) {
        // Off the main thread the call re-posts itself, so composeProgress and the view updates
        // are only written on the main thread.
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(() -> setComposeProgress(progress));
            return;
        }
        this.composeProgress = progress;
        if (isViewAttached()) {
            view.onComposeProgressUpdate(progress, shareMode);
        }
    }

    /**
     * Reports the compile's raw 0–100 percentage to the view; off the main thread it crosses over
     * through postSaveProgress.
     */
    private void setSaveProgress(final int progress) {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(() -> postSaveProgress(progress));
            return;
        }
        if (isViewAttached()) {
            view.onSaveProgressUpdate(progress);
        }
    }

    private void postSaveProgress(final int progress) {
        setSaveProgress(progress);
    }

    private void prepareCover() {
        // Does its work on a background thread, re-dispatching itself when called on the main one.
        // It makes sure the bar image exists, then goes back to the main thread for composeVideo.
        if (ThreadUtils.isMainThread()) {
            runInBackground(this::prepareCover);
            return;
        }
        if (!isViewAttached()) {
            return;
        }
        advanceProgress(20);
        File shareImage = getShareImageFile();
        // A missing image resets stateFlags on the main thread, so compose can be called again.
        if (shareImage == null || !shareImage.exists()) {
            if (isViewAttached()) {
                runOnUiThread(() -> {
                    stateFlags = 0;
                    if (isViewAttached()) {
                        view.onComposeFail(new IllegalStateException("StatusBar file not exist."));
                    }
                });
            }
        } else {
            advanceProgress(20);
            runOnUiThread(() -> composeVideo(shareImage));
        }
    }

    private File getShareImageFile() {
        // Uses the cached copy when present, otherwise copies the asset into the app cache dir;
        // returns null when the copy fails.
        File shareImage = new File(FileUtil.getAppCacheDir(), "mf_share.png");
        if (shareImage.exists()) {
            return shareImage;
        } else {
            Context context = AppManager.getAppContext();
            if (FileUtil.copyAsset(context.getResources(), "mf_share.png", shareImage)) {
                return shareImage;
            }
        }
        return null;
    }

    private void composeVideo(File shareImage) {
        // Runs on the main thread. It reuses composedFile when an earlier compile left it on disk;
        // otherwise it builds the preview timeline, adds the bar and compiles into a new DCIM
        // file, and the callback continues the chain.
        if (!isViewAttached()) {
            return;
        }
        TimelineManager.getInstance().applyDefaultCompileConfig();
        if (composedFile != null && composedFile.exists()) {
            finishCompose(composedFile);
            return;
        }
        NvsTimeline timeline = createPreviewTimeline();
        if (timeline == null) {
            stateFlags = 0;
            if (isViewAttached()) {
                view.onComposeFail(new IllegalStateException("Create timeline fail"));
            }
            return;
        }
        // The bar image is added as a timeline watermark before the compile, so it becomes part of
        // the saved file.
        addWatermarkToTimeline(timeline, view.getActivityContext().getResources(), shareImage);
        advanceProgress(20);

        // video file path
        final File videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Monkey_" + System.currentTimeMillis() + ".mp4");
        composedFile = videoFile;
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            // Starts at 0 for each compile, so deltas are measured within this compile only.
            int lastProgress = 0;
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
                // Each callback adds 4.5 times the points gained since the last one, truncated. A
                // step from 40 to 50 adds 45, and a 1-point step adds 4.
                advanceProgress((int) ((progress - lastProgress) * 4.5f));
                setSaveProgress(progress);
                lastProgress = progress;
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // Bit 2 lets later compose calls skip the compile and go straight to
                // finishCompose.
                stateFlags |= 2;
                finishCompose(videoFile);
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                // Clearing composedFile makes the next compose compile again instead of reusing
                // this file.
                composedFile = null;
                if (isViewAttached()) {
                    runOnUiThread(() -> {
                        stateFlags = 0;
                        if (isViewAttached()) {
                            view.onComposeFail(new IllegalStateException("Compose fail"));
                        }
                    });
                }
            }
        });

        TimelineManager.compileTimeline(streamingContext, timeline,
                videoFile.getAbsolutePath(), 14800000L);
    }

    public File getResultFile(int shareMode) {
        // Returns the mode's share file only while its ready bit is set. Modes other than 1 and 2
        // share slot 2 and bit 128, so modes 3 and 4 both read resultFiles[2].
        switch (shareMode) {
            case 1:
                return (stateFlags & 8) != 0 ? resultFiles[0] : null;
            case 2:
                return (stateFlags & 32) != 0 ? resultFiles[1] : null;

            default:
                return (stateFlags & 128) != 0 ? resultFiles[2] : null;
        }
    }

    private boolean finishCompose(final File sourceFile) {
        // Always finishes on the main thread; when called elsewhere it re-posts itself and returns
        // true.
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(() -> finishCompose(sourceFile));
            return true;
        }
        // The mode is copied into a local, so a later compose call that changes the field does not
        // redirect this attempt.
        final int shareMode = this.shareMode;
        File resultFile = getResultFile(shareMode);
        // No usable result for this mode: the mode's in-progress bit is claimed, and the method
        // returns false if another attempt already holds it.
        if (resultFile == null || !resultFile.exists()) {
            // not compose yet
            switch (shareMode) {
                case 1:
                    if ((stateFlags & 4) != 0) {
                        return false;
                    }
                    stateFlags |= 4;
                    break;

                case 2:
                    if ((stateFlags & 16) != 0) {
                        return false;
                    }
                    stateFlags |= 16;
                    break;

                default:
                    if ((stateFlags & 64) != 0) {
                        return false;
                    }
                    stateFlags |= 64;
                    break;
            }
            composeProgress = 550;
            if (pendingShareTask != null) {
                ThreadUtils.removeCallbacks(pendingShareTask);
                pendingShareTask = null;
            }
            if (ThreadUtils.isMainThread()) {
                // handleCover is reached only from here, and only when this mode's result file was
                // null or absent.
                runInBackground(() -> handleCover(sourceFile, shareMode, resultFile));
            } else {
                return handleCover(sourceFile, shareMode, resultFile);
            }
        } else {
            // composed
            if (progressAnimator != null) {
                progressAnimator.pause();
                progressAnimator.cancel();
            }
            progressAnimator = ValueAnimator.ofInt(0, 1000);
            progressAnimator.setDuration(1000);
            progressAnimator.addUpdateListener((animator) -> updateComposeAnimation(shareMode, animator));
            progressAnimator.start();
            scheduleShareDelayed(composedFile, resultFile, 2400);
            return false;
        }
        return true;
    }

    /**
     * Forwards each animated value, from 0 to 1000, to the view; composeProgress itself is not
     * changed by the animation.
     */
    private void updateComposeAnimation(int shareMode, ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        final int value = (int) animator.getAnimatedValue();
        if (isViewAttached()) {
            view.onComposeProgressUpdate(value, shareMode);
        }
    }

    private boolean handleCover(File sourceFile,
                                final int shareMode, File dstFile) {
        // Runs off the main thread. A failed cover ends the attempt through onCoverFail on the
        // main thread.
        if (!prepareVideoInfo(sourceFile)) {
            if (isViewAttached()) {
                runOnUiThread(() -> onCoverFail(shareMode));
            }
            return false;
        }
        // Save-only path: uploads story info (which does nothing unless post is set), frees the
        // mode's bit, and reports success one second later.
        if (skipUpload) {
            MaterialFlowEvents.logMfShareTo("false");
            uploadStoryInfo(sourceFile);
            clearStateBit(shareMode);
            postDelayed(this::onSaveOnlyDone, 1000L);
            return false;
        }
        // Shares an existing file after 1800 ms only when the upload is done or not wanted, the
        // file exists and getFlagBit's bit is set; otherwise it goes on to the card watermark
        // step.
        if (((videoInfo != null && videoInfo.isHasUploaded()) || !post)
                && dstFile != null && dstFile.exists()
                && (stateFlags & getFlagBit()) != 0) {
            postDelayed(() -> shareResult(dstFile), 1800L);
            return true;
        }
        addWatermark(sourceFile.getAbsolutePath(), shareMode);
        return true;
    }

    private void onCoverFail(int shareMode) {
        // Clearing the in-progress bit lets a later compose retry this mode.
        clearStateBit(shareMode);
        if (isViewAttached()) {
            composing = false;
            resetComposing();
            view.onComposeFail(new IllegalStateException("Create cover fail"));
        }
    }

    /**
     * Posted one second after a save-only finish; clears composing and tells the view.
     */
    private void onSaveOnlyDone() {
        if (isViewAttached()) {
            composing = false;
            view.onSaveOnlySuccess();
        }
    }

    private void shareResult(File image) {
        shareToApps(image);
    }

    private void addWatermark(final String sourceFilePath,
                              final int shareMode) {
        // Runs on the main thread and needs a current user; with none it returns without calling
        // either callback.
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(() -> addWatermark(sourceFilePath, shareMode));
            return;
        }
        final CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        // The card is rendered into watermarkContainer from the compiled file; the last argument
        // is true only for mode 2.
        watermark = new ShareCardBuilder(
                watermarkContainer, sourceFilePath,
                CurrentUserManager.getInstance().getCurrentUser(),
                shareMode == 2);
        // Modes 3 and 4 are marked prepared, and the user's isPhilippines result decides
        // setCommonAvatar.
        if (shareMode == 4 || shareMode == 3) {
            watermark.markPrepared();
            watermark.setCommonAvatar(!user.isPhilippines());
        }
        watermark.setCallback(new CancelableCallback() {
            @Override
            public void onResult(Object o) {
                watermark = null;
                if (!isViewAttached()) {
                    return;
                }
                final ShareCardBuilder.ShareCardParams params = (ShareCardBuilder.ShareCardParams) o;
                shareWatermarked(params, shareMode);
            }

            @Override
            public boolean isCancel() {
                // Rendering counts as cancelled once the view detaches.
                return !isViewAttached();
            }

            @Override
            public void onError(Throwable throwable) {
                watermark = null;
                if (isViewAttached()) {
                    clearStateBit(shareMode);
                    view.onComposeFail(new IllegalStateException("Watermark file not exist."));
                }
                composing = false;
                resetComposing();
            }
        });
        watermark.render();
    }

    private void shareWatermarked(final ShareCardBuilder.ShareCardParams shareCardParams,
                                  final int shareMode) {
        // On the main thread: a detached view frees the mode's bit and clears composing; otherwise
        // composing is set and progress jumps to 550 before the share compile.
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(() -> shareWatermarked(shareCardParams, shareMode));
            return;
        }
        if (!isViewAttached()) {
            composing = false;
            clearStateBit(shareMode);
            resetComposing();
            return;
        }
        composing = true;
        setComposeProgress(550);
        composeShareVideo(shareCardParams, shareMode);
    }

    private int getFlagBit() {
        // Maps mode 1 to ready bit 8 and every other mode, mode 2 included, to bit 128.
        return shareMode == 1 ? 8 : 128;
    }

    private boolean prepareVideoInfo(File file) {
        // Returns true at once when the stored cover file exists. Otherwise it creates videoInfo
        // on first use, with durations from getComposeDuration and the compiled file as the final
        // path.
        boolean success = false;
        if (videoInfo != null) {
            if (videoInfo.getCoverPath() != null) {
                File cover = new File(videoInfo.getCoverPath());
                if (cover.exists()) {
                    return true;
                }
            }
        } else {
            videoInfo = new VideoInfo();
            long duration = getComposeDuration();
            videoInfo.setTotalDuration(duration);
            videoInfo.setEditDuration(duration);
            videoInfo.setFinalVideoPath(file.getAbsolutePath());
        }

        MediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            // Falls back to the file's own metadata only when no positive duration is known, for
            // example when the recording duration never arrived.
            if (videoInfo.getEditDuration() <= 0) {
                videoInfo.setTotalDuration(Integer.parseInt(retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000);
                videoInfo.setEditDuration(videoInfo.getTotalDuration());
            }

            VideoUtils.scanMediaFiles(AppManager.getAppContext(), file.getAbsolutePath());
            // The cover is the frame at 1,000,000 µs, one second in, saved as a size-limited WebP
            // in the vedit dir; any exception leaves success false.
            bitmap = retriever.getFrameAtTime(1000 * 1000L);
            final File coverFile = new File(FileUtil.getVeditDir(AppManager.getAppContext()),
                    FileUtil.generateFileName(file.getAbsolutePath(), "_final.webp", false));

            success = FileUtil.saveAsWebpLimited(bitmap, coverFile, 102400L);
            if (success) {
                videoInfo.setCoverPath(coverFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled in finally; only the saved file is kept.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return success;
    }

    private void uploadStoryInfo(File file) {
        // Only runs when post is set and the video has not been uploaded yet.
        if (!post) {
            return;
        }
        if (videoInfo != null) {
            if (videoInfo.isHasUploaded()) {
                return;
            }
        } else {
            videoInfo = new VideoInfo();
            long duration = getComposeDuration();
            videoInfo.setTotalDuration(duration);
            videoInfo.setEditDuration(duration);
        }

        // The request allows nearby, carries the user's latitude and longitude when a user exists,
        // and carries the material id; videoInfo then goes to StoryUploadManager.
        GetUploadStoryInfoRequest uploadStoryInfoRequest = new GetUploadStoryInfoRequest();
        videoInfo.setUploadStoryInfoRequest(uploadStoryInfoRequest);
        uploadStoryInfoRequest.setAllowNearby(true);
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        if (user != null) {
            uploadStoryInfoRequest.setLatitude(user.getLatitude());
            uploadStoryInfoRequest.setLongitude(user.getLongitude());
        }
        uploadStoryInfoRequest.setMaterialId(material.getId());
        StoryUploadManager.getInstance().startUpload(videoInfo);
    }

    public File getShareFile(int shareMode) {
        // Modes other than 1 and 2 become 0, so mode 4 writes MF_Share_0.mp4 and those modes
        // overwrite each other's file.
        if (shareMode != 1 && shareMode != 2) {
            shareMode = 0;
        }
        return new File(FileUtil.getVeditDir(CCApplication.getInstance()),
                "MF_Share_" + shareMode + ".mp4");
    }

    private void composeShareVideo(final ShareCardBuilder.ShareCardParams cardParams, final int shareMode) {
        // The card params' token is used as the path of the card video. An existing result for the
        // mode is shared at once; otherwise a one-clip timeline of that file gets
        // ShareCardBuilder's layers and is compiled into the mode's share file.
        if (!isViewAttached()) {
            return;
        }
        final File file = new File(cardParams.token);
        File resultFile = getResultFile(shareMode);
        if (resultFile != null && resultFile.exists()) {
            scheduleShare(file, resultFile);
            return;
        }
        if (!file.exists()) {
            clearStateBit(shareMode);
            view.onComposeFail(new IllegalStateException("Source file not exist"));
            return;
        }

        TimelineManager timelineManager = TimelineManager.getInstance();
        NvsTimeline timeline = timelineManager.createDefaultTimeline(false);
        NvsTimeline origin = shareTimeline;
        // shareTimeline points at the new timeline while it compiles, so startPlayResult or
        // onDestroy can remove it.
        shareTimeline = timeline;
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        NvsVideoClip clip = videoTrack.addClip(file.getAbsolutePath(), 0);
        if (clip == null) {
            clearStateBit(shareMode);
            composing = false;
            view.onComposeFail(new IllegalStateException("Create share video clip failed."));
            return;
        }
        clip.setPanAndScan(0, 1);
        boolean result = ShareCardBuilder.buildTimeline(timeline, cardParams);
        if (!result) {
            clearStateBit(shareMode);
            composing = false;
            view.onComposeFail(new IllegalStateException("Add watermark failed."));
            return;
        }
        final File shareFile = getShareFile(shareMode);
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            int lastProgress = 0;
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
                // Uses the same 4.5-times delta as the first compile; a full 0 to 100 run adds 450
                // on top of the 550 set before it.
                advanceProgress((int) ((progress - lastProgress) * 4.5f));
                lastProgress = progress;
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // The timeline is dropped and removed once the compile finishes, whether or not
                // the file is kept.
                shareTimeline = null;
                try {
                    TimelineManager.getInstance().removeTimeline(timeline);
                } catch (Exception ignored) {
                }
                // The file counts as finished only if the last progress seen was 100; otherwise
                // the mode's bit is cleared and nothing is shared.
                if (lastProgress == 100) {
                    setResultFile(shareMode, shareFile);
                    scheduleShare(file, shareFile);
                } else {
                    clearStateBit(shareMode);
                }
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                // On failure composing is cleared at once; the mode's bit is cleared on the main
                // thread before the view is told.
                shareTimeline = null;
                composing = false;
                resetComposing();
                TimelineManager.getInstance().removeTimeline(timeline);
                if (isViewAttached()) {
                    runOnUiThread(() -> {
                        clearStateBit(shareMode);
                        if (isViewAttached()) {
                            view.onComposeFail(new IllegalStateException("Compose share video fail"));
                        }
                    });
                }
            }
        });

        TimelineManager.compileTimeline(streamingContext, timeline, shareFile.getAbsolutePath());
    }

    private void clearStateBit(int shareMode) {
         // Clears only the mode's in-progress bit (4, 16 or 64); the ready bits and stored files
         // stay.
         switch (shareMode) {
            case 1:
                stateFlags &= ~4;
                break;

            case 2:
                stateFlags &= ~16;
                break;

            default:
                stateFlags &= ~64;
                break;
        }
    }

    private void setResultFile(int shareMode, File file) {
        // Stores the file in the mode's slot and sets its ready bit, so getResultFile and later
        // compose calls reuse it.
        switch (shareMode) {
            case 1:
                resultFiles[0] = file;
                stateFlags |= 8;
                break;

            case 2:
                resultFiles[1] = file;
                stateFlags |= 32;
                break;

            default:
                resultFiles[2] = file;
                stateFlags |= 128;
                break;
        }
    }

    private void scheduleShare(final File source, final File target) {
        scheduleShareDelayed(source, target, 1800L);
    }

    private void scheduleShareDelayed(final File source, final File target, final long delay) {
        // Ends composing, shows progress 1000, and replaces any pending share with one that runs
        // after delay ms. With the view detached nothing is posted.
        composing = false;
        if (isViewAttached()) {
            setComposeProgress(1000);
            if (pendingShareTask != null) {
                ThreadUtils.removeCallbacks(pendingShareTask);
            }
            pendingShareTask = () -> onShareComplete(target, source);
            postDelayed(pendingShareTask, delay);
        }
    }

    private void onShareComplete(File target, File source) {
        // Shares the target, then uploads story info for the source; the pending reference is
        // cleared whether or not the view is attached.
        if (isViewAttached()) {
            shareToApps(target);
            uploadStoryInfo(source);
        }
        pendingShareTask = null;
    }

    private String getWaterLink() {
        // The attachment link comes from the general configs; it is null when they have not been
        // loaded.
        GeneralConfigs generalConfigs = CurrentUserManager.getInstance().getGeneralConfigs();
        if (generalConfigs == null) {
            return null;
        }
        return generalConfigs.getMfShareWaterLink();
    }

    @Override
    public void checkCompleteFirstUse() {
        // Runs once: it stores the preference so later presenters start with firstUse false, then
        // notifies the view.
        if (firstUse) {
            firstUse = false;
            PreferenceStore.getInstance().putBoolean("FINISH_MONKEY_FAMOUS_FIRST_TIME", true);
            notifyFirstUseComplete();
        }
    }

    @Override
    public boolean isExcludeMaterialAudio() {
        // Reflects the last recording start, and is true before any recording.
        return excludeAudio;
    }

    @Override
    public boolean hasShared() {
        return sharedFlag;
    }

    private void notifyFirstUseComplete() {
        // Posts itself to the main thread when needed, and checks attachment on both sides of the
        // hop.
        if (!isViewAttached()) {
            return;
        }
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(this::notifyFirstUseComplete);
            return;
        }
        if (isViewAttached()) {
            view.onFirstUseComplete();
        }
    }

    @Override
    public boolean isFirstUse() {
        return firstUse;
    }

    @Override
    public boolean isComposing() {
        return composing;
    }

    @Override
    public int getComposeProgress() {
        return composeProgress;
    }

    private void addWatermarkToTimeline(NvsTimeline timeline, Resources resources, File imageFile) {
        // Scales the bar so its width is 720 and keeps its ratio; the compound assignment
        // truncates the height to int. For example, 1080×90 becomes 720×60, and 540×60 becomes
        // 720×80.
        int width = resources.getDimensionPixelSize(R.dimen.W_MF_bar);
        int height = resources.getDimensionPixelSize(R.dimen.H_MF_bar);

        // fit the bar to a 720px wide output, keeping its aspect ratio
        if (width < 720 || width > 720) {
            float scale = (float) 720 / width;
            width = 720;
            height *= scale;
        }
        timeline.addWatermark(imageFile.getAbsolutePath(), width, height,
                1, 1,
                0, 0);
    }

    @Override
    public void setPost(boolean post) {
        // Read by handleCover and uploadStoryInfo.
        this.post = post;
    }

    private void shareToApps(File shareFile) {
        if (!isViewAttached()) {
            return;
        }
        if (shareFile == null) {
            return;
        }

        // The view gets the file path as a success before the share starts, whichever target is
        // used.
        view.onComposeSuccess(shareFile.getAbsolutePath());

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // The current mode is stored under "mShareMode" before sharing.
        preferenceStore.putInt("mShareMode", shareMode);

        if (shareMode == 3) {
            try {
                // sharedFlag is set before startActivity, so it stays true even if the chooser
                // cannot start.
                sharedFlag = true;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("video/*");
                share.setPackage("com.whatsapp");
                // The stream URI comes from FileProvider with the authority in
                // R.string.file_authorities, so the target app can read a file in app storage.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(CCApplication.getInstance().getApplicationContext(),
                        CCApplication.getInstance().getResources().getString(R.string.file_authorities), shareFile));

                view.getActivityContext().startActivity(Intent.createChooser(share, ""));
                MaterialFlowEvents.logMfShareTo("whatsapp");
            } catch (Exception e) {
            }

            return;
        } else if (shareMode == 2) {
            try {
                sharedFlag = true;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("video/*");
                share.setPackage("com.instagram.android");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(CCApplication.getInstance().getApplicationContext(),
                        CCApplication.getInstance().getResources().getString(R.string.file_authorities), shareFile));

                view.getActivityContext().startActivity(Intent.createChooser(share, ""));
                MaterialFlowEvents.logMfShareTo("instagram");
            } catch (Exception e) {
            }

            return;
        } else if (shareMode == 4) {
            // Mode 4 is handed to the view to share.
            view.onShareToFaceBook(shareFile);
            MaterialFlowEvents.logMfShareTo("facebook");
            return;
        }


        // Every other mode, mode 1 included, goes through the Snapchat Creative Kit.
        Context context = AppManager.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        if (!SnapUtils.isSnapchatInstalled(packageManager, "com.snapchat.android")) {
            // A missing Snapchat app is reported as an MvpException, the same type the send
            // callback uses for that error.
            view.onShareFail(new MvpException());
            return;
        }
        if (!shareFile.exists()) {
            view.onShareFail(new NullPointerException("File doesn't exist."));
            return;
        }
        Activity activity = view != null ? view.getActivityContext() : null;
        if (activity == null) {
            return;
        }
        try {
            // Share the video
            SnapVideoFile snapVideoFile = SnapCreative.getMediaFactory(activity).getSnapVideoFromFile(shareFile);
            SnapContent snapContent = new SnapVideoContent(snapVideoFile);
            // A null link from getWaterLink is passed through unchanged as the attachment URL.
            snapContent.setAttachmentUrl(getWaterLink());

            // Send content to Snapchat
            SnapCreative.getApi(activity).sendWithCompletionHandler(snapContent, new SnapCreativeKitCompletionCallback() {
                @Override
                public void onSendFailed(SnapCreativeKitSendError snapCreativeKitSendError) {
                    if (isViewAttached()) {
                        if (snapCreativeKitSendError == SnapCreativeKitSendError.SNAPCHAT_NOT_INSTALLED) {
                            view.onShareFail(new MvpException());
                        } else {
                            view.onShareFail(new IllegalStateException(
                                    snapCreativeKitSendError.name()));
                        }
                    }
                }

                @Override
                public void onSendSuccess() {
                    // On this path sharedFlag is set only after the send succeeds.
                    sharedFlag = true;
                    if (isViewAttached()) {
                        view.onShareSuccess();
                    }
                }
            });
            // Logged as soon as the send is started, before its result arrives.
            MaterialFlowEvents.logMfShareTo("snapchat");
        } catch (SnapMediaSizeException e) {
            e.printStackTrace();
            if (isViewAttached()) {
                view.onShareFail(e);
            }
        } catch (SnapVideoLengthException e) {
            e.printStackTrace();
            if (isViewAttached()) {
                view.onShareFail(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isViewAttached()) {
                view.onShareFail(e);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        streamingContext.setCaptureDeviceCallback(null);
        streamingContext.setCaptureRecordingDurationCallback(null);
        streamingContext.setPlaybackCallback(null);
        streamingContext.setCompileCallback(null);
        if (previewTimeline != null) {
            TimelineManager.getInstance().removeTimeline(previewTimeline);
        }
        if (shareTimeline != null) {
            TimelineManager.getInstance().removeTimeline(shareTimeline);
        }
        if (playTimeline != null) {
            TimelineManager.getInstance().removeTimeline(playTimeline);
        }
        deleteFile(getRecordPath());
        for (File file : resultFiles) {
            if (file != null) {
                deleteFile(file);
            }
        }
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }
    }

    private boolean deleteFile(File file) {
        // Returns false for null or missing files, otherwise the result of delete.
        if (file == null || !file.exists()) {
            return false;
        }
        return file.delete();
    }


    public void startCompose() {
        // Composes for mode 1.
        compose(1);
    }

    public void onSaveLottie() {
        // Only reaches the view after the first compile has finished (bit 2).
        if (isViewAttached() && (stateFlags & 2) != 0) {
            view.onSaveProgressLottie();
        }
    }

    private void resetComposing() {
    }

    /**
     * Each capture event that is used is posted with runOnUiThread; the view is checked before
     * posting and again when the post runs.
     */
    private NvsStreamingContext.CaptureDeviceCallback captureDeviceCallback = new NvsStreamingContext.CaptureDeviceCallback() {
        @Override
        public void onCaptureDevicePreviewResolutionReady(int deviceIndex) {

        }

        @Override
        public void onCaptureDevicePreviewStarted(int deviceIndex) {
            if (isViewAttached()) {
                runOnUiThread(() -> {
                    if (isViewAttached()) {
                        view.onPreviewStart();
                    }
                });
            }
        }

        @Override
        public void onCaptureDeviceStopped(int deviceIndex) {

        }

        @Override
        public void onCaptureDeviceCapsReady(int deviceIndex) {

        }

        @Override
        public void onCaptureRecordingError(int deviceIndex) {

        }

        @Override
        public void onCaptureDeviceError(int deviceIndex, int errorCode) {
            if (isViewAttached()) {
                runOnUiThread(() -> {
                    if (isViewAttached()) {
                        view.onCameraError();
                    }
                });
            }
        }

        @Override
        public void onCaptureDeviceAutoFocusComplete(int deviceIndex, boolean focusResult) {

        }

        @Override
        public void onCaptureRecordingFinished(int deviceIndex) {
            if (isViewAttached()) {
                runOnUiThread(() -> {
                    if (isViewAttached()) {
                        // Reports the fixed record file, the same path startRecording wrote to.
                        view.onRecordingFinish(getRecordPath().getAbsolutePath());
                    }
                });
            }
        }
    };

    private NvsStreamingContext.CaptureRecordingDurationCallback recordingDurationCallback = new NvsStreamingContext.CaptureRecordingDurationCallback() {
        @Override
        public void onCaptureRecordingDuration(int deviceIndex, long duration) {
            // Zero and negative reports are ignored, so recordDuration keeps the last positive
            // value of the take.
            if (duration > 0) {
                recordDuration = duration;
            }
        }
    };

    /**
     * Preload completion tells the view the result is ready; stop clears playing; EOF clears it
     * and restarts at 0, so the result loops.
     */
    private NvsStreamingContext.PlaybackCallback playbackCallback = new NvsStreamingContext.PlaybackCallback() {
        @Override
        public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
            if (isViewAttached()) {
                runOnUiThread(() -> {
                    if (isViewAttached()) {
                        view.onReadyToPlayResult();
                    }
                });
            }
        }

        @Override
        public void onPlaybackStopped(NvsTimeline nvsTimeline) {
            playing = false;
        }

        @Override
        public void onPlaybackEOF(NvsTimeline nvsTimeline) {
            // playing must be cleared first, because startPlayback returns early while it is set.
            playing = false;
            startPlayback(0);
        }
    };
}
