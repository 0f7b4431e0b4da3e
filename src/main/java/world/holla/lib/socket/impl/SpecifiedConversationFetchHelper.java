/*
 * Fetches a fixed list of conversations by ID over the websocket, posting up to 100 IDs per
 * request to the conversations endpoint and sending the next request from each response. Each
 * response is parsed, checked against the number of IDs sent, sorted and appended to an
 * accumulated list. The callback gets each batch through onProgressData and the full sorted list
 * through onSuccess once every ID has been requested. A generation counter and a cancelled flag
 * stop responses from an earlier or cancelled fetch from reaching the callback.
 */
package world.holla.lib.socket.impl;

import android.support.v4.util.Pair;
import android.util.Log;

import com.google.common.util.concurrent.FutureCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;
import world.holla.im.model.protobuf.SubProtocol.DataMessage;
import world.holla.im.model.protobuf.SubProtocol.Envelope;
import world.holla.lib.ICancellable;
import world.holla.lib.IProgressDataCallback;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.User;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.ResourceMapper;
import world.holla.lib.util.JsonUtils;

class SpecifiedConversationFetchHelper implements ICancellable {
    private IWebSocketEntry socket;
    private User user;

    private List<String> conversationIds;
    private IProgressDataCallback<List<Conversation>> callback;
    private Executor executor;

    private ArrayList<Conversation> conversations;
    /**
     * Start index in conversationIds of the batch in flight; a retry reuses it.
     */
    private int offset = 0;
    /**
     * Consecutive mismatched responses for the current batch; reset when a batch is accepted.
     */
    private int retryCount = 0;

    private ResourceMapper socketHub;
    private volatile boolean cancelled = false;
    /**
     * Raised by each fetch call; a response whose captured value differs belongs to an older fetch
     * and is ignored.
     */
    private volatile int generation = 0;

    public SpecifiedConversationFetchHelper(IWebSocketEntry socket, ResourceMapper socketHub, Executor executor) {
        this.socket = socket;
        this.socketHub = socketHub;
        this.executor = executor;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * The helper can be reused: this clears a previous cancel, starts a new generation and drops
     * earlier results before requesting the first batch. An empty ids list still sends one
     * request, and a matching empty response then leads straight to onSuccess.
     */
    public void fetch(User user, List<String> ids, IProgressDataCallback<List<Conversation>> callback) {
        cancelled = false;
        ++generation;

        this.callback = callback;
        conversations = new ArrayList<>(ids.size());
        this.user = user;
        conversationIds = ids;

        fetchBatch(0);
    }

    private void fetchBatch(int offset) {
        this.offset = offset;

        final List<String> idList = this.conversationIds;
        int count = idList.size();

        Parameters parameters = new Parameters();
        // at most 100 ids per request
        final List<String> ids = idList.subList(offset, Math.min(offset + 100, count));
        parameters.setIds(ids);

        final int requestedCount = ids.size();
        final int fetchGeneration = generation;
        Envelope envelope = Envelope.newBuilder().setType(Envelope.EnvelopeType.DATA)
                .setDataMessage(DataMessage.newBuilder().setContent(JsonUtils.toJson(parameters).get()).build())
                .build();

        try {
            socket.send("POST", "/socket/v1/conversations", envelope, null).addCallback(new FutureCallback<Pair<Integer, Envelope>>() {
                @Override
                public void onSuccess(Pair<Integer, Envelope> result) {
                    if (isCancelled() || fetchGeneration != generation) {
                        return;
                    }

                    Envelope response = result.second;
                    List<Conversation> conversations = ConversationFetcher.parseConversations(user, response, socketHub, null);
                    Timber.d("Fetch convo ids=" + ids);

                    if (conversations != null) {
                        handleBatch(conversations, requestedCount);
                    } else {
                        // An unparseable response goes to the failure path, which repeats the
                        // cancel and generation checks.
                        onFailure(new IllegalStateException("Get null conversations"));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (isCancelled() || fetchGeneration != generation) {
                        return;
                    }

                    callback.onFail(t);
                }
            }, executor);
        } catch (IOException e) {
            if (isCancelled()) {
                return;
            }

            callback.onFail(e);
        }
    }

    private void handleBatch(List<Conversation> batch, int requestedCount) {
        if (isCancelled()) {
            return;
        }

        // A response with a different count than the IDs sent repeats the same batch. The third
        // mismatch in a row is accepted with a warning, so each batch is sent at most three times.
        if (batch.size() != requestedCount) {
            ++retryCount;
            if (retryCount < 3) {
                fetchBatch(offset);
                return;
            } else {
                Log.w("ConversationFetcher", "Conversations not sufficient, but skipped.");
            }
        }

        retryCount = 0;

        List<Conversation> conversations = mergeConversations(batch);
        callback.onProgressData(conversations, batch);

        // The offset advances by the number of IDs requested, not returned, so an accepted
        // shortfall does not shift later batches.
        offset += requestedCount;
        int remaining = conversationIds.size();

        if (offset < remaining) {
            fetchBatch(offset);
        } else {
            // Each batch was sorted on its own, so the whole list is sorted again before delivery.
            Collections.sort(conversations);
            callback.onSuccess(conversations);
        }
    }

    /**
     * Sorts the batch in place and appends it to the accumulated list, returning that shared list.
     */
    private List<Conversation> mergeConversations(List<Conversation> batch) {
        Collections.sort(batch);
        conversations.addAll(batch);

        return conversations;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Request body serialized to JSON; it holds one batch's slice of IDs.
     */
    private static class Parameters {
        private List<String> ids;

        public List<String> getIds() {
            return ids;
        }

        public void setIds(List<String> ids) {
            this.ids = ids;
        }
    }
}
