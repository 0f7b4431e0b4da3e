/*
 * Pulls the signed-in user's conversations and their messages from the server over the socket
 * after each connection opens, and passes them to the two dispatchers. A round starts from the
 * user's stored last sync time: it requests conversations from that time, sends one message
 * request per conversation it receives, and keeps paging while the server reports more. A
 * pending-request counter and a round number tie each response to the round that sent it, and the
 * round succeeds when the counter reaches zero, at which point the highest timestamp seen is
 * stored for the user. Status moves NOT_SYNC, IS_SYNCING, then SYNC_SUCCESS or SYNC_FAILED, always
 * through compareAndSetStatus, and a failure schedules a retry every 90 seconds. Apart from
 * onClosed, which only clears the online flag, state changes run on the single-thread executor.
 */
package world.holla.lib.socket.impl;

import com.google.common.collect.Maps;
import com.google.common.util.concurrent.FutureCallback;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;
import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.storage.UserService;
import world.holla.lib.dispatch.DispatchManager;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.User;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.ResourceMapper;
import world.holla.lib.socket.resource.ConversationResource;
import world.holla.lib.socket.resource.MessageResource;
import world.holla.lib.util.JsonUtils;

public class DataSyncManager implements IWebSocketEntry.StatusListener {
    /**
     * RetryTask moves SYNC_FAILED back to NOT_SYNC, and a round can only start from NOT_SYNC.
     */
    public enum SyncStatus {NOT_SYNC, IS_SYNCING, SYNC_SUCCESS, SYNC_FAILED}

    /**
     * One thread runs the open, error and ping handlers, every response handler and the retry
     * schedule, so their steps never interleave.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Replaced on each move into SYNC_FAILED, then cancelled and cleared on success; it is only
     * touched inside compareAndSetStatus.
     */
    private ScheduledFuture<?> retryFuture;

    private final IWebSocketEntry socket;
    private final UserService userStore;
    private final ResourceMapper conversationMapper;
    private final DispatchManager<List<Conversation>> conversationDispatcher;
    private final DispatchManager<List<Message>> messageDispatcher;

    /**
     * Every transition is a compare-and-set, so a late callback cannot overwrite a newer phase; a
     * request failure, for example, only counts while the status is IS_SYNCING.
     */
    private AtomicReference<SyncStatus> syncStatus = new AtomicReference<>(SyncStatus.NOT_SYNC);
    /**
     * Requests and responses compare their captured user against this one, so work begun for an
     * earlier account fails instead of dispatching data.
     */
    private AtomicReference<User> syncUser = new AtomicReference<>(null);
    /**
     * Conversation and message requests of the current round that are still waiting for a handled
     * response; each send adds one, each handled response removes one, and zero after a removal
     * marks the round successful.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);
    /**
     * Identifies the current round. Read and written only on the executor.
     */
    private int syncRound = 0;
    /**
     * Highest server time seen in this round, seeded from the stored value and raised by
     * conversation updatedAt, message createdAt and ping times; it is written to the user store on
     * success and on newer pings.
     */
    private AtomicLong lastSyncAt = new AtomicLong(0);

    public DataSyncManager(
            IWebSocketEntry socket,
            UserService userStore,
            ResourceMapper conversationMapper,
            DispatchManager<List<Conversation>> conversationDispatcher,
            DispatchManager<List<Message>> messageDispatcher) {
        this.socket = socket;
        this.userStore = userStore;
        this.conversationMapper = conversationMapper;
        this.conversationDispatcher = conversationDispatcher;
        this.messageDispatcher = messageDispatcher;
    }

    /**
     * True from onOpened until onClosed; RetryTask restarts a sync only while it holds.
     */
    private AtomicBoolean online = new AtomicBoolean(false);

    @Override
    public void onOpened(final User user) {
        Timber.d("onOpened: %s", user);
        // Posting to the executor orders the reset after any callbacks already queued from the
        // previous connection.
        executor.execute(() -> {
            online.set(true);
            syncUser.set(user);
            // A fresh NOT_SYNC reference lets syncIfNotSynced start a round whatever the previous
            // connection ended in.
            syncStatus = new AtomicReference<>(SyncStatus.NOT_SYNC);
            syncData();
        });
    }

    @Override
    public void onError(final User user, final Exception exception) {
        // Only a finished, successful sync becomes failed here; during a round or after a failure
        // the compare fails and no retry is scheduled.
        executor.execute(() -> compareAndSetStatus(user, SyncStatus.SYNC_SUCCESS, SyncStatus.SYNC_FAILED));
    }

    @Override
    public void onActive(final User user, final long pingAt) {
        Timber.d("onActive(%s, %s)", user, pingAt);
        executor.execute(() -> {
            // The stored time only moves forward: with lastSyncAt 1000, a ping at 1500 stores
            // 1500, while a later ping at 900 is ignored.
            if (syncStatus.get() == SyncStatus.SYNC_SUCCESS && lastSyncAt.get() < pingAt) {
                lastSyncAt.set(pingAt);
                userStore.setUserLastSyncAt(user.getUid(), new Date(lastSyncAt.get()), result -> {
                    Timber.d("setUserlastSyncAt: %s", result);
                });
            }
        });
    }

    @Override
    public void onClosed(final User user, final int code, final String reason, final boolean remote) {
        Timber.d("onClosed: %s", user);
        // Not posted to the executor; a RetryTask that runs later sees the flag and skips the
        // restart.
        online.set(false);
    }

    private void syncData() {
        Timber.d("is going to sync data...");
        final User user = syncUser.get();
        // The store answers through a callback, and startSyncAsync moves the rest onto the
        // executor whatever thread that callback uses.
        userStore.getUser(user.getUid(), currentUser -> startSyncAsync(user, currentUser));
    }

    private void startSyncAsync(final User user, final User currentUser) {
        executor.execute(() -> syncIfNotSynced(user, currentUser));
    }

    private void syncIfNotSynced(final User user, final User currentUser) {
        Timber.d("current status:%s, is going to sync if it's not_sync", syncStatus);
        // Starts a round only from NOT_SYNC, so an open and a retry arriving together start at
        // most one round.
        if (compareAndSetStatus(user, SyncStatus.NOT_SYNC, SyncStatus.IS_SYNCING)) {
            // Requires the stored user to have a last sync date; it becomes both the first page
            // cursor and the fixed start bound for message requests.
            final long lastSyncAt = currentUser.getLastSyncAt().getTime();
            this.lastSyncAt.set(lastSyncAt);
            // Zeroing the counter and advancing the round makes any response still queued from an
            // earlier round mismatch its captured round and be dropped.
            pendingRequests.set(0);
            syncRound++;
            loadConversations(user, lastSyncAt, lastSyncAt);
        }
    }

    /**
     * lastReadFrom is the cursor for this page, while lastSyncTime stays the round's start time
     * and is handed on to every message request.
     */
    private void loadConversations(final User user, final long lastReadFrom, final long lastSyncTime) {
        Timber.d("loadingConversations(%s, %s, %s)", user, lastReadFrom, lastSyncTime);
        if (!syncUser.get().equals(user)) {
            Timber.w("Connection disconnected or User has switched to another account");
            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_FAILED);
            return;
        }
        final SubProtocol.Envelope request = SubProtocol.Envelope.newBuilder()
                .setType(SubProtocol.Envelope.EnvelopeType.DATA)
                .setDataMessage(SubProtocol.DataMessage.newBuilder().build())
                .build();

        try {
            // Counted before sending, so the counter includes this request before its response can
            // be handled and released.
            pendingRequests.incrementAndGet();
            // Captured so that the response handler can tell whether a newer round has begun since
            // this request was sent.
            final int round = syncRound;
            final String reqURL = String.format("/socket/v1/conversations?from=" + lastReadFrom);
            socket.send("GET", reqURL, request, Maps.newHashMap()).addCallback(
                    new FutureCallback<android.support.v4.util.Pair<Integer, SubProtocol.Envelope>>() {
                        @Override
                        public void onSuccess(android.support.v4.util.Pair<Integer, SubProtocol.Envelope> result) {
                            onResponse(result);
                        }

                        private void onResponse(final android.support.v4.util.Pair<Integer, SubProtocol.Envelope> result) {
                            executor.execute(() -> {
                                // A response from an earlier round leaves the counter and status
                                // untouched.
                                if (round == syncRound) {
                                    onConversationsResponse(user, lastSyncTime, result.second);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // The round fails and the retry starts; the counter is not released,
                            // and the next round resets it.
                            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_FAILED);
                            Timber.e(throwable, "Failed to read conversations");
                        }
                    },
                    executor);
        } catch (IOException ex) {
            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_FAILED);
            Timber.e(ex, "Failed to send /socket/v1/converstions");
        }
    }

    /**
     * lastReadStart is the page cursor, -1 on the first page and afterwards the createdAt of the
     * last message of the previous sorted page.
     */
    private void loadMessages(final User user, final long conversationUid, final String conversationId, final long lastReadStart, final long lastSyncTime) {
        Timber.d("loadingMessages(%s, %s, %s, %s, %s)", user, conversationUid, conversationId, lastReadStart, lastSyncTime);
        if (!syncUser.get().equals(user)) {
            Timber.w("Connection disconnected or User has switched to another account");
            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_FAILED);
            return;
        }
        final SubProtocol.Envelope request = SubProtocol.Envelope.newBuilder()
                .setType(SubProtocol.Envelope.EnvelopeType.DATA)
                .setDataMessage(SubProtocol.DataMessage.newBuilder().build())
                .build();

        try {
            pendingRequests.incrementAndGet();
            final int round = syncRound;
            // The round's start time goes out as start and the page cursor as end, so pages walk
            // the span between the previous sync and the cursor.
            final String reqURL = String.format("/socket/v1/messages/%s?start=%s&end=%s", conversationId, lastSyncTime, lastReadStart);
            socket.send("GET", reqURL, request, Maps.newHashMap()).addCallback(
                    new FutureCallback<android.support.v4.util.Pair<Integer, SubProtocol.Envelope>>() {
                        @Override
                        public void onSuccess(android.support.v4.util.Pair<Integer, SubProtocol.Envelope> result) {
                            onResponse(result);
                        }

                        private void onResponse(final android.support.v4.util.Pair<Integer, SubProtocol.Envelope> result) {
                            executor.execute(() -> {
                                if (round == syncRound) {
                                    onMessagesResponse(user, conversationUid, conversationId, lastSyncTime, result.second);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_FAILED);
                            Timber.e(throwable, "Failed to read messages");
                        }
                    },
                    executor);
        } catch (IOException ex) {
            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_FAILED);
            Timber.e(ex, "Failed to send /socket/v1/messages/%s", conversationId);
        }
    }



    /**
     * Dispatches one page of conversations, asks for the next page and for each conversation's
     * messages, then releases this response's own slot in the counter.
     */
    private void onConversationsResponse(final User user, final long lastSyncTime, final SubProtocol.Envelope resp) {
        Timber.d("onConversationUpdated(%s, %s)", user, lastSyncTime);
        final com.google.common.base.Optional bodyOptional = JsonUtils.fromJson(resp.getDataMessage().getContent(), ConversationResource.GetConversations.ResponseBody.class);
        Timber.e("get conversations from websocket: %s", bodyOptional);
        if (!bodyOptional.isPresent()) {
            Timber.w("Parsed wrong");
            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_FAILED);
            return;
        }
        final ConversationResource.GetConversations.ResponseBody body = (ConversationResource.GetConversations.ResponseBody) bodyOptional.get();
        final List<Conversation> conversations = conversationMapper.mapConversations(user, body);
        Collections.sort(conversations);
        // The next page starts at the first conversation's updatedAt after sorting, and it is
        // counted before this response is released, so the counter cannot reach zero between
        // pages.
        if (body.isHasNext() && !conversations.isEmpty()) {
            Timber.d("read more conversations");
            loadConversations(user, conversations.get(0).getUpdatedAt().getTime(), lastSyncTime);
        }
        final StringBuilder convBuilder = new StringBuilder();
        for (final Conversation conversation : conversations) {
            // Each conversation adds one counted message request with cursor -1 before the
            // decrement below.
            loadMessages(user, conversation.getId(), conversation.getConversationId(), -1L, lastSyncTime);
            convBuilder.append(conversation.getConversationId())
                    .append(",");
        }

        Timber.i("Convos:" + convBuilder.toString());
        // Example: the first page holds 2 conversations, so the counter goes 1, then 3, then 2
        // after this decrement, and the two message responses bring it to 0. An empty page with
        // nothing else pending ends the round here.
        final int pendingCount = pendingRequests.decrementAndGet();
        if (conversations.isEmpty()) {
            if (pendingCount == 0) {
                compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_SUCCESS);
            }
        } else {
            Timber.d("Dispatch conversations:%s", conversations);
            conversationDispatcher.dispatch(user, conversations);
            final Conversation conversation = conversations.get(0);
            if (lastSyncAt.get() < conversation.getUpdatedAt().getTime()) {
                lastSyncAt.set(conversation.getUpdatedAt().getTime());
            }
        }
    }

    /**
     * Dispatches one page of messages for a conversation, asks for the next page if needed, and
     * releases this response's slot, ending the round when it is the last.
     */
    private void onMessagesResponse(final User user, final long conversationUid, final String conversationId, final long lastSyncTime, final SubProtocol.Envelope resp) {
        Timber.d("onMessageUpdated(%s, %s, %s, %s)", user, conversationUid, conversationId, lastSyncTime);
        if (!syncUser.get().equals(user)) {
            Timber.w("User has switched to another account");
            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_FAILED);
            return;
        }

        final com.google.common.base.Optional optionalBody = JsonUtils.fromJson(resp.getDataMessage().getContent(), MessageResource.GetMessages.ResponseBody.class);
        if (!optionalBody.isPresent()) {
            Timber.w("Parsed wrong");
            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_FAILED);
            return;
        }
        final MessageResource.GetMessages.ResponseBody body = (MessageResource.GetMessages.ResponseBody) optionalBody.get();
        final List<Message> messages = conversationMapper.mapMessages(user, conversationUid, body);
        Collections.sort(messages);
        if (body.isHasNext() && !messages.isEmpty()) {
            Timber.d("read more messages");
            final Message message = messages.get(messages.size() - 1);
            // Paging stops once the last message after sorting is no later than the round's start
            // time, which is where the previous sync left off.
            if (message.getCreatedAt().getTime() > lastSyncTime) {
                loadMessages(user, conversationUid, conversationId, message.getCreatedAt().getTime(), lastSyncTime);
            }
        }
        if (!messages.isEmpty()) {
            Timber.d("check if need update lastSyncAt");
            final Message message = messages.get(0);
            if (lastSyncAt.get() < message.getCreatedAt().getTime()) {
                lastSyncAt.set(message.getCreatedAt().getTime());
            }
            Timber.d("Dispatch messages: %s", messages);
            messageDispatcher.dispatch(conversationUid, messages);
        }
        final int pendingCount = pendingRequests.decrementAndGet();
        Timber.d("sync request/response count: %s", pendingCount);
        // Reaching zero here marks success, which also stores lastSyncAt for the user.
        if (pendingCount == 0) {
            compareAndSetStatus(user, SyncStatus.IS_SYNCING, SyncStatus.SYNC_SUCCESS);
        }
    }

    /**
     * The only path for status changes, with side effects only when the swap happens. Entering
     * SYNC_FAILED replaces any retry schedule with a new one firing every 90 seconds after a 90
     * second delay; entering SYNC_SUCCESS stores lastSyncAt and stops retrying. Returns whether
     * the swap happened.
     */
    private boolean compareAndSetStatus(final User user, final SyncStatus expect, final SyncStatus update) {
        Timber.d("compareAndSetStatus(%s, %s)", expect, update);
        final boolean success = syncStatus.compareAndSet(expect, update);
        if (success && update == SyncStatus.SYNC_FAILED) {
            Timber.d("create a schedule task since it was failed");
            if (retryFuture != null) {
                retryFuture.cancel(false);
            }
            // Keeps firing until a success cancels it; each run does nothing unless the status is
            // still SYNC_FAILED and the socket is online.
            retryFuture = executor.scheduleAtFixedRate(new RetryTask(), 90, 90, TimeUnit.SECONDS);
        } else if (success && update == SyncStatus.SYNC_SUCCESS) {
            Timber.d("cancel this schedule task since it was successful");
            userStore.setUserLastSyncAt(user.getUid(), new Date(lastSyncAt.get()), result -> Timber.d("setUserlastSyncAt: %s", result));
            if (retryFuture != null) {
                retryFuture.cancel(false);
                retryFuture = null;
            }
        }
        return success;
    }

    /**
     * Runs on the executor. Setting NOT_SYNC first lets syncIfNotSynced start the new round, and
     * catching exceptions keeps the fixed-rate schedule alive, since a run that throws would stop
     * later runs.
     */
    private class RetryTask implements Runnable {

        @Override
        public void run() {
            if (online.get()
                    && syncStatus.compareAndSet(SyncStatus.SYNC_FAILED, SyncStatus.NOT_SYNC)) {
                try {
                    syncData();
                } catch (Exception ex) {
                    Timber.e(ex, "Failed to sync messages from backend");
                }
            }
        }
    }
}
