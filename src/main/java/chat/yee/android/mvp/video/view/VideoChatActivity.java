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

import chat.yee.android.mvp.widget.annotation.ClickAspect;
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
import android.view.animation.Interpolator;
import chat.yee.android.R;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import java.util.Random;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.state.chat.IChatStateService;
import chat.yee.android.util.PairUtils;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.CancelAwareAnimatorListener;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.tracking.FacebookTracker;
import com.blankj.utilcode.util.LogUtils;
import java.util.HashMap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.media.AudioManager;
import android.os.Bundle;
import butterknife.ButterKnife;
import butterknife.OnClick;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.helper.MatchTimeHelper;
import chat.yee.android.helper.ScreenshotFaceVerifier;
import chat.yee.android.mvp.exception.MvpMessageException;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.mvp.widget.annotation.SingleClickChecker;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.util.NotificationHelper;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.SwipeVerifyCounter;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TokenHandler;
import chat.yee.android.util.tracking.AppsFlyerTracker;
import com.gyf.immersionbar.ImmersionBar;
import java.lang.reflect.Method;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.event.VideoCallCancelEvent;
import chat.yee.android.base.ICallback;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
import chat.yee.android.dialog.RYCScanFaceDialog;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.stats.FaceGuideStats;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.event.VideoCallEvent;
import chat.yee.android.util.ImageCardTracker;
import chat.yee.android.util.SoftKeyBoardListener;
import chat.yee.android.util.ViewUtils;
import org.greenrobot.eventbus.EventBus;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewStub;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.stats.MatchStats;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import chat.yee.android.FeatureFlags;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.db.LogData;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.resource.LaunchNoticeResponse;
import chat.yee.android.mvp.widget.UploadVideoSuccessToast;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.cache.LogCache;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import android.animation.ValueAnimator;
import chat.yee.android.service.state.chat.ChatStateMachine;
import java.util.concurrent.TimeUnit;
import android.text.Html;
import android.view.Gravity;
import chat.yee.android.mvp.info.TwoPMatchInfo;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import chat.yee.android.activity.LogActivity;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.tracking.AmplitudeTracker;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import chat.yee.android.mvp.video.fireeffect.GiftParticleEffectView;
import chat.yee.android.stats.PairStats;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.ToastUtils2;
import java.io.File;
import chat.yee.android.mvp.widget.TopLeftFollowToast;
import chat.yee.android.mvp.widget.TopMiddleFollowToast;
import chat.yee.android.mvp.widget.TopRightFollowToast;
import android.os.Handler;
import chat.yee.android.dialog.RatingDialog;
import chat.yee.android.stats.UiEventStats;
import chat.yee.android.util.tracking.StoryListTracker;
import chat.yee.android.base.AppManager;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.response.AppUpdateConfigResponse;
import chat.yee.android.dialog.EditProfileGuideClaimDialog;
import chat.yee.android.dialog.NeedAvatarDialog;
import chat.yee.android.event.UploadShotVideoFailedEvent;
import chat.yee.android.event.UploadStoryResultEvent;
import android.text.Editable;
import chat.yee.android.data.HomePage;
import chat.yee.android.data.story.StoryWrapper;
import chat.yee.android.event.KnockConvoEvent;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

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
    private Runnable resumeCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            // captureView may be unset when this runs, and then nothing happens.
            if (VideoChatActivity.this.captureView != null) {
                VideoChatActivity.this.captureView.onResume();
            }
        }
    };
    private Runnable pauseCaptureRunnable = new Runnable() {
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
    private boolean matchControlShown;
    private boolean dash2pShowTracked;
    private long lastReportMillis;
    private long skipLimitTime;
    private CountDownTimer stateCountDownTimer;
    private boolean isMatchRequestShowedFired;
    private boolean farewellPending;
    private boolean launchNoticeShowing;
    private int matchCount;
    private boolean faceDialogShowing;
    private boolean locallyCreated;
    private GeneralConfigs generalConfigs;
    private boolean chatFinishedByReport;
    private GestureDetector gestureDetector;
    private MatchControlDialog matchControlDialog;
    private CardFragment cardFragment;
    private boolean autoSearch;
    private List<GuideTask> pendingGuideTasks;
    private boolean addTimeSucceeded;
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
    private boolean containerHideRunning;
    private MomentFragment momentFragment;
    private LongTimedEvent longTimedEvent;
    private VideoChatMessageAdapter messageAdapter;
    private CountDownTimer countDownTimer;
    /**
     * This is a raw ArrayList, so the compiler does not check what element type it holds.
     */
    private ArrayList confettiViews = new ArrayList<>();
    private long lastBackPressMillis = -1L;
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
            VideoChatActivity.this.handleReportResult(reportType, users);
            if (VideoChatActivity.this.presenter != null) {
                VideoChatActivity.this.presenter.requestChatReport(reportType, reportText);
            }
            if (dialog != null) {
                dialog.dismissSafely();
            }
        }
    };
    private BaseFragmentDialog.OnDismissListener reportDismissListener = new BaseFragmentDialog.OnDismissListener() {
        @Override
        public void onDismiss(BaseFragmentDialog dialog) {
            // The close hooks run while reportDialog still holds the dialog. The field is cleared
            // only after both have returned.
            VideoChatActivity.this.hideReportFloating();
            VideoChatActivity.this.presenter.clearMatchPaused();
            VideoChatActivity.this.reportDialog = null;
        }
    };
    private static final LogHelper logger;
    private int dontIgnoreStep;
    private Runnable confettiRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.playClockSound();

            // The generator is built once and then reused. confettiBitmaps must not be empty,
            // because Random.nextInt(0) throws IllegalArgumentException.
            if (confettiGenerator == null) {
                confettiGenerator = new ConfettoGenerator() {
                    @Override
                    public Confetto generateConfetto(Random random) {
                        Bitmap bitmap = confettiBitmaps.get(random.nextInt(confettiBitmaps.size()));
                        return new BitmapConfetto(bitmap);
                    }
                };
            }

            // 2P的话，不是在中间，需要重新找位置。
            if (isTwoPAddTimeShowing()) {
                // Posting defers reading the view bounds until after the work already queued on
                // the UI thread, such as pending layout.
                confettiHost.post(new Runnable() {
                    @Override
                    public void run() {
                        // The source is a horizontal line along the top edge of the two-person
                        // add-time view, inset by confettiPadding on each side.
                        ConfettiSource confettiSource = new ConfettiSource(mTwoPAddTimeAllView.getLeft() + confettiPadding, mTwoPAddTimeAllView.getTop(),
                                mTwoPAddTimeAllView.getRight() - confettiPadding, mTwoPAddTimeAllView.getTop());

                        new ConfettiManager(VideoChatActivity.this, confettiGenerator, confettiSource, mVideoLayout).setInitialRotation(-DimensionUtils.dpToPxInt(240.0F), -DimensionUtils
                                .dpToPxInt(200.0F)).setVelocityY(180.0F, 90.0F).setTTL(1500L).enableFadeOut(new Interpolator() {
                            @Override
                            public float getInterpolation(float v) {
                                // This reverses the input, so it goes from 1 at the start to 0 at
                                // the end.
                                return 1f - v;
                            }
                        }).setNumInitialCount(20).setEmissionDuration(0L).animate();
                    }
                });
            } else {
                confettiHost.post(new Runnable() {
                    @Override
                    public void run() {
                        // The horizontal span comes from addTime, but the vertical position is the
                        // top of addTimeAndFriendLayout.
                        ConfettiSource confettiSource = new ConfettiSource(addTime.getLeft() + confettiPadding, addTimeAndFriendLayout.getTop(),
                                addTime.getRight() - confettiPadding, addTimeAndFriendLayout.getTop());

                        new ConfettiManager(VideoChatActivity.this, confettiGenerator, confettiSource, mVideoLayout).setInitialRotation(-DimensionUtils.dpToPxInt(240.0F), -DimensionUtils
                                .dpToPxInt(200.0F)).setVelocityY(180.0F, 90.0F)
                                .setTTL(1500L).enableFadeOut(new Interpolator() {
                            @Override
                            public float getInterpolation(float v) {
                                return 1f - v;
                            }
                        }).setNumInitialCount(20).setEmissionDuration(0L).animate();
                    }
                });
            }
        }
    };
    private Runnable skipTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.debugTag("InviteFriendSuccessRunnable", "matchTwoSuccessTimeOutRunnable");
            ChatStateServiceManager.getInstance().skipByMyself();
            showSkipToast(ResourceUtil.getString(R.string.skipped));
        }
    };
    private Runnable inviteTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.debugTag("InviteFriendSuccessRunnable", "InviteFriendSuccessRunnable");
            showSkipToast(ResourceUtil.getString(R.string.string_time_out));
            showConnectFailure();
        }
    };
    private Runnable matchSuccessTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.debugTag("MatchStateMachine", "matchSuccessTimeOut");

            // Without matched users this timeout does nothing: no skip, no counter change, and no
            // user marked gone.
            if (presenter.getMatchedUsers() == null) {
                return;
            }

            ChatStateServiceManager.getInstance().skipByMyself();
            // The counter is bumped only on this timeout path, after the skip has been requested.
            dontIgnoreStep++;
            presenter.markUserGone();
        }
    };
    private Runnable waitAcceptTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.debugTag("MatchStateMachine", " waitOtherAccept TimeOut");

            MatchedUsers users = presenter.getMatchedUsers();

            if (users == null) {
                return;
            }

            // Skipping is locked before the toast and the skip, and it stays locked on this path.
            presenter.setSkipLocked(true);

            // A premium match always reports no response. Otherwise the message depends on whether
            // the Agora connection came up.
            if (users.isPremiumMatch()) {
                showSkipToast(ResourceUtil.getString(R.string.string_no_response));
            } else {
                if (presenter.isAgoraConnected()) {
                    showSkipToast(ResourceUtil.getString(R.string.string_no_response));
                } else {
                    showSkipToast(ResourceUtil.getString(R.string.string_connect_failed));
                }
            }

            ChatStateServiceManager.getInstance().skipByMyself();
        }
    };
    private Runnable connectTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.debugTag("MatchStateMachine", "connectTimeOut");

            // The match is reported as started even though the connection timed out.
            presenter.reportMatchStarted();

            // The pceout command goes out only in two-person mode, before the state manager is
            // told the connection failed.
            if (ChatStateServiceManager.getInstance().isTwoPMode()) {
                presenter.sendPceoutCommand("pceout");
            }

            ChatStateServiceManager.getInstance().connectFail();

            showSkipToast(ResourceUtil.getString(R.string.string_time_out));
        }
    };
    /**
     * Starts true. When true, entering matching resets the chat state instead of showing the
     * waiting UI.
     */
    private boolean inStateOne = true;
    private int statusBarHeight;
    private boolean isMatchRunning;
    private boolean friendStatusUpdated;
    private TwoPChannelEvent chatInfo;
    private boolean friendAdded;
    private boolean addTimeEnabled;
    private boolean addTimeShown;
    /**
     * Posted on the presenter handler and removed in onConnectedExit.
     */
    private Runnable showNextButtonRunnable = new Runnable() {
        @Override
        public void run() {
            showNextButtonState();
        }
    };
    private Runnable showPecOutButtonRunnable = new Runnable() {
        @Override
        public void run() {
            showPecOutButtonState();
        }
    };
    /**
     * Drives this screen from the chat state service. Each state's enter callback shows its views
     * and posts its timeout on the presenter handler, and the matching exit or next state removes
     * them.
     */
    private IChatStateService.OnStateChangeListener onePStateListener = new IChatStateService.PairStateAdapter() {

        // Black strip added above the two-P tiles in layoutOneConnected. It must be removed
        // whenever that layout is torn down.
        View backgroundView;

        @Override
        public void onIdleEnter() {
            if (chatTypeView != null) {
                chatTypeView.setVisibility(View.GONE);
            }
            if (nextAcceptLayout != null) {
                nextAcceptLayout.setVisibility(View.GONE);
            }

            if (mLGBQMatchBg != null) {
                mLGBQMatchBg.setVisibility(View.GONE);
            }

            if (mTwoPModeView != null) {
                mTwoPModeView.setVisibility(View.GONE);
            }

            // While the match control panel is open, the notice layout is kept instead of removed.
            if (!matchControlShown) {
                removeNoticeLayout(true);
            }
        }


        @Override
        public void onMatchingEnter() {

            logger.debug("MatchRating  onePStateListener onMatchingEnter()");
            // Matching UI is built only when this returns true; on false the whole entry is
            // skipped.
            if (!pauseMatchIfStatsPaused()) {
                return;
            }
            // In state one, entering matching resets the chat state service instead of showing the
            // waiting UI.
            if (inStateOne) {
                ChatStateServiceManager.getInstance().reset();
            } else {
                showDontIgnoreDialog();

                final CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();

                // Without a current user none of the state-two views can be set up. The case is
                // tracked, the session is signed out with "database_error", and the method returns
                // before touching any view.
                if (user == null) {

                    HashMap<String, String> tmpMap = new HashMap<>();
                    tmpMap.put("userId", String.valueOf(CurrentUserManager.getInstance().getUserId()));
                    tmpMap.put("activityFinishing", String.valueOf(isFinishing()));
                    FacebookTracker.getInstance().logEventWithMap("MatchButNullUser", tmpMap);

                    ActivityNavigator.signOut(VideoChatActivity.this, "database_error", null);
                    return;
                }

                if (friendStatusUpdated) {
                    showStateTwoDailyBanana();
                }

                // The P1/P2 label shows only when pairing is enabled for this user.
                p1OrP2.setVisibility(PairUtils.isPairEnabled(user) ? View.VISIBLE : View.GONE);
                statusTextView.setVisibility(View.GONE);
                logger.debug("showRemoveTagLottieAnimation() onMatchingEnter()");
                handleStateTwoEntry(false);
                nextAcceptLayout.setVisibility(View.GONE);
                mTwoPModeView.setVisibility(View.GONE);
                mLGBQMatchBg.setVisibility(View.GONE);
                mGlobalMatchNextView.setVisibility(View.GONE);
                mGlobalRemindView.setVisibility(View.GONE);
                addTimeEnabled = false;
                hideStateTwoLottie();
                if (mBackToStateOne != null) {
                    mBackToStateOne.setVisibility(View.VISIBLE);
                }
                if (mRecentMatchView != null) {
                    mRecentMatchView.setVisibility(View.VISIBLE);
                }
                addTimeShown = false;
                back.setVisibility(View.GONE);
                textChatButtonLayout.setVisibility(View.GONE);
                // Removes the status-bar strip left by a previous two-P connection.
                if (backgroundView != null) {
                    mVideoLayout.removeView(backgroundView);
                }
                hideTextChatPecOutButtons();
                hideTextChatFriendLayouts();
                hideTextChatNextButtons();
                hideTextChatFriendOrInsgram();
                mTextChatSoundRelativeLayout.setVisibility(View.GONE);

                updateSoundButton(true);
                updateTextChatFriend(true);
                updatePecOutButton(true);
                updateNextButton(true);
                updateAddFriendState(true);
                if (chatTypeView != null) {
                    // A reused chatTypeView gets fresh full-size centred params, since earlier
                    // states may have changed its layout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    chatTypeView.setLayoutParams(params);
                    showChatTypeView();
                    chatTypeView.setChatTypeVisibility(View.INVISIBLE);
                    chatTypeView.setMatchInfo(null, 0, null, false, 0);

                    // A view can have only one parent, and addView on an attached child throws. A
                    // reused chatTypeView is therefore added only when it is detached.
                    if (chatTypeView != null && chatTypeView.getParent() == null) {
                        mContainer_.addView(chatTypeView);
                    }
                } else {
                    chatTypeView = new WaitingMatchView(VideoChatActivity.this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    chatTypeView.setLayoutParams(params);
                    mContainer_.addView(chatTypeView);
                }
                updateEventModeVisibility(false);
                showMatchControlTips();
                logger.debug("MatchRating  isOnePReported : " + chatFinishedByReport + "  isOnePAddFriendSuccess : " + friendAdded + "  isOnePAddTimeSuccess : " + addTimeSucceeded);
                showMatchRating(matchedUser, matchedUserList);
            }
        }

        @Override
        public void onMatchingExit() {
            // Tips and match control stay on screen while the match control panel is open.
            if (!matchControlShown) {
                hideMatchControlTips();
                hideMatchControlFragment();
            }
        }

        @Override
        public void onMatchingPauseEnter() {

            if (chatTypeView != null) {
                chatTypeView.setVisibility(View.GONE);
            }
            if (nextAcceptLayout != null) {
                nextAcceptLayout.setVisibility(View.GONE);
            }

            if (mLGBQMatchBg != null) {
                mLGBQMatchBg.setVisibility(View.GONE);
            }

            if (mTwoPModeView != null) {
                mTwoPModeView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onMatchingPauseExit() {

        }

        @Override
        public void onMatchReceivedEnter() {
            MatchedUsers matchedUsers = presenter.getMatchedUsers();

            // With no matched users, nothing is shown and no accept timeout is posted.
            if (matchedUsers == null) {
                return;
            }

            // Passes false, whereas noActionRunnable passes true for the same "no_action" reset.
            resetMatchRating("no_action", null, false);
            if (isStateOne()) {
                // state 1
                nextAcceptLayout.setVisibility(View.VISIBLE);
                // Requires getUsers() to hold at least one entry. The LGBTQ background shows only
                // for a non-null user with isLgbtqVisible.
                MatchedUsers.MatchedUser mMatchedUser = matchedUsers.getUsers().get(0);
                mLGBQMatchBg.setVisibility(mMatchedUser == null || !mMatchedUser.isBothLgbtq() ? View.GONE : View.VISIBLE);
                mTwoPModeView.setVisibility(View.GONE);
                mRecentMatchView.setVisibility(View.GONE);
                mStateTwoMonkeyFamousLottie.setVisibility(View.GONE);
                mBackToStateOne.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                p1OrP2.setVisibility(View.GONE);
                skipView.setVisibility(View.GONE);
                updateAcceptButton(true);
                showChatTypeView();
                if (eventModeLayout != null) {
                    eventModeLayout.setVisibility(View.GONE);
                }

                if (leftTabLayout != null) {
                    leftTabLayout.setVisibility(View.GONE);
                }
            } else if (isStateTwo()) {
                // state 2
                if (chatTypeView != null) {
                    chatTypeView.setChatTypeVisibility(View.INVISIBLE);
                    chatTypeView.setVisibility(View.GONE);
                }

                back.setVisibility(View.GONE);
                p1OrP2.setVisibility(View.GONE);
                nextAcceptLayout.setVisibility(View.VISIBLE);
                mRecentMatchView.setVisibility(View.GONE);
                mStateTwoMonkeyFamousLottie.setVisibility(View.GONE);
                mBackToStateOne.setVisibility(View.GONE);
                mTwoPModeView.setVisibility(View.VISIBLE);
                updateAcceptButton(true);
                if (eventModeLayout != null) {
                    eventModeLayout.setVisibility(View.GONE);
                }

                if (leftTabLayout != null) {
                    leftTabLayout.setVisibility(View.GONE);
                }
                addNoticeLayout(null);
            }
            // Posted for both state one and state two. It is removed on accepting
            // (onAcceptByMyselfEnter), on connecting and on leaving the received state, so it
            // fires only if the match sits unanswered for the configured accept time.
            presenter.getHandler().postDelayed(matchSuccessTimeOutRunnable, RemoteConfigManager.getInstance().getMatchAcceptMillis());
        }

        @Override
        public void onMatchReceivedExit() {
            LogUtils.d("VideoChatActivity  onePStateListener   //整个Receive 结束  onMatchReceivedExit()");
            // All three timeouts are cleared together so none of them can fire after the received
            // phase is over, whichever path left it.
            presenter.getHandler().removeCallbacks(waitAcceptTimeOutRunnable);
            presenter.getHandler().removeCallbacks(matchSuccessTimeOutRunnable);
            presenter.getHandler().removeCallbacks(connectTimeOutRunnable);

            setPhotoIcon(null, false, false, false, -1, false);

            clearStatusText();
            removeNoticeLayout(false);
        }

        @Override
        public void onAcceptByMyselfEnter() {
            presenter.getHandler().removeCallbacks(matchSuccessTimeOutRunnable);
            nextAcceptLayout.setVisibility(View.GONE);
            mTwoPModeView.setVisibility(View.GONE);
            // statusTextView is detached first so it can be re-added with bottom-centred params
            // 40dp above the bottom edge. Adding it while it still has a parent would throw.
            if (statusTextView.getParent() != null) {
                mContainer_.removeView(statusTextView);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.container_);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.container_);
            params.bottomMargin = DimensionUtils.dpToPxInt(40.0F);
            statusTextView.setLayoutParams(params);
            setStatusText(ResourceUtil.getString(R.string.waiting));
            mContainer_.addView(statusTextView);
            // Removed when connecting starts or when the received state exits, so it fires only if
            // the other side never accepts in time.
            presenter.getHandler().postDelayed(waitAcceptTimeOutRunnable, RemoteConfigManager.getInstance().getMatchWaitingMillis());
        }

        @Override
        public void onAcceptByMyselfExit() {
        }

        @Override
        public void onAcceptByOtherEnter() {
            LogUtils.d("VideoChatActivity  onePStateListener    onAcceptByOtherEnter()");
        }

        @Override
        public void onAcceptByOtherExit() {
            LogUtils.d("VideoChatActivity  onePStateListeonePStateListenerner    onAcceptByOtherExit()");
        }

        @Override
        public void onConnectingEnter() {
            presenter.getHandler().removeCallbacks(waitAcceptTimeOutRunnable);
            presenter.getHandler().removeCallbacks(matchSuccessTimeOutRunnable);
            // Cleared in onConnectedEnter and onMatchReceivedExit. It fires only if the room does
            // not connect within the configured maximum.
            presenter.getHandler().postDelayed(connectTimeOutRunnable, RemoteConfigManager.getInstance().getRoomMaxConnectTimeMillis());
            LogUtils.d("VideoChatActivity  onePStateListener    //双方点击Accept  开始链接  区分前置和后置   onConnectingEnter()");
            nextAcceptLayout.setVisibility(View.GONE);
            mTwoPModeView.setVisibility(View.GONE);
            // The status text may still be attached from onAcceptByMyselfEnter. It is added only
            // when detached, and only its text changes otherwise.
            if (statusTextView.getParent() == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.container_);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.container_);
                params.bottomMargin = DimensionUtils.dpToPxInt(40.0F);
                statusTextView.setLayoutParams(params);
                mContainer_.addView(statusTextView);
            }
            setStatusText(ResourceUtil.getString(R.string.connecting___));
        }

        @Override
        public void onConnectingExit() {
            LogUtils.d("VideoChatActivity  onePStateListener    //销毁Connecting  onConnectingExit()");
            setStatusText("");
        }

        @Override
        public void onConnectedEnter() {

            LogUtils.d("VideoChatActivity onePStateListener  onConnectedEnter()");
            if (mLGBQMatchBg != null) {
                mLGBQMatchBg.setVisibility(View.GONE);
            }

            presenter.getHandler().removeCallbacks(connectTimeOutRunnable);

            // If the hide is cancelled, for example by the show in onConnectedExit, mContainer is
            // left visible rather than forced to GONE.
            animationHelper.hideWithScale(mContainer, new CancelAwareAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (isCancelled()) {
                        return;
                    }

                    mContainer.setVisibility(View.GONE);
                }
            });

            // Type 1 lays out one remote peer, type 2 lays out the four-tile grid. Any other type
            // skips layout and still updates friend status.
            int type = presenter.getMatchType();

            if (type == 1) {
                layoutOneConnected();

                MatchedUsers mMatchedUsers = presenter.getMatchedUsers();
                // Assigned before the null check, so a null result also clears the previous match.
                // The early returns below skip setUpFriendsStatus.
                matchedUsers = mMatchedUsers;
                if (mMatchedUsers == null) {
                    return;
                }
                List<MatchedUsers.MatchedUser> matchedUserList = mMatchedUsers.getUsers();

                if (matchedUserList == null || matchedUserList.isEmpty()) {
                    return;
                }
                MatchedUsers.MatchedUser mMatchedUser = matchedUserList.get(0);

                if (mMatchedUser == null) {
                    return;
                }
                matchedUser = mMatchedUser;
            } else if (type == 2) {
                layoutTwoConnected();

                // This local shadows the matchedUsers field, so type 2 updates only
                // matchedUserList.
                MatchedUsers matchedUsers = presenter.getMatchedUsers();
                if (matchedUsers != null) {
                    matchedUserList = matchedUsers.getUsers();
                }
            }
            setUpFriendsStatus();

        }

        private void layoutOneConnected() {

            LogUtils.d("VideoChatActivity onePStateListener  onMatchedOneConnected()");
            // This local shadows the statusBarHeight field.
            int statusBarHeight = DimensionUtils.getStatusBarHeight(VideoChatActivity.this);

            mVideoView1.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams localVideoParams;
            RelativeLayout.LayoutParams remoteVideoParams;

            if (presenter.isTextChat()) {
                // Two equal tiles side by side with 64dp left over. At density 3 on a 1080px
                // screen that is (1080 - 192) / 2 = 444px wide, and 202dp = 606px tall.
                int width = (ScreenUtils.getScreenWidth() - DimensionUtils.dpToPxInt(64.0F)) / 2;
                int height = DimensionUtils.dpToPxInt(202.0F);

                localVideoParams = new RelativeLayout.LayoutParams(width, height);
                localVideoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                localVideoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Both tiles start below the status bar. The black backgroundView, exactly
                // statusBarHeight tall, fills the strip above them.
                localVideoParams.topMargin = statusBarHeight;

                remoteVideoParams = new RelativeLayout.LayoutParams(width, height);
                remoteVideoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                remoteVideoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                remoteVideoParams.topMargin = statusBarHeight;

                // A new view replaces the reference on each call. Only the most recent one is
                // removed in onMatchingEnter and onConnectedExit.
                backgroundView = new View(VideoChatActivity.this);
                backgroundView.setBackgroundResource(R.color.black);
                RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                backgroundView.setLayoutParams(bgParams);

                mVideoLayout.addView(backgroundView);

                textChatButtonLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                updateSoundButton(true);
                mTextChatSoundRelativeLayout.setVisibility(View.VISIBLE);
            } else {

                // Local preview is a 96x170dp inset, 16dp from the left and 8dp below the status
                // bar. The remote video fills the cached screen size.
                int width = DimensionUtils.dpToPxInt(96.0F);
                int height = DimensionUtils.dpToPxInt(170.0F);

                localVideoParams = new RelativeLayout.LayoutParams(width, height);
                localVideoParams.leftMargin = DimensionUtils.dpToPxInt(16.0F);
                localVideoParams.topMargin = DimensionUtils.dpToPxInt(8.0F) + statusBarHeight;

                remoteVideoParams = new RelativeLayout.LayoutParams(VideoChatActivity.this.screenWidth, VideoChatActivity.this.screenHeight);
            }

            mVideoView4.setLayoutParams(localVideoParams);
            mVideoView1.setLayoutParams(remoteVideoParams);

            setReportButtonVisible(true);
        }

        private void layoutTwoConnected() {
            // Uses a plain adapter, so mContainer is set to GONE even when this hide is cancelled.
            // Type 2 also runs the hide already started in onConnectedEnter.
            animationHelper.hideWithScale(mContainer, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mContainer.setVisibility(View.GONE);
                }
            });

            RelativeLayout.LayoutParams localVideoParams;
            RelativeLayout.LayoutParams remoteVideoParams1;
            RelativeLayout.LayoutParams remoteVideoParams2;

            // Grid of two half-width tiles on top and one full-width tile below. On 1080x1920 that
            // gives 540x960, 540x960 and 1080x960; an odd dimension loses one pixel to integer
            // division.
            localVideoParams = new RelativeLayout.LayoutParams(VideoChatActivity.this.screenWidth / 2,
                    VideoChatActivity.this.screenHeight / 2);
            localVideoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            localVideoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mVideoView2.setLayoutParams(localVideoParams);

            remoteVideoParams1 = new RelativeLayout.LayoutParams(VideoChatActivity.this.screenWidth / 2,
                    VideoChatActivity.this.screenHeight / 2);
            remoteVideoParams1.addRule(RelativeLayout.RIGHT_OF, R.id.video2);
            remoteVideoParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.video2);
            mVideoView3.setLayoutParams(remoteVideoParams1);

            remoteVideoParams2 = new RelativeLayout.LayoutParams(VideoChatActivity.this.screenWidth,
                    VideoChatActivity.this.screenHeight / 2);
            remoteVideoParams2.addRule(RelativeLayout.BELOW, R.id.video2);
            mVideoView4.setLayoutParams(remoteVideoParams2);
        }

        @Override
        public void onConnectedExit() {
            // The button runnables toggle the next and pec-out buttons, so they are removed
            // before those views are hidden below.
            presenter.getHandler().removeCallbacks(showPecOutButtonRunnable);
            presenter.getHandler().removeCallbacks(showNextButtonRunnable);
            textChatButtonLayout.setVisibility(View.GONE);
            if (backgroundView != null) {
                mVideoLayout.removeView(backgroundView);
            }
            mContainer.setVisibility(View.VISIBLE);

            animationHelper.showWithScale(mContainer, new CancelAwareAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // onAnimationEnd also runs after a cancel and isCancelled() is not checked
                    // here. mVideoView4 is restored to full screen and subscriber 0 is removed
                    // either way.
                    RelativeLayout.LayoutParams remoteVideoParams =
                            new RelativeLayout.LayoutParams(VideoChatActivity.this.screenWidth, VideoChatActivity.this.screenHeight);

                    if (mVideoView4 != null) {
                        mVideoView4.setLayoutParams(remoteVideoParams);
                    }

                    removeSubscriberView(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }
            });
            // Stops the chat countdown so it cannot tick into the next match.
            cancelChatCountDownTimer();


            showRatingDialogIfNeeded();
            removeBottomBanner();
            removeOverlayLayout();
            hideAddTimeViews();
            removeReportContainer();


            setPecOutVisible(false);
            setReportButtonVisible(false);
            addTimeAndFriendLayout.setVisibility(View.GONE);
            pecOut.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            mTextChatFriendOrInsgramRelativeLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            mLGBQMatchBg.setVisibility(View.GONE);
            mGlobalMatchNextView.setVisibility(View.GONE);
            mGlobalRemindView.setVisibility(View.GONE);
            hideTextChatNextButtons();
            hideTextChatPecOutButtons();
            hideTextChatFriendOrInsgram();
            emptyView.setVisibility(View.GONE);
            editText.setText(null);
            updateSoundButton(true);

            mTextChatSoundRelativeLayout.setVisibility(View.GONE);
            addTime.setVisibility(View.GONE);
            mTwoPAddTimeAllView.setVisibility(View.GONE);
            // The flag is cleared here, then enableAddTime(true) runs, so the next chat starts
            // with add time in its initial state.
            addTimeEnabled = false;
            enableAddTime(true);
            if (messageAdapter != null) {
                messageAdapter.clear();
            }

            presenter.setDefaultFilter();
            hideKeyboard(mContainer);
            // Each guide dialog is dismissed if it was created, so none outlives the chat.
            if (addTimeGuideDialog != null) {
                addTimeGuideDialog.dismissSafely();
            }
            if (addTimeGuideDialog2 != null) {
                addTimeGuideDialog2.dismissSafely();
            }
            if (addTimeGuideDialogThree!=null){
                addTimeGuideDialogThree.dismissSafely();
            }
        }

        @Override
        public void onIdleExit() {
        }

    };
    private LongTimedEvent videoCallEvent;
    /**
     * Enter and exit callbacks come in pairs. Each timeout posted on entering a state is removed
     * on leaving it, so a stale runnable cannot fire in a later state.
     */
    private IChatStateService.OnStateChangeListener stateChangeListener = new IChatStateService.OnStateChangeListener() {

        private boolean stateFlag = false;

        @Override
        public void onIdleEnter() {
            logger.debug("mTwoPStateListener onIdleEnter()");
            updateAddFriendState(true);
        }

        @Override
        public void onIdleExit() {
            logger.debug("mTwoPStateListener onIdleExit()");
        }

        @Override
        public void onPairAcceptedEnter() {
            logger.debug("mTwoPStateListener onPairAcceptedEnter()");
            hideUnlockPlanBOnBack();
            hideEventModeSwitch();

            if (chatTypeView != null) {
                chatTypeView.setChatTypeVisibility(View.INVISIBLE);
                chatTypeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPairAcceptedExit() {
            logger.debug("mTwoPStateListener onPairAcceptedExit()");
            // restorePage(2) runs only when the helper restores nothing.
            if (!PageRestoreHelper.getInstance().restorePage(VideoChatActivity.this)) {
                restorePage(2);
            }
        }

        @Override
        public void onPairConnectingEnter() {
            logger.debug("mTwoPStateListener onPairConnectingEnter()");
            // Invite timeout of 10 s. onPairConnectingExit removes it, so it can only fire while
            // still in pair connecting.
            presenter.getHandler().postDelayed(inviteTimeOutRunnable, 10 * 1000);
            showDashboard(false);
        }

        @Override
        public void onPairConnectingExit() {
            logger.debug("mTwoPStateListener onPairConnectingExit()");
            presenter.getHandler().removeCallbacks(inviteTimeOutRunnable);
            hideDashboard();
        }

        @Override
        public void onPairConnectedEnter() {
            logger.debug("mTwoPStateListener onPairConnectedEnter()");

            animationHelper.shrinkWithTranslation(
                    mContainer,
                    new CancelAwareAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // A cancelled shrink neither starts matching nor resets the transform.
                            // Only an animation that runs to its end moves the flow on.
                            if (isCancelled()) return;
                            ChatStateServiceManager.getInstance().startMatch();
                            animationHelper.resetTransform(mContainer);
                        }
                    }
            );


            // video4 takes the bottom-left quarter and video1 the bottom-right, each half the
            // screen in both directions.
            RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight / 2);
            surfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            surfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mVideoView4.setLayoutParams(surfaceViewLayoutParams);

            RelativeLayout.LayoutParams localSurfaceViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight / 2);
            localSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mVideoView1.setLayoutParams(localSurfaceViewLayoutParams);
        }

        @Override
        public void onPairConnectedExit() {
            logger.debug("mTwoPStateListener onPairConnectedExit()");
            resetVideoContainer(mVideoView1);
            hideTwoPTopCover();

            // Gives video4 the full screen again after the quarter layout set on pair connected
            // entry.
            mVideoView4.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
            mContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReconnectingEnter() {
            // Captured on entry and read in onReconnectingExit. It decides whether the exit slides
            // the views in or removes them at once.
            stateFlag = presenter.isPairChannelReady();
            logger.debug("mTwoPStateListener onReconnectingEnter()");

            if (backgroundFrame == null) {
                backgroundFrame = new FrameLayout(VideoChatActivity.this);
                backgroundFrame.setBackground(ResourceUtil.getDrawable(R.drawable.shape_common_green_rectange));
            }

            backgroundFrame.setBackground(ResourceUtil.getDrawable(R.drawable.shape_common_green_rectange));
            RelativeLayout.LayoutParams backgroundFrameParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            backgroundFrame.setLayoutParams(backgroundFrameParams);
            // The frame is kept between reconnects and only added when not already attached.
            if (backgroundFrame.getParent() == null) {
                mContainer_.addView(backgroundFrame);
            }
            // A View can have only one parent. Adding it while it is still attached throws
            // IllegalStateException, so it is detached before being re-added below.
            if (statusTextView != null && statusTextView.getParent() != null) {
                mContainer_.removeView(statusTextView);
            }
            RelativeLayout.LayoutParams statusTextViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            statusTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.container_);
            statusTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.container_);
            statusTextViewParams.bottomMargin = DimensionUtils.dpToPxInt(40);
            statusTextView.setLayoutParams(statusTextViewParams);
            setStatusText(ResourceUtil.getString(R.string.connecting___));
            mContainer_.addView(statusTextView);
        }

        @Override
        public void onReconnectingExit() {
            logger.debug("mTwoPStateListener onReconnectingExit()");
            if (backgroundFrame != null && backgroundFrame.getParent() != null) {
                mContainer_.removeView(backgroundFrame);
            }
            // The square's side is the screen diagonal, so it can cover the whole screen. For
            // example, 1080x1920 gives sqrt(1166400 + 3686400) = sqrt(4852800), about 2202. The
            // squares are int, so each side must stay well under 32768 px to avoid overflow.
            int size = (int) Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth);
            if (coverImageView == null) {
                coverImageView = new ImageView(VideoChatActivity.this);
                coverImageView.setImageResource(R.drawable.shape_green_bg);
            }
            coverImageView.setImageResource(R.drawable.shape_green_bg);
            RelativeLayout.LayoutParams coverImageViewParams = new RelativeLayout.LayoutParams(size, size);
            // A left margin of -size puts the square wholly off the left edge. A top margin of
            // -size/2 centres it on the top edge.
            coverImageViewParams.leftMargin = -size;
            coverImageViewParams.topMargin = -size / 2;
            coverImageView.setLayoutParams(coverImageViewParams);
            if (coverImageView.getParent() == null) {
                mContainer_.addView(coverImageView);
            }
            if (avatarImage == null) {
                avatarImage = new ImageView(VideoChatActivity.this);
                avatarImage.setImageResource(R.drawable.shape_green_bg);
            }
            avatarImage.setImageResource(R.drawable.shape_green_bg);
            RelativeLayout.LayoutParams avatarImageParams = new RelativeLayout.LayoutParams(size, size);
            avatarImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            avatarImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The mirror of the cover: wholly off the right edge, centred on the bottom edge.
            avatarImageParams.rightMargin = -size;
            avatarImageParams.bottomMargin = -size / 2;
            avatarImage.setLayoutParams(avatarImageParams);
            avatarImage.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.VISIBLE);
            if (avatarImage.getParent() == null) {
                mContainer_.addView(avatarImage);
            }
            // Slides only when the pair channel was ready on entering reconnect. Otherwise the
            // views are taken off straight away.
            if (stateFlag && animationHelper != null) {
                animationHelper.slideIn(coverImageView,
                        avatarImage,
                        screenWidth / 6 * 5,
                        (screenWidth + size) / 2,
                        screenHeight / 2,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // AnimatorListenerAdapter also gets onAnimationEnd after a cancel,
                                // so the reconnect views are removed however the slide ends.
                                removeReconnectViews();
                            }
                        });
            } else {
                removeReconnectViews();
            }
        }

        private void removeReconnectViews() {
            if (avatarImage != null && avatarImage.getParent() != null) {
                mContainer_.removeView(avatarImage);
            }
            if (coverImageView != null && coverImageView.getParent() != null) {
                mContainer_.removeView(coverImageView);
            }
            clearStatusText();
        }

        @Override
        public void onMatchingEnter() {
            logger.debug("mTwoPStateListener onMatchingEnter()");
            if (friendStatusUpdated) {
                showStateTwoDailyBanana();
            }
            showTwoPTopCover();
            mContainer.setVisibility(View.VISIBLE);
            mContainer_.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));

            back.setVisibility(View.VISIBLE);

            // Cleared on every entry so each new match starts with add time not shown.
            addTimeShown = false;

            if (chatTypeView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.container_);
                chatTypeView.setLayoutParams(params);
                chatTypeView.setVisibility(View.VISIBLE);
                chatTypeView.setChatTypeVisibility(View.INVISIBLE);
                chatTypeView.setMatchInfo(null, 0, null, false, 0);
                if (chatTypeView != null && chatTypeView.getParent() == null) {
                    mContainer_.addView(chatTypeView);
                }
            } else {
                // First entry only: the view is created and added here. Later entries reuse it and
                // re-add it only when it has been detached.
                chatTypeView = new WaitingMatchView(VideoChatActivity.this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.container_);
                chatTypeView.setLayoutParams(params);
                mContainer_.addView(chatTypeView);
            }
            // Uses the user or list stored by the last onConnectedEnter, which may still be null
            // on the first match.
            showMatchRating(matchedUser, matchedUserList);
        }

        @Override
        public void onMatchingExit() {
            logger.debug("mTwoPStateListener onMatchingExit()");
            back.setVisibility(View.GONE);

            if (chatTypeView != null) {
                chatTypeView.setChatTypeVisibility(View.INVISIBLE);
                chatTypeView.setVisibility(View.GONE);
            }


        }

        @Override
        public void onMatchingPauseEnter() {
            logger.debug("mTwoPStateListener onMatchingPauseEnter()");
        }

        @Override
        public void onMatchingPauseExit() {
            logger.debug("mTwoPStateListener onMatchingPauseExit()");
        }

        @Override
        public void onMatchReceivedEnter() {
            logger.debug("mTwoPStateListener onMatchReceivedEnter()");

            //reset match rating
            resetMatchRating("no_action", null, false);

            clearStatusText();

            showEventModeView(false, false);

            MatchedUsers users = presenter.getMatchedUsers();

            if (users == null) return;

            int size = users.getUserCount();

            // Only one or two users get a layout. Any other count only sets up the skip timeout.
            if (size == 1) {
                RelativeLayout.LayoutParams statusTextViewParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                statusTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.container_);
                statusTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.container_);
                statusTextViewParams.bottomMargin = DimensionUtils.dpToPxInt(40);
                statusTextView.setLayoutParams(statusTextViewParams);
                mContainer_.addView(statusTextView);

                RelativeLayout.LayoutParams noticeLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Puts the middle of a 130dp block at a quarter of the screen height, which is the
                // centre of the top half. For example, at 1920 px and 3x density: 480 - 390 / 2 =
                // 285.
                noticeLayoutParams.topMargin = screenHeight / 4 - (DimensionUtils.dpToPxInt(130)) / 2;
                noticeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.container_);
                addNoticeLayout(noticeLayoutParams);
            } else if (size == 2) {
                int sizeBigCircle = (int) Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth);
                if (coverImageView == null) {
                    coverImageView = new ImageView(VideoChatActivity.this);
                    coverImageView.setImageResource(R.drawable.shape_green_bg);
                }
                coverImageView.setImageResource(R.drawable.shape_green_bg);
                RelativeLayout.LayoutParams coverImageViewParams = new RelativeLayout.LayoutParams(sizeBigCircle, sizeBigCircle);
                coverImageViewParams.leftMargin = -sizeBigCircle;
                coverImageViewParams.topMargin = -sizeBigCircle / 2;
                coverImageView.setLayoutParams(coverImageViewParams);
                if (coverImageView.getParent() == null) {
                    mContainer_.addView(coverImageView);
                }
                if (avatarImage == null) {
                    avatarImage = new ImageView(VideoChatActivity.this);
                    avatarImage.setImageResource(R.drawable.shape_green_bg);
                }
                avatarImage.setImageResource(R.drawable.shape_green_bg);
                RelativeLayout.LayoutParams avatarImageParams = new RelativeLayout.LayoutParams(sizeBigCircle, sizeBigCircle);
                avatarImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                avatarImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                avatarImageParams.rightMargin = -sizeBigCircle;
                avatarImageParams.bottomMargin = -sizeBigCircle / 2;
                avatarImage.setLayoutParams(avatarImageParams);
                if (avatarImage.getParent() == null) {
                    mContainer_.addView(avatarImage);
                }
                if (animationHelper != null) {
                    animationHelper.playSlideApart(
                            coverImageView,
                            avatarImage,
                            screenWidth / 6 * 5,
                            (screenWidth + sizeBigCircle) / 2,
                            screenHeight / 2,
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            }
                    );
                }

                addNoticeLayout(null);
                if (statusTextView.getParent() != null) {
                    mContainer_.removeView(statusTextView);
                }
                RelativeLayout.LayoutParams statusTextViewParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                statusTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.container_);
                statusTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.container_);
                statusTextViewParams.bottomMargin = DimensionUtils.dpToPxInt(40);
                statusTextView.setLayoutParams(statusTextViewParams);
                setStatusText(ResourceUtil.getString(R.string.connecting___));
                mContainer_.addView(statusTextView);
            }

            // Skip timeout of 5 s, posted whatever the user count. It is withdrawn on
            // match-received exit, accept by the other side, connecting enter and connected enter.
            // When there are no matched users, the early return skips posting it.
            presenter.getHandler().postDelayed(skipTimeOutRunnable, 5000);
        }

        @Override
        public void onMatchReceivedExit() {
            logger.debug("mTwoPStateListener onMatchReceivedExit()");
            presenter.getHandler().removeCallbacks(skipTimeOutRunnable);
            updateAddFriendState(false);
            if (statusTextView.getParent() != null) {
                mContainer_.removeView(statusTextView);
            }
            if (avatarImage != null && avatarImage.getParent() != null) {
                mContainer_.removeView(coverImageView);
                coverImageView = null;
            }
            if (avatarImage != null && avatarImage.getParent() != null) {
                mContainer_.removeView(avatarImage);
                avatarImage = null;
            }
        }

        @Override
        public void onAcceptByMyselfEnter() {
            logger.debug("mTwoPStateListener onAcceptByMyselfEnter()");
        }

        @Override
        public void onAcceptByMyselfExit() {
            logger.debug("mTwoPStateListener onAcceptByMyselfExit()");
        }

        @Override
        public void onAcceptByOtherEnter() {
            presenter.getHandler().removeCallbacks(skipTimeOutRunnable);
            logger.debug("mTwoPStateListener onAcceptByOtherEnter()");
        }

        @Override
        public void onAcceptByOtherExit() {
            logger.debug("mTwoPStateListener onAcceptByOtherExit()");
        }

        @Override
        public void onConnectingEnter() {
            logger.debug("mTwoPStateListener onConnectingEnter()");
            presenter.getHandler().removeCallbacks(skipTimeOutRunnable);
            // Match type 2 gets 16 s to connect, any other type 10 s. onConnectingExit always
            // removes it.
            presenter.getHandler().postDelayed(connectTimeOutRunnable,
                    presenter.getMatchType() == 2 ? 16000 : 10000);
            setStatusText(ResourceUtil.getString(R.string.connecting___));
        }

        @Override
        public void onConnectingExit() {
            logger.debug("mTwoPStateListener onConnectingExit()");
            presenter.getHandler().removeCallbacks(connectTimeOutRunnable);
            setStatusText("");
        }

        @Override
        public void onConnectedEnter() {
            logger.debug("mTwoPStateListener onConnectedEnter()");
            presenter.getHandler().removeCallbacks(skipTimeOutRunnable);
            presenter.getHandler().removeCallbacks(connectTimeOutRunnable);
            mTwoPTopCoverImageView.setVisibility(View.GONE);

            updateAddFriendState(true);
            int matchType = presenter.getMatchType();
            // Type 1 is laid out as a pair and type 2 as a group. Other types get no layout but
            // still update friend status.
            if (matchType == 1) {
                layoutPairVideos();
                MatchedUsers users = presenter.getMatchedUsers();
                if (users != null) {
                    List<MatchedUsers.MatchedUser> list = users.getUsers();
                    // Only the first user is kept. If the list is empty or its first entry is
                    // null, matchedUser keeps its earlier value.
                    if (list != null && list.size() > 0) {
                        MatchedUsers.MatchedUser user = list.get(0);
                        if (user != null) matchedUser = user;
                    }
                }
            } else if (matchType == 2) {
                layoutGroupVideos();
                MatchedUsers users = presenter.getMatchedUsers();
                // May set matchedUserList to null if the users object holds none.
                if (users != null) matchedUserList = users.getUsers();
            }

            setUpFriendsStatus();
        }

        // video2 spans the top half. video4 and video1 split the bottom half, with video1 placed
        // right of video4. The container hides after the cover's hide animation, or at once when
        // there is no helper or cover.
        private void layoutPairVideos() {
            RelativeLayout.LayoutParams outRemoteSurfaceViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2);
            outRemoteSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            outRemoteSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mVideoView2.setLayoutParams(outRemoteSurfaceViewLayoutParams);

            RelativeLayout.LayoutParams inRemoteSurfaceViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight / 2);
            inRemoteSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            inRemoteSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mVideoView4.setLayoutParams(inRemoteSurfaceViewLayoutParams);

            RelativeLayout.LayoutParams inLocalSurfaceViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight / 2);
            inLocalSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.video4);
            inLocalSurfaceViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.video4);
            mVideoView1.setLayoutParams(inLocalSurfaceViewLayoutParams);

            if (avatarImage != null) {
                avatarImage.setVisibility(View.GONE);
            }

            if (animationHelper != null && coverImageView != null) {
                animationHelper.hideWithTag(coverImageView, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mContainer.setVisibility(View.GONE);
                            }
                        }
                );
            } else {
                mContainer.setVisibility(View.GONE);
            }
        }

        // Four equal quarters: video2 top left, video3 top right, video4 bottom left, video1
        // bottom right. For example, each is 540x960 on a 1080x1920 screen.
        private void layoutGroupVideos() {
            int width = screenWidth / 2;
            int height = screenHeight / 2;

            RelativeLayout.LayoutParams outRemoteSurfaceViewLayoutParams = new RelativeLayout.LayoutParams(width, height);
            outRemoteSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            outRemoteSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mVideoView2.setLayoutParams(outRemoteSurfaceViewLayoutParams);

            RelativeLayout.LayoutParams inLocalSurfaceViewLayoutParams = new RelativeLayout.LayoutParams(width, height);
            inLocalSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            inLocalSurfaceViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.video2);
            mVideoView3.setLayoutParams(inLocalSurfaceViewLayoutParams);

            RelativeLayout.LayoutParams inRemoteSurfaceViewLayoutParams = new RelativeLayout.LayoutParams(width, height);
            inRemoteSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            inRemoteSurfaceViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mVideoView4.setLayoutParams(inRemoteSurfaceViewLayoutParams);

            RelativeLayout.LayoutParams inLocalSurfaceViewLayoutParams2 = new RelativeLayout.LayoutParams(width, height);
            inLocalSurfaceViewLayoutParams2.addRule(RelativeLayout.ALIGN_TOP, R.id.video4);
            inLocalSurfaceViewLayoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.video4);
            mVideoView1.setLayoutParams(inLocalSurfaceViewLayoutParams2);

            if (avatarImage != null) {
                avatarImage.setVisibility(View.GONE);
            }

            // The listener is attached after start(). A view Animation only runs on the next draw,
            // so it still receives onAnimationEnd. That callback hides the container.
            Animation animation = AnimationUtils.loadAnimation(VideoChatActivity.this, R.anim.twop_slide_in_animation);
            mContainer.setAnimation(animation);
            animation.start();
            animation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }
            );
        }

        // Cancels the cover's hide animator before the container is made visible. Its end callback
        // sets mContainer to GONE, so any callback fired by cancelling runs first and the VISIBLE
        // below wins.
        @Override
        public void onConnectedExit() {
            logger.debug("mTwoPStateListener onConnectedExit()");
            enableAddTime(true);
            animationHelper.cancelReactionBackgroundAnimator(coverImageView);
            mContainer.setVisibility(View.VISIBLE);
            addTimeEnabled = false;
            setPecOutVisible(false);
            setReportButtonVisible(false);
            addTimeAndFriendLayout.setVisibility(View.GONE);
            mTwoPAddTimeAllView.setVisibility(View.GONE);
            cancelChatCountDownTimer();
            presenter.setDefaultFilter();
            resetVideoContainer(mVideoView2);
            resetVideoContainer(mVideoView3);
            pecOut.setVisibility(View.GONE);
            showEventModeView(false, false);
            updateAddFriendState(false);

            if (avatarImage != null && avatarImage.getParent() != null) {
                mContainer_.removeView(coverImageView);
                coverImageView = null;
            }
            if (avatarImage != null && avatarImage.getParent() != null) {
                mContainer_.removeView(avatarImage);
                avatarImage = null;
            }
            removeBottomBanner();
            dismissReportDialog();
            removeReportContainer();
        }
    };
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart on2pClickedJoinPoint;
    private static JoinPoint.StaticPart onKnockClickedJoinPoint;
    private boolean inMatch;
    private boolean guideClaimPending;
    private boolean comeVideoCall = false;
    private Runnable startMatchRunnable = new Runnable() {
        @Override
        public void run() {
            // No match is started while the commit dialog is attached.
            if (VideoChatActivity.this.commitDialog != null && VideoChatActivity.this.commitDialog.isAdded()) {
                return;
            }
            if (VideoChatActivity.this.presenter != null) {
                // The 1P request time is reset before the match starts, so the new request is
                // timed from now.
                VideoChatActivity.this.presenter.resetOnePStartMatchRequestTime();
                ChatStateServiceManager.getInstance().startMatch();
            }
        }
    };
    static {
        // The join points must exist before any handler runs, because each handler passes them
        // straight to Factory.makeJP.
        initJoinPoints();
        logger = new LogHelper(VideoChatActivity.class.getSimpleName());
        clickAspect = ClickAspect.aspectOf();
    }
    private static void initJoinPoints() {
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
    /**
     * The ButterKnife id binds this handler to a view in the layout. The around-advice
     * drops rapid repeat taps.
     */
    @SingleClick
    @OnClick(R.id.ll_2p)
    public void on2pClicked(View view) {
        // Wraps the call in a join point so the click goes through the single-click filter rather
        // than straight to the body.
        JoinPoint point = Factory.makeJP(on2pClickedJoinPoint, this, this, view);
        on2pClickedAroundAdvice(this, view, point, ClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
    @Override
    @SingleClick
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAroundAdvice(this, view, point, ClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
    @SingleClick
    @OnClick(R.id.ll_textchat)
    public void onKnockClicked(View view) {
        JoinPoint point = Factory.makeJP(onKnockClickedJoinPoint, this, this, view);
        onKnockClickedAroundAdvice(this, view, point, ClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
    private static final void onClickAroundAdvice(VideoChatActivity activity, View view, JoinPoint point,
            ClickAspect aspect, ProceedingJoinPoint proceedingPoint) {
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
        // The interval comes from the annotation's value on the intercepted method, so each
        // handler can set its own debounce window.
        if (!SingleClickChecker.isFastDoubleClick(clickedView, method.getAnnotation(SingleClick.class).value())) {
            dispatchClick(activity, view, proceedingPoint);
        }
    }
    /**
     * Same filter as onClickAroundAdvice, guarding the on2pClicked body.
     */
    private static final void on2pClickedAroundAdvice(VideoChatActivity activity, View view, JoinPoint point,
            ClickAspect aspect, ProceedingJoinPoint proceedingPoint) {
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
            onGroupChatClickedBody(activity, view, proceedingPoint);
        }
    }
    /**
     * Same filter as onClickAroundAdvice, guarding the onKnockClicked body.
     */
    private static final void onKnockClickedAroundAdvice(VideoChatActivity activity, View view, JoinPoint point,
            ClickAspect aspect, ProceedingJoinPoint proceedingPoint) {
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
        // The container gets a top margin for the status bar, and the keyboard is allowed to
        // resize the layout.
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
        // Toggling incoming-call mode redraws the call views at once.
        updateBars(false);
    }
    @Override
    public boolean handleFrame(byte[] data, int width, int height, int rotation, boolean mirror) {
        // In incoming-call mode every camera frame is consumed and true is returned, even with no
        // call presenter, in which case the frame is dropped. Returning false leaves the frame to
        // the caller.
        if (isComeVideoCall()) {
            if (callPresenter != null) {
                callPresenter.pushFrame(data, width, height, rotation, mirror);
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
        // In two-P mode the add-time state is read from the two-P view, not the one-P view.
        if (isTwoPAddTimeShowing()) {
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
        // The volume stream is set before super.onCreate, so the hardware keys control media
        // volume from the first frame.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Passing null means the framework restores no saved fragment or view state. The screen is
        // always rebuilt from scratch.
        super.onCreate(null);
        setContentView(R.layout.activity_videochat);
        ButterKnife.bind(this);

        applyStatusBarMargins();

        // If the presenter cannot be built, the user is signed out with "database_error" and the
        // rest of setup is skipped. Nothing below may run without a presenter.
        try {
            presenter = new VideoChatPresenterImpl();
        } catch (MvpMessageException e) {
            e.printStackTrace();
            ActivityNavigator.signOut(this, "database_error", null);
            return;
        }

        mainHandler = new TokenHandler();

        // Waits for the first layout with a real width, records the container size for the
        // screenshot face verifier, and then removes itself so it runs only once. For example,
        // left 0 and right 1080 give a width of 1080.
        mContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right > 0) {
                    screenWidth = right - left;
                    screenHeight = bottom - top;
                    ScreenshotFaceVerifier.setScreenSize(screenWidth, screenHeight);

                    mContainer.removeOnLayoutChangeListener(this);
                }
            }
        });

        initClockBitmaps();
        initFragments();
        initPresenter();
        registerStateListeners();
        initViews();
        initMessageList();
        showStateOne(R.id.rbt_home_video_chat_activity);
        handleNotificationIntent(getIntent());
        setupSoftKeyboardListener();

        pauseStatsHelper = new PauseStatsHelper("ChatStateService");

        BadgeNumberHelper.getInstance().setChangeListener(this);

        generalConfigs = CurrentUserManager.getInstance().getGeneralConfigs();

        postStatsTracking();
        SwipeVerifyCounter.resetCount();

        handleAppsFlyerGroup();
    }
    private void postStatsTracking() {
        // Sign-up and notification stats run off the main thread.
        ThreadUtils.runInBackground(() -> trackLoginStats());
    }
    private void trackLoginStats() {
        trackSignUp();

        boolean notifyEnabled = NotificationHelper.isNotificationEnabled(this);
        AppEventStats.trackPermissionStatus(notifyEnabled);

        if (notifyEnabled) {
            AppEventStats.trackNotifyLaunch();
        }
    }
    /**
     * Each margin is added to the existing top margin, so this must run only once. An existing 16
     * px with a 24 px bar gives 40 px, and a second call would give 64 px.
     */
    private void applyStatusBarMargins() {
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

        // Null views, and views whose layout params carry no margins, are left unchanged.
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
        if (mVideoView4 != null && mVideoView4.getParent() != null) {
            // Old children are cleared so repeated calls leave only the new processing view. The
            // capturer is replaced with one bound to that view.
            mVideoView4.removeAllViews();
        }
        mVideoView4.addView(fastImageView);
        captureView = new CameraVideoCapturer(fastImageView);

    }
    /**
     * Sign-up events fire only while LOGIN_STATUS is set. The flag is cleared at the end in every
     * case, so each login is reported once.
     */
    public void trackSignUp() {
        if (PreferenceStore.getInstance().getBoolean("LOGIN_STATUS")) {
            // It counts as a first login when the Accountkit_action flag is not set.
            boolean isFirstLog = !PreferenceStore.getInstance().getBoolean("Accountkit_action");
            String loginMode = PreferenceStore.getInstance().getString("LOGIN_MODE", "phone");
            AnalyticsEvents.logSignUpFinish(String.valueOf(isFirstLog), loginMode);
            if (isFirstLog) {
                AppsFlyerTracker.getInstance().logEvent("SIGN_UP_FINISH");
                // When no user is loaded, the gender and age events are skipped.
                CurrentUser user = presenter.getUser();
                if (user != null) {
                    if (user.isMale()) {
                        AppsFlyerTracker.getInstance().logEvent("SIGN_UP_M");
                    } else {

                        AppsFlyerTracker.getInstance().logEvent("SIGN_UP_F");
                    }

                    int age = user.getAge();

                    // Age buckets are 13–18, 19–22, 23–29, 30–39 and 40 and up. Ages 12 and under
                    // log no age event.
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
    /**
     * 1P and 2P state changes go to separate listeners.
     */
    private void registerStateListeners() {
        ChatStateServiceManager serviceManager = ChatStateServiceManager.getInstance();
        serviceManager.getOnePService().registerStateListener(onePStateListener);
        serviceManager.getTwoPService().registerStateListener(stateChangeListener);
    }
    private void requestLaunchNotice() {
        // While the match control panel is open, the launch notice is not requested.
        if (matchControlShown) {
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
        // A match can start only outside state one and when no match is running.
        return !inStateOne && isNotInMatch();
    }
    public void refreshP1OrP2Label() {
        CurrentUser user = presenter.getUser();

        // With pairing enabled, a blocked pair switches to solo mode and otherwise leaves group
        // mode. Without pairing, the P1/P2 label is hidden and deselected.
        if (PairUtils.isPairEnabled(user)) {
            if (PairUtils.isPairBlocked(user)) {
                enterGroupMode();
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
    private boolean faceCheckDisabled;
    /**
     * Any report dialog closing also clears the match pause and drops the stored dialog reference.
     */
    private BaseFragmentDialog.OnDismissListener dismissListener = new BaseFragmentDialog.OnDismissListener() {
        @Override
        public void onDismiss(BaseFragmentDialog dialog) {
            hideReportFloating();
            presenter.clearMatchPaused();
            reportDialog = null;
        }
    };
    /**
     * Returns early while the bound views are absent. Leaving state two enables image card
     * tracking, drops audio focus, stops matching, and switches the match type to 1 before
     * selecting the requested tab.
     */
    public void showStateOne(int tabId) {
        if (mVideoView4 == null) {
            return;
        }

        // Image card tracking is enabled only while in state one.
        inStateOne = true;
        ImageCardTracker.getInstance().setEnabled(inStateOne);

        // Audio focus is abandoned here with the same argument that showStateTwo requests it with.
        AudioUtils.getInstance().abandonFocus(4);

        setHolding(false);

        requestLaunchNotice();

        showStateOneBackground();

        mBottomTabRelativeLayout.setVisibility(View.VISIBLE);
        mSwipeAndKnockAllView.setVisibility(View.VISIBLE);
        mTapToStartChatTextView.setVisibility(View.VISIBLE);
        mRVCLottieView.setVisibility(View.VISIBLE);
        mDiscoverTitleView.setVisibility(View.VISIBLE);
        // The white, underlined bar is used only for the message and me tabs; the other tabs get
        // the transparent style.
        setTabStyle(selectedTabId == R.id.rbt_msg_video_chat_activity
                || selectedTabId == R.id.rbt_me_video_chat_activity);

        mBackToStateOne.setVisibility(View.GONE);
        p1OrP2.setVisibility(View.GONE);
        mRecentMatchView.setVisibility(View.GONE);

        mStateTwoMonkeyFamousLottie.setVisibility(View.GONE);
        resetMatchRating("close", null, false);

        showAntiSpamTips(false, 0L);

        if (eventModeLayout != null) {
            eventModeLayout.setVisibility(View.GONE);
        }

        if (chatTypeView != null) {
            chatTypeView.setChatTypeVisibility(View.INVISIBLE);
            chatTypeView.setVisibility(View.GONE);
        }

        hideMatchControlFragment();

        addTimeShown = false;

        hideMatchControlTips();

        mConnectErrorTips.setVisibility(View.GONE);

        hideStateTwoDailyBanana();
        hideStateTwoLgbtqCard();

        showMessageBadge(BadgeNumberHelper.getInstance().getTotalCount());
        presenter.stopMatch();
        presenter.updateMatchType(1);

        // runOnUiThread runs the block at once on the main thread and queues it from any other
        // thread, so stopMatch runs a second time either immediately or after the current message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.stopMatch();
            }
        });

        checkTab(tabId);

        FacebookTracker.getInstance().logEventWithParam("entrance_2p_click", "type", "out");

        setEventLogVisible(true);
    }
    /**
     * handleGroupChat empties the marker, so later calls do nothing until it is set again.
     */
    public void handleAppsFlyerGroup() {
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"))) {
            openGroupChat();
        }
    }
    /**
     * Returns 0 before views are bound, which never equals a tab id.
     */
    public int getCheckedTabId() {
        if (mRadioGroup == null) {
            return 0;
        }
        return mRadioGroup.getCheckedRadioButtonId();
    }
    private void checkTab(int tabId) {
        if (mRadioGroup.getCheckedRadioButtonId() == tabId) {
            // Already checked
            return;
        }

        mRadioGroup.check(tabId);
    }
    private void setTabStyle(boolean isDiscovered) {
        if (isDiscovered) {
            mTabLine.setVisibility(View.VISIBLE);
            mRadioGroup.setBackgroundColor(0xffffffff);
            mMsgRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_msg_selector, 0, 0);
            mCardRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_card_selector, 0, 0);
            mHomeRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_home_selector, 0, 0);
            mMeRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_me_selector, 0, 0);
        } else {
            mTabLine.setVisibility(View.GONE);
            // 0xffffff has a zero alpha byte, so this bar is fully transparent; 0xffffffff above
            // is opaque white.
            mRadioGroup.setBackgroundColor(0xffffff);
            mMsgRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_msg_selector_w, 0, 0);
            mCardRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_card_selecto_w, 0, 0);
            mHomeRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_home_selector_w, 0, 0);
            mMeRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_me_selector_w, 0, 0);
        }
    }
    /**
     * Returns early while the bound views are absent. fromAddTime shows the 2P board (the dashboard,
     * or the unlock page as enterGroupMode decides); otherwise the P1/P2 label, the guideline and the
     * skip-limit tips are refreshed instead. Active mode is turned on last, after all views are in
     * place.
     */
    public void showStateTwo(boolean fromAddTime) {

        //显示匹配中的 各种view

        if (mVideoView4 == null) {
            return;
        }

        inStateOne = false;
        ImageCardTracker.getInstance().setEnabled(false);

        // The match control fragment is created once and then reused on every later entry into
        // state two.
        if (null == matchControlFragment) {
            matchControlFragment = new MatchControlFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_match_control, matchControlFragment)
                    .hide(matchControlFragment)
                    .commitAllowingStateLoss();
        }

        AudioUtils.getInstance().requestFocus(4);

        presenter.getEventModeConfigs();

        mStateOneBackground.setVisibility(View.GONE);

        mBottomTabRelativeLayout.setVisibility(View.GONE);
        mSwipeAndKnockAllView.setVisibility(View.GONE);
        mTapToStartChatTextView.setVisibility(View.GONE);
        mRVCLottieView.setVisibility(View.GONE);
        mDiscoverTitleView.setVisibility(View.GONE);
        ViewUtils.setVisibilityChanged(mRecentMatchView, true);

        hideStateOneDailyBanana();
        restoreStateOneViews();
        resetMatchRating("close", null, false);

        ViewUtils.setVisibilityChanged(mBackToStateOne, true);

        onEnterStateTwo();

        showMatchControlTips();

        if (fromAddTime) {
            if (!PairUtils.isPairUnlocked(presenter.getUser()) && PairUtils.isPairVariantB()) {
                showUnlockPlanB();
            } else {
                showDashboard(true);
            }
        } else {
            refreshP1OrP2Label();
            checkRvcGuideline();
            showTooManySkipMatchTips(skipLimitTime);
        }

        showMatchViews();

        setHolding(true);
    }
    /**
     * The face check is skipped when a scan already passed, the check is disabled, the type is 3,
     * or a group chat marker is pending. Types 1 and 2 may show the guide first; type 1 then
     * enters state two directly, and every other type goes through the scan dialog.
     */
    private void checkFaceBeforeStateTwo(boolean fromAddTime) {
        int faceCheckType = GeneralConfigHelper.getInstance().getFaceIdentifyGroup();
        if (!faceScanPassed && !faceCheckDisabled && faceCheckType != 3
                && TextUtils.isEmpty(PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"))) {
            // The guide is shown once, before either entering state two or scanning the face
            if (!PreferenceStore.getInstance().getBoolean("RCV_CHECK_FACE_GUIDE")
                    && (faceCheckType == 1 || faceCheckType == 2)) {
                ChecKFaceGuideDialog dialog = new ChecKFaceGuideDialog();
                dialog.setCancelable(false);
                dialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(BaseFragmentDialog guideDialog) {
                        // The guide is not cancelable, so dismissing it is the only way on to the
                        // same split as below.
                        if (faceCheckType == 1) {
                            showStateTwo(fromAddTime);
                            return;
                        }
                        showScanFaceDialog(fromAddTime);
                    }
                });
                dialog.showDialog(getSupportFragmentManager());
                FaceGuideStats.trackShow();
                return;
            }
            // The guide was already seen or doesn't apply to this type, so entry goes straight to
            // the type's next step.
            if (faceCheckType == 1) {
                showStateTwo(fromAddTime);
                return;
            }
            showScanFaceDialog(fromAddTime);
            return;
        }
        showStateTwo(fromAddTime);
    }
    private void showScanFaceDialog(boolean fromAddTime) {
        RYCScanFaceDialog dialog = new RYCScanFaceDialog();
        dialog.setCancelable(false);
        dialog.setCallback(new ICallback() {
            @Override
            public void onResult(Object result) {
                // Only a successful scan sets this flag. It lives on this activity instance, so
                // later entries into state two from here skip the check.
                faceScanPassed = true;
                showStateTwo(fromAddTime);
            }

            @Override
            public void onError(Throwable error) {
                // A failed scan never enters state two; the user is sent back to the home tab
                // instead.
                animateViewsIn(false, R.id.rbt_home_video_chat_activity);
            }
        });
        dialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
            @Override
            public void onDismiss(BaseFragmentDialog scanDialog) {
                faceDialogShowing = false;
            }
        });
        dialog.showDialog(getSupportFragmentManager());
        faceDialogShowing = true;
    }
    public void showStateOneBackground() {
        mStateOneBackground.setVisibility(View.VISIBLE);
        mTreeStoryBackground.setVisibility(View.GONE);
    }
    private void showDashboard(boolean animation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animation) {
            // slide
            transaction.setCustomAnimations(R.anim.enter_from_bottom, 0, R.anim.enter_from_bottom, 0);
        }
        if (dashboardFragment == null) {
            dashboardFragment = DashboardFragment.newInstance();
            transaction.add(R.id.fl_dashboard_fragment_layout, dashboardFragment)
                    .commitAllowingStateLoss();
        } else {
            transaction.show(dashboardFragment).commitAllowingStateLoss();
        }
        // The fragment is told whether it was shown with the slide or without it.
        dashboardFragment.setShownAnimated(true, animation);
        AppEventStats.trackGroupChatDashboard();
    }
    /**
     * The fragment is reused across calls, but its visibility and listener are set again each
     * time.
     */
    private void showUnlockPlanB() {
        if (unlockPlanBFragment == null) {
            unlockPlanBFragment = new UnlockPlanBFragment();
        }
        unlockPlanBFragment.setVisible(true);
        unlockPlanBFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_unlockb_fragment_layout, unlockPlanBFragment).commitAllowingStateLoss();

        FacebookTracker.getInstance().logEventWithParam("invite_friends_unlock_show", "experiment", "plan b");
    }
    /**
     * Does nothing if the dashboard was never created.
     */
    public void hideDashboard() {
        if (dashboardFragment != null) {
            dashboardFragment.setShown(false);
            getSupportFragmentManager().beginTransaction().hide(dashboardFragment).commitAllowingStateLoss();
        }
    }
    public boolean isDashboardShowing() {
        return dashboardFragment != null && dashboardFragment.isShowing();
    }
    public void hideUnlockPlanB() {
        if (unlockPlanBFragment != null) {
            unlockPlanBFragment.setVisible(false);
            getSupportFragmentManager().beginTransaction().remove(unlockPlanBFragment).commitAllowingStateLoss();
        }
    }
    public boolean isUnlockPlanBShowing() {
        return unlockPlanBFragment != null && unlockPlanBFragment.isShowing();
    }
    protected void hideUnlockPlanBOnBack() {
        hideUnlockPlanB();
    }
    /**
     * A restore intent bypasses both the notification handling and the reset to the home tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (PageRestoreHelper.getInstance().isRestoreIntent(intent)) {
            restorePageFromIntent(intent);
            return;
        }

        handleNotificationIntent(intent);
        if (mRadioGroup.getCheckedRadioButtonId() != R.id.rbt_home_video_chat_activity) {
            checkTab(R.id.rbt_home_video_chat_activity);
        }
    }
    public void restorePageFromIntent(Intent intent) {
        restorePage(intent.getIntExtra("index", 0));
    }
    /**
     * pageType is only logged. While in state one nothing is restored; otherwise state two is
     * re-entered without the add-time path.
     */
    protected void restorePage(int pageType) {
        logger.debug("mTwoPStateListener  restorePage()  pageType = " + pageType);
        if (inStateOne) {
            return;
        }
        showStateTwo(false);
    }
    /**
     * This always reports the invite as handled, creating the dashboard first when it is missing.
     */
    @Override
    protected boolean isTwoPInviteHandled(TwoPChannelEvent inviteEvent) {
        if (dashboardFragment != null) {
            // There is a fragment, just pass it
            showTabIndicator(false);
            // Marks the add-time state as shown before state two is entered with fromAddTime set.
            addTimeShown = true;
            EventBus.getDefault().post(new VideoCallCancelEvent(null));
            switchToHomeTab();
            showStateTwo(true);
            dashboardFragment.handlePairEvent(13, inviteEvent);
        } else {
            // Add a fragment to self
            dashboardFragment = DashboardFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_dashboard_fragment_layout, dashboardFragment)
                    .hide(dashboardFragment)
                    .commitAllowingStateLoss();

            // Recursion is at most one level deep: dashboardFragment is set by now, so the repeat
            // call takes the first branch and forwards the event.
            isTwoPInviteHandled(inviteEvent);
        }
        return true;
    }
    @Override
    protected boolean openGroupChat() {
        if (dashboardFragment != null) {
            showTabIndicator(false);
            EventBus.getDefault().post(new VideoCallCancelEvent(null));
            switchToHomeTab();
            showStateTwo(true);
        } else {
            // Add a fragment to self
            dashboardFragment = DashboardFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_dashboard_fragment_layout, dashboardFragment)
                    .hide(dashboardFragment)
                    .commitAllowingStateLoss();

            // Recursion is at most one level deep: dashboardFragment is set by now, so the repeat
            // call takes the first branch.
            openGroupChat();
        }

        // 消除掉
        PreferenceStore.getInstance().putString("APPSFLYER_GROUP_CHAT", "");
        return true;
    }
    @Override
    protected boolean isBarHandled(ShowableEvent event) {
        return selectedTabId == R.id.rbt_msg_video_chat_activity;
    }
    @Override
    protected boolean openMessageList() {
        handleLaunchNoticeLink("monkey://message_list", false);
        return true;
    }
    public void switchToHomeTab() {
        switchTab(R.id.rbt_home_video_chat_activity);
    }
    /**
     * Intents without extras are ignored. The last key read is kept in currentState.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent.getExtras() != null) {
            // The value is -1 when the key is absent, which falls through to the link handling in
            // the default branch.
            currentState = intent.getIntExtra("TWOP_INVITE_INTENT_MAIN_KEY", -1);
            logger.debug("fromNotification mIntenKey: " + currentState);

            switch (currentState) {
                case 15:
                    String jsonString = intent.getStringExtra("ACCEPT_TWO_P_NOTIFICATION_VIDEO_CALL_KEY");
                    videoCallEvent = JsonUtils.fromJson(jsonString, LongTimedEvent.class);
                    // A failed or empty parse leaves videoCallEvent null and the event is dropped.
                    if (videoCallEvent != null) {
                        callPresenter.onVideoCallEvent(JsonUtils.convert(videoCallEvent, VideoCallEvent.class));
                    }
                    break;
                case 18:
                    openGroupChat();
                    break;
                case 13:
                    chatInfo = JsonUtils.fromJson(intent.getExtras().getString("ACCEPT_TWOP_INVITE_EVENT_KEY"),
                            TwoPChannelEvent.class);
                    if (dashboardFragment != null) {
                        showTabIndicator(false);
                        addTimeShown = true;
                        EventBus.getDefault().post(new VideoCallCancelEvent(null));
                        switchToHomeTab();
                        showStateTwo(true);
                        dashboardFragment.handlePairEvent(currentState, chatInfo);
                    } else {
                        // Add a fragment to self
                        dashboardFragment = DashboardFragment.newInstance();
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_dashboard_fragment_layout, dashboardFragment)
                                .hide(dashboardFragment)
                                .commitAllowingStateLoss();

                        // Re-entering with the same intent parses the event again and, with
                        // dashboardFragment now set, takes the branch above.
                        handleNotificationIntent(intent);
                    }
                    break;
                default:
                    String link = intent.getStringExtra("FROM_NOTIFICATION_LINK");
                    if (TextUtils.isEmpty(link)) {
                        // Extras without a known key and without a link are ignored.
                        return;
                    }
                    handleLaunchNoticeLink(link, false);
            }

        }

    }
    /**
     * The video view is set up before captureView is handed to both presenters.
     */
    private void initPresenter() {
        CurrentUser currentUser = presenter.getUser();
        LogUtils.d("VideoChatActivity AddFirstNameDialog initPresenter() CurrentUser = " + currentUser);

        initVideoView();
        presenter.attachView(this, captureView);
        callPresenter = new VideoCallPresenter(this, currentUser, captureView);

        ChatStateServiceManager.getInstance().start();

        PageRestoreHelper.getInstance().setExtraIntentProvider(this);
    }
    private void setupSoftKeyboardListener() {
        // 监听键盘
        SoftKeyBoardListener.attach(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                hideSoftView.setVisibility(View.VISIBLE);
                // On an empty list this check keeps the position from becoming -1.
                if (messageAdapter.getItemCount() > 0) {
                    recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                }
                // Focus is requested in a later message rather than inside the keyboard callback;
                // editText is checked again because views may be unbound by the time it runs.
                VideoChatActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (editText != null) {
                            editText.requestFocus();
                        }
                    }
                });
            }

            @Override
            public void keyBoardHide(int height) {
                hideSoftView.setVisibility(View.GONE);
            }

        });
    }
    private void initClockBitmaps() {
        animationHelper = new ViewAnimator();

        // This one value is both the padding and the square side of every confetti bitmap.
        confettiPadding = DimensionUtils.dpToPxInt(26.0F);
        confettiBitmaps = new ArrayList<>();
        Bitmap icon0 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_match_time_clock);
        // Both icons are scaled to the same square size without filtering; the list keeps them in
        // order, clock first.
        icon0 = Bitmap.createScaledBitmap(icon0, confettiPadding, confettiPadding, false);
        Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_match_time_clock_tanhao);
        icon1 = Bitmap.createScaledBitmap(icon1, confettiPadding, confettiPadding, false);

        confettiBitmaps.add(icon0);
        confettiBitmaps.add(icon1);
    }
    private TextView statusText;
    private boolean activityResultPending;
    private void initViews() {
        // Only the first three video frames go into videoContainers. mVideoView4 gets a click
        // listener below but is not in the array.
        videoContainers[0] = mVideoView1;
        videoContainers[1] = mVideoView2;
        videoContainers[2] = mVideoView3;

        next.setOnClickListener(this);
        accept.setOnClickListener(this);
        mAddTimeView.setOnClickListener(this);
        mStateOneAddFriendRelativeLayout.setOnClickListener(this);
        mRecentMatchView.setOnClickListener(this);
        mLogImageView.setOnClickListener(this);
        mContainer.setOnClickListener(this);
        mTextChatSoundRelativeLayout.setOnClickListener(this);
        mTextChatFriendLinearLayout.setOnClickListener(this);
        mTextChatPecOutLinearLayout.setOnClickListener(this);
        pecOut.setOnClickListener(this);
        mTextChatNextLinearLayout.setOnClickListener(this);
        editText.setOnEditorActionListener(this);
        hideSoftView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        nextEventMode.setOnClickListener(this);
        editText.addTextChangedListener(this);
        skip.setOnClickListener(this);
        p1OrP2.setOnClickListener(this);
        back.setOnClickListener(this);
        mBackToStateOne.setOnClickListener(this);

        mVideoView1.setOnClickListener(this);
        mVideoView2.setOnClickListener(this);
        mVideoView3.setOnClickListener(this);
        mVideoView4.setOnClickListener(this);
        momentTab.setOnClickListener(this);
        mTapToStartChatTextView.setOnClickListener(this);

        mMatchRatingRelativeLayout.setOnClickListener(this);
        mMatchRatingPass.setOnClickListener(this);
        mMatchRatingYes.setOnClickListener(this);
        mGlobalMatchNextView.setOnClickListener(this);
        mTwoPAddTimeView.setOnClickListener(this);

        initConfettiHost();
        initSwapCameraView();
        initStatusView();
        setEventLogVisible(LogHelper.isDebugEnabled());
        startRvcAnimation();
        cancelPendingAnimations();

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Either event may be null when the gesture's down event was not seen, so those
                // flings are ignored.
                if (e1 != null && e2 != null) {
                    float firstX = e1.getX();
                    float secondX = e2.getX();
                    float firstY = e1.getY();
                    float secondY = e2.getY();

                    // Flings with a vertical speed magnitude under 80 are dropped before the
                    // direction checks.
                    if (Math.abs(velocityY) < 80) {
                        return false;
                    }
                    //防止划动跑偏时依旧触发
                    if (Math.abs(firstX - secondX) > Math.abs(firstY - secondY)) {
                        return false;
                    }

                    // An upward drag of more than 30 px shows the panel and a downward one of more
                    // than 20 px hides it. A vertical move between these, such as 25 px up, does
                    // nothing.
                    if (firstY - secondY > 30) {
                        showMatchControlFragment();
                        MatchStats.reportMatchControlPanel("manual");
                    } else if (secondY - firstY > 20) {
                        hideMatchControlFragment();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
                return false;
            }
        });
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // Every event reaches the detector before normal dispatch, so swipes register even
            // when a child consumes the touch. The detector's result is ignored, so children still
            // receive every event.
            gestureDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }
    public void initFragments() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each fragment is created and added only while its field is null, so a repeat call does
        // not stack duplicate fragments in the container.
        if (msgFragment == null) {
            // If the fragment is null, use instance to instantiate it
            msgFragment = new MsgFragment();
            transaction.add(R.id.fl_show_fragment_video_chat_activity, msgFragment);
        }
        if (cardFragment == null) {
            cardFragment = new CardFragment();
            cardFragment.setKnockClickListener(view -> goToHomeTab(view));
            transaction.add(R.id.fl_show_fragment_video_chat_activity, cardFragment);
        }
        if (chatViewHelper == null) {
            chatViewHelper = new VideoChatHelper();
            transaction.add(R.id.fl_show_fragment_video_chat_activity, chatViewHelper);
        }
        if (momentFragment == null) {
            momentFragment = new MomentFragment();
            transaction.add(R.id.fl_show_fragment_video_chat_activity, momentFragment);
        }
        if (meFragment == null) {
            meFragment = new MeFragment();
            transaction.add(R.id.fl_show_fragment_video_chat_activity, meFragment);
        }
        // All additions go in one transaction before switchTab hides every tab except the selected
        // one.
        transaction.commit();
        switchTab(selectedTabId);
        // The listener is attached after the initial switchTab, so the first tab is shown directly
        // rather than through a radio check change.
        setUpTabListener();
    }
    private void goToHomeTab(View view) {
        selectTab(R.id.rbt_home_video_chat_activity);
    }
    public void goHomeAndStartChat() {
        selectTab(R.id.rbt_home_video_chat_activity);
        // Posted through runOnUiThread so the click goes through the regular onClick path on the
        // UI thread after the tab change.
        runOnUiThread(this::clickTapToStart);
    }
    private void clickTapToStart() {
        mTapToStartChatTextView.performClick();
    }
    public void selectTab(int code) {
        checkTab(code);
    }
    private void switchTab(final int tabId) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        requestLaunchNotice();
        // Must run before selectedTabId is reassigned below, because recordTabStay reports the tab
        // being left.
        recordTabStay(tabId, true);
        switch (tabId) {
            case R.id.rbt_card_video_chat_activity:
                transaction.show(cardFragment);
                transaction.hide(msgFragment);
                transaction.hide(chatViewHelper);
                transaction.hide(momentFragment);
                transaction.hide(meFragment);
                transaction.commitAllowingStateLoss();
                mTabLine.setVisibility(View.GONE);
                selectedTabId = R.id.rbt_card_video_chat_activity;
                showTabIndicator(true);
                setTabStyle(false);
                break;
            case R.id.rbt_me_video_chat_activity:
                transaction.show(meFragment);
                transaction.hide(chatViewHelper);
                transaction.hide(momentFragment);
                transaction.hide(msgFragment);
                transaction.hide(cardFragment);
                transaction.commitAllowingStateLoss();
                mTabLine.setVisibility(View.GONE);
                selectedTabId = R.id.rbt_me_video_chat_activity;
                showTabIndicator(true);
                setTabStyle(true);
                break;
            case R.id.rbt_moment_video_chat_activity:
                transaction.show(momentFragment);
                transaction.hide(chatViewHelper);
                transaction.hide(msgFragment);
                transaction.hide(meFragment);
                transaction.hide(cardFragment);
                transaction.commitAllowingStateLoss();
                mTabLine.setVisibility(View.GONE);
                selectedTabId = R.id.rbt_moment_video_chat_activity;
                showTabIndicator(true);
                setTabStyle(true);
                break;
            case R.id.rbt_msg_video_chat_activity:
                transaction.show(msgFragment);
                transaction.hide(chatViewHelper);
                transaction.hide(momentFragment);
                transaction.hide(meFragment);
                transaction.hide(cardFragment);
                transaction.commitAllowingStateLoss();
                mTabLine.setVisibility(View.GONE);
                // The messages-enter event is logged only when arriving from another tab, not when
                // the message tab is re-selected.
                if (selectedTabId != R.id.rbt_msg_video_chat_activity) {
                    FacebookTracker.getInstance().logEventWithParam("MESSAGES_ENTER", "yellow_dot", String.valueOf(mMessageYellowDot.getVisibility() == View.VISIBLE));
                    AnalyticsTracker.getInstance().trackEventWithValues("MESSAGES_ENTER", "yellow_dot", String.valueOf(mMessageYellowDot.getVisibility() == View.VISIBLE));
                    AnalyticsReporter.logEvent("MESSAGES_ENTER", "yellow_dot", String.valueOf(mMessageYellowDot.getVisibility() == View.VISIBLE));
                }
                selectedTabId = R.id.rbt_msg_video_chat_activity;
                showTabIndicator(true);
                onMessageTabShown();
                setTabStyle(true);
                break;
            case R.id.rbt_home_video_chat_activity:
                transaction.show(chatViewHelper);
                transaction.hide(msgFragment);
                transaction.hide(momentFragment);
                transaction.hide(meFragment);
                transaction.hide(cardFragment);
                transaction.commitAllowingStateLoss();
                mTabLine.setVisibility(View.GONE);
                selectedTabId = R.id.rbt_home_video_chat_activity;
                // Only the home tab starts chat and hides the fixed indicator.
                showTabIndicator(false);
                setTabStyle(false);
                // 首页显示 event
                AppEventStats.trackHomepageShow();
                break;
        }
    }
    public void recordTabStay(final int tabId, boolean isSwitchEvent) {
        // A switch to the tab already selected records nothing.
        if (isSwitchEvent && selectedTabId == tabId) {
            return;
        }
        // Measured in whole seconds: 1999 ms gives 1, and 999 ms gives 0.
        long interval = (System.currentTimeMillis() - createdMillis) / 1000;
        // Stays under a second are not reported and createdMillis is not reset, so their time
        // carries into the next report.
        if (interval <= 0) {
            return;
        }
        // 上报上一个 tab 的停留事件
        switch (selectedTabId) {
            case R.id.rbt_card_video_chat_activity:
                AppEventStats.trackTabSwitch("swipe", interval);
                break;
            case R.id.rbt_me_video_chat_activity:
                AppEventStats.trackTabSwitch("me", interval);
                break;
            case R.id.rbt_msg_video_chat_activity:
                AppEventStats.trackTabSwitch("msg", interval);
                break;
            case R.id.rbt_moment_video_chat_activity:
                AppEventStats.trackTabSwitch("moment", interval);
                break;
            case R.id.rbt_home_video_chat_activity:
                AppEventStats.trackTabSwitch("discovery", interval);
                break;
        }
        // Restarts the stay timer for the tab being entered, and only after a report has been
        // sent.
        createdMillis = System.currentTimeMillis();
    }
    public void showTabIndicator(final boolean fixed) {
        if (mRadioGroup == null) {
            return;
        }
        // A fixed indicator resumes now and is paused 3000 ms later. Otherwise any pending pause
        // is cancelled so capture keeps running.
        if (fixed) {
            mRadioGroup.post(resumeCaptureRunnable);
            mRadioGroup.postDelayed(pauseCaptureRunnable, 3000);
        } else {
            mRadioGroup.removeCallbacks(pauseCaptureRunnable);
            mRadioGroup.post(resumeCaptureRunnable);
        }
    }
    public void setUpTabListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
            }
        });
    }
    private void initStatusView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the root's layout params take effect only once the view is
        // added somewhere.
        statusTextView = (TextView) inflater.inflate(R.layout.video_machine_status, null);
    }
    private void initSwapCameraView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        bottomBannerLayout = (LinearLayout) inflater.inflate(R.layout.video_room_swap_camera_view, null);
        statusText = bottomBannerLayout.findViewById(R.id.tv_switch_camera_flip);

        bottomBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (presenter != null)
                    presenter.swapCamera();
            }
        });
    }
    private void initConfettiHost() {
        confettiHost = new FrameLayout(this);
    }
    private void inflateReportButton() {
        // A ViewStub leaves the hierarchy once inflated, so a second lookup returns null. The null
        // check on reportActionView keeps this to one inflation.
        if (reportActionView == null) {
            ViewStub stub = findViewById(R.id.vs_report);
            if (stub == null) {
                return;
            }
            reportActionView = stub.inflate().findViewById(R.id.report_button);
            reportActionView.setOnClickListener(this);
        }
    }
    private void inflatePecOutView() {
        // Same single-inflation rule as the report button, keyed on clickableOverlay.
        if (clickableOverlay == null) {
            ViewStub stub = findViewById(R.id.vs_pceout);
            if (stub == null) {
                return;
            }
            stub.inflate();
            clickableOverlay = findViewById(R.id.pceout_view);
            clickableOverlay.setOnClickListener(this);
        }
    }
    private void setReportButtonVisible(boolean visible) {
        if (reportActionView == null) {
            // Hiding a view that was never inflated is a no-op and does not inflate the stub.
            if (!visible) {
                return;
            }
            // inflate lazily on first show
            inflateReportButton();
            if (reportActionView == null) {
                return;
            }
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Returns when the visibility is already the target, so the enabled and activated reset
        // below happens only on a hidden-to-visible transition.
        if (visibility == reportActionView.getVisibility()) {
            return;
        }
        if (visible) {
            reportActionView.setEnabled(true);
            reportActionView.setActivated(false);
        }
        reportActionView.setVisibility(visibility);
    }
    private void setPecOutVisible(boolean visible) {
        if (clickableOverlay == null) {
            if (!visible) {
                return;
            }
            // inflate lazily on first show
            inflatePecOutView();
            if (clickableOverlay == null) {
                return;
            }
        }
        SectorProgressView progressView = clickableOverlay.findViewById(R.id.pceout_progress_view);
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Progress is reset and clicks re-enabled only when the overlay goes from hidden to
        // visible. Repeated show calls leave a running progress alone.
        if (visibility == clickableOverlay.getVisibility()) {
            return;
        }
        if (visible) {
            progressView.setProgress(0);
            clickableOverlay.setClickable(true);
        }
        clickableOverlay.setVisibility(visibility);
    }
    @Override
    public void setEventName(String eventName) {
        ((TextView)findViewById(R.id.event_mode_name)).setText(eventName);
    }
    @Override
    public void setEventBio(String eventBio) {
        ((TextView)findViewById(R.id.event_mode_bio)).setText(eventBio);
    }
    @Override
    public void setEventIcon(String eventIcon) {
        ImageView icon = findViewById(R.id.event_mode_icon);
        Glide.with(this).load(eventIcon).apply(new RequestOptions().fitCenter()).into(icon);
    }
    @Override
    public void setEmptyTips(String tips) {
        RelativeLayout emptyView = findViewById(R.id.empty_view);
        ((TextView)emptyView.findViewById(R.id.empty_text)).setText(tips);
    }
    @Override
    public boolean textModeIsChecked() {
        return PreferenceStore.getInstance().getBoolean("text_mode");
    }
    @Override
    public boolean eventModeIsChecked() {
        // The event mode counts as checked only while its toggle exists and is visible. A hidden
        // toggle reads as false whatever its state.
        if (eventModeToggle != null && eventModeToggle.getVisibility() == View.VISIBLE) {
            return eventModeToggle.isChecked();
        }
       return false;
    }
    @Override
    public void showEventModeView(boolean show, boolean canSwitch) {
        // Views are touched here, so the body is forced onto the UI thread whatever thread the
        // presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // The views are looked up again on each show, and the fields are refreshed for
                    // eventModeViewIsShow and eventModeIsChecked.
                    eventModeLayout = findViewById(R.id.event_mode_switch);
                    eventModeToggle = findViewById(R.id.toggleButton_event_mode);
                    // The listener is attached before the stored state is applied below, so
                    // restoring the toggle can fire onCheckedChanged on this activity.
                    eventModeToggle.setOnCheckedChangeListener(VideoChatActivity.this);

                    // A blocked pair always hides the switch, regardless of canSwitch.
                    if (PairUtils.isPairBlocked(presenter.getUser()) && eventModeLayout != null) {
                        eventModeLayout.setVisibility(View.GONE);
                    } else if (eventModeLayout != null) {
                        updateEventModeVisibility(canSwitch);
                    }

                    // The toggle is restored from the stored preference, which defaults to off
                    // when never set.
                    boolean eventModeChecked = PreferenceStore.getInstance().getBoolean("event_mode", false);
                    if (eventModeChecked) {
                        eventModeToggle.setChecked(true);
                        if (matchControlFragment != null) {
                            matchControlFragment.resetTextMode();
                        }
                    } else {
                        eventModeToggle.setChecked(false);
                    }
                } else {
                    if (eventModeLayout != null)
                        eventModeLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public boolean eventModeViewIsShow() {
        // False until the first show has looked up the layout.
        return eventModeLayout != null && eventModeLayout.getVisibility() == View.VISIBLE;
    }
    private CountDownTimer stateTwoBananaTimer;
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Empty input sends nothing. The field is cleared only after the presenter takes the text,
        // so with no presenter the text stays.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            logger.debug(editText.getText().toString());
            if (presenter != null) {
                presenter.sendMessage(editText.getText().toString());
                editText.setText("");
            }
        }
        // Always returns true, so every editor action is consumed here.
        return true;
    }
    private void initMessageList() {
        // Requires presenter to be set first, because the adapter is built from its message list
        // and self user id.
        messageAdapter = new VideoChatMessageAdapter(presenter.getChatMessages(), presenter.getSelfUserId());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(messageAdapter);
    }
    /**
     * 刷新聊天页面
     */
    @Override
    public void notifyDataSetChanged() {
        // Callers may be on any thread. Off the main thread the call re-posts itself to the UI
        // thread and returns, so the adapter and views are touched only on the main thread.
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
            return;
        }
        // The empty view is hidden on every refresh, even when the adapter has no items.
        emptyView.setVisibility(View.GONE);
        messageAdapter.refresh();
        int size = messageAdapter.getItemCount();
        // size - 1 is the last item's position, for example 5 items gives position 4. The guard
        // keeps an empty list from passing -1.
        if (size > 0) {
            recyclerView.smoothScrollToPosition(size - 1);
        }
    }
    public Action buildViewAction() {
        return Actions.newView("VideoChat", "http://[ENTER-YOUR-URL-HERE]");
    }
    @Override
    public void onStart() {
        super.onStart();

        // bluetooth permission
        requestBluetoothPermission();

        // Paired with end() in onStop. Each call builds a new action with the same name and URL.
        FirebaseUserActions.getInstance().start(buildViewAction());

        // cancel all notifications
        NotificationHelper.clearNotifications();

        showMessageBadge(BadgeNumberHelper.getInstance().getTotalCount());

        if (callPresenter != null){
            callPresenter.onStart();
        }

        // Task guide dialog
        guideClaimPending = false;
        // The guide claim dialog is offered on every start while pendingGuideTasks is non-empty. A
        // null or empty list shows nothing.
        if (pendingGuideTasks != null) {
            if (pendingGuideTasks.size() > 0) {
                showEditProfileGuideClaimDialog(null, pendingGuideTasks);
            }
        }
    }
    private void requestBluetoothPermission() {
        // The runtime permission check applies only on API 23 (M) and above. Request code 103
        // identifies this request in the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH}, 103);
            }
        }
    }
    @Override
    public void onStop() {
        // end() runs before super.onStop, mirroring start() in onStart.
        FirebaseUserActions.getInstance().end(buildViewAction());
        super.onStop();

        // Task guide dialog
        guideClaimPending = true;

        // The service is resumed before skipByMyself and paused again afterwards, so the skip runs
        // while it is active and the service is left paused.
        ChatStateServiceManager.getInstance().resume();
        ChatStateServiceManager.getInstance().skipByMyself();
        ChatStateServiceManager.getInstance().pause();
        if (callPresenter != null){
            callPresenter.onStop();
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A typing notice is sent only for non-empty text. Clearing the field after sending, as
        // onEditorAction does, reaches here with empty text and sends nothing.
        if (!TextUtils.isEmpty(s)) {
            if (presenter != null) {
                presenter.sendTypingMessage();
            }
        }
    }
    @Override
    public void planBUnLockSuccess() {
        hideUnlockPlanB();
        showDashboard(true);

        presenter.refreshUser();

        // The first auto-unlock show logs dash_2p_1st_show and sets the flag. Every later one logs
        // dash_2p_show. Nothing here clears the flag.
        boolean sentBefore = PreferenceStore.getInstance().getBoolean("DASH_2P_1ST_SHOW_AUTO_UNLOCK");
        if (sentBefore) {
            FacebookTracker.getInstance().logEventWithParam("dash_2p_show", "type", "auto unlock");
        } else {
            FacebookTracker.getInstance().logEventWithParam("dash_2p_1st_show", "type", "auto unlock");
            PreferenceStore.getInstance().putBoolean("DASH_2P_1ST_SHOW_AUTO_UNLOCK", true);
        }
    }
    @Override
    public void statsPause(String s) {
        if (pauseStatsHelper != null) {
            pauseStatsHelper.statsPause(s);
        }
    }
    @Override
    public void statsResume() {
        if (pauseStatsHelper != null) {
            pauseStatsHelper.statsResume();
        }
    }
    @Override
    public void resetStats() {
        if (pauseStatsHelper != null) {
            pauseStatsHelper.resetStats();
        }
    }
    @Override
    public boolean isStatsPaused() {
        // Requires pauseStatsHelper to be non-null, while the other stats wrappers skip when it is
        // null.
        return pauseStatsHelper.isStatsPaused();
    }
    @Override
    public void onLaunchNoticeClicked(LaunchNoticeResponse launchNoticeResponse, boolean fromLaunch) {
        // handle launch notice click
        handleLaunchNoticeLink(launchNoticeResponse.getLink(), true);
        statsLaunchNoticeClick(launchNoticeResponse.getNoticeVersion());
    }
    /**
     * Nothing happens for an empty link, a missing presenter or a missing current user. The link
     * is routed by its URI authority first, then by its path. For example, an authority of
     * message_list with path /chat and query user_id=42 opens the chat with user 42.
     */
    public void handleLaunchNoticeLink(String mLink, boolean fromLaunch) {
        logger.debug("onLaunchNoticeClicked()  mLink = " + mLink);
        if (!TextUtils.isEmpty(mLink)) {
            if (presenter != null) {
                CurrentUser me = presenter.getUser();
                if (me == null) {
                    return;
                }
                Uri uri = Uri.parse(mLink);
                if (uri == null) {
                    return;
                }
                String authority = uri.getAuthority();
                String path = uri.getPath();

                if ("message_list".equals(authority)) {
                    // Outside state one, the views are animated in toward the target tab before
                    // the tab is checked.
                    if (!inStateOne) {
                        animateViewsIn(true, R.id.rbt_msg_video_chat_activity);
                    }
                    checkTab(R.id.rbt_msg_video_chat_activity);
                    if ("/search_user".equals(path)) {
                        ActivityNavigator.openSearchFriends(VideoChatActivity.this);
                    } else if ("/chat".equals(path)) {
                        String userId = uri.getQueryParameter("user_id");
                        uri.getQueryParameter("conversation_id");
                        if (!TextUtils.isEmpty(userId)) {
                            // user_id must be a decimal integer, or parseInt throws
                            // NumberFormatException.
                            final int uid = Integer.parseInt(userId);
                            // A cached user opens the chat at once. Otherwise the user is fetched
                            // with the listed properties, and fetch errors are ignored.
                            IUser openUser = ConversationUserService.getInstance().getCachedUser(uid);
                            if (openUser == null) {
                                // get targetUser
                                ConversationUserService.getInstance()
                                        .fetchUser(uid, User.createRequestProperties(
                                                "user,userProfile,userRelation,blockStatus,friend",
                                                "userStory",
                                                "userCommon",
                                                "blockStatus"),
                                                true, new ICallback<IUser>() {
                                                    @Override
                                                    public void onResult(IUser user) {
                                                        onUserFetched(user);
                                                    }

                                                    public void onUserFetched(IUser targetUser) {
                                                        // No chat opens for a null user or while the
                                                        // activity is finishing.
                                                        if (targetUser == null || isFinishing()) {
                                                            return;
                                                        } else {
                                                            openChatForUser(uid, targetUser);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable t) {
                                                    }
                                                });
                            } else {
                                openChatForUser(uid, openUser);
                            }
                        }
                    }
                } else if ("me".equals(authority)) {
                    if (!inStateOne) {
                        animateViewsIn(true, R.id.rbt_me_video_chat_activity);
                    }
                    if (mRadioGroup != null) {
                        checkTab(R.id.rbt_me_video_chat_activity);
                    }

                    if ("/edit_profile".equals(path)) {
                        ActivityNavigator.openEditProfile(this, "");
                    } else if ("/follower_list".equals(path)) {
                        ActivityNavigator.openFollowers(this, null);
                    } else if ("/verification".equals(path)) {
                        ActivityNavigator.openUserVerify(this, "notification");
                    }
                } else if ("discovery".equals(authority)) {
                    // /1p and /1p/match_control show state two with false, and /2p with true.
                    // match_control also hides the match control fragment.
                    if ("/1p".equals(path)) {
                        showStateTwo(false);
                    } else if ("/1p/match_control".equals(path)) {
                        showStateTwo(false);
                        hideMatchControlFragment();
                    } else if ("/2p".equals(path)) {
                        showStateTwo(true);
                    }
                } else if ("merch_store".equals(authority)) {
                    // Merch store
                    if (generalConfigs != null && me != null) {
                        // Runs only once generalConfigs is loaded. The token is appended as
                        // "?token=", which assumes the store URL carries no query of its own.
                        ActivityNavigator.openWebViewFromActivity(this,
                                generalConfigs.getMerchStoreUrl() + "?token=" + me.getToken(), true);
                        // The source is "launch_notice" when fromLaunch is true, otherwise "push".
                        FacebookTracker.getInstance().logEventWithParam("MERCH_STORE_ENTER", "source", fromLaunch ? "launch_notice" : "push");

                        AnalyticsReporter.logEvent("MERCH_STORE_ENTER", "source", fromLaunch ? "launch_notice" : "push");

                        // Users created today get the extra sign_up=d1 pair.
                        if (me != null && me.isNewUserCreateAtToday()) {
                            AnalyticsTracker.getInstance().trackEventWithPairs("MERCH_STORE_ENTER", "source", fromLaunch ? "launch_notice" : "push", "sign_up", "d1");
                        } else {
                            AnalyticsTracker.getInstance().trackEventWithValues("MERCH_STORE_ENTER", "source", fromLaunch ? "launch_notice" : "push");
                        }
                    }
                } else if ("banana_recap_popup".equals(authority)) {
                    if (!inStateOne) {
                        animateViewsIn(true, R.id.rbt_home_video_chat_activity);
                    }
                    openHelpPage();
                } else if ("famous".equals(authority)) {
                    // famous
                    ActivityNavigator.openMonkeyFamous(this, "launch_notice");
                } else if ("swipe".equals(authority)) {
                    if (mRadioGroup != null) {
                        checkTab(R.id.rbt_card_video_chat_activity);
                    }
                } else if ("verification".equals(authority)) {
                    // verification
                    ActivityNavigator.openUserVerify(this, "notification");
                } else if ("growth".equals(authority)) {
                    ActivityNavigator.openSuperLikes(this);
                    SwipeStats.trackGrowthPage("in_app_bar");
                } else {
                    // The scheme check comes before the find_friends check. An http or https link
                    // whose authority is find_friends therefore opens as a web page.
                    if (mLink.startsWith("http://") || mLink.startsWith("https://")) {
                        ActivityNavigator.openWebViewFromActivity(this, mLink, false);
                    } else if ("find_friends".equals(authority)) {
                        ActivityNavigator.openFriendRequests(this, 3);
                    }
                }
            }
        }
    }
    /**
     * Even when the conversation fetch fails, the chat is shown with a null conversation for the
     * same user.
     */
    public void openChatForUser(final int uid, final IUser openUser) {
        // navigate to chat screen
        ConversationManager.getInstance().fetchNewConversation(uid, new ICallback<Conversation>() {
            @Override
            public void onResult(Conversation conversation) {
                onConversationFetched(conversation);
            }

            public void onConversationFetched(Conversation conversation) {
                showConversation(conversation, openUser);
            }

            @Override
            public void onError(Throwable t) {
                showConversation(null, openUser);
            }
        });
    }
    public void showConversation(Conversation conversation, IUser openUser) {
        RichConversation richConversation = new RichConversation();
        richConversation.setConversation(conversation);
        richConversation.setUser(openUser);
        // Nothing opens while the message fragment is absent.
        if (msgFragment != null) {
            msgFragment.openConversation(richConversation);
        }
    }
    public void statsLaunchNoticeClick(String versionStr) {
        // An empty version skips all three trackers.
        if (!TextUtils.isEmpty(versionStr)) {
            FacebookTracker.getInstance().logFacebookEventWithParam("LAUNCH_NOTICE_CLICK", "launch_notice_id", versionStr);
            AnalyticsTracker.getInstance().trackEventWithValues("LAUNCH_NOTICE_CLICK", "launch_notice_id", versionStr);
            AnalyticsReporter.logEvent("LAUNCH_NOTICE_CLICK", "launch_notice_id", versionStr);
        }
    }
    // BadgeNumberHelper
    @Override
    public void onBadgeNumberChanged(final int total) {
        showMessageBadge(total);
    }
    private void showMessageBadge(final int total) {
        // Re-posts to the UI thread when called from another thread, as notifyDataSetChanged does.
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessageBadge(total);
                }
            });
            return;
        }
        // The badge view may not be bound yet. In that case the update is dropped.
        if (mMessageYellowDot == null) {
            return;
        }
        // Zero or negative totals hide the badge.
        if (total > 0) {
            mMessageYellowDot.setText(TextUtil.formatNotificationCount(this, total));
            mMessageYellowDot.setVisibility(View.VISIBLE);
        } else {
            mMessageYellowDot.setVisibility(View.GONE);
        }
    }
    @Override
    public void onReceiveFollowOrLikeEvent() {
        showMessageBadge(BadgeNumberHelper.getInstance().getTotalCount());
        if (msgFragment != null) {
            msgFragment.reloadData();
        }
    }
    @Override
    public void onBackToStateOneClick() {
        // The state flag and tracker change before the addTimeShown early return, so they update
        // even when the animation is skipped.
        inStateOne = true;
        ImageCardTracker.getInstance().setEnabled(inStateOne);
        dismissBackToStateOneDialog();
        if (addTimeShown) {
            return;
        }
        animateViewsIn(true, R.id.rbt_home_video_chat_activity);
    }
    @Override
    protected void onPause() {
        super.onPause();
        statsPause("Activity pause");

        if (captureView != null) {
            captureView.onPause();
        }
        ImageCardTracker.getInstance().deactivate();
    }
    @Override
    protected void onResume() {
        // If super.onResume throws, the activity finishes and the rest of resume is skipped.
        try {
            super.onResume();
        } catch (Exception e) {
            finish();
            return;
        }

        isActivityPaused = false;
        statsResume();
        if (captureView != null) {
            captureView.onResume();
        }

        releaseResources();
        ImageCardTracker.getInstance().activate(this);
    }
    @Override
    protected void onDestroy() {
        // Pending handler messages are cancelled before super.onDestroy.
        if (mainHandler instanceof TokenHandler) {
            ((TokenHandler) mainHandler).cancelMessages();
        }

        super.onDestroy();
        recordTabStay(selectedTabId, false);
        releaseVideoEngine();
        cancelChatCountDownTimer();
        resetStats();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (callPresenter != null) {
            callPresenter.onDestroy();
        }
        ChatStateServiceManager.getInstance().removeStateListener(onePStateListener);
        ChatStateServiceManager.getInstance().removeStateListener(stateChangeListener);
        markNeedsRefresh();
        cancelStateOneBananaTimer();
        cancelStateTwoBananaTimer();
        cancelStateTwoLgbtqTimer();
        cancelStateTimer();
        if (connectErrorTipsAnimator != null) {
            connectErrorTipsAnimator.cancel();
            connectErrorTipsAnimator = null;
        }
        ImageCardTracker.getInstance().resetTriggered();
        // Reset
        SwipeVerifyCounter.resetCount();
    }
    private void releaseVideoEngine() {
        // The capturer is paused and its frame queue cleared under its lock, then destroyed. It is
        // set to null afterwards, so a second call does nothing.
        if (captureView != null && captureView.getFrameQueue() != null) {
            synchronized (captureView.getLockObject()) {
                captureView.onPause();
                captureView.getFrameQueue().clear();
            }
        }

        if (captureView != null) {
            captureView.destroy();
            captureView = null;
        }
    }
    /**
     * @param subscriberUid video stream uid
     */
    @Override
    public void removeSubscriberView(int subscriberUid) {
        // A positive uid resets only the container tagged with that uid. Zero or a negative value
        // resets every container.
        if (subscriberUid > 0) {
            // Reset finding video container
            ViewGroup container = findGroupByTag(subscriberUid);
            if (container != null) {
                resetVideoContainer(container);
            }
        } else {
            resetAllVideoContainers();
        }
    }
    private void resetAllVideoContainers() {
        // Slots are scanned in order and the loop stops at the first null slot, so later slots are
        // not reset.
        for (ViewGroup container : videoContainers) {
            if (container == null) {
                break;
            }
            resetVideoContainer(container);
        }
    }
    private void resetVideoContainer(ViewGroup container) {
        setContainerHidden(container, true);
    }
    private void setContainerHidden(ViewGroup container, boolean isHidden) {
        if (isHidden) {
            // Hiding drops all children, replaces the uid tag with "0" and restores full
            // screen-size layout params.
            container.removeAllViews();
            container.setTag("0");
            container.setVisibility(View.GONE);
            container.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        } else {
            // Showing removes only a previous video_canvas child, so a new stream never stacks on
            // an old one. Other children stay.
            View logicalSurface = container.findViewById(R.id.video_canvas);
            if (logicalSurface != null) {
                container.removeView(logicalSurface);
            }
            container.setVisibility(View.VISIBLE);
        }

        if (FeatureFlags.verboseEnabled) {
            String msg = "Reset Video Container" + getVideoViewIndex(container) + " Hide: " + isHidden;
            String detail = msg + "  " + TimeUtils.formatTimestamp(System.currentTimeMillis());
            LogCache.getInstance().log(new LogData(System.currentTimeMillis(), msg, detail, Log.INFO));
        }
    }
    /**
     * Returns 1 to 4 for the four video frames and 0 for anything else. The result is used only in
     * log text.
     */
    private int getVideoViewIndex(View container) {
        if (container == mVideoView1) {
            return 1;
        }
        if (container == mVideoView2) {
            return 2;
        }
        if (container == mVideoView3) {
            return 3;
        }
        if (container == mVideoView4) {
            return 4;
        }
        return 0;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Immediately stop the current matching
        if (presenter != null) {
            // Any toggle change cancels 1P matching first, including toggles other than event
            // mode.
            presenter.matchCancelOneP();
        }

        // Event mode is persisted. Turning it on while text mode is checked shows a tip and resets
        // text mode.
        if ("toggleButton_event_mode".equals((String) buttonView.getTag())) {
            PreferenceStore.getInstance().putBoolean("event_mode", isChecked);

            // If the user enter the event mode under text mode
            if (isChecked && textModeIsChecked()) {

                UploadVideoSuccessToast.showMessage(ResourceUtil.getString(R.string.event_mode_tips));

                if (matchControlFragment != null) {
                    matchControlFragment.resetTextMode();
                }
            }
        }
    }
    private void logAddVideoSurface(String info) {
        if (FeatureFlags.verboseEnabled) {
            String msg = "Add Video Surface To Container" + info;
            LogCache.getInstance().log(new LogData(System.currentTimeMillis(), msg, msg, Log.INFO));
        }
    }
    @Override
    public void addSubscriberView(View view, int userId) {
        // Try get the matchedUsers
        MatchedUsers matchedUsers = presenter.getMatchedUsers();

        // Without matched users, only an incoming video call or the pair friend gets frame 1. Any
        // other stream is only logged and never attached.
        if (matchedUsers == null) {
            if (isComeVideoCall()) {
                attachVideoView(userId, mVideoView1, view);
            } else if (userId == presenter.getPairFriendId()) {
                attachVideoView(userId, mVideoView1, view);
            } else {
                if (FeatureFlags.verboseEnabled) {
                    String msg = "UNHandled video stream view, uid=" + userId;
                    LogCache.getInstance().log(new LogData(System.currentTimeMillis(), msg, msg, Log.INFO));
                }
            }
        } else {
            // In 1P mode, one user goes to frame 1. With two users, the stream goes to frame 2
            // when isEveryUserIdAtLeast(userId) holds, otherwise to frame 3. Other counts attach
            // nothing.
            if (ChatStateServiceManager.getInstance().isOnePMode()) {
                if (matchedUsers.getUserCount() == 1) {
                    attachVideoView(userId, mVideoView1, view);
                } else if (matchedUsers.getUserCount() == 2) {
                    if (matchedUsers.isAtLeastAllUserIds(userId)) {
                        attachVideoView(userId, mVideoView2, view);
                    } else {
                        attachVideoView(userId, mVideoView3, view);
                    }
                }
            } else {
                // In the other mode, the pair friend always takes frame 1, and matched users use
                // frames 2 and 3.
                if (userId == presenter.getPairFriendId()) {
                    attachVideoView(userId, mVideoView1, view);
                } else if (matchedUsers.getUserCount() == 1) {
                    attachVideoView(userId, mVideoView2, view);
                } else if (matchedUsers.getUserCount() == 2) {
                    if (matchedUsers.isAtLeastAllUserIds(userId)) {
                        attachVideoView(userId, mVideoView2, view);
                    } else {
                        attachVideoView(userId, mVideoView3, view);
                    }
                }
            }
        }
    }
    private void attachVideoView(int uid, ViewGroup container, View view) {
        // The container is shown, and any old canvas removed, before the view is added. Giving the
        // view the id video_canvas lets the next attach or show find and remove it.
        setContainerHidden(container, false);
        view.setId(R.id.video_canvas);
        container.addView(view, 0);
        // add tag
        container.setTag(String.valueOf(uid));

        int index = getVideoViewIndex(container);

        logAddVideoSurface(String.valueOf(index));

        logVideoContainerSize(container, uid, index);
    }
    private CountDownTimer chatCountDownTimer;
    private void logVideoContainerSize(final View view, final int viewTag, final int index) {
        // Sizes are logged only with verbose logging on. The 1.5 s delay lets layout assign the
        // view its measured width and height first.
        if (FeatureFlags.verboseEnabled) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String log = "VideoContainer" + index + " Size: ("
                            + view.getWidth() + "," + view.getHeight() + ")   uid="
                            + parseViewTag(view);
                    LogCache.getInstance().log(
                            new LogData(System.currentTimeMillis(), log, log, Log.INFO));
                }
            }, 1500L);
        }
    }
    @Override
    public void addTimePerformLongClick() {
        animateAddTimeOut();
    }
    @Override
    public void showSkipToast(final String skipLeft) {
        if (!FeatureFlags.verboseEnabled) {
            ChatStateMachine.BaseState state = ChatStateServiceManager.getInstance().getState();
            // Unless verbose logging is on, the skip toast shows only for state ids 7 through 10.
            boolean inStateTwoOrThree = state.isIdGreaterThan(6) && state.isIdLessThan(11);
            if (!inStateTwoOrThree) {
                return;
            }
        }
        skipView.setVisibility(View.VISIBLE);
        skipView.setText(skipLeft);
        statusTextView.setVisibility(View.GONE);

        // The view is checked again because it may no longer be bound when the hide runs 1.5 s
        // later.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (skipView != null) {
                    skipView.setVisibility(View.GONE);
                }
            }
        }, 1500);
    }
    @Override
    public void requestAddTime() {
        if (presenter == null) {
            return;
        }
        // The countdown is stopped first so its ticks don't overwrite the animated time text. It
        // restarts with 58 s added only when the bounce animation ends.
        cancelChatCountDownTimer();

        if (isTwoPAddTimeShowing()) {
            animationHelper.playBounceSequence(mTwoPTimeView, mTwoPAddTimeView, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The animated value is added on top of the remaining time, so the label
                    // counts up during the bounce.
                    long timeToShow = getMillisInFuture() + (int) animator.getAnimatedValue();
                    mTwoPTimeView.setText(formatTime(timeToShow));
                }
            }, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    mTwoPTimeView.setScaleY(1.f);
                    chatTimeCountDown(getMillisInFuture() + 58000);
                    mTwoPAddTimeView.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    enableAddTime(true);
                }
            });

            // The source is a horizontal line along the top edge of the add-time view, inset by
            // confettiPadding on each side.
            ConfettiSource confettiSource = new ConfettiSource(
                    mTwoPAddTimeAllView.getLeft() + confettiPadding, mTwoPAddTimeAllView.getTop(),
                    mTwoPAddTimeAllView.getRight() - confettiPadding, mTwoPAddTimeAllView.getTop());
            // The generator is created once and reused by later add-time requests and by both
            // layouts.
            if (confettoGenerator == null) {
                confettoGenerator = new ConfettoGenerator() {
                    @Override
                    public Confetto generateConfetto(Random random) {
                        // Only the first bitmap is ever used, so confettiBitmaps must hold at
                        // least one entry when this runs.
                        Bitmap bitmap = confettiBitmaps.get(0);
                        return new BitmapConfetto(bitmap);
                    }
                };
            }
            ConfettiManager confettiManager = new ConfettiManager(VideoChatActivity.this,
                    confettoGenerator, confettiSource, mVideoLayout)
                    .setInitialRotation(-DimensionUtils.dpToPxInt(240f), -DimensionUtils.dpToPxInt(200f))
                    .setVelocityY(180f, 90f)
                    .setTTL(1500L)
                    .enableFadeOut(new Interpolator() {
                        @Override
                        public float getInterpolation(float v) {
                            // This reverses the animation progress, running from 1 down to 0.
                            return 1f - v; // inverse
                        }
                    })
                    .setNumInitialCount(20)
                    .setEmissionDuration(0L);
            confettiManager.animate();

            presenter.playScoreSound();

            // A null match list returns early, but this comes after the sound has played, so it
            // only skips the addTimeSucceeded flag.
            if (ChatStateServiceManager.getInstance().isOnePMode()) {
                MatchedUsers matchedUsers = presenter.getMatchedUsers();
                if (matchedUsers == null) {
                    return;
                }
                // addTimeSucceeded is set only in one-P mode with exactly one matched user.
                if (matchedUsers.getUserCount() == 1) {
                    addTimeSucceeded = true;
                }
            }
        } else {
            animationHelper.playBounceSequence(mOnePTimeView, mAddTimeView,
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            long timeToShow = getMillisInFuture() + (int) animation.getAnimatedValue();
                            mOnePTimeView.setText(formatTime(timeToShow));
                        }
                    }, new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            mOnePTimeView.setScaleX(1.f);
                            mOnePTimeView.setScaleY(1.f);

                            chatTimeCountDown(getMillisInFuture() + 58000);
                            mAddTimeView.setEnabled(true);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            enableAddTime(true);
                        }
                    });

            // This mirrors the two-P branch but anchors the confetti to the one-P add-time views.
            ConfettiSource confettiSource = new ConfettiSource(
                    addTime.getLeft() + confettiPadding, addTimeAndFriendLayout.getTop(),
                    addTime.getRight() - confettiPadding, addTimeAndFriendLayout.getTop());
            if (confettoGenerator == null) {
                confettoGenerator = new ConfettoGenerator() {
                    @Override
                    public Confetto generateConfetto(Random random) {
                        Bitmap bitmap = confettiBitmaps.get(0);
                        return new BitmapConfetto(bitmap);
                    }
                };
            }
            ConfettiManager confettiManager = new ConfettiManager(VideoChatActivity.this,
                    confettoGenerator, confettiSource, mVideoLayout)
                    .setInitialRotation(-DimensionUtils.dpToPxInt(240f), -DimensionUtils.dpToPxInt(200f))
                    .setVelocityY(180f, 90f)
                    .setTTL(1500L)
                    .enableFadeOut(new Interpolator() {
                        @Override
                        public float getInterpolation(float v) {
                            return 1f - v; // inverse
                        }
                    })
                    .setNumInitialCount(20)
                    .setEmissionDuration(0L);
            confettiManager.animate();

            presenter.playScoreSound();

            if (ChatStateServiceManager.getInstance().isOnePMode()) {
                MatchedUsers matchedUsers = presenter.getMatchedUsers();
                if (matchedUsers == null) {
                    return;
                }
                if (matchedUsers.getUserCount() == 1) {
                    addTimeSucceeded = true;
                }
            }
        }
    }
    @Override
    public long getScreenShotTimestamp() {
        return lastReportMillis;
    }
    @Override
    public void setScreenShotTimestamp(long time) {
        lastReportMillis = time;
    }
    @Override
    public void setStatusText(String text) {
        if (statusTextView != null) {
            statusTextView.setText(text);
            statusTextView.setVisibility(View.VISIBLE);

            // The status view is made visible even for empty text, but the skip label is hidden
            // only when there is text.
            if (!TextUtils.isEmpty(text)) {
                skipView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void showMatchPrompt(String name, String chatType, int gender, String country,
            int age, String avatarUrl, boolean mutual) {
        // Work is posted to the UI thread, so callers on any thread can use this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatTypeView != null) {
                    chatTypeView.setMatchInfo(country, age, avatarUrl, mutual, gender);
                    chatTypeView.setChatType(chatType);
                }
            }
        });
    }
    private void updateAddFriendState(boolean mutual) {
        if (mStateOneAddFriendRelativeLayout == null) {
            return;
        }

        // A mutual match enables the add-friend button. Otherwise it is disabled and marked
        // selected, showing the "added" state.
        if (mutual) {
            mStateOneAddFriendRelativeLayout.setEnabled(true);
            mStateOneAddFriendRelativeLayout.setSelected(false);
            mStateOneAddFriendImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_new_add_friend));
            mStateOneAddFriendTextView.setText(ResourceUtil.getString(R.string.btn_add_friend));
        } else {
            mStateOneAddFriendRelativeLayout.setEnabled(false);
            mStateOneAddFriendRelativeLayout.setSelected(true);
            mStateOneAddFriendImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_add_friend_accept));
            mStateOneAddFriendTextView.setText(ResourceUtil.getString(R.string.string_added));
        }

        mStateOneAddFriendRelativeLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Enabled buttons are fully opaque and disabled ones are drawn at half alpha; the same rule
     * holds for the three methods below.
     */
    private void updateAcceptButton(boolean value) {
        if (value) {
            accept.setEnabled(value);
            accept.setAlpha(1.0f);
        } else {
            accept.setEnabled(value);
            accept.setAlpha(0.5f);
        }
    }
    private void updateSoundButton(boolean value) {
        if (value) {
            mTextChatSoundRelativeLayout.setEnabled(value);
            mTextChatSoundRelativeLayout.setAlpha(1.0f);
        } else {
            mTextChatSoundRelativeLayout.setEnabled(value);
            mTextChatSoundRelativeLayout.setAlpha(0.5f);
        }
    }
    private void updateNextButton(boolean value) {
        if (value) {
            mTextChatNextLinearLayout.setEnabled(value);
            mTextChatNextLinearLayout.setAlpha(1.0f);
        } else {
            mTextChatNextLinearLayout.setEnabled(value);
            mTextChatNextLinearLayout.setAlpha(0.5f);
        }
    }
    private void updatePecOutButton(boolean value) {
        if (value) {
            mTextChatPecOutLinearLayout.setEnabled(value);
            mTextChatPecOutLinearLayout.setAlpha(1.0f);
        } else {
            mTextChatPecOutLinearLayout.setEnabled(value);
            mTextChatPecOutLinearLayout.setAlpha(0.5f);
        }
    }
    private void updateTextChatFriend(boolean mutual) {
        if (textChatFriend == null) {
            return;
        }

        if (mutual) {
            mTextChatFriendLinearLayout.setEnabled(true);
            mTextChatFriendLinearLayout.setAlpha(1.0f);
        } else {
            mTextChatFriendLinearLayout.setEnabled(false);
            mTextChatFriendLinearLayout.setAlpha(0.5f);
        }
    }
    @Override
    public void chatTimeCountDown(long duration) {
        setMillisInFuture(duration);
        if (chatCountDownTimer != null) {
            chatCountDownTimer.cancel();
        }

        // The timer runs 1050 ms longer than the duration and each tick shows one second less than
        // l rounded. For example, 60000 runs 61050: the first tick shows round(61.05 - 1) = 60 s,
        // or "01:00", and the last tick, near l = 1050, shows 0. The extra 50 ms keeps the
        // rounding away from a .5 edge when ticks are late, so shown values are always whole
        // seconds.
        chatCountDownTimer = new CountDownTimer(millisInFuture + 1050, 1000) {
            @Override
            public void onTick(long l) {
                long newMillis = (long) (Math.round(l / 1000. - 1) * 1000);
                updateTimeView(newMillis);
                // This stores the raw remaining time, including the padding, not the rounded value
                // just shown.
                setMillisInFuture(l);
            }

            @Override
            public void onFinish() {
                updateTimeView(0);
                // presenter is dereferenced without a null check, so it must still be set when the
                // countdown ends.
                presenter.endChatAndFinish();
            }
        };
        chatCountDownTimer.start();
    }
    private void updateTimeView(final long newMillis) {
        // Skips view updates once the activity is finishing, since the timer can still tick then.
        if (isFinishing()) {
            return;
        }

        if (isTwoPAddTimeShowing()) {
            mTwoPTimeView.setText(formatTime(newMillis));
        } else {
            mOnePTimeView.setText(formatTime(newMillis));
        }

        // Exact equality works because onTick only passes whole multiples of 1000.
        if (newMillis == 10000L) {
            long timeStamp = System.currentTimeMillis();
            // The report is sent at most once every 30 s. The timestamp is updated even when the
            // user is not male, so that also suppresses reports within the window.
            if (timeStamp - getScreenShotTimestamp() > 30000) {
                if (presenter.getUser().isMale()) {
                    presenter.sendReport("match_5s");
                }
                setScreenShotTimestamp(timeStamp);
            }
        }

        // This fires at the 4 s and 3 s marks, and at 2 s only while add-time is not enabled.
        if (newMillis == 4000L || newMillis == 3000L || (newMillis == 2000L && !addTimeEnabled)) {
            confettiRunnable.run();
        }
    }
    /**
     * Minutes are not capped at 59. For example, 125000 gives "02:05" and 3700000 gives "61:40".
     */
    public String formatTime(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) %
                        TimeUnit.MINUTES.toSeconds(1));
    }
    @Override
    public void cancelChatCountDownTimer() {
        // The field is nulled so repeated cancels do nothing.
        if (chatCountDownTimer != null) {
            chatCountDownTimer.cancel();
            chatCountDownTimer = null;
        }
    }
    @Override
    public void setPhotoIcon(String url, boolean isVip, boolean photo, boolean mutual, int gender, boolean isFemaleVip) {
        if (chatTypeView != null) {
            chatTypeView.setPhotoAndTreeIcon(url, isVip, photo, mutual, gender, isFemaleVip);
        }
    }
  private boolean reportTipsShown;
  /**
   * Builds the bottom bar of match bubbles. A null userInfo2 means one partner, shown in the
   * bubble's "one" slot. Otherwise each user goes in the "two" slot of their own bubble. Any
   * exception is swallowed, so a failure can leave the bar partly rebuilt.
   */
  @Override
  public void setMatchTwoPInfo(TwoPMatchInfo userInfo1, TwoPMatchInfo userInfo2,boolean isGroup) {
    try {
      LayoutInflater inflater = LayoutInflater.from(this);
      LinearLayout myFirstBubbleLayout = (LinearLayout) inflater.inflate(R.layout.item_match_people_info, null);
      RelativeLayout myFirstBubbleOne = myFirstBubbleLayout.findViewById(R.id.ll_all_match_user_info_one);

      CircleImageView userPhoto1 = myFirstBubbleLayout.findViewById(R.id.user_photo_one);
      TextView userInfoText1 = myFirstBubbleLayout.findViewById(R.id.match_user_info_one);

      RelativeLayout myFirstBubbleTwo = myFirstBubbleLayout.findViewById(R.id.ll_all_match_user_info_two);

      CircleImageView userPhoto2 = myFirstBubbleLayout.findViewById(R.id.user_photo_two);
      TextView userInfoText2 = myFirstBubbleLayout.findViewById(R.id.match_user_info_two);

      LinearLayout mySecondBubbleLayout = null;

      // If both infos are null, nothing is filled in and the bubble keeps its layout defaults.
      if (userInfo2 == null) {
        // one p
        if (userInfo1 != null) {
          // set user one
          myFirstBubbleOne.setVisibility(View.VISIBLE);
          myFirstBubbleTwo.setVisibility(View.GONE);

          Glide.with(this).load(userInfo1.getAvatarUrl()).apply(new RequestOptions().fitCenter()
              .placeholder(userInfo1.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
              .dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(userPhoto1);

          String userName = "Meet <font><b>" + userInfo1.getFirstName() + "</b><br></font>";
          int age = userInfo1.getAge();
          // The age is shown only when it is above 17: 17 gives no age text, 18 gives "18 ".
          String ageInfo = (age > 17) ?  "<font><b>" + age + " </b></font>" : "";

          String desc = new StringBuilder().append(userName).append("<font><b>").append(userInfo1.isMale() ? "He":"She")
              .append("</b> </font> is ").append(ageInfo).append("from <font><b>").append(userInfo1.getAddress()).append("</b> </font>").toString();

          // Html.fromHtml(String, int) exists only from API 24. FROM_HTML_MODE_LEGACY matches the
          // one-argument form used on older versions.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            userInfoText1.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
          } else {
            userInfoText1.setText(Html.fromHtml(desc));
          }
        }
      } else {
        // group
        if (userInfo1 != null) {
          // set user one
          myFirstBubbleOne.setVisibility(View.GONE);
          myFirstBubbleTwo.setVisibility(View.VISIBLE);

          Glide.with(this).load(userInfo1.getAvatarUrl()).apply(new RequestOptions().fitCenter()
              .placeholder(userInfo1.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
              .dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(userPhoto2);

          String userName = "Meet <font><b>" + userInfo1.getFirstName() + "</b><br></font>";
          int age = userInfo1.getAge();
          String ageInfo = (age > 17) ?  "<font><b>" + age + " </b></font>" : "";

          String desc = new StringBuilder().append(userName).append("<font><b>").append(userInfo1.isMale() ? "He":"She")
              .append("</b> </font> is ").append(ageInfo).append("from <font><b>").append(userInfo1.getAddress()).append("</b> </font>").toString();

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            userInfoText2.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
          } else {
            userInfoText2.setText(Html.fromHtml(desc));
          }

        }

        // The second bubble is always built in the group path, even when userInfo1 is null.
        mySecondBubbleLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_match_people_info, null);
        RelativeLayout mySecondBubbleOne = mySecondBubbleLayout.findViewById(R.id.ll_all_match_user_info_one);
        RelativeLayout mySecondBubbleTwo = mySecondBubbleLayout.findViewById(R.id.ll_all_match_user_info_two);
        // These now point at the second inflated layout, so user two fills the second bubble and
        // the first bubble keeps user one.
        userPhoto2 = mySecondBubbleLayout.findViewById(R.id.user_photo_two);
        userInfoText2 = mySecondBubbleLayout.findViewById(R.id.match_user_info_two);
        // set user 2
        mySecondBubbleOne.setVisibility(View.GONE);
        mySecondBubbleTwo.setVisibility(View.VISIBLE);

        Glide.with(this).load(userInfo2.getAvatarUrl()).apply(new RequestOptions().fitCenter()
            .placeholder(userInfo2.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
            .dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(userPhoto2);

        String userName = "Meet <font><b>" + userInfo2.getFirstName() + "</b><br></font>";
        int age = userInfo2.getAge();
        String ageInfo = (age > 17) ? "<font><b>" + age + " </b></font>" : "";

        String desc = new StringBuilder().append(userName).append("<font><b>").append(userInfo2.isMale() ? "He" : "She")
            .append("</b> </font> is ").append(ageInfo).append("from <font><b>").append(userInfo2.getAddress()).append("</b> </font>")
            .toString();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          userInfoText2.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
        } else {
          userInfoText2.setText(Html.fromHtml(desc));
        }
      }

      // The bar is built once and emptied on later calls, so repeated match updates replace the
      // bubbles instead of adding more.
      if (bottomTabLayout == null) {
        bottomTabLayout = new LinearLayout(this);
        bottomTabLayout.setGravity(Gravity.CENTER);
      } else {
        bottomTabLayout.removeAllViews();
      }

      // Only the group path inflates a second bubble. With weight 1 on both bubbles they split the
      // bar's width equally; a single bubble gets no weight and fills the bar.
      boolean hasMore = mySecondBubbleLayout != null;
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      if (hasMore) {
        params.weight = 1;
      }

      bottomTabLayout.addView(myFirstBubbleLayout, params);

      if (hasMore) {
        LinearLayout.LayoutParams newLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        newLParams.weight = 1;
        bottomTabLayout.addView(mySecondBubbleLayout, newLParams);
      }

    } catch (Exception ignore) {}
  }
  @Override
  public void friendCallEnterUI() {
    ActivityNavigator.openVideoChat(this);
    // The end callback checks for cancellation, so a hide that is cancelled (for example by the
    // show in friendCallExitUI) does not leave the container GONE.
    // hideWithScale skips a container already at scale 0 and then never calls back.
    containerHideRunning = mContainer.getScaleX() != 0 || mContainer.getScaleY() != 0;
    animationHelper.hideWithScale(mContainer,new CancelAwareAnimatorListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        containerHideRunning = false;
        if (isCancelled()) {
          return;
        }
        mContainer.setVisibility(View.GONE);
      }
    });
    int previewLeftMargin = DimensionUtils.dpToPxInt(16);
    // The small preview's gap below the status bar; it is part of the banner's 186dp offset.
    int previewTopMargin = DimensionUtils.dpToPxInt(8);
    int previewWidth = DimensionUtils.dpToPxInt(96);
    int previewHeight = DimensionUtils.dpToPxInt(170);
    RelativeLayout.LayoutParams params =
    new RelativeLayout.LayoutParams(previewWidth, previewHeight);
    params.leftMargin = previewLeftMargin;
    params.topMargin = previewTopMargin + statusBarHeight;
    mVideoView4.setLayoutParams(params);
    RelativeLayout.LayoutParams mVideoView1Params =
    new RelativeLayout.LayoutParams(screenWidth, screenHeight);
    mVideoView1.setLayoutParams(mVideoView1Params);
    setPecOutVisible(true);
    bottomBannerLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_white85_18dp));
    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
    DimensionUtils.dpToPxInt(96), DimensionUtils.dpToPxInt(40));
    if (statusText != null) {
      statusText.setVisibility(View.VISIBLE);
    }
    // 186dp is the preview's 8dp top margin plus its 170dp height plus an 8dp gap, so the banner
    // sits just under the small preview whatever the status bar height.
    params2.topMargin = DimensionUtils.dpToPxInt(186) + statusBarHeight;
    params2.leftMargin = DimensionUtils.dpToPxInt(16);
    bottomBannerLayout.setLayoutParams(params2);
    // A view that already has a parent cannot be added again (addView throws
    // IllegalStateException), so the banner is attached only on the first enter.
    if (bottomBannerLayout.getParent() == null) {
      mVideoLayout.addView(bottomBannerLayout);
    }
  }
  @Override
  public void friendCallExitUI() {
    PageRestoreHelper.getInstance().restorePage(this);
    setHolding(false);
    // Page restore and call state run on every exit, but a container that is already visible and
    // not being hidden skips the animation, camera reset, banner removal and return to state one.
    if (mContainer.getVisibility() == View.VISIBLE && !containerHideRunning) {
      return;
    }
    mContainer.setVisibility(View.VISIBLE);
    // AnimatorListenerAdapter has no cancel check and onAnimationEnd also fires after a cancel, so
    // the video views are always put back to full screen.
    animationHelper.showWithScale(mContainer,new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        mVideoView4.setLayoutParams(params);
        resetVideoContainer(mVideoView1);
      }
    });

    setPecOutVisible(false);

    removeBottomBanner();

    presenter.swapFrontCamera();
    presenter.resetCameraState();
    onBackToStateOneClick();
  }
  private void showNextButtonState() {
    showTextChatNextButtons();
    updateNextButton(true);
  }
  private void showPecOutButtonState() {
    showTextChatPecOutButtons();
    updatePecOutButton(true);
  }
  public void hideTextChatFriendOrInsgram() {
    if (mTextChatFriendLinearLayout == null){
      return;
    }
    mTextChatFriendOrInsgramRelativeLayout.setVisibility(View.GONE);
  }
  public void showTextChatFriendLayouts() {
    if (mTextChatFriendLinearLayout == null){
      return;
    }
    mTextChatFriendLinearLayout.setVisibility(View.VISIBLE);
    mTextChatFriendOrInsgramRelativeLayout.setVisibility(View.VISIBLE);
  }
  public void hideTextChatFriendLayouts() {
    if (mTextChatFriendLinearLayout == null){
      return;
    }
    mTextChatFriendLinearLayout.setVisibility(View.GONE);
    mTextChatFriendOrInsgramRelativeLayout.setVisibility(View.GONE);
  }
  public void showTextChatNextButtons() {
    // Each method returns early while its view is unbound.
    if (mTextChatPecoutOrNext == null){
      return;
    }
    mTextChatPecOutLinearLayout.setVisibility(View.GONE);
    mTextChatNextLinearLayout.setVisibility(View.VISIBLE);
    mTextChatPecoutOrNext.setVisibility(View.VISIBLE);
  }
  /**
   * Hiding uses INVISIBLE, so the row keeps its space. Showing the other button set uses GONE for
   * the button that is not shown.
   */
  public void hideTextChatNextButtons() {
    if (mTextChatPecoutOrNext == null){
      return;
    }
    mTextChatNextLinearLayout.setVisibility(View.INVISIBLE);
    mTextChatPecoutOrNext.setVisibility(View.INVISIBLE);
  }
  public void showTextChatPecOutButtons() {
    if (mTextChatPecoutOrNext == null){
      return;
    }
    mTextChatNextLinearLayout.setVisibility(View.GONE);
    mTextChatPecOutLinearLayout.setVisibility(View.VISIBLE);
    mTextChatPecoutOrNext.setVisibility(View.VISIBLE);
  }
  public void hideTextChatPecOutButtons() {
    if (mTextChatPecoutOrNext == null){
      return;
    }
    mTextChatPecOutLinearLayout.setVisibility(View.INVISIBLE);
    mTextChatPecoutOrNext.setVisibility(View.INVISIBLE);
  }
  @Override
  public void goneTypingText() {
    if (messageAdapter != null){
      messageAdapter.hideTypingIndicator();
    }
  }
  @Override
  public void onReportedFinishChat() {
    // Read elsewhere to tell a chat closed by a report from other endings.
    chatFinishedByReport = true;
  }
  /**
   * Acts only in chat state 11 with known matched users. A single user in one-P mode gets tips
   * over their own video group; every other case uses the shared report container.
   */
  @Override
  public void onReported(int reporterId, int reportedId) {
    if (! ChatStateServiceManager.getInstance().getState().matchesId(11)){
      return;
    }

    MatchedUsers users = presenter.getMatchedUsers();
    if (users == null) {
      return;
    }

    int userCount = users.getUserCount();
    if (ChatStateServiceManager.getInstance().isOnePMode()){
      if (userCount == 1) {
        ViewGroup matchedGroup = findGroupByTag(reporterId);
        if (matchedGroup != null) {
          showReportTips(matchedGroup, reporterId, reportedId);
        }
      } else {
        showReportContainer(reporterId, reportedId);
      }
    }else {
      showReportContainer(reporterId, reportedId);
    }

    enterAddFriendState();
  }
  /**
   * Results 0 and 2 show no report UI, and 2 also marks the chat as finished by report. Any other
   * result shows the tips with the current user as the reporter.
   */
  private void handleReportResult(int reportedId,MatchedUsers users) {
    int result = presenter.confirmReport(reportedId, users);
    // The layout mirrors onReported, except the one-user group is looked up by reportedId rather
    // than the reporter's id.
    if (result != 0 && result != 2) {
      int userCount = users.getUserCount();
      if (ChatStateServiceManager.getInstance().isOnePMode()){
        if (userCount == 1) {
          ViewGroup matchedGroup = findGroupByTag(reportedId);
          if (matchedGroup != null) {
            showReportTips(matchedGroup, CurrentUserManager.getInstance().getUserId(),
                reportedId);
          }
        } else {
          showReportContainer(CurrentUserManager.getInstance().getUserId(),
              reportedId);
        }
      }else {
        showReportContainer(CurrentUserManager.getInstance().getUserId(), reportedId);
      }
      enterAddFriendState();
      return;
    }
    if (result == 2) {
      chatFinishedByReport = true;
    }
  }
  /**
   * The report layer is inflated into the group only the first time. Later calls find and reuse
   * the existing views by id.
   */
  private void showReportTips(ViewGroup group, int initiatorId, int reportedId) {
    if (!ChatStateServiceManager.getInstance().getState().matchesId(11)){
      return;
    }

    MatchedUsers users = presenter.getMatchedUsers();
    if (users == null) {
      return;
    }

    int userCount = users.getUserCount();
    TextView tipsView = group.findViewById(R.id.report_tips_view);
    ImageView unmuteView = group.findViewById(R.id.iv_unmute);
    RelativeLayout rootLayout = group.findViewById(R.id.ll_root_view);
    if (tipsView == null) {
      View reportLayer = getLayoutInflater().inflate(R.layout.lt_chat_report_layer, group, false);
      reportLayer.setClickable(true);
      rootLayout = reportLayer.findViewById(R.id.ll_root_view);
      // keep the report layer below the confetti host when it is a child of this group
      int index = ViewUtils.indexOfChild(group, confettiHost);
      if (index >= 0) {
        group.addView(reportLayer, index);
      } else {
        group.addView(reportLayer);
      }
      tipsView = reportLayer.findViewById(R.id.report_tips_view);
      // This is looked up from the group after the layer is added, so it finds the layer's unmute
      // view.
      unmuteView = group.findViewById(R.id.iv_unmute);
    }

    int currentUserId = CurrentUserManager.getInstance().getUserId();
    reportTipsShown = true;
    setReportButtonVisible(false);
    hideReportButtons();
    // In one-P mode, a report of the current user names the first matched user, and the button is
    // disabled only when two users are matched. In squad mode the button is always disabled, even
    // if no branch sets the text.
    if (ChatStateServiceManager.getInstance().isOnePMode()) {
      if (reportedId == currentUserId) {
        tipsView.setText(ResourceUtil.formatString(R.string.match_report_des2, getFirstMatchedUserName(users)));
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
      } else {
        tipsView.setText(ResourceUtil.formatString(R.string.match_report_des1, getMatchedUserName(users, reportedId)));
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.match_report_bg_color));
        unmuteView.setVisibility(View.VISIBLE);
      }
      // With two matched users the report button is disabled after the first report.
      if (userCount == 2) {
        disableReportButton();
      }
    } else {
      if (reportedId == currentUserId) {
        tipsView.setText(R.string.match_report_des2);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
      } else if (reportedId == presenter.getPairFriendId()) {
        tipsView.setText(R.string.match_reportee_des_squad);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
      } else if (initiatorId == currentUserId) {
        tipsView.setText(ResourceUtil.formatString(R.string.match_report_des1, getMatchedUserName(users, reportedId)));
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.match_report_bg_color));
        unmuteView.setVisibility(View.VISIBLE);
      } else if (initiatorId == presenter.getPairFriendId()) {
        tipsView.setText(getString(R.string.match_reporter_des_squad, getMatchedUserName(users, reportedId)));
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.match_report_bg_color));
        unmuteView.setVisibility(View.VISIBLE);
      }
      disableReportButton();
    }
    enterAddFriendState();
  }
  private String getMatchedUserName(MatchedUsers matchedUsers, int userId) {
    MatchedUsers.MatchedUser matchedUser = matchedUsers.findUser(userId);
    // Falls back to "him/her" when the id is not among the matched users.
    return matchedUser != null ? matchedUser.getFirstName() : "him/her";
  }
  private String getFirstMatchedUserName(MatchedUsers matchedUsers) {
    // Falls back to "him/her" when there are no users, the list is empty, or the first entry is
    // null.
    if (matchedUsers == null) {
      return "him/her";
    }
    List<MatchedUsers.MatchedUser> users = matchedUsers.getUsers();
    if (users == null || users.isEmpty()) {
      return "him/her";
    }

    MatchedUsers.MatchedUser firstUser = users.get(0);
    return firstUser == null ? "him/her" : firstUser.getFirstName();
  }
  private void showReportContainer(int initiatorId, int reportedId) {
    if (!ChatStateServiceManager.getInstance().getState().matchesId(11)){
      return;
    }
    ViewGroup reportContainerLayout =
        mVideoContainer.findViewById(R.id.report_container);
    // The container is inflated only once and found by its id afterwards, until
    // removeReportContainer takes it out.
    if (reportContainerLayout == null) {
      reportContainerLayout = (ViewGroup) getLayoutInflater()
          .inflate(R.layout.lt_report_container, mVideoContainer, false);
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(screenWidth, screenHeight / 2);
      mVideoContainer.addView(reportContainerLayout, layoutParams);
    }
    showReportTips(reportContainerLayout, initiatorId, reportedId);
    onVideoTagClick(mVideoView2);
    onVideoTagClick(mVideoView3);
  }
  /**
   * The view is both disabled and deactivated, so it neither takes clicks nor keeps an activated
   * look.
   */
  private void disableReportButton() {
    setReportButtonVisible(false);
    View reportButton = reportActionView;
    if (reportButton != null) {
      reportButton.setEnabled(false);
      reportButton.setActivated(false);
    }
  }
  private void removeReportContainer() {
    ViewGroup reportContainerLayout =
        mVideoContainer.findViewById(R.id.report_container);
    if (reportContainerLayout != null) {
      mVideoContainer.removeView(reportContainerLayout);
    }
  }
    private LinearLayout rightTabLayout;
    public void disableAddTime() {
        // Only acts when both the presenter and the add-time view exist, so calls made before
        // binding are ignored.
        if (presenter != null && mAddTimeView != null) {
            enableAddTime(false);
        }
    }
    private void onVideoTagClick(View v) {
        int tag = parseViewTag(v);
        // Tags of 0 or below, which include untagged views, are ignored, so only positive tags
        // reach the presenter.
        if (tag <= 0) {
            return;
        }

        if (presenter != null) {
            presenter.handleTagClick(tag);
        }
    }
    /**
     * Searches the three containers in order and gives up at the first null slot, so a tag held by
     * a container after an empty slot is never found. A null result means either no match or an
     * unfilled slot.
     */
    private ViewGroup findGroupByTag(int tag) {
        for (ViewGroup group : videoContainers) {
            if (group == null) {
                return null;
            }

            if (parseViewTag(group) == tag) {
                return group;
            }
        }

        return null;
    }
    /**
     * The tag must be a String holding a decimal integer. A missing or empty tag gives 0, a
     * non-numeric string throws NumberFormatException, and a non-String tag fails the cast.
     */
    private int parseViewTag(View v) {
        String tagString = (String) v.getTag();
        if (TextUtils.isEmpty(tagString)) {
            return 0;
        }

        return Integer.parseInt(tagString);
    }
    private void enterTwoPlayerView(boolean select) {
        // Does nothing while in state one, so calls made before the state changes have no effect
        // on the layout.
        if (inStateOne) {
            return;
        }
        // Only a selecting call changes the match type, to 2; a non-selecting call just hides the
        // state-two Lottie.
        if (select) {
            p1OrP2.setSelected(true);
            showDashboard(false);
            if (presenter != null) {
                presenter.updateMatchType(2);
            }
            hideStateTwoLottie();
        } else if (mStateTwoMonkeyFamousLottie != null) {
            mStateTwoMonkeyFamousLottie.setVisibility(View.GONE);
        }
        if (chatTypeView != null) {
            chatTypeView.setChatTypeVisibility(View.INVISIBLE);
            chatTypeView.setVisibility(View.GONE);
        }
        if (eventModeLayout != null) {
            eventModeLayout.setVisibility(View.GONE);
        }
        if (rightTabLayout != null) {
            rightTabLayout.setVisibility(View.GONE);
        }
        hideMatchControlTips();
        back.setVisibility(View.GONE);
        ViewUtils.setVisibilityChanged(mRecentMatchView, true);
        mBackToStateOne.setVisibility(View.VISIBLE);
        p1OrP2.setVisibility(View.VISIBLE);
    }
    private void exitTwoPlayerView(boolean enterGroup) {
        // In group entry the chat type view stays visible but its match info is cleared. Otherwise
        // it is hidden entirely.
        if (chatTypeView != null && enterGroup) {
            showChatTypeView();
            chatTypeView.setChatTypeVisibility(View.INVISIBLE);
            chatTypeView.setMatchInfo(null, 0, null, false, 0);
        } else {
            if (chatTypeView != null) {
                chatTypeView.setChatTypeVisibility(View.INVISIBLE);
                chatTypeView.setVisibility(View.GONE);
            }
        }
        logger.debug("showRemoveTagLottieAnimation() disEnterTwoP()");
        handleStateTwoEntry(false);
        showMatchControlTips();

        if (eventModeLayout != null) {
            eventModeLayout.setVisibility(View.VISIBLE);
        }

        hideStateTwoLottie();
    }
    public void rateMatch(int rate) {
        // With two or more matched users, only the first two are rated together and matchedUser is
        // not used. For example, a list of three rates ids [u0, u1]. Otherwise the single
        // matchedUser is rated. With no presenter, or with a null entry among the first two,
        // nothing is sent.
        if (presenter != null) {
            if (matchedUserList != null && matchedUserList.size() > 1) {
                MatchedUsers.MatchedUser user1 = matchedUserList.get(0);
                MatchedUsers.MatchedUser user2 = matchedUserList.get(1);
                if (user1 != null && user2 != null) {
                    int[] targetIds = {user1.getUserId(), user2.getUserId()};
                    presenter.rvcEvaluation(targetIds, rate);
                }
            } else if (matchedUser != null) {
                int[] targetIds = {matchedUser.getUserId()};
                presenter.rvcEvaluation(targetIds, rate);
            }
        }
    }
    public void animateViewsOut(boolean friendMatch) {
        if (mBottomTabRelativeLayout == null) {
            return;
        }

        ObjectAnimator taoToStartObjectAnimator = ObjectAnimator.ofFloat(mTapToStartChatTextView, "alpha", 1f, 0f);

        ObjectAnimator rvcLottieViewAnimator = ObjectAnimator.ofFloat(mRVCLottieView, "alpha", 1f, 0f);

        ObjectAnimator discoverTitleViewAnimator = ObjectAnimator.ofFloat(mDiscoverTitleView, "alpha", 1f, 0f);

        ObjectAnimator bottomTabAnimator = ObjectAnimator.ofFloat(mBottomTabRelativeLayout, "translationY", mBottomTabRelativeLayout.getY(), mBottomTabRelativeLayout.getY() + DimensionUtils.dpToPxInt(100.0F));

        // Moves the background up to 220 dp above the top, while the bottom bar and swipe views
        // move down.
        ObjectAnimator treeStoryBgAnimator = ObjectAnimator.ofFloat(mTreeStoryBackground, "translationY", mTreeStoryBackground.getY(), -DimensionUtils.dpToPxInt(220.0F));

        ObjectAnimator bgScaleAnimator = ObjectAnimator.ofFloat(mStateOneVideoBackground, "scaleY", 1f, 1.8f);

        ObjectAnimator swipeAndKnockAnimator = ObjectAnimator.ofFloat(mSwipeAndKnockAllView, "translationY", mSwipeAndKnockAllView.getY(), mSwipeAndKnockAllView.getY() + DimensionUtils.dpToPxInt(184.0F));

        AnimatorSet animatorSet = new AnimatorSet();
        // All seven animators start together and share the 200 ms duration.
        animatorSet.play(bottomTabAnimator).with(taoToStartObjectAnimator).with(treeStoryBgAnimator).with(bgScaleAnimator).with(swipeAndKnockAnimator).with(discoverTitleViewAnimator).with(rvcLottieViewAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
        // The listener is added after start(); it still gets the end callback because the set
        // finishes on a later frame. The face-guide check runs only after the views are out, with
        // friendMatch passed through.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                checkFaceBeforeStateTwo(friendMatch);
            }
        });
    }
    public void animateViewsIn(boolean unLeaveTab, int state) {
        if (mBottomTabRelativeLayout == null) {
            return;
        }

        ObjectAnimator taoToStartObjectAnimator = ObjectAnimator.ofFloat(mTapToStartChatTextView, "alpha", 0f, 1f);

        ObjectAnimator rvcLottieViewAnimator = ObjectAnimator.ofFloat(mRVCLottieView, "alpha", 0f, 1f);

        ObjectAnimator discoverTitleViewAnimator = ObjectAnimator.ofFloat(mDiscoverTitleView, "alpha", 0f, 1f);

        ObjectAnimator bottomTabAnimator = ObjectAnimator.ofFloat(mBottomTabRelativeLayout, "translationY", mBottomTabRelativeLayout.getY(), 0f);

        // Enters from 180 dp above the top and returns to no offset.
        ObjectAnimator treeStoryBgAnimator = ObjectAnimator.ofFloat(mTreeStoryBackground, "translationY", -DimensionUtils.dpToPxInt(180.0F), 0f);

        ObjectAnimator bgScaleAnimator = ObjectAnimator.ofFloat(mStateOneVideoBackground, "scaleY", 1.8f, 1f);

        ObjectAnimator swipeAndKnockAnimator = ObjectAnimator.ofFloat(mSwipeAndKnockAllView, "translationY", mSwipeAndKnockAllView.getY(), 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(bottomTabAnimator).with(taoToStartObjectAnimator).with(treeStoryBgAnimator).with(discoverTitleViewAnimator).with(bgScaleAnimator).with(swipeAndKnockAnimator).with(rvcLottieViewAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();

        // When unLeaveTab is set, the dashboard or plan B panel is hidden before state one is
        // shown. Both paths end by showing state one with the given state.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (unLeaveTab) {
                    // Unlocked pairing always hides the dashboard; only the locked variant B hides
                    // the plan B panel instead.
                    if (PairUtils.isPairUnlocked(presenter.getUser())) {
                        hideDashboard();
                    } else if (PairUtils.isPairVariantB()) {
                        hideUnlockPlanB();
                    } else {
                        hideDashboard();
                    }

                    showStateOne(state);
                } else {
                    showStateOne(state);
                }
            }
        });
    }
    public void leaveGroupMode() {
        // Both branches end with the switch deselected and the state-two layout shown. They differ
        // only in which panel is hidden: plan B for the locked variant B, the dashboard in every
        // other case.
        if (PairUtils.isPairUnlocked(presenter.getUser())) {
            p1OrP2.setSelected(false);
            hideDashboard();
            exitTwoPlayerView(true);
        } else {
            if (PairUtils.isPairVariantB()) {
                hideUnlockPlanB();
            } else {
                hideDashboard();
            }

            p1OrP2.setSelected(false);
            exitTwoPlayerView(true);
        }

        if (presenter != null) {
            // The match type is set back to 1 before matching resumes.
            presenter.updateMatchType(1);
            FacebookTracker.getInstance().logEventWithParam("entrance_2p_click", "type", "out");
        }

        // A pending skip limit replaces resuming, so matching stays paused while the
        // too-many-skips tip is shown.
        if (skipLimitTime > 0) {
            showTooManySkipMatchTips(skipLimitTime);
        } else {
            resumeMatching();
        }
    }
    public void enterGroupMode() {
        // Clears any anti-spam tip before the layout changes.
        showAntiSpamTips(false, 0L);
        if (PairUtils.isPairUnlocked(presenter.getUser())) {
            p1OrP2.setSelected(true);
            showDashboard(false);
            // enterTwoPlayerView(false) returns at once while inStateOne is true, so in state one
            // only the panel and the switch change here.
            enterTwoPlayerView(false);
        } else {
            if (PairUtils.isPairVariantB()) {
                showUnlockPlanB();
            } else {
                showDashboard(false);
            }

            p1OrP2.setSelected(true);
            enterTwoPlayerView(false);
        }

        // Match type 2 is applied here regardless of state, after the views are updated.
        if (presenter != null) {
            presenter.updateMatchType(2);
            FacebookTracker.getInstance().logEventWithParam("entrance_2p_click", "type", "in");
        }

        logStatsOnce();
    }
    // Shows the report overlay on first use or when hidden, otherwise hides it; the add-friend and instagram views take the opposite state.
    private void toggleReportOverlay(final ViewGroup container) {
        View reportOverlay = container.findViewById(R.id.report_overlay);
        boolean addFriendChange = false;
        if (reportOverlay == null) {
            addFriendChange = true;
            // The tag is read once when the overlay is first inflated, and the report button keeps
            // reporting that user afterwards.
            final int tag = parseViewTag(container);

            reportOverlay = getLayoutInflater().inflate(R.layout.lt_chat_report_overlay, container, false);
            // Top padding of the status bar height keeps the overlay content below the status bar.
            reportOverlay.setPadding(0, statusBarHeight, 0, 0);
            container.addView(reportOverlay);

            reportOverlay.findViewById(R.id.report_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportUser(v, tag);
                }
            });
        }

        View addFriendParent = container.findViewById(R.id.add_friend);
        View instagramView = container.findViewById(R.id.videoView_instagram);

        int state;
        // A newly inflated overlay is always shown, whatever its initial visibility.
        if (addFriendChange || reportOverlay.getVisibility() != View.VISIBLE) {
            reportOverlay.setVisibility(View.VISIBLE);
            state = View.GONE;
        } else {
            reportOverlay.setVisibility(View.GONE);
            state = View.VISIBLE;
        }
        if (addFriendParent != null) {
            addFriendParent.setVisibility(state);
        }
        if (instagramView != null) {
            instagramView.setVisibility(state);
        }
    }
    /**
     * Routes every click by view id. Some ids share a branch: the global-next and pec-out buttons
     * and pceout_view all release the call state.
     */
    private static final void dispatchClick(VideoChatActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.ll_global_match_next || id == R.id.pec_out) {
            activity.releaseCallState();
        } else {
            if (id == R.id.report_button) {
                // The report button outside an overlay always reports the user tagged on the first
                // video container.
                activity.reportUser(v, activity.parseViewTag(activity.mVideoView1));
            } else {
                if (id == R.id.tv_tap_to_start) {
                    activity.animateViewsOut(false);
                    AppEventStats.trackHomepageAction("solo_chat");
                } else {
                    if (id == R.id.rl_state_one_add_friend) {
                        if (activity.presenter != null) {
                            activity.presenter.friend();
                            String textFriendText = activity.mStateOneAddFriendTextView.getText().toString();
                            // The stat depends on the current button text. Add-friend and
                            // follow-back texts log different events with source "9" in event
                            // match mode and "7" otherwise. Any other text logs nothing, though
                            // the friend call and animation still run.
                            if (ResourceUtil.getString(R.string.btn_add_friend).equals(textFriendText)) {
                                FriendEventStats.trackAddFriend("solo_chat", activity.presenter.isEventMode() ? "9" : "7");
                            } else if (ResourceUtil.getString(R.string.rvc_text_mode_followback).equals(textFriendText)) {
                                FriendEventStats.trackAcceptFriend("solo_chat", activity.presenter.isEventMode() ? "9" : "7");
                            }
                        }

                        activity.animateAddFriendOut();
                    } else {
                        if (id == R.id.rl_text_chat_sound) {
                            // The sound guide is shown each time while the "frist_open_sound"
                            // preference is false. This branch never sets it, and one dialog
                            // instance is reused across clicks.
                            if (!PreferenceStore.getInstance().getBoolean("frist_open_sound", false)) {
                                if (activity.addTimeGuideDialogThree == null) {
                                    activity.addTimeGuideDialogThree = new AddTimeGuideDialog();
                                }

                                activity.addTimeGuideDialogThree.setGuideType(3);
                                activity.addTimeGuideDialogThree.setActivitySaved(activity.getHasSavedInstanceState());
                                activity.addTimeGuideDialogThree.setListener(new AddTimeGuideDialog.AddTimeGuideDialogListener() {
                                    @Override
                                    public void onDismiss() {
                                    }
                                });
                                activity.addTimeGuideDialogThree.showDialog(activity.getSupportFragmentManager());
                            }

                            if (activity.presenter != null) {
                                activity.presenter.openSound();
                            }

                            activity.animateSoundOut();
                        } else {
                            if (id == R.id.ll_text_mode_pec_out) {
                                if (activity.presenter != null) {
                                    activity.presenter.pceoutPending = true;
                                }

                                activity.animateTextPecOut();
                            } else {
                                if (id == R.id.ll_text_chat_friend) {
                                    if (activity.presenter != null) {
                                        activity.presenter.friend();
                                    }

                                    activity.animateTextFriendOut();
                                } else {
                                    if (id == R.id.ll_text_mode_next) {
                                        activity.animateNextOut();
                                    } else {
                                        if (id == R.id.hideSoftBoard) {
                                            activity.hideKeyboard(v);
                                        } else {
                                            if (id == R.id.empty_view) {
                                                activity.hideKeyboard(v);
                                            } else {
                                                if (id == R.id.iv_log_video_chat_activity) {
                                                    activity.startActivity(new Intent(activity, LogActivity.class));
                                                } else {
                                                    if (id == R.id.p1_p2) {
                                                        // While the chat state service is in state 6, the
                                                        // mode switch is ignored, so the selection and match
                                                        // type stay as they are.
                                                        if (ChatStateServiceManager.getInstance().getState().matchesId(6)) {
                                                            return;
                                                        }
                                                        // A selected switch means the group layout is shown.
                                                        // Clicking it leaves that layout and logs "group";
                                                        // otherwise enterGroupMode runs and logs "solo".
                                                        if (activity.p1OrP2.isSelected()) {
                                                            activity.leaveGroupMode();
                                                            AppEventStats.trackChatTabSwitch("group");
                                                        } else {
                                                            activity.enterGroupMode();
                                                            AppEventStats.trackChatTabSwitch("solo");
                                                        }
                                                    } else {
                                                        if (id == R.id.btn_back_to_state_one_video_chat_activity) {
                                                            // When the switch is selected, the back button acts
                                                            // at once; otherwise a confirmation dialog is shown
                                                            // first.
                                                            if (activity.p1OrP2.isSelected()) {
                                                                activity.onBackToStateOneClick();
                                                            } else {
                                                                activity.showBackToStateOneDialog();
                                                            }
                                                        } else {
                                                            if (id == R.id.next_event_mode) {
                                                                if (activity.presenter != null) {
                                                                    activity.presenter.next();
                                                                }
                                                            } else {
                                                                if (id == R.id.tv_pass_match_rating) {
                                                                    // Pass sends rating 2 and Yes sends rating 1, and
                                                                    // each then resets the rating view with its own
                                                                    // label. Closing the rating view resets it without
                                                                    // sending a rating.
                                                                    activity.rateMatch(2);
                                                                    activity.resetMatchRating("finish", "dislike", true);
                                                                } else {
                                                                    if (id == R.id.tv_yes_match_rating) {
                                                                        activity.rateMatch(1);
                                                                        activity.resetMatchRating("finish", "like", true);
                                                                    } else {
                                                                        if (id == R.id.rl_match_rating) {
                                                                            activity.resetMatchRating("close", null, true);
                                                                        } else {
                                                                            // Both add-time buttons behave the same way: hide
                                                                            // the control, ask the presenter for time, then log
                                                                            // the add-time event.
                                                                            if (id == R.id.ll_time_view) {
                                                                                activity.animateAddTimeOut();
                                                                                if (activity.presenter != null) {
                                                                                    activity.presenter.addTime();
                                                                                }
                                                                                AmplitudeTracker.getInstance().logNewUserEvent("d1_add_time");
                                                                            } else {
                                                                                if (id == R.id.ll_time_twop_view) {
                                                                                    activity.animateAddTimeOut();
                                                                                    if (activity.presenter != null) {
                                                                                        activity.presenter.addTime();
                                                                                    }
                                                                                    AmplitudeTracker.getInstance().logNewUserEvent("d1_add_time");
                                                                                } else {
                                                                                    // Tapping video4 toggles the capture filter. Type 0
                                                                                    // becomes 1, and any other type goes back to 0.
                                                                                    if (id != R.id.video4) {
                                                                                        if (id == R.id.video2) {
                                                                                            activity.toggleReportOverlay(activity.mVideoView2);
                                                                                        } else {
                                                                                            if (id == R.id.video3) {
                                                                                                activity.toggleReportOverlay(activity.mVideoView3);
                                                                                            } else {
                                                                                                if (id == R.id.back) {
                                                                                                    activity.presenter.skipAndReset();
                                                                                                } else {
                                                                                                    if (id == R.id.skip) {
                                                                                                        if (activity.presenter != null) {
                                                                                                            activity.presenter.next();
                                                                                                        }
                                                                                                    } else {
                                                                                                        if (id == R.id.next) {
                                                                                                            // Next and accept reset the step counter before
                                                                                                            // acting, while skip leaves it unchanged.
                                                                                                            activity.dontIgnoreStep = 0;
                                                                                                            if (activity.presenter != null) {
                                                                                                                activity.presenter.next();
                                                                                                            }
                                                                                                        } else {
                                                                                                            if (id == R.id.accept) {
                                                                                                                activity.dontIgnoreStep = 0;
                                                                                                                activity.animateAcceptOut();
                                                                                                                if (activity.presenter != null) {
                                                                                                                    activity.presenter.accept();
                                                                                                                }
                                                                                                            } else {
                                                                                                                if (id == R.id.pceout_view) {
                                                                                                                    activity.releaseCallState();
                                                                                                                } else {
                                                                                                                    if (id == R.id.recent_match_view) {
                                                                                                                        activity.startMatchHistory();
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } else if (activity.captureView.getFilterType() == 0) {
                                                                                        activity.captureView.setFilter(1);
                                                                                    } else {
                                                                                        activity.captureView.setFilter(0);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    private static final int FIRE_BGM_DELAY = 3 * 1000;
    private static final int REQUEST_CODE = 99;
    private static final int REQUEST_GRANT_STORAGE_PERMISSION = 101;
    private long createdMillis = System.currentTimeMillis();
    /**
     * All three report buttons are hidden only when mVideoView3 is bound. If it is null, nothing
     * is touched, including video 1 and 2.
     */
    private void hideReportButtons() {
        if (mVideoView3 == null) {
            return;
        }

        View reportContainer2 = mVideoView2.findViewById(R.id.report_overlay);
        if (reportContainer2 != null) {
            View reportButton2 = reportContainer2.findViewById(R.id.report_button);
            if (reportButton2 != null) {
                reportButton2.setVisibility(View.GONE);
            }
        }

        View reportContainer3 = mVideoView3.findViewById(R.id.report_overlay);
        if (reportContainer3 != null) {
            View reportButton3 = reportContainer3.findViewById(R.id.report_button);
            if (reportButton3 != null) {
                reportButton3.setVisibility(View.GONE);
            }
        }

        View reportContainer = mVideoView1.findViewById(R.id.report_overlay);
        if (reportContainer != null) {
            View reportButton = reportContainer.findViewById(R.id.report_button);
            if (reportButton != null) {
                reportButton.setVisibility(View.GONE);
            }
        }
    }
    /**
     * No-op when the overlay is absent or already not VISIBLE.
     */
    private void hideReportOverlay(ViewGroup block) {
        View reportContainer = block.findViewById(R.id.report_overlay);
        if (reportContainer == null || reportContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        reportContainer.setVisibility(View.GONE);
    }
    /**
     * dash2pShowTracked is a once flag, so the dash 2p show is tracked at most once per activity
     * instance.
     */
    private void logStatsOnce() {
        if (dash2pShowTracked) {
            return;
        }

        dash2pShowTracked = true;
        PairStats.trackDash2pShow();
    }
    /**
     * An incoming video call is disconnected through callPresenter. Any other chat goes through
     * presenter, which sends the pceout and finishes.
     */
    private void releaseCallState() {
        if (isComeVideoCall()) {
            callPresenter.disconnectSession(false);
        } else {
            presenter.sendPceoutAndFinish();
        }
    }
    private void hideKeyboard(View anchor) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
    }
    /**
     * Remote audio is muted before the report dialog opens. It stays that way until the presenter
     * changes it.
     */
    private void reportUser(View container, int matchType) {
        presenter.muteRemoteAudioUsers();
        MatchedUsers matchedUsers = presenter.getMatchedUsers();
        showReportDialog(matchType, matchedUsers, container);
    }
    /**
     * Only one report dialog at a time. reportDialog is cleared by dismissListener or
     * dismissReportDialog, and until then further calls return here.
     */
    private void showReportDialog(int matchType, MatchedUsers matchedUsers, final View container) {
        if (reportDialog != null) {
            return;
        }

        reportDialog = new ReportDialog();

        Bundle args = new Bundle();
        args.putInt("id", matchType);
        args.putParcelable("data", matchedUsers);
        reportDialog.setArguments(args);

        reportDialog.setReportListener(new ReportDialog.ReportListener() {
            @Override
            public void onReport(ReportDialog dialog, String text, int matchType,MatchedUsers matchedUsers) {
                // The reported user's container is hidden first, then the result is handled
                // locally, then the report request is sent.
                if(container!=null){
                    container.setVisibility(View.GONE);
                }
                handleReportResult(matchType,matchedUsers);
                if (presenter != null) {
                    presenter.requestChatReport(matchType, text);
                }
                // Dismissing runs dismissListener, which removes the floating layer, clears the
                // match pause and frees reportDialog.
                if (dialog != null) {
                    dialog.dismissSafely();
                }
            }
        });

        reportDialog.setOnDismissListener(dismissListener);
        reportDialog.showDialog(getSupportFragmentManager());
        showReportFloating();
    }
    /**
     * hideReportFloating is also run by the dismiss listener. It looks the layer up each time, so
     * calling it twice is harmless.
     */
    private void dismissReportDialog() {
        if (reportDialog != null) {
            reportDialog.dismissSafely();
            reportDialog = null;
        }

        hideReportFloating();
    }
    /**
     * An existing floating layer is reused rather than inflated again. The layer starts
     * transparent so the background animation always runs from the same colour.
     */
    private void showReportFloating() {
        View container = mRootContainer.findViewById(R.id.report_floating);
        if (container == null) {
            container = getLayoutInflater().inflate(R.layout.lt_report_floating_layer, mRootContainer, false);
            mRootContainer.addView(container);
        }

        container.setBackgroundColor(getResources().getColor(R.color.transparent));

        animationHelper.animateBackgroundColor(container, new AnimatorListenerAdapter() {
        });
    }
    /**
     * The running animation is cancelled before the view is removed, so no animator keeps a
     * reference to a detached view.
     */
    private void hideReportFloating() {
        View container = mRootContainer.findViewById(R.id.report_floating);
        if (container != null) {
            animationHelper.cancelViewAnimation(container);
            mRootContainer.removeView(container);
        }
    }
    /**
     * Only acts in chat state 11. The add-friend button ends up selected but disabled, and the
     * add-time view is hidden.
     */
    private void enterAddFriendState() {
        ChatStateServiceManager stateServiceManager = ChatStateServiceManager.getInstance();
        if (!stateServiceManager.getState().matchesId(11)) {
            return;
        }
        disableAddFriendButtons();
        mStateOneAddFriendRelativeLayout.setSelected(true);
        mStateOneAddFriendRelativeLayout.setEnabled(false);
        hideAddTimeViews();
    }
    /**
     * Pulses whichever add-time view is showing, and only if it is still enabled. Disabling it at
     * animation start makes a second tap skip the pulse.
     */
    private void animateAddTimeOut() {
        if (isTwoPAddTimeShowing()) {
            if (animationHelper != null) {
                if (mTwoPAddTimeView.isEnabled()) {
                    animationHelper.pulse(mTwoPAddTimeView, new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (presenter != null) {
                                enableAddTime(false);
                            }
                        }
                    });
                }
            }
        } else {
            if (animationHelper != null) {
                if (mAddTimeView.isEnabled()) {
                    animationHelper.pulse(mAddTimeView, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (presenter != null) {
                                enableAddTime(false);
                            }
                        }
                    });
                }
            }
        }
    }
    private void animateAddFriendOut() {
        if (animationHelper != null) {
            animationHelper.pulse(mStateOneAddFriendRelativeLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateAddFriendState(false);
                }
            });
        }
    }
    private void animateAcceptOut() {
        if (animationHelper != null) {
            animationHelper.pulse(accept, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateAcceptButton(false);
                }
            });
        }
    }
    private void animateTextFriendOut() {
        if (animationHelper != null) {
            animationHelper.pulse(textChatFriend, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateTextChatFriend(false);
                }
            });
        }
    }
    private void animateSoundOut() {
        if (animationHelper != null) {
            animationHelper.pulse(mTextChatSoundRelativeLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateSoundButton(false);
                }
            });
        }
    }
    /**
     * skipByMyself runs only when the pulse ends. Without an animationHelper no skip is sent at
     * all.
     */
    private void animateNextOut() {
        if (animationHelper != null) {
            animationHelper.pulse(mTextChatNextLinearLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updateNextButton(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ChatStateServiceManager.getInstance().skipByMyself();
                }
            });
        }
    }
    private void animateTextPecOut() {
        if (animationHelper != null) {
            animationHelper.pulse(mTextChatPecOutLinearLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    updatePecOutButton(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ChatStateServiceManager.getInstance().skipByMyself();
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        // In state one, back first returns any other tab to home. On home it is ignored in chat
        // state 11. Otherwise it needs two presses.
        if (inStateOne) {
            if(mRadioGroup==null)
                return;

            int checkId = mRadioGroup.getCheckedRadioButtonId();
            switch (checkId){
                case R.id.rbt_msg_video_chat_activity:
                case R.id.rbt_me_video_chat_activity:
                case R.id.rbt_card_video_chat_activity:
                    checkTab(R.id.rbt_home_video_chat_activity);
                    break;
                case R.id.rbt_home_video_chat_activity:
                    ChatStateServiceManager stateServiceManager = ChatStateServiceManager.getInstance();
                    if (stateServiceManager.getState().matchesId(11)) {
                        return;
                    } else {
                        // a second back press within two seconds leaves the screen
                        if(System.currentTimeMillis()-lastBackPressMillis<2000){
                            super.onBackPressed();
                        }else{
                            lastBackPressMillis = System.currentTimeMillis();
                            ToastUtils2.showToast(R.string.back_btn_exit_pop);
                        }
                    }
                    break;
            }

        } else {
            // Outside state one, an open match control panel is closed first. In chat state 11 back
            // does nothing, and otherwise it asks before going back to state one.
            if (matchControlShown) {
                matchControlFragment.closeFragment();
            } else {
                ChatStateServiceManager stateServiceManager = ChatStateServiceManager.getInstance();
                if (stateServiceManager.getState().matchesId(11)) {
                    return;
                } else {
                    showBackToStateOneDialog();
                }
            }
        }
    }
    private void openHelpPage() {
        ActivityNavigator.openBananaPage(this, "other");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 98 and 100 for REQUEST_CODE both land on the message tab.
        if (requestCode == REQUEST_CODE && resultCode == 98) {
            switchTab(R.id.rbt_msg_video_chat_activity);
        } else if (requestCode == REQUEST_CODE && resultCode == 100) {
            switchTab(R.id.rbt_msg_video_chat_activity);
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled result for request 129 stops a running match. In state one it marks the
            // activity paused unless the launch notice is showing.
            if (requestCode == 129) {
                activityResultPending = false;

                if (isMatchRunning) {
                    isMatchRunning = false;
                    if (inStateOne) {
                        if (launchNoticeShowing) {
                            return;
                        }

                        isActivityPaused = true;
                    }
                }
            }
        } else if (requestCode == REQUEST_GRANT_STORAGE_PERMISSION) {
            if (captureView != null) {
                if (false == captureView.isCaptureStarted()) {
                    captureView.onResume();
                    animateViewsIn(false, R.id.rbt_home_video_chat_activity);
                }
            }
        }
    }
    /**
     * Applies to whichever add-time view is currently showing. Enabled uses the white85 background
     * and disabled the white40 one.
     */
    @Override
    public void enableAddTime(boolean flag) {
        int bg;
        if (isTwoPAddTimeShowing()) {
            mTwoPAddTimeView.setEnabled(flag);
            if (flag) {
                bg = R.drawable.shape_white85_22dp;

            } else {
                bg = R.drawable.shape_white40_22dp;
            }
            mTwoPAddTimeView.setBackground(ResourceUtil.getDrawable(bg));
        } else {
            mAddTimeView.setEnabled(flag);
            if (flag) {
                bg = R.drawable.shape_white85_22dp;
            } else {
                bg = R.drawable.shape_white40_22dp;
            }
            mAddTimeView.setBackground(ResourceUtil.getDrawable(bg));
        }
    }
    /**
     * The next three helpers detach a view only when its parent is a ViewGroup, so repeated calls
     * are harmless.
     */
    private void removeBottomBanner() {
        final ViewParent parent = this.bottomBannerLayout.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.bottomBannerLayout);
        }
    }
    private void removeOverlayLayout() {
        final ViewParent parent = this.confettiHost.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.confettiHost);
        }
    }
    private void hideAddTimeViews() {
        if (addTime != null) {
            addTime.setVisibility(View.GONE);
        }
        if (mTwoPAddTimeAllView != null) {
            mTwoPAddTimeAllView.setVisibility(View.GONE);
        }
    }
    private void clearStatusText() {
        final ViewParent parent = this.statusTextView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.statusTextView);
        }

        // The text is cleared after the view is detached.
        this.setStatusText(null);
    }
    /**
     * With removeCache the reference is dropped too, so addNoticeLayout cannot attach it again.
     */
    private void removeNoticeLayout(boolean removeCache) {
        if (bottomTabLayout != null) {
            if (bottomTabLayout.getParent() != null) {
                mContainer_.removeView(bottomTabLayout);
            }
            if (removeCache) {
                bottomTabLayout = null;
            }
        }
    }
    /**
     * No-op when the layout was dropped or is already attached. Without params it is full width,
     * centred, with 16dp margins on both sides.
     */
    private void addNoticeLayout(@Nullable RelativeLayout.LayoutParams params) {
        if (bottomTabLayout == null || bottomTabLayout.getParent() != null) {
            return;
        }

        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.container_);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp16);
            params.rightMargin = params.leftMargin;
        }

        mContainer_.addView(bottomTabLayout, params);
    }
    /**
     * Shows only at step 5. Dismissing resets the step to 0, so the counter must reach 5 again
     * before the next show.
     */
    private void showDontIgnoreDialog() {
        if (dontIgnoreStep != 5) {
            return;
        }

        if (dontIgnoreDialog == null) {
            dontIgnoreDialog = new DontIngorePeopleDialog();
            // The listener is set once, when the dialog is first created. Later shows reuse that
            // instance.
            dontIgnoreDialog.setDialogListener(new DontIngorePeopleDialog.DontIngorePeopleDialogListener() {
                @Override
                public void onDismiss() {
                    dontIgnoreStep = 0;
                }
            });
        }

        dontIgnoreDialog.setHasSavedInstanceState(getHasSavedInstanceState());
        dontIgnoreDialog.showDialog(getSupportFragmentManager());
    }
    /**
     * True only for match type 1. isStateTwo is true only for type 2, and any other type fails
     * both.
     */
    public boolean isStateOne() {
        return presenter.getMatchType() == 1;
    }
    public boolean isStateTwo() {
        return presenter.getMatchType() == 2;
    }
    /**
     * Ignored in state one. Otherwise the header and back controls are shown again before the
     * state service is told the connect failed.
     */
    public void showConnectFailure() {
        if (inStateOne) {
            return;
        }

        ViewUtils.setVisibilityChanged(p1OrP2, true);
        ViewUtils.setVisibilityChanged(mRecentMatchView, true);
        ViewUtils.setVisibilityChanged(mBackToStateOne, true);

        hideStateTwoLottie();
        ChatStateServiceManager.getInstance().connectFail();
    }
    /**
     * A running effect blocks new ones, and the effect needs storage permission.
     * fireEffectFragment stays set until the delayed removal below clears it.
     */
    @Override
    public void playFireEffect() {
        if (fireEffectFragment != null) {
            return;
        }

        if (!PermissionChecker.hasStoragePermission()) {
            return;
        }

        fireEffectFragment = new FireEffectFragment();

        getSupportFragmentManager().beginTransaction().add(R.id.libgdxFrag, fireEffectFragment).commitAllowingStateLoss();

        fireEffectFragment.setReadyCallback(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> giftFrames = collectGiftFrames();
                // Particles start only once the fragment reports ready. If no gift frame is
                // available, nothing is played.
                if (giftFrames.size() > 0) {
                    fireEffectFragment.startEffect(0, giftFrames, 0, 200);
                }
            }
        });

        // the effect is removed again after three seconds
        if (presenter != null) {
            // With no presenter no removal is scheduled. The fragment then stays, and later calls
            // return at the first check.
            presenter.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the fragment transaction once the activity is finishing.
                    if (activityIsFinishing()) {
                        return;
                    }

                    if (fireEffectFragment != null) {
                        fireEffectFragment.stopEffect();
                        getSupportFragmentManager().beginTransaction().remove(fireEffectFragment).commitAllowingStateLoss();
                        fireEffectFragment = null;
                    }
                }
            }, FIRE_BGM_DELAY);
        }
    }
    /**
     * Checks frames 1 to 12, named like "monkey/particle.gifts/3", and keeps only those that are
     * available. The result may be empty.
     */
    private ArrayList<String> collectGiftFrames() {
        ArrayList<String> giftFrames = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            String index = String.valueOf(i + 1);
            String frame = "monkey/particle.gifts" + File.separator + index;
            if (GiftParticleEffectView.hasFrame(frame)) {
                giftFrames.add(frame);
            }
        }

        return giftFrames;
    }
    @Override
    public void schedulePceoutProgress() {
        setPecOutVisible(true);

        // Cleared before the task is built; a leftover true would end the new run on its first
        // tick.
        if (pceoutProgressTask != null) {
            mainHandler.removeCallbacks(pceoutProgressTask);
        }
        this.chatStopped = false;

        SectorProgressView progressView = clickableOverlay.findViewById(R.id.pceout_progress_view);

        pceoutProgressTask = new SectorProgressTask(progressView);

        // The overlay ignores clicks until the task's final tick makes it clickable again.
        clickableOverlay.setClickable(false);

        postProgressTask(pceoutProgressTask);
    }
    /**
     * All progress ticks go through mainHandler with a fixed 200 ms delay, so the first update
     * comes 200 ms after scheduling.
     */
    private void postProgressTask(SectorProgressTask task) {
        mainHandler.postDelayed(task, 200);
    }
    private boolean needsRefresh;
    /**
     * This only sets the flag. Clearing it and acting on it happen elsewhere.
     */
    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    private void onMessageTabShown() {
        if (needsRefresh && msgFragment != null) {
            needsRefresh = false;
            msgFragment.reloadData();
        }
    }
    /**
     * The message and the updated flag are stored before dispatching, so they are recorded
     * whichever layout path runs.
     */
    @Override
    public void updateFriendStatus(int userId, boolean friend, String message) {
        friendStatusUpdated = true;
        friendStatusMessage = message;
        if (ChatStateServiceManager.getInstance().isOnePMode()) {
            handleFriendStatusChange(userId);
        } else {
            updateFriendStatusByState(userId, friend);
        }
    }
    private void handleFriendStatusChange(int userId) {
        // The number of matched users picks the layout. 1 means the solo layout under
        // mVideoLayout, and 2 means the small banner in mVideoView4. Any other count only cancels
        // the countdown, or does nothing outside friend state.
        int userCount = presenter.getMatchedUsers().getUserCount();
        if (presenter.isFriendState()) {
            cancelChatCountDownTimer();
            if (userCount == 1) {
                // This is set only on the solo video path with a single matched user.
                friendAdded = true;
                if (presenter.isTextChat()) {
                    UploadVideoSuccessToast.showMessage(ResourceUtil.getString(R.string.add_friend_toast_tips2));
                    updateTextChatFriend(false);
                    presenter.getHandler().removeCallbacks(showPecOutButtonRunnable);
                    presenter.getHandler().removeCallbacks(showNextButtonRunnable);
                    hideTextChatNextButtons();
                    showTextChatPecOutButtons();
                    hideTextChatFriendLayouts();
                } else {
                    UploadVideoSuccessToast.showMessage(ResourceUtil.getString(R.string.add_friend_toast_tips2));
                    updateAddFriendState(false);
                    markNeedsRefresh();
                    showSoloFriendBanner();
                }
            } else if (userCount == 2) {
                showGroupFriendBanner();
                updateVideoViews(true, userId);
            }
        } else {
            if (userCount == 2) {
                updateVideoViews(false, userId);
            }
        }
    }
    /**
     * The solo friend state: the pec-out overlay and the wide banner under the small preview in
     * mVideoLayout.
     */
    private void showSoloFriendBanner() {
        setPecOutVisible(true);
        addTimeAndFriendLayout.setVisibility(View.GONE);
        mTwoPAddTimeAllView.setVisibility(View.GONE);
        // The banner moves between mVideoLayout and mVideoView4 depending on the match
        // size. It is only added when it has no parent, because Android refuses to add
        // a view that already has one. If it is already attached, it keeps its current
        // parent and params.
        if (bottomBannerLayout.getParent() == null) {
            bottomBannerLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_white85_18dp));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtils.dpToPxInt(96f), DimensionUtils.dpToPxInt(40f));
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
            }
            // The top margin is 186dp plus the measured status bar height, so the
            // banner lands at the same spot below the bar on any device. For example,
            // at density 2.0 with a 48px bar, 372 + 48 = 420px.
            layoutParams.topMargin = DimensionUtils.dpToPxInt(186f) + statusBarHeight;
            layoutParams.leftMargin = DimensionUtils.dpToPxInt(16f);
            bottomBannerLayout.setLayoutParams(layoutParams);
            mVideoLayout.addView(bottomBannerLayout);
        }
    }
    /**
     * The group friend state: the small banner in mVideoView4, pec-out shown and both add-time
     * views hidden.
     */
    private void showGroupFriendBanner() {
        if (statusText != null) {
            statusText.setVisibility(View.GONE);
        }
        bottomBannerLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_match_twop_swap_camera_view));
        // Unlike the solo banner, these params are applied before the parent check, so
        // they are set even when the banner is already attached.
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(DimensionUtils.dpToPxInt(40f), DimensionUtils.dpToPxInt(40f));
        bottomBannerLayout.setLayoutParams(localLayoutParams);
        if (bottomBannerLayout.getParent() == null) {
            mVideoView4.addView(bottomBannerLayout);
        }
        pecOut.setVisibility(View.VISIBLE);
        addTimeAndFriendLayout.setVisibility(View.GONE);
        mTwoPAddTimeAllView.setVisibility(View.GONE);
    }
    /**
     * matchType 1 uses the single-remote update and 2 the two-remote update. Other types get only
     * the shared friend-state layout changes.
     */
    private void updateFriendStatusByState(int userId, boolean friend) {
        int matchType = presenter.getMatchType();
        if (presenter.isFriendState()) {
            cancelChatCountDownTimer();
            showGroupFriendBanner();

            if (matchType == 1) {
                updateSoloVideoViews(true, userId, friend);
            } else if (matchType == 2) {
                initInstagramTwoV2(true, userId, friend);
            }
        } else {
            if (matchType == 1) {
                updateSoloVideoViews(false, userId, friend);
            } else if (matchType == 2) {
                initInstagramTwoV2(false, userId, friend);
            }
        }
    }
    /**
     * This chooses the solo or group setup from the chat state service's one-person mode, the same
     * switch updateFriendStatus uses.
     */
    private void setUpFriendsStatus() {
        logger.debug("setUpFriendsStatus()");
        if (ChatStateServiceManager.getInstance().isOnePMode()) {
            setUpSoloFriendsStatus();
        } else {
            setUpGroupFriendsStatus();
        }
    }
    private void setUpSoloFriendsStatus() {
        int matchType = presenter.getMatchType();
        if (presenter.isFriendState()) {
            cancelChatCountDownTimer();
            if (matchType == 1) {
                // The same flag showRatingDialogIfNeeded sets, so no rating dialog follows a
                // friend match. The read avoids a needless write once it is set.
                if (!PreferenceStore.getInstance().getBoolean("hasShowRating", false)) {
                    PreferenceStore.getInstance().putBoolean("hasShowRating", true);
                }

                if (presenter.isTextChat()) {
                    // Both button runnables are removed before one is posted, so at most one of
                    // them is ever pending on the presenter's handler. The later one wins, and a
                    // stale one cannot flip the buttons back.
                    presenter.getHandler().removeCallbacks(showPecOutButtonRunnable);
                    presenter.getHandler().removeCallbacks(showNextButtonRunnable);
                    // The handler delay is in milliseconds, so the pec-out buttons appear 6
                    // seconds after the friend state is reached.
                    presenter.getHandler().postDelayed(showPecOutButtonRunnable, 6000);
                } else {
                    showSoloFriendBanner();
                }
            } else if (matchType == 2) {
                showGroupFriendBanner();
                updateVideoViews(true, -1);
            }
            mGlobalMatchNextView.setVisibility(View.GONE);
            mGlobalRemindView.setVisibility(View.GONE);
        } else {
            if (matchType == 1) {
                if (presenter.isTextChat()) {
                    mGlobalMatchNextView.setVisibility(View.GONE);
                    mGlobalRemindView.setVisibility(View.GONE);
                    presenter.getHandler().removeCallbacks(showPecOutButtonRunnable);
                    presenter.getHandler().removeCallbacks(showNextButtonRunnable);
                    updateTextChatFriend(true);
                    showTextChatFriendLayouts();
                    // This mirrors the friend branch. Here the next buttons come back 6 seconds
                    // later instead.
                    presenter.getHandler().postDelayed(showNextButtonRunnable, 6000);
                } else {
                    // The confetti host is attached to mVideoView1 only once. Its params (full
                    // width, 200dp tall, 136dp down, 16dp in) are applied only on that first
                    // attach.
                    if (confettiHost.getParent() == null) {
                        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPxInt(200f));
                        localLayoutParams.topMargin = DimensionUtils.dpToPxInt(136f);
                        localLayoutParams.leftMargin = DimensionUtils.dpToPxInt(16f);
                        confettiHost.setLayoutParams(localLayoutParams);
                        mVideoView1.addView(confettiHost);
                    }
                    // Event mode, global match and the default case each show a different next
                    // control. Only the default case offers add-time and starts the countdown.
                    if (presenter.isEventMode()) {
                        updateAddFriendState(true);
                        addTimeAndFriendLayout.setVisibility(View.VISIBLE);
                        mTwoPAddTimeAllView.setVisibility(View.GONE);
                        mStateOneAddFriendRelativeLayout.setVisibility(View.VISIBLE);
                        nextEventMode.setVisibility(View.VISIBLE);
                        mGlobalMatchNextView.setVisibility(View.GONE);
                        mGlobalRemindView.setVisibility(View.GONE);
                        addTime.setVisibility(View.GONE);
                        // The button stays disabled until its fade-in ends, so a tap during the
                        // animation does nothing.
                        nextEventMode.setEnabled(false);
                        animationHelper.fadeIn(nextEventMode, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        nextEventMode.setEnabled(true);
                                    }
                                }
                        );
                    } else if (presenter.isGlobalMatch()) {
                        addTimeAndFriendLayout.setVisibility(View.GONE);
                        mTwoPAddTimeAllView.setVisibility(View.GONE);
                        mStateOneAddFriendRelativeLayout.setVisibility(View.GONE);
                        nextEventMode.setVisibility(View.GONE);
                        addTime.setVisibility(View.GONE);
                        mGlobalMatchNextView.setVisibility(View.VISIBLE);
                        mGlobalRemindView.setVisibility(View.VISIBLE);
                        // Same rule as the event-mode button: it becomes enabled only when the
                        // fade-in completes.
                        mGlobalMatchNextView.setEnabled(false);
                        animationHelper.fadeIn(mGlobalMatchNextView, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        mGlobalMatchNextView.setEnabled(true);
                                    }
                                }
                        );
                    } else {
                        updateAddFriendState(true);
                        addTimeAndFriendLayout.setVisibility(View.VISIBLE);
                        mTwoPAddTimeAllView.setVisibility(View.GONE);
                        showAddTimeToast();
                        mStateOneAddFriendRelativeLayout.setVisibility(View.VISIBLE);
                        nextEventMode.setVisibility(View.GONE);
                        mGlobalMatchNextView.setVisibility(View.GONE);
                        mGlobalRemindView.setVisibility(View.GONE);
                        addTime.setVisibility(View.VISIBLE);

                        enableAddTime(true);
                        // Every non-friend branch that offers add-time starts the countdown with
                        // the same 15000 value. Every friend branch cancels it first.
                        chatTimeCountDown(15000);
                    }
                }
            } else if (matchType == 2) {
                // In two-person layouts the host covers the middle half of the screen, for example
                // 1080 x 2340 gives 1080 x 1170 centred. These params are reapplied on every call,
                // even when the host is already attached.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight/2);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                confettiHost.setLayoutParams(layoutParams);
                if (confettiHost.getParent() == null) {
                    mVideoLayout.addView(confettiHost);
                }

                pecOut.setVisibility(View.GONE);
                addTimeAndFriendLayout.setVisibility(View.GONE);
                mTwoPAddTimeAllView.setVisibility(View.VISIBLE);
                showTwoPAddTimeToast();
                nextEventMode.setVisibility(View.GONE);
                mGlobalMatchNextView.setVisibility(View.GONE);
                mGlobalRemindView.setVisibility(View.GONE);
                chatTimeCountDown(15000);

                updateVideoViews(false, -1);
            }
        }
    }
    /**
     * When friendState is true, both remote tiles lose their add-friend button. Otherwise each
     * tile shows the button only while the presenter reports its user cannot be seen. The tile's
     * user id comes from its tag.
     */
    public void updateVideoViews(boolean friendState, int userId) {
        boolean canSee2 = true;
        boolean canSee3;
        if (friendState) {
            canSee3 = true;
        } else {
            canSee2 = this.presenter.canSeeUser(parseViewTag(this.mVideoView2));
            canSee3 = this.presenter.canSeeUser(parseViewTag(this.mVideoView3));
        }
        if (canSee2) {
            this.removeAddFriendButton(this.mVideoView2);
        } else {
            this.showAddFriendButton(this.mVideoView2, false);
        }
        if (canSee3) {
            this.removeAddFriendButton(this.mVideoView3);
        } else {
            this.showAddFriendButton(this.mVideoView3, false);
        }
        // userId is matched against the tile tags to place the toast on the left or right. Values
        // of 0 or below, such as the -1 passed from setup, show no toast.
        if (userId > 0) {
            if (userId == parseViewTag(this.mVideoView2)) {
                TopLeftFollowToast.showMessage(ResourceUtil.getString(R.string.add_friend_toast_tips2));
            } else if (userId == parseViewTag(this.mVideoView3)) {
                TopRightFollowToast.showMessage(ResourceUtil.getString(R.string.add_friend_toast_tips2));
            }
        }
    }
    /**
     * In group mode the friend state always uses the small banner in mVideoView4. Otherwise the
     * two-person add-time view and the countdown are shown, whatever the match type.
     */
    private void setUpGroupFriendsStatus() {
        int matchType = presenter.getMatchType();
        if (presenter.isFriendState()) {
            cancelChatCountDownTimer();
            showGroupFriendBanner();
            mGlobalMatchNextView.setVisibility(View.GONE);
            mGlobalRemindView.setVisibility(View.GONE);

            if (matchType == 1) {
                updateSoloVideoViews(true, -1, false);
            } else if (matchType == 2) {
                initInstagramTwoV2(true, -1, false);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight/2);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            confettiHost.setLayoutParams(layoutParams);
            if (confettiHost.getParent() == null) {
                mVideoLayout.addView(confettiHost);
            }

            // The add-time views of the solo layout are cleared before the group add-time view is
            // shown.
            hideAddTimeViews();
            pecOut.setVisibility(View.GONE);
            addTimeAndFriendLayout.setVisibility(View.GONE);
            mTwoPAddTimeAllView.setVisibility(View.VISIBLE);
            showTwoPAddTimeToast();
            mStateOneAddFriendRelativeLayout.setVisibility(View.GONE);
            nextEventMode.setVisibility(View.GONE);
            mGlobalMatchNextView.setVisibility(View.GONE);
            mGlobalRemindView.setVisibility(View.GONE);
            chatTimeCountDown(15000);

            if (matchType == 1) {
                updateSoloVideoViews(false, -1, false);
            } else if (matchType == 2) {
                initInstagramTwoV2(false, -1, false);
            }
        }
    }
    /**
     * This is the single-remote version. The toast is shown only when userId > 0 and showToast is
     * true, and userId is not compared with any tag. mVideoView1 always has its button removed.
     */
    public void updateSoloVideoViews(boolean friendState, int userId, boolean showToast) {
        boolean canSee;
        if (friendState) {
            canSee = true;
        } else {
            canSee = this.presenter.canSeeUser(parseViewTag(this.mVideoView2));
        }
        if (canSee) {
            this.removeAddFriendButton(this.mVideoView2);
        } else {
            this.showAddFriendButton(this.mVideoView2, false);
        }
        if (userId > 0) {
            if (showToast) {
                TopMiddleFollowToast.showMessage(ResourceUtil.getString(R.string.add_friend_toast_tips2));
            }
        }
        this.removeAddFriendButton(this.mVideoView1);
    }
    /**
     * updateVideoViews, with the toast shown only when showToast is true. mVideoView1 always has
     * its button removed.
     */
    public void initInstagramTwoV2(boolean friendState, int userId, boolean showToast) {
        logger.debug("init2V2Inatagram()");
        updateVideoViews(friendState, showToast ? userId : -1);
        this.removeAddFriendButton(this.mVideoView1);
    }
    /**
     * Adds the add-friend button to the given video view, or, if it is already there,
     * shows or hides its "add back" label.
     */
    public void showAddFriendButton(FrameLayout videoLayout, boolean visible) {
        if (videoLayout == null) {
            return;
        }
        // The view id R.id.add_friend marks the button, so each tile gets at most one. Later calls
        // only toggle its label.
        if (videoLayout.findViewById(R.id.add_friend) == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimensionUtils.dpToPxInt(48f));

            // The button sits 10dp below the status bar, using the same measured bar height as the
            // banner.
            params.topMargin = DimensionUtils.dpToPxInt(10f) + statusBarHeight;
            params.leftMargin = DimensionUtils.dpToPxInt(16f);

            LinearLayout addFriend = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.video_room_add_friend_view, null);
            addFriend.setLayoutParams(params);
            // This id is what removeAddFriendButton and the second branch look up. Without it the
            // button could neither be found nor removed.
            addFriend.setId(R.id.add_friend);
            addFriend.setEnabled(true);
            addFriend.setAlpha(1);
            videoLayout.addView(addFriend);

            ImageView addFriendIcon = addFriend.findViewById(R.id.iv_add_friend);
            addFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addFriendIcon != null) {
                        addFriendIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_add_friend_accept));
                    }
                    // After the first tap the button is disabled and dimmed, so repeated taps
                    // cannot send the request again.
                    addFriend.setEnabled(false);
                    addFriend.setAlpha(0.5f);
                    onVideoTagClick(videoLayout);
                    if (addFriend == null) {return;}
                    TextView startTxt = addFriend.findViewById(R.id.tv_add_back);
                    if (startTxt == null) {return;}
                    // A visible "add back" label means this tap is counted as an accept, otherwise
                    // as an add. The second stats argument is "9" in event mode, otherwise "7" for
                    // solo and "8" for group.
                    if (startTxt.getVisibility() == View.VISIBLE) {
                        if (ChatStateServiceManager.getInstance().isOnePMode()) {
                            FriendEventStats.trackAcceptFriend("solo_chat", presenter.isEventMode() ? "9" : "7");
                        } else {
                            FriendEventStats.trackAcceptFriend("group_chat", presenter.isEventMode() ? "9" : "8");
                        }
                    } else {
                        if (ChatStateServiceManager.getInstance().isOnePMode()) {
                            FriendEventStats.trackAddFriend("solo_chat", presenter.isEventMode() ? "9" : "7");
                        } else {
                            FriendEventStats.trackAddFriend("group_chat", presenter.isEventMode() ? "9" : "8");
                        }
                    }
                }
            });
        } else {
            LinearLayout addFriend = videoLayout.findViewById(R.id.add_friend);
            if (addFriend == null) {return;}
            TextView startTxt = addFriend.findViewById(R.id.tv_add_back);
            if (startTxt == null) {return;}
            if (visible) {
                startTxt.setVisibility(View.VISIBLE);
                // There are two identical 500ms shakes, at 1200ms and 4200ms after the label
                // appears, so 2500ms pass between the end of the first and the start of the
                // second. Offsets are translationX values in pixels.
                ObjectAnimator shake = ObjectAnimator.ofFloat(addFriend, "translationX", 0, -8, 16, -14, 12, 6);
                shake.setStartDelay(1200);
                shake.setDuration(500);
                shake.start();
                ObjectAnimator shake2 = ObjectAnimator.ofFloat(addFriend, "translationX", 0, -8, 16, -14, 12, 6);
                shake2.setStartDelay(4200);
                shake2.setDuration(500);
                shake2.start();
            } else {
                startTxt.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Unlike showAddFriendButton, this does not accept a null layout. Calling it on a tile without
     * a button does nothing.
     */
    public void removeAddFriendButton(FrameLayout videoLayout) {
        View addFriend = videoLayout.findViewById(R.id.add_friend);
        if (addFriend != null) {
            videoLayout.removeView(addFriend);
        }
    }
    /**
     * Shown only in one-P mode, never while a report dialog exists, and at most once per install.
     * The "hasShowRating" flag is written only after the dialog is shown.
     */
    public void showRatingDialogIfNeeded() {
        if (!ChatStateServiceManager.getInstance().isOnePMode()) {
            return;
        }

        if (reportDialog != null) {
            return;
        }

        if (presenter.isMatchReady() && !presenter.isNotified(0L) &&
                !PreferenceStore.getInstance().getBoolean("hasShowRating", false)) {
            new RatingDialog().showDialog(getSupportFragmentManager());
            PreferenceStore.getInstance().putBoolean("hasShowRating", true);
        }
    }
    /**
     * No-op in state one. The pair label is shown only when pairing is enabled for the current
     * user.
     */
    public void showMatchViews() {
        if (inStateOne) {
            return;
        }

        if (PairUtils.isPairEnabled(presenter.getUser())) {
            ViewUtils.setVisibilityChanged(p1OrP2, true);
        }
        ViewUtils.setVisibilityChanged(mRecentMatchView, true);
        ViewUtils.setVisibilityChanged(mBackToStateOne, true);
        hideStateTwoLottie();
    }
    public void hideMatchViews() {
        ViewUtils.setVisibilityChanged(p1OrP2, false);
        ViewUtils.setVisibilityChanged(mRecentMatchView, false);
        ViewUtils.setVisibilityChanged(mStateTwoMonkeyFamousLottie, false);
        ViewUtils.setVisibilityChanged(mBackToStateOne, false);
    }
    public boolean isEventModeVisible() {
        if (presenter != null) {
            return presenter.shouldShowEventMode() && eventModeLayout != null;
        } else {
            return false;
        }
    }
    /**
     * Only ever makes the layout visible, never hides it. Both branches require event-mode
     * support, being out of state one, and chat state 6, so the delay flag does not change the
     * result.
     */
    public void updateEventModeVisibility(final boolean delay) {
        final boolean supportEvent = isEventModeVisible();
        final boolean inStateTwo = !inStateOne;
        final boolean allowInState = ChatStateServiceManager.getInstance().getState().matchesId(6);

        if (delay && supportEvent && inStateTwo && allowInState) {
            eventModeLayout.setVisibility(View.VISIBLE);
        } else if (supportEvent && inStateTwo && allowInState) {
            eventModeLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The dialog instance is reused, so its listener is set again on each show. Opening it also
     * resets the rating panel as "close".
     */
    public void showBackToStateOneDialog() {
        if (inStateOne) {
            return;
        }

        if (backToStateOneDialog == null) {
            backToStateOneDialog = new BackToStateOneDialog();
        }
        backToStateOneDialog.setListener(this);
        backToStateOneDialog.showDialog(getSupportFragmentManager());
        resetMatchRating("close", null, false);
    }
    public void dismissBackToStateOneDialog() {
        if (backToStateOneDialog != null) {
            backToStateOneDialog.dismissSafely();
        }
    }
    /**
     * Runs only outside state one and with a presenter set. The pair label appears only when
     * pairing is enabled for the user.
     */
    public void restoreStateOneViews() {
        if (inStateOne) {
            return;
        }
        if (presenter == null) {
            return;
        }

        updateEventModeVisibility(false);
        ViewUtils.setVisibilityChanged(mRecentMatchView, true);
        ViewUtils.setVisibilityChanged(mBackToStateOne, true);
        hideStateTwoLottie();
        ViewUtils.setVisibilityChanged(mBackToStateOne, true);
        handleStateTwoEntry(false);
        showMatchControlTips();

        if (PairUtils.isPairEnabled(presenter.getUser())) {
            ViewUtils.setVisibilityChanged(p1OrP2, true);
        }
        setEventLogVisible(true);
    }
    /**
     * Besides hiding the event and match views, this also turns off add-time until something
     * enables it again.
     */
    @Override
    public void hideEventModeSwitch() {
        ViewUtils.setVisibilityChanged(eventModeLayout, false);
        ViewUtils.setVisibilityChanged(mRecentMatchView, false);
        ViewUtils.setVisibilityChanged(mStateTwoMonkeyFamousLottie, false);
        ViewUtils.setVisibilityChanged(mBackToStateOne, false);
        ViewUtils.setVisibilityChanged(p1OrP2, false);
        hideMatchControlTips();
        setEventLogVisible(false);
        addTimeEnabled = false;
    }
    @OnClick(R.id.ll_discover_state_one_daily_banana)
    public void onStateOneDailyBananaClicked() {
        StoryListTracker.getInstance().reportDailyBananaEnter("In_app_noti");
        openHelpPage();
        hideStateOneDailyBanana();
    }
    @Override
    public void showStateOneDailyBananaLinearLayout(int addNum) {
        if (mStateOneDailyBananaCardView == null) return;
        mStateOneDailyBananaCardView.setVisibility(View.VISIBLE);
        mStateOneDailyBananaCount.setText("+" + addNum);
        if (countdownTimerOne != null) {
            countdownTimerOne.cancel();
        }
        countdownTimerOne = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideStateOneDailyBanana();
            }
        };
        countdownTimerOne.start();
        mStateOneDailyBananaCardView.setOnClickListener(v -> openDailyBananaPage(v));
    }
    private void openDailyBananaPage(View v) {
        ActivityNavigator.openBananaPage(this, "daily_banana");
    }
    /**
     * Cancelling the timer here keeps its onFinish from firing later. The GONE check makes
     * repeated calls no-ops.
     */
    public void hideStateOneDailyBanana() {
        if (mStateOneDailyBananaCardView != null && mStateOneDailyBananaCardView.getVisibility() != View.GONE) {
            cancelStateOneBananaTimer();
            mStateOneDailyBananaCardView.setVisibility(View.GONE);
        }
    }
    /**
     * The bonus count comes from preferences. A value of 0 or less hides the card instead of
     * showing it. The friend-status fields are cleared only when there is something to show.
     */
    public void showStateTwoDailyBanana() {
        int addNum = PreferenceStore.getInstance().getInt("DAILY_BANANA_ADD_FRIEND");
        if (addNum > 0) {
            friendStatusUpdated = false;
            if (mStateTwoDailyBananCardView == null) return;
            mStateTwoDailyBananCardView.setVisibility(View.VISIBLE);
            mStateTwoDailyBananaCount.setText("+" + addNum);
            friendStatusMessage = null;
            if (stateTwoBananaTimer != null) {
                stateTwoBananaTimer.cancel();
            }
            stateTwoBananaTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    hideStateTwoDailyBanana();
                }
            }.start();
        } else {
            hideStateTwoDailyBanana();
        }
    }
    /**
     * Same 3-second auto-hide as the daily banana cards. A new call restarts the window.
     */
    public void showStateTwoLgbtqCard() {
        if (mStateTwoLGBTQCardView == null) return;
        mStateTwoLGBTQCardView.setVisibility(View.VISIBLE);

        if (countdownTimerThree != null) {
            countdownTimerThree.cancel();
        }
        countdownTimerThree = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideStateTwoLgbtqCard();
            }
        }.start();
    }
    public void hideStateTwoDailyBanana() {
        if (mStateTwoDailyBananCardView != null && mStateTwoDailyBananCardView.getVisibility() != View.GONE) {
            cancelStateTwoBananaTimer();
            mStateTwoDailyBananCardView.setVisibility(View.GONE);
        }
    }
    public void hideStateTwoLgbtqCard() {
        if (mStateTwoLGBTQCardView != null && mStateTwoLGBTQCardView.getVisibility() != View.GONE) {
            cancelStateTwoLgbtqTimer();
            mStateTwoLGBTQCardView.setVisibility(View.GONE);
        }
    }
    /**
     * The cancel methods null the field so that repeated calls and later hide calls find nothing
     * left to cancel.
     */
    public void cancelStateOneBananaTimer() {
        if (countdownTimerOne != null) {
            countdownTimerOne.cancel();
            countdownTimerOne = null;
        }
    }
    public void cancelStateTwoBananaTimer() {
        if (stateTwoBananaTimer != null) {
            stateTwoBananaTimer.cancel();
            stateTwoBananaTimer = null;
        }
    }
    public void cancelStateTwoLgbtqTimer() {
        if (countdownTimerThree != null) {
            countdownTimerThree.cancel();
            countdownTimerThree = null;
        }
    }
    public void cancelStateTimer() {
        if (chatCountdown != null) {
            chatCountdown.cancel();
            chatCountdown = null;
        }
    }
    /**
     * The log icon appears only when it is requested and debug logging is enabled.
     */
    public void setEventLogVisible(boolean value) {
        if (value && LogHelper.isDebugEnabled()) {
            mLogImageView.setVisibility(View.VISIBLE);
        } else {
            mLogImageView.setVisibility(View.GONE);
        }
    }
    /**
     * Skipped while the face dialog is showing or when the APPSFLYER_GROUP_CHAT preference is
     * non-empty. launchNoticeShowing stays true from here until the dialog reports dismissal, and
     * isShowingLaunchNotice reads it.
     */
    @Override
    public void showLaunchNoticeDialog(LaunchNoticeResponse notice) {
        if (faceDialogShowing) {
            return;
        }
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"))) {
            return;
        }

        launchNoticeShowing = true;
        if (launchNoticeDialog == null) {
            launchNoticeDialog = new LaunchNoticeDialog();
            // The listener is attached only when the dialog is first created, because the same
            // instance is reused for later notices.
            launchNoticeDialog.setListener(this);
        }
        launchNoticeDialog.setNotice(notice);
        launchNoticeDialog.showDialog(getSupportFragmentManager());
        launchNoticeDialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
            @Override
            public void onDismiss(BaseFragmentDialog dialog) {
                launchNoticeShowing = false;
            }
        });
    }
    @Override
    public boolean isShowingLaunchNotice() {
        return launchNoticeShowing;
    }
    /**
     * Dismisses every notice and guide dialog that has been created. A null field means that
     * dialog was never shown.
     */
    @Override
    public void onReceiveVideoCallConnectSuccessEvent() {
        if (launchNoticeDialog != null) {
            launchNoticeDialog.dismissSafely();
        }
        if (dontIgnoreDialog != null) {
            dontIgnoreDialog.dismissSafely();
        }
        if (addTimeGuideDialog != null) {
            addTimeGuideDialog.dismissSafely();
        }
        if (addTimeGuideDialog2 != null) {
            addTimeGuideDialog2.dismissSafely();
        }
        if (addTimeGuideDialogThree != null) {
            addTimeGuideDialogThree.dismissSafely();
        }
    }
    /**
     * Sizes the cover to the full width and half the height, e.g. a 1080×1920 screen gives a
     * 1080×960 cover.
     */
    public void showTwoPTopCover() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mTwoPTopCoverImageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight / 2;
        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
        mTwoPTopCoverImageView.setLayoutParams(layoutParams);
        mTwoPTopCoverImageView.setVisibility(View.VISIBLE);
    }
    /**
     * Cancels the running animator before resetting the container transform, so an animation still
     * in flight cannot reapply its values afterwards.
     */
    public void hideTwoPTopCover() {
        animationHelper.cancelCurrentAnimator();
        animationHelper.resetTransform(mContainer);
        mTwoPTopCoverImageView.setVisibility(View.GONE);
    }
    /**
     * Returns false after pausing matching when stats are paused. It returns true when matching
     * may go on.
     */
    private boolean pauseMatchIfStatsPaused() {
        if (isStatsPaused()) {
            ChatStateServiceManager.getInstance().pauseMatch();
            return false;
        } else {
            return true;
        }
    }
    /**
     * The "index" extra is 2 in two-P mode or while the dashboard or unlock-plan-B page is
     * showing, and 1 otherwise.
     */
    @Override
    public Intent getCurrentPageIntent() {
        Intent intent = new Intent(this, VideoChatActivity.class);
        if (ChatStateServiceManager.getInstance().isTwoPMode() || isDashboardShowing() || isUnlockPlanBShowing()) {
            intent.putExtra("index", 2);
        } else {
            intent.putExtra("index", 1);
        }
        return intent;
    }
    /**
     * Shows the post-match rating panel for one matched user or for the first two users of a list.
     * It does nothing unless the layout is bound and a presenter exists. Config status 0 never
     * shows it. Status 2 shows it only for a current user with a nonzero rvcEvaluationGroup. Any
     * other status shows it to everyone.
     */
    public void showMatchRating(MatchedUsers.MatchedUser user, List<MatchedUsers.MatchedUser> userList) {
        logger.debug("showMatchRating user ：" + user + " userList ：" + userList);
        if (mMatchRatingRelativeLayout == null || presenter == null) {
            return;
        }
        if (user != null || (userList != null && !userList.isEmpty())) {
            int status = GeneralConfigHelper.getInstance().getRvcEvaluationStatus();
            logger.debug("showMatchRating status ：" + status);
            if (status == 0) {
                return;
            }
            if (status == 2) {
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                if (currentUser == null) {
                    return;
                }
                int rvcEvaluationGroup = currentUser.getRvcEvaluationGroup();
                logger.debug("showMatchRating rvcEvaluationGroup ：" + rvcEvaluationGroup);
                if (rvcEvaluationGroup == 0) {
                    return;
                }
            }
            String str;
            boolean isMale;
            MatchedUsers.MatchedUser user_one;
            MatchedUsers.MatchedUser user_two;
            // A list takes priority over the single user, and entries past index 1 are ignored. A
            // list holding only one entry falls through to the single-user branch, which runs only
            // when user is non-null.
            if (userList != null && userList.size() > 1) {
                user_one = userList.get(0);
                user_two = userList.get(1);
                if (user_one == null || user_two == null) {
                    return;
                }
                str = ResourceUtil.getString(R.string.rvc_review_title_android) + "<font><b> " +
                        ResourceUtil.getString(R.string.string_them) + "</b> </font>";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mMatchRatingUserName.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    mMatchRatingUserName.setText(Html.fromHtml(str));
                }
                // Image-load failures are swallowed so that the panel is still made visible below.
                try {
                    Glide.with(this).load(user_one.getPhotoUrl()).apply(new RequestOptions()
                            .placeholder(user_one.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                            .fitCenter()
                            .dontAnimate()).into(mMatchRatingUserAvatar);

                    Glide.with(this).load(user_two.getPhotoUrl()).apply(new RequestOptions()
                            .placeholder(user_two.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                            .fitCenter()
                            .dontAnimate()).into(mMatchRatingTwoPUserAvatar);
                } catch (Exception ignored) {
                }

                mMatchRatingTwoPUserAvatar.setVisibility(View.VISIBLE);
                mMatchRatingUserAvatar.setVisibility(View.VISIBLE);
                mMatchRatingRelativeLayout.setVisibility(View.VISIBLE);

                Handler handler = getMainHandler();
                if (handler != null) {
                    handler.removeCallbacks(noActionRunnable);
                    // The cooling time is in seconds and is scaled to milliseconds, e.g. 7.5 gives
                    // 7500 ms. Any earlier pending auto-reset is removed first, so only one is
                    // ever queued.
                    long delayTime = (long) (GeneralConfigHelper.getInstance().getCoolingTimeMax() * 1000f);
                    handler.postDelayed(noActionRunnable, delayTime);
                }

                // Reports both user ids joined by a comma, tagged "solo" in one-P mode and "group"
                // otherwise.
                UiEventStats.reportRvcReviewShow(ChatStateServiceManager.getInstance().isOnePMode() ? "solo" : "group",
                        user_one.getUserId() + "," + user_two.getUserId());

            } else if (user != null) {
                // Only the exact gender string "male" selects the "him" title; any other value,
                // including null, selects "her".
                isMale = "male".equals(user.getGender());
                if (isMale) {
                    str = ResourceUtil.getString(R.string.rvc_review_title_android) + "<font><b> " +
                            ResourceUtil.getString(R.string.string_him) + "</b> </font>";
                } else {
                    str = ResourceUtil.getString(R.string.rvc_review_title_android) + "<font><b> " +
                            ResourceUtil.getString(R.string.string_her) + "</b> </font>";
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mMatchRatingUserName.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    mMatchRatingUserName.setText(Html.fromHtml(str));
                }
                try {
                    Glide.with(this).load(user.getPhotoUrl()).apply(new RequestOptions().placeholder(user.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female).fitCenter().dontAnimate()).into(mMatchRatingUserAvatar);
                } catch (Exception ignored) {
                }
                mMatchRatingTwoPUserAvatar.setVisibility(View.GONE);
                mMatchRatingUserAvatar.setVisibility(View.VISIBLE);
                mMatchRatingRelativeLayout.setVisibility(View.VISIBLE);

                Handler handler = getMainHandler();
                if (handler != null) {
                    handler.removeCallbacks(noActionRunnable);
                    long delayTime = (long) (GeneralConfigHelper.getInstance().getCoolingTimeMax() * 1000f);
                    handler.postDelayed(noActionRunnable, delayTime);
                }

                UiEventStats.reportRvcReviewShow(ChatStateServiceManager.getInstance().isOnePMode() ? "solo" : "group",
                        "" + user.getUserId());
            }
        }
    }
    private ObjectAnimator connectErrorTipsAnimator;
    @Override
    public void showConnectedErrorTips() {
        if (inStateOne) {
            return;
        }
        if (mConnectErrorTips == null) {
            return;
        }

        // Waits 200 ms, then re-checks the view, since it may have been unbound in the meantime.
        mConnectErrorTips.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mConnectErrorTips == null) {
                    return;
                }
                showChatTypeView();

                mConnectErrorTips.setVisibility(View.VISIBLE);
                // Alpha keyframes 1, 0, 0, 1 over 1000 ms split into three steps of about 333 ms
                // each: fade out, stay hidden, fade back in. The animation repeats until
                // cancelled.
                if (connectErrorTipsAnimator != null) {
                    connectErrorTipsAnimator.cancel();
                }
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                        mConnectErrorTips, "alpha", 1, 0, 0, 1
                );
                objectAnimator.setDuration(1000);
                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
                objectAnimator.start();
                connectErrorTipsAnimator = objectAnimator;
            }
        }, 200);
    }
    /**
     * Leaving the tips ends by restarting matching, but only outside state one.
     */
    @Override
    public void hideConnectedErrorTips() {
        // ignore if in state one
        if (inStateOne) {
            return;
        }
        if (connectErrorTipsAnimator != null) {
            connectErrorTipsAnimator.cancel();
            connectErrorTipsAnimator = null;
        }
        mConnectErrorTips.setVisibility(View.GONE);
        if (presenter != null) {
            presenter.startMatch();
        }
    }
    /**
     * LGBTQ users get the auto-hiding card instead of the dialog. Nothing at all happens without a
     * presenter.
     */
    @Override
    public void showMatchReceiveErrorDialog() {
        if (presenter != null) {
            CurrentUser currentUser = presenter.getUser();
            if (currentUser != null && currentUser.isLgbtqStatus()) {
                showStateTwoLgbtqCard();
            } else {
                // The dialog is created lazily and reused, and its listener is set again on every
                // show.
                if (matchReceiveErrorDialog == null) {
                    matchReceiveErrorDialog = new MatchReceiveErrorDialog();
                }
                matchReceiveErrorDialog.setListener(this);
                matchReceiveErrorDialog.setActivitySaved(getHasSavedInstanceState());
                matchReceiveErrorDialog.showDialog(getSupportFragmentManager());
            }
            return;
        }
    }
    public void hideMatchReceiveErrorDialog() {
        if (matchReceiveErrorDialog != null) {
            matchReceiveErrorDialog.dismissSafely();
        }
    }
    /**
     * Matching restarts only when outside state one and a presenter exists.
     */
    @Override
    public void onMatchReceiveErrorDialogHideClicked() {
        hideMatchReceiveErrorDialog();
        if (presenter != null && !inStateOne) {
            presenter.startMatch();
        }
    }
    /**
     * Created once and reused. The listener is reassigned on every show.
     */
    @Override
    public void showMatchRequestErrorDialog() {
        if (matchRequestErrorDialog == null) {
            matchRequestErrorDialog = new MatchRequestErrorDialog();
        }
        matchRequestErrorDialog.setListener(this);
        matchRequestErrorDialog.setActivitySaved(getHasSavedInstanceState());
        matchRequestErrorDialog.showDialog(getSupportFragmentManager());
    }
    private ToggleButton eventModeToggle;
    /**
     * Skipped while a commit dialog is already added, or in state one. Example: skipLimitTime =
     * now + 90000 shows the dialog and runs startMatchRunnable 90 s later. A past limit dismisses
     * the dialog and cancels the pending run.
     */
    @Override
    public void showTooManySkipDialog(long skipLimitTime) {
        if (commitDialog != null && commitDialog.isAdded()) {
            return;
        }

        if (skipLimitTime <= 0 || inStateOne) {
            return;
        }

        long now = AppManager.getInstance().getServerTimeMillis();
        long delayMillis = skipLimitTime - now;
        if (delayMillis > 0) {
            // 显示对话框，时间到后复位
            showSkipCommitDialog();
            // Removing first keeps only one pending startMatchRunnable when this is called
            // repeatedly.
            presenter.getHandler().removeCallbacks(startMatchRunnable);
            presenter.getHandler().postDelayed(startMatchRunnable, delayMillis);
        } else {
            dismissSkipCommitDialog();
            presenter.getHandler().removeCallbacks(startMatchRunnable);
        }
    }
    public void showSkipCommitDialog() {
        CommitDialog dialog = new CommitDialog();
        commitDialog = dialog;
        dialog.setMsg(chat.yee.android.R.string.error_pop_skip_title).setDesc(chat.yee.android.R.string.error_pop_skip_des)
                .setLeftBtnText(chat.yee.android.R.string.error_pop_skip_btn);
        dialog.showDialog(getSupportFragmentManager());
    }
    public void dismissSkipCommitDialog() {
        if (commitDialog != null) {
            commitDialog.dismissSafely();
        }
    }
    public void dismissMatchRequestErrorDialog() {
        if (matchRequestErrorDialog != null) {
            matchRequestErrorDialog.dismissSafely();
        }
    }
    @Override
    public void onMatchRequestErrorDialogHideClicked() {
        dismissMatchRequestErrorDialog();
        // Matching restarts after dismissal only outside state one. Timeout dismissal follows the
        // same rule.
        if (presenter != null && !inStateOne) {
            presenter.startMatch();
        }
    }
    @Override
    public void showTimeOutDialog() {
        // One dialog instance is reused. The listener and full-screen flag are applied again on
        // each show.
        if (timeOutDialog == null) {
            timeOutDialog = new TimeOutDialog();
        }

        timeOutDialog.setListener(this);
        timeOutDialog.setActivitySaved(getHasSavedInstanceState());
        timeOutDialog.showDialog(getSupportFragmentManager());
    }
    public void dismissTimeOutDialog() {
        if (timeOutDialog != null) {
            timeOutDialog.dismissSafely();
        }
    }
    @Override
    public void onTimeOutDialogHideClicked() {
        dismissTimeOutDialog();
        if (presenter != null && !inStateOne) {
            presenter.startMatch();
        }
    }
    public void updateMeFragment() {
        if (meFragment == null) {
            return;
        }

        meFragment.onVisibilityChanged(true);
    }
    public void showUploadFailedDialog(UploadShotVideoFailedEvent event) {
        if (postFailDialog == null) {
            postFailDialog = new PostFailDialog();
        }
        postFailDialog.showDialog(getSupportFragmentManager());
    }
    @Override
    public void receiveUploadShotVideoSuccessEvent(UploadStoryResultEvent event) {
        updateMeFragment();
        if (event != null && !event.isSuccess()) {
            UploadVideoSuccessToast.showMessage(ResourceUtil.getString(chat.yee.android.R.string.string_posted));
        }
    }
    @Override
    public void receiveUploadShotVideoFailedEvent(UploadShotVideoFailedEvent event) {
        showUploadFailedDialog(event);
    }
    /**
     * hideMatchRating must run before the fields are cleared, because it reports the user ids
     * taken from them.
     */
    public void resetMatchRating(String action, final String click, boolean isNeedStartMatch) {
        logger.debug("showMatchRating resetMatchRating action：" + action + " click ：" + click + "  isNeedStartMatch : " + isNeedStartMatch);
        hideMatchRating(matchedUser, matchedUserList, action, click);

        matchedUser = null;
        matchedUserList = null;
        matchedUsers = null;

        friendAdded = false;
        addTimeSucceeded = false;
        chatFinishedByReport = false;
        // Removes a pending noActionRunnable so it cannot reset the rating a second time.
        Handler handler = getMainHandler();
        if (null != handler) {
            handler.removeCallbacks(noActionRunnable);
        }

        // Without a presenter, only local state is cleared and matching is not restarted.
        if (presenter == null) {
            return;
        }
        presenter.resetMatchRatingEvents();

        if (isNeedStartMatch) {
            presenter.startMatch();
        }
    }
    /**
     * A user without an RVC ban has the ban counter reset to 0, so a later ban starts counting
     * afresh. Banned users stop at 3 counted showings or once an invite was accepted.
     */
    public void checkRvcGuideline() {
        if (presenter == null) {
            return;
        }
        CurrentUser currentUser = presenter.getUser();
        if (currentUser == null) {
            return;
        }
        if (currentUser.isRVCBan()) {
            int matchGuidelineTime = PreferenceStore.getInstance().getInt("BAN_USER_RVC_GUIDELINE_TIME");
            if (inviteAccepted || matchGuidelineTime >= 3) {
                return;
            }
        } else {
            PreferenceStore.getInstance().putInt("BAN_USER_RVC_GUIDELINE_TIME", 0);
            int matchGuidelineTime = PreferenceStore.getInstance().getInt("RVC_GUIDELINE_TIME");
            if (inviteAccepted || matchGuidelineTime <= 0) {
                return;
            }
        }
    }
    /**
     * Nothing happens while the APPSFLYER_GROUP_CHAT preference is non-empty.
     */
    @Override
    public void updateAPP(AppUpdateConfigResponse response) {
        if (response == null) {
            return;
        }

        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"))) {
            return;
        }

        switch (response.getUpdateType()) {
            // Type 1 is skipped if MANUAL_UPDATE_APP_SHOW_TIME falls on today, so it opens at most
            // once per day.
            case 1:
                if (TimeUtils.isToday(PreferenceStore.getInstance().getLong("MANUAL_UPDATE_APP_SHOW_TIME"))) {
                    return;
                }

                // Set before navigating so the result for request 129 is expected.
                activityResultPending = true;
                ActivityNavigator.openUpdateApp(this, response.getUpdateDescription(), false, 129);

                break;
            // Type 2 opens on every call and passes true where type 1 passes false. Any other type
            // is ignored.
            case 2:
                activityResultPending = true;
                ActivityNavigator.openUpdateApp(this, response.getUpdateDescription(), true, 129);
                break;
        }
    }
    @Override
    public void showTooManySkipMatchTips(long limitTime) {
        skipLimitTime = limitTime;

        if (skipLimitTime <= 0 || inStateOne) {
            return;
        }

        long now = AppManager.getInstance().getServerTimeMillis();
        long delayMillis = skipLimitTime - now;
        if (delayMillis > 0) {
            // Cancels any earlier countdown so two timers never update the tips at once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            pauseMatching();
            showAntiSpamTips(true, delayMillis);
            // elapsedMillis is counted down by hand, 1000 per tick, rather than taken from the
            // tick argument. Reaching zero calls onFinish directly, which hides the tips and
            // resumes matching.
            elapsedMillis = delayMillis;
            countDownTimer = new CountDownTimer(delayMillis, 1000) {
                private boolean finished;

                @Override
                public void onTick(long interval) {
                    elapsedMillis = elapsedMillis - 1000;
                    if (elapsedMillis > 0) {
                        showAntiSpamTips(true, elapsedMillis);
                    } else {
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    if (finished) {
                        return;
                    }
                    finished = true;
                    showAntiSpamTips(false, 0L);
                    resumeMatching();
                }
            };
            countDownTimer.start();
        } else {
            resumeMatching();
        }
    }
    public void pauseMatching() {
        if (presenter != null) {
            presenter.stopMatch();
        }
        if (chatTypeView != null) {
            chatTypeView.setVisibility(View.GONE);
        }
    }
    public void resumeMatching() {
        if (presenter != null) {
            presenter.startMatch();
        }

        showChatTypeView();
    }
    public void showAntiSpamTips(boolean show, long elapsedMillis) {
        if (mFailTypeLinearLayout == null) {
            return;
        }

        mFailTypeLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mFailTypeLinearLayout.setVisibility(View.VISIBLE);
            // Example: 125000 ms gives seconds = 125, shown as "2:5". The seconds are not
            // zero-padded.
            long seconds = elapsedMillis / 1000;
            long minute = seconds / 60;
            long second = seconds % 60;
            mFailTypeTextView.setText(ResourceUtil.formatString(chat.yee.android.R.string.anti_spam_tips, minute + ":" + second));
        } else {
            mFailTypeLinearLayout.setVisibility(View.GONE);
            // Hiding the tips also cancels the state timer.
            cancelStateTimer();
        }
    }
    /**
     * Only acts while the rating panel is visible, so closing an already hidden panel reports
     * nothing.
     */
    public void hideMatchRating(MatchedUsers.MatchedUser matchedUser, List<MatchedUsers.MatchedUser> users, String action, String click) {
        if (mMatchRatingRelativeLayout != null && mMatchRatingRelativeLayout.getVisibility() == View.VISIBLE) {
            float start = mMatchRatingRelativeLayout.getY();
            float end = start + mMatchRatingControlView.getHeight();
            // Slides down for 200 ms by the control view's height.
            ObjectAnimator slideDown = ObjectAnimator.ofFloat(mMatchRatingRelativeLayout, "translationY", end);
            slideDown.setDuration(200);
            slideDown.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mMatchRatingRelativeLayout != null) {
                        // Resetting translationY to 0 after hiding lets the next show start from
                        // the laid-out position.
                        mMatchRatingRelativeLayout.setVisibility(View.GONE);
                        mMatchRatingRelativeLayout.setTranslationY(0);
                    }
                }
            });
            slideDown.start();

            // With two or more users, only the first two ids are reported, as "id1,id2". Otherwise
            // the single matched user is reported. If neither is set, no report is sent.
            if (users != null && users.size() > 1) {
                MatchedUsers.MatchedUser user1 = users.get(0);
                MatchedUsers.MatchedUser user2 = users.get(1);
                if (user1 != null && user2 != null) {
                    UiEventStats.reportRvcReviewClose(action, ChatStateServiceManager.getInstance().isOnePMode() ? "solo" : "group",
                            user1.getUserId() + "," + user2.getUserId(), click);
                }
            } else if (matchedUser != null) {
                UiEventStats.reportRvcReviewClose(action, ChatStateServiceManager.getInstance().isOnePMode() ? "solo" : "group",
                        "" + matchedUser.getUserId(), click);
            }
        }
    }
    @OnClick(chat.yee.android.R.id.ltv_state_two_monkey_famous_view)
    public void onMonkeyFamousStateTwoClicked(View view) {
        ActivityNavigator.openMonkeyFamous(this, "rvc_state2");
    }
    public void hideStateTwoLottie() {
        if (mStateTwoMonkeyFamousLottie != null) {
            mStateTwoMonkeyFamousLottie.setVisibility(View.GONE);
        }
    }
    public void onEnterStateTwo() {
        handleStateTwoEntry(true);
    }
    public void handleStateTwoEntry(boolean isEnterStateTwo) {
        logger.debug("showRemoveTagLottieAnimation() showMatchControlLottieAnimation()  isEnterStateTwo ： " + isEnterStateTwo);
        // next is a bound view. When it is null, nothing happens, not even startMatch.
        if (next == null) {
            return;
        }

        if (isEnterStateTwo && presenter != null) {
            presenter.startMatch();
        }
    }
    @Override
    protected void onMonkeyPairUpdated() {
        if (presenter != null) {
            presenter.playKnockSound();
        }
    }
    public void hideGenderSelectorResult() {
        if (mGenderSelectorResultAllView == null) {
            return;
        }
        mGenderSelectorResultAllView.setVisibility(View.GONE);
    }
    public void showMatchControlTips() {
        // state 6: matching
        boolean isInMatching = ChatStateServiceManager.getInstance().getState().matchesId(6);
        logger.debug("showMatchControlTips() inStateOne : " + inStateOne + "  isInMatching : " + isInMatching);
        if (presenter == null || inStateOne || !isInMatching) {
            return;
        }
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // The guide flag is set in showMatchControlFragment. Once the panel has been opened, the
        // yellow dot stays hidden.
        boolean isShowedNewMatchControlGuide = PreferenceStore.getInstance().getBoolean("NEW_MATCH_CONTROL_GUIDE_SHOE");
        if (isShowedNewMatchControlGuide) {
            mNewMatchControlYellowDotView.setVisibility(View.GONE);
        } else {
            mNewMatchControlYellowDotView.setVisibility(View.VISIBLE);
        }

        mGenderSelectorResultAllView.setVisibility(View.VISIBLE);
        // "onlyM"/"male" and "onlyF"/"female" map to the same labels. Any other value, including
        // null, shows "both".
        if ("onlyM".equals(currentUser.getShowGender()) || "male".equals(currentUser.getShowGender())) {
            mGenderSelectorResultView.setText(ResourceUtil.getString(chat.yee.android.R.string.match_control_prefer_m));
        } else if ("onlyF".equals(currentUser.getShowGender()) || "female".equals(currentUser.getShowGender())) {
            mGenderSelectorResultView.setText(ResourceUtil.getString(chat.yee.android.R.string.match_control_prefer_f));
        } else if ("lgbtq".equals(currentUser.getShowGender())) {
            mGenderSelectorResultView.setText(ResourceUtil.getString(chat.yee.android.R.string.string_lgbtq));
        } else {
            mGenderSelectorResultView.setText(ResourceUtil.getString(chat.yee.android.R.string.match_control_both));
        }
    }
    @Override
    public void onReceiveSubscribedEvent(boolean showBonusTips) {
        showMatchControlTips();
    }
    public void hideMatchControlTips() {

        hideGenderSelectorResult();
    }
    @Override
    public void startMatchHistory() {
        ActivityNavigator.openMatchHistory(this);
    }
    @OnClick(chat.yee.android.R.id.ll_show_match_control_result)
    public void onMatchControlClicked() {
        showMatchControlFragment();
        MatchStats.reportMatchControlPanel("manual");
    }
    public void showMatchControlFragment() {
        if (presenter == null) {
            return;
        }
        CurrentUser currentUser = presenter.getUser();
        if (currentUser == null) {
            return;
        }

        // The panel opens only when not chatting and outside state one, and only for banned users
        // or when p1OrP2 is visible. It is not reopened over the dashboard, an open panel or a
        // showing unlock fragment.
        if (!ChatStateServiceManager.getInstance().isConnected() && !inStateOne
                && (currentUser.isBanned() || p1OrP2.getVisibility() == View.VISIBLE)) {
            if (isDashboardShowing() || matchControlShown) {
                return;
            }
            if (unlockPlanBFragment != null && unlockPlanBFragment.isShowing()) {
                return;
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(0, chat.yee.android.R.anim.dialog_slide_out_from_middle_to_bottom, 0,
                    chat.yee.android.R.anim.dialog_slide_out_from_middle_to_bottom);
            if (matchControlFragment == null) {
                matchControlFragment = new MatchControlFragment();
                ft.add(chat.yee.android.R.id.fl_match_control, matchControlFragment).show(matchControlFragment).commitAllowingStateLoss();
            } else {
                ft.show(matchControlFragment).commitAllowingStateLoss();
            }
            // matchControlShown marks this panel as open. It blocks reopening and gates
            // hideMatchControlFragment.
            matchControlShown = true;
            // Matching stays stopped while the panel is open and the anti-spam tips are hidden.
            // hideMatchControlFragment restarts it.
            presenter.stopMatch();
            PreferenceStore.getInstance().putBoolean("NEW_MATCH_CONTROL_GUIDE_SHOE", true);

            showAntiSpamTips(false, 0);
            // The listener is replaced on every open, so callbacks always refer to this activity's
            // current fields.
            matchControlFragment.setSettingsListener(new MatchControlFragment.SettingsFragmentListener() {
                @Override
                public void onSettingsFragmentAcceptButtonSelect(boolean isChecked) {
                    if (presenter != null) {
                        presenter.setSoundRequested(isChecked);
                    }
                }

                @Override
                public void onSettingsFragmentTextModeButtonSelect(boolean isChecked) {
                    // Turning text mode on also unchecks the event mode toggle.
                    if (isChecked && eventModeToggle != null) {
                        eventModeToggle.setChecked(false);
                    }
                }

                @Override
                public void onSettingsFragmentLgbtqButtonSelect(boolean isChecked) {
                    if (chatTypeView != null) {
                        chatTypeView.refreshMatchTips();
                    }
                }

                @Override
                public void onCloseMatchControlFragment() {
                    hideMatchControlFragment();
                }

                @Override
                public void onBuyGenderOptionClicked(int genderOption) {
                    if (presenter != null) {
                        presenter.getRVCGenderOptionProducts(genderOption);
                    }
                }

                @Override
                public void onSettingsFragmentNearByButtonSelect(boolean isChecked) {

                }
            });
        }
    }
    /**
     * Does nothing unless the panel was opened through showMatchControlFragment.
     */
    public void hideMatchControlFragment() {
        if (matchControlFragment == null || !matchControlShown) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, chat.yee.android.R.anim.dialog_slide_out_from_middle_to_bottom, 0,
                chat.yee.android.R.anim.dialog_slide_out_from_middle_to_bottom);
        ft.hide(matchControlFragment).commitAllowingStateLoss();
        matchControlShown = false;
        // A pending skip limit is replayed first, which may keep matching paused with the
        // countdown. Otherwise matching restarts at once.
        if (skipLimitTime > 0) {
            showTooManySkipMatchTips(skipLimitTime);
        } else {
            presenter.startMatch();
        }
    }
    @Override
    public void onGetRVCGenderOptionProductsSuccess(int genderOption, ArrayList<BillingProduct> products) {
        // The dialog instance is reused across purchases. Its SKUs are replaced before each show.
        if (matchControlDialog == null) {
            matchControlDialog = new MatchControlDialog();
        }
        matchControlDialog.setSkus(products, genderOption);
        matchControlDialog.showDialog(getSupportFragmentManager());
        matchControlDialog.setListener(new MatchControlDialog.OnClickListener() {
            @Override
            public void onBananaPaySuccess(CurrentUser user) {
            }
        });
    }
    @Override
    public void showEditProfileGuideClaimDialog(GuideTask task, List<GuideTask> profiles) {
        if (!inStateOne || isComeVideoCall()) {
            return;
        }
        if (guideClaimPending && profiles != null) {
            pendingGuideTasks = profiles;
        } else {
            EditProfileGuideClaimDialog dialog = new EditProfileGuideClaimDialog();
            dialog.setData(task, profiles, -1);
            dialog.showDialog(getSupportFragmentManager());
            pendingGuideTasks = null;
        }
    }
    private static final void onGroupChatClickedBody(VideoChatActivity activity, View view, JoinPoint point) {
        activity.animateViewsOut(true);
        AppEventStats.trackHomepageAction("group_chat");
    }
    /**
     * Nothing runs or is tracked without a presenter and user. Male users open knock only when
     * NeedAvatarDialog.showIfNeeded returns true; others open it directly. The "knock" action is
     * tracked either way.
     */
    private static final void onKnockClickedBody(VideoChatActivity activity, View view, JoinPoint point) {
        if (activity.presenter == null) {
            return;
        }
        CurrentUser currentUser = activity.presenter.getUser();
        if (currentUser == null) {
            return;
        }
        if (currentUser.isMale()) {
            if (NeedAvatarDialog.showIfNeeded(activity.getSupportFragmentManager())) {
                ActivityNavigator.openMonkeyChatMatch(activity, "discovery");
            }
        } else {
            ActivityNavigator.openMonkeyChatMatch(activity, "discovery");
        }
        AppEventStats.trackHomepageAction("knock");
    }
    @Override
    public void onUpdateCardNumber(int newChatCard) {
        if (mCardYellowDotView != null) {
            mCardYellowDotView.setVisibility(newChatCard == 0 ? View.GONE : View.VISIBLE);
            mCardYellowDotView.setText(String.valueOf(newChatCard));
        }
    }
    @Override
    public void showPhotoDelActivity() {
        ActivityNavigator.openVerificationFailed(this);
    }
    @Override
    public void onReceiveKnockConvoEvent(KnockConvoEvent event) {
        // A null event, an unbound view or an event without a user returns with no effect.
        if (event == null) {
            return;
        }

        if (mKnockCoverView == null) {
            return;
        }

        IUser user = event.getUser();
        if (user == null) {
            return;
        }
        // Any exception while starting the load is swallowed, and the knock avatar is simply not
        // shown.
        try {
            Glide.with(this)
                    .asBitmap()
                    .load(user.getThumbAvatar())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            // The bitmap arrives asynchronously, possibly after the views were
                            // unbound, so the view is checked again before use.
                            if (mKnockCoverView == null) {
                                return;
                            }
                            mKnockCoverView.setImageBitmap(resource);
                            // Phase one: after 200 ms the avatar grows from 0.4 to full size and
                            // fades in over 300 ms.
                            ObjectAnimator coverAlphaAnimation = ObjectAnimator.ofFloat(mKnockCoverView, "alpha", new float[]{0.0f, 1.0f});
                            ObjectAnimator coverScaleXAnimation = ObjectAnimator.ofFloat(mKnockCoverView, "scaleX", new float[]{0.4f, 1.0f});
                            ObjectAnimator coverScaleYAnimation = ObjectAnimator.ofFloat(mKnockCoverView, "scaleY", new float[]{0.4f, 1.0f});
                            AnimatorSet coverAnimatorSet = new AnimatorSet();
                            coverAnimatorSet.play(coverScaleXAnimation).with(coverScaleYAnimation).with(coverAlphaAnimation);
                            coverAnimatorSet.setDuration(300);
                            coverAnimatorSet.setStartDelay(200);
                            coverAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // The message button is hidden and shrunk to 0.8 while the
                                    // avatar shows, so phase two can grow it back.
                                    super.onAnimationStart(animation);
                                    //按钮
                                    if (mMsgRadioButton == null) {
                                        return;
                                    }
                                    mMsgRadioButton.setAlpha(0f);
                                    mMsgRadioButton.setScaleX(0.8f);
                                    mMsgRadioButton.setScaleY(0.8f);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    // Phase two starts only when phase one ends. The avatar
                                    // shrinks and fades out while the button returns to full size
                                    // and opacity, all together over 300 ms.
                                    if (mKnockCoverView == null) {
                                        return;
                                    }
                                    //头像
                                    ObjectAnimator coverAlphaAnimation2 = ObjectAnimator.ofFloat(mKnockCoverView, "alpha", new float[]{1.0f, 0f});
                                    ObjectAnimator coverScaleXAnimation2 = ObjectAnimator.ofFloat(mKnockCoverView, "scaleX", new float[]{1.0f, 0.4f});
                                    ObjectAnimator coverScaleYAnimation2 = ObjectAnimator.ofFloat(mKnockCoverView, "scaleY", new float[]{1.0f, 0.4f});
                                    //按钮
                                    ObjectAnimator buttonAlphaAnimation = ObjectAnimator.ofFloat(mMsgRadioButton, "alpha", new float[]{0.0f, 1.0f});
                                    ObjectAnimator buttonScaleXAnimation = ObjectAnimator.ofFloat(mMsgRadioButton, "scaleX", new float[]{0.8f, 1.0f});
                                    ObjectAnimator buttonScaleYAnimation = ObjectAnimator.ofFloat(mMsgRadioButton, "scaleY", new float[]{0.8f, 1.0f});

                                    AnimatorSet coverAnimatorSet = new AnimatorSet();
                                    coverAnimatorSet.play(coverScaleXAnimation2).with(coverScaleYAnimation2).with(coverAlphaAnimation2).with(buttonAlphaAnimation).with(buttonScaleXAnimation).with(buttonScaleYAnimation);
                                    coverAnimatorSet.setDuration(300);
                                    coverAnimatorSet.start();
                                    coverAnimatorSet.setStartDelay(300);
                                }
                            });
                            coverAnimatorSet.start();
                        }
                    });
        } catch (Exception e) {
        }


    }
    private void releaseResources() {
    }
    private void cancelPendingAnimations() {
    }
    @Override
    public void onGetMonkeyChatRemainderTimesFailed() {

    }
    @Override
    public void onHideTreeYellowDot(boolean isNewStory) {

    }
    @Override
    public void getCategoriesSuccess(List<StoryWrapper> categories) {

    }
    @Override
    public void billingServicePaySuccess() {

    }
    @Override
    public void onMonkeyChatCountUpdated(int remainingTimes, int totalTimes) {

    }
    @Override
    public void onUserUpdated(CurrentUser user) {

    }
    @Override
    public void exit() {

    }
    @Override
    public void receiveAddFriendMessage(final MatchedUsers.MatchedUser user) {
        // Without a user, a presenter or a matched user list, nothing is shown.
        if(user==null||presenter==null||presenter.getMatchedUsers()==null)
            return;
        int userCount = presenter.getMatchedUsers().getUserCount();
        // The layout is chosen by mode and by the number of matched users. Counts other than 1 and
        // 2 show nothing.
        if(ChatStateServiceManager.getInstance().isOnePMode()) {//A.1-对-1
            if(userCount==1){
                // In one-to-one mode with a single match, the presenter's two-person flag picks
                // the button: the text chat layout here, the state-one layout in the else branch.
                if(presenter.isTextChat()){
                    // The toast appears 200 ms in, halfway through the 400 ms scale below.
                    mTextChatFriendLinearLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String msg = ResourceUtil.formatString(R.string.add_friend_toast_tips1, user.getFirstName());
                            UploadVideoSuccessToast.showMessage(msg);
                        }
                    }, 200L);

                    //加好友按钮缩放
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(mTextChatFriendLinearLayout, "scaleX",
                            new float[]{1.0f, 1.16f, 0.91f});
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(mTextChatFriendLinearLayout, "scaleY",
                            new float[]{1.0f, 1.16f, 0.91f});
                    // The scale overshoots to 1.16 and dips to 0.91 over 400 ms. The end listener
                    // then settles it to 1.0 in 100 ms, 500 ms in all.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(scaleX).with(scaleY);

                    animatorSet.setDuration(400);
                    animatorSet.start();
                    // The listener is attached right after start but before the 400 ms set can
                    // finish, so its end callback still fires.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mTextChatFriendLinearLayout == null) {
                                return;
                            }
                            // Only after the pop does the label switch to the follow-back text and
                            // the layout become enabled at full opacity.
                            textChatFriend.setText(ResourceUtil.getString(R.string.rvc_text_mode_followback));
                            mTextChatFriendLinearLayout.setEnabled(true);
                            mTextChatFriendLinearLayout.setAlpha(1f);
                            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(mTextChatFriendLinearLayout, "scaleX",
                                    new float[]{0.91f, 1.0f});
                            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(mTextChatFriendLinearLayout, "scaleY",
                                    new float[]{0.91f, 1.0f});
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(scaleX1).with(scaleY1);
                            animatorSet.setDuration(100);
                            animatorSet.start();
                        }

                    });


                    //抖动
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mTextChatFriendLinearLayout, "translationX", new float[]{
                            0.0f,
                            -8f,
                            16f,
                            -14f,
                            12f,
                            6f
                    });
                    // Two identical shakes run at 1500 ms and 4500 ms. The keyframes are absolute
                    // offsets ending at 6 px, so each shake leaves the layout 6 px to the right,
                    // and the next one starts by jumping back to 0.
                    animator.setStartDelay(1500);
                    animator.setDuration(500);
                    animator.start();
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTextChatFriendLinearLayout, "translationX", new float[]{
                            0.0f,
                            -8f,
                            16f,
                            -14f,
                            12f,
                            6f
                    });
                    animator2.setStartDelay(4500);
                    animator2.setDuration(500);
                    animator2.start();
                }else {
                    // This is the same sequence on the state-one layout, except the label change
                    // leaves enabled state and alpha untouched.
                    mStateOneAddFriendRelativeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String msg = ResourceUtil.formatString(R.string.add_friend_toast_tips1, user.getFirstName());
                            UploadVideoSuccessToast.showMessage(msg);
                        }
                    }, 200L);

                    //加好友按钮缩放
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(mStateOneAddFriendRelativeLayout, "scaleX",
                            new float[]{1.0f, 1.16f, 0.91f});
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(mStateOneAddFriendRelativeLayout, "scaleY",
                            new float[]{1.0f, 1.16f, 0.91f});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(scaleX).with(scaleY);

                    animatorSet.setDuration(400);
                    animatorSet.start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mStateOneAddFriendRelativeLayout == null) {
                                return;
                            }
                            mStateOneAddFriendTextView.setText(ResourceUtil.getString(R.string.rvc_text_mode_followback));
                            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(mStateOneAddFriendRelativeLayout, "scaleX",
                                    new float[]{0.91f, 1.0f});
                            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(mStateOneAddFriendRelativeLayout, "scaleY",
                                    new float[]{0.91f, 1.0f});
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(scaleX1).with(scaleY1);
                            animatorSet.setDuration(100);
                            animatorSet.start();
                        }

                    });


                    //抖动
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mStateOneAddFriendRelativeLayout, "translationX", new float[]{
                            0.0f,
                            -8f,
                            16f,
                            -14f,
                            12f,
                            6f
                    });
                    animator.setStartDelay(1500);
                    animator.setDuration(500);
                    animator.start();
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(mStateOneAddFriendRelativeLayout, "translationX", new float[]{
                            0.0f,
                            -8f,
                            16f,
                            -14f,
                            12f,
                            6f
                    });
                    animator2.setStartDelay(4500);
                    animator2.setDuration(500);
                    animator2.start();
                }
            }else if(userCount==2){
                // With two matches, the user is paired with a video frame by the id read from its
                // tag, and an id matching neither frame shows nothing. video2 goes with the left
                // toast, video3 with the right.
                if (user.getUserId() == parseViewTag(mVideoView2)) {
                    showAddFriendButton(mVideoView2, true);
                    String msg = ResourceUtil.formatString(R.string.add_friend_toast_tips1, user.getFirstName());
                    TopLeftFollowToast.showMessage(msg);
                } else if (user.getUserId() == parseViewTag(mVideoView3)) {
                    showAddFriendButton(mVideoView3, true);
                    String msg = ResourceUtil.formatString(R.string.add_friend_toast_tips1, user.getFirstName());
                    TopRightFollowToast.showMessage(msg);
                }
            }
        }else {
            // Outside one-to-one mode, a single match always uses video2 with the middle toast.
            if(userCount==1){
                showAddFriendButton(mVideoView2, true);
                String msg = ResourceUtil.formatString(R.string.add_friend_toast_tips1, user.getFirstName());
                TopMiddleFollowToast.showMessage(msg);
            }else if(userCount==2){
                if (user.getUserId() == parseViewTag(mVideoView2)) {
                    showAddFriendButton(mVideoView2, true);
                    String msg = ResourceUtil.formatString(R.string.add_friend_toast_tips1, user.getFirstName());
                    TopLeftFollowToast.showMessage(msg);
                } else if (user.getUserId() == parseViewTag(mVideoView3)) {
                    showAddFriendButton(mVideoView3, true);
                    String msg = ResourceUtil.formatString(R.string.add_friend_toast_tips1, user.getFirstName());
                    TopRightFollowToast.showMessage(msg);
                }
            }
        }
    }
    @Override
    public boolean isMatchRatingShow(){
        // Reports false while the views are unbound.
        if(mMatchRatingRelativeLayout==null){
            return false;
        }
        if(mMatchRatingRelativeLayout.getVisibility()== View.VISIBLE){
            return true;
        }else {
            return false;
        }
    }
    @Override
    public void onGetHomePageData(HomePage homePage) {

    }
    public void showChatTypeView() {
        if(chatTypeView!=null)
            chatTypeView.setVisibility(View.VISIBLE);
    }
    /**
     * Dims to 40% and disables the add_friend button inside each video frame; a frame without one
     * is skipped.
     */
    public void disableAddFriendButtons() {
        if (mVideoView3 == null) {
            return;
        }
        LinearLayout addfriend2=mVideoView2.findViewById(R.id.add_friend);
        if(addfriend2!= null) {
            addfriend2.setAlpha(0.4f);
            addfriend2.setEnabled(false);
        }

        LinearLayout addfriend=mVideoView3.findViewById(R.id.add_friend);
        if(addfriend!= null) {
            addfriend.setAlpha(0.4f);
            addfriend.setEnabled(false);
        }
    }
    @Override
    public void onReportFinished(int reportType, boolean isSuccess) {

    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    @Override
    public void showDailyBanana() {

    }
    private void startRvcAnimation() {
        if (mRvcLottieView != null) {
            // Any failure while loading the animation is swallowed and the view is left as it was.
            try {
                if (mRvcLottieView.isAnimating())
                    mRvcLottieView.cancelAnimation();

                mRvcLottieView.setImageAssetsFolder("lsj/");
                mRvcLottieView.setAnimation("discover_rvc.json");
                // INFINITE repeats the animation without end; it is reloaded from the asset on
                // every call.
                mRvcLottieView.setRepeatCount(ValueAnimator.INFINITE);
                mRvcLottieView.playAnimation();
            } catch (Exception e) {
            }
        }
    }
    /**
     * 匹配成功次数小于6次时，展示增时提示动画
     */
    public void showAddTimeToast() {
        if (PreferenceStore.getInstance().getInt("RCV_MATCH_SUCCESS_COUNT")<6&&mAddTimeToastLottie != null) {
            try {
                // The layout is resized only when the toast is about to play.
                ViewGroup.LayoutParams layoutParams = addTimeAndFriendLayout.getLayoutParams();
                // Height follows the screen width. With a 1080 px screen and 56 dp = 168 px, (1080
                // − 168) / 2 = 456, times 0.9013158 ≈ 411 px.
                layoutParams.height=(int) (((ScreenUtils.getScreenWidth()-DimensionUtils.dpToPxInt(56))/2)*0.9013158f);
                addTimeAndFriendLayout.setLayoutParams(layoutParams);
                mAddTimeToastLottie.setImageAssetsFolder("lsj/");
                mAddTimeToastLottie.setAnimation("add_time.json");
                // Plays once, unlike the looping rvc animation.
                mAddTimeToastLottie.setRepeatCount(0);
                mAddTimeToastLottie.playAnimation();
                mAddTimeToastLottie.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }
    /**
     * 匹配成功次数小于6次时，展示2P增时提示动画
     */
    public void showTwoPAddTimeToast() {
        // Same threshold as showAddTimeToast, but the add-time layout is not resized here.
        if (PreferenceStore.getInstance().getInt("RCV_MATCH_SUCCESS_COUNT")<6&&mTwoPAddTimeToastLottie != null) {
            try {
                mTwoPAddTimeToastLottie.setImageAssetsFolder("lsj/");
                mTwoPAddTimeToastLottie.setAnimation("add_time.json");
                mTwoPAddTimeToastLottie.setRepeatCount(0);
                mTwoPAddTimeToastLottie.playAnimation();
                mTwoPAddTimeToastLottie.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }
    public boolean isTwoPAddTimeShowing() {
        // Reports visibility of the whole 2P add-time container, not of the Lottie view inside it.
        if (mTwoPAddTimeAllView == null) {
            return false;
        }
        if (mTwoPAddTimeAllView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void afterTextChanged(Editable s) {

    }
    @Override
    public void showEditProfileFinishDialog() {

    }
    @Override
    @Deprecated
    public void showBananaNum(int num) {

    }
}
