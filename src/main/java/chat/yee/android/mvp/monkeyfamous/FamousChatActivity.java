/*
 * Runs a record-along session: the material clip plays full screen while the camera records, and
 * then the recording is shown with save and share controls. onCreate binds the views, hands the
 * material to FamousChatPresenter and asks for the camera; the first onResume shrinks the overlay,
 * and play() starts once both that animation and the presenter's onPreviewStart have happened.
 * Player state changes start and stop the presenter's recording, and a recording finish that was
 * awaited switches the screen to the result phase, where the presenter renders into
 * mPreviewSurface and onReadyToPlayResult fades it in and stops the camera. Saving and sharing go
 * through presenter compose calls whose progress and outcome come back through the CTView
 * callbacks. Every exit path goes through finishWithResult with the current resultCode.
 */
package chat.yee.android.mvp.monkeyfamous;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.MonkeyFamous;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.MonkeyFamousShareDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.FacebookShareHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.exception.MvpException;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.mvp.widget.MonkeyPlayerView;
import chat.yee.android.player.IPlayer;
import chat.yee.android.stats.MaterialFlowEvents;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ViewUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.CallbackManager;
import com.facebook.share.Sharer;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;
import com.snapchat.kit.sdk.util.SnapUtils;

import java.io.File;
import java.util.List;

/**
 * Acts as the presenter's CTView, so the presenter drives the phase changes, progress display and
 * share results below, and also listens to the post checkbox.
 */
public class FamousChatActivity extends BaseInviteCallActivity
        implements CompoundButton.OnCheckedChangeListener, FamousChatContract.CTView {

    private static final LogHelper log = new LogHelper(FamousChatActivity.class.getSimpleName());

    @BindView(R.id.preview_surface)
    NvsLiveWindowExt mPreviewSurface;
    @BindView(R.id.surface_view)
    NvsLiveWindow mSurfaceView;
    @BindView(R.id.view_overlay)
    View mOverlayView;
    @BindView(R.id.thumb_view)
    ImageView mThumbView;
    @BindView(R.id.player_view)
    MonkeyPlayerView mPlayerView;
    @BindView(R.id.refresh_view)
    View mRefreshView;
    @BindView(R.id.cbx_post_view)
    CheckBox mCbxPostView;
    @BindView(R.id.share_view)
    TextView mShareView;
    @BindView(R.id.back_view)
    View mBackView;
    @BindView(R.id.cpv_progress)
    CircularProgressView mSaveProgress;
    @BindView(R.id.save_progress_group)
    View mSaveProgressGroup;
    @BindView(R.id.status_view)
    TextView mSaveStatus;
    @BindView(R.id.complete_view)
    ImageView mSaveComplete;
    @BindView(R.id.share_tips_view)
    LottieAnimationView mShareTipsView;
    @BindView(R.id.ltv_famous_save)
    LottieAnimationView mFamousSaveLottie;

    /**
     * Created in onCreate only after the material extra is found; every view action and lifecycle
     * step below is delegated through it.
     */
    public FamousChatPresenter presenter;

    /**
     * Non-null while a share tip is scheduled or has fired; it serves both as the handler token
     * and as the flag that keeps scheduleShareTips from posting twice.
     */
    private Runnable tipsRunnable;
    /**
     * Captured once at creation for stats, while the presenter's isFirstUse is queried live
     * elsewhere and can change after checkCompleteFirstUse.
     */
    private boolean firstUse;
    private MonkeyFamousShareDialog shareDialog;
    /**
     * Refreshed on every onResume; decides whether the share button opens the share dialog or
     * composes straight to a local save.
     */
    private boolean hasShareApp;
    private CurrentUser currentUser;
    /**
     * 是否处于视频预览阶段
     */
    private boolean previewPhase = true;

    /**
     * True while the camera permission request, or the app settings it opens, covers the screen;
     * onPause then does not finish the screen.
     */
    private boolean requestingCameraPermission = false;

    /**
     * 返回前台时是否需要恢复播放录制结果
     */
    private boolean pendingResume = false;
    /**
     * finish后默认返回
     */
    private int resultCode = Activity.RESULT_OK;

    /**
     * Stay at -1 until the overlay has a non-zero size; once set, the layout listener in
     * playPreviewAnimation stops acting, so the shrink animation is started only once.
     */
    private float overlayWidth = -1;
    private float overlayHeight = -1;
    /**
     * 是否第一次渲染
     */
    private boolean firstLayout = true;

    /**
     * 预览视频播放完成之后等待录制完成回调
     */
    private boolean awaitingRecordingFinish = false;

    /**
     * 相机预览已开始
     */
    private boolean previewReady = false;
    /**
     * Set by finishWithResult so the playback listener ignores later state changes and onPause
     * does not finish a second time.
     */
    private boolean finishing = false;
    /**
     * Set when the overlay animation ends; paired with previewReady to decide which of the two
     * events calls play().
     */
    private boolean overlayAnimated = false;
    /**
     * Reset in showPlayResult and set in onReadyToPlayResult, so each result phase starts the
     * fade-in at most once.
     */
    private boolean resultFadeStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake and hides system chrome for the whole recording session; set
        // before the content view is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Volume keys on this screen adjust the media stream rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_chat);

        // The screen cannot work without its material, so a missing extra ends it before any view
        // is bound or the presenter is created.
        final MonkeyFamous famousMaterial = getIntent().getParcelableExtra("data");
        if (famousMaterial == null) {
            finish();
            return;
        }

        ButterKnife.bind(this);

        presenter = new FamousChatPresenter(this);
        presenter.setMaterial(famousMaterial);

        // The presenter receives the container view to place its watermark in.
        presenter.setWatermarkContainer((ViewGroup) findViewById(R.id.container));

        firstUse = presenter.isFirstUse();
        mPreviewSurface.setFillMode(1);
        mSurfaceView.setFillMode(1);
        mCbxPostView.setOnCheckedChangeListener(this);
        mCbxPostView.setChecked(false);

        // The clip plays a single pass with sound; looping is off so playback reaches its last
        // state and the listener can stop the recording.
        mPlayerView.setResizeMode(3);
        mPlayerView.setAllowOversize(true);
        mPlayerView.setLooping(false);
        mPlayerView.setMute(false);
        mPlayerView.setSource(famousMaterial.getLocalVideoPath());

        // Starts in the preview phase: result controls hidden and both video surfaces attached but
        // transparent, so they can fade in later without a layout change.
        previewPhase = true;
        mRefreshView.setVisibility(View.GONE);
        mCbxPostView.setVisibility(View.GONE);
        mShareView.setVisibility(View.GONE);
        mPreviewSurface.setVisibility(View.VISIBLE);
        mPreviewSurface.setAlpha(0f);
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.setAlpha(0f);
        // On grant the presenter starts the camera preview into mSurfaceView.
        requestCameraPermission();

        // During first use the back button is hidden until onFirstUseComplete shows it, and
        // onBackPressed also refuses to exit.
        if (presenter.isFirstUse()) {
            mBackView.setVisibility(View.GONE);
        }
        currentUser = CurrentUserManager.getInstance().getCurrentUser();
    }

    @Override
    public void onCameraError() {
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    public void fitsBar(View rootView) {
    }

    /**
     * The flag is raised before the system dialog appears because that dialog pauses the activity,
     * and onPause would otherwise end a preview-phase session.
     */
    private void requestCameraPermission() {
        requestingCameraPermission = true;
        PermissionUtils.permission("android.permission-group.CAMERA")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // Asks the library to continue the request after a rationale instead of
                        // giving up.
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        requestingCameraPermission = false;
                        presenter.startPreview(mSurfaceView);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // On a plain denial the flag is cleared, so the next pause ends the
                        // session; on a permanent denial it stays up while the app settings screen
                        // is open, and onResume asks again on return.
                        requestingCameraPermission = !permissionsDeniedForever.isEmpty();
                        if (!permissionsDeniedForever.isEmpty()) {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                })
                .request();
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * Waits on global layout because the overlay has no size in onCreate or onResume; the listener
     * stays registered, but the size check makes later layouts do nothing.
     */
    private void playPreviewAnimation() {
        mOverlayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (overlayWidth <= 0 || overlayHeight <= 0) {
                    overlayWidth = mOverlayView.getWidth();
                    overlayHeight = mOverlayView.getHeight();

                    // A zero size is stored here, so the check above fails again and the next
                    // layout pass retries.
                    if (overlayWidth <= 0 || overlayHeight <= 0) return;

                    if (LogHelper.isDebugEnabled()) {
                        Log.i("FamousChat", "Window Size: (" + overlayWidth + "," + overlayHeight + ")");
                    }

                    Resources resources = getResources();
                    float libPL = resources.getDimension(R.dimen.PL_MF_preview);
                    float libPT = resources.getDimension(R.dimen.PT_MF_preview);
                    float libW = resources.getDimension(R.dimen.W_MF_preview);
                    float libH = resources.getDimension(R.dimen.H_MF_preview);

                    ViewPropertyAnimator animator = mOverlayView.animate();
                    animator.cancel();
                    // Scale pivots on the view's center, so the translation moves that center to
                    // where the target box's center sits. Example: overlay 1080 wide, libW 360,
                    // libPL 40 gives scaleX 0.333 and translationX 40 - 360 = -320; the scaled
                    // view is 360 wide centered at 220, so its left edge lands at 40.
                    animator.translationX(libPL - ((overlayWidth - libW) / 2f))
                            .translationY(libPT - ((overlayHeight - libH) / 2f))
                            .scaleX(libW / overlayWidth)
                            .scaleY(libH / overlayHeight)
                            .alpha(0f)
                            .setDuration(300)
                            .setStartDelay(200)
                            .setListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Together with previewReady this makes sure
                                    // play() runs once both the animation and the
                                    // camera preview are done, whichever finishes last.
                                    overlayAnimated = true;

                                    // Playback may still wait here if the camera preview has not
                                    // reported onPreviewStart yet.
                                    startPlayback();
                                    // The camera surface is revealed only after the overlay has
                                    // shrunk out of the way.
                                    mSurfaceView.setAlpha(1);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).withLayer()
                            .start();

                }
            }
        });
    }

    /**
     * Enters or re-enters the preview phase: cancels share tips, restarts the camera preview, and
     * rewinds the player with the recording listener attached.
     */
    private void startPlayback() {

        cancelShareTips();
        setShareTipsVisible(false);

        previewPhase = true;
        presenter.startPreview(mSurfaceView);

        mPlayerView.stop();
        mPlayerView.setStateListener(playbackListener);
        // play() is called here only if the camera is already running; otherwise onPreviewStart
        // makes the call.
        if (previewReady) mPlayerView.play();

        ViewUtils.setVisibilityChanged(mSurfaceView, true);
        ViewUtils.setVisibilityChanged(mRefreshView, false);
        ViewUtils.setVisibilityChanged(mCbxPostView, false);
        ViewUtils.setVisibilityChanged(mShareView, false);

        // The result surface is hidden 200 ms later instead of at once.
        mShareView.postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewUtils.setVisibilityChanged(mPreviewSurface, false);
            }
        }, 200);
    }

    /**
     * Switches to the result phase. Detaching the player listener means later player state changes
     * no longer start or stop recording.
     */
    private void showPlayResult(String recordingPath) {

        scheduleShareTips();

        previewPhase = false;

        mPlayerView.setStateListener(null);
        mRefreshView.setVisibility(View.VISIBLE);
        mCbxPostView.setVisibility(View.VISIBLE);
        mShareView.setVisibility(View.VISIBLE);

        // The result surface starts transparent and resultFadeStarted is reset so
        // onReadyToPlayResult can fade it in for this recording.
        mPreviewSurface.setAlpha(0f);
        resultFadeStarted = false;
        mPreviewSurface.setVisibility(View.VISIBLE);
        // Posted so the presenter starts rendering on a later main-loop turn, after the surface
        // has been made visible.
        mShareView.post(new Runnable() {

            @Override
            public void run() {
                presenter.startPlayResult(mPreviewSurface);
            }
        });
    }

    @Override
    public void onReadyToPlayResult() {
        // The presenter may report readiness more than once; only the first call, and only while
        // the surface is not already opaque, starts the fade.
        if (resultFadeStarted || mPreviewSurface.getAlpha() == 1) return;
        resultFadeStarted = true;

        mPreviewSurface.animate().alpha(1).setDuration(1200).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the 1200 ms fade, the camera and the clip player are shut down because
                // only the recorded result is shown from here on.
                mSurfaceView.setVisibility(View.GONE);
                stopPreview();

                mPlayerView.stop();
                presenter.checkCompleteFirstUse();
                mShareView.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    private IPlayer.PlaybackStateListener playbackListener = new IPlayer.PlaybackStateListener() {

        @Override
        public void onStateChange(IPlayer player, int playbackState) {
            // Once finishing, late player events must not start recording again or call finish
            // twice.
            if (finishing) return;

            switch (playbackState) {
                // State -1 stops the recording and leaves with RESULT_CANCELED; states other than
                // the three handled cases are ignored.
                case -1:
                    presenter.stopRecording();
                    resultCode = Activity.RESULT_CANCELED;
                    finishWithResult();
                    break;
                case 3:
                    presenter.startRecording();
                    break;
                case 6:
                    // The flag is set before stopping so onRecordingFinish can tell this stop from
                    // the ones in onPause, onBackPressed or the -1 case, which must not show a
                    // result.
                    awaitingRecordingFinish = true;
                    presenter.stopRecording();
                    break;
            }
        }
    };

    /**
     * Shows the share tip after 15 s in the result phase. The field is not cleared after the
     * runnable fires, so later calls schedule nothing until cancelShareTips runs.
     */
    private void scheduleShareTips() {
        if (tipsRunnable != null) return;

        tipsRunnable = new Runnable() {

            @Override
            public void run() {
                // Guards against a run that was already taken off the queue when cancelShareTips
                // cleared the field.
                if (tipsRunnable == null) return;

                setShareTipsVisible(true);
            }
        };

        mainHandler.postDelayed(tipsRunnable, 15000);
    }

    private void cancelShareTips() {
        if (tipsRunnable != null) {
            mainHandler.removeCallbacks(tipsRunnable);
            tipsRunnable = null;
        }
    }

    /**
     * Does nothing if the tip already has the requested visibility. The animation file depends on
     * the current user's isPhilippines, plays once, and a load failure is only printed while the
     * view stays visible.
     */
    private void setShareTipsVisible(boolean visible) {
        if (visible) {
            if (mShareTipsView.getVisibility() == View.VISIBLE) return;

            mShareTipsView.setVisibility(View.VISIBLE);
            try {
                if (currentUser != null && currentUser.isPhilippines()) {
                    mShareTipsView.setAnimation("mf_share_philippines.json");
                } else {
                    mShareTipsView.setAnimation("mf_share_not_philippines.json");
                }
                mShareTipsView.setRepeatCount(0);
                mShareTipsView.playAnimation();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mShareTipsView.getVisibility() == View.GONE) return;

            mShareTipsView.setVisibility(View.GONE);
            mShareTipsView.cancelAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        // No exit during first use or while the presenter is composing; after any share the screen
        // closes without asking.
        if (presenter.isFirstUse() || !canExit()) {
            return;
        }

        if (presenter.hasShared()) {
            finishWithResult();
            return;
        }

        if (previewPhase) {
            // Preview-phase dialog cannot be dismissed by tapping outside: Restart re-records with
            // RESULT_CANCELED, Quit leaves with the current result code and reports "exit".
            CommitDialog dialog = new CommitDialog();
            dialog.setFullScreen(true);
            dialog.setMsg(R.string.mf_recorded_close_popup2);
            dialog.setCancelText(R.string.string_quit);
            dialog.setLeftBtnText(R.string.string_restart);
            dialog.setCancelable(false);
            dialog.setListener(new CommitDialog.CommitListener() {

                @Override
                public boolean onCommit(CommitDialog dialog, View view) {
                    dialog.dismiss();

                    rerecord();
                    return true;
                }

                @Override
                public boolean onCancel(CommitDialog dialog, View view) {
                    dialog.dismiss();
                    finishWithResult();
                    reportStats("exit");
                    return true;
                }

                @Override
                public boolean onLeftBtnClicked(CommitDialog dialog, View view) {
                    return false;
                }
            });
            dialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {

                @Override
                public void onDismiss(BaseFragmentDialog dialog) {
                }
            });
            dialog.showDialog(getSupportFragmentManager());

            // Playback is paused and recording stopped while the dialog is up;
            // awaitingRecordingFinish stays false, so that stop does not lead to the result
            // screen.
            mPlayerView.pause();
            presenter.stopRecording();
        } else {
            // In the result phase only the commit button leaves, reporting "exit".
            CommitDialog dialog = new CommitDialog();
            dialog.setFullScreen(true);
            dialog.setMsg(R.string.mf_recorded_close_popup);
            dialog.setCancelText(R.string.btn_cancel);
            dialog.setLeftBtnText(R.string.btn_yes);
            dialog.setListener(new CommitDialog.CommitListener() {

                @Override
                public boolean onCommit(CommitDialog dialog, View view) {
                    finishWithResult();
                    reportStats("exit");
                    return false;
                }

                @Override
                public boolean onCancel(CommitDialog dialog, View view) {
                    return false;
                }

                @Override
                public boolean onLeftBtnClicked(CommitDialog dialog, View view) {
                    return false;
                }
            });
            dialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {

                @Override
                public void onDismiss(BaseFragmentDialog dialog) {
                }
            });
            dialog.showDialog(getSupportFragmentManager());
        }

    }

    private boolean canExit() {
        return !presenter.isComposing();
    }

    /**
     * finishing is set first so the listener and onPause stop acting; calling the superclass back
     * handling skips this class's dialogs.
     */
    private void finishWithResult() {
        finishing = true;
        setResult(resultCode);
        super.onBackPressed();
    }

    @OnClick(R.id.back_view)
    public void onClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.refresh_view)
    public void onClickRefresh() {
        // Confirmation before discarding the recording; confirming goes through rerecord.
        CommitDialog dialog = new CommitDialog();
        dialog.setFullScreen(true);
        dialog.setMsg(R.string.mf_recorded_reshoot_popup);
        dialog.setCancelText(R.string.btn_cancel);
        dialog.setLeftBtnText(R.string.string_restart);
        dialog.setListener(new CommitDialog.CommitListener() {

            @Override
            public boolean onCommit(CommitDialog dialog, View view) {
                dialog.dismiss();

                rerecord();
                return true;
            }

            @Override
            public boolean onCancel(CommitDialog dialog, View view) {
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View view) {
                return false;
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Ends the screen with RESULT_CANCELED and reports "rerecord"; the recording itself is
     * discarded.
     */
    private void rerecord() {
        resultCode = Activity.RESULT_CANCELED;
        finishWithResult();
        reportStats("rerecord");
    }

    @OnClick(R.id.share_view)
    public void onClickShare(View view) {
        // Any pending or visible tip is dropped and result playback paused before saving or
        // sharing starts.
        cancelShareTips();
        setShareTipsVisible(false);
        pausePlayResult();
        // With a share app installed the dialog lets the user pick a target, and each pick
        // composes for that type; otherwise the clip is composed directly, with skipUpload set
        // true in onResume.
        if(hasShareApp){
            showShareDialog();
        }else {
            if (presenter != null){
                presenter.startCompose();
            }
        }
        if (presenter != null){
            presenter.onSaveLottie();
        }
    }

    /**
     * Also dismisses the share dialog, which resets selectedShareType so the same type can be
     * picked again.
     */
    private void hideSaveProgress() {
        if (mSaveProgressGroup != null) {
            mSaveProgressGroup.setVisibility(View.GONE);
        }
        dismissShareDialog();
    }

    private void updateComposeProgress(int percent, int duration) {
        updateShareProgress(percent, duration);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        presenter.setPost(isChecked);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checked on every resume, because apps can be installed or removed while the screen is
        // in the background.
        hasShareApp = isShareAppInstalled();
        if (mShareView != null) {
            if (hasShareApp) {
                mShareView.setText(R.string.mf_ss_btn_android);
                presenter.skipUpload = false;
            } else {
                mShareView.setText(R.string.string_save);
                presenter.skipUpload = true;
            }
        }
        // The first resume starts the overlay animation. Later resumes either continue result
        // playback paused by onPause, or, in the preview phase, ask for the camera again, which is
        // reached only when returning from the permission dialog or the settings screen.
        if (firstLayout) {
            playPreviewAnimation();
            firstLayout = false;
        } else {
            if (pendingResume) {
                resumePlayResult();
                pendingResume = false;
            } else {
                if (previewPhase) {
                    requestCameraPermission();
                } else {
                    // nothing to do...
                }
            }
        }
    }

    /**
     * True if any one of the four apps is present; Snapchat is checked through its SDK, the others
     * by whether the package is enabled.
     */
    private boolean isShareAppInstalled() {
        return SnapUtils.isSnapchatInstalled(AppManager.getAppContext().getPackageManager(), "com.snapchat.android")
                || DeviceUtils.isPackageEnabled("com.instagram.android")
                || DeviceUtils.isPackageEnabled("com.whatsapp")
                || DeviceUtils.isPackageEnabled("com.facebook.katana");
    }

    @Override
    protected void onPause() {
        // In the preview phase, leaving the foreground ends the session with RESULT_CANCELED
        // unless a finish is already under way or the camera permission request (or the app
        // settings it opens) covers the screen. In the result phase, playback is only paused and
        // resumed in onResume.
        super.onPause();

        if (!previewPhase) {
            // Despite its name, pausePreview pauses result playback and marks it for onResume.
            pausePreview();
        } else {
            // The camera and recording are stopped before the session may end; the permission flag
            // keeps the system dialog or settings screen from ending it.
            stopPreview();
            presenter.stopRecording();
            if (!finishing && !requestingCameraPermission) {
                resultCode = Activity.RESULT_CANCELED;
                finishWithResult();
            }
        }
    }

    /**
     * pendingResume makes the next onResume call resumePlayResult instead of asking for the
     * camera.
     */
    private void pausePreview() {

        pausePlayResult();
        pendingResume = true;
    }

    private void pausePlayResult() {
        presenter.pausePlayResult();
    }

    private void resumePlayResult() {
        presenter.resumePlayResult();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * previewReady is cleared so a later startPlayback does not call play() before onPreviewStart
     * confirms the camera is running again.
     */
    private void stopPreview() {
        previewReady = false;
        presenter.stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The clip player is released after the superclass teardown; the null check covers an
        // early finish in onCreate before binding.
        if (mPlayerView != null) mPlayerView.release();
    }

    /**
     * Logs the session end with the material id as campaign id, the first-use snapshot from
     * creation, the end reason and whether the post checkbox is checked.
     */
    private void reportStats(String endPlacing) {
        String campaignId = String.valueOf(presenter.getMaterial().getId());
        MaterialFlowEvents.logMfEndInfo(campaignId, firstUse, endPlacing, mCbxPostView.isChecked());
    }

    // CTView

    @Override
    public void onThumbnailReady(Bitmap bitmap) {
        mThumbView.setImageBitmap(bitmap);
    }

    /**
     * A failed compose returns to playing the result, closes progress and the share dialog, and
     * shows a toast.
     */
    @Override
    public void onComposeFail(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
        resumePlayResult();
        hideSaveProgress();
        MiddleToast.showMessage(getString(R.string.mf_recording_popup));
    }

    @Override
    public void onComposeProgressUpdate(int percent, int duration) {
        updateComposeProgress(percent, duration);
    }

    @Override
    public void onSaveProgressUpdate(int percent) {
        mSaveProgressGroup.setVisibility(View.VISIBLE);
        mSaveProgress.setProgress(percent);
        // At 100 % the ring is swapped for the saved animation in showSaveSuccess.
        if (percent >= 100) {
            showSaveSuccess();
        }
    }

    @Override
    public void onSaveProgressLottie() {
        // Skips the progress ring and goes straight to the saved animation.
        mSaveProgressGroup.setVisibility(View.VISIBLE);
        showSaveSuccess();
    }

    @Override
    public void onPostFail(Throwable throwable) {
    }

    @Override
    public void onComposeSuccess(String path) {
        // Result playback is not resumed here; that happens in onSaveOnlySuccess, onShareFail or
        // onComposeFail.
        hideSaveProgress();
    }

    @Override
    public void onSaveOnlySuccess() {
        resumePlayResult();
    }


    /**
     * Counts successful shares in this session: the first is reported as "share", every later one
     * as "reshare".
     */
    private int shareCount = 0;
    @Override
    public void onShareSuccess() {
        shareCount++;
        if (shareCount == 1) {
            reportStats("share");
        } else {
            reportStats("reshare");
        }
    }

    @Override
    public void onShareFail(Throwable throwable) {
        resumePlayResult();
        // An MvpException gets the Snapchat-not-installed message; any other failure gets the
        // generic share failure message.
        if (throwable instanceof MvpException) {
            MiddleToast.showMessage(getString(R.string.mf_snap_no_install_tip));
        } else {
            MiddleToast.showMessage(getString(R.string.mf_share_fail_tip));
        }
    }

    @Override
    public void onPreviewStart() {
        // Mirror of the check in startPlayback: if the overlay animation has already ended, the
        // play() call must happen here.
        previewReady = true;
        if (overlayAnimated) mPlayerView.play();
    }

    @Override
    public void onRecordingFinish(String recordingPath) {
        // Only a stop requested by the playback listener leads to the result screen; other stops
        // are ignored here.
        if (awaitingRecordingFinish) {
            awaitingRecordingFinish = false;

            showPlayResult(recordingPath);
        }
    }

    @Override
    public void onFirstUseComplete() {
        // Ends the first-use lock that onCreate set by hiding the back button.
        mBackView.setVisibility(View.VISIBLE);
    }

    /**
     * -1 means no share type is being composed.
     */
    int selectedShareType = -1;

    /**
     * 显示分享弹窗
     */
    public void showShareDialog() {
        // The dialog instance is reused across taps, but its listener is replaced on each show.
        if (shareDialog == null) {
            shareDialog = new MonkeyFamousShareDialog();
        }
        shareDialog.setShareListener(new MonkeyFamousShareDialog.MonkeyFamousShareDialogListener() {
            @Override
            public void onShareClicked(final int shareType) {
                // Tapping the type already being composed is ignored until dismissShareDialog
                // resets selectedShareType to -1.
                if (selectedShareType == shareType) return;
                selectedShareType = shareType;
                presenter.compose(shareType);
            }
        });
        shareDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * 重置分享类型并关闭分享弹窗
     */
    public void dismissShareDialog() {
        selectedShareType = -1;
        if (shareDialog != null) {
            shareDialog.dismissSafely();
        }
    }

    /**
     * 更新分享进度
     */
    public void updateShareProgress(final int percent, final int duration) {
        // A no-op on the save-only path, where no share dialog was created.
        if (shareDialog != null) {
            shareDialog.showProgress(percent, duration);
        }
    }

    private FacebookShareHelper mFacebookShareHelper;

    public void showSaveSuccess() {
        if (mFamousSaveLottie == null) return;
        // Posted to the animation view's queue so the update runs on the main thread after any
        // pending layout.
        mFamousSaveLottie.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mFamousSaveLottie == null) return;
                    mSaveProgress.setVisibility(View.GONE);
                    mSaveComplete.setVisibility(View.GONE);
                    mSaveStatus.setText(ResourceUtil.getString(R.string.string_saved));
                    mFamousSaveLottie.setAnimation("famous_save_success.json");
                    mFamousSaveLottie.setVisibility(View.VISIBLE);
                    // Old listeners are removed so repeated calls do not stack several delayed
                    // hides.
                    mFamousSaveLottie.removeAllAnimatorListeners();

                    mFamousSaveLottie.playAnimation();
                    mFamousSaveLottie.addAnimatorListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mSaveProgressGroup != null) {
                                // The progress group stays on screen 500 ms after the saved
                                // animation ends and is then hidden.
                                mSaveProgressGroup.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mSaveProgressGroup != null) {
                                            mSaveProgressGroup.setVisibility(View.GONE);
                                        }
                                    }
                                }, 500);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onShareToFaceBook(File path) {
        log.debug("onShareToFaceBook() path : " + path);
        // The helper is created lazily and kept in a field so onActivityResult can hand results to
        // its CallbackManager.
        if (mFacebookShareHelper == null) {
            mFacebookShareHelper = new FacebookShareHelper(this);
        }

        mFacebookShareHelper.shareVideo(path, "monkeyfamous", new ICallback<Sharer.Result>() {
            @Override
            public void onResult(Sharer.Result result) {
                log.debug("onShareToFaceBook() onResult result : " + result);
            }

            @Override
            public void onError(Throwable throwable) {
                log.debug("onShareToFaceBook() onError error : " + throwable);
                //分享失败
                if (throwable != null) {
                    String error = throwable.getMessage();
                    // A cancellation is recognized by "onCancel" in the error message and produces
                    // no toast; any other error, or a null one, shows the Facebook failure
                    // message.
                    if (!TextUtils.isEmpty(error) && error.contains("onCancel")) {
                        //用户取消分享, 不给用户提示
                        return;
                    }
                }
                MiddleToast.showMessage(getString(R.string.mf_share_fb_fail_tip));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        log.debug("onActivityResult() requestCode : " + requestCode + "  resultCode ： " + resultCode + "  data ： " + data);
        // Facebook's share flow returns through this activity, and the helper's CallbackManager
        // only delivers onResult or onError once it is handed the result here.
        if (mFacebookShareHelper != null) {
            CallbackManager callbackManager = mFacebookShareHelper.getCallbackManager();
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
