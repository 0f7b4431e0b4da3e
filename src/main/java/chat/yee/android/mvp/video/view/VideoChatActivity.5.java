/*
 * Drives the video-chat matching screen by reacting to enter and exit callbacks from the chat
 * state service through stateChangeListener. Enter callbacks lay out the four video frames as
 * halves or quadrants of the screen, add temporary overlay views to mContainer_ and post timeout
 * runnables on the presenter's handler; the matching exit callbacks cancel those runnables and
 * detach or hide the views. The cover and avatar circles, the background frame, the status text
 * and the waiting-match view are shared fields that are created lazily and reused across states,
 * with parent checks before each addView. All sizes come from screenWidth and screenHeight, so
 * these must be set before any state callback fires. SectorProgressTask separately fills a
 * progress view over a remotely configured duration and then makes an overlay clickable.
 */
package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import chat.yee.android.R;
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.dialog.AddTimeGuideDialog;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.MomentFragment;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.service.state.chat.IChatStateService;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.CancelAwareAnimatorListener;
import chat.yee.android.util.DimensionUtils;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import java.util.List;

public class VideoChatActivity extends BaseInviteCallActivity
        implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener,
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
    private static final LogHelper logger;

    /**
     * Screen size
     */
    private int screenWidth;
    /**
     * Every layout in the state listener derives from these two values, as halves, quarters or the
     * screen diagonal; if they are still zero when a callback runs, the video frames get zero-size
     * layout params.
     */
    private int screenHeight;

    /**
     * Green full-screen backdrop shown only while reconnecting: created on the first reconnect,
     * then reused, and detached again in onReconnectingExit.
     */
    private FrameLayout backgroundFrame;
    private TwoPChannelEvent chatInfo;
    /**
     * When true, SectorProgressTask stops advancing early and jumps straight to full progress.
     */
    private boolean progressStopped;
    private AddTimeGuideDialog addTimeGuideDialog2;
    /**
     * Reset to false each time matching is entered.
     */
    private boolean addTimeShown;
    /**
     * Cleared when the connected state is left.
     */
    private boolean addTimeEnabled;
    @BindView(R.id.addtime_friend_layout)
    LinearLayout addTimeAndFriendLayout;
    /**
     * Gates the daily banner shown in onMatchingEnter.
     */
    private boolean friendStatusUpdated;
    private String infoText;
    /**
     * Taken from the first matched user when a type-1 match connects, then passed to
     * showMatchRating on the next matching entry.
     */
    private MatchedUsers.MatchedUser matchedUser;
    /**
     * Replaced with the presenter's user list when a type-2 match connects, and passed to
     * showMatchRating with matchedUser.
     */
    private List<MatchedUsers.MatchedUser> matchedUserList;
    @BindView(R.id.back)
    ImageButton back;
    /**
     * Supplies the Handler that all timeout runnables are posted on and cancelled from, as well as
     * the matched users and the match type that choose the layout.
     */
    private VideoChatPresenterImpl presenter;
    private TextView statusTextView;
    private TextView tipTextView;
    /**
     * Built on the first matching entry and reused after that: later entries only update its
     * params and visibility and re-add it if it was detached.
     */
    private WaitingMatchView chatTypeView;
    @BindView(R.id.container)
    RelativeLayout mContainer;
    @BindView(R.id.container_)
    RelativeLayout mContainer_;
    @BindView(R.id.add_time_twop)
    FrameLayout mTwoPAddTimeAllView;
    @BindView(R.id.iv_twop_top_cover_video_chat_activity)
    ImageView mTwoPTopCoverImageView;
    @BindView(R.id.video1)
    FrameLayout mVideoView1;
    @BindView(R.id.video2)
    FrameLayout mVideoView2;
    @BindView(R.id.video3)
    FrameLayout mVideoView3;
    @BindView(R.id.video4)
    FrameLayout mVideoView4;
    /**
     * Large off-screen circle used by the reconnect and match-received animations; it is nulled
     * after removal on match-received exit and connected exit, so the next use builds a new
     * ImageView.
     */
    private ImageView coverImageView;
    /**
     * Mirror of coverImageView, placed off the bottom-right corner instead of the top-left, with
     * the same lazy creation and nulling.
     */
    private ImageView avatarImage;
    @BindView(R.id.pec_out)
    LinearLayout pecOut;
    private List<Bitmap> confettiBitmaps;
    /**
     * Runs the shrink, slide and tagged hide animations; several callers check it for null before
     * use.
     */
    private ViewAnimator animationHelper;
    private MomentFragment momentFragment;
    /**
     * Posted elsewhere as a delay callback; when it fires it resets the match rating with the
     * reason "no_action" and true, whereas onMatchReceivedEnter passes false.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            resetMatchRating("no_action", null, true);
        }
    };

    /**
     * Each chat state has an Enter/Exit pair: Enter sets up views and timeouts, and Exit removes
     * or hides them and cancels the timeouts, so anything posted in an Enter is expected to be
     * cancelled in the matching Exit.
     */
    private IChatStateService.OnStateChangeListener stateChangeListener = new IChatStateService.OnStateChangeListener() {

        // Holds presenter.isPairChannelReady() as it was when reconnecting began, so
        // onReconnectingExit can choose between animating the circles and removing them at once.
        private boolean stateFlag = false;

        @Override
        public void onIdleEnter() {
            logger.debug("mTwoPStateListener onIdleEnter()");
            updateFriendRelation(true);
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
            if (!PageRestoreHelper.getInstance().restorePage((Activity) VideoChatActivity.this)) {
                restorePage(2);
            }
        }

        @Override
        public void onPairConnectingEnter() {
            logger.debug("mTwoPStateListener onPairConnectingEnter()");
            // The invite timeout fires only if the pair-connecting state lasts 10 seconds, because
            // onPairConnectingExit removes it.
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

            // The match starts only when the shrink finishes without being cancelled;
            // resetTransform then returns mContainer to its normal scale and position so that
            // later states show it unshrunk.
            animationHelper.shrinkWithTranslation(
                    mContainer,
                    new CancelAwareAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (isCancelled()) return;
                            ChatStateServiceManager.getInstance().startMatch();
                            animationHelper.resetTransform(mContainer);
                        }
                    }
            );


            // Splits the bottom half between two quadrants, video4 on the left and video1 on the
            // right; on a 1080x1920 screen each is 540x960.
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

            // Returns video4 to full screen, undoing the quadrant set when the pair connected.
            mVideoView4.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
            mContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReconnectingEnter() {
            // Read at entry rather than at exit so that the exit decision reflects the channel
            // state when the reconnect began.
            stateFlag = presenter.isPairChannelReady();
            logger.debug("mTwoPStateListener onReconnectingEnter()");

            if (backgroundFrame == null) {
                backgroundFrame = new FrameLayout(VideoChatActivity.this);
                backgroundFrame.setBackground(ResourceUtil.getDrawable(R.drawable.shape_common_green_rectange));
            }

            backgroundFrame.setBackground(ResourceUtil.getDrawable(R.drawable.shape_common_green_rectange));
            RelativeLayout.LayoutParams backgroundFrameParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            backgroundFrame.setLayoutParams(backgroundFrameParams);
            // Adding a view that already has a parent throws IllegalStateException, so the frame
            // is attached only once even across repeated reconnects.
            if (backgroundFrame.getParent() == null) {
                mContainer_.addView(backgroundFrame);
            }
            // The status text is detached first so that it can be re-added with new bottom-centred
            // params without the same exception.
            if (statusTextView != null && statusTextView.getParent() != null) {
                mContainer_.removeView(statusTextView);
            }
            RelativeLayout.LayoutParams statusTextViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            statusTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.container_);
            statusTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.container_);
            // Keeps the status text 40 dp above the bottom edge of mContainer_.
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
            // The circle diameter equals the screen diagonal, so each circle can cover the whole
            // screen; 1080x1920 gives sqrt(1,166,400 + 3,686,400) = sqrt(4,852,800), which
            // truncates to 2202.
            int size = (int) Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth);
            if (coverImageView == null) {
                coverImageView = new ImageView(VideoChatActivity.this);
                coverImageView.setImageResource(R.drawable.shape_green_bg);
            }
            coverImageView.setImageResource(R.drawable.shape_green_bg);
            RelativeLayout.LayoutParams coverImageViewParams = new RelativeLayout.LayoutParams(size, size);
            // A left margin of -size places the cover fully off the left edge, and a top margin of
            // -size/2 centres it on the top edge; with size 2202 these are -2202 and -1101.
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
            // The avatar circle mirrors the cover, lying fully off the right edge and half below
            // the bottom edge.
            avatarImageParams.rightMargin = -size;
            avatarImageParams.bottomMargin = -size / 2;
            avatarImage.setLayoutParams(avatarImageParams);
            avatarImage.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.VISIBLE);
            if (avatarImage.getParent() == null) {
                mContainer_.addView(avatarImage);
            }
            // The arguments use integer division: for 1080x1920 with size 2202 they are 1080/6*5 =
            // 900, (1080+2202)/2 = 1641 and 1920/2 = 960. The views are removed only after the
            // animation ends; without animationHelper or a ready channel, they are removed at
            // once.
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
                                removeReconnectViews();
                            }
                        });
            } else {
                removeReconnectViews();
            }
        }

        // The parent checks make repeated calls harmless. The views are only detached and not
        // nulled here, so the next reconnect or match can reuse them.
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

            addTimeShown = false;

            // An existing waiting view is re-sized to the top half of the screen, has its match
            // info replaced with empty values, and is re-attached if an earlier state detached it.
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
                chatTypeView = new WaitingMatchView(VideoChatActivity.this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.container_);
                chatTypeView.setLayoutParams(params);
                mContainer_.addView(chatTypeView);
            }
            // Uses whatever matchedUser and matchedUserList the last connected state stored, which
            // may still be null before the first connection.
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

            // With no matched users, the method returns before any layout is done and before the
            // 5-second skip timeout is posted.
            if (users == null) return;

            int size = users.getUserCount();

            // One user: the status text sits at the bottom, and the notice layout is centred in
            // the top quarter; with screenHeight 1920 and 130 dp converting to 390 px, topMargin =
            // 480 - 195 = 285.
            if (size == 1) {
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
                mContainer_.addView(statusTextView);

                RelativeLayout.LayoutParams noticeLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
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

                // Passing null here instead of params is the only difference from the one-user
                // path in how the notice layout is added.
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

            // The 5-second skip timeout is cancelled by the exit from this state, by acceptance
            // from the other side, by entering connecting and by entering connected, so it fires
            // only if none of these happen in time.
            presenter.getHandler().postDelayed(skipTimeOutRunnable, 5000);
        }

        @Override
        public void onMatchReceivedExit() {
            logger.debug("mTwoPStateListener onMatchReceivedExit()");
            presenter.getHandler().removeCallbacks(skipTimeOutRunnable);
            updateFriendRelation(false);
            if (statusTextView.getParent() != null) {
                mContainer_.removeView(statusTextView);
            }
            if (avatarImage != null && avatarImage.getParent() != null) {
                // Both removals depend on avatarImage still being attached; the removed views are
                // nulled so that the next state builds fresh ImageViews.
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
            // Acceptance by the other side stops the skip timeout, so the match is not skipped
            // while this side decides.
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
            // Type-2 matches get a 16-second connect timeout and all others get 10 seconds; the
            // timeout is removed on connecting exit and on connected enter.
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

            updateFriendRelation(true);
            int matchType = presenter.getMatchType();
            // Type 1 uses the pair layout and keeps the first user; type 2 uses the quadrant
            // layout and keeps the whole list. Other types change no layout but still update the
            // friend status.
            if (matchType == 1) {
                layoutPairVideos();
                MatchedUsers users = presenter.getMatchedUsers();
                if (users != null) {
                    List<MatchedUsers.MatchedUser> list = users.getUsers();
                    if (list != null && list.size() > 0) {
                        MatchedUsers.MatchedUser user = list.get(0);
                        // A null first entry leaves the previously stored matchedUser in place.
                        if (user != null) matchedUser = user;
                    }
                }
            } else if (matchType == 2) {
                layoutGroupVideos();
                MatchedUsers users = presenter.getMatchedUsers();
                if (users != null) matchedUserList = users.getUsers();
            }

            setUpFriendsStatus();
        }

        // Gives video2 the full-width top half, video4 the bottom-left quadrant and video1 the
        // quadrant to its right. mContainer is hidden only after the cover's tagged hide animation
        // ends, or immediately if there is nothing to animate.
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

        // Gives the four frames one quadrant each: video2 top-left, video3 top-right, video4
        // bottom-left and video1 bottom-right; 1080x1920 gives 540x960 per frame.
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

            // start() only schedules the view animation for the next drawn frame, so the listener
            // attached after it still receives onAnimationEnd, which hides mContainer.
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

        // Tears down everything the connected state set up and returns the screen to its
        // pre-connection look. The tagged animator is cancelled before mContainer is made visible,
        // so if cancelling ends the hideWithTag animation, whose listener hides mContainer, the
        // container still ends up visible.
        @Override
        public void onConnectedExit() {
            logger.debug("mTwoPStateListener onConnectedExit()");
            enableAddTime(true);
            animationHelper.cancelTagAnimator(coverImageView);
            mContainer.setVisibility(View.VISIBLE);
            addTimeEnabled = false;
            setPecOutVisible(false);
            setReportButtonVisible(false);
            addTimeAndFriendLayout.setVisibility(View.GONE);
            mTwoPAddTimeAllView.setVisibility(View.GONE);
            cancelChatCountDownTimer();
            presenter.setDefaultFilter();
            // Only video2 and video3 are reset here; video1 is reset on pair-connected exit and
            // video4 is resized there.
            resetVideoContainer(mVideoView2);
            resetVideoContainer(mVideoView3);
            pecOut.setVisibility(View.GONE);
            showEventModeView(false, false);
            updateFriendRelation(false);

            // Same removal and nulling as in onMatchReceivedExit, so a later match recreates both
            // circles.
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

    /**
     * Fills a sector progress view over the configured show time, then makes the overlay clickable.
     */
    private class SectorProgressTask implements Runnable {
        private SectorProgressView progressView;
        /**
         * Wall-clock bounds of the fill: run() measures progress as milliseconds since startTime
         * and stops after endTime.
         */
        private long startTime;
        private long endTime;

        public SectorProgressTask(SectorProgressView view) {
            progressView = view;
            // The configured show time in milliseconds becomes both the maximum progress and the
            // length of the run; for example, 3000 gives max 3000 and endTime = startTime + 3000.
            int before = (int) RemoteConfigManager.getInstance().getPceOutShowTimeMillis();
            view.setProgress(0);
            view.setMaxProgress(before);
            startTime = System.currentTimeMillis();
            endTime = startTime + before;
        }

        @Override
        public void run() {
            // While active, progress equals the elapsed milliseconds and the task re-posts itself,
            // so each tick reads the clock again instead of adding a fixed step.
            if (isProgressActive()) {
                progressView.setProgress((int) (System.currentTimeMillis() - startTime));
                postProgressTask(this);
            } else {
                // The last tick snaps to the maximum, because the last elapsed value may fall
                // short of it or the task may have been stopped early.
                progressView.setProgress(progressView.getMaxProgress());
                clickableOverlay.setClickable(true);
            }
        }

        /**
         * The check is inclusive, so a tick at exactly endTime still counts as active and re-posts
         * once more before the final snap.
         */
        private boolean isProgressActive() {
            return !progressStopped && System.currentTimeMillis() <= endTime;
        }
    }

}
