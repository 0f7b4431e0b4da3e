package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import chat.yee.android.R;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.DontIngorePeopleDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.MomentFragment;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.widget.TopLeftFollowToast;
import chat.yee.android.mvp.widget.TopMiddleFollowToast;
import chat.yee.android.mvp.widget.TopRightFollowToast;
import chat.yee.android.mvp.widget.UploadVideoSuccessToast;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.DimensionUtils;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, BackToStateOneDialog.BackToStateOneDialogListener, LaunchNoticeDialog.LaunchNoticeDialogListener, MatchReceiveErrorDialog.MatchReceiveErrorDialogListener, MatchRequestErrorDialog.MatchRequestErrorDialogListener, TimeOutDialog.TimeOutDialogListener, UnlockPlanBFragment.UnlockPlanBFragmentListener, BadgeNumberHelper.ChangeListener, PageRestoreHelper.ExtraIntentProvider, VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {

    private static final LogHelper logger = LogHelper.create(VideoChatActivity.class);

    @BindView(R.id.next_event_mode) LinearLayout nextEventMode;
    @BindView(R.id.ll_global_match_view) RelativeLayout mGlobalRemindView;
    @BindView(R.id.video_layout) RelativeLayout mVideoLayout;
    @BindView(R.id.ll_global_match_next) LinearLayout mGlobalMatchNextView;
    @BindView(R.id.pec_out) LinearLayout pecOut;
    @BindView(R.id.video1) FrameLayout mVideoView1;
    @BindView(R.id.video2) FrameLayout mVideoView2;
    @BindView(R.id.video3) FrameLayout mVideoView3;
    @BindView(R.id.video4) FrameLayout mVideoView4;

    /**
     * friendRequestPending, friendStatusUpdated and friendStatusMessage are written by the
     * friend-status callbacks in this class.
     */
    private boolean friendRequestPending;
    private boolean friendStatusUpdated;
    private String friendStatusMessage;
    @BindView(R.id.add_time_twop) FrameLayout mTwoPAddTimeAllView;
    @BindView(R.id.add_time) FrameLayout addTime;
    @BindView(R.id.addtime_friend_layout) LinearLayout addTimeAndFriendLayout;
    @BindView(R.id.rl_state_one_add_friend) LinearLayout mStateOneAddFriendRelativeLayout;

    private TimeOutDialog timeOutDialog;
    private ViewAnimator animationHelper;

    private FrameLayout confettiHost;

    private int screenHeight;
    private int screenWidth;
    private DontIngorePeopleDialog dontIgnoreDialog;
    private boolean addFriendShown;
    private GestureDetector gestureDetector;
    private int statusBarHeight;
    private int dontIgnoreStep;
    private VideoChatPresenterImpl presenter;
    private MomentFragment momentFragment;

    private View clickableOverlay;
    private TextView statusText;
    private LinearLayout bottomBannerLayout;
    private boolean needsRefresh;
    private VideoChatHelper chatViewHelper;

    /**
     * This only sets the flag. Clearing it and acting on it happen elsewhere.
     */
    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    private LongTimedEvent chatService;

    /**
     * The pause and resume runnables are posted and cancelled on the presenter's handler. Keeping
     * them as fields lets removeCallbacks match the exact instance.
     */
    private Runnable resumeCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            showNextButtonState();
        }
    };
    private Runnable pauseCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            showPecOutButtonState();
        }
    };
    /**
     * Ends the chat with the "no_action" reason. It is public so code outside this class can post
     * or cancel it.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            endChat("no_action", null, true);
        }
    };


    /**
     * The message and the updated flag are stored before dispatching, so they are recorded
     * whichever layout path runs.
     */
    @Override
    public void updateFriendStatus(int i, boolean b, String message) {
        friendStatusUpdated = true;
        friendStatusMessage = message;
        if (ChatStateServiceManager.getInstance().isOnePMode()) {
            handleFriendStatusChange(i);
        } else {
            updateFriendStatusByState(i, b);
        }
    }

    private void handleFriendStatusChange(int i) {
        // The number of matched users picks the layout. 1 means the solo layout under
        // mVideoLayout, and 2 means the small banner in mVideoView4. Any other count only cancels
        // the countdown, or does nothing outside friend state.
        int webRTCMsgSize = presenter.getMatchedUsers().size();
        if (presenter.isFriendState()) {
            cancelChatCountDownTimer();
            if (webRTCMsgSize == 1) {
                // This is set only on the solo video path with a single matched user.
                friendRequestPending = true;
                if (presenter.isTextChat()) {
                    UploadVideoSuccessToast.showMessage(ResourceUtil.getString2(R.string.add_friend_toast_tips2));
                    updateTextChatFriend(false);
                    presenter.getHandler().removeCallbacks(pauseCaptureRunnable);
                    presenter.getHandler().removeCallbacks(resumeCaptureRunnable);
                    hideTextChatNextButtons();
                    showTextChatPecOutButtons();
                    hideTextChatFriendLayouts();
                } else {
                    UploadVideoSuccessToast.showMessage(ResourceUtil.getString2(R.string.add_friend_toast_tips2));
                    updateAddFriendState(false);
                    markNeedsRefresh();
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
            } else if (webRTCMsgSize == 2) {
                if (statusText != null) {
                    statusText.setVisibility(View.GONE);
                }
                bottomBannerLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_match_twop_swap_camera_view));
                // Unlike the solo branch, these params are applied before the parent check, so
                // they are set even when the banner is already attached.
                FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(DimensionUtils.dpToPxInt(40f), DimensionUtils.dpToPxInt(40f));
                bottomBannerLayout.setLayoutParams(localLayoutParams);
                if (bottomBannerLayout.getParent() == null) {
                    mVideoView4.addView(bottomBannerLayout);
                }
                pecOut.setVisibility(View.VISIBLE);
                addTimeAndFriendLayout.setVisibility(View.GONE);
                mTwoPAddTimeAllView.setVisibility(View.GONE);
                updateVideoViews(true, i);
            }
        } else {
            if (webRTCMsgSize == 2) {
                updateVideoViews(false, i);
            }
        }
    }

    /**
     * matchType 1 uses the single-remote update and 2 the two-remote update. Other types get only
     * the shared friend-state layout changes.
     */
    private void updateFriendStatusByState(int i, boolean b) {
        int matchType = presenter.getMatchType();
        if (presenter.isFriendState()) {
            cancelChatCountDownTimer();
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
            bottomBannerLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_match_twop_swap_camera_view));
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(DimensionUtils.dpToPxInt(40f), DimensionUtils.dpToPxInt(40f));
            bottomBannerLayout.setLayoutParams(localLayoutParams);
            if (bottomBannerLayout.getParent() == null) {
                mVideoView4.addView(bottomBannerLayout);
            }
            pecOut.setVisibility(View.VISIBLE);
            addTimeAndFriendLayout.setVisibility(View.GONE);
            mTwoPAddTimeAllView.setVisibility(View.GONE);

            if (matchType == 1) {
                updateSoloVideoViews(true, i, b);
            } else if (matchType == 2) {
                initInstagramTwoV2(true, i, b);
            }
        } else {
            if (matchType == 1) {
                updateSoloVideoViews(false, i, b);
            } else if (matchType == 2) {
                initInstagramTwoV2(false, i, b);
            }
        }
    }

    /**
     * This chooses the solo or group setup from the chat state service's one-person mode, the same
     * switch updateFriendStatus uses.
     */
    private void setUpFriendsStatus2() {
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
                // This flag is only ever set to true here. The read avoids a needless write once
                // it is set.
                if (!PreferenceStore.getInstance().getBoolean("hasShowRating", false)) {
                    PreferenceStore.getInstance().putBoolean("hasShowRating", true);
                }

                if (presenter.isTextChat()) {
                    // Both capture runnables are removed before one is posted, so at most one of
                    // them is ever pending on the presenter's handler. The later one wins, and a
                    // stale one cannot flip the buttons back.
                    presenter.getHandler().removeCallbacks(pauseCaptureRunnable);
                    presenter.getHandler().removeCallbacks(resumeCaptureRunnable);
                    // The handler delay is in milliseconds, so the pec-out buttons appear 6
                    // seconds after the friend state is reached.
                    presenter.getHandler().postDelayed(pauseCaptureRunnable, 6000);
                } else {
                    setPecOutVisible(true);
                    addTimeAndFriendLayout.setVisibility(View.GONE);
                    mTwoPAddTimeAllView.setVisibility(View.GONE);
                    if (bottomBannerLayout.getParent() == null) {
                        if (statusText != null) {
                            statusText.setVisibility(View.VISIBLE);
                        }
                        bottomBannerLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_white85_18dp));
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtils.dpToPxInt(96f), DimensionUtils.dpToPxInt(40f));
                        layoutParams.topMargin = DimensionUtils.dpToPxInt(186f) + statusBarHeight;
                        layoutParams.leftMargin = DimensionUtils.dpToPxInt(16f);
                        bottomBannerLayout.setLayoutParams(layoutParams);
                        mVideoLayout.addView(bottomBannerLayout);
                    }
                }
            } else if (matchType == 2) {
                if (statusText != null) {
                    statusText.setVisibility(View.GONE);
                }
                bottomBannerLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_match_twop_swap_camera_view));
                FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(DimensionUtils.dpToPxInt(40f), DimensionUtils.dpToPxInt(40f));
                bottomBannerLayout.setLayoutParams(localLayoutParams);
                if (bottomBannerLayout.getParent() == null) {
                    mVideoView4.addView(bottomBannerLayout);
                }
                pecOut.setVisibility(View.VISIBLE);
                addTimeAndFriendLayout.setVisibility(View.GONE);
                mTwoPAddTimeAllView.setVisibility(View.GONE);
                updateVideoViews(true, -1);
            }
            mGlobalMatchNextView.setVisibility(View.GONE);
            mGlobalRemindView.setVisibility(View.GONE);
        } else {
            if (matchType == 1) {
                if (presenter.isTextChat()) {
                    mGlobalMatchNextView.setVisibility(View.GONE);
                    mGlobalRemindView.setVisibility(View.GONE);
                    presenter.getHandler().removeCallbacks(pauseCaptureRunnable);
                    presenter.getHandler().removeCallbacks(resumeCaptureRunnable);
                    updateTextChatFriend(true);
                    showTextChatFriendLayouts();
                    // This mirrors the friend branch. Here the next buttons come back 6 seconds
                    // later instead.
                    presenter.getHandler().postDelayed(resumeCaptureRunnable, 6000);
                } else {
                    // The confetti host is attached to mVideoView1 only once. Its params (full
                    // width, 200dp tall, 136dp down, 16dp in) are applied only on that first
                    // attach.
                    if (confettiHost.getParent() == null) {
                        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, DimensionUtils.dpToPxInt(200f));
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
     * When localPresence is true, both remote tiles lose their add-friend button. Otherwise each
     * tile shows the button only while the presenter reports its user cannot be seen. The tile's
     * user id comes from its tag.
     */
    public void updateVideoViews(boolean localPresence, int x) {
        boolean shouldShow = true;
        boolean shouldShow2;
        if (localPresence) {
            shouldShow2 = true;
        } else {
            shouldShow = this.presenter.canSeeUser(parseViewTag(this.mVideoView2));
            shouldShow2 = this.presenter.canSeeUser(parseViewTag(this.mVideoView3));
        }
        if (shouldShow) {
            this.removeAddFriendButton(this.mVideoView2);
        } else {
            this.showAddFriendButton(this.mVideoView2, false);
        }
        if (shouldShow2) {
            this.removeAddFriendButton(this.mVideoView3);
        } else {
            this.showAddFriendButton(this.mVideoView3, false);
        }
        // x is matched against the tile tags to place the toast on the left or right. Values of 0
        // or below, such as the -1 passed from setup, show no toast.
        if (x > 0) {
            if (x == parseViewTag(this.mVideoView2)) {
                TopLeftFollowToast.showMessage(ResourceUtil.getString2(R.string.add_friend_toast_tips2));
            } else if (x == parseViewTag(this.mVideoView3)) {
                TopRightFollowToast.showMessage(ResourceUtil.getString2(R.string.add_friend_toast_tips2));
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
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
            bottomBannerLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_match_twop_swap_camera_view));
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(DimensionUtils.dpToPxInt(40f), DimensionUtils.dpToPxInt(40f));
            bottomBannerLayout.setLayoutParams(localLayoutParams);
            if (bottomBannerLayout.getParent() == null) {
                mVideoView4.addView(bottomBannerLayout);
            }
            pecOut.setVisibility(View.VISIBLE);
            addTimeAndFriendLayout.setVisibility(View.GONE);
            mGlobalMatchNextView.setVisibility(View.GONE);
            mGlobalRemindView.setVisibility(View.GONE);
            mTwoPAddTimeAllView.setVisibility(View.GONE);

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
     * This is the single-remote version. The toast is shown only when x > 0 and showToast is true,
     * and x is not compared with any tag. mVideoView1 always has its button removed.
     */
    public void updateSoloVideoViews(boolean localPresence, int x, boolean showToast) {
        boolean shouldShow;
        if (localPresence) {
            shouldShow = true;
        } else {
            shouldShow = this.presenter.canSeeUser(parseViewTag(this.mVideoView2));
        }
        if (shouldShow) {
            this.removeAddFriendButton(this.mVideoView2);
        } else {
            this.showAddFriendButton(this.mVideoView2, false);
        }
        if (x > 0) {
            if (showToast) {
                TopMiddleFollowToast.showMessage(ResourceUtil.getString2(R.string.add_friend_toast_tips2));
            }
        }
        this.removeAddFriendButton(this.mVideoView1);
    }

    /**
     * This uses the same visibility rule as updateVideoViews, but the toast also needs showToast.
     * mVideoView1 always has its button removed.
     */
    public void initInstagramTwoV2(boolean localPresence, int x, boolean showToast) {
        logger.debug("init2V2Inatagram()");
        boolean shouldShow = true;
        boolean shouldShow2;
        if (localPresence) {
            shouldShow2 = true;
        } else {
            shouldShow = this.presenter.canSeeUser(parseViewTag(this.mVideoView2));
            shouldShow2 = this.presenter.canSeeUser(parseViewTag(this.mVideoView3));
        }
        if (shouldShow) {
            this.removeAddFriendButton(this.mVideoView2);
        } else {
            this.showAddFriendButton(this.mVideoView2, false);
        }
        if (shouldShow2) {
            this.removeAddFriendButton(this.mVideoView3);
        } else {
            this.showAddFriendButton(this.mVideoView3, false);
        }
        this.removeAddFriendButton(this.mVideoView1);
        if (x > 0) {
            if (showToast) {
                if (x == parseViewTag(this.mVideoView2)) {
                    TopLeftFollowToast.showMessage(ResourceUtil.getString2(R.string.add_friend_toast_tips2));
                } else if (x == parseViewTag(this.mVideoView3)) {
                    TopRightFollowToast.showMessage(ResourceUtil.getString2(R.string.add_friend_toast_tips2));
                }
            }
        }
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

}
