/*
 * Pages through the caller's conversation list over the socket. fetch resets the per-run state and
 * sends a GET for conversations changed since a timestamp. Each response is parsed into
 * Conversation models, merged into an accumulating list and reported as progress, and while the
 * server reports more pages the next request is sent from a timestamp taken from the batch.
 * Replies are handled on the supplied executor, and a generation counter plus the cancelled flag
 * let a newer fetch or a cancel silence replies to earlier requests. Only one run's state is held
 * at a time, so overlapping fetch calls share these fields.
 */
package world.holla.lib.socket.impl;

import android.support.v4.util.Pair;

import com.google.common.base.Optional;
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
import world.holla.lib.socket.resource.ConversationResource.GetConversations;
import world.holla.lib.util.JsonUtils;

class ConversationFetcher implements ICancellable {
    private IWebSocketEntry webSocketEntry;
    private ResourceMapper protocolConverter;
    private Executor executor;
    /**
     * Volatile because cancel may be called from any thread while replies are handled on the
     * executor.
     */
    private volatile boolean cancelled = false;
    /**
     * Bumped by every fetch; each request captures the value it was sent under and drops its reply
     * once the counter has moved on.
     */
    private volatile int fetchGeneration;

    private IProgressDataCallback<List<Conversation>> callback;
    /**
     * Accumulated result of the current run; replaced on each fetch, and the list itself, not a
     * copy, is handed to the callback.
     */
    private ArrayList<Conversation> conversations;
    private User user;

    public ConversationFetcher(IWebSocketEntry webSocketEntry,
                               ResourceMapper protocolConverter,
                               Executor executor) {
        this.webSocketEntry = webSocketEntry;
        this.protocolConverter = protocolConverter;
        this.executor = executor;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    public void fetch(User user, long updatedAt, IProgressDataCallback<List<Conversation>> callback) {
        this.fetchGeneration++;
        // Clears a cancel left over from an earlier run so this run can deliver.
        this.cancelled = false;
        this.callback = callback;
        this.conversations = new ArrayList<>();
        this.user = user;

        requestConversations(updatedAt);
    }

    private void requestConversations(final long updatedAt) {
        // Captured before sending, so the reply is compared against the generation this request
        // belongs to.
        final int generation = fetchGeneration;
        // The request body is an empty data message; the query parameter alone selects the page.
        Envelope envelope = Envelope.newBuilder()
                .setType(Envelope.EnvelopeType.DATA)
                .setDataMessage(DataMessage.newBuilder().build())
                .build();
        try {
            String path = "/socket/v1/conversations?from=" + updatedAt;
            webSocketEntry.send("GET", path, envelope, null)
                    .addCallback(new FutureCallback<Pair<Integer, Envelope>>() {
                        @Override
                        public void onSuccess(Pair<Integer, Envelope> result) {
                            handleResponse(result);
                        }

                        private void handleResponse(Pair<Integer, Envelope> result) {
                            if (isCancelled() || generation != fetchGeneration) {
                                return;
                            }
                            // One-slot holder through which parseConversations reports the
                            // server's has-next flag.
                            int[] isMore = new int[1];
                            List<Conversation> newConversations = parseConversations(user, result.second,
                                    protocolConverter, isMore);
                            if (newConversations != null) {
                                deliver(newConversations, isMore[0] > 0);
                            } else {
                                // A body that fails to parse goes through the same failure path,
                                // including its stale-reply guard.
                                onFailure(new IllegalStateException("Get null conversations"));
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (isCancelled() || generation != fetchGeneration) {
                                return;
                            }
                            callback.onFail(throwable);
                        }
                    }, executor);
        } catch (IOException e) {
            // send throws synchronously when no socket is open; this path checks only
            // cancellation, not the generation.
            if (isCancelled()) {
                return;
            }
            callback.onFail(e);
        }
    }

    private void deliver(List<Conversation> newConversations, boolean loadMore) {
        if (isCancelled()) {
            return;
        }
        List<Conversation> allConversations = mergeConversations(newConversations);
        callback.onProgressData(allConversations, newConversations);
        // An empty batch ends the run even when has-next is set, since there is no element to take
        // the next timestamp from.
        if (!newConversations.isEmpty() && loadMore) {
            // The next page starts from the updatedAt of the first element after sorting; which
            // end of the range that is depends on Conversation's natural ordering.
            long updatedAt = newConversations.get(0).getUpdatedAt().getTime();
            requestConversations(updatedAt);
        } else {
            callback.onSuccess(allConversations);
        }
    }

    private List<Conversation> mergeConversations(List<Conversation> newConversations) {
        // Sorts the caller's batch in place and then prepends it, so later pages land ahead of
        // earlier ones: batches A then B give [B..., A...].
        Collections.sort(newConversations);
        conversations.addAll(0, newConversations);
        return conversations;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns null when the JSON body cannot be parsed, leaving isMoreOut untouched; otherwise
     * writes 1 or 0 to its first slot, when it has one, and returns whatever the mapper produces.
     */
    public static List<Conversation> parseConversations(User user, Envelope envelope,
                                                        ResourceMapper protocolConverter,
                                                        int[] isMoreOut) {
        DataMessage dataMessage = envelope.getDataMessage();
        Optional<GetConversations.ResponseBody> formatResult = JsonUtils.fromJson(dataMessage.getContent(), GetConversations.ResponseBody.class);
        Timber.i("Fetch convo : %s", dataMessage.getContent());
        if (formatResult.isPresent()) {
            GetConversations.ResponseBody resourceConversations = formatResult.get();
            if (isMoreOut != null && isMoreOut.length > 0) {
                isMoreOut[0] = resourceConversations.isHasNext() ? 1 : 0;
            }
            return protocolConverter.mapConversations(user, resourceConversations);
        } else {
            Timber.w("Fetch convo Parsed wrong");
        }
        return null;
    }
}
