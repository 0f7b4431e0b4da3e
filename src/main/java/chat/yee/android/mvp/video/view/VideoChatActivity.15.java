/*
 * Drives the overlays a video matching screen shows on top of the chat: reward banners, a
 * post-match rating panel, blinking connection-error tips and several dialogs. Which overlays
 * appear depends on whether the screen is in its first state or its second (matching) state. The
 * inStateOne flag gates most show methods, so calls made in state one return without touching
 * views. The presenter supplies the user and match status, and is told to start matching again
 * once error tips or the receive-error dialog are cleared. Each of the three short-lived banners
 * owns a CountDownTimer that hides it after three seconds, and each hide method cancels and nulls
 * that timer. Dialogs are created on first use, kept in fields and reused.
 */
package chat.yee.android.mvp.video.view;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.data.resource.LaunchNoticeBean;
import chat.yee.android.dialog.AddTimeGuideDialog;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.DontIngorePeopleDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.PostFailDialog;
import chat.yee.android.dialog.RatingDialog;
import chat.yee.android.dialog.ReportDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.stats.UiEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.PairUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.tracking.StoryListTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.jinatonic.confetti.ConfettoGenerator;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;

/**
 * The activity is itself the listener passed to its dialogs through setListener(this), so dialog
 * button callbacks come back here. It also supplies the restore intent through
 * getCurrentPageIntent.
 */
public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView
        .OnEditorActionListener, BackToStateOneDialog.BackToStateOneDialogListener,
        LaunchNoticeDialog.LaunchNoticeDialogListener, MatchReceiveErrorDialog
        .MatchReceiveErrorDialogListener, MatchRequestErrorDialog.MatchRequestErrorDialogListener,
        TimeOutDialog.TimeOutDialogListener, UnlockPlanBFragment.UnlockPlanBFragmentListener,
        BadgeNumberHelper.ChangeListener, PageRestoreHelper.ExtraIntentProvider,
        VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {
    /**
     * Used only by showMatchRating to log the users it received, the evaluation status and the
     * user's evaluation group.
     */
    private static final LogHelper logger;

    /**
     * Read by showTwoPTopCover together with screenHeight to size the top cover image.
     */
    private int screenWidth;

    @BindView(R.id.container)
    RelativeLayout mContainer;

    @BindView(R.id.iv_twop_top_cover_video_chat_activity)
    ImageView mTwoPTopCoverImageView;

    @BindView(R.id.tv_error_tips_connect_video_chat_activity)
    TextView mConnectErrorTips;

    @BindView(R.id.btn_back_to_state_one_video_chat_activity)
    ImageButton mBackToStateOne;

    @BindView(R.id.recent_match_view)
    View mRecentMatchView;

    @BindView(R.id.ltv_state_two_monkey_famous_view)
    LottieAnimationView mStateTwoMonkeyFamousLottie;

    @BindView(R.id.iv_log_video_chat_activity)
    ImageView mLogImageView;

    @BindView(R.id.rl_match_rating)
    RelativeLayout mMatchRatingRelativeLayout;

    @BindView(R.id.cv_avatar_match_rating)
    CircleImageView mMatchRatingUserAvatar;

    @BindView(R.id.cv_avatar_match_rating_twoP)
    CircleImageView mMatchRatingTwoPUserAvatar;

    @BindView(R.id.tv_match_rating_user_name)
    TextView mMatchRatingUserName;

    @BindView(R.id.ll_discover_state_one_daily_banana)
    CardView mStateOneDailyBananaCardView;

    @BindView(R.id.tv_add_banana_count_state_one)
    TextView mStateOneDailyBananaCount;

    @BindView(R.id.ll_discover_state_two_daily_banana)
    CardView mStateTwoDailyBananCardView;

    @BindView(R.id.ll_discover_state_two_lgbtq)
    CardView mStateTwoLGBTQCardView;

    @BindView(R.id.tv_add_banana_count_state_two)
    TextView mStateTwoDailyBananaCount;

    @BindView(R.id.p1_p2)
    TextView p1OrP2;

    private LaunchNoticeDialog launchNoticeDialog;

    private DontIngorePeopleDialog dontIgnoreDialog;
    private AddTimeGuideDialog addTimeGuideDialog, addTimeGuideDialog2, addTimeGuideDialogThree;

    /**
     * hideTwoPTopCover calls into this without a null check, so it has to be assigned before that
     * method runs.
     */
    private ViewAnimator animationHelper;
    private BackToStateOneDialog backToStateOneDialog;
    private CountDownTimer chatCountdown;
    private GeneralConfigs generalConfigs;
    /**
     * Set when the launch notice dialog is shown and cleared by its dismiss listener;
     * isShowingLaunchNotice returns this value.
     */
    private boolean hasPendingReturn;
    /**
     * hideEventModeSwitch turns this off together with the state-two overlays.
     */
    private boolean addTimeEnabled;
    private MatchReceiveErrorDialog matchReceiveErrorDialog;
    private MatchRequestErrorDialog matchRequestErrorDialog;
    private PostFailDialog genericDialog;
    private ConfettoGenerator confettiGenerator;
    private long millisInFuture;

    private ReportDialog reportDialog;
    private CommitDialog commitDialog;
    /**
     * One timer per banner: countdownTimerOne for the state-one banana card, chatCountDownTimer2
     * for the state-two banana card, countdownTimerThree for the LGBTQ card. Each is replaced on
     * every show call and nulled on cancel.
     */
    private CountDownTimer countdownTimerOne, chatCountDownTimer2, countdownTimerThree;

    private int statusBarHeight;
    private int screenHeight;
    /**
     * While faceDialogShowing is true, showLaunchNoticeDialog returns without showing anything.
     */
    private boolean friendStatusUpdated, faceDialogShowing, isActivityPaused;
    private String friendStatusMessage;
    private MatchedUsers.MatchedUser matchedUser;
    private List<MatchedUsers.MatchedUser> matchedUserList;
    private ImageView avatarImage;
    /**
     * Holds the running blink animation so it can be cancelled before a new one starts and when
     * the tips are hidden.
     */
    private ObjectAnimator connectErrorTipsAnimator;

    /**
     * Starts true. Most show methods return early while it is true, so state-two overlays only
     * appear after it is cleared.
     */
    private boolean inStateOne = true;

    private VideoChatPresenterImpl presenter;
    private boolean isComeVideoCall = false;
    private int selectedTabId = R.id.rbt_home_video_chat_activity;
    private RelativeLayout eventModeLayout;
    private WaitingMatchView chatTypeView;

    /**
     * Posted by showMatchRating after the cooling delay. If the user has not acted on the rating
     * panel by then, it resets the panel with reason "no_action".
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            resetMatchRating("no_action", null, true);
        }
    };

    /**
     * All four conditions must hold: one-person mode, no report dialog held, a match that is ready
     * and not notified for 0L, and the "hasShowRating" preference still false. The flag is written
     * right after showing, so later calls find it true and return; the dialog shows at most once
     * while that preference persists.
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
     * Returns in state one. The P1/P2 label appears only when pairing is enabled for the
     * presenter's user, and the state-two animation is hidden whenever the other controls are
     * shown.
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

    /**
     * Unlike showMatchViews, this has no state check and hides the label, recent-match view,
     * animation and back button in any state.
     */
    public void hideMatchViews() {
        ViewUtils.setVisibilityChanged(p1OrP2, false);
        ViewUtils.setVisibilityChanged(mRecentMatchView, false);
        ViewUtils.setVisibilityChanged(mStateTwoMonkeyFamousLottie, false);
        ViewUtils.setVisibilityChanged(mBackToStateOne, false);
    }

    /**
     * False when there is no presenter yet or the event layout is unbound, which lets callers use
     * eventModeLayout without checking it again.
     */
    public boolean isEventModeVisible() {
        if (presenter != null) {
            return presenter.shouldShowEventMode() && eventModeLayout != null;
        } else {
            return false;
        }
    }

    /**
     * Only ever makes the layout visible, never hides it. All three must be true: event mode
     * supported, not in state one, and the chat service state reports isInState(6).
     */
    public void updateEventModeVisibility(final boolean delay) {
        final boolean supportEvent = isEventModeVisible();
        final boolean inStateTwo = !inStateOne;
        final boolean allowInState = ChatStateServiceManager.getInstance().getState().isInState(6);

        if (delay && supportEvent && inStateTwo && allowInState) {
            eventModeLayout.setVisibility(View.VISIBLE);
        } else if (supportEvent && inStateTwo && allowInState) {
            eventModeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No-op in state one. The dialog is created once and reused, the listener is re-attached on
     * each show, and the rating panel is then reset with reason "close".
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
     * Runs only outside state one and with a presenter. It re-shows the state-two controls, tips
     * and debug log icon, and calls handleStateTwoEntry with false.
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
     * Hides every state-two overlay, the control tips and the debug log icon, and turns off
     * addTimeEnabled. This is the state-two counterpart of restoreStateOneViews.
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

    /**
     * Reports the entry with source "In_app_noti" and opens the help page. It then hides the
     * banner, which also stops its auto-hide timer.
     */
    @OnClick(2131297009)
    public void onStateOneDailyBananaClicked() {
        StoryListTracker.getInstance().reportDailyBananaEnter("In_app_noti");
        openHelpPage();
        hideStateOneDailyBanana();
    }

    /**
     * Returns when the card is unbound. For addNum 5 the count reads "+5". Any earlier timer is
     * cancelled first, so repeated calls restart the three-second window instead of letting an old
     * timer hide the new banner early. The click listener is reset on every call.
     */
    @Override
    public void showStateOneDailyBananaLinearLayout(int addNum) {
        if (mStateOneDailyBananaCardView == null) return;
        mStateOneDailyBananaCardView.setVisibility(View.VISIBLE);
        mStateOneDailyBananaCount.setText("+" + addNum);
        if (countdownTimerOne != null) {
            countdownTimerOne.cancel();
        }
        // 3000 ms total with 1000 ms ticks; onTick does nothing, so only onFinish matters.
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
     * Acts only while the card is not GONE, so repeated calls, including the one from the timer's
     * onFinish, do nothing after the first.
     */
    public void hideStateOneDailyBanana() {
        if (mStateOneDailyBananaCardView != null && mStateOneDailyBananaCardView.getVisibility() != View.GONE) {
            cancelStateOneBananaTimer();
            mStateOneDailyBananaCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the reward count from the "DAILY_BANANA_ADD_FRIEND" preference. For a value of 3 the
     * card shows "+3" for three seconds; zero or a negative value hides the card instead.
     * friendStatusUpdated is cleared before the view null check, so it is reset even when the card
     * is unbound.
     */
    public void showStateTwoDailyBanana() {
        int addNum = PreferenceStore.getInstance().getInt("DAILY_BANANA_ADD_FRIEND");
        if (addNum > 0) {
            friendStatusUpdated = false;
            if (mStateTwoDailyBananCardView == null) return;
            mStateTwoDailyBananCardView.setVisibility(View.VISIBLE);
            mStateTwoDailyBananaCount.setText("+" + addNum);
            friendStatusMessage = null;
            if (chatCountDownTimer2 != null) {
                chatCountDownTimer2.cancel();
            }
            chatCountDownTimer2 = new CountDownTimer(3000, 1000) {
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
     * Same three-second pattern as the banana cards, with no count text. It is used by
     * showMatchReceiveErrorDialog for LGBTQ users in place of the error dialog.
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

    /**
     * Only when the card is still showing does it cancel the timer and set GONE, so calls from
     * both the timer and other callers are harmless.
     */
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
     * Nulling the field lets the show and hide methods treat the timer as absent on their next
     * null check.
     */
    public void cancelStateOneBananaTimer() {
        if (countdownTimerOne != null) {
            countdownTimerOne.cancel();
            countdownTimerOne = null;
        }
    }

    public void cancelStateTwoBananaTimer() {
        if (chatCountDownTimer2 != null) {
            chatCountDownTimer2.cancel();
            chatCountDownTimer2 = null;
        }
    }

    public void cancelStateTwoLgbtqTimer() {
        if (countdownTimerThree != null) {
            countdownTimerThree.cancel();
            countdownTimerThree = null;
        }
    }

    /**
     * Stops and drops the chat countdown; does nothing when none is held.
     */
    public void cancelStateTimer() {
        if (chatCountdown != null) {
            chatCountdown.cancel();
            chatCountdown = null;
        }
    }

    /**
     * The log icon is visible only when requested and debug logging is enabled; every other case
     * sets it to GONE.
     */
    public void setEventLogVisible(boolean value) {
        if (value && LogHelper.isDebugEnabled()) {
            mLogImageView.setVisibility(View.VISIBLE);
        } else {
            mLogImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped while the face dialog is showing or while the "APPSFLYER_GROUP_CHAT" preference
     * holds a non-empty string. The dialog and its listener are created once; the notice is
     * replaced on each call. The dismiss listener clears hasPendingReturn, so
     * isShowingLaunchNotice turns false once the user closes it.
     */
    @Override
    public void showLaunchNoticeDialog(LaunchNoticeBean notice) {
        if (faceDialogShowing) {
            return;
        }
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"))) {
            return;
        }

        hasPendingReturn = true;
        if (launchNoticeDialog == null) {
            launchNoticeDialog = new LaunchNoticeDialog();
            launchNoticeDialog.setListener(this);
        }
        launchNoticeDialog.setNotice(notice);
        launchNoticeDialog.showDialog(getSupportFragmentManager());
        launchNoticeDialog.setOnDismissListener(new BaseFragmentDialog.OnDismissListener() {
            @Override
            public void onDismiss(BaseFragmentDialog dialog) {
                hasPendingReturn = false;
            }
        });
    }

    @Override
    public boolean isShowingLaunchNotice() {
        return hasPendingReturn;
    }

    /**
     * On a successful call connection, dismisses each of the five notice and guide dialogs that
     * has been created; fields still null are skipped.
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
     * Pins the cover to the top at full width and half height; for a 1080 by 1920 screen it
     * becomes 1080 by 960.
     */
    public void showTwoPTopCover() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mTwoPTopCoverImageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight / 2;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTwoPTopCoverImageView.setLayoutParams(layoutParams);
        mTwoPTopCoverImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels any running animation and resets the container transform before hiding the cover, so
     * the container is not left part-way through an animation.
     */
    public void hideTwoPTopCover() {
        animationHelper.cancelCurrentAnimator();
        animationHelper.resetTransform(mContainer);
        mTwoPTopCoverImageView.setVisibility(View.GONE);
    }

    /**
     * When stats are paused it pauses matching through the chat service and returns false;
     * otherwise it returns true without side effects.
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
     * The restore intent carries index 2 when in two-person mode or when the dashboard or
     * unlock-plan page is showing, and index 1 otherwise.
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
     * Status 0 from the config disables the panel; status 2 shows it only for a current user with
     * a non-zero evaluation group; any other status shows it. A list with at least two entries
     * takes priority over the single user. A one-element list with a null user passes the first
     * check but shows nothing.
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
                CurrentUser currentUser2 = CurrentUserManager.getInstance().getCurrentUser();
                if (currentUser2 == null) {
                    return;
                }
                int rvcEvaluationGroup = currentUser2.getRvcEvaluationGroup();
                logger.debug("showMatchRating rvcEvaluationGroup ：" + rvcEvaluationGroup);
                if (rvcEvaluationGroup == 0) {
                    return;
                }
            }
            String str;
            boolean isMale;
            MatchedUsers.MatchedUser user_one;
            MatchedUsers.MatchedUser user_two;
            // Only the first two entries are used, and a null in either aborts without showing the
            // panel.
            if (userList != null && userList.size() > 1) {
                user_one = userList.get(0);
                user_two = userList.get(1);
                if (user_one == null || user_two == null) {
                    return;
                }
                // The title text is followed by a bold pronoun; this branch uses the plural form.
                str = ResourceUtil.getString(R.string.rvc_review_title_android) + "<font><b> " +
                        ResourceUtil.getString(R.string.string_them) + "</b> </font>";
                // The two-argument fromHtml exists from API 24; older devices use the one-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mMatchRatingUserName.setText(Html.fromHtml(str, 0));
                } else {
                    mMatchRatingUserName.setText(Html.fromHtml(str));
                }
                // Load failures are swallowed, so the panel is still shown, with the gender-based
                // placeholder in place of the photo.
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
                    // The cooling time is scaled by 1000 and truncated to a long millisecond
                    // delay; a value of 7.5 gives 7500 ms. Removing the runnable first keeps only
                    // one pending reset.
                    long delayTime = (long) (GeneralConfigHelper.getInstance().getCoolingTimeMax() * 1000f);
                    handler.postDelayed(noActionRunnable, delayTime);
                }

                // The mode is "solo" in one-person mode and "group" otherwise; the ids are joined
                // by a comma, for example "12,34".
                UiEventStats.reportRvcReviewShow(ChatStateServiceManager.getInstance().isOnePMode() ? "solo" : "group",
                        user_one.getUserId() + "," + user_two.getUserId());

            } else if (user != null) {
                // Only the exact string "male" selects the male pronoun; any other value,
                // including null, gets the female one.
                isMale = "male".equals(user.getGender());
                if (isMale) {
                    str = ResourceUtil.getString(R.string.rvc_review_title_android) + "<font><b> " +
                            ResourceUtil.getString(R.string.string_him) + "</b> </font>";
                } else {
                    str = ResourceUtil.getString(R.string.rvc_review_title_android) + "<font><b> " +
                            ResourceUtil.getString(R.string.string_her) + "</b> </font>";
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mMatchRatingUserName.setText(Html.fromHtml(str, 0));
                } else {
                    mMatchRatingUserName.setText(Html.fromHtml(str));
                }
                try {
                    Glide.with(this).load(user.getPhotoUrl()).apply(new RequestOptions().placeholder(user.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female).fitCenter().dontAnimate()).into(mMatchRatingUserAvatar);
                } catch (Exception ignored) {
                }
                // The second avatar is hidden so a previous two-person panel does not leave it
                // showing.
                mMatchRatingTwoPUserAvatar.setVisibility(View.GONE);
                mMatchRatingUserAvatar.setVisibility(View.VISIBLE);
                mMatchRatingRelativeLayout.setVisibility(View.VISIBLE);

                Handler handler = getMainHandler();
                if (handler != null) {
                    handler.removeCallbacks(noActionRunnable);
                    long delayTime = (long) (GeneralConfigHelper.getInstance().getCoolingTimeMax() * 1000f);
                    handler.postDelayed(noActionRunnable, delayTime);
                }

                // Prefixing with an empty string turns the single id into the reported text.
                UiEventStats.reportRvcReviewShow(ChatStateServiceManager.getInstance().isOnePMode() ? "solo" : "group",
                        "" + user.getUserId());
            }
        }
    }

    /**
     * Runs only outside state one. The work is posted 200 ms later, so the view is checked again
     * inside the runnable.
     */
    @Override
    public void showConnectedErrorTips() {
        if (inStateOne) {
            return;
        }
        if (mConnectErrorTips == null) {
            return;
        }

        mConnectErrorTips.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mConnectErrorTips == null) {
                    return;
                }
                showMessageView();

                mConnectErrorTips.setVisibility(View.VISIBLE);
                if (connectErrorTipsAnimator != null) {
                    connectErrorTipsAnimator.cancel();
                }
                // Alpha keyframes 1, 0, 0, 1 over 1000 ms: a fade out, a pause while hidden, then
                // a fade back in. The cycle restarts forever until it is cancelled.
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

    @Override
    public void hideConnectedErrorTips() {
        // ignore if in state one
        if (inStateOne) {
            return;
        }
        // The infinite animation has to be cancelled explicitly; hiding the view alone does not
        // stop it.
        if (connectErrorTipsAnimator != null) {
            connectErrorTipsAnimator.cancel();
            connectErrorTipsAnimator = null;
        }
        mConnectErrorTips.setVisibility(View.GONE);
        // Clearing the error tips is the point where matching starts again.
        if (presenter != null) {
            presenter.startMatch();
        }
    }

    @Override
    public void showMatchReceiveErrorDialog() {
        // Users with the LGBTQ flag get the transient card instead of the dialog. Nothing happens
        // when there is no presenter.
        if (presenter != null) {
            CurrentUser currentUser = presenter.getUser();
            if (currentUser != null && currentUser.isLgbtqStatus()) {
                showStateTwoLgbtqCard();
            } else {
                if (matchReceiveErrorDialog == null) {
                    matchReceiveErrorDialog = new MatchReceiveErrorDialog();
                }
                matchReceiveErrorDialog.setListener(this);
                // The dialog's full-screen setting is taken from whether the activity was
                // recreated from saved state.
                matchReceiveErrorDialog.updateFullScreen(getHasSavedInstanceState());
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
     * After dismissal, matching restarts only outside state one and with a presenter.
     */
    @Override
    public void onMatchReceiveErrorDialogHideClicked() {
        hideMatchReceiveErrorDialog();
        if (presenter != null && !inStateOne) {
            presenter.startMatch();
        }
    }

    /**
     * Unlike the receive-error dialog, this one has no presenter or state check; it is created
     * once and then reused.
     */
    @Override
    public void showMatchRequestErrorDialog() {
        if (matchRequestErrorDialog == null) {
            matchRequestErrorDialog = new MatchRequestErrorDialog();
        }
        matchRequestErrorDialog.setListener(this);
        matchRequestErrorDialog.updateFullScreen(getHasSavedInstanceState());
        matchRequestErrorDialog.showDialog(getSupportFragmentManager());
    }

}
