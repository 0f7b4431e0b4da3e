/*
 * Looks up the views of a video chat screen in an inflated layout, stores them in fields of the
 * given VideoChatActivity, and wires five views to its click handlers. The constructor does all
 * the binding in one pass: each required id is resolved against the source view, cast to the type
 * the field expects and assigned. Clickable views are kept in fields of this object as well as on
 * the activity, so that unbind can detach their listeners later. Calls must go in order: the
 * constructor binds once, unbind clears once, and the activity must not use the bound fields after
 * unbind.
 */
package chat.yee.android.mvp.video.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Butter Knife's Unbinder, so whoever holds the returned object can release every view
 * reference and click listener this binding set up with a single unbind call.
 */
public class VideoChatActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields this binding fills. A non-null value means the binding is live;
     * unbind sets it to null, and a second unbind then fails fast instead of clearing again.
     */
    private VideoChatActivity target;

    /**
     * Kept only so unbind can remove the click listener it installed; the activity has a field for
     * some of these views but not for ll_2p or ll_textchat, so these references are the only
     * handles this class has to them.
     */
    private View monkeyFamousStateTwoView;
    private View dailyBananaStateOneView;
    private View matchControlView;
    private View twoPModeClickView;
    private View textChatKnockView;

    /**
     * Runs on the UI thread with a source view whose hierarchy contains every id listed below.
     * Each lookup throws as soon as an id is missing or its view has the wrong type, and the
     * quoted description is the text used in that error. Lookups run top to bottom, so a failure
     * partway leaves the activity's earlier fields assigned and the later ones untouched.
     */
    @UiThread
    public VideoChatActivity_ViewBinding(VideoChatActivity target, View source) {
        this.target = target;

        // The four video frames are bound in the order 2, 3, 1, 4. Only which field receives which
        // id matters, not the order of the calls.
        target.mVideoView2 = Utils.findRequiredViewAsType(source, R.id.video2, "field 'mVideoView2'", FrameLayout.class);
        target.mVideoView3 = Utils.findRequiredViewAsType(source, R.id.video3, "field 'mVideoView3'", FrameLayout.class);
        target.mVideoView1 = Utils.findRequiredViewAsType(source, R.id.video1, "field 'mVideoView1'", FrameLayout.class);
        target.mVideoView4 = Utils.findRequiredViewAsType(source, R.id.video4, "field 'mVideoView4'", FrameLayout.class);
        target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_view_container, "field 'mVideoContainer'", RelativeLayout.class);
        target.mTwoPTopCoverImageView = Utils.findRequiredViewAsType(source, R.id.iv_twop_top_cover_video_chat_activity, "field 'mTwoPTopCoverImageView'", ImageView.class);
        target.pecOut = Utils.findRequiredViewAsType(source, R.id.pec_out, "field 'pecOut'", LinearLayout.class);
        target.mGlobalMatchNextView = Utils.findRequiredViewAsType(source, R.id.ll_global_match_next, "field 'mGlobalMatchNextView'", LinearLayout.class);
        target.mGlobalRemindView = Utils.findRequiredViewAsType(source, R.id.ll_global_match_view, "field 'mGlobalRemindView'", RelativeLayout.class);
        target.nextEventMode = Utils.findRequiredViewAsType(source, R.id.next_event_mode, "field 'nextEventMode'", LinearLayout.class);
        target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", FrameLayout.class);
        target.mAddTimeView = Utils.findRequiredViewAsType(source, R.id.ll_time_view, "field 'mAddTimeView'", LinearLayout.class);
        target.mStateOneAddFriendTextView = Utils.findRequiredViewAsType(source, R.id.friend, "field 'mStateOneAddFriendTextView'", TextView.class);
        target.mStateOneAddFriendRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_state_one_add_friend, "field 'mStateOneAddFriendRelativeLayout'", LinearLayout.class);
        target.mStateOneAddFriendImageView = Utils.findRequiredViewAsType(source, R.id.iv_state_one_add_friend, "field 'mStateOneAddFriendImageView'", ImageView.class);
        target.addTimeAndFriendLayout = Utils.findRequiredViewAsType(source, R.id.addtime_friend_layout, "field 'addTimeAndFriendLayout'", LinearLayout.class);
        // Bound as a plain View with no type check, so any view kind in the layout under
        // hideSoftBoard is accepted; the same holds for mRecentMatchView and mVsGroup below.
        target.hideSoftView = Utils.findRequiredView(source, R.id.hideSoftBoard, "field 'hideSoftView'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
        target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", RelativeLayout.class);
        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
        target.mTreeStoryBackground = Utils.findRequiredViewAsType(source, R.id.tv_tree_story_bg_video_chat_activity, "field 'mTreeStoryBackground'", TextView.class);
        target.mStateOneVideoBackground = Utils.findRequiredViewAsType(source, R.id.tv_state_one_bg_video_chat_activity, "field 'mStateOneVideoBackground'", TextView.class);
        target.mStateOneBackground = Utils.findRequiredViewAsType(source, R.id.ll_state_one_bg_video_chat_activity, "field 'mStateOneBackground'", LinearLayout.class);
        // This id backs both a field and a click handler. It is therefore found once as an untyped
        // View and then cast, so the view stored on the activity and the one receiving the
        // listener are the same object. The description names both uses, so a lookup failure
        // points at either.
        View view = Utils.findRequiredView(source, R.id.ltv_state_two_monkey_famous_view, "field 'mStateTwoMonkeyFamousLottie' and method 'onMonkeyFamousStateTwoClicked'");
        target.mStateTwoMonkeyFamousLottie = Utils.castView(view, R.id.ltv_state_two_monkey_famous_view, "field 'mStateTwoMonkeyFamousLottie'", LottieAnimationView.class);
        // The binding keeps its own reference because unbind nulls the activity's field before
        // removing listeners and could not reach the view through it.
        monkeyFamousStateTwoView = view;
        // Butter Knife's debouncing listener re-enables clicks by posting to the view. Any further
        // click on any debounced view that arrives before that posted step runs is dropped, so a
        // quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The handler receives the clicked view, so onMonkeyFamousStateTwoClicked must
                // accept a View parameter.
                target.onMonkeyFamousStateTwoClicked(view);
            }
        });
        target.p1OrP2 = Utils.findRequiredViewAsType(source, R.id.p1_p2, "field 'p1OrP2'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
        target.mBackToStateOne = Utils.findRequiredViewAsType(source, R.id.btn_back_to_state_one_video_chat_activity, "field 'mBackToStateOne'", ImageButton.class);
        target.mConnectErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_error_tips_connect_video_chat_activity, "field 'mConnectErrorTips'", TextView.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", LinearLayout.class);
        target.accept = Utils.findRequiredViewAsType(source, R.id.accept, "field 'accept'", LinearLayout.class);
        target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
        target.nextAcceptLayout = Utils.findRequiredViewAsType(source, R.id.next_accept_layout, "field 'nextAcceptLayout'", RelativeLayout.class);
        target.mTwoPModeView = Utils.findRequiredViewAsType(source, R.id.ll_twop_mode_video_chat_activity, "field 'mTwoPModeView'", LinearLayout.class);
        target.skipView = Utils.findRequiredViewAsType(source, R.id.status_skip, "field 'skipView'", TextView.class);
        target.mRecentMatchView = Utils.findRequiredView(source, R.id.recent_match_view, "field 'mRecentMatchView'");
        target.mLogImageView = Utils.findRequiredViewAsType(source, R.id.iv_log_video_chat_activity, "field 'mLogImageView'", ImageView.class);
        target.mContainer_ = Utils.findRequiredViewAsType(source, R.id.container_, "field 'mContainer_'", RelativeLayout.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
        target.mTabLine = Utils.findRequiredViewAsType(source, R.id.tv_line_video_chat_activity, "field 'mTabLine'", TextView.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_video_chat_activity, "field 'mRadioGroup'", RadioGroup.class);
        target.mMessageYellowDot = Utils.findRequiredViewAsType(source, R.id.tv_message_yellow_dot, "field 'mMessageYellowDot'", TextView.class);
        target.mTreeYellowDot = Utils.findRequiredViewAsType(source, R.id.tv_tree_yellow_dot, "field 'mTreeYellowDot'", TextView.class);
        target.mMeYellowDot = Utils.findRequiredViewAsType(source, R.id.tv_me_yellow_dot, "field 'mMeYellowDot'", TextView.class);
        target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootContainer'", RelativeLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", RelativeLayout.class);
        target.momentTab = Utils.findRequiredViewAsType(source, R.id.rbt_moment_video_chat_activity, "field 'momentTab'", RadioButton.class);
        target.mBottomTabRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_tab, "field 'mBottomTabRelativeLayout'", RelativeLayout.class);
        // Although the name says TextView, the lookup casts tv_tap_to_start to LinearLayout, so
        // the layout must declare a LinearLayout there and the field must be typed to accept one.
        target.mTapToStartChatTextView = Utils.findRequiredViewAsType(source, R.id.tv_tap_to_start, "field 'mTapToStartChatTextView'", LinearLayout.class);
        // Same field-plus-click pattern as the lottie view above. The reused local variable now
        // points at the daily banana card, whose reference is saved before the listener is
        // attached.
        view = Utils.findRequiredView(source, R.id.ll_discover_state_one_daily_banana, "field 'mStateOneDailyBananaCardView' and method 'onStateOneDailyBananaClicked'");
        target.mStateOneDailyBananaCardView = Utils.castView(view, R.id.ll_discover_state_one_daily_banana, "field 'mStateOneDailyBananaCardView'", CardView.class);
        dailyBananaStateOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // onStateOneDailyBananaClicked takes no argument, so the clicked view is not
                // forwarded, unlike the handlers for the lottie, 2P and knock views.
                target.onStateOneDailyBananaClicked();
            }
        });
        target.mStateOneDailyBananaCount = Utils.findRequiredViewAsType(source, R.id.tv_add_banana_count_state_one, "field 'mStateOneDailyBananaCount'", TextView.class);
        // This field's name is spelled mStateTwoDailyBananCardView. The assignment in unbind uses
        // the same spelling, so both lines must be renamed together with the activity field.
        target.mStateTwoDailyBananCardView = Utils.findRequiredViewAsType(source, R.id.ll_discover_state_two_daily_banana, "field 'mStateTwoDailyBananCardView'", CardView.class);
        target.mStateTwoDailyBananaCount = Utils.findRequiredViewAsType(source, R.id.tv_add_banana_count_state_two, "field 'mStateTwoDailyBananaCount'", TextView.class);
        target.mStateTwoDailyBananaTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title_daily_banana, "field 'mStateTwoDailyBananaTitleView'", TextView.class);
        target.mStateTwoLGBTQCardView = Utils.findRequiredViewAsType(source, R.id.ll_discover_state_two_lgbtq, "field 'mStateTwoLGBTQCardView'", CardView.class);
        target.mMatchRatingRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_match_rating, "field 'mMatchRatingRelativeLayout'", RelativeLayout.class);
        target.mMatchRatingControlView = Utils.findRequiredViewAsType(source, R.id.ll_match_rating_control, "field 'mMatchRatingControlView'", LinearLayout.class);
        target.mMatchRatingUserName = Utils.findRequiredViewAsType(source, R.id.tv_match_rating_user_name, "field 'mMatchRatingUserName'", TextView.class);
        // Both match rating avatars must be CircleImageView instances in the layout; a plain
        // ImageView at either id makes the typed lookup throw.
        target.mMatchRatingUserAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_match_rating, "field 'mMatchRatingUserAvatar'", CircleImageView.class);
        target.mMatchRatingTwoPUserAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_match_rating_twoP, "field 'mMatchRatingTwoPUserAvatar'", CircleImageView.class);
        target.mMatchRatingPass = Utils.findRequiredViewAsType(source, R.id.tv_pass_match_rating, "field 'mMatchRatingPass'", ImageView.class);
        target.mMatchRatingYes = Utils.findRequiredViewAsType(source, R.id.tv_yes_match_rating, "field 'mMatchRatingYes'", ImageView.class);
        target.textChatButtonLayout = Utils.findRequiredViewAsType(source, R.id.text_chat_button_layout, "field 'textChatButtonLayout'", RelativeLayout.class);
        target.mTextChatSoundRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_text_chat_sound, "field 'mTextChatSoundRelativeLayout'", RelativeLayout.class);
        target.mTextChatSoundLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_text_chat_sound, "field 'mTextChatSoundLinearLayout'", LinearLayout.class);
        target.mTextChatSoundImageView = Utils.findRequiredViewAsType(source, R.id.iv_text_chat_sound, "field 'mTextChatSoundImageView'", ImageView.class);
        target.mOpenSoundView = Utils.findRequiredViewAsType(source, R.id.sound, "field 'mOpenSoundView'", TextView.class);
        target.mTextChatFriendOrInsgramRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_text_mode_add_friend_or_insgram, "field 'mTextChatFriendOrInsgramRelativeLayout'", RelativeLayout.class);
        target.mTextChatFriendLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_text_chat_friend, "field 'mTextChatFriendLinearLayout'", LinearLayout.class);
        target.mTextChatFriendImageView = Utils.findRequiredViewAsType(source, R.id.iv_text_chat_friend, "field 'mTextChatFriendImageView'", ImageView.class);
        target.textChatFriend = Utils.findRequiredViewAsType(source, R.id.text_chat_friend, "field 'textChatFriend'", TextView.class);
        target.mTextChatPecoutOrNext = Utils.findRequiredViewAsType(source, R.id.rl_text_pce_out_or_next, "field 'mTextChatPecoutOrNext'", RelativeLayout.class);
        target.mTextChatNextLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_text_mode_next, "field 'mTextChatNextLinearLayout'", LinearLayout.class);
        target.mTextChatNextImageView = Utils.findRequiredViewAsType(source, R.id.iv_text_chat_next, "field 'mTextChatNextImageView'", ImageView.class);
        target.textChatNext = Utils.findRequiredViewAsType(source, R.id.text_chat_next, "field 'textChatNext'", TextView.class);
        target.mTextChatPecOutLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_text_mode_pec_out, "field 'mTextChatPecOutLinearLayout'", LinearLayout.class);
        target.mTextChatPecoutImageView = Utils.findRequiredViewAsType(source, R.id.iv_text_mode_pec_out, "field 'mTextChatPecoutImageView'", ImageView.class);
        target.textChatPecOut = Utils.findRequiredViewAsType(source, R.id.text_chat_pce_out, "field 'textChatPecOut'", TextView.class);
        target.mFailTypeLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_fail_type, "field 'mFailTypeLinearLayout'", LinearLayout.class);
        target.mFailTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_fail_type, "field 'mFailTypeTextView'", TextView.class);
        target.mVsGroup = Utils.findRequiredView(source, R.id.vs_group, "field 'mVsGroup'");
        // ll_show_match_control_result is bound as a FrameLayout field and also sends clicks to
        // onMatchControlClicked, which takes no argument.
        view = Utils.findRequiredView(source, R.id.ll_show_match_control_result, "field 'mGenderSelectorResultAllView' and method 'onMatchControlClicked'");
        target.mGenderSelectorResultAllView = Utils.castView(view, R.id.ll_show_match_control_result, "field 'mGenderSelectorResultAllView'", FrameLayout.class);
        matchControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMatchControlClicked();
            }
        });
        target.mNewMatchControlTitleView = Utils.findRequiredViewAsType(source, R.id.ll_new_match_control_title, "field 'mNewMatchControlTitleView'", LinearLayout.class);
        target.mGenderSelectorResultView = Utils.findRequiredViewAsType(source, R.id.tv_match_control_gender, "field 'mGenderSelectorResultView'", TextView.class);
        target.mNewMatchControlYellowDotView = Utils.findRequiredViewAsType(source, R.id.tv_new_match_control_yellow_dot, "field 'mNewMatchControlYellowDotView'", TextView.class);
        target.mMatchControlFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_match_control, "field 'mMatchControlFrameLayout'", FrameLayout.class);
        target.mLGBQMatchBg = Utils.findRequiredViewAsType(source, R.id.tv_match_lgbtq_bg, "field 'mLGBQMatchBg'", TextView.class);
        target.mCardYellowDotView = Utils.findRequiredViewAsType(source, R.id.tv_card_yellow_dot, "field 'mCardYellowDotView'", TextView.class);
        target.mSwipeAndKnockAllView = Utils.findRequiredViewAsType(source, R.id.ll_swipe_and_knock, "field 'mSwipeAndKnockAllView'", LinearLayout.class);
        target.mRvcCountView = Utils.findRequiredViewAsType(source, R.id.tv_rvc_count, "field 'mRvcCountView'", TextView.class);
        target.mDiscoverTitleView = Utils.findRequiredViewAsType(source, R.id.ll_discover_title, "field 'mDiscoverTitleView'", LinearLayout.class);
        target.mKnockCoverView = Utils.findRequiredViewAsType(source, R.id.iv_knock_conver_avatar, "field 'mKnockCoverView'", ImageView.class);
        target.mMsgRadioButton = Utils.findRequiredViewAsType(source, R.id.rbt_msg_video_chat_activity, "field 'mMsgRadioButton'", RadioButton.class);
        target.mCardRadioButton = Utils.findRequiredViewAsType(source, R.id.rbt_card_video_chat_activity, "field 'mCardRadioButton'", RadioButton.class);
        target.mHomeRadioButton = Utils.findRequiredViewAsType(source, R.id.rbt_home_video_chat_activity, "field 'mHomeRadioButton'", RadioButton.class);
        target.mMeRadioButton = Utils.findRequiredViewAsType(source, R.id.rbt_me_video_chat_activity, "field 'mMeRadioButton'", RadioButton.class);
        target.mOnePTimeView = Utils.findRequiredViewAsType(source, R.id.add_time_text, "field 'mOnePTimeView'", TextView.class);
        // Two fields differ only in letter case: mRvcLottieView receives the LottieAnimationView
        // at lav_rvc, and mRVCLottieView receives the RelativeLayout at rl_rvc_lottie. Swapping
        // them makes the typed cast fail.
        target.mRvcLottieView = Utils.findRequiredViewAsType(source, R.id.lav_rvc, "field 'mRvcLottieView'", LottieAnimationView.class);
        target.mRVCLottieView = Utils.findRequiredViewAsType(source, R.id.rl_rvc_lottie, "field 'mRVCLottieView'", RelativeLayout.class);
        target.mAddTimeToastLottie = Utils.findRequiredViewAsType(source, R.id.lav_add_time_toast, "field 'mAddTimeToastLottie'", LottieAnimationView.class);
        target.mTwoPAddTimeAllView = Utils.findRequiredViewAsType(source, R.id.add_time_twop, "field 'mTwoPAddTimeAllView'", FrameLayout.class);
        target.mTwoPAddTimeView = Utils.findRequiredViewAsType(source, R.id.ll_time_twop_view, "field 'mTwoPAddTimeView'", LinearLayout.class);
        target.mTwoPAddTimeToastLottie = Utils.findRequiredViewAsType(source, R.id.lav_add_time_twop_toast, "field 'mTwoPAddTimeToastLottie'", LottieAnimationView.class);
        target.mTwoPTimeView = Utils.findRequiredViewAsType(source, R.id.add_time_twop_text, "field 'mTwoPTimeView'", TextView.class);
        target.mDashboardView = Utils.findRequiredViewAsType(source, R.id.fl_dashboard_fragment_layout, "field 'mDashboardView'", FrameLayout.class);
        // ll_2p has no field on the activity, only a click handler, so the lookup is untyped and
        // its description mentions only the method.
        view = Utils.findRequiredView(source, R.id.ll_2p, "method 'on2pClicked'");
        twoPModeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // on2pClicked receives the clicked view, just as onMonkeyFamousStateTwoClicked
                // does.
                target.on2pClicked(view);
            }
        });
        // ll_textchat is handled like ll_2p: it has no activity field, and its clicks go to
        // onKnockClicked with the view passed along.
        view = Utils.findRequiredView(source, R.id.ll_textchat, "method 'onKnockClicked'");
        textChatKnockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKnockClicked(view);
            }
        });
    }

    /**
     * Releases what the constructor set up and may run only once; a second call throws. Subclasses
     * that override it must call this implementation, as the CallSuper annotation requires, or the
     * listeners below stay attached.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local and cleared before the work starts, so the binding counts
        // as unbound even while the activity's fields are still being nulled.
        VideoChatActivity target = this.target;
        // The only guard against a repeated unbind, or an unbind after a failed binding: if target
        // is already null, nothing below runs.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor assigned is set back to null. After this the activity must
        // not read any of them without binding again, or it will get null references.
        target.mVideoView2 = null;
        target.mVideoView3 = null;
        target.mVideoView1 = null;
        target.mVideoView4 = null;
        target.mVideoContainer = null;
        target.mTwoPTopCoverImageView = null;
        target.pecOut = null;
        target.mGlobalMatchNextView = null;
        target.mGlobalRemindView = null;
        target.nextEventMode = null;
        target.addTime = null;
        target.mAddTimeView = null;
        target.mStateOneAddFriendTextView = null;
        target.mStateOneAddFriendRelativeLayout = null;
        target.mStateOneAddFriendImageView = null;
        target.addTimeAndFriendLayout = null;
        target.hideSoftView = null;
        target.recyclerView = null;
        target.editText = null;
        target.messageLayout = null;
        target.mVideoLayout = null;
        target.mTreeStoryBackground = null;
        target.mStateOneVideoBackground = null;
        target.mStateOneBackground = null;
        target.mStateTwoMonkeyFamousLottie = null;
        target.p1OrP2 = null;
        target.back = null;
        target.mBackToStateOne = null;
        target.mConnectErrorTips = null;
        target.next = null;
        target.accept = null;
        target.skip = null;
        target.nextAcceptLayout = null;
        target.mTwoPModeView = null;
        target.skipView = null;
        target.mRecentMatchView = null;
        target.mLogImageView = null;
        target.mContainer_ = null;
        target.mContainer = null;
        target.mTabLine = null;
        target.mRadioGroup = null;
        target.mMessageYellowDot = null;
        target.mTreeYellowDot = null;
        target.mMeYellowDot = null;
        target.mRootContainer = null;
        target.emptyView = null;
        target.momentTab = null;
        target.mBottomTabRelativeLayout = null;
        target.mTapToStartChatTextView = null;
        target.mStateOneDailyBananaCardView = null;
        target.mStateOneDailyBananaCount = null;
        target.mStateTwoDailyBananCardView = null;
        target.mStateTwoDailyBananaCount = null;
        target.mStateTwoDailyBananaTitleView = null;
        target.mStateTwoLGBTQCardView = null;
        target.mMatchRatingRelativeLayout = null;
        target.mMatchRatingControlView = null;
        target.mMatchRatingUserName = null;
        target.mMatchRatingUserAvatar = null;
        target.mMatchRatingTwoPUserAvatar = null;
        target.mMatchRatingPass = null;
        target.mMatchRatingYes = null;
        target.textChatButtonLayout = null;
        target.mTextChatSoundRelativeLayout = null;
        target.mTextChatSoundLinearLayout = null;
        target.mTextChatSoundImageView = null;
        target.mOpenSoundView = null;
        target.mTextChatFriendOrInsgramRelativeLayout = null;
        target.mTextChatFriendLinearLayout = null;
        target.mTextChatFriendImageView = null;
        target.textChatFriend = null;
        target.mTextChatPecoutOrNext = null;
        target.mTextChatNextLinearLayout = null;
        target.mTextChatNextImageView = null;
        target.textChatNext = null;
        target.mTextChatPecOutLinearLayout = null;
        target.mTextChatPecoutImageView = null;
        target.textChatPecOut = null;
        target.mFailTypeLinearLayout = null;
        target.mFailTypeTextView = null;
        target.mVsGroup = null;
        target.mGenderSelectorResultAllView = null;
        target.mNewMatchControlTitleView = null;
        target.mGenderSelectorResultView = null;
        target.mNewMatchControlYellowDotView = null;
        target.mMatchControlFrameLayout = null;
        target.mLGBQMatchBg = null;
        target.mCardYellowDotView = null;
        target.mSwipeAndKnockAllView = null;
        target.mRvcCountView = null;
        target.mDiscoverTitleView = null;
        target.mKnockCoverView = null;
        target.mMsgRadioButton = null;
        target.mCardRadioButton = null;
        target.mHomeRadioButton = null;
        target.mMeRadioButton = null;
        target.mOnePTimeView = null;
        target.mRvcLottieView = null;
        target.mRVCLottieView = null;
        target.mAddTimeToastLottie = null;
        target.mTwoPAddTimeAllView = null;
        target.mTwoPAddTimeView = null;
        target.mTwoPAddTimeToastLottie = null;
        target.mTwoPTimeView = null;
        target.mDashboardView = null;

        // The click listeners capture the activity passed to the constructor, not the target
        // field, so clearing target alone would leave each view holding the activity through its
        // listener. Detaching the listeners removes those references.
        monkeyFamousStateTwoView.setOnClickListener(null);
        monkeyFamousStateTwoView = null;
        dailyBananaStateOneView.setOnClickListener(null);
        dailyBananaStateOneView = null;
        matchControlView.setOnClickListener(null);
        matchControlView = null;
        twoPModeClickView.setOnClickListener(null);
        twoPModeClickView = null;
        textChatKnockView.setOnClickListener(null);
        // Once all five references are null this object holds nothing, and only the null check
        // above stops a second unbind from failing on these fields.
        textChatKnockView = null;
    }
}
