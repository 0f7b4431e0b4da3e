package chat.yee.android.mvp.video.view;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import chat.yee.android.aspect.ClickAspect;
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.data.GuideTask;
import chat.yee.android.dialog.AddTimeGuideDialog;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.DontIngorePeopleDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.ReportDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.dialog.PostFailDialog;
import chat.yee.android.fragment.MatchControlFragment;
import chat.yee.android.fragment.MeFragment;
import chat.yee.android.fragment.MomentFragment;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.fragment.card.CardFragment;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.mvp.twop.dashboard.DashboardFragment;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoCallPresenter;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.fireeffect.FireEffectFragment;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.service.state.chat.PauseStatsHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.github.jinatonic.confetti.ConfettoGenerator;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

import project.android.imageprocessing.FastImageProcessingView;

/**
 * The activity is itself the listener for clicks, toggle changes, editor actions and text changes.
 * It also receives the callbacks of every dialog, fragment and helper interface listed here, so
 * all of them call back into this one instance.
 */
public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener, BackToStateOneDialog.BackToStateOneDialogListener, LaunchNoticeDialog.LaunchNoticeDialogListener, MatchReceiveErrorDialog.MatchReceiveErrorDialogListener,
        MatchRequestErrorDialog.MatchRequestErrorDialogListener, TimeOutDialog.TimeOutDialogListener, UnlockPlanBFragment.UnlockPlanBFragmentListener, BadgeNumberHelper.ChangeListener, PageRestoreHelper.ExtraIntentProvider,
        VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            // A public field, so other classes can reach this exact Runnable instance. It resets
            // match rating with the reason "no_action".
            VideoChatActivity.this.resetMatchRating("no_action", null, true);
        }
    };
    private Runnable resumeCaptureRunnable2 = new Runnable() {
        @Override
        public void run() {
            // captureView may be unset when this runs, and then nothing happens.
            if (VideoChatActivity.this.captureView != null) {
                VideoChatActivity.this.captureView.onResume();
            }
        }
    };
    private Runnable pauseCaptureRunnable2 = new Runnable() {
        @Override
        public void run() {
            // This pauses only when capture has actually started. The resume counterpart checks
            // only for null.
            if (VideoChatActivity.this.captureView != null && VideoChatActivity.this.captureView.isCaptureStarted()) {
                VideoChatActivity.this.captureView.onPause();
            }
        }
    };

    // Fills the sector progress until its duration has passed or the chat stopped, then makes the overlay clickable.
    private class SectorProgressTask implements Runnable {
        private SectorProgressView progressView;
        private long startTime;
        private long endTime;

        /**
         * Progress is reset and the clock starts when the task is built, not when it first runs.
         * Any delay before the first post therefore counts as time already spent.
         */
        public SectorProgressTask(SectorProgressView progressView) {
            this.progressView = progressView;
            // The remote value is a long narrowed to int. The bar measures milliseconds, so a
            // value of 3000 gives a three-second fill.
            int pceOutShowTimeMillis = (int) RemoteConfigManager.getInstance().getPceOutShowTimeMillis();
            progressView.setProgress(0);
            // The maximum and the end time cover the same span. With 3000 ms starting at t,
            // endTime is t + 3000, and a tick 1200 ms in shows 1200 of 3000.
            progressView.setMaxProgress(pceOutShowTimeMillis);
            startTime = System.currentTimeMillis();
            endTime = startTime + pceOutShowTimeMillis;
        }

        @Override
        public void run() {
            // While active, each tick posts this same task again, so the fill moves forward one
            // posted run at a time until the check fails.
            if (isProgressActive()) {
                // Elapsed time stays near the int duration while active, so narrowing it to int
                // keeps it in range.
                progressView.setProgress((int) (System.currentTimeMillis() - startTime));
                VideoChatActivity.this.postProgressTask(this);
            } else {
                // The bar jumps to full whether time ran out or chatStopped cut it short, so it
                // never rests part-filled.
                progressView.setProgress(progressView.getMaxProgress());
                // The overlay becomes clickable only on this final pass and never while the bar is
                // filling.
                VideoChatActivity.this.clickableOverlay.setClickable(true);
            }
        }

        private boolean isProgressActive() {
            // Because the test is <=, a tick landing exactly on endTime still counts as active and
            // one more pass follows. Once chatStopped is set, the next tick ends the fill whatever
            // time is left.
            return !VideoChatActivity.this.chatStopped && System.currentTimeMillis() <= endTime;
        }
    }

    private static final JoinPoint.StaticPart clickPoint = null;
    private static final JoinPoint.StaticPart clickJoinPoint = null;
    private static final JoinPoint.StaticPart aspectJoinPoint = null;
    private static final ClickAspect clickAspect;
    private int screenWidth;
    private int screenHeight;
    private ToggleButton toggleButton;
    private FrameLayout backgroundFrame;
    private DashboardFragment dashboardFragment;
    private UnlockPlanBFragment unlockPlanBFragment;
    private int currentState;
    private TwoPChannelEvent twoPChannelEvent;
    private MatchControlFragment matchControlFragment;
    private MeFragment meFragment;
    private CameraVideoCapturer captureView;
    private PauseStatsHelper pauseStatsHelper;
    private LaunchNoticeDialog launchNoticeDialog;
    private int viewOffset;
    private View clickableOverlay;
    private View reportActionView;
    private boolean chatStopped;
    private SectorProgressTask pceoutProgressTask;
    private FireEffectFragment fireEffectFragment;
    private DontIngorePeopleDialog dontIgnoreDialog;
    private AddTimeGuideDialog addTimeGuideDialog;
    private AddTimeGuideDialog addTimeGuideDialog2;
    private AddTimeGuideDialog addTimeGuideDialogThree;
    private BackToStateOneDialog backToStateOneDialog;
    private boolean addFriendShown;
    private boolean isRetrying;
    private long lastReportMillis;
    private long skipLimitTime;
    private CountDownTimer stateCountDownTimer;
    private boolean isMatchRequestShowedFired;
    private boolean farewellPending;
    private boolean hasPendingReturn;
    private int matchCount;
    private boolean faceDialogShowing;
    private boolean locallyCreated;
    private GeneralConfigs generalConfigs;
    private boolean chatFinishedByReport;
    private GestureDetector gestureDetector;
    private MatchControlDialog matchControlDialog;
    private CardFragment cardFragment;
    private boolean autoSearch;
    private List<GuideTask> matchedProfiles;
    private boolean isBlocked;
    private boolean isComeVideoCall;
    private ConfettoGenerator confettoGenerator;
    private MatchReceiveErrorDialog matchReceiveErrorDialog;
    private MatchRequestErrorDialog matchRequestErrorDialog;
    private TimeOutDialog timeOutDialog;
    /**
     * ButterKnife cannot inject private fields, which is why bound views are package-private while
     * the other fields stay private.
     */
    @BindView(chat.yee.android.R.id.accept)
    LinearLayout accept;
    private FastImageProcessingView fastImageView;
    @BindView(chat.yee.android.R.id.add_time)
    FrameLayout addTime;
    @BindView(chat.yee.android.R.id.addtime_friend_layout)
    LinearLayout addTimeAndFriendLayout;
    private PostFailDialog postFailDialog;
    private ConfettoGenerator confettiGenerator;
    private FrameLayout confettiHost;
    private long elapsedMillis;
    private CountDownTimer chatCountdown;
    private long millisInFuture;
    private ReportDialog reportDialog;
    private CommitDialog commitDialog;
    private CountDownTimer countdownTimerOne;
    private CountDownTimer countdownTimerTwo;
    private CountDownTimer countdownTimerThree;
    private boolean inviteAccepted;
    private String friendStatusMessage;
    private MatchedUsers.MatchedUser matchedUser;
    private List<MatchedUsers.MatchedUser> matchedUserList;
    private MatchedUsers matchedUsers;
    private boolean matchRunning;
    private boolean resumePending;
    private boolean guideShown;
    @BindView(chat.yee.android.R.id.back)
    ImageButton back;
    private VideoChatPresenterImpl presenter;
    private VideoCallPresenter callPresenter;
    @BindView(chat.yee.android.R.id.editText)
    EditText editText;
    @BindView(chat.yee.android.R.id.empty_view)
    RelativeLayout emptyView;
    private LinearLayout leftTabLayout;
    private LinearLayout bottomBannerLayout;
    @BindView(chat.yee.android.R.id.hideSoftBoard)
    View hideSoftView;
    private LinearLayout bottomTabLayout;
    private RelativeLayout eventModeLayout;
    private TextView timerTextView;
    private TextView statusTextView;
    private WaitingMatchView chatTypeView;
    @BindView(chat.yee.android.R.id.lav_add_time_toast)
    LottieAnimationView mAddTimeToastLottie;
    @BindView(chat.yee.android.R.id.ll_time_view)
    LinearLayout mAddTimeView;
    @BindView(chat.yee.android.R.id.btn_back_to_state_one_video_chat_activity)
    ImageButton mBackToStateOne;
    @BindView(chat.yee.android.R.id.rl_bottom_tab)
    RelativeLayout mBottomTabRelativeLayout;
    @BindView(chat.yee.android.R.id.rbt_card_video_chat_activity)
    RadioButton mCardRadioButton;
    @BindView(chat.yee.android.R.id.tv_card_yellow_dot)
    TextView mCardYellowDotView;
    @BindView(chat.yee.android.R.id.tv_error_tips_connect_video_chat_activity)
    TextView mConnectErrorTips;
    @BindView(chat.yee.android.R.id.container)
    RelativeLayout mContainer;
    @BindView(chat.yee.android.R.id.container_)
    RelativeLayout mContainer_;
    @BindView(chat.yee.android.R.id.fl_dashboard_fragment_layout)
    FrameLayout mDashboardView;
    @BindView(chat.yee.android.R.id.ll_discover_title)
    LinearLayout mDiscoverTitleView;
    @BindView(chat.yee.android.R.id.ll_fail_type)
    LinearLayout mFailTypeLinearLayout;
    @BindView(chat.yee.android.R.id.tv_fail_type)
    TextView mFailTypeTextView;
    @BindView(chat.yee.android.R.id.ll_show_match_control_result)
    FrameLayout mGenderSelectorResultAllView;
    @BindView(chat.yee.android.R.id.tv_match_control_gender)
    TextView mGenderSelectorResultView;
    @BindView(chat.yee.android.R.id.ll_global_match_next)
    LinearLayout mGlobalMatchNextView;
    @BindView(chat.yee.android.R.id.ll_global_match_view)
    RelativeLayout mGlobalRemindView;
    @BindView(chat.yee.android.R.id.rbt_home_video_chat_activity)
    RadioButton mHomeRadioButton;
    @BindView(chat.yee.android.R.id.iv_knock_conver_avatar)
    ImageView mKnockCoverView;
    @BindView(chat.yee.android.R.id.tv_match_lgbtq_bg)
    TextView mLGBQMatchBg;
    @BindView(chat.yee.android.R.id.iv_log_video_chat_activity)
    ImageView mLogImageView;
    @BindView(chat.yee.android.R.id.fl_match_control)
    FrameLayout mMatchControlFrameLayout;
    @BindView(chat.yee.android.R.id.ll_match_rating_control)
    LinearLayout mMatchRatingControlView;
    @BindView(chat.yee.android.R.id.tv_pass_match_rating)
    ImageView mMatchRatingPass;
    @BindView(chat.yee.android.R.id.rl_match_rating)
    RelativeLayout mMatchRatingRelativeLayout;
    @BindView(chat.yee.android.R.id.cv_avatar_match_rating_twoP)
    CircleImageView mMatchRatingTwoPUserAvatar;
    @BindView(chat.yee.android.R.id.cv_avatar_match_rating)
    CircleImageView mMatchRatingUserAvatar;
    @BindView(chat.yee.android.R.id.tv_match_rating_user_name)
    TextView mMatchRatingUserName;
    @BindView(chat.yee.android.R.id.tv_yes_match_rating)
    ImageView mMatchRatingYes;
    @BindView(chat.yee.android.R.id.rbt_me_video_chat_activity)
    RadioButton mMeRadioButton;
    @BindView(chat.yee.android.R.id.tv_me_yellow_dot)
    TextView mMeYellowDot;
    @BindView(chat.yee.android.R.id.tv_message_yellow_dot)
    TextView mMessageYellowDot;
    @BindView(chat.yee.android.R.id.rbt_msg_video_chat_activity)
    RadioButton mMsgRadioButton;
    @BindView(chat.yee.android.R.id.ll_new_match_control_title)
    LinearLayout mNewMatchControlTitleView;
    @BindView(chat.yee.android.R.id.tv_new_match_control_yellow_dot)
    TextView mNewMatchControlYellowDotView;
    @BindView(chat.yee.android.R.id.add_time_text)
    TextView mOnePTimeView;
    @BindView(chat.yee.android.R.id.sound)
    TextView mOpenSoundView;
    @BindView(chat.yee.android.R.id.rl_rvc_lottie)
    RelativeLayout mRVCLottieView;
    @BindView(chat.yee.android.R.id.radio_group_video_chat_activity)
    RadioGroup mRadioGroup;
    @BindView(chat.yee.android.R.id.recent_match_view)
    View mRecentMatchView;
    @BindView(chat.yee.android.R.id.root_container)
    RelativeLayout mRootContainer;
    @BindView(chat.yee.android.R.id.tv_rvc_count)
    TextView mRvcCountView;
    @BindView(chat.yee.android.R.id.lav_rvc)
    LottieAnimationView mRvcLottieView;
    @BindView(chat.yee.android.R.id.iv_state_one_add_friend)
    ImageView mStateOneAddFriendImageView;
    @BindView(chat.yee.android.R.id.rl_state_one_add_friend)
    LinearLayout mStateOneAddFriendRelativeLayout;
    @BindView(chat.yee.android.R.id.friend)
    TextView mStateOneAddFriendTextView;
    @BindView(chat.yee.android.R.id.ll_state_one_bg_video_chat_activity)
    LinearLayout mStateOneBackground;
    @BindView(chat.yee.android.R.id.ll_discover_state_one_daily_banana)
    CardView mStateOneDailyBananaCardView;
    @BindView(chat.yee.android.R.id.tv_add_banana_count_state_one)
    TextView mStateOneDailyBananaCount;
    @BindView(chat.yee.android.R.id.tv_state_one_bg_video_chat_activity)
    TextView mStateOneVideoBackground;
    @BindView(chat.yee.android.R.id.ll_discover_state_two_daily_banana)
    CardView mStateTwoDailyBananCardView;
    @BindView(chat.yee.android.R.id.tv_add_banana_count_state_two)
    TextView mStateTwoDailyBananaCount;
    @BindView(chat.yee.android.R.id.tv_title_daily_banana)
    TextView mStateTwoDailyBananaTitleView;
    @BindView(chat.yee.android.R.id.ll_discover_state_two_lgbtq)
    CardView mStateTwoLGBTQCardView;
    @BindView(chat.yee.android.R.id.ltv_state_two_monkey_famous_view)
    LottieAnimationView mStateTwoMonkeyFamousLottie;
    @BindView(chat.yee.android.R.id.ll_swipe_and_knock)
    LinearLayout mSwipeAndKnockAllView;
    @BindView(chat.yee.android.R.id.tv_line_video_chat_activity)
    TextView mTabLine;
    @BindView(chat.yee.android.R.id.tv_tap_to_start)
    LinearLayout mTapToStartChatTextView;
    @BindView(chat.yee.android.R.id.iv_text_chat_friend)
    ImageView mTextChatFriendImageView;
    @BindView(chat.yee.android.R.id.ll_text_chat_friend)
    LinearLayout mTextChatFriendLinearLayout;
    @BindView(chat.yee.android.R.id.rl_text_mode_add_friend_or_insgram)
    RelativeLayout mTextChatFriendOrInsgramRelativeLayout;
    @BindView(chat.yee.android.R.id.iv_text_chat_next)
    ImageView mTextChatNextImageView;
    @BindView(chat.yee.android.R.id.ll_text_mode_next)
    LinearLayout mTextChatNextLinearLayout;
    @BindView(chat.yee.android.R.id.ll_text_mode_pec_out)
    LinearLayout mTextChatPecOutLinearLayout;
    @BindView(chat.yee.android.R.id.iv_text_mode_pec_out)
    ImageView mTextChatPecoutImageView;
    @BindView(chat.yee.android.R.id.rl_text_pce_out_or_next)
    RelativeLayout mTextChatPecoutOrNext;
    @BindView(chat.yee.android.R.id.iv_text_chat_sound)
    ImageView mTextChatSoundImageView;
    @BindView(chat.yee.android.R.id.ll_text_chat_sound)
    LinearLayout mTextChatSoundLinearLayout;
    @BindView(chat.yee.android.R.id.rl_text_chat_sound)
    RelativeLayout mTextChatSoundRelativeLayout;
    @BindView(chat.yee.android.R.id.tv_tree_story_bg_video_chat_activity)
    TextView mTreeStoryBackground;
    @BindView(chat.yee.android.R.id.tv_tree_yellow_dot)
    TextView mTreeYellowDot;
    @BindView(chat.yee.android.R.id.add_time_twop)
    FrameLayout mTwoPAddTimeAllView;
    @BindView(chat.yee.android.R.id.lav_add_time_twop_toast)
    LottieAnimationView mTwoPAddTimeToastLottie;
    @BindView(chat.yee.android.R.id.ll_time_twop_view)
    LinearLayout mTwoPAddTimeView;
    @BindView(chat.yee.android.R.id.ll_twop_mode_video_chat_activity)
    LinearLayout mTwoPModeView;
    @BindView(chat.yee.android.R.id.add_time_twop_text)
    TextView mTwoPTimeView;
    @BindView(chat.yee.android.R.id.iv_twop_top_cover_video_chat_activity)
    ImageView mTwoPTopCoverImageView;
    @BindView(chat.yee.android.R.id.video_view_container)
    RelativeLayout mVideoContainer;
    @BindView(chat.yee.android.R.id.video_layout)
    RelativeLayout mVideoLayout;
    @BindView(chat.yee.android.R.id.video1)
    FrameLayout mVideoView1;
    @BindView(chat.yee.android.R.id.video2)
    FrameLayout mVideoView2;
    @BindView(chat.yee.android.R.id.video3)
    FrameLayout mVideoView3;
    @BindView(chat.yee.android.R.id.video4)
    FrameLayout mVideoView4;
    @BindView(chat.yee.android.R.id.vs_group)
    View mVsGroup;
    @BindView(chat.yee.android.R.id.message_layout)
    RelativeLayout messageLayout;
    @BindView(chat.yee.android.R.id.rbt_moment_video_chat_activity)
    RadioButton momentTab;
    private ImageView coverImageView;
    @BindView(chat.yee.android.R.id.next)
    LinearLayout next;
    @BindView(chat.yee.android.R.id.next_accept_layout)
    RelativeLayout nextAcceptLayout;
    @BindView(chat.yee.android.R.id.next_event_mode)
    LinearLayout nextEventMode;
    private ImageView avatarImage;
    @BindView(chat.yee.android.R.id.p1_p2)
    TextView p1OrP2;
    @BindView(chat.yee.android.R.id.pec_out)
    LinearLayout pecOut;
    private int confettiPadding;
    private List<Bitmap> confettiBitmaps;
    @BindView(chat.yee.android.R.id.recyclerView)
    RecyclerView recyclerView;
    private VideoChatHelper chatViewHelper;
    @BindView(chat.yee.android.R.id.skip)
    TextView skip;
    @BindView(chat.yee.android.R.id.status_skip)
    TextView skipView;
    private MsgFragment msgFragment;
    @BindView(chat.yee.android.R.id.text_chat_button_layout)
    RelativeLayout textChatButtonLayout;
    @BindView(chat.yee.android.R.id.text_chat_friend)
    TextView textChatFriend;
    @BindView(chat.yee.android.R.id.text_chat_next)
    TextView textChatNext;
    @BindView(chat.yee.android.R.id.text_chat_pce_out)
    TextView textChatPecOut;
    private ViewAnimator animationHelper;
    private MomentFragment momentFragment;
    private LongTimedEvent longTimedEvent;
    private VideoChatMessageAdapter messageAdapter;
    private CountDownTimer countDownTimer;
    /**
     * This is a raw ArrayList, so the compiler does not check what element type it holds.
     */
    private ArrayList confettiViews = new ArrayList<>();
    private long lastMatchId = -1L;
    /**
     * Holds three containers. Entries stay null until assigned.
     */
    private ViewGroup[] videoContainers = new ViewGroup[3];
    /**
     * Starts true on each new instance of the activity.
     */
    private boolean firstStart = true;
    private boolean isActivityPaused = false;
    private boolean faceScanPassed = false;
    /**
     * The home tab is the selected tab until another is chosen.
     */
    private int selectedTabId = chat.yee.android.R.id.rbt_home_video_chat_activity;
    /**
     * Taken when the instance is constructed, before any lifecycle callback runs.
     */
    private long startTimeMillis = System.currentTimeMillis();
    private ReportDialog.ReportListener reportListener = new ReportDialog.ReportListener() {
        @Override
        public void onReport(ReportDialog dialog, String reportText, int reportType, MatchedUsers users) {
            // The report is recorded locally first. The server request is sent only when a
            // presenter exists, and the dialog is dismissed last. A null dialog is simply skipped.
            VideoChatActivity.this.onUserReported(reportType, users);
            if (VideoChatActivity.this.presenter != null) {
                VideoChatActivity.this.presenter.requestChatReport(reportType, reportText);
            }
            if (dialog != null) {
                dialog.dismissDialog();
            }
        }
    };
    private BaseFragmentDialog.OnDismissListener reportDismissListener = new BaseFragmentDialog.OnDismissListener() {
        @Override
        public void onDismiss(BaseFragmentDialog dialog) {
            // The close hooks run while reportDialog still holds the dialog. The field is cleared
            // only after both have returned.
            VideoChatActivity.this.onReportDialogClosed();
            VideoChatActivity.this.presenter.onReportDismissed();
            VideoChatActivity.this.reportDialog = null;
        }
    };
    private Runnable resumeCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            // Hands off to resumeCapture(). Unlike resumeCaptureRunnable2, it does not touch
            // captureView directly here.
            VideoChatActivity.this.resumeCapture();
        }
    };
    private Runnable pauseCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            // Hands off to pauseCapture(). Unlike pauseCaptureRunnable2, it makes no started check
            // here.
            VideoChatActivity.this.pauseCapture();
        }
    };
}
