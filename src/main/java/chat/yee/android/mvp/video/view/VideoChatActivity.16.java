/*
 * Drives the home screen for random video matching. A presenter does the matching while this class
 * shows the match rating panel, the match-control settings panel, the skip-limit countdown and
 * several error, timeout and upload dialogs. Matching is stopped through presenter.stopMatch and
 * restarted through presenter.startMatch from dialog buttons, the skip countdown, the closing of
 * the match-control panel and the rating reset. The inStateOne flag starts true and makes most of
 * those restart paths return early. skipLimitTime and addFriendShown link the skip countdown to
 * the match-control panel: closing the panel replays a stored limit.
 */
package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.GuideTask;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.response.AppUpdateConfigResponse;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.EditProfileGuideClaimDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.NeedAvatarDialog;
import chat.yee.android.dialog.PostFailDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.event.UploadShotVideoFailedEvent;
import chat.yee.android.event.UploadStoryResultEvent;
import chat.yee.android.fragment.MatchControlFragment;
import chat.yee.android.fragment.MeFragment;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.log.Logger;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.mvp.widget.UploadVideoSuccessToast;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.stats.MatchStats;
import chat.yee.android.stats.UiEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TimeUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener,
        BackToStateOneDialog.BackToStateOneDialogListener, LaunchNoticeDialog.LaunchNoticeDialogListener,
        MatchReceiveErrorDialog.MatchReceiveErrorDialogListener,
        MatchRequestErrorDialog.MatchRequestErrorDialogListener, TimeOutDialog.TimeOutDialogListener,
        UnlockPlanBFragment.UnlockPlanBFragmentListener, BadgeNumberHelper.ChangeListener,
        PageRestoreHelper.ExtraIntentProvider, VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {
    private static final Logger logger;
    private ToggleButton soundToggle;
    private UnlockPlanBFragment unlockPlanBFragment;
    private MatchControlFragment matchControlFragment;
    private MeFragment meFragment;
    /**
     * Read by SectorProgressRunnable. When true, its loop ends early, fills the progress view and
     * makes delayedClickView clickable.
     */
    private boolean ratingProgressStopped;
    private boolean inviteAccepted;
    private boolean commitDialogShown;
    /**
     * Server-time millis until which skipping is limited, stored by showTooManySkipMatchTips even
     * when it returns early. Zero or less means no limit, and hideMatchControlFragment then
     * restarts matching directly.
     */
    private long skipLimitTime;
    /**
     * Despite its name, this holds the millis still remaining on the anti-spam countdown. It is
     * lowered by 1000 on each tick.
     */
    private long elapsedMillis;
    private CountDownTimer countDownTimer;
    private boolean chatFailedShown;
    private boolean hasPendingReturn;
    private boolean matchByPhoneShown;
    private int inviteType;
    private boolean activityResultPending;
    private boolean faceDialogShowing;
    private GeneralConfigs generalConfigs;
    /**
     * True while the match-control fragment is open. It is set in showMatchControlFragment and
     * cleared in hideMatchControlFragment, and it blocks reopening while set.
     */
    private boolean addFriendShown;
    private MatchControlDialog matchControlDialog;
    /**
     * While true, showEditProfileGuideClaimDialog stores incoming non-null profiles in mProfiles
     * instead of showing the dialog.
     */
    private boolean guideClaimPending;
    private List<GuideTask> mProfiles;
    private MatchRequestErrorDialog matchRequestErrorDialog;
    private TimeOutDialog timeOutDialog;
    private PostFailDialog postFailDialog;
    private CommitDialog commitDialog;
    private MatchedUsers.MatchedUser matchedUser;
    private List<MatchedUsers.MatchedUser> matchedUserList;
    private MatchedUsers matchedUsers;
    private boolean friendRequestPending;
    private boolean isBlocked;
    private boolean chatFinishedByReport;
    private VideoChatPresenterImpl presenter;
    private TextView inviteChatType;
    private ChatTypeView chatTypeView;
    @BindView(chat.yee.android.R.id.tv_card_yellow_dot)
    TextView mCardYellowDotView;
    @BindView(chat.yee.android.R.id.ll_fail_type)
    LinearLayout mFailTypeLinearLayout;
    @BindView(chat.yee.android.R.id.tv_fail_type)
    TextView mFailTypeTextView;
    @BindView(chat.yee.android.R.id.ll_show_match_control_result)
    FrameLayout mGenderSelectorResultAllView;
    @BindView(chat.yee.android.R.id.tv_match_control_gender)
    TextView mGenderSelectorResultView;
    @BindView(chat.yee.android.R.id.ll_match_rating_control)
    LinearLayout mMatchRatingControlView;
    @BindView(chat.yee.android.R.id.rl_match_rating)
    RelativeLayout mMatchRatingRelativeLayout;
    @BindView(chat.yee.android.R.id.tv_new_match_control_yellow_dot)
    TextView mNewMatchControlYellowDotView;
    @BindView(chat.yee.android.R.id.ltv_state_two_monkey_famous_view)
    LottieAnimationView mStateTwoMonkeyFamousLottie;
    /**
     * handleStateTwoEntry returns before restarting matching while this view is unbound.
     */
    @BindView(chat.yee.android.R.id.next)
    LinearLayout next;
    @BindView(chat.yee.android.R.id.p1_p2)
    TextView p1OrP2;
    private CountDownTimer matchTimer;
    /**
     * Starts true. While it holds, the skip dialog, the skip countdown, match-control tips and the
     * panel are skipped, and the dialog buttons do not restart matching. The edit-profile guide
     * dialog is shown only in this state.
     */
    private boolean inStateOne = true;

    /**
     * Closes the rating panel with action no_action and restarts matching. resetMatchRating
     * removes it from the main handler, so any reset cancels a pending run.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            resetMatchRating("no_action", null, true);
        }
    };

    /**
     * Fills a sector progress view over the match rating duration, then makes the
     * delayed click view clickable.
     */
    private class SectorProgressRunnable implements Runnable {
        private SectorProgressView progressView;
        private long startTime;
        private long endTime;

        /**
         * The duration comes from remote config in millis and is cast to int, so max progress
         * equals it. For example, 5000 gives max 5000 and endTime equal to startTime plus 5000.
         */
        public SectorProgressRunnable(SectorProgressView progressView) {
            this.progressView = progressView;
            int duration = (int) RemoteConfigManager.getInstance().getMatchRatingDuration();
            progressView.setProgress(0);
            progressView.setMaxProgress(duration);
            startTime = System.currentTimeMillis();
            endTime = startTime + duration;
        }

        @Override
        public void run() {
            // Each pass sets progress to the elapsed millis and reposts itself. For example, 1200
            // ms in, it shows 1200 of 5000. Once stopped or past endTime, it snaps to max and
            // stops reposting.
            if (isRunning()) {
                progressView.setProgress((int) (System.currentTimeMillis() - startTime));
                postOnMainHandler(this);
            } else {
                progressView.setProgress(progressView.getMaxProgress());
                delayedClickView.setClickable(true);
            }
        }

        private boolean isRunning() {
            return !ratingProgressStopped && System.currentTimeMillis() <= endTime;
        }
    }

    /**
     * Shows the skip dialog and schedules startMatchRunnable for when the limit passes. For
     * example, a limit 30000 ms ahead of server time posts the restart 30000 ms later. Removing
     * earlier callbacks first keeps only one restart pending, and an already-expired limit
     * dismisses the dialog and cancels the pending restart.
     */
    @Override
    public void showTooManySkipDialog(long skipLimitTime) {
        // A dialog already added counts as showing, so returning here avoids stacking a second
        // one.
        if (commitDialog != null && commitDialog.isAdded()) {
            return;
        }

        if (skipLimitTime <= 0 || inStateOne) {
            return;
        }

        // The limit is compared with AppManager's server time, not the device clock.
        long now = AppManager.getInstance().getServerTimeMillis();
        long delayMillis = skipLimitTime - now;
        if (delayMillis > 0) {
            // 显示对话框，时间到后复位
            showSkipCommitDialog();
            presenter.getHandler().removeCallbacks(startMatchRunnable);
            presenter.getHandler().postDelayed(startMatchRunnable, delayMillis);
        } else {
            dismissSkipCommitDialog();
            presenter.getHandler().removeCallbacks(startMatchRunnable);
        }
    }

    /**
     * Each call builds a new CommitDialog and overwrites the field, so dismissSkipCommitDialog
     * only reaches the most recent one.
     */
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

    /**
     * Dismisses first, then restarts matching only outside state one and only when a presenter
     * exists.
     */
    @Override
    public void onMatchRequestErrorDialogHideClicked() {
        dismissMatchRequestErrorDialog();
        if (presenter != null && !inStateOne) {
            presenter.startMatch();
        }
    }

    /**
     * Created once and reused. The listener and full-screen flag are reapplied on every show, the
     * flag from whether the activity had saved state.
     */
    @Override
    public void showTimeOutDialog() {
        if (timeOutDialog == null) {
            timeOutDialog = new TimeOutDialog();
        }

        timeOutDialog.setListener(this);
        timeOutDialog.updateFullScreen(getHasSavedInstanceState());
        timeOutDialog.showDialog(getSupportFragmentManager());
    }

    public void dismissTimeOutDialog() {
        if (timeOutDialog != null) {
            timeOutDialog.dismissSafely();
        }
    }

    /**
     * Same order as the request-error dialog: dismiss, then restart matching only outside state
     * one.
     */
    @Override
    public void onTimeOutDialogHideClicked() {
        dismissTimeOutDialog();
        if (presenter != null && !inStateOne) {
            presenter.startMatch();
        }
    }

    /**
     * Does nothing until meFragment has been assigned.
     */
    public void updateMeFragment() {
        if (meFragment == null) {
            return;
        }

        meFragment.onVisibilityChanged(true);
    }

    /**
     * The event is not read. The fail dialog is created once and reused for later failures.
     */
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
     * Reports and closes the panel using the current matched user or users before clearing them.
     * Clearing first would leave hideMatchRating nothing to report. The friend, block and report
     * flags are reset, a pending noActionRunnable is removed and presenter rating events are
     * reset. Matching restarts only when isNeedStartMatch is true and a presenter exists.
     */
    public void resetMatchRating(String action, final String click, boolean isNeedStartMatch) {
        logger.debug("showMatchRating resetMatchRating action：" + action + " click ：" + click + "  isNeedStartMatch : " + isNeedStartMatch);
        hideMatchRating(matchedUser, matchedUserList, action, click);

        matchedUser = null;
        matchedUserList = null;
        matchedUsers = null;

        friendRequestPending = false;
        isBlocked = false;
        chatFinishedByReport = false;
        // getMainHandler can return null, so the removal is guarded.
        Handler handler = getMainHandler();
        if (null != handler) {
            handler.removeCallbacks(noActionRunnable);
        }

        if (presenter == null) {
            return;
        }
        presenter.resetMatchRatingEvents();

        if (isNeedStartMatch) {
            presenter.startMatch();
        }
    }

    /**
     * A banned user returns once the banned counter reaches 3 or an invite was accepted. For a
     * user who is not banned, the banned-user counter is reset to 0 before the normal counter is
     * read.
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

    @Override
    public void updateAPP(AppUpdateConfigResponse response) {
        if (response == null) {
            return;
        }

        // Any non-empty value under this preference key skips update prompts entirely.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"))) {
            return;
        }

        // Type 1 passes false and is skipped when the stored show time falls on today. Type 2
        // passes true with no date check. Both use request code 129 and set activityResultPending,
        // and any other type does nothing.
        switch (response.getUpdateType()) {
            case 1:
                if (TimeUtils.isToday(PreferenceStore.getInstance().getLong("MANUAL_UPDATE_APP_SHOW_TIME"))) {
                    return;
                }

                activityResultPending = true;
                ActivityNavigator.openUpdateApp(this, response.getUpdateDescription(), false, 129);

                break;
            case 2:
                activityResultPending = true;
                ActivityNavigator.openUpdateApp(this, response.getUpdateDescription(), true, 129);
                break;
        }
    }

    /**
     * When the limit is ahead of server time, this stops matching, shows the tips and starts a
     * one-second timer. For example, 90500 ms left shows 1:30 first. An expired limit resumes
     * matching at once.
     */
    @Override
    public void showTooManySkipMatchTips(long limitTime) {
        skipLimitTime = limitTime;

        if (skipLimitTime <= 0 || inStateOne) {
            return;
        }

        long now = AppManager.getInstance().getServerTimeMillis();
        long delayMillis = skipLimitTime - now;
        if (delayMillis > 0) {
            // Cancels any earlier countdown so two timers never decrement elapsedMillis together.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            pauseMatching();
            showAntiSpamTips(true, delayMillis);
            // elapsedMillis is counted down by hand, 1000 per tick, rather than taken from the
            // tick argument. Reaching zero cancels the timer and calls onFinish directly, which
            // hides the tips and resumes matching.
            elapsedMillis = delayMillis;
            countDownTimer = new CountDownTimer(delayMillis, 1000) {
                @Override
                public void onTick(long interval) {
                    elapsedMillis = elapsedMillis - 1000;
                    if (elapsedMillis > 0) {
                        showAntiSpamTips(true, elapsedMillis);
                    } else {
                        cancel();
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    showAntiSpamTips(false, 0L);
                    resumeMatching();
                }
            };
            countDownTimer.start();
        } else {
            resumeMatching();
        }
    }

    /**
     * Counterpart of resumeMatching. It stops presenter matching and hides the chat type view,
     * which resumeMatching brings back through showMessageView.
     */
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

        showMessageView();
    }

    /**
     * Formats the remaining millis as minutes and seconds without zero padding. For example,
     * 125000 gives 125 s, split into 2 and 5, so the text reads 2:5. Hiding also calls
     * cancelStateTimer.
     */
    public void showAntiSpamTips(boolean show, long elapsedMillis) {
        // Returns quietly before the views are bound.
        if (mFailTypeLinearLayout == null) {
            return;
        }

        mFailTypeLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mFailTypeLinearLayout.setVisibility(View.VISIBLE);
            long seconds = elapsedMillis / 1000;
            long minute = seconds / 60;
            long second = seconds % 60;
            mFailTypeTextView.setText(ResourceUtil.formatString(chat.yee.android.R.string.anti_spam_tips, minute + ":" + second));
        } else {
            mFailTypeLinearLayout.setVisibility(View.GONE);
            cancelStateTimer();
        }
    }

    /**
     * Acts only while the rating panel is visible. It slides the panel down by the rating
     * control's height in 200 ms, then hides it and resets translation so the next show starts in
     * place. With two or more users it reports both ids joined by a comma; otherwise it reports
     * the single matched user's id, tagged solo or group from the chat state.
     */
    public void hideMatchRating(MatchedUsers.MatchedUser matchedUser, List<MatchedUsers.MatchedUser> users, String action, String click) {
        if (mMatchRatingRelativeLayout != null && mMatchRatingRelativeLayout.getVisibility() == View.VISIBLE) {
            float start = mMatchRatingRelativeLayout.getY();
            float end = start + mMatchRatingControlView.getHeight();
            ObjectAnimator slideDown = ObjectAnimator.ofFloat(mMatchRatingRelativeLayout, "translationY", end);
            slideDown.setDuration(200);
            slideDown.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Checked again because this runs when the animation ends, after the method
                    // has returned.
                    if (mMatchRatingRelativeLayout != null) {
                        mMatchRatingRelativeLayout.setVisibility(View.GONE);
                        mMatchRatingRelativeLayout.setTranslationY(0);
                    }
                }
            });
            slideDown.start();

            if (users != null && users.size() > 1) {
                MatchedUsers.MatchedUser user1 = users.get(0);
                MatchedUsers.MatchedUser user2 = users.get(1);
                if (user1 != null && user2 != null) {
                    UiEventStats.reportRvcReviewClose(action, ChatStateServiceManager.getInstance().isSoloChat() ? "solo" : "group",
                            user1.getUserId() + "," + user2.getUserId(), click);
                }
            } else if (matchedUser != null) {
                UiEventStats.reportRvcReviewClose(action, ChatStateServiceManager.getInstance().isSoloChat() ? "solo" : "group",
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

    /**
     * Logs, then returns while the next view is unbound. It restarts matching only when entering
     * state two and a presenter exists.
     */
    public void handleStateTwoEntry(boolean isEnterStateTwo) {
        logger.debug("showRemoveTagLottieAnimation() showMatchControlLottieAnimation()  isEnterStateTwo ： " + isEnterStateTwo);
        if (next == null) {
            return;
        }

        if (isEnterStateTwo && presenter != null) {
            presenter.startMatch();
        }
    }

    @Override
    protected void onPresenterRefresh() {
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

    /**
     * Needs a presenter, not state one, and chat state 6. The yellow dot shows until
     * showMatchControlFragment sets the guide preference.
     */
    public void showMatchControlTips() {
        // state 6: matching
        boolean isInMatching = ChatStateServiceManager.getInstance().getState().isIn(6);
        logger.debug("showMatchControlTips() inStateOne : " + inStateOne + "  isInMatching : " + isInMatching);
        if (presenter == null || inStateOne || !isInMatching) {
            return;
        }
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        boolean isShowedNewMatchControlGuide = PreferenceStore.getInstance().getBoolean("NEW_MATCH_CONTROL_GUIDE_SHOE");
        if (isShowedNewMatchControlGuide) {
            mNewMatchControlYellowDotView.setVisibility(View.GONE);
        } else {
            mNewMatchControlYellowDotView.setVisibility(View.VISIBLE);
        }

        mGenderSelectorResultAllView.setVisibility(View.VISIBLE);
        // onlyM or male, onlyF or female, and lgbtq each pick their own label. Any other value,
        // including null, shows the both label.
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

    /**
     * showBonusTips is not read; the tips are simply refreshed.
     */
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

    @OnClick(chat.yee.android.R.id.rl_match_control)
    public void onMatchControlClicked() {
        showMatchControlFragment();
        MatchStats.reportMatchControlPanel("manual");
    }

    /**
     * Opens only when not chatting and not in state one, and when the user is banned or p1OrP2 is
     * visible. It stays closed while the dashboard, the unlock fragment or this panel is already
     * showing. The fragment is created on first use and reused afterwards.
     */
    public void showMatchControlFragment() {
        if (presenter == null) {
            return;
        }
        CurrentUser currentUser = presenter.getUser();
        if (currentUser == null) {
            return;
        }

        if (!ChatStateServiceManager.getInstance().isChatting() && !inStateOne
                && (currentUser.isBanned() || p1OrP2.getVisibility() == View.VISIBLE)) {
            if (isDashboardShowing() || addFriendShown) {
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
                ft.a(chat.yee.android.R.id.fl_match_control, matchControlFragment).c(matchControlFragment).d();
            } else {
                ft.c(matchControlFragment).d();
            }
            // Opening stops matching, marks the new-control guide as seen and hides the anti-spam
            // tips. skipLimitTime is left in place for hideMatchControlFragment.
            addFriendShown = true;
            presenter.stopMatch();
            PreferenceStore.getInstance().putBoolean("NEW_MATCH_CONTROL_GUIDE_SHOE", true);

            showAntiSpamTips(false, 0);
            // The listener is replaced on every open. Turning text mode on unchecks the sound
            // toggle, so the two are not left on together.
            matchControlFragment.setSettingsListener(new MatchControlFragment.SettingsFragmentListener() {
                @Override
                public void onSettingsFragmentAcceptButtonSelect(boolean isChecked) {
                    if (presenter != null) {
                        presenter.setSoundRequested(isChecked);
                    }
                }

                @Override
                public void onSettingsFragmentTextModeButtonSelect(boolean isChecked) {
                    if (isChecked && soundToggle != null) {
                        soundToggle.setChecked(false);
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
     * Returns unless the panel exists and is marked open. A stored skip limit is then replayed
     * through showTooManySkipMatchTips, which restarts the countdown or resumes matching if the
     * limit has passed. With no limit, matching restarts directly.
     */
    public void hideMatchControlFragment() {
        if (matchControlFragment == null || !addFriendShown) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, chat.yee.android.R.anim.dialog_slide_out_from_middle_to_bottom, 0,
                chat.yee.android.R.anim.dialog_slide_out_from_middle_to_bottom);
        ft.b(matchControlFragment).d();
        addFriendShown = false;
        if (skipLimitTime > 0) {
            showTooManySkipMatchTips(skipLimitTime);
        } else {
            presenter.startMatch();
            ChatTypeView chatTypeView = this.chatTypeView;
        }
    }

    /**
     * The dialog is created once and reused. Products and the gender option are set before it is
     * shown.
     */
    @Override
    public void onGetRVCGenderOptionProductsSuccess(int genderOption, ArrayList<BillingProduct> products) {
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

    /**
     * Acts only in state one and not when the screen was reached via a video call. While a claim
     * is pending, non-null profiles are kept for later. Otherwise a new dialog opens with index -1
     * and any stored profiles are cleared.
     */
    @Override
    public void showEditProfileGuideClaimDialog(GuideTask task, List<GuideTask> profiles) {
        if (!inStateOne || isComeVideoCall()) {
            return;
        }
        if (guideClaimPending && profiles != null) {
            mProfiles = profiles;
        } else {
            EditProfileGuideClaimDialog dialog = new EditProfileGuideClaimDialog();
            dialog.setData(task, profiles, -1);
            dialog.showDialog(getSupportFragmentManager());
            mProfiles = null;
        }
    }

    /**
     * Static body that receives the activity explicitly. It starts group chat with true and
     * records the homepage action.
     */
    private static final void onGroupChatClickedBody(VideoChatActivity activity, View view, JoinPoint point) {
        activity.startGroupChat(true);
        AppEventStats.trackHomepageAction("group_chat");
    }

    /**
     * Male users reach the chat match screen only when NeedAvatarDialog.showIfNeeded returns true;
     * other users go straight there. The knock action is tracked in both branches, provided a
     * presenter and a user exist.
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

    /**
     * Hides the badge at zero and shows it otherwise. The count text is set even when the badge is
     * hidden.
     */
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
}
