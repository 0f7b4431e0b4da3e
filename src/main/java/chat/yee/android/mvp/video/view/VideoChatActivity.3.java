/*
 * Drives the video-chat screen from chat state transitions: pairStateListener receives enter and
 * exit callbacks for the idle, matching, match-received, accept, connecting and connected states,
 * and each one shows or hides overlay views, resizes the video frames and posts or cancels timeout
 * runnables on the presenter's handler. The timeouts hand off in order: match-received posts
 * matchSuccessTimeOutRunnable, accepting swaps it for waitAcceptTimeOutRunnable, connecting swaps
 * both for connectTimeOutRunnable, and connected cancels that one. The listener shares the
 * activity's flags and the matchedUsers, matchedUserList and matchedUser fields, which
 * onConnectedEnter fills and onMatchingEnter later passes to showMatchRating.
 */
package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.dialog.AddTimeGuideDialog;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.MomentFragment;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.service.state.chat.IChatStateService;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.PairUtils;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.CancelAwareAnimatorListener;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.tracking.FacebookTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.blankj.utilcode.util.LogUtils;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as text watcher, click and checked-change listener, editor-action listener,
 * listener for several dialogs and fragments, badge and restore helper, and presenter view, so all
 * these callbacks land on the same instance state.
 */
public class VideoChatActivity extends BaseInviteCallActivity
        implements
        TextWatcher,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener,
        BackToStateOneDialog.BackToStateOneDialogListener,
        LaunchNoticeDialog.LaunchNoticeDialogListener,
        MatchReceiveErrorDialog.MatchReceiveErrorDialogListener,
        MatchRequestErrorDialog.MatchRequestErrorDialogListener,
        TimeOutDialog.TimeOutDialogListener,
        UnlockPlanBFragment.UnlockPlanBFragmentListener,
        BadgeNumberHelper.ChangeListener,
        PageRestoreHelper.ExtraIntentProvider,
        VideoChatContract.PresenterView,
        AndroidFragmentApplication.Callbacks {

  /**
   * Receives the debug traces for match rating and state-two entry written by the state listener.
   */
  private static final LogHelper logger;

    @BindView(R.id.add_time)
    FrameLayout addTime;

    @BindView(R.id.btn_back_to_state_one_video_chat_activity)
    ImageButton mBackToStateOne;

    @BindView(R.id.ll_twop_mode_video_chat_activity)
    LinearLayout mTwoPModeView;

    @BindView(R.id.tv_match_lgbtq_bg)
    TextView mLGBQMatchBg;

    @BindView(R.id.video2)
    FrameLayout mVideoView2;

    @BindView(R.id.next_accept_layout)
    RelativeLayout nextAcceptLayout;

    @BindView(R.id.ll_global_match_view)
    RelativeLayout mGlobalRemindView;

    @BindView(R.id.ll_global_match_next)
    LinearLayout mGlobalMatchNextView;

    @BindView(R.id.addtime_friend_layout)
    LinearLayout addTimeAndFriendLayout;

    @BindView(R.id.rl_text_mode_add_friend_or_insgram)
    RelativeLayout mTextChatFriendOrInsgramRelativeLayout;

    @BindView(R.id.back)
    ImageButton back;

    @BindView(R.id.video1)
    FrameLayout mVideoView1;

    @BindView(R.id.video4)
    FrameLayout mVideoView4;

    @BindView(R.id.ltv_state_two_monkey_famous_view)
    LottieAnimationView mStateTwoMonkeyFamousLottie;

    @BindView(R.id.video3)
    FrameLayout mVideoView3;

    @BindView(R.id.p1_p2)
    TextView p1OrP2;

    @BindView(R.id.container)
    RelativeLayout mContainer;

    @BindView(R.id.video_layout)
    RelativeLayout mVideoLayout;

    @BindView(R.id.pec_out)
    LinearLayout pecOut;

    @BindView(R.id.message_layout)
    RelativeLayout messageLayout;

    @BindView(R.id.empty_view)
    RelativeLayout emptyView;

    @BindView(R.id.rl_text_chat_sound)
    RelativeLayout mTextChatSoundRelativeLayout;

    @BindView(R.id.editText)
    EditText editText;

    @BindView(R.id.recent_match_view)
    View mRecentMatchView;

    @BindView(R.id.text_chat_button_layout)
    RelativeLayout textChatButtonLayout;

    @BindView(R.id.container_)
    RelativeLayout mContainer_;

    private List<Bitmap> confettiBitmaps;

    /**
     * two p add time layout
     */
    @BindView(R.id.add_time_twop)
    FrameLayout mTwoPAddTimeAllView;

    @BindView(R.id.status_skip)
    TextView skipView;


    private MomentFragment momentFragment;

    /**
     * Starts true; while it stays true, entering the matching state resets the chat state service
     * instead of building the waiting UI.
     */
    private boolean inStateOne = true;

    private int dontIgnoreStep;

    private int statusBarHeight;

    private int screenWidth;

    private int screenHeight;

    private RelativeLayout eventModeLayout;

    private LinearLayout leftTabLayout;

    private TextView statusTextView;

    private TextView hintTextView;

    private ImageView iconImageView;

    /**
     * Created on the first entry into matching and attached to mContainer_; later entries reuse
     * the same instance and re-attach it only if it has been detached.
     */
    private WaitingMatchView chatTypeView;

    private AnimationHelper animationHelper;

    private boolean isMatchRunning;

    private boolean friendStatusUpdated;

    private boolean isActivityPaused;

    private MsgFragment msgFragment;

    private TwoPChannelEvent chatInfo;

    private boolean pendingRefresh;

    private boolean isBlocked;

    private boolean chatFinishedByReport;

    private boolean friendRequestPending;

    /**
     * Cleared when matching starts and again when a connected chat ends.
     */
    private boolean addTimeEnabled;

    /**
     * While true, entering idle keeps the notice layout, and leaving matching keeps the match
     * control tips and fragment on screen.
     */
    private boolean addFriendShown;

    /**
     * Reset to false each time the matching state is entered.
     */
    private boolean addTimeShown;

    /**
     * Posted on the presenter handler elsewhere; onConnectedExit removes it so it cannot change
     * the button state after the chat has ended.
     */
    private Runnable resumeCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            showNextButtonState();
        }
    };

    /**
     * Removed from the presenter handler in onConnectedExit together with resumeCaptureRunnable.
     */
    private Runnable pauseCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            showPecOutButtonState();
        }
    };


    /**
     * Stopped through cancelChatCountDownTimer when the connected state is left.
     */
    private CountDownTimer chatCountdown;

    /**
     * All three guide dialogs are dismissed, if they exist, when the connected state is left.
     */
    private AddTimeGuideDialog addTimeGuideDialog;
    private AddTimeGuideDialog addTimeGuideDialog2;
    private AddTimeGuideDialog addTimeGuideDialogThree;

    /**
     * Resets the match rating with the "no_action" evaluation.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            // Passes true as the last argument, whereas onMatchReceivedEnter calls
            // resetMatchRating with false.
            resetMatchRating("no_action", null, true);
        }
    };

    /**
     * Extends an adapter, so states that need no UI change keep empty or log-only bodies; every
     * callback runs on the activity's views and fields directly.
     */
    private IChatStateService.OnStateChangeListener pairStateListener = new IChatStateService.PairStateAdapter() {

        // Black strip as tall as the status bar, added to mVideoLayout by the two-P one-to-one
        // layout; only the latest instance is referenced, and it is removed when the connected
        // state ends or matching starts again.
        View backgroundView;

        @Override
        public void onIdleEnter() {
            // Hides the match-received overlays; each view is null-checked before use.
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

            // The notice layout survives the idle state while addFriendShown is true.
            if (!addFriendShown) {
                removeNoticeLayout(true);
            }
        }


        @Override
        public void onMatchingEnter() {

            logger.debug("MatchRating  onePStateListener onMatchingEnter()");
            // Continues only when pauseMatchIfStatsPaused returns true; on false the whole entry,
            // including the rating prompt, is skipped.
            if (!pauseMatchIfStatsPaused()) {
                return;
            }
            if (inStateOne) {
                ChatStateServiceManager.getInstance().reset();
            } else {
                // Everything from here to the end of the branch builds the state-two waiting
                // screen.
                showDontIgnoreDialog();

                final CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();

                // Without a current user the screen cannot be built: an event carrying the user id
                // and the finishing flag is logged, the user is signed out with "database_error",
                // and the method returns before any view is touched.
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

                // The p1OrP2 label is shown only when PairUtils.isPairEnabled reports pairing for
                // this user.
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
                // Removes the status-bar strip that a two-P one-to-one call may have left in the
                // video layout.
                if (backgroundView != null) {
                    mVideoLayout.removeView(backgroundView);
                }
                hideTextChatPecOutButtons();
                hideTextChatFriendLayouts();
                hideTextChatNextButtons();
                hideTextChatFriendOrInsgram();
                mTextChatSoundRelativeLayout.setVisibility(View.GONE);

                // Returns the sound, friend, pec-out, next and add-friend controls to their
                // default state before the next match.
                updateSoundButton(true);
                updateTextChatFriend(true);
                updatePecOutButton(true);
                updateNextButton(true);
                updateAddFriendState(true);
                // Reuses the existing waiting view: it is re-centred, its match info cleared and
                // its chat type hidden, and it is re-added only when it has no parent, because
                // adding a view that already has a parent throws IllegalStateException.
                if (chatTypeView != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    chatTypeView.setLayoutParams(params);
                    showMessageView();
                    chatTypeView.setChatTypeVisibility(View.INVISIBLE);
                    chatTypeView.setMatchInfo(null, 0, null, false, 0);

                    if (chatTypeView != null && chatTypeView.getParent() == null) {
                        mContainer_.addView(chatTypeView);
                    }
                } else {
                    // First entry: the waiting view is built, centred and attached here.
                    chatTypeView = new WaitingMatchView(VideoChatActivity.this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    chatTypeView.setLayoutParams(params);
                    mContainer_.addView(chatTypeView);
                }
                updateEventModeVisibility(false);
                showMatchControlTips();
                logger.debug("MatchRating  isOnePReported : " + chatFinishedByReport + "  isOnePAddFriendSuccess : " + friendRequestPending + "  isOnePAddTimeSuccess : " + isBlocked);
                // Uses the match stored by onConnectedEnter for the previous chat, so the rating
                // prompt refers to the last connected partner.
                showMatchRating(matchedUser, matchedUserList);
            }
        }

        @Override
        public void onMatchingExit() {
            // Same addFriendShown guard as in onIdleEnter: the tips and fragment stay while the
            // add-friend notice is shown.
            if (!addFriendShown) {
                hideMatchControlTips();
                hideMatchControlFragment();
            }
        }

        @Override
        public void onMatchingPauseEnter() {

            // Hides the same overlays as onIdleEnter but leaves the notice layout alone.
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

            // With no matched users nothing changes and no accept timeout is posted.
            if (matchedUsers == null) {
                return;
            }

            // Clears the previous rating before the new match is shown; the last argument is false
            // here, unlike noActionRunnable.
            resetMatchRating("no_action", null, false);
            if (isStateOne()) {
                // state 1
                nextAcceptLayout.setVisibility(View.VISIBLE);
                // Reads only the first user; the LGBTQ background is shown only when that user is
                // non-null and isLgbtqVisible returns true.
                MatchedUsers.MatchedUser mMatchedUser = matchedUsers.getUsers().get(0);
                mLGBQMatchBg.setVisibility(mMatchedUser == null || !mMatchedUser.isLgbtqVisible() ? View.GONE : View.VISIBLE);
                mTwoPModeView.setVisibility(View.GONE);
                mRecentMatchView.setVisibility(View.GONE);
                mStateTwoMonkeyFamousLottie.setVisibility(View.GONE);
                mBackToStateOne.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                p1OrP2.setVisibility(View.GONE);
                skipView.setVisibility(View.GONE);
                updateAcceptButton(true);
                showMessageView();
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
            // Starts the accept window from remote config; the runnable is removed by
            // onAcceptByMyselfEnter, onConnectingEnter or onMatchReceivedExit, so it fires only if
            // none of them runs first.
            presenter.getHandler().postDelayed(matchSuccessTimeOutRunnable, RemoteConfigManager.getInstance().getMatchAcceptMillis());
        }

        @Override
        public void onMatchReceivedExit() {
            LogUtils.d("VideoChatActivity  onePStateListener   //整个Receive 结束  onMatchReceivedExit()");
            // Leaving match-received cancels all three timeouts, so none can fire in a later
            // state.
            presenter.getHandler().removeCallbacks(waitAcceptTimeOutRunnable);
            presenter.getHandler().removeCallbacks(matchSuccessTimeOutRunnable);
            presenter.getHandler().removeCallbacks(connectTimeOutRunnable);

            // Resets the photo icon with empty arguments and a -1 value.
            setPhotoIcon(null, false, false, false, -1, false);

            clearStatusText();
            removeNoticeLayout(false);
        }

        @Override
        public void onAcceptByMyselfEnter() {
            // Accepting ends the accept window; a separate wait timeout for the partner's answer
            // is posted below.
            presenter.getHandler().removeCallbacks(matchSuccessTimeOutRunnable);
            nextAcceptLayout.setVisibility(View.GONE);
            mTwoPModeView.setVisibility(View.GONE);
            // The status text is detached before it is laid out again and re-added, because adding
            // a view that still has a parent throws.
            if (statusTextView.getParent() != null) {
                mContainer_.removeView(statusTextView);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.container_);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.container_);
            // Centred at the bottom of mContainer_ with a 40dp margin.
            params.bottomMargin = DimensionUtils.dpToPxInt(40.0F);
            statusTextView.setLayoutParams(params);
            setStatusText(ResourceUtil.getString(R.string.waiting));
            mContainer_.addView(statusTextView);
            // The wait window comes from remote config and is cancelled on connecting or on
            // leaving match-received.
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
            // Both earlier timeouts are replaced by one bounding the connection time.
            presenter.getHandler().removeCallbacks(waitAcceptTimeOutRunnable);
            presenter.getHandler().removeCallbacks(matchSuccessTimeOutRunnable);
            presenter.getHandler().postDelayed(connectTimeOutRunnable, RemoteConfigManager.getInstance().getRoomMaxConnectTimeMillis());
            LogUtils.d("VideoChatActivity  onePStateListener    //双方点击Accept  开始链接  区分前置和后置   onConnectingEnter()");
            nextAcceptLayout.setVisibility(View.GONE);
            mTwoPModeView.setVisibility(View.GONE);
            // Unlike the accept path, the status text is added only when detached; if accepting
            // already placed it, its existing layout is kept and just the text changes.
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
            // Empties the status text but leaves the view attached.
            setStatusText("");
        }

        @Override
        public void onConnectedEnter() {

            LogUtils.d("VideoChatActivity onePStateListener  onConnectedEnter()");
            if (mLGBQMatchBg != null) {
                mLGBQMatchBg.setVisibility(View.GONE);
            }

            // A connection was made, so the connect timeout must not fire.
            presenter.getHandler().removeCallbacks(connectTimeOutRunnable);

            // If the hide animation is cancelled, the container is left as it is instead of being
            // forced to GONE.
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

            // Type 1 uses the one-to-one layout and type 2 the four-frame layout; for any other
            // value only setUpFriendsStatus runs.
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

                // This local shadows the matchedUsers field, so for type 2 the field keeps its old
                // value, only matchedUserList is refreshed, and matchedUser keeps the value from
                // an earlier type 1 chat.
                MatchedUsers matchedUsers = presenter.getMatchedUsers();
                if (matchedUsers != null) {
                    matchedUserList = matchedUsers.getUsers();
                }
            }
            setUpFriendsStatus();

        }

        // In two-P mode both frames share the width under the status bar: each is (screen width −
        // 64dp) / 2 wide and 202dp tall; for a 1080px screen at density 3 that is (1080 − 192) / 2
        // = 444px. Otherwise the local frame is a 96×170dp inset over a full-screen remote frame.
        private void layoutOneConnected() {

            LogUtils.d("VideoChatActivity onePStateListener  onMatchedOneConnected()");
            // Local value shadows the statusBarHeight field and is read fresh on each connection.
            int statusBarHeight = DimensionUtils.getStatusBarHeight(VideoChatActivity.this);

            mVideoView1.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams localVideoParams;
            RelativeLayout.LayoutParams remoteVideoParams;

            if (presenter.isMatchModeTwoP()) {
                int width = (ScreenUtils.getScreenWidth() - DimensionUtils.dpToPxInt(64.0F)) / 2;
                int height = DimensionUtils.dpToPxInt(202.0F);

                localVideoParams = new RelativeLayout.LayoutParams(width, height);
                localVideoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                localVideoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                localVideoParams.topMargin = statusBarHeight;

                remoteVideoParams = new RelativeLayout.LayoutParams(width, height);
                remoteVideoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                remoteVideoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                remoteVideoParams.topMargin = statusBarHeight;

                // The black strip fills the status-bar area above the side-by-side frames;
                // onConnectedExit and onMatchingEnter remove it.
                backgroundView = new View(VideoChatActivity.this);
                backgroundView.setBackgroundResource(R.color.black);
                RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                backgroundView.setLayoutParams(bgParams);

                mVideoLayout.addView(backgroundView);

                // Two-P mode also shows the text-chat controls, the message area and the sound
                // button.
                textChatButtonLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                updateSoundButton(true);
                mTextChatSoundRelativeLayout.setVisibility(View.VISIBLE);
            } else {

                int width = DimensionUtils.dpToPxInt(96.0F);
                int height = DimensionUtils.dpToPxInt(170.0F);

                localVideoParams = new RelativeLayout.LayoutParams(width, height);
                localVideoParams.leftMargin = DimensionUtils.dpToPxInt(16.0F);
                // The inset sits 16dp from the left and 8dp below the status bar.
                localVideoParams.topMargin = DimensionUtils.dpToPxInt(8.0F) + statusBarHeight;

                remoteVideoParams = new RelativeLayout.LayoutParams(VideoChatActivity.this.screenWidth, VideoChatActivity.this.screenHeight);
            }

            // mVideoView4 always receives the local frame's params and mVideoView1 the remote
            // frame's.
            mVideoView4.setLayoutParams(localVideoParams);
            mVideoView1.setLayoutParams(remoteVideoParams);

            setReportButtonVisible(true);
        }

        private void layoutTwoConnected() {
            // This hide uses a plain adapter, so the container is set to GONE even when the
            // animation is cancelled.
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

            // Splits the screen into quadrants: video2 top-left and video3 to its right, each half
            // width and half height, and video4 full width below. On a 1080×1920 screen that gives
            // 540×960 for the top two and 1080×960 for video4; integer division drops an odd
            // pixel.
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
            // Capture runnables still pending would change buttons for a chat that has ended.
            presenter.getHandler().removeCallbacks(pauseCaptureRunnable);
            presenter.getHandler().removeCallbacks(resumeCaptureRunnable);
            textChatButtonLayout.setVisibility(View.GONE);
            if (backgroundView != null) {
                mVideoLayout.removeView(backgroundView);
            }
            // The container is made visible before it is scaled in.
            mContainer.setVisibility(View.VISIBLE);

            animationHelper.showWithScale(mContainer, new CancelAwareAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the container is shown, video4 is returned to full screen and
                    // subscriber view 0 is removed; this runs without checking isCancelled.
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
            // Stops the chat countdown, may show the rating dialog, then removes banners,
            // overlays, add-time views and the report container.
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
            // Clears any unsent text from the chat input.
            editText.setText(null);
            updateSoundButton(true);

            mTextChatSoundRelativeLayout.setVisibility(View.GONE);
            addTime.setVisibility(View.GONE);
            mTwoPAddTimeAllView.setVisibility(View.GONE);
            // The flag is cleared and add time re-enabled so the next chat starts with add time
            // available.
            addTimeEnabled = false;
            enableAddTime(true);
            // Message history is cleared only when an adapter exists.
            if (messageAdapter != null) {
                messageAdapter.clear();
            }

            // Returns the presenter to its default filter and hides the keyboard before the next
            // match.
            presenter.setDefaultFilter();
            hideKeyboard(mContainer);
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


    /**
     * Cleared in onConnectedExit when non-null.
     */
    private VideoChatMessageAdapter messageAdapter;
    /**
     * Supplies the handler for every timeout, the matched users and the match type that the state
     * listener reads.
     */
    private VideoChatPresenterImpl presenter;
    private LongTimedEvent chatService;
    private GeneralConfigs generalConfigs;

    /**
     * Written by onConnectedEnter for type 1 chats and passed with the two fields below to
     * showMatchRating when matching starts again.
     */
    private MatchedUsers matchedUsers;
    private List<MatchedUsers.MatchedUser> matchedUserList;
    private MatchedUsers.MatchedUser matchedUser;
}
