/*
 * Runs the main screen, which switches between two layouts: a tabbed first state, and a second
 * state where matching runs with its own controls and dashboard. showStateOne and showStateTwo
 * flip a shared set of bound views, tracker flags, audio focus and presenter calls; inStateOne
 * records which layout is active. Invite events, group-chat requests and notification intents all
 * reach the second state the same way: they create the dashboard fragment if it is missing,
 * re-enter themselves once, then call showStateTwo(true). checkFaceBeforeStateTwo can place a face
 * guide or a face scan dialog before the second state. initPresenter must run after the capture
 * view exists, because both presenters receive it.
 */
package chat.yee.android.mvp.video.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

import butterknife.BindView;

import chat.yee.android.R;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.event.VideoCallCancelEvent;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.RYCScanFaceDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.MatchControlFragment;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.twop.dashboard.DashboardFragment;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoCallPresenter;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.service.state.chat.PauseStatsHelper;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.stats.FaceGuideStats;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.ImageCardTracker;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.SoftKeyBoardListener;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.tracking.FacebookTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.blankj.utilcode.util.LogUtils;
import com.github.jinatonic.confetti.ConfettoGenerator;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements listener and contract interfaces for its dialogs, fragments, badge helper and
 * presenter, so those objects call back into this one instance.
 */
public class VideoChatActivity extends BaseInviteCallActivity
    implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
               TextView.OnEditorActionListener, BackToStateOneDialog.BackToStateOneDialogListener,
               LaunchNoticeDialog.LaunchNoticeDialogListener, MatchReceiveErrorDialog.MatchReceiveErrorDialogListener, MatchRequestErrorDialog.MatchRequestErrorDialogListener,
               TimeOutDialog.TimeOutDialogListener, UnlockPlanBFragment.UnlockPlanBFragmentListener, BadgeNumberHelper.ChangeListener,
               PageRestoreHelper.ExtraIntentProvider, VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {

    /**
     * Only debug output from restorePage and handleNotificationIntent goes through this logger.
     */
    private static final LogHelper logger;

    @BindView(R.id.radio_group_video_chat_activity)
    RadioGroup mRadioGroup;
    @BindView(R.id.rbt_home_video_chat_activity)
    RadioButton mHomeRadioButton;
    @BindView(R.id.rbt_msg_video_chat_activity)
    RadioButton mMsgRadioButton;
    @BindView(R.id.rbt_card_video_chat_activity)
    RadioButton mCardRadioButton;
    @BindView(R.id.rbt_me_video_chat_activity)
    RadioButton mMeRadioButton;
    @BindView(R.id.tv_line_video_chat_activity)
    TextView mTabLine;

    /**
     * Hidden when returning to state one; it stays null-safe because it may never have been
     * assigned.
     */
    private RelativeLayout eventModeLayout;
    private MsgFragment msgFragment;
    /**
     * Created lazily by the first invite, group-chat or notification path, or by showDashboard.
     * After that the same instance is reused, so handlePairEvent always reaches one fragment.
     */
    private DashboardFragment dashboardFragment;
    /**
     * Created once in showUnlockPlanB and then reused; hideUnlockPlanB leaves it in place when
     * hiding it.
     */
    private UnlockPlanBFragment unlockPlanBFragment;

    private VideoChatMessageAdapter messageAdapter;
    private VideoChatPresenterImpl presenter;
    private VideoCallPresenter callPresenter;
    private PauseStatsHelper pauseStatsHelper;
    /**
     * Holds the event parsed from the last notification whose key was 15; it stays null if the
     * JSON could not be parsed.
     */
    private LongTimedEvent chatService;
    private CaptureView captureView;

    private WaitingMatchView chatTypeView;
    private ImageView avatarImage;
    private TextView tipsTextView;
    /**
     * Pixel size used for both the width and the height of each scaled confetti bitmap.
     */
    private int confettiPadding;
    private List<Bitmap> confettiBitmaps;
    private boolean isActivityPaused;

    /**
     * Set only when a face scan succeeds, so later calls to checkFaceBeforeStateTwo go straight to
     * state two.
     */
    private boolean faceScanPassed;
    private boolean faceCheckDisabled;
    /**
     * Stores the last notification key read in handleNotificationIntent; it is -1 when the intent
     * has extras but no key.
     */
    private TwoPChannelEvent chatInfo;
    private int currentState;

    private ConfettoGenerator confettoGenerator;

    /**
     * True while the second state was entered from an invite; cleared again by showStateOne.
     */
    private boolean addTimeShown;

    private boolean isResume;

    private CommitDialog commitDialog;

    // 匹配用户的bean类
    private MatchedUsers.MatchedUser matchedUser;
    /**
     * The activity starts in state one; restorePage relies on this flag to decide whether there
     * is a state two to restore.
     */
    private boolean inStateOne = true;
    /**
     * Tab that governs which tab style showStateOne picks and what isMsgTabActive reports; it
     * starts on the home tab.
     */
    private int selectedTabId = R.id.rbt_home_video_chat_activity;
    /**
     * Added to its container on the first entry to state two and never replaced afterwards.
     */
    private MatchControlFragment matchControlFragment;

    private int statusBarHeight;

    private LaunchNoticeDialog launchNoticeDialog;
    /**
     * Passed to showTooManySkipMatchTips whenever state two is entered without an add-time
     * request.
     */
    private long skipLimitTime;

    @BindView(R.id.ll_state_one_bg_video_chat_activity)
    LinearLayout mStateOneBackground;
    @BindView(R.id.tv_tree_story_bg_video_chat_activity)
    TextView mTreeStoryBackground;
    @BindView(R.id.rl_bottom_tab)
    RelativeLayout mBottomTabRelativeLayout;
    @BindView(R.id.ll_swipe_and_knock)
    LinearLayout mSwipeAndKnockAllView;
    @BindView(R.id.recent_match_view)
    View mRecentMatchView;
    @BindView(R.id.tv_tap_to_start)
    LinearLayout mTapToStartChatTextView;
    @BindView(R.id.btn_back_to_state_one_video_chat_activity)
    ImageButton mBackToStateOne;
    @BindView(R.id.ltv_state_two_monkey_famous_view)
    LottieAnimationView mStateTwoMonkeyFamousLottie;
    @BindView(R.id.ll_discover_title)
    LinearLayout mDiscoverTitleView;
    @BindView(R.id.rl_rvc_lottie)
    RelativeLayout mRVCLottieView;
    @BindView(R.id.tv_error_tips_connect_video_chat_activity)
    TextView mConnectErrorTips;

    @BindView(R.id.video4)
    FrameLayout mVideoView4;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.hideSoftBoard)
    View hideSoftView;
    @BindView(R.id.p1_p2)
    TextView p1OrP2;

    private ViewAnimator animationHelper;

    /**
     * True from the moment the scan dialog is shown until its dismiss listener runs.
     */
    private boolean faceDialogShowing;
    private boolean addTimeEnabled;
    private boolean isMatchShowing;

    /**
     * Shared dismiss handling: it hides the report overlay, lifts the presenter's match pause and
     * drops the reportDialog reference so a new one can be created.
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
     * Restores the next-button state when run, for example after a delayed post.
     */
    private Runnable resumeCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            showNextButtonState();
        }
    };

    /**
     * Resets the match rating with reason "no_action" and true as its last argument. The state
     * switches use "close" with false instead.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            resetMatchRating("no_action", null, true);
        }
    };

    /**
     * Returns to the tabbed layout, undoing what showStateTwo set: it gives back audio focus 4,
     * turns the image-card tracker back on, shows the tabs and hides every match view. It also
     * stops matching and resets the match type to 1 before selecting the requested tab.
     */
    public void showStateOne(int tabId) {
        // An unbound video container means the views are not ready, so nothing is switched.
        if (mVideoView4 == null) {
            return;
        }

        inStateOne = true;
        ImageCardTracker.getInstance().setEnabled(inStateOne);

        AudioUtils.getInstance().abandonFocus(4);

        setActiveMode(false);

        requestLaunchNotice();

        showStateOneBackground();

        mBottomTabRelativeLayout.setVisibility(View.VISIBLE);
        mSwipeAndKnockAllView.setVisibility(View.VISIBLE);
        mTapToStartChatTextView.setVisibility(View.VISIBLE);
        mRVCLottieView.setVisibility(View.VISIBLE);
        mDiscoverTitleView.setVisibility(View.VISIBLE);
        // The styled tab bar with the divider line is used only when the message or me tab is
        // current; any other tab gets the alternate style.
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

        // Refreshes the badge from the helper's total, because the tab bar is visible again.
        showMessageBadge(BadgeNumberHelper.getInstance().getTotalCount());
        presenter.stopMatch();
        presenter.updateMatchType(1);

        // Stops matching once more from a task queued on the UI thread, after the direct call
        // above has already run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.stopMatch();
            }
        });

        // Selects the requested tab only after all the views are reset.
        checkTab(tabId);

        FacebookTracker.getInstance().logEventWithParam("entrance_2p_click", "type", "out");

        // Re-enables the event log that state two does not turn on.
        setEventLogVisible(true);
    }

    /**
     * A non-empty group-chat preference value is treated as a pending request; handleGroupChat
     * then clears it.
     */
    public void handleAppsFlyerGroup() {
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"))) {
            handleGroupChat();
        }
    }

    /**
     * Returns 0 instead of a tab id when the radio group has not been bound yet.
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

    /**
     * True shows the divider and an opaque white background (0xffffffff, alpha ff) with the
     * regular icons. False hides the divider and uses 0xffffff, whose alpha byte is 00, so the
     * background is fully transparent, together with the white icon set.
     */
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
            mRadioGroup.setBackgroundColor(0xffffff);
            mMsgRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_msg_selector_w, 0, 0);
            mCardRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_card_selecto_w, 0, 0);
            mHomeRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_home_selector_w, 0, 0);
            mMeRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_me_selector_w, 0, 0);
        }
    }

    /**
     * Enters the matching layout: it hides the tab and state-one views, takes audio focus 4, loads
     * the event-mode configs and shows the match controls. With fromAddTime true it goes straight
     * to the dashboard state; otherwise it refreshes the P1/P2 label, the guideline check and the
     * skip-limit tips.
     */
    public void showStateTwo(boolean fromAddTime) {

        //显示匹配中的 各种view

        if (mVideoView4 == null) {
            return;
        }

        // Cleared before anything else so restorePage knows there is a second state to restore.
        inStateOne = false;
        ImageCardTracker.getInstance().setEnabled(false);

        // The match control fragment is added only on the first entry; later entries reuse it.
        if (null == matchControlFragment) {
            matchControlFragment = new MatchControlFragment();
            getSupportFragmentManager().a().a(R.id.fl_match_control, matchControlFragment)
                    .b(matchControlFragment)
                    .d();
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
            showDashboardState(true);
        } else {
            refreshP1OrP2Label();
            checkRvcGuideline();
            showTooManySkipMatchTips(skipLimitTime);
        }

        // Runs after both branches so the views reflect the dashboard or the guideline choice just
        // made.
        refreshStateViews();

        setActiveMode(true);
    }

    /**
     * Chooses the route to state two from faceCheckType. Type 3, a passed scan, a disabled check
     * or a pending group-chat request go straight in. Type 1 shows only the guide, then enters.
     * Any other type, for example 2 or 0, opens the scan dialog, which comes after the guide for
     * type 2 and comes alone for type 0.
     */
    private void checkFaceBeforeStateTwo(boolean fromAddTime) {
        int faceCheckType = GeneralConfigHelper.getInstance().getFaceCheckType();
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
                        // The guide's dismissal continues the same choice that is made below when
                        // the guide is skipped, so types 1 and 2 end up in the same place either
                        // way.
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
            if (faceCheckType == 1) {
                showStateTwo(fromAddTime);
                return;
            }
            showScanFaceDialog(fromAddTime);
            return;
        }
        showStateTwo(fromAddTime);
    }

    /**
     * The dialog cannot be cancelled, so the only way forward is its callback. A result marks the
     * scan as passed and enters state two; an error sends the user back to the home tab instead.
     */
    private void showScanFaceDialog(boolean fromAddTime) {
        RYCScanFaceDialog dialog = new RYCScanFaceDialog();
        dialog.setCancelable(false);
        dialog.setCallback(new ICallback() {
            @Override
            public void onResult(Object result) {
                faceScanPassed = true;
                showStateTwo(fromAddTime);
            }

            @Override
            public void onError(Throwable error) {
                returnToTab(false, R.id.rbt_home_video_chat_activity);
            }
        });
        dialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
            @Override
            public void onDismiss(BaseFragmentDialog scanDialog) {
                faceDialogShowing = false;
            }
        });
        dialog.showDialog(getSupportFragmentManager());
        // Set after the dialog is shown and cleared by its dismiss listener.
        faceDialogShowing = true;
    }

    public void showStateOneBackground() {
        mStateOneBackground.setVisibility(View.VISIBLE);
        mTreeStoryBackground.setVisibility(View.GONE);
    }

    /**
     * On the first call this creates and inserts the dashboard fragment; later calls reuse the
     * existing one through the other transaction branch. Either way the fragment is told it is
     * shown, with or without the slide-in.
     */
    private void showDashboard(boolean animation) {
        FragmentTransaction transaction = getSupportFragmentManager().a();

        if (animation) {
            // slide
            transaction.a(R.anim.enter_from_bottom, 0, R.anim.enter_from_bottom, 0);
        }
        if (dashboardFragment == null) {
            dashboardFragment = DashboardFragment.newInstance();
            transaction.a(R.id.fl_dashboard_fragment_layout, dashboardFragment)
                    .d();
        } else {
            transaction.c(dashboardFragment).d();
        }
        dashboardFragment.setShownAnimated(true, animation);
        AppEventStats.trackGroupChatDashboard();
    }

    /**
     * Sets the listener on every call, so the callbacks always return to this activity even when
     * the fragment is reused.
     */
    private void showUnlockPlanB() {
        if (unlockPlanBFragment == null) {
            unlockPlanBFragment = new UnlockPlanBFragment();
        }
        unlockPlanBFragment.setVisible(true);
        unlockPlanBFragment.setListener(this);
        getSupportFragmentManager().a().b(R.id.fl_unlockb_fragment_layout, unlockPlanBFragment).d();

        FacebookTracker.getInstance().logEventWithParam("invite_friends_unlock_show", "experiment", "plan b");
    }

    /**
     * Marks the fragment as not shown before the transaction, so isDashboardShowing reports false
     * straight away.
     */
    public void hideDashboard() {
        if (dashboardFragment != null) {
            dashboardFragment.setShown(false);
            getSupportFragmentManager().a().b(dashboardFragment).d();
        }
    }

    /**
     * Reports false while no dashboard fragment has been created.
     */
    public boolean isDashboardShowing() {
        return dashboardFragment != null && dashboardFragment.isShowing();
    }

    public void hideUnlockPlanB() {
        if (unlockPlanBFragment != null) {
            unlockPlanBFragment.setVisible(false);
            getSupportFragmentManager().a().a(unlockPlanBFragment).d();
        }
    }

    public boolean isUnlockPlanBShowing() {
        return unlockPlanBFragment != null && unlockPlanBFragment.isShowing();
    }

    protected void hideUnlockPlanBOnBack() {
        hideUnlockPlanB();
    }

    /**
     * A restore intent is handled on its own and returns early. Any other intent is treated as a
     * notification and then moves the UI to the home tab.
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

    /**
     * A missing "index" extra defaults to 0; restorePage only logs the value.
     */
    public void restorePageFromIntent(Intent intent) {
        restorePage(intent.getIntExtra("index", 0));
    }

    /**
     * Re-enters the second state only when the activity was in it. In state one the page type is
     * ignored and nothing changes.
     */
    protected void restorePage(int pageType) {
        logger.debug("mTwoPStateListener  restorePage()  pageType = " + pageType);
        if (inStateOne) {
            return;
        }
        showStateTwo(false);
    }

    /**
     * With a dashboard present, this enters state two in add-time mode and forwards the invite to
     * the dashboard with code 13. Otherwise it creates and adds the dashboard, then calls itself
     * once; that second call finds the fragment and takes the first branch.
     */
    @Override
    protected boolean onInviteEvent(TwoPChannelEvent inviteEvent) {
        if (dashboardFragment != null) {
            // There is a fragment, just pass it
            showTabIndicator(false);
            addTimeShown = true;
            EventBus.a().d(new VideoCallCancelEvent(null));
            switchToHomeTab();
            showStateTwo(true);
            dashboardFragment.handlePairEvent(13, inviteEvent);
        } else {
            // Add a fragment to self
            dashboardFragment = DashboardFragment.newInstance();
            getSupportFragmentManager().a().a(R.id.fl_dashboard_fragment_layout, dashboardFragment)
                    .b(dashboardFragment)
                    .d();

            onInviteEvent(inviteEvent);
        }
        return true;
    }

    @Override
    protected boolean handleGroupChat() {
        if (dashboardFragment != null) {
            showTabIndicator(false);
            EventBus.a().d(new VideoCallCancelEvent(null));
            switchToHomeTab();
            showStateTwo(true);
        } else {
            // Add a fragment to self
            dashboardFragment = DashboardFragment.newInstance();
            getSupportFragmentManager().a().a(R.id.fl_dashboard_fragment_layout, dashboardFragment)
                    .b(dashboardFragment)
                    .d();

            handleGroupChat();
        }

        // 消除掉
        PreferenceStore.getInstance().putString("APPSFLYER_GROUP_CHAT", "");
        return true;
    }

    @Override
    protected boolean isMsgTabActive(ShowableEvent event) {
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
     * Dispatches on the notification key: 15 hands the parsed video-call event to the call
     * presenter, 18 starts group chat, and 13 forwards an invite to the dashboard. Any other
     * value, including -1 for a missing key, opens the notification link when one is present.
     * Intents without extras are ignored.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent.getExtras() != null) {
            currentState = intent.getIntExtra("TWOP_INVITE_INTENT_MAIN_KEY", -1);
            logger.debug("fromNotification mIntenKey: " + currentState);

            switch (currentState) {
                case 15:
                    String jsonString = intent.getStringExtra("ACCEPT_TWO_P_NOTIFICATION_VIDEO_CALL_KEY");
                    chatService = JsonUtils.fromJson(jsonString, LongTimedEvent.class);
                    // A JSON parse that yields null skips the call presenter instead of passing it
                    // null.
                    if (chatService != null) {
                        callPresenter.onVideoCallEvent(chatService);
                    }
                    break;
                case 18:
                    handleGroupChat();
                    break;
                // Mirrors onInviteEvent, but reads the invite from the intent and passes the
                // stored key (13) on to handlePairEvent.
                case 13:
                    chatInfo = JsonUtils.fromJson(intent.getExtras().getString("ACCEPT_TWOP_INVITE_EVENT_KEY"),
                            TwoPChannelEvent.class);
                    if (dashboardFragment != null) {
                        showTabIndicator(false);
                        addTimeShown = true;
                        EventBus.a().d(new VideoCallCancelEvent(null));
                        switchToHomeTab();
                        showStateTwo(true);
                        dashboardFragment.handlePairEvent(currentState, chatInfo);
                    } else {
                        // Add a fragment to self
                        dashboardFragment = DashboardFragment.newInstance();
                        getSupportFragmentManager().a().a(R.id.fl_dashboard_fragment_layout, dashboardFragment)
                                .b(dashboardFragment)
                                .d();

                        // Runs once more with the same intent; because the dashboard now exists,
                        // this second pass takes the forwarding branch.
                        handleNotificationIntent(intent);
                    }
                    break;
                default:
                    String link = intent.getStringExtra("FROM_NOTIFICATION_LINK");
                    if (TextUtils.isEmpty(link)) {
                        return;
                    }
                    handleLaunchNoticeLink(link, false);
            }

        }

    }

    /**
     * Needs the presenter already assigned. initVideoView runs first because the capture view it
     * prepares is handed to both the presenter and the new call presenter, and the two then share
     * it.
     */
    private void initPresenter() {
        CurrentUser currentUser = presenter.getUser();
        LogUtils.d("VideoChatActivity AddFirstNameDialog initPresenter() CurrentUser = " + currentUser);

        initVideoView();
        presenter.attachView(this, captureView);
        callPresenter = new VideoCallPresenter(this, currentUser, captureView);

        ChatStateServiceManager.getInstance().start();

        // Registers this activity so page restore can take extras from it as an
        // ExtraIntentProvider.
        PageRestoreHelper.getInstance().setExtraIntentProvider(this);
    }

    /**
     * When the keyboard opens, this shows the overlay that hides it and passes the last message
     * index to the recycler view (count minus one, for example 4 for five messages). It then posts
     * a focus request to the edit text; when the keyboard closes, it hides the overlay again.
     */
    private void setupSoftKeyboardListener() {
        // 监听键盘
        SoftKeyBoardListener.attach(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                hideSoftView.setVisibility(View.VISIBLE);
                // An empty adapter would give index -1, so this step is skipped until there is at
                // least one message.
                if (messageAdapter.getItemCount() > 0) {
                    recyclerView.c(messageAdapter.getItemCount() - 1);
                }
                // The focus request is posted to the main handler rather than run inline, and it
                // checks editText for null when it runs.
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

    /**
     * Also creates the view animator. Each clock icon is decoded and scaled to a square of 26 dp
     * converted to pixels, for example 78 by 78 at a density of 3, with filtering off. The plain
     * clock goes into the list first and the exclamation variant second.
     */
    private void initClockBitmaps() {
        animationHelper = new ViewAnimator();

        confettiPadding = DimensionUtils.dpToPxInt(26.0F);
        confettiBitmaps = new ArrayList<>();
        Bitmap icon0 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_match_time_clock);
        icon0 = Bitmap.createScaledBitmap(icon0, confettiPadding, confettiPadding, false);
        Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_match_time_clock_tanhao);
        icon1 = Bitmap.createScaledBitmap(icon1, confettiPadding, confettiPadding, false);

        confettiBitmaps.add(icon0);
        confettiBitmaps.add(icon1);
    }

}
