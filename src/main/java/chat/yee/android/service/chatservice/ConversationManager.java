/*
 * Keeps the current user's conversation list in a local cache and in step with the server, and
 * hands results to callers and event listeners. setup() resets session state and then starts
 * refresh() and syncUnread(); close() marks the manager closed and cancels queued fetchers and the
 * sync task, after which most callbacks drop their results. refresh() runs loadConversations,
 * which writes fetched batches to the cache, fetches their users and posts list events. A finished
 * load may also trigger one queued reload or a delayed retry. fetchPage serves paged requests from
 * the cache first and asks the server only for the remainder. Conversation ids whose read time
 * could not be sent are kept as a JSON list in per-user preferences, and syncUnread resends them.
 */
package chat.yee.android.service.chatservice;

import android.text.TextUtils;

import chat.yee.android.event.ConversationListEvent;
import chat.yee.android.event.ConversationMessageEvent;
import chat.yee.android.event.ConversationSelectedEvent;
import chat.yee.android.event.ConversationUpdatedEvent;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.exception.NetworkException;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.request.ConversationIdsRequest;
import chat.yee.android.data.request.ReplyMessage;
import chat.yee.android.data.response.CheckContentResponse;
import chat.yee.android.data.response.ConversationListResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.UpdateReadTimeResponse;
import chat.yee.android.helper.ConversationFetcher;
import chat.yee.android.helper.ConversationSyncTask;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.ISessionable;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.cache.ConversationCache;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import world.holla.lib.CancelGroup;
import world.holla.lib.IProgressDataCallback;

/**
 * Process-wide singleton. The inherited dispatcher supplies the thread hops (runOnMainThread,
 * runOnBackgroundThread, runOnWorkerThread, runDelayed) and deliverResult/deliverError, which
 * every asynchronous path here uses to reach its callback.
 */
public class ConversationManager extends CallbackDispatcher implements ISessionable {
    /**
     * Declared volatile so that the double-checked locking in threadSafeSingletonInit never
     * publishes a partly constructed instance to another thread.
     */
    private static volatile ConversationManager instance;

    /**
     * Passed to runDelayed as the wait before refresh() is tried again after a failed load while
     * the network is connected.
     */
    private static final int RETRY_TIME = 60 * 1000;
    /**
     * Each failed refresh while connected increments failureCount. Failures 1, 2 and 3 schedule a
     * retry, and the fourth returns, so one refresh gets at most three automatic retries. A
     * success or setup() resets the count.
     */
    private static final int MAX_TIMES = 4;

    private ConversationManager() {

    }

    /**
     * The first check skips the lock once the instance exists, so only the first callers can
     * contend on the class monitor.
     */
    public static ConversationManager getInstance() {
        if (instance == null) {
            threadSafeSingletonInit();
        }

        return instance;
    }

    /**
     * This is the thread safe singleton creation with double safety check
     */
    private static void threadSafeSingletonInit() {
        // This check is repeated inside the lock because two threads can both pass the outer check
        // before either one enters synchronized.
        if (instance == null) {
            synchronized (ConversationManager.class) {
                if (instance == null) {
                    instance = new ConversationManager();
                }
            }
        }
    }

    public Conversation getConversation(int chatUserId) {
        return conversationCache.findByChatUserId(chatUserId);
    }

    /**
     * A successful but empty response reaches callback.onError with a null throwable. Otherwise
     * the conversation is saved through addConversation, which writes it on a background thread
     * and posts ConversationUpdatedEvent, before the callback receives it.
     */
    public void fetchNewConversation(final int chatUserId, final ICallback<Conversation> callback) {
        Call<Conversation> call = ApiClient3.getApiService().getNewConversation(chatUserId);
        call.enqueue(new ApiClient3.ApiCallback<Conversation>() {
            @Override
            public void onResponseSuccess(Call<Conversation> call, Conversation response) {
                if (response == null) {
                    callback.onError(null);
                } else {
                    addConversation(response);
                    callback.onResult(response);
                }
            }

            @Override
            public void onResponseFail(Call<Conversation> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    /**
     * Counts consecutive failed refreshes that happened while connected. It is compared against
     * MAX_TIMES in refresh's error handler.
     */
    private int failureCount;

    /**
     * Seeded in setup() from the cache's visible count. If that count is 0, it is set from the
     * size of the first batch whose user fetch finishes, so an empty cache plus a first batch of
     * 20 gives 20.
     */
    private long lastSyncAt = 0L;

    /**
     * Every flag is reset before refresh() and syncUnread() run, because both return at once while
     * closed is still true. A session closed in the middle of a load would otherwise keep loading
     * set to true.
     */
    @Override
    public void setup() {
        firstLoadPending = true;
        closed = false;
        reloadPending = false;
        loading = false;
        syncTask = null;

        failureCount = 0;
        pending = false;
        noMoreData = false;

        lastSyncAt = conversationCache.countVisible();

        refresh();

        syncUnread();
    }

    @Override
    public void close() {
        cancelTasks();
    }

    /**
     * closed is set before cancelling so that any fetcher or network callback that still arrives
     * sees isClosed() and drops its result.
     */
    private void cancelTasks() {
        closed = true;

        requestQueue.cancelAll();

        if (syncTask != null) {
            syncTask.cancel();
            syncTask = null;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public ConversationCache getConversationCache() {
        return conversationCache;
    }

    /**
     * Calls are coalesced. While a load is in flight, a second call only sets reloadPending, and
     * runPendingLoad starts one more load when the current one ends. With no network the method
     * returns without setting loading or scheduling a retry.
     */
    public synchronized void refresh() {
        if (isClosed()) {
            return;
        }

        if (loading) {
            reloadPending = true;
            return;
        }

        if (!NetWorkStateManager.isConnected()) {
            return;
        }
        loading = true;

        resetFirstLoad();

        // Passing true makes a successful load start the conversation sync task. If a reload was
        // pending, this callback is reused for that reload and is not called for the first one.
        loadConversations(true, new ICallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> conversations) {
                if (isClosed()) {
                    return;
                }
                // loading is cleared only through this callback. When a pending reload is chained,
                // the flag stays true until the chained load reports back.
                loading = false;
                failureCount = 0;
            }

            @Override
            public void onError(Throwable error) {
                if (isClosed()) {
                    return;
                }
                loading = false;
                // Failures while offline are not counted and not retried, so a later explicit
                // refresh() has to restart loading.
                if (NetWorkStateManager.isConnected()) {
                    failureCount++;
                    if (failureCount >= MAX_TIMES) {
                        return;
                    }

                    // The retry goes back through refresh(), which checks again for closed, an
                    // in-flight load and connectivity before loading.
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retry();
                        }
                    }, RETRY_TIME);
                }
            }

            private void retry() {
                refresh();
            }
        });


    }

    /**
     * Called on a worker thread for each batch that loadConversationUsers receives during a load.
     * Once the batch's users are fetched, it posts the batch as a ConversationListEvent and
     * refreshes the badge. On a failed user fetch it only prints the error; the batch is already
     * in the cache by then.
     */
    public void loadConversationUsers(final List<Conversation> conversations) {

        ConversationUserService.getInstance().fetchConversationUsers(conversations, new ICallback<List<IUser>>() {
            @Override
            public void onResult(List<IUser> users) {
                if (isClosed()) {
                    return;
                }

                if (lastSyncAt == 0) {
                    lastSyncAt = conversations != null ? conversations.size() : 0;
                }

                storeConversations(conversations);

                ChatMessageManager.getInstance().updateBadge();
            }

            @Override
            public void onError(Throwable error) {
                if (isClosed()) {
                    return;
                }

                if (lastSyncAt == 0) {
                    lastSyncAt = conversations != null ? conversations.size() : 0;
                }

                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * Called on the main thread with the merged list just before the load callback gets the same
     * list. It is not called when a pending reload takes over delivery.
     */
    protected void onConversationsLoaded(List<Conversation> conversations) {
        //hook for subclasses, does nothing by default
    }

    private volatile boolean firstLoadPending = true;

    /**
     * Starts as true, so every loader returns early until setup() has run.
     */
    private volatile boolean closed = true;

    /**
     * Written inside the synchronized methods and also from fetch callbacks. Together with
     * reloadPending, it lets at most one extra load wait behind the current one.
     */
    private boolean loading = false;

    private boolean reloadPending = false;

    /**
     * Holds the union of results across one load and any reloads chained to it. It is set back to
     * null once the union has been delivered.
     */
    private List<Conversation> cachedConversations = null;

    private volatile ConversationSyncTask syncTask = null;

    /**
     * Holds the in-flight fetchers so that cancelTasks can cancel them. Each fetcher removes
     * itself on success or failure.
     */
    private CancelGroup requestQueue = new CancelGroup();

    /**
     * The user id is captured here so that every callback can drop its result if the user changed
     * or the manager closed while the fetch was running.
     */
    private synchronized void loadConversations(final boolean firstLoad, final ICallback<List<Conversation>> callback) {
        final int userId = CurrentUserManager.getInstance().getUserId();

        final ConversationFetcher task = new ConversationFetcher(3, true, true);
        requestQueue.add(task);
        task.start(new IProgressDataCallback<List<Conversation>>() {
            @Override
            public void onProgressData(final List<Conversation> progressed, final List<Conversation> conversations) {
                if (CurrentUserManager.getInstance().getUserId() != userId || isClosed()) {
                    return;
                }

                if (conversations == null || conversations.isEmpty()) {
                    return;
                }
                runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        conversationCache.saveAll(conversations);
                        loadConversationUsers(conversations);
                    }
                });
            }

            @Override
            public void onSuccess(final List<Conversation> conversations) {
                requestQueue.remove(task);
                if (CurrentUserManager.getInstance().getUserId() != userId || isClosed()) {
                    return;
                }

                // Only loads started by refresh() pass true here. Chained reloads from
                // runPendingLoad pass false and do not restart the sync task.
                if (firstLoad) {
                    if (firstLoadPending) {
                        firstLoadPending = false;
                    }

                    runOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            startSync(conversations);
                        }
                    });
                }


                // runPendingLoad is checked before delivery. If a reload starts,
                // cachedConversations is kept so that the reload's merge extends it. For example,
                // a first result of [A, B] followed by a reload result of [B, C] delivers [A, B,
                // C] once.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        final List<Conversation> unioned = mergeConversations(conversations);
                        boolean success = runPendingLoad(callback);
                        if (!success) {
                            cachedConversations = null;

                            onConversationsLoaded(unioned);

                            deliverResult(callback, unioned);
                        }
                    }
                });


            }

            // The error is delivered before any pending reload starts, so the same callback can
            // get onError now and a result later from the chained load.
            @Override
            public void onFail(Throwable error) {
                requestQueue.remove(task);
                if (CurrentUserManager.getInstance().getUserId() != userId || isClosed()) {
                    return;
                }
                deliverError(callback, error);

                runPendingLoad(callback);
            }
        });
    }


    public void cancelSync() {
        if (syncTask != null) {
            syncTask.start();
        }
    }

    /**
     * The task is created lazily and reused across loads. cancelTasks cancels it and sets the
     * field to null.
     */
    private void startSync(final List<Conversation> conversations) {
        if (syncTask == null) {
            syncTask = new ConversationSyncTask();
        }
        syncTask.start();
    }

    /**
     * The first result becomes the cache list itself. Later results add, in order, only the items
     * that contains() does not find, so [A, B] merged with [B, C] gives [A, B, C].
     */
    private List<Conversation> mergeConversations(List<Conversation> conversations) {
        List<Conversation> cached = cachedConversations;

        if (cached == null) {

            cachedConversations = conversations;
            return conversations;
        }

        for (Conversation conversation : conversations) {
            if (cached.contains(conversation)) continue;

            cached.add(conversation);
        }

        return cached;
    }

    /**
     * Returns true when it has started another load with the same callback. The caller must then
     * skip delivery, because the chained load will deliver.
     */
    private boolean runPendingLoad(ICallback<List<Conversation>> callback) {

        if (reloadPending) {
            reloadPending = false;

            loadConversations(false, callback);
            return true;
        }

        return false;
    }


    /**
     * Must run off the main thread because it reads the cache, so on the main thread it reposts
     * itself to a background thread. Cached items use up the quota first, and the cursor moves to
     * the last cached item's updatedAt. For example, a quota of 20 with 12 cached items asks the
     * server for 8, starting from that item.
     */
    public void fetchPage(final boolean atDown, final long latestUpdatedAt, final int remainingQuota,
                          final ICallback<List<Conversation>> callback) {
        if (isOnMainThread()) {
            runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    loadPageDeferred(atDown, latestUpdatedAt, remainingQuota, callback);
                }
            });
            return;
        }

        long latestMillis = latestUpdatedAt;
        int quota = remainingQuota;

        List<Conversation> cached = loadCachedConversations(atDown, latestMillis, quota);
        if (cached != null && !cached.isEmpty()) {
            int thisTimeCount = cached.size();
            Conversation lastConversation = cached.get(thisTimeCount - 1);
            latestMillis = lastConversation.getUpdatedAt();

            quota -= thisTimeCount;
        }

        // When the cache alone fills the quota, the server is not called.
        if (quota <= 0) {
            noMoreData = false;
            deliverResult(callback, cached);
        } else {
            fetchRemoteConversations(cached, atDown, latestMillis, quota, callback);
        }
    }

    /**
     * Exists only so that the background runnable can call back into fetchPage, which then finds
     * itself off the main thread and runs the lookup.
     */
    private void loadPageDeferred(boolean atDown, long latestUpdatedAt, int remainingQuota, ICallback callback) {
        fetchPage(atDown, latestUpdatedAt, remainingQuota, callback);
    }

    /**
     * Returns null when the manager is closed. A downward page reads items updated since the
     * cursor; otherwise it reads archived items.
     */
    private List<Conversation> loadCachedConversations(final boolean atDown, final long latestUpdatedAt, int limit) {
        if (!isClosed() && conversationCache != null) {

            if (atDown) {
                return conversationCache.findUpdatedSince(limit, latestUpdatedAt, false);
            } else {
                return conversationCache.findArchivedSince(limit, latestUpdatedAt);
            }
        }

        return null;
    }

    /**
     * Returns without calling the callback when closed. A downward page sends type 1 with the
     * cursor as the start and endAt 0. Otherwise it sends type 4 with the cursor moved into endAt
     * and the start set to 0.
     */
    private void fetchRemoteConversations(final List<Conversation> cached, final boolean atDown,
                                          final long latestUpdatedAt, final int remainingQuota,
                                          final ICallback<List<Conversation>> callback) {
        if (isClosed()) {
            return;
        }

        int type;
        long timestamp = latestUpdatedAt;
        long endAt;
        if (atDown) {
            type = 1;
            endAt = 0;
        } else {
            type = 4;
            endAt = timestamp;
            timestamp = 0;
        }

        Call<ConversationListResponse> call = ApiClient3.getApiService().fetchConversations(type, timestamp, endAt, true,
                true, remainingQuota);
        call.enqueue(new ApiClient3.ApiCallback<ConversationListResponse>() {

            @Override
            public void onResponseSuccess(Call<ConversationListResponse> call, ConversationListResponse response) {
                // Server items are appended to the list of cached items, so the caller gets cached
                // entries first and then server entries, with no duplicate check.
                final List<Conversation> data = response.getData();
                final List<Conversation> unioned;
                if (cached == null || cached.isEmpty()) {
                    unioned = data;
                } else {
                    if (data != null && !data.isEmpty()) {
                        cached.addAll(data);
                    }

                    unioned = cached;
                }

                // An empty result, whether from the cache or the server, is reported as a
                // NetworkException through onResponseFail.
                if (unioned == null || unioned.isEmpty()) {
                    onResponseFail(call, new NetworkException());
                    return;
                }


                final List<Conversation> finalUnioned = unioned;
                ConversationUserService.getInstance().fetchConversationUsers(unioned, new ICallback<List<IUser>>() {
                    @Override
                    public void onResult(List<IUser> users) {
                        // An empty user list is turned into an error, so a page is only delivered
                        // when users were found for it.
                        if (users == null || users.isEmpty()) {
                            onError(new NullPointerException("No users found for conversations"));
                            return;
                        }

                        // Hands the IM ids of the whole page to deleteIMConversations with no
                        // callback, so its outcome is not observed here.
                        deleteIMConversations(finalUnioned, null);
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                applyCachedAndDeliver(data, callback, finalUnioned);
                            }
                        });
                    }

                    // Only the server items are saved, because the cached items came from the
                    // cache. The callback is then posted to the UI thread.
                    private void applyCachedAndDeliver(List<Conversation> data,
                                                       ICallback<List<Conversation>> callback,
                                                       List<Conversation> finalUnioned) {
                        if (data != null && !data.isEmpty()) {
                            conversationCache.saveAll(data);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deliverResult(callback, finalUnioned);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable error) {
                        onResponseFail(call, error);
                    }
                });

            }

            @Override
            public void onResponseFail(Call<ConversationListResponse> call, Throwable e) {
                deliverError(callback, e);
            }
        });
    }

    /**
     * Collects the non-null IM ids and passes them to NightFuryChatService.subscribeAsync. Null or
     * empty input reports a null result at once. Input where no conversation has an IM id is
     * reported as an IllegalStateException.
     */
    private void deleteIMConversations(List<Conversation> conversations, ICallback<Void> callback) {
        int total = conversations != null ? conversations.size() : 0;
        if (total == 0) {
            deliverResult(callback, (Void) null);
            return;
        }

        List<String> ids = new ArrayList<>(total);
        for (int i = 0; i < total; i++) {
            Conversation each = conversations.get(i);
            String cid = each.getImConversationId();
            if (cid != null) {
                ids.add(cid);
            }
        }

        if (ids.size() == 0) {
            deliverError(callback, new IllegalStateException("Should provide valid conversations."));
            return;
        }

        NightFuryChatService.getInstance().subscribeAsync(ids, callback);
    }

    //--------------------------------------------------
    /**
     * CONVERSATION CACHE FUNCTION
     */

    private ConversationCache conversationCache = new ConversationCache();

    /**
     * Reposts itself to a background thread when called on the main thread, so the cache write and
     * the ConversationUpdatedEvent always happen off the main thread.
     */
    protected void saveConversation(final Conversation conversation) {
        if (isOnMainThread()) {
            runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    saveConversation(conversation);
                }
            });
            return;
        }

        conversationCache.save(conversation);

        ConversationUpdatedEvent.post(conversation);
    }

    /**
     * Only posts the event, because the callers have already written these conversations to the
     * cache.
     */
    private void storeConversations(List<Conversation> conversations) {
        ConversationListEvent.post(conversations);
    }

    public void resetFirstLoad() {
        this.firstLoadPending = true;
    }

    public List<Conversation> getConversations() {
        return getCachedList();
    }

    public List<Conversation> getConversationList(final int userId) {
        return conversationCache.findRecent(userId, false);
    }

    public List<Conversation> getConversationsFromCache(final int userId) {
        return conversationCache.findNewestCreated(userId);
    }

    public Conversation getConversationById(String s) {
        return conversationCache.findByStringKey(s);
    }

    private List<Conversation> getCachedList() {
        return conversationCache.findAll();
    }

    /**
     * Acts only on items that already report isDeleted(). The status is changed, the item is
     * written back through updateConversation with a badge refresh, and then
     * ConversationSelectedEvent is posted.
     */
    public void deleteConversation(Conversation item) {
        if (item != null && item.isDeleted()) {
            item.setStatus(1);

            removeConversationLocally(item);

            ConversationSelectedEvent.post(item);
        }
    }


    public void removeConversation(int id) {
        if (conversationCache != null) {
            conversationCache.countByChatUserId(id);
        }
    }


    public void hideConversationById(int userId) {
        hideConversation(getConversation(userId));
    }

    /**
     * Null or already hidden items are ignored, so repeated calls post no extra events. Unlike
     * updateConversation, the cache write here runs on the calling thread.
     */
    public void hideConversation(Conversation item) {
        if (item == null || item.isHide()) {
            return;
        }

        item.setStatus(8);

        conversationCache.insertOrUpdate(item);

        ChatMessageManager.getInstance().updateBadge();

        ConversationMessageEvent.post(item, 0);
    }

    public void removeConversationLocally(Conversation item) {
        updateConversation(item, true);
    }

    /**
     * On the main thread it reposts itself to a background thread, so the cache write and the
     * optional badge refresh run off the main thread.
     */
    public void updateConversation(final Conversation item, final boolean notifyBadge) {
        if (isOnMainThread()) {
            runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    updateConversation(item, notifyBadge);
                }
            });
            return;
        }

        conversationCache.insertOrUpdate(item);

        if (notifyBadge) {
            ChatMessageManager.getInstance().updateBadge();
        }
    }

    /**
     * Only conversations in a pair session are touched. Their updatedAt is set to the cache's
     * getLatestUpdatedAt(true) value, then they are saved and posted as a one-element list event.
     */
    public void touchPairSession(Conversation conversation) {
        if (conversation != null && conversation.isInPairSession()) {
            long latest = conversationCache.getLatestUpdatedAt(true);
            conversation.setUpdatedAt(latest);

            ConversationManager.getInstance().addConversation(conversation);

            ConversationListEvent.post(Lists.newArrayList(new Conversation[]{conversation}));
        }
    }

    /**
     * conversation must not be null. When offline, or when the call fails, its id is queued in
     * preferences for syncUnread. On success the server's lastReadAt is stored, the cache and
     * badge are updated, and the id is removed from the queue.
     */
    public void markLastRead(final Conversation conversation) {
        if (isClosed()) {
            return;
        }

        if (!NetWorkStateManager.isConnected()) {
            addConversationId(conversation.getConversationId());
            return;
        }

        Call<UpdateReadTimeResponse> call = ApiClient3.getApiService().updateIMLastReadTime(conversation.getConversationId());
        call.enqueue(new ApiClient3.ApiCallback<UpdateReadTimeResponse>() {
            @Override
            public void onResponseSuccess(Call<UpdateReadTimeResponse> call, UpdateReadTimeResponse response) {
                final UpdateReadTimeResponse.ReadTimeData readTimeData = response.getData();
                if (readTimeData != null) {
                    conversation.setLastReadAt(readTimeData.getLastReadAt());
                }
                removeConversationLocally(conversation);

                removeConversationId(conversation.getConversationId());
            }

            @Override
            public void onResponseFail(Call<UpdateReadTimeResponse> call, Throwable t) {
                addConversationId(conversation.getConversationId());
            }
        });
    }

    /**
     * An empty conversation id throws at once, on the calling thread. When closed, the method
     * returns without calling the callback. On success the caller gets back its own message, and
     * the server's conversation goes through touchPairSession.
     */
    public void transferMessage(final DBMessage message, final ICallback<DBMessage> callback) {
        if (isClosed()) {
            return;
        }

        String cid = message.getConversationId();
        if (TextUtils.isEmpty(cid)) {
            throw new NullPointerException("Please specify conversation id");
        }

        Call<CheckContentResponse> call = ApiClient3.getApiService().transferMessage(cid, new ReplyMessage(message));
        call.enqueue(new ApiClient3.ApiCallback<CheckContentResponse>() {
            @Override
            public void onResponseSuccess(Call<CheckContentResponse> call, CheckContentResponse response) {
                Conversation conversation = response.getConversation();

                ConversationManager.getInstance().touchPairSession(conversation);

                deliverResult(callback, message);
            }

            @Override
            public void onResponseFail(Call<CheckContentResponse> call, Throwable t) {
                deliverError(callback, t);
            }
        });

    }

    /**
     * Ignores null, so callers may pass unchecked responses.
     */
    public void addConversation(final Conversation conversation) {
        if (conversation == null) {
            return;
        }

        saveConversation(conversation);
    }

    //--------------------------------------------------
    //UPDATE CONVERSATION LATEST READ TIME FUNCTION
    private boolean pending = false;

    /**
     * The user id is read before any thread hop, so the deferred run can tell when the user
     * changed in between.
     */
    public void syncUnread() {
        if (isClosed()) {
            return;
        }

        final int userId = CurrentUserManager.getInstance().getUserId();
        if (isOnMainThread()) {
            runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    reportUnreadDeferred(userId);
                }
            });
            return;
        }

        reportUnreadCounts(userId);
    }

    private void reportUnreadDeferred(int userId) {
        reportUnreadCounts(userId);
    }

    /**
     * Sends the cached lastReadAt of every queued id that has a positive value. The user is
     * checked again after the loop because the cache reads take time. On success all of the loaded
     * ids are removed, including those skipped for having no read time. Ids queued in the meantime
     * are kept. An empty payload sends nothing and leaves the queue as it is.
     */
    private void reportUnreadCounts(final int userId) {
        if (isClosed()) {
            return;
        }

        if (userId != CurrentUserManager.getInstance().getUserId()) {
            return;
        }

        final List<String> list = loadConversationIds();
        if (list == null || list.isEmpty()) {
            return;
        }

        ConversationIdsRequest payload = new ConversationIdsRequest();
        int len = list.size();

        for (int i = 0; i < len; i++) {
            String convId = list.get(i);
            long last = conversationCache.getLastReadAtFor(convId);
            if (last > 0) {
                payload.add(convId, last);
            }
        }

        if (userId != CurrentUserManager.getInstance().getUserId()) {
            return;
        }

        if (!payload.isEmpty()) {
            Call<FollowResponse> call = ApiClient3.getApiService().updateIMLastReadAt(payload);
            call.enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                @Override
                public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                    removeConversationIds(list);
                }

                @Override
                public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                    if (t != null) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The key is per user. A user id of 0 or less gives null, which turns loading and saving the
     * queue into no-ops.
     */
    private static String getPrefKey() {
        long userId = CurrentUserManager.getInstance().getUserId();
        return userId > 0 ? PreferenceStore.buildKey("msg_read_at", userId) : null;
    }

    /**
     * The queue is stored as a JSON array of strings. It returns null when no value is stored.
     */
    private List<String> loadConversationIds() {
        final String key = getPrefKey();
        if (key == null) return null;

        String val = PreferenceStore.getInstance().getString(key);
        if (!TextUtils.isEmpty(val)) {
            TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
            };
            Type type = typeToken.getType();

            return JsonUtils.fromJson(val, type);
        }

        return null;
    }

    /**
     * An empty or null list removes the key instead of storing an empty array.
     */
    private void saveConversationIds(List<String> list) {
        final String key = getPrefKey();
        if (key == null) return;

        if (list == null || list.isEmpty()) {
            PreferenceStore.getInstance().remove(key);
        } else {
            String val = JsonUtils.toJson(list);

            PreferenceStore.getInstance().putString(key, val);
        }
    }

    /**
     * The update is a read-modify-write of the stored list. It runs off the main thread and saves
     * only when the id was actually present.
     */
    private void removeConversationId(final String id) {
        if (isOnMainThread()) {
            runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    removeConversationIdDeferred(id);
                }
            });
            return;
        }

        List<String> list = loadConversationIds();
        if (list == null || list.isEmpty()) {
            return;
        }

        boolean result = list.remove(id);
        if (result) {
            saveConversationIds(list);
        }
    }

    private void removeConversationIdDeferred(String id) {
        removeConversationId(id);
    }

    /**
     * Ids that are already queued are ignored, so the stored list holds each id at most once.
     */
    private void addConversationId(final String id) {
        if (isOnMainThread()) {
            runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    addConversationIdDeferred(id);
                }
            });
            return;
        }

        List<String> list = loadConversationIds();
        if (list == null) {
            list = new ArrayList<>();
            list.add(id);
        } else if (list.contains(id)) {
            return;
        } else {
            list.add(id);
        }

        saveConversationIds(list);
    }

    private void addConversationIdDeferred(String id) {
        addConversationId(id);
    }

    /**
     * removeAll deletes every stored copy of each given id. The list is saved only when something
     * was removed.
     */
    private void removeConversationIds(List<String> list) {
        if (isOnMainThread()) {
            runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    removeConversationIdsDeferred(list);
                }
            });
            return;
        }

        List<String> all = loadConversationIds();
        if (all == null || all.isEmpty()) {
            return;
        }

        boolean result = all.removeAll(list);
        if (result) {
            saveConversationIds(all);
        }
    }

    private void removeConversationIdsDeferred(List list) {
        removeConversationIds(list);
    }

    private boolean noMoreData = false;

}
