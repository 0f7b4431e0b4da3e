/*
 * Runs the video chat screen's switch between the single and paired match modes, its state-one
 * enter and leave animations, per-video report overlays, post-match rating and one click
 * dispatcher that maps view ids to activity or presenter calls. Clicks reach dispatchClick, which
 * picks a branch by view id. Mode toggles go through enterSoloMode and leaveGroupMode, which
 * choose dashboard or unlock-plan views from PairUtils, flip p1OrP2's selected state and send
 * match type 2 or 1 to the presenter. Shared fields steer these paths: inStateOne blocks
 * enterTwoPlayerView, matchStopped ends the sector progress early, skipLimitTime decides whether
 * leaving group mode resumes matching, and stepCount is zeroed on next and accept. The animate
 * methods continue to checkFaceGuideThenStart or showStateOne only when their 200 ms animation set
 * ends.
 */
package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import chat.yee.android.R;
import chat.yee.android.activity.LogActivity;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.dialog.AddTimeGuideDialog;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.video.presenter.VideoChatPresenter;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.PairUtils;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.github.jinatonic.confetti.ConfettoGenerator;
import java.util.List;

import org.aspectj.lang.JoinPoint;

/**
 * Serves as the listener target for text input, clicks, checkbox and editor actions, several
 * dialogs and the unlock fragment, and as the presenter's view, so many callbacks share the fields
 * below.
 */
public class VideoChatActivity extends BaseInviteCallActivity
        implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, BackToStateOneDialog.BackToStateOneDialogListener, LaunchNoticeDialog.LaunchNoticeDialogListener, MatchReceiveErrorDialog.MatchReceiveErrorDialogListener, MatchRequestErrorDialog.MatchRequestErrorDialogListener, TimeOutDialog.TimeOutDialogListener, UnlockPlanBFragment.UnlockPlanBFragmentListener, BadgeNumberHelper.ChangeListener, PageRestoreHelper.ExtraIntentProvider, VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {

    private static final LogHelper logger;
    @BindView(R.id.accept)
    LinearLayout accept;
    @BindView(R.id.add_time)
    FrameLayout addTime;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.next)
    LinearLayout next;
    @BindView(R.id.p1_p2)
    TextView p1OrP2;
    @BindView(R.id.skip)
    TextView skip;
    @BindView(R.id.video1)
    FrameLayout mVideoView1;
    @BindView(R.id.video2)
    FrameLayout mVideoView2;
    @BindView(R.id.video3)
    FrameLayout mVideoView3;
    @BindView(R.id.btn_back_to_state_one_video_chat_activity)
    ImageButton mBackToStateOne;
    @BindView(R.id.recent_match_view)
    View mRecentMatchView;
    @BindView(R.id.rl_bottom_tab)
    RelativeLayout mBottomTabRelativeLayout;
    @BindView(R.id.tv_tap_to_start)
    LinearLayout mTapToStartChatTextView;
    @BindView(R.id.ll_swipe_and_knock)
    LinearLayout mSwipeAndKnockAllView;
    @BindView(R.id.tv_state_one_bg_video_chat_activity)
    TextView mStateOneVideoBackground;
    @BindView(R.id.ltv_state_two_monkey_famous_view)
    LottieAnimationView mStateTwoMonkeyFamousLottie;
    @BindView(R.id.rl_rvc_lottie)
    RelativeLayout mRVCLottieView;
    @BindView(R.id.ll_discover_title)
    LinearLayout mDiscoverTitleView;
    @BindView(R.id.tv_tree_story_bg_video_chat_activity)
    TextView mTreeStoryBackground;
    @BindView(R.id.ll_time_view)
    LinearLayout mAddTimeView;
    @BindView(R.id.friend)
    TextView mStateOneAddFriendTextView;
    private VideoChatHelper chatViewHelper;
    private VideoCaptureView captureView;
    private VideoChatPresenter presenter;
    /**
     * Holds up to three video containers; findGroupByTag stops at the first null slot, so filled
     * slots must come before empty ones.
     */
    private ViewGroup[] mVideoViewContainers = new ViewGroup[3];
    private int statusBarHeight;
    private int stepCount;
    private View clickableOverlay;
    private ConfettoGenerator confettoGenerator;
    /**
     * Starts true; while it stays true, enterTwoPlayerView returns at once and changes no views.
     */
    private boolean inStateOne = true;
    private boolean dontIgnoreStep = false;
    private MsgFragment msgFragment;
    private AddTimeGuideDialog addTimeGuideDialog;
    private AddTimeGuideDialog addTimeGuideDialogThree;
    private BackToStateOneDialog backToStateOneDialog;
    /**
     * Used by rateMatch only when matchedUserList holds fewer than two users.
     */
    private MatchedUsers.MatchedUser matchedUser;
    /**
     * When this holds two or more users, rateMatch rates the first two and ignores matchedUser.
     */
    private List<MatchedUsers.MatchedUser> matchedUserList;
    private LinearLayout rightTabLayout;
    private TextView statusText;
    private WaitingMatchView chatTypeView;
    private CountDownTimer chatCountdown;
    private RelativeLayout eventModeLayout;
    private boolean isActivityPaused;
    private GeneralConfigs generalConfigs;
    private long elapsedMillis;
    private boolean isMatchRunning;
    /**
     * Ends the rating with reason "no_action" and no result, for when the user does nothing; the
     * third argument is true, as on the close, like and dislike paths in dispatchClick.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            resetMatchRating("no_action", null, true);
        }
    };
    /**
     * Read by SectorProgressTask on each tick; once true, the progress jumps to its maximum and
     * the overlay becomes clickable even if time remains.
     */
    private boolean matchStopped;
    /**
     * A positive value makes leaveGroupMode show the too-many-skips tips with this value instead
     * of resuming matching.
     */
    private long skipLimitTime;

    /**
     * Does nothing unless both the presenter and the add-time view exist, so it is a no-op before
     * binding or setup.
     */
    public void disableAddTime() {
        if (presenter != null && mAddTimeView != null) {
            enableAddTime(false);
        }
    }

    /**
     * A view without a tag parses to 0, and any tag of 0 or below is dropped before it reaches the
     * presenter.
     */
    private void onVideoTagClick(View v) {
        int tag = parseViewTag(v);
        if (tag <= 0) {
            return;
        }

        if (presenter != null) {
            presenter.handleTagClick(tag);
        }
    }

    /**
     * Returns the first container whose numeric tag equals the argument. For example, with
     * containers tagged "1" and "2" and a null third slot, a lookup for 3 returns null at the null
     * slot, and a lookup for 2 returns the second container.
     */
    private ViewGroup findGroupByTag(int tag) {
        for (ViewGroup group : mVideoViewContainers) {
            // A null slot ends the search, so containers after it are never checked.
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
     * A null or empty tag gives 0. Any other tag is cast to String and parsed, so a tag of another
     * type throws ClassCastException and a non-numeric string throws NumberFormatException.
     */
    private int parseViewTag(View v) {
        String tagString = (String) v.getTag();
        if (TextUtils.isEmpty(tagString)) {
            return 0;
        }

        return Integer.parseInt(tagString);
    }

    /**
     * Both branches end by hiding the chat type view, the event and right-tab layouts, the tips,
     * the back button and the solo views, and by showing the recent-match view, the
     * back-to-state-one button and the mode toggle.
     */
    private void enterTwoPlayerView(boolean select) {
        if (inStateOne) {
            return;
        }
        // Only the select path also selects the toggle, shows the dashboard, sends match type 2
        // and hides the state-two animation. The other path hides just the famous lottie, because
        // its callers have already done the mode work.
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
        hideSoloViews();
        ViewUtils.updateVisibility(mRecentMatchView, true);
        mBackToStateOne.setVisibility(View.VISIBLE);
        p1OrP2.setVisibility(View.VISIBLE);
    }

    private void exitTwoPlayerView(boolean enterGroup) {
        // With enterGroup true and a chat type view present, the message view is shown and the
        // match info is cleared with nulls and zeros. Otherwise the chat type view is fully
        // hidden.
        if (chatTypeView != null && enterGroup) {
            showMessageView();
            chatTypeView.setChatTypeVisibility(View.INVISIBLE);
            chatTypeView.setMatchInfo(null, 0, null, false, 0);
        } else {
            if (chatTypeView != null) {
                chatTypeView.setChatTypeVisibility(View.INVISIBLE);
                chatTypeView.setVisibility(View.GONE);
            }
        }
        logger.debug("showRemoveTagLottieAnimation() disEnterTwoP()");
        // After either branch, state-two entry is turned off, the tips and event layout come back
        // and the state-two animation is hidden, in that order.
        handleStateTwoEntry(false);
        showMatchControlTips();

        if (eventModeLayout != null) {
            eventModeLayout.setVisibility(View.VISIBLE);
        }

        hideStateTwoLottie();
    }

    /**
     * Builds the list of user ids to rate and sends it with the rate to the presenter.
     * dispatchClick passes 1 for yes and 2 for pass. With three matched users, only the first two
     * ids are sent; with one, the single matchedUser is used instead.
     */
    public void rateMatch(int rate) {
        if (presenter != null) {
            if (matchedUserList != null && matchedUserList.size() > 1) {
                MatchedUsers.MatchedUser user1 = matchedUserList.get(0);
                MatchedUsers.MatchedUser user2 = matchedUserList.get(1);
                // If either of the first two entries is null, nothing is sent, and there is no
                // fallback to matchedUser.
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

    /**
     * Plays seven animators together for 200 ms. Three views fade from 1 to 0, the bottom tab
     * moves from its current Y to Y plus 100 dp, the tree-story background goes to minus 220 dp,
     * the state-one background scales vertically from 1 to 1.8, and the swipe-and-knock view moves
     * from Y to Y plus 184 dp. The match start happens only after the set ends.
     */
    public void animateViewsOut(boolean friendMatch) {
        // The bottom tab acts as a marker that views are bound; if it is missing, neither the
        // animation nor the match start runs.
        if (mBottomTabRelativeLayout == null) {
            return;
        }

        ObjectAnimator taoToStartObjectAnimator = ObjectAnimator.ofFloat(mTapToStartChatTextView, "alpha", 1f, 0f);

        ObjectAnimator rvcLottieViewAnimator = ObjectAnimator.ofFloat(mRVCLottieView, "alpha", 1f, 0f);

        ObjectAnimator discoverTitleViewAnimator = ObjectAnimator.ofFloat(mDiscoverTitleView, "alpha", 1f, 0f);

        // dpToPxInt converts density-independent units to pixels, so the distance scales with
        // screen density.
        ObjectAnimator bottomTabAnimator = ObjectAnimator.ofFloat(mBottomTabRelativeLayout, "translationY", mBottomTabRelativeLayout.getY(), mBottomTabRelativeLayout.getY() + DimensionUtils.dpToPxInt(100.0F));

        ObjectAnimator treeStoryBgAnimator = ObjectAnimator.ofFloat(mTreeStoryBackground, "translationY", mTreeStoryBackground.getY(), -DimensionUtils.dpToPxInt(220.0F));

        ObjectAnimator bgScaleAnimator = ObjectAnimator.ofFloat(mStateOneVideoBackground, "scaleY", 1f, 1.8f);

        ObjectAnimator swipeAndKnockAnimator = ObjectAnimator.ofFloat(mSwipeAndKnockAllView, "translationY", mSwipeAndKnockAllView.getY(), mSwipeAndKnockAllView.getY() + DimensionUtils.dpToPxInt(184.0F));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(bottomTabAnimator).with(taoToStartObjectAnimator).with(treeStoryBgAnimator).with(bgScaleAnimator).with(swipeAndKnockAnimator).with(discoverTitleViewAnimator).with(rvcLottieViewAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
        // The listener is attached after start(); it still gets the end callback because the set
        // runs over later frames, and that callback passes friendMatch on to the face guide check.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                checkFaceGuideThenStart(friendMatch);
            }
        });
    }


    /**
     * Reverses animateViewsOut over 200 ms. Faded views return to alpha 1, the moved views return
     * to translation 0 and the background scale returns to 1. The tree-story background starts
     * from minus 180 dp, not the minus 220 dp used going out.
     */
    public void animateViewsIn(boolean unLeaveTab, int state) {
        if (mBottomTabRelativeLayout == null) {
            return;
        }

        ObjectAnimator taoToStartObjectAnimator = ObjectAnimator.ofFloat(mTapToStartChatTextView, "alpha", 0f, 1f);

        ObjectAnimator rvcLottieViewAnimator = ObjectAnimator.ofFloat(mRVCLottieView, "alpha", 0f, 1f);

        ObjectAnimator discoverTitleViewAnimator = ObjectAnimator.ofFloat(mDiscoverTitleView, "alpha", 0f, 1f);

        ObjectAnimator bottomTabAnimator = ObjectAnimator.ofFloat(mBottomTabRelativeLayout, "translationY", mBottomTabRelativeLayout.getY(), 0f);

        ObjectAnimator treeStoryBgAnimator = ObjectAnimator.ofFloat(mTreeStoryBackground, "translationY", -DimensionUtils.dpToPxInt(180.0F), 0f);

        ObjectAnimator bgScaleAnimator = ObjectAnimator.ofFloat(mStateOneVideoBackground, "scaleY", 1.8f, 1f);

        ObjectAnimator swipeAndKnockAnimator = ObjectAnimator.ofFloat(mSwipeAndKnockAllView, "translationY", mSwipeAndKnockAllView.getY(), 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(bottomTabAnimator).with(taoToStartObjectAnimator).with(treeStoryBgAnimator).with(discoverTitleViewAnimator).with(bgScaleAnimator).with(swipeAndKnockAnimator).with(rvcLottieViewAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When unLeaveTab is set, the dashboard or, for pair variant B when pairing is
                // locked, the unlock plan is hidden before state one is shown. Both branches show
                // state one with the same state value.
                if (unLeaveTab) {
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

    /**
     * Both branches deselect the toggle and call exitTwoPlayerView(true); they differ only in what
     * is hidden. If pairing is unlocked, the dashboard is hidden. If it is locked, variant B hides
     * the unlock plan and the other variant hides the dashboard.
     */
    public void leaveGroupMode() {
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

        // Match type 1 is sent and the "out" entrance event is logged only when a presenter
        // exists, but the resume or tips step below runs either way.
        if (presenter != null) {
            presenter.updateMatchType(1);
            FacebookTracker.getInstance().logEventWithParam("entrance_2p_click", "type", "out");
        }

        // A pending skip limit keeps matching paused. For example, a skipLimitTime of 30000 shows
        // the tips with 30000, while 0 calls resumeMatching.
        if (skipLimitTime > 0) {
            showTooManySkipMatchTips(skipLimitTime);
        } else {
            resumeMatching();
        }
    }

    /**
     * Hides the anti-spam tips first. It then shows the dashboard, or the unlock plan for locked
     * variant B, selects the toggle and calls enterTwoPlayerView(false), which does nothing while
     * inStateOne is true. Match type 2 is sent to the presenter, and logStatsOnce runs at the end.
     */
    public void enterSoloMode() {
        showAntiSpamTips(false, 0L);
        if (PairUtils.isPairUnlocked(presenter.getUser())) {
            p1OrP2.setSelected(true);
            showDashboard(false);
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

        if (presenter != null) {
            presenter.updateMatchType(2);
            FacebookTracker.getInstance().logEventWithParam("entrance_2p_click", "type", "in");
        }

        logStatsOnce();
    }

    // Shows the report overlay on first use or when hidden, otherwise hides it; the add-friend and instagram views take the opposite state.
    private void toggleReportOverlay(final ViewGroup container) {
        // The overlay is looked up inside this container only, so each video container keeps its
        // own overlay.
        View reportOverlay = container.findViewById(R.id.report_overlay);
        boolean addFriendChange = false;
        // A missing overlay is inflated once and kept. addFriendChange forces the first toggle to
        // show it whatever visibility the inflated layout has.
        if (reportOverlay == null) {
            addFriendChange = true;
            // The tag is read once here and captured by the report listener, so later tag changes
            // on the container do not reach that button.
            final int tag = parseViewTag(container);

            // Inflating with attachToRoot false takes the container's layout params without
            // attaching the view, so it is added explicitly on the next lines.
            reportOverlay = getLayoutInflater().inflate(R.layout.lt_chat_report_overlay, container, false);
            // The top padding equal to the status bar height keeps the overlay's content below the
            // status bar.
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
        if (addFriendChange || reportOverlay.getVisibility() != View.VISIBLE) {
            reportOverlay.setVisibility(View.VISIBLE);
            state = View.GONE;
        } else {
            reportOverlay.setVisibility(View.GONE);
            state = View.VISIBLE;
        }
        // The add-friend and instagram views are optional per container and are skipped when
        // absent.
        if (addFriendParent != null) {
            addFriendParent.setVisibility(state);
        }
        if (instagramView != null) {
            instagramView.setVisibility(state);
        }
    }

    // Advances the sector progress until the configured time is over, then makes the overlay clickable again.
    private class SectorProgressTask implements Runnable {

        /**
         * The view whose progress is moved from 0 to the configured maximum.
         */
        private SectorProgressView progressView;
        private long startTime;
        private long endTime;

        public SectorProgressTask(SectorProgressView progressView) {
            this.progressView = progressView;
            // The remote value in milliseconds becomes both the maximum progress and the run
            // length. For example, with 3000, a tick 1200 ms after start sets progress to 1200,
            // and ticks keep reposting until 3000 ms have passed.
            int max = (int) RemoteConfigManager.getInstance().getPceOutShowTimeMillis();

            // Progress is reset to 0 before the new maximum is set, so a reused view does not show
            // the previous run's fill.
            progressView.setProgress(0);
            progressView.setMaxProgress(max);

            startTime = System.currentTimeMillis();
            endTime = startTime + max;
        }

        @Override
        public void run() {
            if (isProgressActive()) {
                progressView.setProgress((int) (System.currentTimeMillis() - startTime));
                // Reposts itself through postProgressTask, so each tick schedules the next one
                // until time runs out or the match stops.
                postProgressTask(this);
            } else {
                // The final tick fills the view completely even if the stop came early, then
                // re-enables clicks on clickableOverlay, which must already be set by then.
                progressView.setProgress(progressView.getMaxProgress());
                clickableOverlay.setClickable(true);
            }
        }

        private boolean isProgressActive() {
            return !matchStopped && System.currentTimeMillis() <= endTime;
        }
    }

    /**
     * Dispatches each click by view id through a chain of if/else checks in which only the first
     * matching branch runs, and an unmatched id does nothing. The JoinPoint argument is not read
     * here.
     */
    private static final void dispatchClick(VideoChatActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        // Both the global-next and pec-out ids only release the call state.
        if (id == R.id.ll_global_match_next || id == R.id.pec_out) {
            activity.releaseCallState();
        } else {
            if (id == R.id.report_button) {
                // The report button always reports the user tagged on mVideoView1, whichever
                // container it sits in.
                activity.reportUser(v, activity.parseViewTag(activity.mVideoView1));
            } else {
                if (id == R.id.tv_tap_to_start) {
                    // Tap-to-start runs the leave animation as a non-friend match; the match
                    // itself starts after the animation ends.
                    activity.animateViewsOut(false);
                    AppEventStats.logStartChat("solo_chat");
                } else {
                    if (id == R.id.rl_state_one_add_friend) {
                        if (activity.presenter != null) {
                            activity.presenter.friend();
                            String textFriendText = activity.mStateOneAddFriendTextView.getText().toString();
                            // The stat to log is chosen by comparing the button's current text
                            // with the add-friend and follow-back strings; any other text logs
                            // nothing. Event match mode sends "9", otherwise "7".
                            if (ResourceUtil.getString(R.string.btn_add_friend).equals(textFriendText)) {
                                FriendEventStats.logAddFriend("solo_chat", activity.presenter.isEventMatchMode() ? "9" : "7");
                            } else if (ResourceUtil.getString(R.string.rvc_text_mode_followback).equals(textFriendText)) {
                                FriendEventStats.logFollowBack("solo_chat", activity.presenter.isEventMatchMode() ? "9" : "7");
                            }
                        }

                        activity.animateAddFriendOut();
                    } else {
                        if (id == R.id.rl_text_chat_sound) {
                            // The sound guide shows while the stored flag is false, and this code
                            // does not set the flag. The dialog object is created once and reused,
                            // with guide type 3 and a listener that does nothing when the dialog
                            // is done.
                            if (!PreferenceStore.getInstance().getBoolean("frist_open_sound", false)) {
                                if (activity.addTimeGuideDialogThree == null) {
                                    activity.addTimeGuideDialogThree = new AddTimeGuideDialog();
                                }

                                activity.addTimeGuideDialogThree.setGuideType(3);
                                activity.addTimeGuideDialogThree.updateFullScreen(activity.getHasSavedInstanceState());
                                activity.addTimeGuideDialogThree.setListener(new AddTimeGuideDialog.AddTimeGuideDialogListener() {
                                    @Override
                                    public void onDialogDone() {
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
                                    // Sets the presenter's pair-state flag directly before the
                                    // text pec-out animation.
                                    activity.presenter.pairStateFlag = true;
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
                                        // Both the hide-keyboard control and the empty view only
                                        // hide the soft keyboard for the clicked view.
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
                                                        // mode toggle ignores clicks.
                                                        if (ChatStateServiceManager.getInstance().getState().isInState(6)) {
                                                            return;
                                                        }
                                                        // A selected toggle means paired mode is on, so a
                                                        // click leaves it and logs "group"; otherwise it
                                                        // enters and logs "solo".
                                                        if (activity.p1OrP2.isSelected()) {
                                                            activity.leaveGroupMode();
                                                            AppEventStats.logMatchTypeSwitch("group");
                                                        } else {
                                                            activity.enterSoloMode();
                                                            AppEventStats.logMatchTypeSwitch("solo");
                                                        }
                                                    } else {
                                                        if (id == R.id.btn_back_to_state_one_video_chat_activity) {
                                                            // When the toggle is selected, returning to state
                                                            // one happens directly; otherwise a confirmation
                                                            // dialog is shown first.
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
                                                                    // Pass rates the match as 2 and ends the rating as
                                                                    // "finish" with "dislike"; yes below rates 1 with
                                                                    // "like".
                                                                    activity.rateMatch(2);
                                                                    activity.resetMatchRating("finish", "dislike", true);
                                                                } else {
                                                                    if (id == R.id.tv_yes_match_rating) {
                                                                        activity.rateMatch(1);
                                                                        activity.resetMatchRating("finish", "like", true);
                                                                    } else {
                                                                        if (id == R.id.rl_match_rating) {
                                                                            // Closing the rating card sends no rating and ends
                                                                            // it with reason "close".
                                                                            activity.resetMatchRating("close", null, true);
                                                                        } else {
                                                                            // The single and two-player add-time views behave
                                                                            // the same: animate out, ask the presenter for more
                                                                            // time and log the first-day add-time event.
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
                                                                                    // video4 toggles the capture filter, video2 and
                                                                                    // video3 toggle their report overlays, and the
                                                                                    // remaining ids are checked in the else branch.
                                                                                    if (id != R.id.video4) {
                                                                                        if (id == R.id.video2) {
                                                                                            activity.toggleReportOverlay(activity.mVideoView2);
                                                                                        } else {
                                                                                            if (id == R.id.video3) {
                                                                                                activity.toggleReportOverlay(activity.mVideoView3);
                                                                                            } else {
                                                                                                if (id == R.id.back) {
                                                                                                    // Back asks the presenter to skip the match and
                                                                                                    // reset.
                                                                                                    activity.presenter.skipAndReset();
                                                                                                } else {
                                                                                                    if (id == R.id.skip) {
                                                                                                        // Skip moves to the next match but, unlike next,
                                                                                                        // leaves stepCount unchanged.
                                                                                                        if (activity.presenter != null) {
                                                                                                            activity.presenter.next();
                                                                                                        }
                                                                                                    } else {
                                                                                                        if (id == R.id.next) {
                                                                                                            // Next and accept both reset stepCount to 0 before
                                                                                                            // acting.
                                                                                                            activity.stepCount = 0;
                                                                                                            if (activity.presenter != null) {
                                                                                                                activity.presenter.next();
                                                                                                            }
                                                                                                        } else {
                                                                                                            if (id == R.id.accept) {
                                                                                                                activity.stepCount = 0;
                                                                                                                // Accept runs its leave animation before the
                                                                                                                // presenter accepts.
                                                                                                                activity.animateAcceptOut();
                                                                                                                if (activity.presenter != null) {
                                                                                                                    activity.presenter.accept();
                                                                                                                }
                                                                                                            } else {
                                                                                                                if (id == R.id.pceout_view) {
                                                                                                                    activity.releaseCallState();
                                                                                                                } else {
                                                                                                                    if (id == R.id.recent_match_view) {
                                                                                                                        // The recent-match view opens the match history.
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
                                                                                        // Filter type 0 switches to 1, and any other type
                                                                                        // switches back to 0.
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
}
