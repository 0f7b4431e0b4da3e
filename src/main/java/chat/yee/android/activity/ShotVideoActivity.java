/*
 * Full-screen camera screen that records a short video as a series of press-and-hold or
 * countdown-timed segments, with optional background music. The activity drives a shared
 * NvsStreamingContext: it connects the preview and registers itself for the device,
 * recording-started and recording-duration callbacks. Those callbacks keep the per-segment and
 * total lengths and the segment list, and fire the 15 s cap and the 1 s minimum. Each finished
 * segment is stored as a VideoClip in recordClips, and the music player is started, paused and
 * rewound to follow it. Once enough footage exists, the shared VideoInfo is filled and handed to
 * the editor. The delete, finish, music and album controls are shown or dimmed from the same
 * duration state.
 */
package chat.yee.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.AudioClip;
import chat.yee.android.data.VideoClip;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.CutMusicDialog;
import chat.yee.android.dialog.SelectTimeDialog;
import chat.yee.android.event.ClearSelectionEvent;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.MarqueeTextView;
import chat.yee.android.mvp.widget.RecordProgressView;
import chat.yee.android.player.ExoMediaPlayer;
import chat.yee.android.player.IPlayer;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.AppSettings;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.MusicCache;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.TimelineManager;
import chat.yee.android.util.VideoUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * The streaming context holds this activity as its capture callback target from setupCapture until
 * onDestroy clears all three callbacks.
 */
public class ShotVideoActivity extends BaseInviteCallActivity
        implements View.OnTouchListener, NvsStreamingContext.CaptureDeviceCallback,
        NvsStreamingContext.CaptureRecordingDurationCallback,
        NvsStreamingContext.CaptureRecordingStartedCallback {
    private static final LogHelper LOG = new LogHelper(ShotVideoActivity.class.getSimpleName());

    @BindView(R.id.iv_music_cover)
    CircleImageView mMusicCover;
    @BindView(R.id.iv_music_icon)
    ImageView mMusicIcon;
    @BindView(R.id.tv_music_name)
    MarqueeTextView mMusicName;
    @BindView(R.id.ll_music_group)
    LinearLayout mMusicGroup;

    @BindView(R.id.iv_cut)
    View mCutView;

    @BindView(R.id.auto_view)
    View mRootView;
    @BindView(R.id.fl_stop_shot_time_video)
    FrameLayout mStopShotTimeVideoFrameLayout;
    @BindView(R.id.nlw_shot_video_shot_video_activity)
    NvsLiveWindow mLiveWindow;
    @BindView(R.id.btn_small_circle_shot_video_activity)
    TextView mInsideCircle;
    @BindView(R.id.btn_big_circle_shot_video_activity)
    TextView mOutSideCircle;
    @BindView(R.id.iv_switch_camera_shot_video_activity)
    ImageView mSwitchCamera;
    @BindView(R.id.btn_close_video_shot_video_activity)
    ImageButton mClose;
    @BindView(R.id.iv_local_video_shot_video_activity)
    RoundedImageView mToLocalVideo;
    @BindView(R.id.iv_default_local_video_shot_video_activity)
    RoundedImageView mDefaultToLocalVideo;
    @BindView(R.id.ltv_delete)
    LottieAnimationView mDeleteLottie;
    @BindView(R.id.ltv_321)
    LottieAnimationView m321Lottie;
    @BindView(R.id.fl_shot_video_shot_video_activity)
    FrameLayout mShotVideoFrameLayout;
    @BindView(R.id.rl_other_view_shot_view)
    RelativeLayout mOtherView;
    @BindView(R.id.tv_holder_camera_view)
    TextView mHolderTextView;
    @BindView(R.id.rpv_shot_video)
    RecordProgressView mRecordProgressView;
    @BindView(R.id.iv_delete)
    TextView mDeleteTextView;
    @BindView(R.id.iv_finish)
    ImageView mFinishImageView;
    @BindView(R.id.iv_time)
    ImageView mSelectTimeImg;

    /**
     * True from the moment a segment starts until its stop animation or timed-end view resets it;
     * while set, a new press does not schedule another start.
     */
    private boolean recording;
    private NvsStreamingContext streamingContext;
    private String recordFilePath;
    /**
     * Sum of the lengths of every kept segment in SDK time units; 15000000 of them is the 15 s
     * cap, and dividing by 1000 gives the millisecond values the progress view works in.
     */
    private long recordedDuration;
    /**
     * Length of the segment being recorded, overwritten by each duration callback and added to
     * recordedDuration when the segment finishes.
     */
    private long clipDuration;
    /**
     * Length chosen in the time dialog, in the same units as clipDuration; any value above zero
     * switches the recording flow into timed mode.
     */
    private long timedDuration;
    /**
     * Raised when the camera is switched and cleared once the new preview reports it has started.
     */
    private boolean cameraSwitching = false;
    // capture device index passed to startCapturePreview, toggled between 0 and 1
    private int cameraFacing = 1;
    /**
     * Taken from the launching intent and used only to pick the exit transition in
     * finishWithResult.
     */
    private int fromType = 0;
    /**
     * Kept segments in recording order; deleting always takes the last one, so this list acts as a
     * stack mirrored by the progress view's undo.
     */
    private ArrayList<VideoClip> recordClips = new ArrayList<>();
    /**
     * Segments recorded in timed mode, a subset of recordClips, used only to tell the editor that
     * a timer video exists.
     */
    private ArrayList<VideoClip> timedClips = new ArrayList<>();
    private String sourceData;
    /**
     * Path of the newest video in the device album, or empty when none was found; it decides which
     * album button is shown.
     */
    private String lastAlbumPath;

    private SelectTimeDialog selectTimeDialog;
    private AnimatorSet pressAnimatorSet;
    private AnimatorSet releaseAnimatorSet;

    /**
     * Press animators are kept in fields so that a release during the press animation can start
     * its release animation from their current animated values.
     */
    private ObjectAnimator pressOuterScaleX;
    private ObjectAnimator pressOuterScaleY;
    private ObjectAnimator pressInnerScaleX;
    private ObjectAnimator pressInnerScaleY;

    private ObjectAnimator releaseOuterScaleX;
    private ObjectAnimator releaseOuterScaleY;
    private ObjectAnimator releaseInnerScaleX;
    private ObjectAnimator releaseInnerScaleY;
    /**
     * One VideoInfo shared by the music dialogs, the music picker result and the editor launch, so
     * music choices made here reach the editor.
     */
    private VideoInfo videoInfo;
    /**
     * Created lazily when music is picked and released when the music is cleared or the activity
     * is destroyed; every music helper checks it for null first.
     */
    private IPlayer musicPlayer;
    CutMusicDialog cutMusicDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window flags and the volume stream are set before super.onCreate; volume keys then
        // adjust the music stream that the background track plays on.
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        super.onCreate(savedInstanceState);

        // Clears the cached music list at entry; onDestroy writes an empty list back, so this
        // screen starts and ends with no cached music.
        MusicCache.clearMusicList();

        // The context comes from a shared timeline singleton and is not owned by this activity, so
        // onDestroy only detaches callbacks and never releases it.
        streamingContext = TimelineManager.getInstance().getStreamingContext();

        setContentView(R.layout.activity_shot_video);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        fromType = intent.getIntExtra("INTENT_SHOT_VIDEO_ACTIVITY", 0);
        sourceData = intent.getStringExtra("data");
        // Preview connection and callbacks are set here once; the preview itself is started in
        // onResume, so setupCapture must run first.
        setupCapture();
        requestStorageAndLoadAlbumThumbnail();
        mShotVideoFrameLayout.setOnTouchListener(this);
        setupProgressView();
        // Guarded registration avoids EventBus rejecting a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The capture source is stamped on VideoInfo up front; the music row is hidden when the
        // server config disables the music entry.
        videoInfo = new VideoInfo();
        videoInfo.setVideoFrom("capture");
        videoInfo.setSource(sourceData);
        final boolean musicEntry = GeneralConfigHelper.getInstance().isMusicEntryEnabled();
        videoInfo.setMusicEntry(musicEntry);
        if (!musicEntry) {
            mMusicGroup.setVisibility(View.GONE);
        }

        // Pads a tall screen so the content keeps a 16:9 area. Example: width 1080 and preferred
        // height 2340 give 2.17 > 1.78; 16/9 × 1080 = 1920, leaving 420 extra, so 210 pixels of
        // padding go on the top and 210 on the bottom.
        float preferredHeight = ScreenUtils.getPreferredHeight();
        float screenWidth = ScreenUtils.getScreenWidth();
        float scale = preferredHeight / screenWidth;
        if (scale > 16F / 9F) {
            float extraHeight = (preferredHeight - (16F / 9F * screenWidth));
            int padding = (int) (extraHeight / 2F);
            mRootView.setPadding(0, padding, 0 ,padding);
            mRootView.requestLayout();
        }
    }

    /**
     * The 15000 ms maximum and 1000 ms minimum match the 15000000 and 1000000 SDK-unit thresholds
     * used by the recording callbacks once those are divided by 1000.
     */
    public void setupProgressView() {
        // 设置进度条各状态颜色
        mRecordProgressView.setColors(
                ResourceUtil.getColor(R.color.blue_bg_color),
                ResourceUtil.getColor(R.color.blue_bg_color_30),
                ResourceUtil.getColor(R.color.white),
                ResourceUtil.getColor(R.color.black15));
        // 设置进度条最大时长
        mRecordProgressView.setMaxDuration(15000L);
        // 设置进度条最小时长
        mRecordProgressView.setMinDuration(1000L);

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is restarted on each resume because onPause stops the streaming context; the
        // music is paused there as well so it does not play in the background.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (streamingContext != null) {
            streamingContext.stop();
        }
        pauseMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (streamingContext != null) {
            streamingContext.setCaptureDeviceCallback(null);
            streamingContext.setCaptureRecordingDurationCallback(null);
            streamingContext.setCaptureRecordingStartedCallback(null);
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        // Stores an empty music list on the way out, mirroring the clear done in onCreate.
        MusicCache.saveMusicList(0, false, null);
    }

    @Override
    public void onBackPressed() {
        // With nothing recorded the screen closes at once. Otherwise a dialog offers exit, cancel,
        // or a reshoot that throws all footage away.
        if (recordedDuration <= 0) {
            finishWithResult();
        } else {
            CommitDialog dialog = new CommitDialog();
            dialog.setMsg(ResourceUtil.getString(R.string.editor_return_title));
            dialog.setLeftBtnText(ResourceUtil.getString(R.string.editor_return_reshoot));
            dialog.setCommitText(ResourceUtil.getString(R.string.string_exit));
            dialog.setCancelText(ResourceUtil.getString(R.string.btn_cancel));
            dialog.showDialog(getSupportFragmentManager());
            dialog.setListener(new CommitDialog.CommitListener() {
                @Override
                public boolean onCommit(CommitDialog dialog, View v) {
                    finishWithResult();
                    return false;
                }

                @Override
                public boolean onCancel(CommitDialog dialog, View v) {
                    return false;
                }

                @Override
                public boolean onLeftBtnClicked(CommitDialog dialog, View v) {

                    // Reshoot deletes every segment file, zeroes all three duration counters,
                    // empties both lists and the progress view, restores the album button,
                    // re-enables the music controls and rewinds the music to its start.
                    if (mDeleteTextView == null) {
                        return false;
                    }

                    // 删除文件
                    if (recordClips != null && recordClips.size() > 0) {
                        for (VideoClip videoClip : recordClips) {
                            if (videoClip != null) {
                                FileUtil.deleteDirectory(videoClip.getPath());
                            }
                        }
                    }

                    mDeleteTextView.setSelected(false);
                    recording = false;
                    recordedDuration = 0;
                    timedDuration = 0;
                    clipDuration = 0;
                    recordClips.clear();
                    timedClips.clear();
                    mRecordProgressView.clear();
                    mDeleteTextView.setVisibility(View.GONE);
                    mFinishImageView.setVisibility(View.GONE);
                    updateLocalVideoVisibility();
                    recordFilePath = null;
                    setEditEnabled(true);
                    seekMusic(0);
                    return false;
                }
            });
        }
    }

    /**
     * RESULT_OK is set before finishing. The exit animation depends on fromType: 1 and 2 use their
     * own slide-out, and any other value slides to the left.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        finish();
        if (fromType == 1) {
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.video_player_exit_animation);
        } else if (fromType == 2) {
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
        } else {
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    /**
     * If storage is granted, the newest album video becomes the thumbnail on the album button. If
     * none is found, the default album button is shown instead.
     */
    public void requestStorageAndLoadAlbumThumbnail() {
        PermissionUtils
                .permission("android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final ShouldRequest shouldRequest) {
                        // When a rationale is needed the request is simply repeated.
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        lastAlbumPath = VideoUtils.getFirstVideoPath(ShotVideoActivity.this);
                        if (!TextUtils.isEmpty(lastAlbumPath) && mToLocalVideo != null) {
                            mToLocalVideo.setVisibility(View.VISIBLE);
                            mDefaultToLocalVideo.setVisibility(View.GONE);
                            try {
                                // Glide failures are swallowed, so the placeholder icon stays.
                                Glide.with(ShotVideoActivity.this).load(lastAlbumPath)
                                        .apply(new RequestOptions().placeholder(R.drawable.icon_album)
                                                .fitCenter().dontAnimate()).into(mToLocalVideo);
                            } catch (Exception e) {
                            }
                        } else if (mToLocalVideo != null) {
                            mToLocalVideo.setVisibility(View.GONE);
                            mDefaultToLocalVideo.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        // Only a permanent denial opens the app settings screen; an ordinary
                        // denial leaves the screen as it is.
                        if (!permissionsDeniedForever.isEmpty()) {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                }).request();
    }

    /////////////////////  eventbus method-/////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStartUploadShotVideoEvent(ClearSelectionEvent event) {
        // A ClearSelectionEvent posted anywhere closes this screen on the main thread with
        // RESULT_OK.
        finishWithResult();
    }

    /**
     * Posted 300 ms after a finger goes down, so a quick tap never records. It checks the storage
     * permission and, once granted, starts the recorder and the press animation together.
     */
    private Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            PermissionUtils
                    .permission("android.permission-group.STORAGE")
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(final ShouldRequest shouldRequest) {
                            shouldRequest.again(true);
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            startCaptureRecording();
                            animateRecordStart();
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever,
                                             List<String> permissionsDenied) {
                            if (!permissionsDeniedForever.isEmpty()) {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        }
                    }).request();
        }
    };

    /**
     * Always returns true so the frame keeps receiving the event stream and the matching ACTION_UP
     * arrives.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a single-finger press that is not already recording schedules a start; any
                // earlier pending start is removed first, so at most one is queued.
                if (motionEvent.getPointerCount() <= 1) {
                    if (mShotVideoFrameLayout != null && !recording) {
                        mShotVideoFrameLayout.removeCallbacks(startRecordRunnable);
                        mShotVideoFrameLayout.postDelayed(startRecordRunnable, 300);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing cancels a start that has not fired yet and runs the stop path on every
                // release, whether or not recording began.
                if (mShotVideoFrameLayout != null) {
                    mShotVideoFrameLayout.removeCallbacks(startRecordRunnable);
                    stopRecordingAnimated();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A non-null clip reuses the player after a reset, or creates one at half volume. The clip's
     * start and end points are divided by 1000 before becoming the playback range. A null clip
     * releases the player.
     */
    private void prepareMusic(AudioClip audioClip) {
        if (audioClip != null) {
            if (musicPlayer == null) {
                musicPlayer = new ExoMediaPlayer(this);
                musicPlayer.setVolume(0.5f);
            } else {
                musicPlayer.reset();
            }
            musicPlayer.setSource(audioClip.getPath());
            final long startPoint = audioClip.getStartPoint();
            final long endPoint = audioClip.getEndPoint();
            musicPlayer.setPlaybackRange(startPoint / 1000, endPoint / 1000);
        } else if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * A positive argument rewinds the music by that many milliseconds from its current position.
     * For example, at 5000 ms with 3000 passed it seeks to 2000. Zero or a negative value seeks to
     * the start.
     */
    private void seekMusic(long milliSeconds) {
        if (musicPlayer != null) {
            if (milliSeconds > 0) {
                long timeStamp = musicPlayer.getTimeStamp();
                musicPlayer.seekTo(timeStamp - milliSeconds);
            } else {
                musicPlayer.seekTo(0);
            }
        }
    }

    private void startMusic() {
        if (musicPlayer != null) {
            musicPlayer.start();
        }
    }

    private void pauseMusic() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    /**
     * Ends a hand-held segment: the recorder is told to stop, the button animates back and the
     * music pauses. The segment itself is stored later in onCaptureRecordingFinished.
     */
    private void stopRecordingAnimated() {
        LOG.debug("recordEnd()");

        streamingContext.stopRecording();
        animateRecordStop();
        pauseMusic();

    }

    /**
     * Runs when a hand-held segment ends and when a recording under 1 s is discarded. It returns
     * early if the views are already unbound.
     */
    private void animateRecordStop() {
        if (mOtherView == null) {
            return;
        }
        // If the press animation is still running, release starts from the scale reached so far,
        // so a short press does not jump to the full 1.4 / 0.656 size first.
        if (pressAnimatorSet != null && pressAnimatorSet.isRunning()) {
            pressAnimatorSet.cancel();
            releaseOuterScaleY = ObjectAnimator.ofFloat(mOutSideCircle, "scaleY",
                    (float) pressOuterScaleY.getAnimatedValue(), 1f);
            releaseOuterScaleX = ObjectAnimator.ofFloat(mOutSideCircle, "scaleX",
                    (float) pressOuterScaleX.getAnimatedValue(), 1f);
            releaseInnerScaleY = ObjectAnimator.ofFloat(mInsideCircle, "scaleY",
                    (float) pressInnerScaleY.getAnimatedValue(), 1f);
            releaseInnerScaleX = ObjectAnimator.ofFloat(mInsideCircle, "scaleX",
                    (float) pressInnerScaleX.getAnimatedValue(), 1f);
        } else {
            releaseOuterScaleY = ObjectAnimator.ofFloat(mOutSideCircle, "scaleY", 1.4f, 1f);
            releaseOuterScaleX = ObjectAnimator.ofFloat(mOutSideCircle, "scaleX", 1.4f, 1f);
            releaseInnerScaleY = ObjectAnimator.ofFloat(mInsideCircle, "scaleY", 0.656f, 1f);
            releaseInnerScaleX = ObjectAnimator.ofFloat(mInsideCircle, "scaleX", 0.656f, 1f);
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mOtherView, "alpha", 0f, 1f);
        ObjectAnimator tvHolderAnimator = ObjectAnimator.ofFloat(mHolderTextView, "alpha", 0f, 1f);

        releaseAnimatorSet = new AnimatorSet();
        releaseAnimatorSet.play(releaseOuterScaleY).with(releaseOuterScaleX).with(releaseInnerScaleY).with(releaseInnerScaleX).with(alphaAnimator).with(tvHolderAnimator);
        releaseAnimatorSet.setDuration(150);
        releaseAnimatorSet.start();
        // The listener is attached after start but before the end can fire, because the set runs
        // for 150 ms.
        releaseAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mOtherView == null) {
                    return;
                }

                // Delete and finish appear only when more than 1 s (1000000 units) is recorded.
                // Otherwise the album button comes back.
                if (recordedDuration > 1000000L) {
                    mToLocalVideo.setVisibility(View.GONE);
                    mDefaultToLocalVideo.setVisibility(View.GONE);
                    mDeleteTextView.setVisibility(View.VISIBLE);
                    mFinishImageView.setVisibility(View.VISIBLE);
                } else {
                    mDeleteTextView.setVisibility(View.GONE);
                    mFinishImageView.setVisibility(View.GONE);
                    updateLocalVideoVisibility();
                }
                // Recording is cleared only after the release animation ends, so a new press
                // during those 150 ms does not schedule a start.
                clipDuration = 0;
                recording = false;
            }
        });
    }

    /**
     * Shows the thumbnail album button when an album video path was found, or the default album
     * button when it was not.
     */
    public void updateLocalVideoVisibility() {
        if (mToLocalVideo == null) {
            return;
        }

        if (!TextUtils.isEmpty(lastAlbumPath)) {
            mToLocalVideo.setVisibility(View.VISIBLE);
            mDefaultToLocalVideo.setVisibility(View.GONE);
        } else {
            mToLocalVideo.setVisibility(View.GONE);
            mDefaultToLocalVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The outer ring grows to 1.4× and the inner circle shrinks to 0.656× while the other controls
     * and the hint text fade out over 300 ms.
     */
    private void animateRecordStart() {
        if (mShotVideoFrameLayout == null) {
            return;
        }

        pressOuterScaleY = ObjectAnimator.ofFloat(mOutSideCircle, "scaleY", 1f, 1.4f);
        pressOuterScaleX = ObjectAnimator.ofFloat(mOutSideCircle, "scaleX", 1f, 1.4f);
        pressInnerScaleY = ObjectAnimator.ofFloat(mInsideCircle, "scaleY", 1f, 0.656f);
        pressInnerScaleX = ObjectAnimator.ofFloat(mInsideCircle, "scaleX", 1f, 0.656f);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mOtherView, "alpha", 1f, 0f);
        ObjectAnimator tvHolderAnimator = ObjectAnimator.ofFloat(mHolderTextView, "alpha", 1f, 0f);

        AnimatorSet containerAnimator = new AnimatorSet();
        containerAnimator.setDuration(300);
        containerAnimator.play(alphaAnimator).with(tvHolderAnimator);
        pressAnimatorSet = new AnimatorSet();
        pressAnimatorSet.play(pressOuterScaleY).with(pressOuterScaleX).with(pressInnerScaleY).with(pressInnerScaleX);
        // The first segment gets a slower 1000 ms press animation; later segments use 300 ms.
        if (recordClips != null && !recordClips.isEmpty()) {
            pressAnimatorSet.setDuration(300);
        } else {
            pressAnimatorSet.setDuration(1000);
        }
        pressAnimatorSet.start();
        containerAnimator.start();
    }

    /**
     * Each segment goes to a new file in the edit directory, named by the current time in
     * milliseconds. The recorder is asked for a bitrate of 4000000, and clipDuration restarts at
     * zero for the duration callbacks.
     */
    public void startCaptureRecording() {
        LOG.debug("startCaptureRecording()");
        recording = true;
        clipDuration = 0;
        if (mDeleteTextView != null) {
            // A half-done delete selection is dropped when a new segment starts.
            mDeleteTextView.setSelected(false);
        }
        recordFilePath = new File(FileUtil.getVeditDir(AppManager.getAppContext()), System.currentTimeMillis() + ".mp4").getAbsolutePath();
        Hashtable<String, Object> recordOptions = new Hashtable<>();
        recordOptions.put("bitrate", 4000000);
        streamingContext.startRecording(recordFilePath, 0, recordOptions);
    }

    //////////////////////Streaming SDK callback /////////////////////////////
    @Override
    public void onCaptureDevicePreviewResolutionReady(int i) {

    }

    @Override
    public void onCaptureDeviceCapsReady(int i) {

    }

    /**
     * The preview start for either camera ends the switching state.
     */
    @Override
    public void onCaptureDevicePreviewStarted(int i) {
        cameraSwitching = false;
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int i, boolean b) {

    }

    @Override
    public void onCaptureDeviceError(int captureDeviceIndex, int errorCode) {

    }

    @Override
    public void onCaptureDeviceStopped(int i) {

    }

    /**
     * Returns early when there is no context, no capture device, or the live window cannot be
     * connected. In any of these cases no callbacks are registered and no durations or finished
     * segments are reported.
     */
    private void setupCapture() {
        if (streamingContext == null || streamingContext.getCaptureDeviceCount() == 0) {
            return;
        }
        mLiveWindow.setFillMode(1);

        boolean result = streamingContext.connectCapturePreviewWithLiveWindow(mLiveWindow);
        if (!result) {
            return;
        }
        streamingContext.setCaptureDeviceCallback(this);
        streamingContext.setCaptureRecordingDurationCallback(this);
        streamingContext.setCaptureRecordingStartedCallback(this);
    }

    /**
     * Starts the preview on the current device index at the page size from app settings; it does
     * nothing when no context exists.
     */
    private void startPreview() {
        if(streamingContext == null) {
            return;
        }
        int resolution = AppSettings.getInstance().getPageSize();
        streamingContext.startCapturePreview(cameraFacing, resolution, 44, null);
    }

    /**
     * Flips between device 0 and device 1 and restarts the preview with the new index. The icon is
     * turned from 0° to 180° over 200 ms each time.
     */
    @OnClick(R.id.iv_switch_camera_shot_video_activity)
    public void switchCamera() {
        if (cameraFacing == 0) {
            cameraFacing = 1;
        } else {
            cameraFacing = 0;
        }
        cameraSwitching = true;
        startPreview();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mSwitchCamera, "rotation", 0f, 180f);
        animator.setDuration(200);
        animator.start();
    }

    @OnClick(R.id.btn_close_video_shot_video_activity)
    public void closeClicked() {
        onBackPressed();
    }

    /**
     * This button and the default album button below open the local video picker the same way,
     * passing on the source data.
     */
    @OnClick(R.id.iv_local_video_shot_video_activity)
    public void toLocalVideoClicked() {
        Intent intent = new Intent(this, LocalVideoActivity.class);
        intent.putExtra("data", sourceData);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }

    @OnClick(R.id.iv_default_local_video_shot_video_activity)
    public void defaultToLocalVideoClicked() {
        Intent intent = new Intent(this, LocalVideoActivity.class);
        intent.putExtra("data", sourceData);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_stop_original_place);
    }

    /**
     * Deleting takes two taps. The first marks the last segment on the progress bar and selects
     * the button, and may show a one-time hint animation. The second deletes that segment.
     */
    @OnClick(R.id.iv_delete)
    public void onDeleteClicked() {
        if (recordClips.isEmpty() || mDeleteTextView == null) {
            return;
        }

        int recordFileListSize = recordClips.size();
        LogUtils.d("onDeleteClicked recordFileListSize : " + recordFileListSize);
        if (recordFileListSize < 1) {
            return;
        }

        if (mDeleteTextView.isSelected()) {
            // Removes the newest segment: its file is deleted, its length is subtracted from the
            // total, it is dropped from both lists and the progress bar undoes one mark.
            VideoClip lastFile = recordClips.get(recordFileListSize - 1);
            String pathLastFile = lastFile.getPath();
            long lastFileTime = lastFile.getDuration();
            FileUtil.deleteDirectory(pathLastFile);
            recordedDuration -= lastFileTime;
            recordClips.remove(recordFileListSize - 1);
            timedClips.remove(lastFile);
            // Music rewinds by the deleted segment's length converted to milliseconds, so 3000000
            // units rewind 3000 ms. When nothing remains, the music returns to zero and the music
            // controls are enabled again.
            if (recordClips.size() > 0) {
                setEditEnabled(false);
                seekMusic(lastFile.getDuration() / 1000);
            } else {
                setEditEnabled(true);
                seekMusic(0);
            }
            mRecordProgressView.undo();
            mDeleteTextView.setSelected(false);

            // The size was read before removal, so a value below 2 means the list is now empty.
            // The delete and finish controls are then hidden and the album button returns.
            if (recordFileListSize < 2) {
                mDeleteTextView.setVisibility(View.GONE);
                mFinishImageView.setVisibility(View.GONE);
                updateLocalVideoVisibility();
            }

        } else {
            mRecordProgressView.markSelection();
            mDeleteTextView.setSelected(true);
            showDeleteLottie();
        }
    }

    /**
     * Alpha doubles as the enabled state: the music and cut click handlers ignore taps unless
     * alpha is exactly 1.
     */
    private void setEditEnabled(boolean enabled) {
        mMusicGroup.setAlpha(enabled ? 1f : 0.5f);
        mCutView.setAlpha(enabled ? 1f : 0.5f);
    }

    @OnClick(R.id.iv_finish)
    public void onFinishClicked() {
        startVideoEdit();
    }

    @OnClick(R.id.iv_time)
    public void onSelectTimeClicked() {
        showSelectTimeDialog();
    }

    /**
     * Stops a timed recording early; the finished callback then stores the segment and restores
     * the layout as usual.
     */
    @OnClick(R.id.fl_stop_shot_time_video)
    public void onSelectTimeStopShotVideoClicked() {
        if (streamingContext == null) {
            return;
        }
        streamingContext.stopRecording();
    }

    /**
     * The dialog is created once and reused, and receives the recorded length so far.
     */
    public void showSelectTimeDialog() {
        if (selectTimeDialog == null) {
            selectTimeDialog = new SelectTimeDialog();
        }
        selectTimeDialog.setElapsedTime(recordedDuration);
        selectTimeDialog.showDialog(getSupportFragmentManager());
        selectTimeDialog.setClickListener(new SelectTimeDialog.OnClickListener() {
            @Override
            public void startCutdownClicked(long duration) {
                LOG.debug("showSelectTimeDialog onStartCutdownClicked : " + duration);
                // A chosen length sets the progress bar's expiry mark (divided by 1000) and turns
                // on timed mode before the countdown plays; a length below 1 is ignored.
                if (duration < 1) {
                    return;
                }
                if (mRecordProgressView != null) {
                    mRecordProgressView.setmExpireTime(duration / 1000);
                }
                timedDuration = duration;
                show321Lottie2();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    ///////////////NvsStreamingContext.CaptureRecordingDurationCallback/////////////////////////////
    @Override
    public void onCaptureRecordingFinished(int i) {
        // Runs once per stopped segment. The segment is stored, added to timedClips if timed, and
        // marked on the progress bar. Then the total decides what happens next.
        LOG.debug("onCaptureRecordingFinished() captureDeviceIndex = " + i + "  Duration = " + clipDuration + "  mCaptureRecordingDuration ： " + recordedDuration);
        pauseMusic();
        if (mRecordProgressView != null) {
            mRecordProgressView.setmExpireTime(0);
        }
        recordedDuration += clipDuration;
        VideoClip clip = new VideoClip(recordFilePath, clipDuration);
        recordClips.add(clip);
        if (isTimedRecording()) {
            timedClips.add(clip);
        }
        mRecordProgressView.addPause();
        // At 15 s (15000000 units) or more the editor opens at once, and a timed run also restores
        // its normal layout.
        if (recordedDuration >= 15000000L) {
            startVideoEdit();
            if (isTimedRecording()) {
                showTimeRecordingEndView();
            }
        } else if (recordedDuration < 1000000L) {
            if (isTimedRecording()) {
                showTimeRecordingEndView();
            } else {
                animateRecordStop();
            }
            recording = false;
            recordedDuration = 0;
            timedDuration = 0;
            for (VideoClip videoClip : recordClips) {
                if (videoClip != null) {
                    FileUtil.deleteDirectory(videoClip.getPath());
                }
            }
            recordClips.clear();
            seekMusic(0);
            timedClips.clear();
            mRecordProgressView.clear();
        } else if (isTimedRecording()) {
            showTimeRecordingEndView();
        }
        // The music and cut controls stay usable only while nothing is recorded, so the track
        // cannot change partway through a video.
        setEditEnabled(recordedDuration == 0);
    }

    @Override
    public void onCaptureRecordingError(int i) {
        LOG.debug("onCaptureRecordingError() captureDeviceIndex = " + i);
        // A failed segment is not stored; the music is paused and rewound by the length it had
        // played so far, converted to milliseconds.
        pauseMusic();
        seekMusic(clipDuration / 1000);
    }

    @Override
    public void onCaptureRecordingStarted(int i) {
        LOG.debug("onCaptureRecordingStarted() int i = " + i);
        // The music starts when the recorder reports the actual start, not on the button press, so
        // the track lines up with the footage.
        startMusic();
    }

    @Override
    public void onCaptureRecordingDuration(int i, long l) {
        // Receives the running length of the current segment; it is copied to clipDuration and
        // shown on the progress bar in milliseconds.
        clipDuration = l;
        if (mRecordProgressView != null) {
            mRecordProgressView.setDuration(l / 1000);
        }
        // The cap is checked against the kept total plus this segment. Example: 12000000 already
        // kept plus 3000000 now reaches 15000000 and stops recording.
        long totalDuration = recordedDuration + l;
        if (isTimedRecording()) {
            // A timed run stops when the segment reaches the chosen length or the total reaches
            // the cap. It calls the recorder directly with no button animation, since the
            // countdown layout has no pressed button.
            if (l >= timedDuration || totalDuration >= 15000000L) {
                streamingContext.stopRecording();
                pauseMusic();
            }
        } else if (totalDuration >= 15000000L) {
            stopRecordingAnimated();
        }
    }

    /**
     * Does nothing with no segments. Otherwise the shared VideoInfo gets the total length, the
     * segment list, a multi-segment flag when there is more than one segment, and whether any
     * timed segment exists.
     */
    public void startVideoEdit() {
        LogUtils.d("startVideoEditActivity mCaptureRecordingDuration : " + recordedDuration);
        if (recordClips.isEmpty()) {
            return;
        }

        VideoInfo info = videoInfo;
        info.setTotalDuration(recordedDuration);
        info.setClipList(recordClips);
        info.setStopGo(recordClips.size() > 1);
        info.setHaveTimerVideo(timedClips != null && timedClips.size() > 0);
        ActivityNavigator.openVideoEdit(this, info, "capture", false);
    }

    ////////////////event-method///////////////////////////////
    public void show321Lottie2() {
        // Hides the normal controls and the record area, then plays the 3-2-1 animation. When it
        // ends, the stop button appears and recording starts once the storage permission is
        // granted.
        LOG.debug("show321Lottie()");

        mOtherView.setVisibility(View.GONE);
        mHolderTextView.setVisibility(View.GONE);
        mShotVideoFrameLayout.setVisibility(View.GONE);
        m321Lottie.setAnimation("famous_321.json");
        m321Lottie.setVisibility(View.VISIBLE);
        m321Lottie.playAnimation();
        // Old listeners are removed so that repeated countdowns do not start recording more than
        // once.
        m321Lottie.removeAllAnimatorListeners();
        m321Lottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (m321Lottie == null) {
                    return;
                }
                m321Lottie.setVisibility(View.GONE);
                mStopShotTimeVideoFrameLayout.setVisibility(View.VISIBLE);
                startRecordWithPermission();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void showDeleteLottie() {
        LOG.debug("showDeleteLottie()");

        // A stored preference flag limits the double-tap hint to one showing; the flag is written
        // before the animation plays.
        boolean showDeleteLottie = PreferenceStore.getInstance().getBoolean("DELETE_LOTTIE_SHOW");
        if (showDeleteLottie) {
            return;
        }

        PreferenceStore.getInstance().putBoolean("DELETE_LOTTIE_SHOW", true);
        mDeleteLottie.setAnimation("double_tap_delete.json");
        mDeleteLottie.setVisibility(View.VISIBLE);
        mDeleteLottie.playAnimation();
        mDeleteLottie.removeAllAnimatorListeners();
        mDeleteLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDeleteLottie == null) {
                    return;
                }

                mDeleteLottie.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mDeleteLottie == null) {
                    return;
                }

                mDeleteLottie.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Used after the countdown. Like the press-and-hold runnable it checks the storage permission,
     * but it starts recording without the button animation.
     */
    public void startRecordWithPermission() {
        PermissionUtils
                .permission("android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        startCaptureRecording();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        if (!permissionsDeniedForever.isEmpty()) {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                }).request();
    }

    /**
     * Timed mode lasts from a dialog choice until showTimeRecordingEndView or a discard sets
     * timedDuration back to zero.
     */
    public boolean isTimedRecording() {
        return timedDuration > 0;
    }

    /**
     * Leaves timed mode and resets the per-segment state, hides the stop button and shows delete
     * and finish only above 1 s. It restores the controls that the countdown hid.
     */
    public void showTimeRecordingEndView() {
        LOG.debug("showTimeRecodingEndView");
        if (mStopShotTimeVideoFrameLayout == null) {
            return;
        }

        timedDuration = 0;
        clipDuration = 0;
        recording = false;

        mStopShotTimeVideoFrameLayout.setVisibility(View.GONE);
        if (recordedDuration > 1000000L) {
            mToLocalVideo.setVisibility(View.GONE);
            mDefaultToLocalVideo.setVisibility(View.GONE);
            mDeleteTextView.setVisibility(View.VISIBLE);
            mFinishImageView.setVisibility(View.VISIBLE);
        } else {
            mDeleteTextView.setVisibility(View.GONE);
            mFinishImageView.setVisibility(View.GONE);
            updateLocalVideoVisibility();
        }
        mHolderTextView.setVisibility(View.VISIBLE);

        mShotVideoFrameLayout.setVisibility(View.VISIBLE);

        mOtherView.setVisibility(View.VISIBLE);
        // Alpha is reset as well as visibility, because the press animation may have left these
        // views faded to 0.
        mOtherView.setAlpha(1.0f);
        mHolderTextView.setAlpha(1.0f);
    }

    @OnClick(R.id.ll_music_group)
    public void onSelectMusicClicked() {
        // Ignored while dimmed, meaning footage already exists; otherwise the music picker opens
        // with the current clip.
        if (mMusicGroup != null && mMusicGroup.getAlpha() != 1f) {
            return;
        }

        ActivityNavigator.openSelectMusic(this, videoInfo.getAudioClip());
    }

    @OnClick(R.id.iv_cut)
    public void onCutMusicClicked() {
        // Same dimmed-state guard as the music button.
        if (mCutView != null && mCutView.getAlpha() != 1f) {
            return;
        }

        // The dialog and its listener are built once. Volume changes go to VideoInfo and to the
        // player, and range changes reset the clip's range and prepare the player again.
        if (cutMusicDialog == null) {
            cutMusicDialog = new CutMusicDialog();
            cutMusicDialog.setUpdateListener(new CutMusicDialog.onMusicUpdateListener() {
                @Override
                public void onUpdateMusicVolume(int volume) {
                    videoInfo.setAudioVolume(volume);
                    if (musicPlayer != null) {
                        // The dialog's 0–100 volume maps to the player's 0–1 scale; for example,
                        // 50 becomes 0.5.
                        musicPlayer.setVolume(volume / 100F);
                    }
                }

                @Override
                public void onUpdateVideoVolume(int volume) {

                }

                @Override
                public void onUpdateTime(long startPoint, long endPoint) {
                    AudioClip audioClip = videoInfo.getAudioClip();
                    audioClip.setRange(startPoint, endPoint);
                    prepareMusic(audioClip);
                }

                @Override
                public void resetInfo(CutMusicDialog.ClipState clipState) {

                }
            });
        }
        // The other controls are hidden while the cut dialog is open, and the dismiss listener,
        // set again on each open, shows them again.
        mOtherView.setVisibility(View.INVISIBLE);
        cutMusicDialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
            @Override
            public void onDismiss(BaseFragmentDialog fragmentDialog) {
                if (mOtherView != null) {
                    mOtherView.setVisibility(View.VISIBLE);
                }
            }
        });
        cutMusicDialog.setCaptureVideoInfo(videoInfo);
        cutMusicDialog.showDialog(this.getSupportFragmentManager());
    }

    /**
     * Handles request code 1001 with RESULT_OK. The AudioClip in the "data" extra may be null,
     * which means the music was removed: the player is released, the default icon and label return
     * and the cut button is hidden.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                AudioClip audioClip = data.getParcelableExtra("data");
                videoInfo.setAudioClip(audioClip);
                // Music counts as chosen on the capture screen only when a clip came back.
                videoInfo.setAudioFromCapture(audioClip != null);
                prepareMusic(audioClip);
                if (audioClip != null && audioClip.getMusicInfo() != null) {
                    mMusicIcon.setVisibility(View.GONE);
                    mMusicCover.setVisibility(View.VISIBLE);
                    MusicInfo mo = audioClip.getMusicInfo();
                    mMusicName.setText(mo.getName());
                    try {
                        Glide.with(this).load(mo.getCoverUrl())
                                .apply(new RequestOptions().placeholder(R.drawable.icon_mo_music_album)
                                        .fitCenter().dontAnimate()).into(mMusicCover);
                    } catch (Exception ignored) {

                    }
                    mCutView.setVisibility(View.VISIBLE);
                } else {
                    mMusicIcon.setVisibility(View.VISIBLE);
                    mMusicCover.setVisibility(View.GONE);
                    mMusicName.setText(ResourceUtil.getString(R.string.string_music));
                    mCutView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * No presenter is used by this screen.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Left empty; no bar fitting is applied to any view here.
     */
    @Override
    public void fitsBar(final View view) {

    }
}
