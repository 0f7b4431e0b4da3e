/*
 * Drives a video chat screen: it sends and shows text messages through the presenter, routes
 * launch-notice and push links to tabs or other screens by the link's authority and path, keeps
 * the message badge current, and places remote video views into fixed containers by match mode and
 * matched-user count. Lifecycle callbacks forward to the call presenter, the capturer, the
 * pause-stats helper and the image card tracker, and onDestroy tears these down. The presenter
 * must be set before initMessageList or addSubscriberView runs, because both read it without a
 * null check. UI updates from other threads are re-posted to the main thread before they touch
 * views.
 */
package chat.yee.android.mvp.video.view;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import chat.yee.android.FeatureFlags;
import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.GuideTask;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.db.LogData;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.resource.LaunchNoticeResponse;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.dialog.BackToStateOneDialog;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.LaunchNoticeDialog;
import chat.yee.android.dialog.MatchReceiveErrorDialog;
import chat.yee.android.dialog.MatchRequestErrorDialog;
import chat.yee.android.dialog.TimeOutDialog;
import chat.yee.android.fragment.MatchControlFragment;
import chat.yee.android.fragment.UnlockPlanBFragment;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.video.call.VideoCallPresenter;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.widget.SectorProgressView;
import chat.yee.android.mvp.widget.UploadVideoSuccessToast;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.service.state.chat.PauseStatsHelper;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ImageCardTracker;
import chat.yee.android.util.NotificationHelper;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.SwipeVerifyCounter;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.TokenHandler;
import chat.yee.android.util.tracking.FacebookTracker;
import chat.yee.android.util.cache.LogCache;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import java.util.List;

/**
 * Serves as the view for the video chat presenter and as the listener for several dialogs,
 * fragments and the badge helper. Most callbacks either route to the presenter, switch tabs, or
 * update video containers and badges.
 */
public class VideoChatActivity extends BaseInviteCallActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, BackToStateOneDialog.BackToStateOneDialogListener, LaunchNoticeDialog.LaunchNoticeDialogListener, MatchReceiveErrorDialog.MatchReceiveErrorDialogListener, MatchRequestErrorDialog.MatchRequestErrorDialogListener, TimeOutDialog.TimeOutDialogListener, UnlockPlanBFragment.UnlockPlanBFragmentListener, BadgeNumberHelper.ChangeListener, PageRestoreHelper.ExtraIntentProvider, VideoChatContract.PresenterView, AndroidFragmentApplication.Callbacks {

    private final static LogHelper logger = LogHelper.getLogger(VideoChatActivity.class);

    /**
     * Read in onStart: a non-null, non-empty list opens the edit-profile guide claim dialog each
     * time the activity starts.
     */
    private List<GuideTask> matchedProfiles;
    private VideoChatPresenterImpl presenter;
    private boolean addTimeShown;
    private GeneralConfigs generalConfigs;

    private VideoCallPresenter callPresenter;
    private int screenWidth;
    private int screenHeight;
    private boolean isMatchRunning;
    private CountDownTimer countDownTimer;
    /**
     * Paused and resumed with the activity. releaseVideoEngine clears its frame queue, destroys it
     * and sets it to null, so later lifecycle calls skip it.
     */
    private CameraVideoCapturer captureView;
    private CountDownTimer chatCountDownTimer2;
    private long millisInFuture;
    private TimeOutDialog timeOutDialog;
    private CommitDialog commitDialog;

    /**
     * Read by SectorProgressTask.isProgressActive; once true, the next run of the task fills the
     * progress view and stops re-posting.
     */
    private boolean progressCancelled;
    private ImageView avatarImage;

    /**
     * Starts true. While it is false, link handling animates the views in before it switches tabs;
     * onBackToStateOneClick sets it back to true.
     */
    private boolean inStateOne = true;

    private boolean isActivityPaused;

    private PauseStatsHelper pauseStatsHelper;
    /**
     * Set to false in onStart and to true in onStop, so it is true only while the activity is
     * stopped.
     */
    private boolean guideClaimPending;

    @BindView(R.id.radio_group_video_chat_activity) RadioGroup mRadioGroup;
    @BindView(R.id.video1) FrameLayout mVideoView1;
    @BindView(R.id.video2) FrameLayout mVideoView2;
    @BindView(R.id.video3) FrameLayout mVideoView3;
    @BindView(R.id.video4) FrameLayout mVideoView4;
    private MatchControlFragment matchControlFragment;
    @BindView(R.id.tv_message_yellow_dot) TextView mMessageYellowDot;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.editText) EditText editText;
    @BindView(R.id.empty_view) RelativeLayout emptyView;

    /**
     * Defaults to the home tab; onDestroy passes it to recordTabStay to record time spent on the
     * tab that was last selected.
     */
    private int selectedTabId = R.id.rbt_home_video_chat_activity;
    private MsgFragment msgFragment;
    private VideoChatMessageAdapter messageAdapter;
    private TextView statusText;
    /**
     * Three slots, refilled from mVideoView1 to mVideoView3 on each resetAllVideoContainers call;
     * mVideoView4 is never placed in it.
     */
    private ViewGroup[] videoContainers = new ViewGroup[3];

    /**
     * Calls handleAction with the "no_action" key, no data and true whenever it is run or posted.
     */
    public Runnable noActionRunnable = new Runnable() {
        @Override
        public void run() {
            VideoChatActivity.this.handleAction("no_action", null, true);
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            logger.debug(editText.getText().toString());
            if (presenter != null) {
                presenter.sendMessage(editText.getText().toString());
                editText.setText("");
            }
        }
        return true;
    }

    /**
     * Needs a non-null presenter. The adapter is built from the presenter's chat message list and
     * the user's own id, which lets it tell the user's own messages from the other side's.
     */
    private void initMessageList() {
        messageAdapter = new VideoChatMessageAdapter(presenter.getChatMessages(), presenter.getSelfUserId());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(messageAdapter);
    }

    /**
     * 刷新聊天页面
     */
    @Override
    public void notifyDataSetChanged() {
        // Off the main thread the call re-posts itself through runOnUiThread and returns, so the
        // adapter and views change only on the UI thread.
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
            return;
        }
        // The empty view is hidden even when the list turns out empty. The list then scrolls to
        // the last index, so with 5 items it scrolls to position 4.
        emptyView.setVisibility(View.GONE);
        messageAdapter.refresh();
        int size = messageAdapter.getItemCount();
        if (size > 0) {
            recyclerView.scrollToPosition(size - 1);
        }
    }

    public Action buildViewAction() {
        return Actions.newView("VideoChat", "http://[ENTER-YOUR-URL-HERE]");
    }

    @Override
    public void onStart() {
        super.onStart();

        // bluetooth permission
        requestBluetoothPermission();

        // Paired with the end call in onStop; each call builds a new view action with the same
        // name.
        FirebaseUserActions.getInstance().start(buildViewAction());

        // cancel all notifications
        NotificationHelper.clearNotifications();

        // Reads the current total again, because badge counts may have changed while the activity
        // was stopped.
        showMessageBadge(BadgeNumberHelper.getInstance().getTotalCount());

        if (callPresenter != null){
            callPresenter.onStart();
        }

        // Task guide dialog
        guideClaimPending = false;
        // The guide claim dialog opens only when the matched profiles are present and non-empty;
        // null or empty skips it.
        if (matchedProfiles != null) {
            if (matchedProfiles.size() > 0) {
                showEditProfileGuideClaimDialog(null, matchedProfiles);
            }
        }
    }

    private void requestBluetoothPermission() {
        // The runtime check runs only on API 23 and above; on lower levels permissions are granted
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH}, 103);
            }
        }
    }

    @Override
    public void onStop() {
        // The Firebase view action is ended before super.onStop, mirroring the start in onStart.
        FirebaseUserActions.getInstance().end(buildViewAction());
        super.onStop();

        // Task guide dialog
        guideClaimPending = true;

        // The chat state service is resumed, told the user skipped, then paused again, so leaving
        // the screen counts as a self-skip and leaves the service paused.
        ChatStateServiceManager.getInstance().resume();
        ChatStateServiceManager.getInstance().skipByMyself();
        ChatStateServiceManager.getInstance().pause();
        if (callPresenter != null){
            callPresenter.onStop();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A typing notice is sent on each non-empty change; clearing the field to empty sends
        // nothing.
        if (!TextUtils.isEmpty(s)) {
            if (presenter != null) {
                presenter.sendTypingMessage();
            }
        }
    }

    /**
     * Hides the unlock fragment, shows the dashboard and refreshes the user through the presenter
     * without a null check. A stored flag separates the first show from later ones: the first time
     * it logs dash_2p_1st_show and sets the flag, and each later time it logs dash_2p_show.
     */
    @Override
    public void planBUnLockSuccess() {
        hideUnlockPlanB();
        showDashboard(true);

        presenter.refreshUser();

        boolean sentBefore = PreferenceStore.getInstance().getBoolean("DASH_2P_1ST_SHOW_AUTO_UNLOCK");
        if (sentBefore) {
            FacebookTracker.getInstance().logEventWithParam("dash_2p_show", "type", "auto unlock");
        } else {
            FacebookTracker.getInstance().logEventWithParam("dash_2p_1st_show", "type", "auto unlock");
            PreferenceStore.getInstance().putBoolean("DASH_2P_1ST_SHOW_AUTO_UNLOCK", true);
        }
    }

    @Override
    public void statsPause(String s) {
        if (pauseStatsHelper != null) {
            pauseStatsHelper.statsPause(s);
        }
    }

    @Override
    public void statsResume() {
        if (pauseStatsHelper != null) {
            pauseStatsHelper.statsResume();
        }
    }

    @Override
    public void resetStats() {
        if (pauseStatsHelper != null) {
            pauseStatsHelper.resetStats();
        }
    }

    /**
     * A null helper reports false, so callers see the stats as running.
     */
    @Override
    public boolean isStatsPaused() {
        // Reports false when pauseStatsHelper is null, as the other stats wrappers skip when it is
        // null.
        return pauseStatsHelper != null && pauseStatsHelper.isStatsPaused();
    }

    @Override
    public void onLaunchNoticeClicked(LaunchNoticeResponse launchNoticeResponse, boolean fromLaunch) {
        // handle launch notice click
        handleLaunchNoticeLink(launchNoticeResponse.getLink(), true);
        statsLaunchNoticeClick(launchNoticeResponse.getNoticeVersion());
    }

    /**
     * Routes a link by its URI authority, then by its path. For example, authority message_list
     * with path /chat and user_id 42 selects the messages tab and then opens a chat with user 42,
     * from cache or after a fetch. Links whose authority matches no branch open in a web view when
     * they start with http or https. Otherwise only find_friends is acted on.
     */
    public void handleLaunchNoticeLink(String mLink, boolean fromLaunch) {
        logger.debug("onLaunchNoticeClicked()  mLink = " + mLink);
        // An empty link, a null presenter, a missing current user or an unparsable Uri all return
        // without doing anything.
        if (!TextUtils.isEmpty(mLink)) {
            if (presenter != null) {
                CurrentUser me = presenter.getUser();
                if (me == null) {
                    return;
                }
                Uri uri = Uri.parse(mLink);
                if (uri == null) {
                    return;
                }
                String authority = uri.getAuthority();
                String path = uri.getPath();

                // The messages tab is selected first, then the path picks a sub-screen:
                // /search_user opens friend search and /chat opens a conversation.
                if ("message_list".equals(authority)) {
                    if (!inStateOne) {
                        animateViewsIn(true, R.id.rbt_msg_video_chat_activity);
                    }
                    checkTab(R.id.rbt_msg_video_chat_activity);
                    if ("/search_user".equals(path)) {
                        ActivityNavigator.openSearchFriends(VideoChatActivity.this);
                    } else if ("/chat".equals(path)) {
                        String userId = uri.getQueryParameter("user_id");
                        uri.getQueryParameter("conversation_id");
                        if (!TextUtils.isEmpty(userId)) {
                            // Kept final so the fetch callback below can pass the same uid on to
                            // openChatForUser.
                            final int uid = Integer.parseInt(userId);
                            IUser openUser = ConversationUserService.getInstance().getCachedUser(uid);
                            // A cached user opens the chat at once. Otherwise the user is fetched
                            // with these property sets; a null result or a finishing activity
                            // drops the open, and errors are ignored.
                            if (openUser == null) {
                                // get targetUser
                                ConversationUserService.getInstance()
                                        .fetchUser(uid, User.createRequestProperties(
                                                "user,userProfile,userRelation,blockStatus,friend",
                                                "userStory",
                                                "userCommon",
                                                "blockStatus"),
                                                true, new ICallback<IUser>() {
                                                    @Override
                                                    public void onResult(IUser user) {
                                                        onUserFetched(user);
                                                    }

                                                    public void onUserFetched(IUser targetUser) {
                                                        if (targetUser == null || isFinishing()) {
                                                            return;
                                                        } else {
                                                            openChatForUser(uid, targetUser);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable t) {
                                                    }
                                                });
                            } else {
                                openChatForUser(uid, openUser);
                            }
                        }
                    }
                } else if ("me".equals(authority)) {
                    if (!inStateOne) {
                        animateViewsIn(true, R.id.rbt_me_video_chat_activity);
                    }
                    if (mRadioGroup != null) {
                        checkTab(R.id.rbt_me_video_chat_activity);
                    }

                    if ("/edit_profile".equals(path)) {
                        ActivityNavigator.openEditProfile(this, "");
                    } else if ("/follower_list".equals(path)) {
                        ActivityNavigator.openFollowers(this, null);
                    } else if ("/verification".equals(path)) {
                        ActivityNavigator.openUserVerify(this, "notification");
                    }
                } else if ("discovery".equals(authority)) {
                    // /1p and /1p/match_control both enter state two with false; the match-control
                    // path also hides the match control fragment. /2p enters state two with true.
                    if ("/1p".equals(path)) {
                        showStateTwo(false);
                    } else if ("/1p/match_control".equals(path)) {
                        showStateTwo(false);
                        hideMatchControlFragment();
                    } else if ("/2p".equals(path)) {
                        showStateTwo(true);
                    }
                } else if ("merch_store".equals(authority)) {
                    // Merch store
                    if (generalConfigs != null && me != null) {
                        ActivityNavigator.openWebViewFromActivity(this,
                                generalConfigs.getMerchStoreUrl() + "?token=" + me.getToken(), true);
                        FacebookTracker.getInstance().logEventWithParam("MERCH_STORE_ENTER", "source", fromLaunch ? "launch_notice" : "push");

                        AnalyticsReporter.logEvent("MERCH_STORE_ENTER", "source", fromLaunch ? "launch_notice" : "push");

                        if (me != null && me.isNewUserCreateAtToday()) {
                            AnalyticsTracker.getInstance().trackEventWithValues("MERCH_STORE_ENTER", "source", fromLaunch ? "launch_notice" : "push", "sign_up", "d1");
                        } else {
                            AnalyticsTracker.getInstance().trackEventWithValues("MERCH_STORE_ENTER", "source", fromLaunch ? "launch_notice" : "push");
                        }
                    }
                } else if ("banana_recap_popup".equals(authority)) {
                    // Returns to the home tab (animating in if not in state one) before opening
                    // the help page.
                    if (!inStateOne) {
                        animateViewsIn(true, R.id.rbt_home_video_chat_activity);
                    }
                    openHelpPage();
                } else if ("famous".equals(authority)) {
                    // famous
                    ActivityNavigator.openMonkeyFamous(this, "launch_notice");
                } else if ("swipe".equals(authority)) {
                    // Switching to the card tab happens only when the radio group is bound.
                    if (mRadioGroup != null) {
                        checkTab(R.id.rbt_card_video_chat_activity);
                    }
                } else if ("verification".equals(authority)) {
                    // verification
                    ActivityNavigator.openUserVerify(this, "notification");
                } else if ("growth".equals(authority)) {
                    ActivityNavigator.openSuperLikes(this);
                    SwipeStats.trackGrowthPage("in_app_bar");
                } else {
                    // The web check runs before find_friends, and only after every named authority
                    // above has been tried, so a web link is opened here only when its host
                    // matches none of them.
                    if (mLink.startsWith("http://") || mLink.startsWith("https://")) {
                        ActivityNavigator.openWebViewFromActivity(this, mLink, false);
                    } else if ("find_friends".equals(authority)) {
                        ActivityNavigator.openFriendRequests(this, 3);
                    }
                }
            }
        }
    }

    /**
     * Fetches or creates the conversation for the uid. On error it still opens the chat with a
     * null conversation, so the user's screen opens with only the user set.
     */
    public void openChatForUser(final int uid, final IUser openUser) {
        // navigate to chat screen
        ConversationManager.getInstance().fetchNewConversation(uid, new ICallback<Conversation>() {
            @Override
            public void onResult(Conversation conversation) {
                onConversationFetched(conversation);
            }

            public void onConversationFetched(Conversation conversation) {
                showConversation(conversation, openUser);
            }

            @Override
            public void onError(Throwable t) {
                showConversation(null, openUser);
            }
        });
    }


    /**
     * Wraps the conversation and user together for the message fragment; nothing happens when the
     * fragment is not present.
     */
    public void showConversation(Conversation conversation, IUser openUser) {
        RichConversation richConversation = new RichConversation();
        richConversation.setConversation(conversation);
        richConversation.setUser(openUser);
        if (msgFragment != null) {
            msgFragment.openConversation(richConversation);
        }
    }

    /**
     * Statistics related
     */

    public void statsLaunchNoticeClick(String versionStr) {
        if (!TextUtils.isEmpty(versionStr)) {
            FacebookTracker.getInstance().logFacebookEventWithParam("LAUNCH_NOTICE_CLICK", "launch_notice_id", versionStr);
            AnalyticsTracker.getInstance().trackEventWithValues("LAUNCH_NOTICE_CLICK", "launch_notice_id", versionStr);
            AnalyticsReporter.logEvent("LAUNCH_NOTICE_CLICK", "launch_notice_id", versionStr);
        }
    }

    // BadgeNumberHelper
    @Override
    public void onBadgeNumberChanged(final int total) {
        showMessageBadge(total);
    }

    /**
     * Re-posts itself to the UI thread when called elsewhere, and returns if the badge view is not
     * bound. A positive total shows the formatted count; zero or a negative total hides the badge.
     */
    private void showMessageBadge(final int total) {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessageBadge(total);
                }
            });
            return;
        }
        if (mMessageYellowDot == null) {
            return;
        }
        if (total > 0) {
            mMessageYellowDot.setText(TextUtil.formatNotificationCount(this, total));
            mMessageYellowDot.setVisibility(View.VISIBLE);
        } else {
            mMessageYellowDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiveFollowOrLikeEvent() {
        showMessageBadge(BadgeNumberHelper.getInstance().getTotalCount());
        if (msgFragment != null) {
            msgFragment.reloadData();
        }
    }

    @Override
    public void onBackToStateOneClick() {
        inStateOne = true;
        ImageCardTracker.getInstance().setEnabled(inStateOne);
        dismissBackToStateOneDialog();
        if (addTimeShown) {
            return;
        }
        animateViewsIn(true, R.id.rbt_home_video_chat_activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        statsPause("Activity pause");

        if (captureView != null) {
            captureView.onPause();
        }
        ImageCardTracker.getInstance().deactivate();
    }

    @Override
    protected void onResume() {
        // If super.onResume throws, the activity finishes and the rest of the resume work is
        // skipped.
        try {
            super.onResume();
        } catch (Exception e) {
            finish();
            return;
        }

        // Clears the paused flag, resumes stats and the capturer, then calls releaseResources and
        // reactivates the image card tracker on every resume.
        isActivityPaused = false;
        statsResume();
        if (captureView != null) {
            captureView.onResume();
        }

        releaseResources();
        ImageCardTracker.getInstance().activate(this);
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are cancelled before super.onDestroy, so queued work does not
        // run against a destroyed activity.
        if (mainHandler instanceof TokenHandler) {
            ((TokenHandler) mainHandler).cancelMessages();
        }

        super.onDestroy();
        // Teardown after super.onDestroy: records the stay on the last tab, releases the capturer,
        // cancels every timer, resets stats, destroys the call presenter and resets the card
        // tracker and swipe counter.
        recordTabStay(selectedTabId, false);
        releaseVideoEngine();
        cancelChatCountDownTimer();
        resetStats();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (callPresenter != null) {
            callPresenter.onDestroy();
        }
        markNeedsRefresh();
        cancelStateOneBananaTimer();
        cancelStateTwoBananaTimer();
        cancelStateTwoLgbtqTimer();
        cancelStateTimer();
        ImageCardTracker.getInstance().resetTriggered();
        // Reset
        SwipeVerifyCounter.resetCount();
    }

    private void releaseVideoEngine() {
        // Pausing and clearing the frame queue happen while holding the capturer's lock, so they
        // run as one step with respect to any other code that synchronizes on that lock.
        if (captureView != null && captureView.getFrameQueue() != null) {
            synchronized (captureView.getLock()) {
                captureView.onPause();
                captureView.getFrameQueue().clear();
            }
        }

        if (captureView != null) {
            // Destroyed and set to null so later lifecycle calls and a second release skip it.
            captureView.destroy();
            captureView = null;
        }
    }

    /**
     * For video sdk
     */

    /**
     * @param subscriberUid video stream uid
     */
    @Override
    public void removeSubscriberView(int subscriberUid) {
        if (subscriberUid > 0) {
            // Reset finding video container
            ViewGroup container = findGroupByTag(subscriberUid);
            if (container != null) {
                resetVideoContainer(container);
            }
        } else {
            resetAllVideoContainers();
        }
    }

    private void resetAllVideoContainers() {
        // The array is filled again on each call from the bound views. The loop stops at the first
        // null, so containers after an unbound one are not reset.
        videoContainers[0] = mVideoView1;
        videoContainers[1] = mVideoView2;
        videoContainers[2] = mVideoView3;
        for (ViewGroup container : videoContainers) {
            if (container == null) {
                break;
            }
            resetVideoContainer(container);
        }
    }

    private void resetVideoContainer(ViewGroup container) {
        setContainerHidden(container, true);
    }

    /**
     * Hiding removes every child, sets the tag to "0" so the container no longer carries a
     * subscriber uid, and resets it to full screen size. Showing removes only an old video canvas
     * child, keeps other children, and makes the container visible.
     */
    private void setContainerHidden(ViewGroup container, boolean isHidden) {
        if (isHidden) {
            container.removeAllViews();
            container.setTag("0");
            container.setVisibility(View.GONE);
            container.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        } else {
            View logicalSurface = container.findViewById(R.id.video_canvas);
            if (logicalSurface != null) {
                container.removeView(logicalSurface);
            }
            container.setVisibility(View.VISIBLE);
        }

        // Verbose mode adds a log entry naming the container index (0 if unknown) and whether it
        // was hidden.
        if (FeatureFlags.verboseEnabled) {
            String msg = "Reset Video Container" + getVideoViewIndex(container) + " Hide: " + isHidden;
            String detail = msg + "  " + TimeUtils.formatTimestamp(System.currentTimeMillis());
            LogCache.getInstance().log(new LogData(System.currentTimeMillis(), msg, detail, Log.INFO));
        }
    }

    /**
     * Maps the four bound containers to 1 through 4 and any other view to 0; used only in log
     * messages.
     */
    private int getVideoViewIndex(View container) {
        if (container == mVideoView1) {
            return 1;
        }
        if (container == mVideoView2) {
            return 2;
        }
        if (container == mVideoView3) {
            return 3;
        }
        if (container == mVideoView4) {
            return 4;
        }
        return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Immediately stop the current matching
        if (presenter != null) {
            presenter.matchCancelOneP();
        }

        if ("toggleButton_event_mode".equals((String) buttonView.getTag())) {
            PreferenceStore.getInstance().putBoolean("event_mode", isChecked);

            // If the user enter the event mode under text mode
            if (isChecked && textModeIsChecked()) {

                UploadVideoSuccessToast.showMessage(ResourceUtil.getString(R.string.event_mode_tips));

                if (matchControlFragment != null) {
                    matchControlFragment.resetTextMode();
                }
            }
        }
    }

    private void logAddVideoSurface(String info) {
        if (FeatureFlags.verboseEnabled) {
            String msg = "Add Video Surface To Container" + info;
            LogCache.getInstance().log(new LogData(System.currentTimeMillis(), msg, msg, Log.INFO));
        }
    }

    /**
     * Places a remote stream by mode and matched-user count. With no match data, an incoming call
     * or the pair friend goes to mVideoView1; other uids are only logged in verbose mode. In 1P
     * mode one user goes to mVideoView1; with two users the stream goes to mVideoView2 when
     * isEveryUserIdAtLeast(userId) holds, otherwise to mVideoView3. Outside 1P mode the pair
     * friend takes mVideoView1 and the others follow the same 2/3 rule. Any other count attaches
     * nothing.
     */
    @Override
    public void addSubscriberView(View view, int userId) {
        // Try get the matchedUsers
        MatchedUsers matchedUsers = presenter.getMatchedUsers();

        if (matchedUsers == null) {
            if (isComeVideoCall()) {
                attachVideoView(userId, mVideoView1, view);
            } else if (userId == presenter.getPairFriendId()) {
                attachVideoView(userId, mVideoView1, view);
            } else {
                if (FeatureFlags.verboseEnabled) {
                    String msg = "UNHandled video stream view, uid=" + userId;
                    LogCache.getInstance().log(new LogData(System.currentTimeMillis(), msg, msg, Log.INFO));
                }
            }
        } else {
            if (ChatStateServiceManager.getInstance().isOnePMode()) {
                if (matchedUsers.getUserCount() == 1) {
                    attachVideoView(userId, mVideoView1, view);
                } else if (matchedUsers.getUserCount() == 2) {
                    if (matchedUsers.isEveryUserIdAtLeast(userId)) {
                        attachVideoView(userId, mVideoView2, view);
                    } else {
                        attachVideoView(userId, mVideoView3, view);
                    }
                }
            } else {
                if (userId == presenter.getPairFriendId()) {
                    attachVideoView(userId, mVideoView1, view);
                } else if (matchedUsers.getUserCount() == 1) {
                    attachVideoView(userId, mVideoView2, view);
                } else if (matchedUsers.getUserCount() == 2) {
                    if (matchedUsers.isEveryUserIdAtLeast(userId)) {
                        attachVideoView(userId, mVideoView2, view);
                    } else {
                        attachVideoView(userId, mVideoView3, view);
                    }
                }
            }
        }
    }

    /**
     * Shows the container first, which removes any previous canvas, then gives the new view the
     * video_canvas id so the next show finds and removes it. The view is inserted at index 0,
     * beneath existing children, and the container is tagged with the uid so removeSubscriberView
     * can find it later.
     */
    private void attachVideoView(int uid, ViewGroup container, View view) {
        setContainerHidden(container, false);
        view.setId(R.id.video_canvas);
        container.addView(view, 0);
        // add tag
        container.setTag(String.valueOf(uid));

        int index = getVideoViewIndex(container);

        logAddVideoSurface(String.valueOf(index));

        logVideoContainerSize(container, uid, index);
    }

    /**
     * Fills a sector progress view over a remote-configured duration by posting itself again until
     * the time is up or progressCancelled is set. With a 3000 ms duration, a run at 1200 ms sets
     * progress 1200; the first run after 3000 ms sets full progress and makes the overlay
     * clickable.
     */
    private class SectorProgressTask implements Runnable {

        private SectorProgressView progressView;
        private long startTime;
        private long endTime;

        public SectorProgressTask(SectorProgressView progressView) {
            this.progressView = progressView;
            // The remote duration is a long cast to int; it sets both the maximum progress and the
            // end time, so both share one scale in milliseconds.
            int pceOutShowTimeMillis = (int) RemoteConfigManager.getInstance().getPceOutShowTimeMillis();
            progressView.setProgress(0);
            progressView.setMaxProgress(pceOutShowTimeMillis);
            startTime = System.currentTimeMillis();
            endTime = startTime + pceOutShowTimeMillis;
        }

        @Override
        public void run() {
            if (isProgressActive()) {
                long now = System.currentTimeMillis();
                progressView.setProgress((int) (now - startTime));
                // Re-posts this same task, so elapsed time is measured from one fixed start time
                // rather than summed per tick.
                VideoChatActivity.this.postProgressTask(this);
            } else {
                progressView.setProgress(progressView.getMaxProgress());
                clickableOverlay.setClickable(true);
            }
        }

        private boolean isProgressActive() {
            // The task stays active up to and including endTime and stops once progressCancelled
            // is set or the time has passed endTime.
            if (!progressCancelled && System.currentTimeMillis() <= endTime) {
                return true;
            }
            return false;
        }
    }
}
