/*
 * Hosts a stack of in-app notification bars over any subclass layout, plays a looping ringtone
 * while bars are waiting, and turns taps on those bars into navigation. Events arrive over the
 * default EventBus on the main thread. Most handlers check that this activity is resumed and that
 * no chat is connecting or paused. They then fetch the sender's user through
 * ConversationUserService, attach it to the event, pass it to the shared AppBarAdapter, and call
 * updateBars to refresh the list and start or stop the ringtone. The adapter is a static field
 * shared by every instance: it is attached to the resumed activity's list in onResume and detached
 * in onPause. Subclasses supply their layout through setContentView, which fills a ViewStub, and
 * change behavior through hooks such as isBarHandled, canOpenBarNow, runOrDefer, openMessageList
 * and openGroupChat.
 */
package chat.yee.android.base;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.event.FriendAddedEvent;
import chat.yee.android.event.FriendLinkEvent;
import chat.yee.android.event.Level1Event;
import chat.yee.android.event.HeartbeatEvent;
import chat.yee.android.event.ProgressEvent;
import chat.yee.android.event.ReloadEvent2;
import chat.yee.android.event.RewardEvent;
import chat.yee.android.event.SyncEvent;
import chat.yee.android.event.LogoutEvent;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.event.ReloadEvent;
import chat.yee.android.event.Level2Event;
import chat.yee.android.event.StatusEvent;
import chat.yee.android.event.ClearSelectionEvent;
import chat.yee.android.event.SuperDMEvent;
import chat.yee.android.event.DefaultShowEvent;
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.event.TwoPPairCancelEvent;
import chat.yee.android.event.TwoPCountdownEvent;
import chat.yee.android.event.UploadShotVideoFailedEvent;
import chat.yee.android.event.UploadStoryResultEvent;
import chat.yee.android.event.VerificationStatusUpdateEvent;
import chat.yee.android.event.VideoCallCancelEvent;
import chat.yee.android.event.VideoCallEvent;
import chat.yee.android.event.NoopEvent;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.event.VideoCallTimeOutEvent;
import chat.yee.android.event.ResumeEvent;
import chat.yee.android.event.PauseEvent;
import chat.yee.android.event.StartEvent;
import chat.yee.android.event.StopEvent;
import chat.yee.android.event.ExitEvent2;
import chat.yee.android.event.extra.ErrorTextMessage;
import chat.yee.android.event.extra.FailureMessage;
import chat.yee.android.event.extra.SystemNoticeMessage;
import chat.yee.android.event.extra.TipFailedMessage;
import chat.yee.android.event.extra.UserCardMessage;
import chat.yee.android.activity.TextChatActivity;
import chat.yee.android.adapter.AppBarAdapter;
import chat.yee.android.data.FriendRequestEvent;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.UserEntity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.base.CommandMessage;
import chat.yee.android.data.base.PushMessage;
import chat.yee.android.data.response.CancelVideoCallResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.PageRestoreHelper;
import chat.yee.android.manager.AddFriendRequestManager;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.manager.StoryUploadManager;
import chat.yee.android.mvp.friends.friendrequest.FriendRequestListActivity;
import chat.yee.android.mvp.monkeyfamous.FamousChatActivity;
import chat.yee.android.mvp.monkeyfamous.MonkeyFamousActivity;
import chat.yee.android.mvp.verify.UserVerifyActivity;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.animator.BarItemAnimator;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.stats.ChatEventStats;
import chat.yee.android.stats.StorySession;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.PairUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.tracking.FacebookTracker;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements the adapter's listener, so bar taps, timeouts and content changes come back to
 * whichever activity is currently attached.
 */
public abstract class BaseInviteCallActivity extends BaseActivity implements AppBarAdapter.APPBarAdapterListener {

    /**
     * Overlay shown while StoryUploadManager reports an upload. It is looked up in onCreate, so it
     * stays null if the layout lacks it, which the show and hide methods allow for.
     */
    private LinearLayout uploadingAnimationLayout;
    /**
     * Ringtone player; non-null only between playRingtone creating it and stopRingtone releasing
     * it.
     */
    private MediaPlayer mediaPlayer;
    private RecyclerView recyclerView;
    /**
     * Static, so one adapter and its bar queue outlive any single activity and are shared by every
     * page that extends this class.
     */
    private static AppBarAdapter appBarAdapter;

    /**
     * Hook that lets a subclass claim a bar event for itself. Returning true stops enqueueBar and
     * receiveSuperDMEvent from showing it, and attachAdapter calls it with null to decide whether
     * to drop pending bars on resume. Here no event is claimed.
     */
    protected boolean isBarHandled(ShowableEvent barEvent) {
        return false;
    }

    /**
     * Creates the shared adapter lazily on the first onCreate of any subclass; later calls keep
     * the existing one.
     */
    private static void initAppBarAdapter(BaseInviteCallActivity activity) {
        if(appBarAdapter==null){
            appBarAdapter = new AppBarAdapter();
        }
    }

    private View rootView;
    /**
     * Add and remove animation time for bar items, in milliseconds as RecyclerView's item animator
     * takes it.
     */
    private long animDuration = 350;
    /**
     * True between onResume and onPause. Most event handlers drop their event while it is false,
     * so bars are shown only on the foreground page.
     */
    private boolean resumed = false;
    /**
     * Banner for a lost connection; its visibility is the inverse of the hasInternet flag passed
     * to setNoInternetVisible.
     */
    private TextView noInternetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through super because this class overrides setContentView to inflate into a stub.
        // The base layout must be set before any of the getView lookups below.
        super.setContentView(R.layout.activity_base_invite_call);
        recyclerView = getView(R.id.rl_base_call_activity);
        rootView = findViewById(R.id.root_view);

        // A reverse layout on a vertical list places item 0 at the bottom edge and later items
        // above it.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setScrollable(true);
        layoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(layoutManager);
        BarItemAnimator barItemAnimator = new BarItemAnimator();

        barItemAnimator.setRemoveDuration(animDuration);
        barItemAnimator.setAddDuration(animDuration);
        recyclerView.setItemAnimator(barItemAnimator);


        initAppBarAdapter(this);
        setupRootLayoutListener();
        // Pushes the bar list below the status bar so bars are not drawn under it.
        fitsBar(recyclerView);
        uploadingAnimationLayout = getView(R.id.ll_show_uploading_animation);

        // No Internet Behavior
        noInternetView = getView(R.id.tv_no_internet);
        fitsBar(noInternetView);

        // EventBus throws if the same subscriber registers twice, so registration is guarded; the
        // matching unregister happens in onDestroy.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs only when ScreenUtils.isStoredHeightSmaller() is true. It waits for the first layout
     * pass that gives the root a non-zero height, stores that height, and removes the listener so
     * it runs just once.
     */
    private void setupRootLayoutListener() {
        if (rootView != null && ScreenUtils.isStoredHeightSmaller()) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes before measurement report height 0. Those are skipped, and the
                    // listener stays attached until a real height arrives.
                    if (rootView != null && rootView.getHeight() != 0) {
                        ScreenUtils.setStoredHeight(rootView.getHeight());
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Sets the view's top margin to the status bar height; for example, a 72 px status bar places
     * the view 72 px from the top. The cast requires the parent to be a FrameLayout, since any
     * other layout params type throws ClassCastException. A null view, or one without layout
     * params, is left untouched.
     */
    public void fitsBar(View view) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = DimensionUtils.getStatusBarHeight(this);
            view.requestLayout();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-reads connectivity each time the page becomes visible, so the banner shows the
        // current state rather than the last event received.
        updateNetworkStatus();
        // Restores the upload overlay hidden in onStop if the upload is still running.
        if (StoryUploadManager.getInstance().isUploading()) {
            showUploadingAnimation();
        }
    }

    private void updateNetworkStatus() {
        boolean hasInternet = NetWorkStateManager.refreshNetworkState();
        setNoInternetVisible(hasInternet);
    }

    /**
     * The flag is inverted before use: passing false marks the banner to be shown, and passing
     * true hides it.
     */
    private void setNoInternetVisible(boolean hasInternet) {
        ViewUtils.setVisibilityChanged(noInternetView, !hasInternet);
    }

    @Override
    protected void onResume() {
        resumed = true;
        // Hands the shared adapter this page's list and this page as its listener, so bar
        // callbacks now reach this activity.
        attachAdapter(recyclerView, this);
        super.onResume();
    }

    protected void attachAdapter(RecyclerView recyclerView, AppBarAdapter.APPBarAdapterListener listener) {
        // Passing null asks a subclass whether it handles bars itself on this page. If so, bars
        // waiting for display are cleared before the adapter is attached.
        if (isBarHandled(null)) {
            clearPendingBars();
        }
        appBarAdapter.attach(recyclerView, listener);
    }

    @Override
    protected void onPause() {
        // Cleared first, so bar events delivered from here on fail the resumed checks; the adapter
        // is detached after super.onPause.
        resumed = false;
        super.onPause();
        detachAdapter();
    }

    protected void detachAdapter() {
        appBarAdapter.detach();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the overlay while stopped; onStart shows it again if the upload is still in
        // progress.
        if (StoryUploadManager.getInstance().isUploading()) {
            hideUploadingAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ringtone player so a destroyed page cannot keep ringing.
        stopRingtone();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        ViewStub viewStub = getView(R.id.view_stub_base_call_activity);
        viewStub.setLayoutResource(layoutResID);
        viewStub.inflate();
    }

    /**
     * 当前页面的intent
     */
    public Intent getCurrentPageIntent() {
        // Used by prepareRestorePage as the intent of the page to restore.
        return BaseInviteCallActivity.this.getIntent();
    }

    /**
     * Single point that ties the ringtone to the bar list. With a list present, an empty adapter
     * or a connecting/paused chat stops the ringtone; otherwise the list is refreshed and, when
     * asked, the ringtone started. Without a list, stopRingtoneIfIdle stops it, since its
     * null-list test is then true.
     */
    protected void updateBars(boolean isShouldPlaySound) {
        if (recyclerView != null) {
            if (appBarAdapter.getItemCount() <= 0 || isChatConnectingOrPaused()) {
                stopRingtone();
            } else {
                appBarAdapter.refresh();
                if (isShouldPlaySound) {
                    playRingtone();
                }
            }
        } else {
            stopRingtoneIfIdle();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTwoPVideoCallEvent(LongTimedEvent event) {
        if (!resumed || isChatConnectingOrPaused()) {
            return;
        }
        // The field list string selects which parts of the user to load; the same string is used
        // by the other call and pair handlers.
        ConversationUserService.getInstance().fetchUser(event.getSenderId(), "user,userProfile,userRelation,blockStatus,friend", false, new ICallback<IUser>() {
            @Override
            public void onResult(IUser result) {
                onUserLoaded(result);
            }

            @Override
            public void onError(Throwable e) {

            }

            public void onUserLoaded(IUser user) {
                event.setUser(user);
                appBarAdapter.dispatchBar(event);
                updateBars(true);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFriendAddedEvent(FriendAddedEvent event) {
        if (!resumed || isChatConnectingOrPaused()) {
            return;
        }
        ConversationUserService.getInstance().fetchUser(event.getSenderId(), "user,userProfile,userRelation,blockStatus,friend", true, new ICallback<IUser>() {
            @Override
            public void onResult(IUser result) {
                onUserLoaded(result);
            }

            @Override
            public void onError(Throwable e) {

            }

            public void onUserLoaded(IUser user) {
                event.setUser(user);
                appBarAdapter.dispatchBar(event);
                updateBars(false);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVerificationStatusUpdateEvent(VerificationStatusUpdateEvent event) {
        // The bar is skipped while a chat is connecting, paused or connected, and on the two
        // famous-user pages. The current user refresh below runs in every case.
        if (resumed && !isChatConnectingOrPaused() && !isChatConnected() &&
                !(this instanceof MonkeyFamousActivity) && !(this instanceof FamousChatActivity)) {
            appBarAdapter.dispatchBar(event);
            updateBars(false);
        }
        // 更新User
        CurrentUserManager.getInstance().refreshCurrentUser(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSuperLikeAwardEvent(DefaultShowEvent event) {
        if (!resumed || isChatConnectingOrPaused()) {
            return;
        }
        appBarAdapter.dispatchBar(event);
        updateBars(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTwoPVideoCallCancelEvent(VideoCallEvent event) {
        // Removes only the first video-call bar whose sender equals the friend id; further bars
        // from that sender stay.
        if (event == null) {
            return;
        }
        removeBarBySenderId(event.getFriendId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseReceiveUploadVideoFailedEvent(UploadShotVideoFailedEvent event) {
        hideUploadingAnimation();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseReceiveUploadVideoSuccessEvent(UploadStoryResultEvent event) {
        hideUploadingAnimation();
    }

    /**
     * ClearSelectionEvent marks the start of a story upload here; the failure and result events
     * above hide the overlay again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseReceiveStartUploadShotVideoEvent(ClearSelectionEvent event) {
        showUploadingAnimation();
    }

    /**
     * LogoutEvent is treated as loss of connection: false shows the no-internet banner, and
     * ReloadEvent below hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNoInternetEvent(LogoutEvent event) {
        setNoInternetVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveReConnectSuccessEvent(ReloadEvent event) {
        setNoInternetVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveVideoCallAction(UserEntity event) {
        if ("skip".equals(event.getAction())) {
            int index = findVideoCallIndex(event.getChatId());
            if (index >= 0) {
                appBarAdapter.takeItem(index, true);
            }
        }
    }

    /**
     * Linear scan that returns the first video-call bar with this chat id, or -1 when none matches
     * or chatId is null. It relies on every REQUEST_VIDEO_CALL item being a LongTimedEvent, the
     * cast used to read the chat id.
     */
    public int findVideoCallIndex(String chatId) {
        if (chatId != null) {
            AppBarAdapter adapter = appBarAdapter;
            int size = adapter.getItemCount();
            for (int i = 0; i < size; ++i) {
                ShowableEvent invite = (ShowableEvent) adapter.getItem(i);
                if (invite.getMsgType() == PushMessage.REQUEST_VIDEO_CALL
                        && chatId.equals(((LongTimedEvent) invite).getChatId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void removeBarBySenderId(long senderId) {
        int i = findBarIndexBySenderId(senderId);
        if (i >= 0) {
            appBarAdapter.takeItem(i, true);
        }
    }

    /**
     * Like findVideoCallIndex but matches on sender id; returns -1 when no video-call bar from
     * that sender is queued.
     */
    public int findBarIndexBySenderId(long senderId) {
        AppBarAdapter adapter = appBarAdapter;
        int size = adapter.getItemCount();
        for (int i = 0; i < size; ++i) {
            ShowableEvent invite = (ShowableEvent) adapter.getItem(i);
            if (invite.getMsgType() == PushMessage.REQUEST_VIDEO_CALL
                    && (senderId == invite.getSenderId())) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveInviteSentEvent(TwoPCountdownEvent event) {
        // Pair invites whose countdown has run out (remaining time 0 or less) are dropped, as are
        // all invites while the current user has the RVC ban.
        if (event != null && event.getRemainingTime() > 0 && resumed
                && !isChatConnectingOrPaused() && !isRvcBanned()) {
            ConversationUserService.getInstance().fetchUser(
                    event.getSenderId(),
                    "user,userProfile,userRelation,blockStatus,friend", false,
                    new ICallback<IUser>() {

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onResult(IUser result) {
                            onUserLoaded(result);
                        }

                        void onUserLoaded(IUser fetchedUser) {
                            // Checked again because the user fetch is asynchronous, and a chat may
                            // have started or a ban arrived in the meantime.
                            if (isChatConnectingOrPaused() || isRvcBanned()) {
                                return;
                            }

                            event.setUser(fetchedUser);
                            appBarAdapter.dispatchBar(event);
                            updateBars(true);
                            // Logged only when the bar is actually dispatched.
                            FacebookTracker.getInstance().logEventWithParam("notification_pair_show", "status", "online");
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMonkeyChatPairEvent(final SyncEvent event) {
        if (event == null || !resumed || isChatConnectingOrPaused()) {
            return;
        }

        ConversationUserService.getInstance().fetchUser(
                event.getFriendId(),
                "user,userProfile,userRelation,blockStatus,friend", false,
                new ICallback<IUser>() {

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onResult(IUser result) {
                        onUserLoaded(result);
                    }

                    void onUserLoaded(IUser fetchedUser) {
                        if (isChatConnectingOrPaused() || fetchedUser == null) {
                            return;
                        }
                        event.setUser(fetchedUser);
                        appBarAdapter.dispatchBar(event);
                        updateBars(false);
                        // Runs only after the bar was dispatched, so an override sees the adapter
                        // already updated.
                        onMonkeyPairUpdated();
                    }
                });
    }

    /**
     * Called after a monkey chat pair bar was shown; subclasses may override.
     */
    protected void onMonkeyPairUpdated() {
    }

    /**
     * Hook for receiveAppFlyerGroupChatEvent: a subclass returns true after handling the group
     * chat itself, which suppresses the default launch. Here it returns false.
     */
    protected boolean openGroupChat() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMonkeyChatExpireEvent(final HeartbeatEvent event) {
        if (event == null || !resumed || isChatConnectingOrPaused()) {
            return;
        }

        ConversationUserService.getInstance().fetchUser(
                event.getFriendId(),
                "user,userProfile,userRelation,blockStatus,friend", false,
                new ICallback<IUser>() {

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onResult(IUser result) {
                        onUserLoaded(result);
                    }

                    void onUserLoaded(IUser fetchedUser) {
                        if (isChatConnectingOrPaused() || fetchedUser == null) {
                            return;
                        }
                        event.setUser(fetchedUser);
                        appBarAdapter.dispatchBar(event);
                        updateBars(false);
                    }
                });
    }

    /**
     * Hook used by every path that opens the message list. A subclass that shows the list itself
     * returns true, and the ActivityNavigator call is then skipped.
     */
    protected boolean openMessageList() {
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFollowEvent(ExitEvent2 event) {
        enqueueBar(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDMMomentEvent(ResumeEvent event) {
        enqueueBar(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDMQuestionStickertEvent(PauseEvent event) {
        enqueueBar(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDMRecentMatchEvent(StartEvent event) {
        enqueueBar(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDMUserEvent(StopEvent event) {
        enqueueBar(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLikeMomentEvent(Level1Event event) {
        enqueueBar(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTextMessageEvent(Level2Event event) {
        enqueueBar(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMutualFollowEvent(FriendLinkEvent event) {
        enqueueBar(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePurchaseSuccessEvent(SystemNoticeMessage event) {
        if (!resumed) {
            return;
        }

        appBarAdapter.dispatchBar(event);
        updateBars(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePurchaseFailEvent(TipFailedMessage event) {
        if (!resumed) {
            return;
        }

        appBarAdapter.dispatchBar(event);
        updateBars(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditProfileSuccessEvent(FailureMessage event) {
        if (!resumed) {
            return;
        }

        appBarAdapter.dispatchBar(event);
        updateBars(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditProfileSuccessEvent(UserCardMessage event) {
        if (!resumed) {
            return;
        }

        appBarAdapter.dispatchBar(event);
        updateBars(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditProfileFailEvent(ErrorTextMessage event) {
        if (!resumed) {
            return;
        }

        appBarAdapter.dispatchBar(event);
        updateBars(false);
    }

    /**
     * Adds a social or message bar. It loads the sender with the shorter "user,userProfile" field
     * list only when the event carries no user yet; a user already on the event is dispatched at
     * once.
     */
    private void enqueueBar(final ShowableEvent event) {
        if (!resumed || isBarHandled(event)) {
            return;
        }

        if (event.getUser() != null) {
            appBarAdapter.dispatchBar(event);
            updateBars(false);
        } else {
            // The weak reference keeps the pending fetch from holding a finished activity in
            // memory.
            final WeakReference<BaseInviteCallActivity> activityRef = new WeakReference<>(this);
            ConversationUserService.getInstance().fetchUser(event.getSenderId(), "user,userProfile", new ICallback<IUser>() {
                @Override
                public void onResult(IUser result) {
                    onUserLoaded(result);
                }

                @Override
                public void onError(Throwable e) {

                }

                public void onUserLoaded(IUser user) {
                    // A failed lookup, giving a null user, drops the event.
                    if (user == null) {
                        return;
                    }
                    event.setUser(user);

                    BaseInviteCallActivity activity = activityRef.get();
                    if (activity != null) {
                        // isBarHandled is asked again with the user attached, since a subclass may
                        // decide by sender.
                        if (!activity.isBarHandled(event)) {
                            appBarAdapter.dispatchBar(event);
                            activity.updateBars(false);
                        }
                    } else {
                        // When the activity that asked is gone, the event goes to event.post()
                        // instead of being shown here.
                        event.post();
                    }
                }
            });
        }
    }

    /**
     * Thin wrappers around the shared adapter for subclasses; acceptVideoCall sets holding to true
     * after accepting a call.
     */
    protected void clearPendingBars() {
        appBarAdapter.clearPending();
    }

    protected void setHolding(boolean holding) {
        appBarAdapter.setHolding(holding);
    }

    /**
     * False when no user is signed in.
     */
    public boolean isRvcBanned() {
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        return currentUser != null && currentUser.isRVCBan();
    }

    private void launchTwoPInviteDeferred(TwoPChannelEvent event) {
        launchTwoPInvite(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteAcceptEvent(final TwoPChannelEvent event) {
        // A pair invite was accepted. The video chat page opens now, or the launch is handed to
        // runOrDefer when canOpenBarNow says bars can't open yet.
        if (event == null || !resumed) {
            return;
        }

        if (canOpenBarNow(event)) {
            launchTwoPInvite(event);
        } else {
            // In this class runOrDefer does nothing, so a deferred launch happens only where a
            // subclass overrides it.
            runOrDefer(event, () -> launchTwoPInviteDeferred(event));
        }
    }

    private void launchTwoPInvite(final TwoPChannelEvent event) {
        Intent intent = new Intent(BaseInviteCallActivity.this, VideoChatActivity.class);
        // CLEAR_TOP brings an existing VideoChatActivity in the task forward and closes activities
        // above it, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The main key tells VideoChatActivity which entry path this is; the accepted event goes
        // along as JSON so it can be rebuilt on the other side.
        intent.putExtra("TWOP_INVITE_INTENT_MAIN_KEY", 13);
        intent.putExtra("ACCEPT_TWOP_INVITE_EVENT_KEY", JsonUtils.toJson(event));
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppFlyerGroupChatEvent(ReloadEvent2 event) {
        // Needs a signed-in user; openGroupChat is true where a subclass opened the group chat itself.
        if (CurrentUserManager.getInstance().getCurrentUser() == null || event == null
                || openGroupChat()) {
            return;
        }
        Intent intent = new Intent(BaseInviteCallActivity.this, VideoChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses a different main key value from the invite path and sends no event payload.
        intent.putExtra("TWOP_INVITE_INTENT_MAIN_KEY", 18);
        startActivity(intent);

        overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearVideoCall(NoopEvent event) {
        resetBars();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAcceptPairInviteFailEvent(ProgressEvent event) {
        resetBars();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAcceptPairInviteOKEvent(RewardEvent event) {
        resetBars();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSessionConnectingEvent(StatusEvent event) {
        resetBars();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFriendPairCancelEvent(TwoPPairCancelEvent event) {
        // Ids of zero or below are ignored; otherwise the first 2P pair bar from that friend is
        // removed.
        if (event.getFriendId() <= 0) {
            return;
        }
        int i = findPairBarIndex(event.getFriendId());
        if (i >= 0) {
            appBarAdapter.takeItem(i, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSuperDMEvent(SuperDMEvent event) {
        // Super DMs are never shown while a chat is connecting, paused or connected, or when a
        // subclass claims them.
        if (!resumed || isChatConnectingOrPaused() || isChatConnected() || isBarHandled(event)) {
            return;
        }
        // The adapter decides whether this super DM may be shown at all; only then is the sender
        // fetched.
        if (appBarAdapter.isSuperDmAllowed(event)) {
            ConversationUserService.getInstance().fetchUser(event.getSenderId(), "user,userProfile", new ICallback<IUser>() {
                @Override
                public void onResult(IUser result) {
                    onUserLoaded(result);
                }

                @Override
                public void onError(Throwable e) {

                }

                public void onUserLoaded(IUser user) {
                    // All gates are checked again after the fetch because they may have changed
                    // while it ran.
                    if (!resumed || isChatConnectingOrPaused() || isChatConnected() || isBarHandled(event) || user == null) {
                        return;
                    }
                    event.setUser(user);
                    appBarAdapter.dispatchBar(event);
                    updateBars(false);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAddFriendRequestEvent(FriendRequestEvent event) {
        if (resumed && !isChatConnectingOrPaused() && !isChatConnected()) {
            AddFriendRequestManager.getInstance().addEvent(event, new ICallback<FriendRequestEvent>() {
                @Override
                public void onResult(FriendRequestEvent result) {
                    onRequestLoaded(result);
                }

                @Override
                public void onError(Throwable e) {

                }

                public void onRequestLoaded(FriendRequestEvent request) {
                    if (!resumed || isChatConnectingOrPaused() || isChatConnected() || request == null) {
                        return;
                    }

                    appBarAdapter.dispatchBar(request);
                    updateBars(false);
                }
            });
        }
    }

    /**
     * Clears the queue and adapter state, then calls updateBars; once clearItems leaves the list
     * empty, this stops the ringtone.
     */
    public void resetBars() {
        appBarAdapter.clearItems();
        appBarAdapter.resetState();
        updateBars(false);
    }

    public void playRingtone() {
        // Returning while the tone plays keeps repeated updateBars(true) calls from restarting it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return;
        }

        // A new looping player is created only when bars are queued and no chat is connecting or
        // paused; in any other case a leftover player is released.
        if (appBarAdapter != null && appBarAdapter.getItemCount() > 0 && !isChatConnectingOrPaused()) {
            mediaPlayer = MediaPlayer.create(this, R.raw.videocalll);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops the tone on completion when the player was cleared or the queue
                    // emptied.
                    if (mediaPlayer == null || appBarAdapter.getItemCount() <= 0) {
                        stopRingtone();
                    }
                }
            });
        } else {
            stopRingtone();
        }
    }

    /**
     * Stops the tone when there is no list, or when the queue is empty while a chat is connecting
     * or paused; in the second case both conditions must hold.
     */
    private void stopRingtoneIfIdle() {
        if (recyclerView == null || (appBarAdapter.getItemCount() <= 0 && isChatConnectingOrPaused())) {
            stopRingtone();
        }
    }

    /**
     * Stop and release free the player, and nulling the field makes playRingtone create a fresh
     * one. A call with no player does nothing.
     */
    public void stopRingtone() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Hook for acceptTwoPPair: returning true skips the default video chat launch. Here it returns
     * false.
     */
    protected boolean isTwoPInviteHandled(TwoPChannelEvent event) {
        return false;
    }

    public boolean isChatConnectingOrPaused() {
        return ChatStateServiceManager.getInstance().isConnectingOrPaused();
    }

    public boolean isChatConnected() {
        return ChatStateServiceManager.getInstance().isConnected();
    }


    @Override
    public void onVideoCallAcceptClick(final LongTimedEvent event) {
        if (canOpenBarNow(event)) {
            acceptVideoCall(event);
        } else {
            runOrDefer(event, () -> acceptVideoCallDeferred(event));
        }
    }

    private void acceptVideoCallDeferred(LongTimedEvent event) {
        acceptVideoCall(event);
    }

    private void acceptVideoCall(LongTimedEvent event) {
        // The current page is saved for restore before anything navigates away.
        prepareRestorePage();
        // Posts the short form of the call event so other subscribers see the acceptance.
        org.greenrobot.eventbus.EventBus.getDefault().post(event.asShortEvent());

        stopRingtone();
        // Starts the video chat page and finishes this one, unless this page is already a
        // VideoChatActivity; a TextChatActivity always starts it.
        if (!(BaseInviteCallActivity.this instanceof VideoChatActivity) || BaseInviteCallActivity.this instanceof TextChatActivity) {// force to start
            Intent intent = new Intent(BaseInviteCallActivity.this, VideoChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
        }
        StorySession.finishSession();
        ChatEventStats.trackVideoChatAccept(true);
        setHolding(true);
    }

    @Override
    public void onBarTimeout(ShowableEvent event) {
    }

    @Override
    public void onVideoCallCancelClick(LongTimedEvent event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new VideoCallCancelEvent(event.getChatId()));
        ChatMessageManager.getInstance().sendVideoCallMessage(ResourceUtil.getString(R.string.video_call_result_declined), event.getChannelKey(), event.getOtherUserId());
        sendSkipCommand("skip", event.getChatId(), event.getSenderId());
        ApiClient3.getApiService().twoPCancelVideoCall(event.getSenderId(), event.getChatId(), ApiClient3.getAuthHeader())
                .enqueue(new ApiClient3.ApiCallback<CancelVideoCallResponse>() {
            @Override
            public void onResponseSuccess(Call<CancelVideoCallResponse> call, CancelVideoCallResponse response) {

            }

            @Override
            public void onResponseFail(Call<CancelVideoCallResponse> call, Throwable e) {

            }
        });
        ChatEventStats.trackVideoChatReject();
    }

    /**
     * Looks the user up first because the command is addressed by IM id, not by numeric user id.
     * The command carries a UserEntity with the action and chat id, which is the shape
     * receiveVideoCallAction handles.
     */
    public void sendSkipCommand(final String action, final String chatId, final int fromUserId) {
        ConversationUserService.getInstance().fetchUser(fromUserId, User.createRequestProperties("userProfile", "userCommon"), true, new ICallback<IUser>() {
            @Override
            public void onResult(IUser result) {
                onUserLoaded(result);
            }

            @Override
            public void onError(Throwable e) {

            }

            public void onUserLoaded(IUser user) {
                CommandMessage commandMessage = new CommandMessage();
                commandMessage.setType(4);
                UserEntity userEntity = new UserEntity();
                userEntity.setAction(action);
                userEntity.setChatId(chatId);
                commandMessage.setMsgObj(userEntity);
                commandMessage.setReceiver(user.getImId());
                ChatMessageManager.getInstance().sendMessage(commandMessage, null);
            }
        });
    }

    @Override
    public void onVideoCallTimeOut(LongTimedEvent event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new VideoCallTimeOutEvent(event.getChatId()));
    }

    @Override
    public void onTwoPPairAcceptClick(TwoPCountdownEvent event) {
        if (canOpenBarNow(event)) {
            acceptTwoPPair(event);
        } else {
            runOrDefer(event, () -> acceptTwoPPairDeferred(event));
        }
    }

    private void acceptTwoPPairDeferred(TwoPCountdownEvent event) {
        acceptTwoPPair(event);
    }

    /**
     * Bars are cleared only when PairUtils reports pairing unlocked for the current user;
     * otherwise they stay. The accepted pair becomes a TwoPChannelEvent with the sender id and the
     * from-bar flag, the same payload launchTwoPInvite sends.
     */
    private void acceptTwoPPair(TwoPCountdownEvent event) {
        if (PairUtils.isPairUnlocked(CurrentUserManager.getInstance().getCurrentUser())) {
            resetBars();
        }
        prepareRestorePage();
        TwoPChannelEvent channelEvent = new TwoPChannelEvent();
        channelEvent.setSenderId(event.getSenderId());
        channelEvent.setFromBar(true);
        StorySession.finishSession();
        if (!isTwoPInviteHandled(channelEvent)) {
            Intent intent = new Intent(BaseInviteCallActivity.this, VideoChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TWOP_INVITE_INTENT_MAIN_KEY", 13);
            intent.putExtra("ACCEPT_TWOP_INVITE_EVENT_KEY", JsonUtils.toJson(channelEvent));
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
        }
        // The stored NOTIFICATION_1ST_PAIR_CLICK flag picks the tracking event name; the
        // first-click branch also sets DASH_2P_1ST_SHOW_BTN to true.
        if (PreferenceStore.getInstance().getBoolean("NOTIFICATION_1ST_PAIR_CLICK")) {
            FacebookTracker.getInstance().logFacebookEventWithTwoParams("notification_pair_click", "select", "accept", "status", "online");
        } else {
            FacebookTracker.getInstance().logFacebookEventWithTwoParams("notification_1st_pair_click", "select", "accept", "status", "online");
            PreferenceStore.getInstance().putBoolean("DASH_2P_1ST_SHOW_BTN", true);
        }
    }

    @Override
    public void onTwoPPairCancelClick(TwoPCountdownEvent event) {
        // Ignoring a pair only logs, with the same first-click split as acceptance; the bar itself
        // is not removed here.
        if (PreferenceStore.getInstance().getBoolean("NOTIFICATION_1ST_PAIR_CLICK")) {
            FacebookTracker.getInstance().logFacebookEventWithTwoParams("notification_pair_click", "select", "ignore", "status", "online");
        } else {
            FacebookTracker.getInstance().logFacebookEventWithTwoParams("notification_1st_pair_click", "select", "ignore", "status", "online");
            PreferenceStore.getInstance().putBoolean("DASH_2P_1ST_SHOW_BTN", true);
        }
    }

    @Override
    public void onTwoPPairTimeOut(TwoPCountdownEvent event) {
    }

    @Override
    public void onMonkeyChatPairTimeOut(SyncEvent event) {
    }

    @Override
    public void onBarClick(final ShowableEvent event) {
        // canOpenBarNow is read once. When it is false, each branch builds a deferred task instead
        // of navigating, and that task goes to runOrDefer after the switch; tracking runs in both
        // cases.
        final boolean canOpenNow = canOpenBarNow(event);
        Runnable deferredTask = null;
        switch (event.getMsgType()) {
            case PushMessage.MC_PAIR_INIT:
            case PushMessage.CHAT_MESSAGE_TEXT:
            case PushMessage.MUTUAL_FOLLOW:
                if (canOpenNow) {
                    openTextChatFromBar(event);
                } else {
                    deferredTask = () -> openTextChatFromBarLater(event);
                }
                // Mock-group bars are tracked as combined, others as type2.
                ChatEventStats.trackBarClick(!event.isMockGroup() ? "type2" : "type1_combine");
                break;
            case PushMessage.ADD_FRIEND_REQUEST:
                if (canOpenNow) {
                    openFriendRequests();
                } else {
                    deferredTask = () -> openFriendRequestsDeferred();
                }
                break;
            // The combined bar opens the message list rather than a single conversation.
            case PushMessage.INNER_GROUP_NOTIFICATION: // 聚合2p和聊天消息
                if (canOpenNow) {
                    // A subclass whose openMessageList opens the list itself returns true.
                    if (!openMessageList()) {
                        ActivityNavigator.openMessageList(this);
                    }
                } else {
                    deferredTask = () -> openMessagesFromCombinedBar();
                }
                ChatEventStats.trackBarClick("type1_combine");
                break;
            case PushMessage.SUPER_DM:
                if (canOpenNow) {
                    openTextChatFromBar(event);
                } else {
                    deferredTask = () -> openTextChatFromBarTap(event);
                }
                break;
            case PushMessage.LIKE_MOMENT:
            case PushMessage.NEW_FOLLOWER:
            case PushMessage.DM_USER:
            case PushMessage.DM_RECENT_MATCH:
            case PushMessage.DM_MOMENT:
            case PushMessage.DM_QUESTION_STICKER:
                if (canOpenNow) {
                    if (!openMessageList()) {
                        ActivityNavigator.openMessageList(this);
                    }
                } else {
                    deferredTask = () -> openMessagesFromBar();
                }
                ChatEventStats.trackBarClick(!event.isMockGroup() ? "type1_notcombine" : "type1_combine");
                break;
            default:
                break;
        }
        // deferredTask stays null for the default case, so unknown types do nothing.
        if (!canOpenNow && deferredTask != null) {
            runOrDefer(event, deferredTask);
        }
    }

    private void openMessagesFromBar() {
        if (!openMessageList()) {
            ActivityNavigator.openMessageList(this);
        }
    }

    private void openTextChatFromBarTap(ShowableEvent event) {
        openTextChatFromBar(event);
    }

    private void openMessagesFromCombinedBar() {
        if (!openMessageList()) {
            ActivityNavigator.openMessageList(this);
        }
    }

    private void openTextChatFromBarLater(ShowableEvent event) {
        openTextChatFromBar(event);
    }

    private void openFriendRequestsDeferred() {
        openFriendRequests();
    }

    public void openFriendRequests() {
        // Does nothing on the friend request list itself, so that page is not opened on top of
        // itself.
        if (!(this instanceof FriendRequestListActivity)) {
            ActivityNavigator.openFriendRequests(this, 3);
        }
    }

    @Override
    public void onSendMessageSuccessClick(ShowableEvent event) {
        if (canOpenBarNow(event)) {
            openTextChatFromBar(event);
        } else {
            runOrDefer(event, () -> openTextChatFromBarDeferred(event));
        }

    }

    private void openTextChatFromBarDeferred(ShowableEvent event) {
        openTextChatFromBar(event);
    }

    @Override
    public void onSuperLikeAwardClick(ShowableEvent event) {
        if (canOpenBarNow(event)) {
            ActivityNavigator.openSuperLikes(this);
        } else {
            runOrDefer(event, () -> openSuperLikesDeferred());
        }
        // Tracked whether the page opens now or later.
        SwipeStats.trackGrowthPage("in_app_bar");
    }

    private void openSuperLikesDeferred() {
        ActivityNavigator.openSuperLikes(this);
    }

    @Override
    public void onVerificationStatusUpdateClick(ShowableEvent event) {
        // Tapping a verification bar on the verify page does nothing.
        if (!(this instanceof UserVerifyActivity)) {
            if (canOpenBarNow(event)) {
                ActivityNavigator.openUserVerify(this, "notification");
            } else {
                runOrDefer(event, () -> openUserVerifyDeferred());
            }
        }
    }

    private void openUserVerifyDeferred() {
        ActivityNavigator.openUserVerify(this, "notification");
    }

    /**
     * Needs the user set by the fetch that showed the bar; without it the tap is ignored. An
     * existing conversation opens the text chat for result with request code 1. Otherwise the
     * message list opens, unless a subclass shows it itself.
     */
    private void openTextChatFromBar(ShowableEvent event) {
        IUser user = event.getUser();
        if (user == null) {
            return;
        }

        Conversation conversation = ConversationManager.getInstance().getConversation(user.getUserId());
        if (conversation != null) {
            ActivityNavigator.openTextChatForResult(this, new RichConversation(user, conversation), 1);
        } else if (!openMessageList()) {
            ActivityNavigator.openMessageList(this);
        }
    }

    /**
     * Gate for every bar tap. A subclass returns false when navigation must wait and supplies
     * runOrDefer to run the task later; here taps always open at once.
     */
    protected boolean canOpenBarNow(ShowableEvent event) {
        return true;
    }

    /**
     * Tasks passed in are dropped here unless a subclass overrides this.
     */
    protected void runOrDefer(ShowableEvent event, Runnable deferredTask) {
    }

    @Override
    public void onAppBarAdapterChanged() {
        updateBars(false);
    }

    /**
     * Same scan as findBarIndexBySenderId, but for REQUEST_2P_PAIR bars; returns the first match
     * or -1.
     */
    public int findPairBarIndex(int friendUID) {
        AppBarAdapter adapter = appBarAdapter;
        int size = adapter.getItemCount();
        for (int i = 0; i < size; ++i) {
            ShowableEvent invite = (ShowableEvent) adapter.getItem(i);
            if (invite.getMsgType() == PushMessage.REQUEST_2P_PAIR
                    && (friendUID == invite.getSenderId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 准备保存跳转后页面的位置信息
     */
    public void prepareRestorePage() {
        // Passes this activity and its own intent to PageRestoreHelper before a bar action
        // navigates away.
        PageRestoreHelper.getInstance().prepareRestore(this, getCurrentPageIntent());
    }

    public void showUploadingAnimation() {
        // Null-guarded because the overlay is looked up in onCreate and may be missing from the
        // layout.
        if (uploadingAnimationLayout != null) {
            uploadingAnimationLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideUploadingAnimation() {
        if (uploadingAnimationLayout != null) {
            uploadingAnimationLayout.setVisibility(View.GONE);
        }
    }
}
