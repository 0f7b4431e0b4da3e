/*
 * Keeps a user's conversations and their recent messages in step with the server by reacting to
 * websocket status callbacks (opened, active, error, closed). On open, the connection state moves
 * from idle to syncing. The sync then either reruns a queued by-ID fetch or loads every
 * conversation changed since the user's stored last-sync time, and each fetched conversation then
 * triggers a message load. All of this work is tallied in the shared syncProgress stats, and
 * finishSync turns that tally into state 2 with a persisted sync time, or state 3 with a heartbeat
 * that retries beginSync two minutes later. Every asynchronous callback checks isCurrentUser, so
 * results for a user who has since been replaced are dropped, and onClosed cancels everything in
 * runningTasks.
 */
package world.holla.lib.socket.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;
import world.holla.lib.CancelGroup;
import world.holla.lib.ICancellable;
import world.holla.lib.IDataCallback;
import world.holla.lib.IMessageReceivedCallback;
import world.holla.lib.IProgressDataCallback;
import world.holla.lib.IResultCallback;
import world.holla.lib.QueryOptions;
import world.holla.lib.RequestStats;
import world.holla.lib.storage.MessageService;
import world.holla.lib.storage.UserService;
import world.holla.lib.dispatch.DispatchManager;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.User;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.ResourceMapper;
import world.holla.lib.util.ThreadUtils;

/**
 * Manage Conversations sync
 */
public class ConversationSyncManager implements IWebSocketEntry.StatusListener {
    private IWebSocketEntry socket;
    private ResourceMapper socketHub;
    private UserService userStore;
    private MessageService messageStore;

    private DispatchManager<List<Conversation>> conversationListener;
    private DispatchManager<List<Message>> messageListener;

    private IMessageReceivedCallback messageCallback;
    /**
     * Only getLimit() is read from it, as the page size when a conversation has no locally stored
     * message.
     */
    private QueryOptions clock;

    /**
     * Tally for the current sync run: each counted fetch, dispatched batch and message load adds
     * to its count and later records a finish or fail, and finishSync reads isFinished and
     * hasFailed from it. It is reset before each new run.
     */
    private final RequestStats syncProgress;
    // 0 idle, 1 syncing, 2 synced, 3 error
    private volatile int connectionState = 0;

    /**
     * Newest conversation update time seen, in epoch milliseconds; the fetch callbacks and
     * onActive only ever raise it, and a successful sync writes it to the user store.
     */
    private volatile long lastSyncAt = 0L;
    /**
     * Set by onOpened and cleared by onClosed; by-ID fetches and the heartbeat start no work while
     * it is false.
     */
    private volatile boolean connected;
    private Executor executor;
    /**
     * Account of the open socket; isCurrentUser compares against it, so replacing it makes the old
     * account's in-flight callbacks stop.
     */
    private volatile User currentUser = null;
    /**
     * Pending retry of beginSync after an error or failed sync; null when none has been created or
     * after stopHeartbeat.
     */
    private volatile HeartbeatTask heartbeat;

    /**
     * One reusable runnable, so rescheduling it replaces the pending write instead of adding
     * another.
     */
    private DelayedSync delayedSync;
    /**
     * Each helper or pager started here is added before it runs and removed on success or fail, so
     * onClosed can cancel all of them at once.
     */
    private CancelGroup runningTasks;
    /**
     * By-ID fetch from requestConversations; it survives a disconnect, is rerun as the sync on its
     * owner's next beginSync, and is cleared when a sync for that owner succeeds.
     */
    private volatile PendingFetch pendingFetch;

    public ConversationSyncManager(IWebSocketEntry socket,
                                   ResourceMapper socketHub,
                                   UserService userStore,
                                   MessageService messageStore,
                                   DispatchManager<List<Conversation>> conversationListener,
                                   DispatchManager<List<Message>> messageListener,
                                   IMessageReceivedCallback messageCallback,
                                   QueryOptions clock) {
        // This background executor runs every sync step and is also handed to the helpers and
        // pagers as the thread for their callbacks.
        executor = ThreadUtils.createBackgroundExecutor();
        delayedSync = new DelayedSync();
        runningTasks = new CancelGroup();

        this.socket = socket;
        this.socketHub = socketHub;
        this.userStore = userStore;
        this.messageStore = messageStore;

        this.conversationListener = conversationListener;
        this.messageListener = messageListener;

        this.messageCallback = messageCallback;
        this.clock = clock;

        connected = false;
        // The stats report back through this callback, which calls finishSync with whoever is
        // current at that moment, not with the user the run was started for.
        syncProgress = new RequestStats(new IResultCallback() {
            @Override
            public void onResult(@Nullable Object data) {
                onSyncFinished((RequestStats) data);
            }

            public void onSyncFinished(@Nullable RequestStats stats) {
                finishSync(currentUser);
            }
        });
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * True while a sync run is in progress, or while a requested by-ID fetch has not yet been
     * cleared by a successful sync.
     */
    public boolean isBusy() {
        return getConnectionState() == 1 || pendingFetch != null;
    }

    /**
     * Records the user first so isCurrentUser accepts the sync's callbacks, and resets the state
     * to idle so beginSync can move it to syncing even if the previous session ended synced or in
     * error. A pending fetch queued while no user was known is adopted by this user. The sync
     * itself runs on the executor rather than on the socket's callback thread.
     */
    @Override
    public void onOpened(User user) {
        synchronized (this) {
            connected = true;
            currentUser = user;

            updateConnectionState(user, 0);

            synchronized (this) {
                if (pendingFetch != null && pendingFetch.user == null) {
                    pendingFetch.user = user;
                }
            }

            executor.execute(() -> startSync(user));
        }
    }

    private void startSync(User user) {
        beginSync(user);
    }

    /**
     * Marks the error state and arms a heartbeat, so beginSync is tried again after two minutes;
     * beginSync accepts the move from 3 to 1.
     */
    @Override
    public void onError(User user, Exception e) {
        updateConnectionState(user, 3);
        startHeartbeat();
    }

    /**
     * Acts only after a completed sync (state 2) and only for a newer timestamp: with lastSyncAt
     * 1000, a timestamp of 1500 raises it to 1500 and schedules a deferred store write, while a
     * later 1400 is ignored.
     */
    @Override
    public void onActive(User user, long timestamp) {
        long syncAt = timestamp;
        if (getConnectionState() == 2 &&
                lastSyncAt < syncAt) {
            lastSyncAt = syncAt;
            scheduleDelayedSync(user, syncAt);
        }
    }

    /**
     * Stops the heartbeat and cancels every running helper and pager, then returns to idle so the
     * next onOpened starts a fresh sync.
     */
    @Override
    public void onClosed(User user, int code, String reason, boolean remote) {
        connected = false;

        stopHeartbeat();
        runningTasks.cancelAll();

        updateConnectionState(user, 0);
    }

    /**
     * Returns true after restarting syncProgress and launching the pending by-ID fetch as the
     * current run, but only when that fetch belongs to this user and has IDs. A pending fetch
     * owned by this user with an empty list is dropped, while one owned by someone else is kept
     * for that user's next sync.
     */
    private synchronized boolean tryResumePending(User user) {
        if (pendingFetch != null) {
            if (pendingFetch.hasPendingIds(user)) {
                syncProgress.reset();
                runSpecifiedFetch(user, pendingFetch.ids, syncProgress, null);

                return true;
            }

            if (pendingFetch.isOwnedBy(user)) {
                pendingFetch = null;
            }
        }

        return false;
    }

    /**
     * Called from onOpened and the heartbeat. updateConnectionState is synchronized and refuses a
     * move to the same state, so when two callers race, only one gets true and proceeds. A
     * connection already at state 2 is not synced again until onOpened or onClosed resets it.
     */
    private void beginSync(User user) {
        if (!isCurrentUser(user)) {
            return;
        }

        if (getConnectionState() == 2
                || !updateConnectionState(user, 1)) {
            return;
        }

        if (tryResumePending(user)) {
            return;
        }

        // With no pending fetch, the stored user record supplies where the last successful sync
        // stopped; postSync hops from the store's callback back onto the executor.
        userStore.getUser(user.getUid(), storedUser -> postSync(user, storedUser));
    }

    private void postSync(User user, User resumeAt) {
        executor.execute(() -> resumeSyncFrom(resumeAt, user));
    }

    /**
     * A stored time of 0 or less means no earlier successful sync, so the state drops back to idle
     * and nothing is fetched. Otherwise lastSyncAt is seeded from the store, the stats are reset,
     * and an incremental load starts from that time.
     */
    private void resumeSyncFrom(User resumeAt, User user) {
        long resumeTime = resumeAt.getLastSyncAt().getTime();
        if (resumeTime > 0) {
            lastSyncAt = resumeTime;
            syncProgress.reset();

            loadConversationsSince(user, resumeTime);
        } else {
            updateConnectionState(user, 0);
        }
    }

    /**
     * Null-safe check used by every asynchronous callback; it fails as soon as another user has
     * opened the socket.
     */
    private boolean isCurrentUser(User user) {
        return user != null && user.equals(currentUser);
    }

    /**
     * Atomic compare-and-set on connectionState: for a non-current user, or when the state is
     * already the requested one, it changes nothing and returns false, so callers can tell whether
     * they made the transition.
     */
    private synchronized boolean updateConnectionState(User user, int state) {
        if (!isCurrentUser(user) || connectionState == state) {
            return false;
        }

        connectionState = state;
        return true;
    }

    /**
     * Queues a fetch of conversations by ID. When connected, it starts at once and is counted as
     * the sync run; otherwise it waits in pendingFetch for the next beginSync.
     */
    public void requestConversations(List<String> ids) {
        executor.execute(() -> queueFetch(ids));
    }

    /**
     * Replaces any earlier pending request. The owner is whoever is current now, possibly null, in
     * which case onOpened fills it in.
     */
    private void queueFetch(List ids) {
        synchronized (this) {
            pendingFetch = new PendingFetch(ids, currentUser);
        }

        if (!connected || currentUser == null) {
            return;
        }

        // Resetting the shared stats makes this fetch the whole of the current tally; a clean
        // finish then clears pendingFetch in finishSync.
        syncProgress.reset();
        runSpecifiedFetch(currentUser, ids, syncProgress, null);
    }

    /**
     * One-off fetch by ID outside the sync tally: the result or failure goes only to this callback
     * on the main thread, and it fails at once with IllegalStateException when no socket is open.
     */
    public void loadConversations(List<String> ids, IDataCallback<List<Conversation>> callback) {
        executor.execute(() -> fetchOrFail(callback, ids));
    }

    private void fetchOrFail(IDataCallback callback, List list) {
        if (connected && currentUser != null) {
            runSpecifiedFetch(currentUser, list, null, callback);
        } else {
            ThreadUtils.runOnMainThread(() -> callback.onFail(new IllegalStateException("Not connected.")));
        }
    }

    /**
     * For each conversation that carries a latest message, reports that message to messageCallback
     * as a one-element list, on a background thread rather than the caller's.
     */
    private void postNotifyLatest(List<Conversation> conversations) {
        ThreadUtils.runInBackground(() -> {
            int count = conversations.size();
            for (int i = 0; i < count; i++) {
                Conversation conversation = conversations.get(i);
                Message latest = conversation.getLatestMessage();
                if (latest != null) {
                    Timber.d("Latest message: " + latest);
                    messageCallback.onMessageReceived(conversation.getId(), Lists.newArrayList(new Message[]{latest}));
                }
            }
        });
    }

    /**
     * Fetches the given IDs in batches. With stats, every step joins the sync tally: one count for
     * the fetch, one per dispatched batch and one per returned conversation for its message load,
     * each later matched by a finish or fail. For example, two conversations in one batch add 1 +
     * 1 + 2 = 4 to the count. Without stats, batches are dispatched plainly and only the callback
     * hears the outcome.
     */
    private void runSpecifiedFetch(User user, List<String> list, RequestStats stats, IDataCallback<List<Conversation>> callback) {
        if (stats != null) {
            stats.incrementCount();
        }

        SpecifiedConversationFetchHelper helper = new SpecifiedConversationFetchHelper(socket, socketHub, executor);
        runningTasks.add(helper);

        helper.fetch(user, list, new IProgressDataCallback<List<Conversation>>() {
            @Override
            public void onProgressData(List<Conversation> conversations, List<Conversation> batch) {
                // The account changed mid-fetch, so the helper is stopped and this batch is not
                // dispatched.
                if (!isCurrentUser(user)) {
                    helper.cancel();
                    return;
                }
                if (!batch.isEmpty()) {
                    if (stats != null) {
                        stats.incrementCount();
                        // The count added just above belongs to this dispatch, which is linked to
                        // the tally through the stats' data callback.
                        conversationListener.dispatchWithCallback(user, batch, stats.getDataCallbackRef());
                    } else {
                        conversationListener.dispatch(user, batch);
                    }

                    postNotifyLatest(batch);
                }
            }

            @Override
            public void onSuccess(List<Conversation> conversations) {
                runningTasks.remove(helper);
                if (!isCurrentUser(user)) {
                    return;
                }

                int count = conversations.size();
                if (count > 0) {
                    if (stats != null) {
                        stats.addCount(count);
                    }

                    // Each conversation then loads its messages; queryLatestMessage chooses the
                    // range from the newest locally stored message.
                    for (int i = 0; i < count; i++) {
                        Conversation conversation = conversations.get(i);
                        queryLatestMessage(user, conversation.getConversationId(), conversation.getId(), stats);
                    }

                    // Takes the first conversation's update time as the candidate and raises
                    // lastSyncAt only when that time is later, so the value never moves backwards.
                    Conversation last = conversations.get(0);
                    if (lastSyncAt < last.getUpdatedAt().getTime()) {
                        lastSyncAt = last.getUpdatedAt().getTime();
                    }
                }

                // Inside a sync, an incremental load since lastSyncAt follows the by-ID fetch. It
                // is started before this fetch records its finish, so its own count is already in
                // the tally when finishSync checks it.
                if (stats != null) {
                    loadConversationsSince(user, lastSyncAt);

                    stats.incrementFinishCount();
                    finishSync(user);
                }

                // The caller's callback hears about the fetch itself, on the main thread, without
                // waiting for the message loads.
                if (callback != null) {
                    ThreadUtils.runOnMainThread(() -> notifySuccess(callback, conversations));
                }
            }

            private void notifySuccess(IDataCallback callback, List list) {
                callback.onSuccess(list);
            }

            @Override
            public void onFail(Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }

                runningTasks.remove(helper);
                if (!isCurrentUser(user)) {
                    return;
                }

                // The recorded fail makes finishSync take its error branch once the tally reports
                // finished.
                if (stats != null) {
                    stats.incrementFailCount();
                    finishSync(user);
                }

                if (callback != null) {
                    ThreadUtils.runOnMainThread(() -> notifyFail(callback, t));
                }
            }

            private void notifyFail(IDataCallback callback, Throwable t) {
                callback.onFail(t);
            }
        });
    }

    /**
     * Loads conversations changed after the given time and always counts them into syncProgress.
     * The rules match runSpecifiedFetch: one count for the fetch, one per dispatched batch and one
     * per conversation for its message load, and lastSyncAt only moves forward.
     */
    private void loadConversationsSince(User user, long since) {
        Timber.d("loadingConversations(%s, %s)", user, since);
        if (!isCurrentUser(user)) {
            Timber.w("Connection disconnected or User has switched to another account");
            updateConnectionState(user, 3);
            return;
        }

        RequestStats stats = syncProgress;
        stats.incrementCount();

        ConversationFetcher fetcher = new ConversationFetcher(socket, socketHub, executor);
        runningTasks.add(fetcher);

        fetcher.fetch(user, since, new IProgressDataCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                runningTasks.remove(fetcher);
                if (!isCurrentUser(user)) {
                    return;
                }

                int count = conversations.size();
                if (count > 0) {
                    stats.addCount(count);

                    for (int i = 0; i < count; i++) {
                        Conversation conversation = conversations.get(i);
                        queryLatestMessage(user, conversation.getConversationId(), conversation.getId(), stats);
                    }

                    Conversation last = conversations.get(0);
                    if (lastSyncAt < last.getUpdatedAt().getTime()) {
                        lastSyncAt = last.getUpdatedAt().getTime();
                    }
                }

                stats.incrementFinishCount();
                finishSync(user);
            }

            @Override
            public void onProgressData(List<Conversation> conversations, List<Conversation> batch) {
                if (!isCurrentUser(user)) {
                    fetcher.cancel();
                    return;
                }
                if (!batch.isEmpty()) {
                    stats.incrementCount();

                    conversationListener.dispatchWithCallback(user, batch, stats.getDataCallbackRef());
                    postNotifyLatest(batch);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }

                runningTasks.remove(fetcher);
                if (!isCurrentUser(user)) {
                    return;
                }

                stats.incrementFailCount();
                finishSync(user);
            }
        });
    }

    /**
     * Runs after each counted step and does nothing until syncProgress reports finished. A failed
     * tally sets the error state and pushes the heartbeat two minutes out. A clean tally persists
     * lastSyncAt, stops the heartbeat, marks the connection synced and drops a pending fetch owned
     * by this user.
     */
    private void finishSync(User user) {
        synchronized (this) {
            if (!isCurrentUser(user)) {
                return;
            }

            if (syncProgress.isFinished()) {
                if (syncProgress.hasFailed()) {
                    updateConnectionState(user, 3);
                    restartHeartbeat();

                    return;
                }

                updateLastSyncAt(user, lastSyncAt);
                stopHeartbeat();
                updateConnectionState(user, 2);

                synchronized (this) {
                    if (pendingFetch != null && pendingFetch.isOwnedBy(user)) {
                        pendingFetch = null;
                    }
                }
            }
        }
    }

    /**
     * Debounces writes of the sync time: any pending write is removed and the new one runs 1200 ms
     * later, so a burst of onActive calls produces one store update carrying the last timestamp.
     */
    private void scheduleDelayedSync(User user, long syncAt) {
        ThreadUtils.MAIN_HANDLER.removeCallbacks(delayedSync);
        delayedSync.user = user;
        delayedSync.since = syncAt;

        ThreadUtils.MAIN_HANDLER.postDelayed(delayedSync, 1200);
    }

    /**
     * Times of 0 or below are never written to the store.
     */
    private void updateLastSyncAt(User user, long lastSyncAt) {
        if (lastSyncAt > 0) {
            userStore.setUserLastSyncAt(user.getUid(), new Date(lastSyncAt), result -> Timber.d("updateUserlastSyncAt: %s", result));
        }
    }

    /**
     * Removes a posted heartbeat and posts the same task again, so the next retry is two full
     * minutes from now; with no task, one is created.
     */
    private void restartHeartbeat() {
        HeartbeatTask heartbeatTask = heartbeat;
        if (heartbeatTask != null) {
            ThreadUtils.MAIN_HANDLER.removeCallbacks(heartbeatTask);
            scheduleHeartbeat(heartbeatTask);
        } else {
            startHeartbeat();
        }
    }

    /**
     * A new task is created only when none exists or the stored one was cancelled, so repeated
     * calls do not stack several posted retries.
     */
    private void startHeartbeat() {
        if (heartbeat == null || heartbeat.cancelled) {
            heartbeat = new HeartbeatTask();
            scheduleHeartbeat(heartbeat);
        }
    }

    private void scheduleHeartbeat(HeartbeatTask heartbeatTask) {
        if (heartbeatTask == null) {
            return;
        }

        // 2 * 60 * 1000 ms is two minutes; each post runs the task once.
        ThreadUtils.MAIN_HANDLER.postDelayed(heartbeatTask, 2 * 60 * 1000);
    }

    /**
     * Clears the field, marks the task cancelled so a run already handed to the executor skips
     * beginSync, and removes any still-posted run.
     */
    private void stopHeartbeat() {
        HeartbeatTask heartbeatTask = heartbeat;
        if (heartbeatTask != null) {
            if (heartbeat == heartbeatTask) {
                heartbeat = null;
            }
            heartbeatTask.cancel();
            ThreadUtils.MAIN_HANDLER.removeCallbacks(heartbeatTask);
        }
    }

    /**
     * Used when no message of the conversation is stored locally. It pages messages with since and
     * until both 0 and the configured limit, and dispatches each non-empty page to
     * messageListener. Inside a sync, it counts each page and records one finish or fail for the
     * whole load.
     */
    private void loadMessages(User user, String conversationId, long cid, RequestStats stats) {
        MessagePager pager = new MessagePager(socket, socketHub, false, executor);
        runningTasks.add(pager);

        pager.load(user, conversationId, cid, 0, 0, clock.getLimit(), new IProgressDataCallback() {
            @Override
            public void onProgressData(Object data, Object extra) {
                handleProgress((List) data, (List) extra);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((List) data);
            }

            public void handleProgress(List<Message> messages, List<Message> extra) {
                if (!isCurrentUser(user)) {
                    return;
                }

                if (!extra.isEmpty()) {
                    if (stats != null) {
                        stats.incrementCount();
                        messageListener.dispatchWithCallback(cid, extra, stats.getDataCallbackRef());
                    } else {
                        messageListener.dispatch(cid, extra);
                    }
                }
            }

            public void handleSuccess(List<Message> messages) {
                runningTasks.remove(pager);
                if (!isCurrentUser(user)) {
                    return;
                }
                if (stats != null) {
                    stats.incrementFinishCount();

                    finishSync(user);
                }
            }

            @Override
            public void onFail(Throwable t) {
                runningTasks.remove(pager);
                if (!isCurrentUser(user)) {
                    return;
                }
                if (t != null) {
                    t.printStackTrace();
                }

                if (stats != null) {
                    stats.incrementFailCount();

                    finishSync(user);
                }
            }
        });
    }

    /**
     * Looks up the newest stored message by the numeric id and continues on the executor;
     * identifier is the conversation's string id, which is passed to the pagers together with the
     * numeric one.
     */
    private void queryLatestMessage(User user, String identifier, long conversationId, RequestStats stats) {
        messageStore.getLatestMessageOfConversation(user, conversationId, latest -> executor.execute(() -> loadMessagesAfterLatest(latest, user, identifier, conversationId, stats)));
    }

    /**
     * With no stored message, the recent page is loaded. Otherwise the pager gets 0 and that
     * message's creation time as its since and until values, with no limit.
     */
    private void loadMessagesAfterLatest(com.google.common.base.Optional latest, User user, String conversationId, long cid, RequestStats stats) {
        Message message = latest.isPresent() ? (Message) latest.get() : null;
        if (message == null) {
            loadMessages(user, conversationId, cid, stats);
        } else {
            loadMessagesInRange(user, conversationId, cid, 0, message.getCreatedAt().getTime(), stats);
        }
    }

    /**
     * Same dispatch and counting as loadMessages, but the pager receives an explicit since and
     * until pair and a limit of 0.
     */
    private void loadMessagesInRange(User user, String conversationId, long cid, long since, long
            until, RequestStats stats) {
        MessagePager pager = new MessagePager(socket, socketHub, false, executor);
        runningTasks.add(pager);

        pager.load(user, conversationId, cid, since, until, 0, new IProgressDataCallback() {
            @Override
            public void onProgressData(Object data, Object extra) {
                handleProgress((List) data, (List) extra);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((List) data);
            }

            public void handleProgress(List<Message> messages, List<Message> extra) {
                if (!isCurrentUser(user)) {
                    return;
                }

                if (!extra.isEmpty()) {
                    if (stats != null) {
                        stats.incrementCount();
                        messageListener.dispatchWithCallback(cid, extra, stats.getDataCallbackRef());
                    } else {
                        messageListener.dispatch(cid, extra);
                    }
                }
            }

            public void handleSuccess(List<Message> messages) {
                runningTasks.remove(pager);

                if (!isCurrentUser(user)) {
                    return;
                }
                if (stats != null) {
                    stats.incrementFinishCount();

                    finishSync(user);
                }
            }

            @Override
            public void onFail(Throwable t) {
                runningTasks.remove(pager);
                if (!isCurrentUser(user)) {
                    return;
                }

                if (stats != null) {
                    stats.incrementFailCount();

                    finishSync(user);
                }
            }
        });
    }

    /**
     * Pages a conversation's messages for the client. With remoteOnly, the request goes straight
     * to the server; otherwise the local store is read first and the server only fills the
     * shortfall. Results and failures are posted to the main thread.
     */
    public void fetchMessages(String conversationId, long cid, long until, int limit, boolean remoteOnly, IDataCallback<List<Message>> callback) {
        executor.execute(() -> fetchMessagesOnThread(callback, remoteOnly, conversationId, cid, until, limit));
    }

    private void fetchMessagesOnThread(IDataCallback<List<Message>> callback, boolean remoteOnly, String conversationId, long cid, long until, int limit) {
        // The user is captured once, so the store read and any remote top-up use the same account.
        User target = currentUser;
        if (target == null) {
            ThreadUtils.runOnMainThread(() -> callback.onFail(new IllegalStateException("Not connected")));
            return;
        }

        if (remoteOnly) {
            if (TextUtils.isEmpty(conversationId)) {
                ThreadUtils.runOnMainThread(() -> callback.onFail(new IllegalStateException("Please specify conversation id")));
            } else {
                executor.execute(() -> fetchMessagesDirect(target, conversationId, cid, until, limit, callback));
            }
        } else {
            messageStore.getMessages(target, cid, new Date(until), limit, items -> onMessagesLoaded(limit, conversationId, callback, target, cid, until, items));
        }
    }

    private void fetchMessagesDirect(User target, String conversationId, long cid, long until, int limit, IDataCallback<List<Message>> callback) {
        fetchMissingMessages(target, conversationId, cid, until, limit, null, callback);
    }

    /**
     * A full local page, or a missing string id to query the server with, is returned as it is.
     * Otherwise only the shortfall is fetched remotely: for example, limit 20 with 12 stored asks
     * the server for 8 more.
     */
    private void onMessagesLoaded(int limit, String conversationId, IDataCallback<List<Message>> callback, User target, long cid, long until, List<Message> items) {
        int loadedCount = items != null ? items.size() : 0;
        if (loadedCount == limit || TextUtils.isEmpty(conversationId)) {
            ThreadUtils.runOnMainThread(() -> callback.onSuccess(items));
        } else {
            executor.execute(() -> fetchMessagesRemaining(target, conversationId, cid, until, limit, loadedCount, items, callback));
        }
    }


    private void fetchMessagesRemaining(User target, String conversationId, long cid, long until, int limit, int loadedCount, List<Message> items, IDataCallback<List<Message>> callback) {
        fetchMissingMessages(target, conversationId, cid, until, limit - loadedCount, items, callback);
    }

    /**
     * Requests limit messages from the server starting at until, or at the creation time of the
     * last element of existing when there is one, so a partial local page is continued rather than
     * repeated. Pages are dispatched to messageListener outside the sync tally. On success the
     * server items are appended to existing, which is changed in place; on failure, any local
     * items are returned as a success instead of an error.
     */
    private void fetchMissingMessages(User target, String conversationId, long cid, long until, int limit, final List<Message> existing, IDataCallback<List<Message>> callback) {
        MessagePager pager = new MessagePager(socket, socketHub, false, executor);
        runningTasks.add(pager);

        int loadedCount = existing != null ? existing.size() : 0;
        long timeFrom = until;

        if (loadedCount > 0) {
            Message earliest = existing.get(loadedCount - 1);
            timeFrom = earliest.getCreatedAt().getTime();
        }

        pager.load(target, conversationId, cid, timeFrom, 0, limit, new IProgressDataCallback() {
            @Override
            public void onProgressData(Object data, Object extra) {
                handleProgress((List) data, (List) extra);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((List) data);
            }

            // Stops the pager once the account has changed.
            public void handleProgress(List<Message> messages, List<Message> dispatched) {
                if (!isCurrentUser(target)) {
                    pager.cancel();
                    return;
                }

                if (!dispatched.isEmpty()) {
                    messageListener.dispatch(cid, dispatched);
                }
            }

            public void handleSuccess(List<Message> items) {
                runningTasks.remove(pager);
                if (!isCurrentUser(target)) {
                    return;
                }

                if (items != null) {
                    if (existing != null) {
                        existing.addAll(items);
                        items = existing;
                    }
                } else {
                    items = new ArrayList<>();
                }

                final List<Message> result = items;
                ThreadUtils.runOnMainThread(() -> callback.onSuccess(result));
            }

            @Override
            public void onFail(Throwable t) {
                runningTasks.remove(pager);
                if (!isCurrentUser(target)) {
                    return;
                }
                if (existing != null && existing.size() > 0) {
                    ThreadUtils.runOnMainThread(() -> callback.onSuccess(existing));
                } else {
                    ThreadUtils.runOnMainThread(() -> callback.onFail(t));
                }
            }
        });
    }

    /**
     * By-ID request plus the user it belongs to. isOwnedBy calls equals on its argument, so that
     * argument must be non-null, while the stored user may stay null until onOpened fills it.
     */
    private static class PendingFetch {
        List<String> ids;
        User user;

        public PendingFetch(List<String> ids, User user) {
            this.ids = ids;
            this.user = user;
        }

        public boolean hasPendingIds(User user) {
            return isOwnedBy(user) && !ids.isEmpty();
        }

        public boolean isOwnedBy(User user) {
            return user.equals(this.user);
        }
    }

    /**
     * Deferred write of the latest active timestamp as the user's sync time. Its fields are
     * overwritten on each schedule, and it writes nothing if the account changed before it runs.
     */
    private class DelayedSync implements Runnable {
        User user;
        long since;

        @Override
        public void run() {
            if (isCurrentUser(user)) {
                updateLastSyncAt(user, since);
            }
        }
    }

    /**
     * Posted to the main handler; when it fires, it moves to the executor and calls beginSync for
     * the current user, unless it was cancelled or the socket disconnected in the meantime.
     */
    private class HeartbeatTask implements Runnable, ICancellable {
        private volatile boolean cancelled;

        @Override
        public void run() {
            executor.execute(() -> runIfActive());
        }

        private void runIfActive() {
            if (!cancelled && connected && currentUser != null) {
                beginSync(currentUser);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
