/*
 * Drives the on-screen side of a video chat: it builds the match-info bubbles, switches between a
 * full-screen container and a small floating preview when a friend call starts or ends, toggles
 * the text-chat button rows, and shows report tips. Report handling runs from onReported or
 * handleReportResult, through findGroupByTag or showReportContainer, into showReportTips.
 * showReportTips acts only while the chat state service is in state 11 and the presenter has
 * matched users. friendCallEnterUI and friendCallExitUI share containerHideRunning and
 * mContainer's visibility, so an exit during a running hide still brings the container back.
 * Report outcomes are kept in the reportTipsShown and chatFinishedByReport flags.
 */
package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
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
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.dialog.AddTimeGuideDialog;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.DontIngorePeopleDialog;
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
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.info.TwoPMatchInfo;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.CancelAwareAnimatorListener;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ActivityNavigator;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;

/**
 * The activity is itself the callback target for text input, clicks, checkbox changes, the listed
 * dialogs and fragments, badge changes, page restore, the presenter's view contract and the
 * embedded libGDX fragment, so a listener needs no separate object.
 */
public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher,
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
    AndroidFragmentApplication.Callbacks{

  private static final LogHelper logger = null;

  /**
   * Screen size in pixels, used as the full-size layout for the video views and, halved in height,
   * for the report container.
   */
  private int screenWidth;
  private int screenHeight;

  private TwoPChannelEvent chatInfo;

  private View reportActionView;

  private boolean cameraInitialized;

  private DontIngorePeopleDialog dontIgnoreDialog;
  private AddTimeGuideDialog addTimeGuideDialog;

  /**
   * Added to the top margins of the floating preview and its banner so that both sit below the
   * status bar rather than under it.
   */
  private int statusBarHeight;

  /**
   * Set to true once showReportTips has put a tip on screen.
   */
  private boolean reportTipsShown;

  private FrameLayout confettiHost;

  /**
   * Set when the presenter's confirmReport returns 2 or when onReportedFinishChat is called.
   */
  private boolean chatFinishedByReport;

  private VideoChatPresenterImpl presenter;

  /**
   * In friend-call mode this is restyled as a 96x40dp badge and placed in mVideoLayout just below
   * the floating preview.
   */
  private LinearLayout bottomBannerLayout;

  /**
   * Created on first use by setMatchTwoPInfo and then reused; its old bubbles are removed before
   * new ones are added.
   */
  private LinearLayout bottomTabLayout;

  private TextView statusText;

  @BindView(R.id.container)
  RelativeLayout mContainer;

  @BindView(R.id.ll_text_chat_friend)
  LinearLayout mTextChatFriendLinearLayout;

  @BindView(R.id.rl_text_mode_add_friend_or_insgram)
  RelativeLayout mTextChatFriendOrInsgramRelativeLayout;

  @BindView(R.id.ll_text_mode_next)
  LinearLayout mTextChatNextLinearLayout;

  @BindView(R.id.ll_text_mode_pec_out)
  LinearLayout mTextChatPecOutLinearLayout;

  @BindView(R.id.rl_text_pce_out_or_next)
  RelativeLayout mTextChatPecoutOrNext;

  @BindView(R.id.video_view_container)
  RelativeLayout mVideoContainer;

  @BindView(R.id.video_layout)
  RelativeLayout mVideoLayout;

  @BindView(R.id.video1)
  FrameLayout mVideoView1;

  @BindView(R.id.video2)
  FrameLayout mVideoView2;

  @BindView(R.id.video3)
  FrameLayout mVideoView3;

  @BindView(R.id.video4)
  FrameLayout mVideoView4;

  private List<Bitmap> confettiBitmaps;

  private ContainerAnimator animationHelper;

  /**
   * True from the start of a hide in friendCallEnterUI until that hide's end callback runs;
   * friendCallExitUI reads it to decide whether to re-show the container.
   */
  private boolean containerHideRunning;

  private MsgFragment msgFragment;

  private VideoChatHelper chatViewHelper;

  private MomentFragment momentFragment;

  private LongTimedEvent chatService;

  private VideoChatMessageAdapter messageAdapter;

  private long lastActionTime = -1L;

  /**
   * When run, it resets the match rating with the reason "no_action", a null second argument and
   * true.
   */
  public Runnable noActionRunnable = new Runnable() {
    @Override
    public void run() {
      resetMatchRating("no_action",null,true);
    }
  };

  private Runnable resumeCaptureRunnable2 = new Runnable() {
    @Override
    public void run() {
      if (videoCapturer != null) {
        videoCapturer.onResume();
      }
    }
  };

  /**
   * Pausing is skipped when capture never started, so only a running capturer is paused; the
   * resume runnable above checks only for null.
   */
  private Runnable pauseCaptureRunnable2 = new Runnable() {
    @Override
    public void run() {
      if(videoCapturer != null && videoCapturer.isCaptureStarted()) {
        videoCapturer.onPause();
      }
    }
  };

  /**
   * Builds one or two bubble layouts into bottomTabLayout. With no second user, userInfo1 goes
   * into the "one" slot of a single bubble. With a second user, both users go into the "two" slot
   * of two separate bubbles. Any exception is swallowed; one thrown before the tab layout is
   * cleared leaves its old bubbles as they were.
   */
  @Override
  public void setMatchTwoPInfo(TwoPMatchInfo userInfo1, TwoPMatchInfo userInfo2,boolean isGroup) {
    try {
      LayoutInflater inflater = LayoutInflater.from(this);
      // Inflated with a null parent, so no parent layout params apply here; the params are
      // supplied when the bubble is added to bottomTabLayout below.
      LinearLayout myFirstBubbleLayout = (LinearLayout) inflater.inflate(R.layout.item_match_people_info, null);
      RelativeLayout myFirstBubbleOne = (RelativeLayout) myFirstBubbleLayout.findViewById(R.id.ll_all_match_user_info_one);

      CircleImageView userPhoto1 = (CircleImageView) myFirstBubbleLayout.findViewById(R.id.user_photo_one);
      TextView userInfoText1 = (TextView) myFirstBubbleLayout.findViewById(R.id.match_user_info_one);

      RelativeLayout myFirstBubbleTwo = (RelativeLayout) myFirstBubbleLayout.findViewById(R.id.ll_all_match_user_info_two);

      CircleImageView userPhoto2 = (CircleImageView) myFirstBubbleLayout.findViewById(R.id.user_photo_two);
      TextView userInfoText2 = (TextView) myFirstBubbleLayout.findViewById(R.id.match_user_info_two);

      LinearLayout mySecondBubbleLayout = null;

      if (userInfo2 == null) {
        // one p
        if (userInfo1 != null) {
          // set user one
          myFirstBubbleOne.setVisibility(View.VISIBLE);
          myFirstBubbleTwo.setVisibility(View.GONE);

          // Both the memory and disk caches are skipped, so the avatar is loaded from the network
          // on each call; the placeholder is chosen by gender while it loads.
          Glide.with(this).load(userInfo1.getAvatarUrl()).apply(new RequestOptions().fitCenter()
              .placeholder(userInfo1.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
              .dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(userPhoto1);

          String userName = "Meet <font><b>" + userInfo1.getName() + "</b><br></font>";
          int age = userInfo1.getAge();
          // Age is shown only above 17: age 17 gives an empty string and the line reads "She is
          // from COUNTRY", while age 22 gives "She is 22 from COUNTRY", with the number in bold.
          String ageInfo = (age > 17) ?  "<font><b>" + age + " </b></font>" : "";

          String desc = new StringBuilder().append(userName).append("<font><b>").append(userInfo1.isMale() ? "He":"She")
              .append("</b> </font> is ").append(ageInfo).append("from <font><b>").append(userInfo1.getCountry()).append("</b> </font>").toString();

          // Html.fromHtml(String, int) exists only from API 24, where flag 0 is the legacy mode;
          // older devices fall back to the one-argument form.
          if (Build.VERSION.SDK_INT >= 24) {
            userInfoText1.setText(Html.fromHtml(desc, 0));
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

          String userName = "Meet <font><b>" + userInfo1.getName() + "</b><br></font>";
          int age = userInfo1.getAge();
          String ageInfo = (age > 17) ?  "<font><b>" + age + " </b></font>" : "";

          String desc = new StringBuilder().append(userName).append("<font><b>").append(userInfo1.isMale() ? "He":"She")
              .append("</b> </font> is ").append(ageInfo).append("from <font><b>").append(userInfo1.getCountry()).append("</b> </font>").toString();

          if (Build.VERSION.SDK_INT >= 24) {
            userInfoText2.setText(Html.fromHtml(desc, 0));
          } else {
            userInfoText2.setText(Html.fromHtml(desc));
          }

        }

        // A second bubble is inflated from the same layout, and userPhoto2 and userInfoText2 are
        // pointed at its views, so the code below writes only into the second bubble.
        mySecondBubbleLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_match_people_info, null);
        RelativeLayout mySecondBubbleOne = (RelativeLayout) mySecondBubbleLayout.findViewById(R.id.ll_all_match_user_info_one);
        RelativeLayout mySecondBubbleTwo = (RelativeLayout) mySecondBubbleLayout.findViewById(R.id.ll_all_match_user_info_two);
        userPhoto2 = (CircleImageView) mySecondBubbleLayout.findViewById(R.id.user_photo_two);
        userInfoText2 = (TextView) mySecondBubbleLayout.findViewById(R.id.match_user_info_two);
        // set user 2
        mySecondBubbleOne.setVisibility(View.GONE);
        mySecondBubbleTwo.setVisibility(View.VISIBLE);

        Glide.with(this).load(userInfo2.getAvatarUrl()).apply(new RequestOptions().fitCenter()
            .placeholder(userInfo2.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
            .dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(userPhoto2);

        String userName = "Meet <font><b>" + userInfo2.getName() + "</b><br></font>";
        int age = userInfo2.getAge();
        String ageInfo = (age > 17) ? "<font><b>" + age + " </b></font>" : "";

        String desc = new StringBuilder().append(userName).append("<font><b>").append(userInfo2.isMale() ? "He" : "She")
            .append("</b> </font> is ").append(ageInfo).append("from <font><b>").append(userInfo2.getCountry()).append("</b> </font>")
            .toString();

        if (Build.VERSION.SDK_INT >= 24) {
          userInfoText2.setText(Html.fromHtml(desc, 0));
        } else {
          userInfoText2.setText(Html.fromHtml(desc));
        }
      }

      // Reusing the layout and clearing it keeps repeated calls from stacking bubbles.
      if (bottomTabLayout == null) {
        bottomTabLayout = new LinearLayout(this);
        bottomTabLayout.setGravity(Gravity.CENTER);
      } else {
        bottomTabLayout.removeAllViews();
      }

      boolean hasMore = mySecondBubbleLayout != null;
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      // With two bubbles, each gets weight 1 and they split the width equally; a single bubble
      // fills the width through MATCH_PARENT alone.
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

  /**
   * Enters friend-call mode. It hides the main container, turns mVideoView4 into a floating
   * 96x170dp preview, makes mVideoView1 full screen and moves the banner under the preview.
   */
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
    // mVideo1Margin10 holds 8dp. The preview spans from 8dp to 178dp below the status bar, so the
    // banner's 186dp top margin leaves an 8dp gap under it.
    int mVideo1Margin16 = DimensionUtils.dpToPxInt(16);
    int mVideo1Margin10 = DimensionUtils.dpToPxInt(8);
    int mVideo1Width = DimensionUtils.dpToPxInt(96);
    int mVideo1Height = DimensionUtils.dpToPxInt(170);
    RelativeLayout.LayoutParams params =
    new RelativeLayout.LayoutParams(mVideo1Width, mVideo1Height);
    params.leftMargin = mVideo1Margin16;
    params.topMargin = mVideo1Margin10 + statusBarHeight;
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
    params2.topMargin = DimensionUtils.dpToPxInt(186) + statusBarHeight;
    params2.leftMargin = DimensionUtils.dpToPxInt(16);
    bottomBannerLayout.setLayoutParams(params2);
    // A view that already has a parent cannot be added again, so the banner is added only when it
    // is detached; a call that repeats reuses the banner already in place.
    if (bottomBannerLayout.getParent() == null) {
      mVideoLayout.addView(bottomBannerLayout);
    }
  }

  @Override
  public void friendCallExitUI() {
    PageRestoreHelper.getInstance().restorePage((Activity) this);
    updateCallState(false);
    // Page restore and call state run on every exit, but a container that is already visible and
    // not being hidden skips the animation, camera reset, banner removal and return to state one.
    if (mContainer.getVisibility() == View.VISIBLE && !containerHideRunning) {
      return;
    }
    mContainer.setVisibility(View.VISIBLE);
    // The layout swap waits until the show animation ends: mVideoView4 goes back to full screen
    // and mVideoView1 is reset only after the container is back in view.
    animationHelper.showWithScale(mContainer,new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        mVideoView4.setLayoutParams(params);
        resetVideoContainer((ViewGroup) mVideoView1);
      }
    });

    setPecOutVisible(false);

    removeBottomBanner();

    // The camera is switched to the front and its state reset before the screen returns to state
    // one.
    presenter.swapFrontCamera();
    presenter.resetCameraState();
    onBackToStateOneClick();
  }

  /**
   * Each private helper pairs showing a button row with enabling its button through the update
   * call.
   */
  private void showNextButtonState() {
    showTextChatNextButtons();
    updateNextButton(true);
  }

  private void showPecOutButtonState() {
    showTextChatPecOutButtons();
    updatePecOutButton(true);
  }

  /**
   * The check on mTextChatFriendLinearLayout serves as the test for whether the bound views exist,
   * even where another view is the one hidden.
   */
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

  /**
   * Showing a row sets the other row to GONE so it takes no space, and makes the shared parent
   * visible.
   */
  public void showTextChatNextButtons() {
    if (mTextChatPecoutOrNext == null){
      return;
    }
    mTextChatPecOutLinearLayout.setVisibility(View.GONE);
    mTextChatNextLinearLayout.setVisibility(View.VISIBLE);
    mTextChatPecoutOrNext.setVisibility(View.VISIBLE);
  }

  /**
   * Hiding uses INVISIBLE rather than GONE, so the row and its parent keep their space and the
   * layout around them does not shift.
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
    chatFinishedByReport = true;
  }

  /**
   * Reacts to a report made by another participant. In one-person mode with one matched user, the
   * tip goes on the video group tagged with reporterId; otherwise it goes into the shared report
   * container. The add-friend state is entered even when no tagged group is found.
   */
  @Override
  public void onReported(int reporterId, int reportedId) {
    if (! ChatStateServiceManager.getInstance().getState().isInState(11)){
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
   * Result codes 0 and 2 show no tip; 2 also marks the chat as finished by report. Any other code
   * shows the tip with the current user as initiator. In one-person mode with one user, the tip
   * goes on the group tagged with reportedId.
   */
  private void handleReportResult(int reportedId,MatchedUsers users) {
    int result = presenter.confirmReport(reportedId, users);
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
   * Writes the report tip into group, inflating the report layer the first time; later calls find
   * report_tips_view already there and reuse it. It hides the report buttons, picks the text and
   * background from who reported whom, and then enters the add-friend state.
   */
  private void showReportTips(ViewGroup group, int initiatorId, int reportedId) {
    if (!ChatStateServiceManager.getInstance().getState().isInState(11)){
      return;
    }

    MatchedUsers users = presenter.getMatchedUsers();
    if (users == null) {
      return;
    }

    int userCount = users.getUserCount();
    TextView tipsView = (TextView) group.findViewById(R.id.report_tips_view);
    ImageView unmuteView = (ImageView) group.findViewById(R.id.iv_unmute);
    RelativeLayout rootLayout = (RelativeLayout) group.findViewById(R.id.ll_root_view);
    if (tipsView == null) {
      // Inflated with group as parent but not attached, so it gets layout params suited to group
      // and can then be inserted at a chosen index.
      View reportLayer = getLayoutInflater().inflate(R.layout.lt_chat_report_layer, group, false);
      reportLayer.setClickable(true);
      rootLayout = (RelativeLayout) reportLayer.findViewById(R.id.ll_root_view);
      // keep the report layer below the confetti host when it is a child of this group
      int index = ViewUtils.indexOfChild(group, confettiHost);
      if (index >= 0) {
        group.addView(reportLayer, index);
      } else {
        group.addView(reportLayer);
      }
      tipsView = (TextView) reportLayer.findViewById(R.id.report_tips_view);
      // The search runs through group after the layer is attached, so it can reach the unmute icon
      // inside the new layer.
      unmuteView = (ImageView) group.findViewById(R.id.iv_unmute);
    }

    int currentUserId = CurrentUserManager.getInstance().getUserId();
    reportTipsShown = true;
    setReportButtonVisible(false);
    hideReportButtons();
    if (ChatStateServiceManager.getInstance().isOnePMode()) {
      // In one-person mode, a report against the current user shows the first matched user's name
      // on a transparent background. A report against someone else names that user, tints the
      // background and shows the unmute icon.
      if (reportedId == currentUserId) {
        tipsView.setText(ResourceUtil.getString(R.string.match_report_des2, getFirstMatchedUserName(users)));
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
      } else {
        tipsView.setText(ResourceUtil.getString(R.string.match_report_des1, getMatchedUserName(users, reportedId)));
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.match_report_bg_color));
        unmuteView.setVisibility(View.VISIBLE);
      }
      // With two matched users, the report button is also disabled, not only hidden.
      if (userCount == 2) {
        disableReportButton();
      }
    } else {
      // The group checks run in order and the first match wins. If none matches, for example when
      // both ids belong to other users, the tip keeps its earlier text. In this branch the report
      // button is disabled in every case.
      if (reportedId == currentUserId) {
        tipsView.setText(R.string.match_report_des2);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
      } else if (reportedId == presenter.getPartnerUserId()) {
        tipsView.setText(R.string.match_reportee_des_squad);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
      } else if (initiatorId == currentUserId) {
        tipsView.setText(ResourceUtil.getString(R.string.match_report_des1, getMatchedUserName(users, reportedId)));
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.match_report_bg_color));
        unmuteView.setVisibility(View.VISIBLE);
      } else if (initiatorId == presenter.getPartnerUserId()) {
        tipsView.setText(getString(R.string.match_reporter_des_squad, getMatchedUserName(users, reportedId)));
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.match_report_bg_color));
        unmuteView.setVisibility(View.VISIBLE);
      }
      disableReportButton();
    }
    enterAddFriendState();
  }

  /**
   * Falls back to "him/her" when no matched user has this id.
   */
  private String getMatchedUserName(MatchedUsers matchedUsers, int userId) {
    MatchedUsers.MatchedUser matchedUser = matchedUsers.findUser(userId);
    return matchedUser != null ? matchedUser.getFirstName() : "him/her";
  }

  /**
   * Falls back to "him/her" for a null holder, a null or empty list, or a null first entry.
   */
  private String getFirstMatchedUserName(MatchedUsers matchedUsers) {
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

  /**
   * The container is inflated once and kept in mVideoContainer; later calls find it by id. It is
   * sized to the full screen width and half its height, so a 1080x1920 screen gives 1080x960.
   */
  private void showReportContainer(int initiatorId, int reportedId) {
    if (!ChatStateServiceManager.getInstance().getState().isInState(11)){
      return;
    }
    ViewGroup reportContainerLayout =
        (ViewGroup) mVideoContainer.findViewById(R.id.report_container);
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
   * Beyond hiding it, this disables and deactivates the cached report view, so it ignores clicks
   * until it is enabled again.
   */
  private void disableReportButton() {
    setReportButtonVisible(false);
    View reportButton = reportActionView;
    if (reportButton != null) {
      reportButton.setEnabled(false);
      reportButton.setActivated(false);
    }
  }

  /**
   * After removal, the next showReportContainer inflates a fresh container with fresh layout
   * params.
   */
  private void removeReportContainer() {
    ViewGroup reportContainerLayout =
        (ViewGroup) mVideoContainer.findViewById(R.id.report_container);
    if (reportContainerLayout != null) {
      mVideoContainer.removeView(reportContainerLayout);
    }
  }
}
