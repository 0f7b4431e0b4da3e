/*
 * Reacts to match events on the video-chat screen. A knocking user's avatar pops in over the
 * message button, a friend request from a matched user triggers toasts and button animations, and
 * add-time hints play through Lottie views. Views are bound by ButterKnife fields, and handlers
 * check those fields for null because much of the work runs in callbacks that may fire after the
 * views are gone. A SectorProgressTask drives a countdown on a sector view. When the configured
 * time passes or the shared stopped flag is set, it fills the sector and makes the clickable
 * overlay clickable. The presenter supplies matched-user counts, and ChatStateServiceManager's
 * one-on-one flag chooses which friend button and toast are used.
 */
package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.data.HomePage;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.data.story.StoryWrapper;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.event.KnockConvoEvent;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.mvp.widget.TopLeftFollowToast;
import chat.yee.android.mvp.widget.TopMiddleFollowToast;
import chat.yee.android.mvp.widget.TopRightFollowToast;
import chat.yee.android.mvp.widget.UploadVideoSuccessToast;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.DimensionUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import java.util.List;

/**
 * Serves as the presenter's view and as the listener for text edits, clicks, checked changes,
 * several dialogs, an unlock fragment, badge counts and a libGDX fragment host; several of the
 * callbacks below have empty bodies.
 */
public class VideoChatActivity extends BaseInviteCallActivity implements
        TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener,
        BackToStateOneDialog.BackToStateOneDialogListener, LaunchNoticeDialog.LaunchNoticeDialogListener,
        MatchReceiveErrorDialog.MatchReceiveErrorDialogListener,
        MatchRequestErrorDialog.MatchRequestErrorDialogListener,
        TimeOutDialog.TimeOutDialogListener,
        UnlockPlanBFragment.UnlockPlanBFragmentListener,
        BadgeNumberHelper.ChangeListener,
PageRestoreHelper.ExtraIntentProvider, VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {

    private static LogHelper logger;

    /**
     * Source of matched users and match mode; receiveAddFriendMessage returns at once while this
     * is null.
     */
    private VideoChatPresenterImpl presenter;

    @BindView(R.id.addtime_friend_layout)
    LinearLayout addTimeAndFriendLayout;

    private GestureDetector gestureDetector;
    private MatchControlDialog matchControlDialog;
    private GeneralConfigs generalConfigs;

    @BindView(R.id.lav_rvc)
    LottieAnimationView mRvcLottieView;

    /**
     * Wall-clock milliseconds captured when the activity object is constructed, which is before
     * any lifecycle callback runs.
     */
    private long createdMillis = System.currentTimeMillis();

    @BindView(R.id.add_time_twop)
    FrameLayout mTwoPAddTimeAllView;
    @BindView(R.id.lav_add_time_toast)
    LottieAnimationView mAddTimeToastLottie;
    @BindView(R.id.lav_add_time_twop_toast)
    LottieAnimationView mTwoPAddTimeToastLottie;
    @BindView(R.id.iv_knock_conver_avatar)
    ImageView mKnockCoverView;
    @BindView(R.id.rbt_msg_video_chat_activity)
    RadioButton mMsgRadioButton;
    private int dontIgnoreStep;

    @BindView(R.id.rl_state_one_add_friend)
    LinearLayout mStateOneAddFriendRelativeLayout;
    @BindView(R.id.friend)
    TextView mStateOneAddFriendTextView;
    @BindView(R.id.rl_match_rating)
    RelativeLayout mMatchRatingRelativeLayout;

    @BindView(R.id.ll_text_chat_friend)
    LinearLayout mTextChatFriendLinearLayout;
    @BindView(R.id.text_chat_friend)
    TextView textChatFriend;

    @BindView(R.id.video2)
    FrameLayout mVideoView2;
    @BindView(R.id.video3)
    FrameLayout mVideoView3;

    /**
     * A SectorProgressTask sets this clickable when its countdown ends.
     */
    private View clickableOverlay;
    private TextView textView;
    private ImageView imageView;
    private ChatTypeView chatTypeView;

    /**
     * Read by SectorProgressTask on every tick; once true, the next tick fills the sector and
     * stops reposting.
     */
    private boolean stopped;

    /**
     * Resets the match rating under the name "no_action"; because it is one shared instance, the
     * same object can be passed to both postDelayed and removeCallbacks.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            String ratingName = "no_action";
            resetMatchRating(ratingName,null,true);
        }
    };

    /**
     * Shows the knocking user's thumbnail over the message button. It returns silently on a null
     * event, an unbound cover view or a null user, then loads the thumbnail as a bitmap and runs a
     * two-stage animation once the bitmap arrives.
     */
    @Override
    public void onReceiveKnockConvoEvent(KnockConvoEvent event) {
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
        // Glide.with throws for an activity that is already destroyed; the catch drops that and
        // any other exception from starting the load, so the event then shows nothing.
        try {
            Glide.with(this)
                    .asBitmap()
                    .load(user.getThumbAvatar())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            // The bitmap arrives asynchronously, so the bound view may have been
                            // cleared by unbinding in the meantime.
                            if (mKnockCoverView == null) {
                                return;
                            }
                            mKnockCoverView.setImageBitmap(resource);
                            // Stage one grows the cover from 40% to full size while it fades in;
                            // the three animators play together for 300 ms after a 200 ms delay,
                            // ending 500 ms after start().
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


    private List<Bitmap> confettiBitmaps;

    /**
     * 扇形进度倒计时
     */
    private class SectorProgressTask implements Runnable {
        private SectorProgressView progressView;

        /**
         * Both are wall-clock milliseconds with endTime = startTime + total, for example 1,000,000
         * + 5000 = 1,005,000; after that isProgressActive turns false.
         */
        private long startTime;
        private long endTime;

        /**
         * Reads the total duration from RemoteConfigManager and narrows it to int, then resets
         * progress to 0 with that total as the maximum. The clock starts at construction, so any
         * time before the first run already counts.
         */
        public SectorProgressTask(SectorProgressView view) {
            progressView = view;

            int totalTimeInMillis = (int) RemoteConfigManager.getInstance().getPceOutShowTimeMillis();
            view.setProgress(0);
            view.setMaxProgress(totalTimeInMillis);

            startTime = System.currentTimeMillis();
            endTime = startTime + totalTimeInMillis;
        }

        /**
         * Each active tick sets progress to the elapsed milliseconds and reposts itself through
         * postProgressTask; with a 5000 ms total, a tick 2000 ms in shows 2000 of 5000. Once
         * stopped is set or the end time passes, it pins progress at the maximum, so a last active
         * tick at, say, 4990 does not leave a sliver empty. It then makes the overlay clickable
         * and does not repost.
         */
        @Override
        public void run() {
            if (isProgressActive()) {
                long currentTime = System.currentTimeMillis();
                progressView.setProgress((int) (currentTime - startTime));
                postProgressTask(this);
            } else {
                progressView.setProgress(progressView.getMaxProgress());

                clickableOverlay.setClickable(true);
            }
        }

        /**
         * The comparison is inclusive at endTime, so a tick landing exactly on it still counts as
         * active.
         */
        private boolean isProgressActive() {
            return !stopped && System.currentTimeMillis() <= endTime;
        }
    }

    /**
     * No-op, like the other empty presenter callbacks here; a failed fetch leaves the screen
     * unchanged.
     */
    @Override
    public void onGetMonkeyChatRemainderTimesFailed() {

    }

    private boolean addFriendShown;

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


    /**
     * Reacts to a matched user adding the current user as a friend, and does nothing when the
     * user, presenter or matched-user list is null. The reaction depends on the one-on-one flag
     * and on how many users are matched.
     */
    @Override
    public void receiveAddFriendMessage(final MatchedUsers.MatchedUser user) {
        if(user==null||presenter==null||presenter.getMatchedUsers()==null)
            return;
        int userCount = presenter.getMatchedUsers().getUserCount();
        // In one-on-one mode with a single partner, the friend button animates in place: two-P
        // match mode uses the text-chat button, and otherwise the state-one button is used.
        if(ChatStateServiceManager.getInstance().isOnePMode()) {//A.1-对-1
            if(userCount==1){
                if(presenter.isMatchModeTwoP()){
                    // The toast with the user's first name appears 200 ms after the bounce below
                    // starts.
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
                    // Pops the button to 116% and then down to 91% over 400 ms. The end listener
                    // settles it back to 100% in 100 ms, so the whole bounce takes 500 ms.
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(mTextChatFriendLinearLayout, "scaleY",
                            new float[]{1.0f, 1.16f, 0.91f});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(scaleX).with(scaleY);

                    animatorSet.setDuration(400);
                    animatorSet.start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mTextChatFriendLinearLayout == null) {
                                return;
                            }
                            // Relabels the button as follow-back and sets it enabled at full
                            // opacity.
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
                    // Two shakes run the same pixel offsets over 500 ms each, starting 1500 ms and
                    // 4500 ms after this call, so they land 3 seconds apart and run independently
                    // of the bounce.
                    animator.setStartDelay(1500);
                    animator.setDuration(500);
                    animator.start();
                    ObjectAnimator animator4 = ObjectAnimator.ofFloat(mTextChatFriendLinearLayout, "translationX", new float[]{
                            0.0f,
                            -8f,
                            16f,
                            -14f,
                            12f,
                            6f
                    });
                    animator4.setStartDelay(4500);
                    animator4.setDuration(500);
                    animator4.start();
                }else {
                    // Plays the same toast, bounce and shakes on the state-one add-friend button.
                    // Unlike the text-chat branch, its end listener changes only the label and
                    // scale, not the enabled state or alpha.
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
                    ObjectAnimator animator4 = ObjectAnimator.ofFloat(mStateOneAddFriendRelativeLayout, "translationX", new float[]{
                            0.0f,
                            -8f,
                            16f,
                            -14f,
                            12f,
                            6f
                    });
                    animator4.setStartDelay(4500);
                    animator4.setDuration(500);
                    animator4.start();
                }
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
        }else {
            // Outside one-on-one mode, a single partner uses the second video frame without
            // checking the user id and shows a centred toast. A user count other than 1 or 2 is
            // ignored in both modes.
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


    /**
     * True only when the rating layout is bound and VISIBLE; both INVISIBLE and GONE count as not
     * shown.
     */
    @Override
    public boolean isMatchRatingShow(){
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

    /**
     * Does nothing while the chat type view is null.
     */
    public void showMessageView() {
        if(chatTypeView!=null)
            chatTypeView.setVisibility(View.VISIBLE);
    }

    /**
     * Dims the add_friend child of each video frame to 40% opacity and disables it, skipping a
     * frame that has no such child. It returns at once if the third video frame is not bound.
     */
    public void disableAddFriendButtons() {
        if (mVideoView3 == null) {
            return;
        }
        LinearLayout addfriend2=(LinearLayout) mVideoView2.findViewById(R.id.add_friend);
        if(addfriend2!= null) {
            addfriend2.setAlpha(0.4f);
            addfriend2.setEnabled(false);
        }

        LinearLayout addfriend=(LinearLayout) mVideoView3.findViewById(R.id.add_friend);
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

    /**
     * Sets up the looping discover animation on the RVC Lottie view. Any exception during setup is
     * dropped, which leaves the view as it was.
     */
    private void startRvcAnimation() {
        if (mRvcLottieView != null) {
            try {
                if (mRvcLottieView.d())
                    mRvcLottieView.e();

                // Image assets referenced by the JSON are looked up under "lsj/" in the app
                // assets.
                mRvcLottieView.setImageAssetsFolder("lsj/");
                mRvcLottieView.setAnimation("discover_rvc.json");
                // In Lottie, a repeat count of -1 means the animation repeats indefinitely.
                mRvcLottieView.setRepeatCount(-1);
                mRvcLottieView.b();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 匹配成功次数小于6次时，展示增时提示动画
     */
    public void showAddTimeToast() {
        // The toast is shown only when the stored counter is below 6 and the Lottie view is bound.
        // The row height is derived from the screen width: for a 1080 px screen and a 56 dp inset
        // of 168 px, (1080 - 168) / 2 = 456, times 0.9013158 gives about 411. A null layout params
        // object throws inside the try, and the toast is then skipped.
        if (PreferenceStore.getInstance().getInt("RCV_MATCH_SUCCESS_COUNT")<6&&mAddTimeToastLottie != null) {
            try {
                ViewGroup.LayoutParams layoutParams = addTimeAndFriendLayout.getLayoutParams();
                layoutParams.height=(int) (((ScreenUtils.getScreenWidth()-DimensionUtils.dpToPxInt(56))/2)*0.9013158f);
                addTimeAndFriendLayout.setLayoutParams(layoutParams);
                mAddTimeToastLottie.setImageAssetsFolder("lsj/");
                mAddTimeToastLottie.setAnimation("add_time.json");
                // A repeat count of 0 makes the hint play once.
                mAddTimeToastLottie.setRepeatCount(0);
                mAddTimeToastLottie.b();
                mAddTimeToastLottie.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 匹配成功次数小于6次时，展示2P增时提示动画
     */
    public void showTwoPAddTimeToast() {
        // Uses the same threshold as the one-P toast, so counts 0 to 5 show it and 6 or more do
        // not; no row height is resized here.
        if (PreferenceStore.getInstance().getInt("RCV_MATCH_SUCCESS_COUNT")<6&&mTwoPAddTimeToastLottie != null) {
            try {
                mTwoPAddTimeToastLottie.setImageAssetsFolder("lsj/");
                mTwoPAddTimeToastLottie.setAnimation("add_time.json");
                mTwoPAddTimeToastLottie.setRepeatCount(0);
                mTwoPAddTimeToastLottie.b();
                mTwoPAddTimeToastLottie.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checks the 2P add-time container, not the Lottie toast inside it, so it can return true
     * while the toast itself is hidden.
     */
    public boolean isTwoPAddTimeShowing() {
        if (mTwoPAddTimeAllView == null) {
            return false;
        }
        if (mTwoPAddTimeAllView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty, like afterTextChanged below, so these two callbacks do nothing when text is edited.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showEditProfileFinishDialog() {

    }

    /**
     * Deprecated, with an empty body, so calls have no effect.
     */
    @Override
    @Deprecated
    public void showBananaNum(int num) {

    }

}
