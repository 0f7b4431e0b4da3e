package chat.yee.android.fragment.message;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.BlockUser;
import chat.yee.android.data.FriendRequestEvent;
import chat.yee.android.data.HmuInfo;
import chat.yee.android.data.IUser;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.response.BlockStatusResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.event.ConversationListEvent;
import chat.yee.android.event.ConversationMessageEvent;
import chat.yee.android.event.ConversationOpenedEvent;
import chat.yee.android.event.ConversationSelectedEvent;
import chat.yee.android.event.ConversationUpdatedEvent;
import chat.yee.android.event.MessageReceivedEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.event.UserActionEvent;
import chat.yee.android.fragment.message.MsgContract.MsgPresenter;
import chat.yee.android.fragment.message.MsgContract.MsgView;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ApiClient3.ApiCallback;
import chat.yee.android.util.OnlineStatusHelper;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.tracking.FacebookTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ConversationListPresenter extends BaseMvpPresenter implements MsgPresenter {

    private ConversationLoader loader = new ConversationLoader();
    private ListPublisher publisher = new ListPublisher();
    private ConversationList conversationList;
    private ConversationList initialList;
    private long loadStartedAt = 0;
    private boolean visible;
    private HmuInfo hmuInfo;
    private MsgView view;
    private int pendingNewCount = 0;
    private int pendingExtraCount = 0;
    /**
     * The list is not pushed to the view before this time (at most 3000 ms ahead)
     */
    private long suppressUntil;
    private String lastConversationId;
    private Runnable messageReloadTask = () -> runMessageReload();
    private MuteCountdown muteCountdown;
    private boolean awaitingUnmute;

    public ConversationListPresenter(MsgView messageView) {
        view = messageView;
        final EventBus eventBus = EventBus.getDefault();
        // EventBus throws when the same subscriber registers twice, so the registration is checked
        // first.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // The view is only called on the main thread, so the mute state is pushed from there.
        ThreadUtils.runOnUiThread(() -> pushHmuState());
    }

    private void pushHmuState() {
        final HmuInfo hmuInfo = getHmu();
        if (!isViewAttached()) {
            return;
        }
        // An active mute sets awaitingUnmute. The countdown starts now only while visible;
        // otherwise it starts on the next show.
        if (hmuInfo != null && hmuInfo.isActive()) {
            awaitingUnmute = true;
            if (isVisible()) {
                startCountdown();
            }
        }
        view.showHmuInfo(hmuInfo);
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setScreenVisible(boolean visible) {
        // Hiding always stops the countdown and clears awaitingUnmute. Showing forces a refresh
        // even without a change of visibility.
        this.visible = visible;
        if (!visible) {
            stopCountdown(true);
        } else {
            refreshOnShow(true);
        }
    }

    @Override
    public void reloadConversations() {
        refreshOnShow(false);
    }

    private void refreshOnShow(boolean force) {
        // Without force this only runs while visible.
        if (!force && !visible) {
            return;
        }
        reload();
        ConversationManager.getInstance().cancelSync();
        loadFriends();
        startCountdown();
    }

    @Override
    public void pauseCountdown() {
        stopCountdown(false);
    }

    private void stopCountdown(boolean force) {
        // Without force the countdown is only stopped while visible, and awaitingUnmute is kept.
        if (!force && !visible) {
            return;
        }
        cancelCountdown(false);
    }

    public void reload() {
        scheduleReload(true);
    }

    private void scheduleReload(boolean immediate) {
        scheduleRefresh(immediate, false);
    }

    private void scheduleRefresh(boolean immediate, boolean force) {
        // A hidden list is not refreshed unless forced, as ConversationListEvent does.
        if (!visible && !force) {
            return;
        }

        // Event handlers call this from background threads, so the work moves to the main thread
        // first.
        if (!ThreadUtils.isMainThread()) {
            final boolean immediateNow = immediate;
            ThreadUtils.runOnUiThread(() -> scheduleRefreshAsync(immediateNow, force));
            return;
        }

        final Handler handler = getWorkHandler();
        if (!loader.isBusy()) {
            handler.removeCallbacks(loader);
            // Records when the first of a series of requests arrived. ConversationLoader.run sets
            // it back to zero.
            if (loadStartedAt <= 0) {
                loadStartedAt = System.currentTimeMillis();
            }
        }
        handler.removeCallbacks(messageReloadTask);

        if (!isViewAttached()) {
            return;
        }
        final ConversationList list = conversationList;
        int limit = list != null ? list.size() : 0;
        // At least 50 open conversations are loaded, or more when the shown list is longer, and
        // pending new entries add on top. Example: 30 shown and pendingNewCount 20 gives 50 + 20 =
        // 70.
        if (limit < 50) {
            limit = 50;
        }
        boolean forceProcess = false;
        if (pendingNewCount > 0) {
            limit += pendingNewCount;
            // The new-entry count is consumed here. pendingExtraCount is never reset and is added
            // to every later limit.
            pendingNewCount = 0;
            forceProcess = true;
        }
        if (pendingExtraCount > 0) {
            limit += pendingExtraCount;
        }
        // Once the first pending request is 800 ms old, debouncing stops and the loader runs at
        // once and is held busy. Example: a request at t=0 and another at t=850 ms posts the
        // loader without the 200 ms delay.
        if (loadStartedAt > 0 && System.currentTimeMillis() - loadStartedAt >= 800) {
            // Loading is taking too long
            immediate = true;
            forceProcess = true;
        }
        // While busyCount is above zero, later calls skip removeCallbacks, so a loader already
        // queued is not pushed back by each new request.
        if (forceProcess) {
            loader.acquire();
        }
        loader.limit = limit;
        if (immediate) {
            handler.post(loader);
        } else {
            handler.postDelayed(loader, 200);
        }
    }

    private void scheduleRefreshAsync(boolean immediate, boolean force) {
        scheduleRefresh(immediate, force);
    }

    private void scheduleMessageReload() {
        if (!visible) {
            return;
        }
        final Handler handler = getWorkHandler();
        // Coalesces bursts of messages: only the last request within 200 ms reloads.
        handler.removeCallbacks(messageReloadTask);
        handler.postDelayed(messageReloadTask, 200);
    }

    private void reloadLastMessages() {
        final ConversationList list = conversationList;
        if (list == null) {
            return;
        }
        final List<RichConversation> openDynamicList = list.openList;
        if (openDynamicList == null || openDynamicList.isEmpty()) {
            return;
        }
        // Copy loaded conversations
        final List<RichConversation> convoList = new ArrayList<>(openDynamicList);
        for (RichConversation richConversation : convoList) {
            // Query last message
            final DBMessage msg = ChatMessageManager.getInstance().getLastMessage(richConversation.getConversation());
            richConversation.setDbMessage(msg);
        }
        // Refresh
        publishList(list);
    }

    private void runMessageReload() {
        reloadLastMessages();
    }

    /**
     * Schedule the list to be published with a little delay, so that
     * it only leads to one visible refresh, not several
     *
     * @param list the list to be published
     */
    private void publishList(ConversationList list) {
        postList(list, false);
    }

    private void postList(ConversationList list, boolean sortNow) {
        final Handler handler = getWorkHandler();
        // Only one publish is pending at a time. A newer list replaces the queued one, so several
        // changes within 50 ms lead to one refresh.
        handler.removeCallbacks(publisher);
        publisher.list = list;
        if (sortNow) {
            handler.post(publisher);
        } else {
            handler.postDelayed(publisher, 50);
        }
    }

    private void sortAndPublish(ConversationList list) {
        if (!isViewAttached()) {
            return;
        }

        if (list != null && !list.isCurrent()) {
            // outdated copy
            return;
        }

        int unreadCount = 0;
        List<RichConversation> initHeader = null;
        List<RichConversation> sortedSource = null;
        // conversationList becomes a separate copy that later events edit, while the sorting below
        // works on the lists of the published object.
        if (list != null) {
            // Keep a copy for further updates
            conversationList = list.copy();
            if (list == conversationList) {
                sortedSource = list.snapshotOpenList();
            } else {
                sortedSource = list.openList;
            }

            // Fills sortedInit and unreadInit from initList. sortedInit stays null when initList
            // is empty.
            list.sortInitList();
            unreadCount = list.unreadInit;
            if (list.sortedInit != null) {
                Collections.sort(list.sortedInit);
            }
            initHeader = list.sortedInit;
            if (sortedSource != null) {
                Collections.sort(sortedSource);
            }
        } else {
            conversationList = null;
        }

        // show header on the ui thread
        final int finalUnreadInit = unreadCount;
        final List<RichConversation> finalHeader = initHeader;
        // The header is shown at once, but the open list below may be held back by deferPublish.
        ThreadUtils.runOnUiThread(() -> showSortedLists(finalUnreadInit, finalHeader));

        // deliver mixed list
        deferPublish(sortedSource);

        OnlineStatusHelper.getInstance().syncConversations(initHeader, sortedSource);
    }

    private void showSortedLists(int unreadInit, List<RichConversation> header) {
        if (!isViewAttached()) {
            return;
        }

        view.showNewFriends(unreadInit, header);
    }

    private void deferPublish(List<RichConversation> sortedSource) {
        // Waits until suppressUntil, which clearNotifications sets 3000 ms ahead. A negative wait,
        // or one more than 3000 ms ahead, counts as zero. Example: suppressUntil 1200 ms ahead
        // delays the open list by 1200 ms.
        long waitTime = suppressUntil - System.currentTimeMillis();
        if (waitTime < 0 || Math.abs(waitTime) > 3000) {
            // reset if difference is too large
            waitTime = 0;
        }
        if (waitTime <= 0) {
            ThreadUtils.runOnUiThread(() -> flushList(sortedSource));
        } else {
            ThreadUtils.runOnUiThreadDelayed(() -> flushIfDue(sortedSource), waitTime);
        }
    }

    private void flushList(List<RichConversation> list) {
        pushToView(list);
    }

    private void flushIfDue(List<RichConversation> list) {
        // Checked again after the delay. If suppressUntil was moved further ahead in the meantime,
        // this list is not pushed, and only a later publish reaches the view.
        long waitTime = suppressUntil - System.currentTimeMillis();
        if (waitTime < 0 || Math.abs(waitTime) > 3000) {
            // reset if difference is too large
            waitTime = 0;
        }
        if (waitTime <= 0) {
            pushToView(list);
        }
    }

    private void pushToView(List<RichConversation> list) {
        // deferPublish can reach this off the main thread, and the view is only called on the main
        // thread.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnUiThread(() -> pushListLater(list));
            return;
        }
        if (!isViewAttached()) {
            return;
        }

        view.showConversations(list);
    }

    private void pushListLater(List<RichConversation> list) {
        pushToView(list);
    }

    @Override
    public void loadOlder(long remindTime) {
        // Requests a page of 20 using remindTime, and hands the result to
        // handleLoadedConversations.
        ConversationManager.getInstance().fetchPage(true, remindTime, 20, new ICallback() {
            @Override
            public void onResult(Object paginatedResponse) {
                final List<Conversation> list = (List<Conversation>) paginatedResponse;
                onPageLoaded(list);
            }

            public void onPageLoaded(List<Conversation> list) {
                if (!isViewAttached()) {
                    return;
                }

                handleLoadedConversations(list);
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }

                view.showError(e);
            }
        });
    }

    @Override
    public void removeFromList(RichConversation conversation) {
        // Removal runs on the same handler as builds and publishes.
        getWorkHandler().post(() -> updateConversation(conversation));
    }

    private void updateConversation(RichConversation conversation) {
        final ConversationList list = conversationList;
        if (list != null) {
            if (list.remove(conversation)) {
                publishList(list);
            }
        }
    }

    private void handleLoadedConversations(List<Conversation> list) {
        int size = list != null ? list.size() : 0;

        if (size > 0) {
            final String lastConversationId = list.get(size - 1).getConversationId();
            // Paging: a page ending with the same conversation id as the previous one means there
            // are no more results, so it counts as empty.
            if (this.lastConversationId == null) {
                // This is the initial call
                this.lastConversationId = lastConversationId;
            } else if (this.lastConversationId.equals(lastConversationId)) {
                // We have reached the end, same page as before
                size = 0;
            } else {
                this.lastConversationId = lastConversationId;
            }
        }
        // The page size is added to the next load limit, and the reload runs without delay.
        if (size > 0) {
            pendingNewCount = size;
            scheduleReload(true);
        }

        final int count = size;
        // After 600 ms the badge shows the number of conversations from this page, or zero when
        // the page was empty or repeated.
        ThreadUtils.runOnUiThreadDelayed(() -> showUnreadBadge(count), 600);
    }

    private void showUnreadBadge(int count) {
        if (isViewAttached()) {
            view.showFriendRequestCount(count);
        }
    }

    @Override
    public void clearNotifications() {
        // Holds back open-list pushes for 3000 ms; the header is still shown at once.
        suppressUntil = System.currentTimeMillis() + 3000;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUserUpdateEvent(UserActionEvent event) {
        if (!isViewAttached()) {
            return;
        }

        if (event.user != null && !event.silent) {
            view.showFriend(event.user);
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveConversationUpdateEvent(ConversationListEvent event) {
        if (!isViewAttached()) {
            return;
        }
        scheduleRefresh(true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveConversationAddEvent(final ConversationUpdatedEvent event) {
        if (!isViewAttached()) {
            return;
        }
        if (event.conversation != null) {
            onConversationChanged(event.conversation);
        }
    }

    /**
     * Runs on a background thread. addOpen, addInit and snapshotOpenList share the list's lock.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receiveTextChatMessage(MessageReceivedEvent event) {
        if (!isViewAttached()) {
            return;
        }
        final ConversationList list = conversationList;
        if (list == null) {
            return;
        }
        // For a batch with more messages pending, every last message is reloaded after 200 ms
        // instead of applying this one.
        if (event.isHasMore()) {
            scheduleMessageReload();
            return;
        }
        final DBMessage msg = event.getMessage();
        if (msg == null || TextUtils.isEmpty(msg.getContent())) {
            return;
        }

        Conversation conv = event.getConversation();
        if (conv == null) {
            conv = ConversationManager.getInstance()
                    .getConversationById(msg.getConversationId());
        }
        if (conv == null) {
            return;
        }

        final RichConversation richConversation = list.getByUserId(conv.getChatUserId());
        if (richConversation != null) {
            final DBMessage lastMsg = richConversation.getMessage();
            // A message not newer than the one already shown is dropped, including one with the
            // same timestamp.
            if (lastMsg != null && lastMsg.getCreatedAt() >= msg.getCreatedAt()) {
                // out of date update
                return;
            }

            richConversation.setConversation(conv);
            richConversation.setDbMessage(msg);
            // Refresh
            publishList(list);
        } else {
            final RichConversation n = new RichConversation();
            n.setConversation(conv);

            final IUser user = ConversationUserService.getInstance()
                    .getCachedUser(conv.getChatUserId());
            // Without a cached user the new conversation is not added; it only appears with a
            // later full build.
            if (user != null) {
                n.setUser(user);

                // Attach the lastest message.
                n.setDbMessage(msg);

                list.addOpen(n);
                publishList(list);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationRead(ConversationOpenedEvent event) {
        if (!isViewAttached()) {
            return;
        }
        if (event.conversation != null) {
            Conversation conv = event.conversation;

            if (conv.isOpen()) {
                view.showImConversation(conv);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationDelete(ConversationMessageEvent event) {
        final ConversationList list = conversationList;
        if (isViewAttached() && event.conversation != null && list != null) {
            if (list.remove(new RichConversation(event.conversation))) {
                publishList(list);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onConversationOpen(ConversationSelectedEvent event) {
        if (isViewAttached() && event.conversation != null) {
            scheduleReload(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAddFriendRequestEvent(FriendRequestEvent event) {
        if (!isViewAttached()) {
            return;
        }

        view.refreshFriendRequestCount();
    }

    protected void onConversationChanged(Conversation conversation) {
        final ConversationList list = conversationList;
        if (list == null) {
            return;
        }

        final RichConversation n = new RichConversation();
        n.setConversation(conversation);

        // add returns false when the entry is already in its list. Without a cached user the entry
        // stays in the list but nothing is published for it.
        if (list.add(n)) {
            final IUser user = ConversationUserService.getInstance()
                    .getCachedUser(conversation.getChatUserId());
            if (user != null) {
                // Fill in fields
                n.setUser(user);
                n.setDbMessage(ChatMessageManager.getInstance().getLastMessage(conversation));
                publishList(list);
            }
        }
    }

    @Override
    public HmuInfo getHmu() {
        if (hmuInfo == null) {
            hmuInfo = CurrentUserManager.getInstance().getHmuInfo();
        }
        return hmuInfo;
    }

    private void startCountdown() {
        // Only one countdown runs at a time.
        if (muteCountdown != null) {
            return;
        }
        final HmuInfo hmu = hmuInfo;
        if (hmu == null) {
            return;
        }
        if (hmu.getRemainderTime() > 0) {
            muteCountdown = new MuteCountdown();
            muteCountdown.start();
        } else if (awaitingUnmute) {
            awaitingUnmute = false;
            if (isViewAttached()) {
                view.updateHmu(hmu);
            }
        }
    }

    private void cancelCountdown(boolean resetState) {
        final MuteCountdown cd = muteCountdown;
        if (cd != null) {
            cd.cancel();
        }
        // With resetState false, awaitingUnmute is kept, so the next startCountdown still reports
        // an expired mute to the view.
        if (resetState && awaitingUnmute) {
            awaitingUnmute = false;
        }
    }

    @Override
    public void clearBadge() {
        BadgeNumberHelper.getInstance().setExtraCount(0);
        loadFriends();
    }

    @Override
    public void loadFriends() {
        if (isViewAttached()) {
            view.showUnreadCount(BadgeNumberHelper.getInstance().getExtraCount());
        }
    }

    @Override
    public void muteHmu(RichConversation conversation) {
        ApiClient3.getApiService().muteHmu(conversation.getUserId())
                .enqueue(new ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                        if (!isViewAttached()) {
                            return;
                        }

                        view.showRichConversation(conversation);

                        FacebookTracker.getInstance().logEvent("HMU_MUTE");
                        AnalyticsTracker.getInstance().trackEvent("HMU_MUTE");
                        AnalyticsReporter.logEvent("HMU_MUTE");
                    }

                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                        if (!isViewAttached()) {
                            return;
                        }

                        view.showRichConversationError(conversation, t);
                    }
                });
    }

    @Override
    public void unmuteHmu(RichConversation conversation) {
        ApiClient3.getApiService().unMuteHmu(conversation.getUserId())
                .enqueue(new ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                        if (!isViewAttached()) {
                            return;
                        }

                        view.removeConversation(conversation);
                    }

                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                        if (!isViewAttached()) {
                            return;
                        }

                        view.removeConversationError(conversation, t);
                    }
                });
    }

    @Override
    public void blockUser(RichConversation conversation) {
        // Without a user no request is sent and the error goes straight to the view.
        final IUser user = conversation.getUser();
        if (user == null) {
            view.updateConversationError(conversation, new NullPointerException("Null user"));
            return;
        }

        ApiClient3.getApiService().blockUser(user.getUserId())
                .enqueue(new ApiCallback<BlockStatusResponse>() {
                    @Override
                    public void onResponseSuccess(Call<BlockStatusResponse> call,
                                                  BlockStatusResponse response) {
                        if (!isViewAttached()) {
                            return;
                        }

                        // remove and update if exists.
                        final ConversationList list = conversationList;
                        // The entry is removed locally first. The cache update below passes this
                        // presenter's hashCode so receiveBlockChangeEvent skips the echo.
                        if (list != null && list.remove(conversation)) {
                            publishList(list);
                        }

                        // and update user.
                        user.setBlockStatus(response.getBlockStatus());

                        // update local user cache.
                        ConversationUserService.getInstance().setBlockStatus(user.getUserId(),
                                response.getBlockStatus(), conversation.getConversation(),
                                ConversationListPresenter.this.hashCode());

                        // show result.
                        view.updateConversation(conversation);
                    }

                    @Override
                    public void onResponseFail(Call<BlockStatusResponse> call,
                                               Throwable t) {
                        if (!isViewAttached()) {
                            return;
                        }

                        view.updateConversationError(conversation, t);
                    }
                });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    protected void detachView() {
        view = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        final EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        // Removes any pending tick from the main handler and clears awaitingUnmute.
        cancelCountdown(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBlockChangeEvent(RelationChangedEvent2 event) {
        // blockUser passes this presenter's hashCode with its block request, so the
        // event caused by its own request is skipped here.
        if (event.getRelationType() == hashCode()) {
            // Ignore
            return;
        }

        // Only block status 1 is handled, by taking the user's entry out of the list. Other
        // statuses leave the list unchanged.
        if (event.getBlockStatus() == 1) {
            final BlockUser blockUser = event.getBlockUser();
            if (blockUser == null) {
                return;
            }
            final ConversationList list = conversationList;
            if (list != null) {
                final RichConversation existing = list.takeByUserId(blockUser.getUid());
                if (existing != null) {
                    final Conversation conversation = existing.getConversation();
                    if (conversation != null) {
                        conversation.setStatus(Conversation.STATUS_HIDE);
                    }
                    publishList(list);
                }
            }
        }
    }

    public Handler getWorkHandler() {
        return ThreadUtils.getWorkHandler();
    }

    /**
     * limit is read only when run() starts, so the last scheduleRefresh before that decides the
     * page size.
     */
    private class ConversationLoader implements Runnable {
        int limit;
        volatile int busyCount = 0;

        public void acquire() {
            busyCount++;
        }

        public boolean isBusy() {
            return busyCount > 0;
        }

        public void release() {
            if (busyCount > 0) {
                busyCount--;
            }
        }

        @Override
        public void run() {
            // Released before building, so a request arriving during the build can already remove
            // and repost the next run.
            release();
            buildConversationList(limit);
            // Cleared only after the build, so the 800 ms limit counts from the first request
            // until a run completes.
            loadStartedAt = 0;
        }
    }

    private void buildConversationList(int limit) {
        final ConversationManager cm = ConversationManager.getInstance();

        final List<Conversation> openList = cm.getConversationList(limit);

        final List<Conversation> initList = cm.getConversationsFromCache(0);

        final int openSize = openList != null ? openList.size() : 0;
        final int initSize = initList != null ? initList.size() : 0;

        // With both sources empty, conversationList is cleared.
        if (openSize + initSize > 0) {
            // Assemble the list

            final ConversationList list = new ConversationList();
            final ConversationUserService userService = ConversationUserService.getInstance();
            final ChatMessageManager chatMessageManager = ChatMessageManager.getInstance();
            final SparseArray<RichConversation> index = new SparseArray<>(openSize);

            int nullUsers = 0;
            if (openSize > 0) {
                list.openList = new ArrayList<>(openSize);
            }

            // Open conversations without a cached user are left out and counted in skippedOpen.
            for (int i = 0; i < openSize; ++i) {
                final Conversation conv = openList.get(i);
                final RichConversation richConversation = new RichConversation();
                richConversation.setConversation(conv);

                final IUser cached = userService.getCachedUser(conv.getChatUserId());
                if (cached != null) {
                    richConversation.setUser(cached);
                    if (conv != null) {
                        final DBMessage message = chatMessageManager.getLastMessage(conv);
                        richConversation.setDbMessage(message);
                    }
                    list.openList.add(richConversation);
                    // The index is keyed by user id. An init entry for the same user is put later
                    // and replaces the open one.
                    index.put(cached.getUserId(), richConversation);
                } else {
                    nullUsers++;
                }
            }
            list.skippedOpen = nullUsers;
            nullUsers = 0;

            if (initSize > 0) {
                list.initList = new ArrayList<>(openSize);
            }
            for (int i = 0; i < initSize; ++i) {
                final Conversation conv = initList.get(i);

                final RichConversation richConversation = new RichConversation();
                richConversation.setConversation(conv);

                final IUser cached = userService.getCachedUser(conv.getChatUserId());
                if (cached != null) {
                    richConversation.setUser(cached);
                    list.initList.add(richConversation);
                    index.put(cached.getUserId(), richConversation);
                } else {
                    nullUsers++;
                }
            }
            list.userIndex = index;
            if (LogHelper.isDebugEnabled()) {
                Log.d("ConvoList", "Open size:" + openSize + "  init size:" + initSize
                        + "  openSkip:" + list.skippedOpen + "   init skip: " + nullUsers);
            }
            // Marks this build as current before it is published. From here on, lists from earlier
            // builds fail isCurrent.
            initialList = list;
        } else {
            conversationList = null;
        }
        publishList(initialList);
    }

    private class ConversationList {
        long createdAt;
        SparseArray<RichConversation> userIndex;
        List<RichConversation> openList;
        List<RichConversation> initList;
        List<RichConversation> sortedInit;
        int unreadInit = 0;
        /**
         * Number of open conversations without valid users
         */
        int skippedOpen;

        public ConversationList(long creationTime) {
            this.createdAt = creationTime;
        }

        public ConversationList() {
            this(System.currentTimeMillis());
        }

        public RichConversation getByUserId(int uid) {
            return userIndex != null ? userIndex.get(uid) : null;
        }

        public int size() {
            return openList != null ? openList.size() : 0;
        }

        public ConversationList copy() {
            final ConversationList copy = new ConversationList(createdAt);
            copy.skippedOpen = skippedOpen;
            if (openList != null) {
                copy.openList = new ArrayList<>(openList);
            }
            if (initList != null) {
                copy.initList = new ArrayList<>(initList);
            }
            if (userIndex != null) {
                copy.userIndex = userIndex.clone();
            }
            return copy;
        }

        /**
         * Shares the lock with addOpen and addInit.
         */
        public synchronized List<RichConversation> snapshotOpenList() {
            return openList != null ? new ArrayList<>(openList) : null;
        }

        /**
         * True only for the build held in initialList or a copy of it. sortAndPublish drops
         * anything else, so a slow build that finishes after a newer one cannot replace what the
         * view shows.
         */
        public boolean isCurrent() {
            return equals(initialList);
        }

        /**
         * Add an open conversation.
         *
         * @param conversation the open conversation
         * @return if the list changed
         */
        public synchronized boolean addOpen(RichConversation conversation) {
            // An entry already in the list is not added again, and false is returned.
            if (openList == null) {
                openList = new ArrayList<>(6);
                openList.add(conversation);
                return true;
            }
            if (!openList.contains(conversation)) {
                openList.add(conversation);
                return true;
            }
            return false;
        }

        public synchronized boolean addInit(RichConversation conversation) {
            if (initList == null) {
                initList = new ArrayList<>(6);
                initList.add(conversation);
                return true;
            }
            if (!initList.contains(conversation)) {
                initList.add(conversation);
                return true;
            }
            return false;
        }

        public boolean add(RichConversation conversation) {
            return conversation.isInit() ? addInit(conversation) : addOpen(conversation);
        }

        public void sortInitList() {
            final List<RichConversation> list = initList;
            final int size = list != null ? list.size() : 0;
            int unread = 0;
            List<RichConversation> sorted = null;
            for (int i = 0; i < size; ++i) {
                final RichConversation c = list.get(i);
                if (sorted == null) {
                    sorted = new ArrayList<>(size - i);
                }
                sorted.add(c);

                if (c.isUnRead()) {
                    unread += 1;
                }
            }
            unreadInit = unread;
            sortedInit = sorted;
        }

        public boolean removeOpen(RichConversation conversation) {
            if (openList != null) {
                return openList.remove(conversation);
            }
            return false;
        }

        public boolean removeInit(RichConversation conversation) {
            if (initList != null) {
                return initList.remove(conversation);
            }
            return false;
        }

        /**
         * Which list is searched depends only on the entry's isInit.
         */
        public boolean remove(RichConversation conversation) {
            return !conversation.isInit()
                    ? removeOpen(conversation)
                    : removeInit(conversation);
        }

        /**
         * The entry leaves its open or init list but stays in userIndex, so getByUserId can still
         * return it.
         */
        public RichConversation takeByUserId(int userId) {
            final RichConversation existing = userIndex != null
                    ? userIndex.get(userId)
                    : null;
            if (existing != null) {
                remove(existing);
            }
            return existing;
        }

        /**
         * Equality rests on createdAt alone, and copy() keeps createdAt. So every copy of a build
         * equals that build, while a list from any other build compares unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final ConversationList that = (ConversationList) o;
            return createdAt == that.createdAt;
        }

        @Override
        public int hashCode() {
            return Objects.hash(createdAt);
        }
    }

    private class ListPublisher implements Runnable {
        /**
         * Set just before each post, so a run always publishes the most recent list handed to
         * postList.
         */
        ConversationList list;

        @Override
        public void run() {
            sortAndPublish(list);
        }
    }

    private class MuteCountdown implements Runnable {
        private Handler handler;

        /**
         * Ticks run on the main handler because run() calls the view.
         */
        MuteCountdown() {
            this.handler = ThreadUtils.getMainHandler();
        }

        @Override
        public void run() {
            if (!isViewAttached()) {
                return;
            }

            final HmuInfo hmu = hmuInfo;
            if (hmu == null) {
                return;
            }
            // Above 3000 ms the remaining time is shown and another tick is scheduled. At 3000 ms
            // or less the mute counts as over and the view gets the final state. Example: with 95
            // s left, ticks come after 30, 30, 30 and 5 s, showing 65, 35 and 5 s, and then the
            // countdown ends.
            final long untilEnd = hmu.getRemainderTime();
            if (untilEnd > 3000) {
                view.showHmuRemindTime(hmu, untilEnd);
                scheduleTick(untilEnd);
            } else {
                view.updateHmu(hmu);
                awaitingUnmute = false;
            }
        }

        public void start() {
            final HmuInfo hmu = hmuInfo;
            if (hmu == null) {
                return;
            }

            scheduleTick(hmu.getRemainderTime());
            awaitingUnmute = true;
        }

        private void scheduleTick(long timeLeft) {
            // A time already at or below zero runs the check at once instead of waiting.
            if (timeLeft <= 0) {
                handler.post(this);
            } else {
                // wake up at most every half minute
                final long tickTime = timeLeft >= 30000 ? 30000 : timeLeft;
                handler.postDelayed(this, tickTime);
            }
        }

        public void cancel() {
            handler.removeCallbacks(this);
            // Clearing the field lets startCountdown create a fresh countdown.
            muteCountdown = null;
        }
    }
}
