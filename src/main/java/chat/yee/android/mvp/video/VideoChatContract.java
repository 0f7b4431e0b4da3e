/*
 * Declares the MVP contract for the video chat screen. VideoChatPresenter is what the view calls
 * to start and stop matching, control sound and camera, run timers, report, rate and buy products.
 * PresenterView is what the presenter calls back to update the UI, and it also extends
 * IPauseStats. MatchRequest is a small mutable holder for the id and two-person flag of the
 * current match request. VideoCallPresenter adds nothing beyond BasePresenter.
 */
package chat.yee.android.mvp.video;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import chat.yee.android.event.KnockConvoEvent;
import chat.yee.android.event.UploadShotVideoFailedEvent;
import chat.yee.android.event.UploadStoryResultEvent;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.resource.LaunchNoticeResponse;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.GuideTask;
import chat.yee.android.data.HomePage;
import chat.yee.android.data.response.AppUpdateConfigResponse;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.story.StoryWrapper;
import chat.yee.android.mvp.info.TwoPMatchInfo;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.service.state.chat.IPauseStats;

import java.util.ArrayList;
import java.util.List;

public interface VideoChatContract {

  /**
   * Holds a request id and a two-person flag that are set together by setRequest and cleared
   * together by reset; a new instance starts in the reset state.
   */
  class MatchRequest {
    private String mRequestId;
    private boolean mIsTwoP;

    public MatchRequest() {
      reset();
    }

    public String getRequestId() {
      return mRequestId;
    }

    public boolean isTwoP() {
      return mIsTwoP;
    }

    /**
     * No validation: a null or empty id is stored as is and makes hasRequestId report false.
     */
    public void setRequest(String requestId, boolean isTwoP) {
      mRequestId = requestId;
      mIsTwoP = isTwoP;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no id; for example, after reset this returns
     * false.
     */
    public boolean hasRequestId() {
      return !TextUtils.isEmpty(mRequestId);
    }

    /**
     * Returns the holder to its initial state, id null and not two-person.
     */
    public void reset() {
      mRequestId = null;
      mIsTwoP = false;
    }

    /**
     * Prints both fields, with a null id shown as 'null' inside the quotes.
     */
    @Override public String toString() {
      return "MatchRequest{" +
          "mRequestId='" + mRequestId + '\'' +
          ", mIsTwoP=" + mIsTwoP +
          '}';
    }
  }

  interface VideoChatPresenter extends BasePresenter {
    void startMatch();

    void stopMatch();

    void updateMatchType(int type);

    void openSound();

    void next();

    void swapCamera();

    void swapFrontCamera();

    void friend();

    void addTime();

    void checkResumeMatching();

    void fetchMonkeyChatRemainCount();

    void invalidateMonkeyChatCount();

    int getMonkeyChatRemainCount();

    void stopTimer();

    void postProfile();

    void accept();

    /**
     * Exposes the presenter's Handler so callers can post work to it.
     */
    Handler getHandler();

    /**
     * Takes an array of scores together with a follow status.
     */
    void rvcEvaluation(int[] score, int followStatus);

    void sendMessage(String message);

    void playWinSound();

    void playScoreSound();

    void playClockSound();

    void sendFollowingMessage(int userId);

    void getRVCGenderOptionProducts(int gender);

    void resetOnePStartMatchRequestTime();

    void getEventModeConfigs();

    /**
     * Returns an int result for the report type and matched users it is given.
     */
    int confirmReport(int type, MatchedUsers userInfo);

    void matchCancelOneP();

    boolean shouldShowEventMode();

    void refreshLaunchNotice();

    void requestChatReport(int reportType, String freeForm);

    /**
     * Takes the rating user, the matched users and a word string; resetMatchRatingEvents exists to
     * clear what these calls accumulate.
     */
    void matchRatingEvent(MatchedUsers.MatchedUser fromUser, MatchedUsers userInfo, String easyWord);

    void resetMatchRatingEvents();
  }

  /**
   * The view side of the contract; the presenter reads UI state through the boolean getters and
   * pushes results through the on... and show... callbacks.
   */
  interface PresenterView extends BaseView, IPauseStats {
    void onGetMonkeyChatRemainderTimesFailed();

    void onMonkeyChatCountUpdated(int monkeyChatCount, int maxMonkeyChatCount);

    void getCategoriesSuccess(List<StoryWrapper> data);

    void notifyDataSetChanged();

    boolean eventModeIsChecked();

    boolean textModeIsChecked();

    void goneTypingText();

    void onHideTreeYellowDot(boolean showYellowDot);

    void showTimeOutDialog();

    void startMatchHistory();

    void setMatchTwoPInfo(TwoPMatchInfo accountInfo1, TwoPMatchInfo accountInfo2,
        boolean showLeftSideView);

    void showTooManySkipDialog(long timeMillis);

    void showSkipToast(String msg);

    void showTooManySkipMatchTips(long timeMillis);

    /**
     * Pairs with getMillisInFuture, so the view stores the countdown length for the presenter to
     * read back.
     */
    void setMillisInFuture(long millisInFuture);

    long getMillisInFuture();

    void schedulePceoutProgress();

    void showMatchPrompt(String friendAvatarCover, String friendNickname, int age,
        String friendCountry, int friendGender, String promptTip, boolean updateCall);

    /**
     * Receives one raw camera frame with its width, height, image format and whether it came from
     * the front camera, and returns a boolean result.
     */
    boolean handleFrame(byte[] data, int cameraWidth, int cameraHeight, int imageFormat,
        boolean frontFacing);

    boolean canStartMatch();

    void showStateOneDailyBananaLinearLayout(int mStage1BananaCount);

    void showDailyBanana();

    void onHideMeYellowDot();

    void showLaunchNoticeDialog(LaunchNoticeResponse launchNotice);

    void onShowMeYellowDot();

    void showEditProfileGuideClaimDialog(GuideTask guideTask, List<GuideTask> totalGuideTasks);

    void showEditProfileFinishDialog();

    boolean isMatchRatingShow();

    boolean getAddTimeEnable();

    /**
     * Delivers the purchasable products loaded for the gender that getRVCGenderOptionProducts was
     * asked for.
     */
    void onGetRVCGenderOptionProductsSuccess(int gender, ArrayList<BillingProduct> products);

    void updateAPP(AppUpdateConfigResponse data);

    boolean activityIsFinishing();

    boolean getAddFriendEnable();

    void receiveAddFriendMessage(MatchedUsers.MatchedUser addFriendMessageSenderInfo);

    void updateFriendStatus(int battlingUserId, boolean friend, String tip);

    void showMatchRequestErrorDialog();

    void showMatchReceiveErrorDialog();

    void onReportFinished(int type, boolean platformAction);

    void receiveUploadShotVideoSuccessEvent(UploadStoryResultEvent event);

    void receiveUploadShotVideoFailedEvent(UploadShotVideoFailedEvent event);

    void enableAddTime(boolean addTimeEnable);

    void requestAddTime();

    void onUserUpdated(CurrentUser currentUser);

    void onReceiveSubscribedEvent(boolean subscribed);

    void onUpdateCardNumber(int cardNumber);

    void cancelChatCountDownTimer();

    void setEmptyTips(String tips);

    void playFireEffect();

    /**
     * Subscriber views are added and removed by peer stream id, so the id passed to remove must
     * match the one used when adding.
     */
    void removeSubscriberView(int mPeerStreamId);

    void addSubscriberView(View convertView, int mPeerStreamId);

    void onReceiveKnockConvoEvent(KnockConvoEvent event);

    void onReceiveFollowOrLikeEvent();

    void friendCallEnterUI();

    void setStatusText(String statusText);

    void chatTimeCountDown(long millisecondsUntilFinished);

    void addTimePerformLongClick();

    boolean getHasSavedInstanceState();

    boolean isComeVideoCall();

    boolean isShowingLaunchNotice();

    void onGetHomePageData(HomePage data);

    TextView getOpenSoundView();

    void goneSoundView();

    void billingServicePaySuccess();

    void friendCallExitUI();

    void onReceiveVideoCallConnectSuccessEvent();

    void setComeVideoCall(boolean mIsComeVideoCall);

    void hideEventModeSwitch();

    boolean eventModeViewIsShow();

    void onReported(int type, int battlingUserId);

    void onReportedFinishChat();

    void setPhotoIcon(String avatarUrl, boolean disableShadow, boolean verified,
        boolean isOnlineStatus, int gender, boolean isBlindDate);

    void setEventName(String eventName);

    void setEventBio(String eventBio);

    void setEventIcon(String eventIcon);

    void showEventModeView(boolean showEventModeView, boolean isNeedAnima);

    void showConnectedErrorTips();

    void hideConnectedErrorTips();

    void showPhotoDelActivity();

    /**
     * Pairs with getScreenShotTimestamp so the view holds the timestamp the presenter sets.
     */
    void setScreenShotTimestamp(long screenShotTimestamp);

    long getScreenShotTimestamp();

    void showBananaNum(int count);
  }

  interface VideoCallPresenter extends BasePresenter {
  }
}
