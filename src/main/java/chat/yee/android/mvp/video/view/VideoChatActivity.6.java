/*
 * Runs the video chat screen: it binds the layout's views, builds the chat presenter, registers
 * listeners on the chat state services and hands camera frames to the call presenter while an
 * incoming video call is active. onCreate sets things up in a fixed order and stops early, signing
 * the user out, if the presenter cannot be built. The three click handlers all pass through a
 * shared filter that drops fast repeated taps before their bodies run. Posted runnables read
 * shared fields such as captureView, commitDialog, presenter and progressStopped, so their effect
 * depends on the activity's state when they execute.
 */
package chat.yee.android.mvp.video.view;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.GuideTask;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.dialog.AddTimeGuideDialog;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.MatchTimeHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.ScreenshotFaceVerifier;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.exception.MvpMessageException;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoCallPresenter;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.mvp.widget.annotation.ClickAspect;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.mvp.widget.annotation.SingleClickChecker;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.service.state.chat.PauseStatsHelper;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.NotificationHelper;
import chat.yee.android.util.PairUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.SwipeVerifyCounter;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TokenHandler;
import chat.yee.android.util.tracking.AppsFlyerTracker;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.gyf.immersionbar.ImmersionBar;
import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import project.android.imageprocessing.FastImageProcessingView;

/**
 * Main activity for video chat.
 */
public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, BackToStateOneDialog.BackToStateOneDialogListener,
        LaunchNoticeDialog.LaunchNoticeDialogListener, MatchReceiveErrorDialog.MatchReceiveErrorDialogListener,
        MatchRequestErrorDialog.MatchRequestErrorDialogListener, TimeOutDialog.TimeOutDialogListener,
        UnlockPlanBFragment.UnlockPlanBFragmentListener, BadgeNumberHelper.ChangeListener,
        PageRestoreHelper.ExtraIntentProvider, VideoChatContract.PresenterView,
        AndroidFragmentApplication.Callbacks {

    /**
     * Static join point descriptions for the three click handlers, filled in by initJoinPoints
     * from the static initializer before any instance exists.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart on2pClickedJoinPoint;
    private static JoinPoint.StaticPart onKnockClickedJoinPoint;
    private static final LogHelper logger;

    @BindView(R.id.container)
    RelativeLayout mContainer;
    @BindView(R.id.rl_state_one_add_friend)
    LinearLayout mStateOneAddFriendRelativeLayout;
    @BindView(R.id.ll_time_view)
    LinearLayout mAddTimeView;
    @BindView(R.id.video4)
    FrameLayout mVideoView4;
    @BindView(R.id.ll_time_twop_view)
    LinearLayout mTwoPAddTimeView;

    @BindView(R.id.vs_group)
    View mVsGroup;
    @BindView(R.id.text_chat_button_layout)
    RelativeLayout textChatButtonLayout;
    @BindView(R.id.rl_text_chat_sound)
    RelativeLayout mTextChatSoundRelativeLayout;
    @BindView(R.id.sound)
    TextView mOpenSoundView;
    @BindView(R.id.ll_discover_state_one_daily_banana)
    CardView mStateOneDailyBananaCardView;
    @BindView(R.id.ll_discover_state_two_daily_banana)
    CardView mStateTwoDailyBananCardView;
    @BindView(R.id.ll_discover_state_two_lgbtq)
    CardView mStateTwoLGBTQCardView;
    @BindView(R.id.message_layout)
    RelativeLayout messageLayout;
    @BindView(R.id.ll_global_match_view)
    RelativeLayout mGlobalRemindView;
    @BindView(R.id.fl_dashboard_fragment_layout)
    FrameLayout mDashboardView;
    @BindView(R.id.tv_me_yellow_dot)
    TextView mMeYellowDot;
    @BindView(R.id.p1_p2)
    TextView p1OrP2;

    private int screenWidth;
    private int screenHeight;
    private CameraVideoCapturer captureView;

    private ImageView avatarImage;
    private CountDownTimer countDownTimer;
    private PauseStatsHelper pauseStatsHelper;
    private boolean hasPendingReturn;
    private boolean faceScanPassed;
    private boolean progressStopped;
    private boolean addFriendShown;
    private boolean inMatch;
    private boolean guideClaimPending;
    private int statusBarHeight;
    private GeneralConfigs generalConfigs;
    private List<GuideTask> guideTasks;
    private FastImageProcessingView fastImageView;
    private long millisInFuture;
    private VideoChatPresenterImpl presenter;
    private VideoCallPresenter videoCallPresenter;
    private AddTimeGuideDialog addTimeGuideDialogThree;
    private CommitDialog commitDialog;
    private MatchControlDialog matchControlDialog;
    private BackToStateOneDialog backToStateOneDialog;
    /**
     * Starts true, so canStartMatch returns false until this flag is cleared.
     */
    private boolean inStateOne = true;
    private boolean comeVideoCall = false;

    /**
     * Runs three steps in order on dismissal: resume the screen, notify the presenter, then drop
     * the reportDialog reference.
     */
    private BaseFragmentDialog.OnDismissListener reportDismissListener = new BaseFragmentDialog.OnDismissListener() {
        @Override
        public void onDismiss(BaseFragmentDialog dialog) {
            VideoChatActivity.this.resumeAfterDialog();
            VideoChatActivity.this.presenter.onReportDialogDismissed();
            VideoChatActivity.this.reportDialog = null;
        }
    };

    private Runnable delayedCheckRunnable = new Runnable() {
        @Override
        public void run() {
            VideoChatActivity.this.onDelayedCheck();
        }
    };

    private Runnable delayedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            VideoChatActivity.this.onDelayedRefresh();
        }
    };

    /**
     * Ends the chat with reason "no_action" when posted and run, passing null and true as the
     * remaining finishChat arguments.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            VideoChatActivity.this.finishChat("no_action", null, true);
        }
    };

    /**
     * Fills a sector progress view over the configured duration, then makes the progress button clickable.
     */
    private class ProgressRunnable implements Runnable {
        private SectorProgressView progressView;
        private long startTime;
        private long endTime;

        public ProgressRunnable(SectorProgressView progressView) {
            this.progressView = progressView;
            // The duration is narrowed to int because the progress view takes int values.
            int duration = (int) MatchTimeHelper.getInstance().getProgressDuration();
            progressView.setProgress(0);
            progressView.setMaxProgress(duration);
            startTime = System.currentTimeMillis();
            endTime = startTime + duration;
        }

        @Override
        public void run() {
            // While still running, the task updates the view and re-posts itself, so it keeps
            // polling the clock until it stops.
            if (isRunning()) {
                progressView.setProgress((int) (System.currentTimeMillis() - startTime));
                VideoChatActivity.this.postRunnable(this);
            } else {
                // Whether the task ran out of time or was stopped early, it snaps the view to full
                // and enables the button.
                progressView.setProgress(progressView.getMaxProgress());
                VideoChatActivity.this.progressButton.setClickable(true);
            }
        }

        private boolean isRunning() {
            // Stops when progressStopped is set or the current time passes endTime.
            return !VideoChatActivity.this.progressStopped && System.currentTimeMillis() <= endTime;
        }
    }

    private Runnable startMatchRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips starting a match while the commit dialog is attached.
            if (VideoChatActivity.this.commitDialog != null && VideoChatActivity.this.commitDialog.isAdded()) {
                return;
            }
            if (VideoChatActivity.this.presenter != null) {
                // Resets the presenter's request time before the match starts.
                VideoChatActivity.this.presenter.resetOnePStartMatchRequestTime();
                ChatStateServiceManager.getInstance().startMatch();
            }
        }
    };

    private Runnable resumeCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            // captureView stays null until initVideoView runs, so this task does nothing before
            // that.
            if (VideoChatActivity.this.captureView != null) {
                VideoChatActivity.this.captureView.onResume();
            }
        }
    };

    private Runnable pauseCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            // Pauses only a capturer whose capture has started.
            if (VideoChatActivity.this.captureView != null && VideoChatActivity.this.captureView.isCaptureStarted()) {
                VideoChatActivity.this.captureView.onPause();
            }
        }
    };

    static {
        // Join points are built before the logger is created.
        initJoinPoints();
        logger = new LogHelper(VideoChatActivity.class.getSimpleName());
    }

    private static void initJoinPoints() {
        // Each static part records the method name, the declaring class, the single View parameter
        // and the void return type for one click handler.
        Factory factory = new Factory("VideoChatActivity.java", VideoChatActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "chat.yee.android.mvp.video.view.VideoChatActivity", "android.view.View", "v", "",
                        "void"), 3221);
        on2pClickedJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "on2pClicked", "chat.yee.android.mvp.video.view.VideoChatActivity", "android.view.View",
                        "view", "", "void"), 7018);
        onKnockClickedJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKnockClicked", "chat.yee.android.mvp.video.view.VideoChatActivity", "android.view.View",
                        "view", "", "void"), 7025);
    }

    @SingleClick
    @OnClick(2131296979)
    public void on2pClicked(View view) {
        // Wraps the call as a join point and sends it through the double-click filter instead of
        // running the body directly.
        JoinPoint point = Factory.makeJP(on2pClickedJoinPoint, this, this, view);
        on2pClickedAroundAdvice(this, view, point, ClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // Runs through the same filter as on2pClicked, with onClickBody as the final step.
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAroundAdvice(this, view, point, ClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    @SingleClick
    @OnClick(2131297148)
    public void onKnockClicked(View view) {
        // Runs through the same filter, with onKnockClickedBody as the final step.
        JoinPoint point = Factory.makeJP(onKnockClickedJoinPoint, this, this, view);
        onKnockClickedAroundAdvice(this, view, point, ClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final void onClickAroundAdvice(VideoChatActivity activity, View view, JoinPoint point,
            ClickAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // Each of the following checks returns without running the body if it fails: a View
        // argument must exist, the signature and Method must resolve, and the method must carry
        // SingleClick.
        Object[] args = proceedingPoint.getArgs();
        int length = args.length;
        int index = 0;
        View clickedView;
        // find the first View argument of the intercepted call
        while (true) {
            if (index >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            index++;
        }
        if (clickedView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingPoint.getSignature();
        if (signature == null) {
            return;
        }
        Method method = signature.getMethod();
        if (method == null) {
            return;
        }
        if (!method.isAnnotationPresent(SingleClick.class)) {
            return;
        }
        // The SingleClick value sets the repeat-click window passed to SingleClickChecker. The
        // body runs only when the tap is not a fast double click on the same view.
        if (!SingleClickChecker.isFastDoubleClick(clickedView, method.getAnnotation(SingleClick.class).value())) {
            onClickBody(activity, view, proceedingPoint);
        }
    }

    private static final void on2pClickedAroundAdvice(VideoChatActivity activity, View view, JoinPoint point,
            ClickAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // Same filtering as onClickAroundAdvice, but it ends in on2pClickedBody.
        Object[] args = proceedingPoint.getArgs();
        int length = args.length;
        int index = 0;
        View clickedView;
        while (true) {
            if (index >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            index++;
        }
        if (clickedView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingPoint.getSignature();
        if (signature == null) {
            return;
        }
        Method method = signature.getMethod();
        if (method == null) {
            return;
        }
        if (!method.isAnnotationPresent(SingleClick.class)) {
            return;
        }
        if (!SingleClickChecker.isFastDoubleClick(clickedView, method.getAnnotation(SingleClick.class).value())) {
            on2pClickedBody(activity, view, proceedingPoint);
        }
    }

    private static final void onKnockClickedAroundAdvice(VideoChatActivity activity, View view, JoinPoint point,
            ClickAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // Same filtering as onClickAroundAdvice, but it ends in onKnockClickedBody.
        Object[] args = proceedingPoint.getArgs();
        int length = args.length;
        int index = 0;
        View clickedView;
        while (true) {
            if (index >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            index++;
        }
        if (clickedView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingPoint.getSignature();
        if (signature == null) {
            return;
        }
        Method method = signature.getMethod();
        if (method == null) {
            return;
        }
        if (!method.isAnnotationPresent(SingleClick.class)) {
            return;
        }
        if (!SingleClickChecker.isFastDoubleClick(clickedView, method.getAnnotation(SingleClick.class).value())) {
            onKnockClickedBody(activity, view, proceedingPoint);
        }
    }

    @Override
    public void initImmersionBar() {
        // The container gets a top margin for the title bar, and the keyboard is enabled so that
        // the layout adjusts when it opens.
        ImmersionBar.with(this).keyboardEnable(true).
                titleBarMarginTop(R.id.container).
                statusBarColor(R.color.black15).init();
    }

    @Override
    public boolean isComeVideoCall() {
        return comeVideoCall;
    }

    @Override
    public void setComeVideoCall(boolean comeVideoCall) {
        this.comeVideoCall = comeVideoCall;
        // Call-related views are refreshed as soon as the flag changes, so the UI matches the new
        // call state.
        refreshCallViews(false);
    }

    @Override
    public boolean handleFrame(byte[] data, int width, int height, int rotation, boolean mirror) {
        // During an incoming video call the frame is reported as handled even when
        // videoCallPresenter is null. Outside a call this method returns false and does not touch
        // the frame.
        if (isComeVideoCall()) {
            if (videoCallPresenter != null) {
                videoCallPresenter.processFrame(data, width, height, rotation, mirror);
            }
            return true;
        }
        return false;
    }

    @Override
    public void goneSoundView() {
        if (mTextChatSoundRelativeLayout != null) {
            mTextChatSoundRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public TextView getOpenSoundView() {
        return mOpenSoundView;
    }

    @Override
    public boolean getAddTimeEnable() {
        // In two-person mode the two-person add-time view decides the result. Otherwise the single
        // add-time view does.
        if (isTwoPMode()) {
            return mTwoPAddTimeView.isEnabled();
        }
        return mAddTimeView.isEnabled();
    }

    @Override
    public boolean getAddFriendEnable() {
        return mStateOneAddFriendRelativeLayout.isEnabled();
    }

    @Override
    public boolean activityIsFinishing() {
        return isFinishing();
    }

    @Override
    public long getMillisInFuture() {
        return millisInFuture;
    }

    @Override
    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The superclass receives null, not savedInstanceState.
        super.onCreate(null);
        setContentView(R.layout.activity_videochat);
        ButterKnife.bind(this);

        applyStatusBarMargins();

        // If the presenter cannot be built, the user is signed out with reason "database_error"
        // and the rest of onCreate is skipped, so later fields such as tokenHandler are never set.
        try {
            presenter = new VideoChatPresenterImpl();
        } catch (MvpMessageException e) {
            e.printStackTrace();
            ActivityNavigator.signOut((Activity) this, "database_error", (String) null);
            return;
        }

        tokenHandler = new TokenHandler();

        mContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A right edge of 0 means the container has not been laid out yet. The first real
                // layout records the size once and removes the listener; for example, left 0 and
                // right 1080 give a width of 1080.
                if (right > 0) {
                    screenWidth = right - left;
                    screenHeight = bottom - top;
                    ScreenshotFaceVerifier.setScreenSize(screenWidth, screenHeight);

                    mContainer.removeOnLayoutChangeListener(this);
                }
            }
        });

        // These steps rely on the views bound above and on the presenter built above, so they must
        // come after both.
        initClockBitmaps();
        initFragments();
        initPresenter();
        registerStateListeners();
        initViews();
        initMessageList();
        showStateOne(R.id.rbt_home_video_chat_activity);
        handleNotificationIntent(getIntent());
        setupSoftKeyboardListener();

        // The pause-stats helper is created only after the views and listeners are set up.
        pauseStatsHelper = new PauseStatsHelper("ChatStateService");

        BadgeNumberHelper.getInstance().setChangeListener(this);

        generalConfigs = CurrentUserManager.getInstance().getGeneralConfigs();

        postStatsTracking();
        SwipeVerifyCounter.resetCount();

        handleAppsFlyerGroup();
    }

    private void postStatsTracking() {
        VideoChatActivity activity = this;
        // Sign-up and notification tracking reads preferences and logs analytics on a background
        // thread, away from the UI thread.
        ThreadUtils.runInBackground(() -> activity.trackLoginStats());
    }

    private void trackLoginStats() {
        trackSignUp();

        boolean notifyEnabled = NotificationHelper.isNotificationEnabled(this);
        // The notification status is logged every time. The enabled event is logged only when
        // notifications are on.
        AppEventStats.logNotificationStatus(notifyEnabled);

        if (notifyEnabled) {
            AppEventStats.logNotificationEnabled();
        }
    }

    private void applyStatusBarMargins() {
        // Each listed view gets the status bar height added to its existing top margin.
        statusBarHeight = DimensionUtils.getStatusBarHeight(this);
        addTopMargin(mVsGroup, statusBarHeight);
        addTopMargin(textChatButtonLayout, statusBarHeight);
        addTopMargin(mStateOneDailyBananaCardView, statusBarHeight);
        addTopMargin(mStateTwoDailyBananCardView, statusBarHeight);
        addTopMargin(mStateTwoLGBTQCardView, statusBarHeight);
        addTopMargin(messageLayout, statusBarHeight);
        addTopMargin(mGlobalRemindView, statusBarHeight);
        addTopMargin(mDashboardView, statusBarHeight);
    }

    public void addTopMargin(View v, int topMargin) {
        if (v == null) {
            return;
        }

        // Views with null or non-margin layout params are skipped. The margin is added to the
        // existing value, so calling this twice shifts the view twice; for example, 16 plus 72
        // gives 88.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + topMargin,
                    params.rightMargin, params.bottomMargin);
            v.requestLayout();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    public void initVideoView() {
        fastImageView = new FastImageProcessingView(this);
        fastImageView.setZOrderMediaOverlay(true);
        // Old children are removed first, so repeated calls keep a single processing view in the
        // container.
        if (mVideoView4 != null && mVideoView4.getParent() != null) {
            mVideoView4.removeAllViews();
        }
        mVideoView4.addView(fastImageView);
        // The capturer draws into the new processing view; the resume and pause runnables act on
        // it once it exists.
        captureView = new CameraVideoCapturer(fastImageView);

    }

    public void trackSignUp() {
        // Runs only when LOGIN_STATUS is set. The flag is cleared at the end on every path, so
        // later calls log nothing until it is set again.
        if (PreferenceStore.getInstance().getBoolean("LOGIN_STATUS")) {
            // This counts as a first login when the Accountkit_action preference is false.
            boolean isFirstLog = !PreferenceStore.getInstance().getBoolean("Accountkit_action");
            String loginMode = PreferenceStore.getInstance().getString("LOGIN_MODE", "phone");
            AnalyticsEvents.logSignUpFinish(String.valueOf(isFirstLog), loginMode);
            if (isFirstLog) {
                AppsFlyerTracker.getInstance().logEvent("SIGN_UP_FINISH");
                CurrentUser user = presenter.getUser();
                if (user != null) {
                    if (user.isMale()) {
                        AppsFlyerTracker.getInstance().logEvent("SIGN_UP_M");
                    } else {

                        AppsFlyerTracker.getInstance().logEvent("SIGN_UP_F");
                    }

                    int age = user.getAge();

                    // Age buckets: 13–18, 19–22, 23–29, 30–39 and 40 and up. Ages of 12 or less
                    // log no bucket event; for example, age 22 logs SU_19_22.
                    if (age > 12 && age < 19) {
                        AppsFlyerTracker.getInstance().logEvent("SU_13_18");
                    } else if (age > 18 && age < 23) {
                        AppsFlyerTracker.getInstance().logEvent("SU_19_22");
                    } else if (age > 22 && age < 30) {
                        AppsFlyerTracker.getInstance().logEvent("SU_23_29");
                    } else if (age > 29 && age < 40) {
                        AppsFlyerTracker.getInstance().logEvent("SU_30_39");
                    } else if (age > 39) {
                        AppsFlyerTracker.getInstance().logEvent("SU_40");
                    }

                }
            }
        }

        PreferenceStore.getInstance().putBoolean("LOGIN_STATUS", false);
    }

    private void registerStateListeners() {
        ChatStateServiceManager serviceManager = ChatStateServiceManager.getInstance();
        // The getOnePService service gets onePStateListener, and the getTwoPService service gets
        // stateChangeListener.
        serviceManager.getOnePService().registerStateListener(onePStateListener);
        serviceManager.getTwoPService().registerStateListener(stateChangeListener);
    }

    private void requestLaunchNotice() {
        // No launch notice is requested while addFriendShown is true.
        if (addFriendShown) {
            return;
        }

        presenter.refreshLaunchNotice();
    }


    @Override
    public void onHideMeYellowDot() {
        if (mMeYellowDot != null) {
            mMeYellowDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowMeYellowDot() {
        if (mMeYellowDot != null) {
            mMeYellowDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean canStartMatch() {
        // A match can start only after the screen has left state one and while no match is
        // running.
        return !inStateOne && isNotInMatch();
    }

    public void refreshP1OrP2Label() {
        CurrentUser user = presenter.getUser();

        // When pairing is enabled, a blocked pair switches to solo mode and any other pair leaves
        // group mode. When pairing is disabled, the label is hidden and unselected.
        if (PairUtils.isPairEnabled(user)) {
            if (PairUtils.isPairBlocked(user)) {
                enterSoloMode();
            } else {
                leaveGroupMode();
            }
        } else {
            p1OrP2.setVisibility(View.GONE);
            p1OrP2.setSelected(false);
        }
    }

    public boolean isNotInMatch() {
        return !inMatch;
    }

}
