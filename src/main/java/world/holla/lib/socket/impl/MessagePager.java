/*
 * Loads one conversation's messages page by page over the socket and reports every page, and then
 * the whole list, to a progress callback. load resets the state and sends the first request; each
 * response is parsed, sorted, appended and reported, and handlePage then decides whether to ask
 * for another page, starting at the last fetched message's createdAt and keeping the same lower
 * bound. With a positive limit, pages hold at most 100 and loading stops at the limit or on a
 * short page; with zero or less it follows the server's has-next flag. A generation count and a
 * cancel flag discard responses from an earlier load or after cancel.
 */
package world.holla.lib.socket.impl;

import com.google.common.util.concurrent.FutureCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;
import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.ICancellable;
import world.holla.lib.IProgressDataCallback;
import world.holla.lib.model.Message;
import world.holla.lib.model.User;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.ResourceMapper;
import world.holla.lib.socket.resource.MessageResource;
import world.holla.lib.util.JsonUtils;

class MessagePager implements ICancellable {

    private User currentUser;
    private IProgressDataCallback<List<Message>> pageCallback;
    private long fromTime;
    /**
     * End bound sent with every page of the current load.
     */
    private long lowerBound;
    private volatile boolean cancelled;
    /**
     * Advanced by each load; every request captures it, and responses carrying another value are
     * discarded.
     */
    private volatile int loadGeneration;

    private String conversationId;
    private int pageLimit;

    /**
     * Sorted pages in arrival order; load replaces it, and this same list is handed to the
     * callback.
     */
    private ArrayList<Message> loadedMessages;

    private Executor executor;
    private boolean autoLoad;

    private IWebSocketEntry socket;
    private ResourceMapper messageMapper;

    public MessagePager(final IWebSocketEntry socket,
                        final ResourceMapper messageMapper,
                        boolean autoLoad,
                        final Executor executor) {
        this.socket = socket;
        this.messageMapper = messageMapper;
        this.executor = executor;
        this.autoLoad = autoLoad;
    }

    /**
     * Example: timeBasedMessageId 5000 and timeHorizontal 300 give startTime 5300, endTime 5000
     * and requestStart 300, so the first request asks for start=300 and end=5000.
     */
    public void load(User currentUser,
                     String conversationId,
                     long fromTime,
                     long timeBasedMessageId,
                     long timeHorizontal,
                     int limit,
                     IProgressDataCallback<List<Message>> pageCallback) {
        final long startTime = timeBasedMessageId + timeHorizontal;
        final long endTime = startTime - timeHorizontal;
        // equals timeHorizontal
        final long requestStart = startTime - endTime;
        this.loadGeneration++;
        this.cancelled = false;
        this.currentUser = currentUser;
        this.pageCallback = pageCallback;
        this.loadedMessages = new ArrayList<>();
        this.conversationId = conversationId;
        this.fromTime = fromTime;
        this.pageLimit = limit;
        this.lowerBound = endTime;
        // The first page asks for min(limit, 100), so a limit of 250 asks for 100 first; zero or
        // less asks with limit 0 and pages by has-next.
        if (this.pageLimit > 0) {
            if (pageLimit <= 100) {
                requestPage(conversationId, requestStart, endTime, pageLimit);
            } else {
                requestPage(conversationId, requestStart, endTime, 100);
            }

        } else {
            requestPage(conversationId, requestStart, endTime, 0);
        }
    }

    private void requestPage(String conversationId, long start, final long end, int limit) {
        final int generation = loadGeneration;
        final SubProtocol.Envelope request = SubProtocol.Envelope.newBuilder()
                .setType(SubProtocol.Envelope.EnvelopeType.DATA)
                .setDataMessage(SubProtocol.DataMessage.newBuilder().build())
                .build();

        try {
            final String reqURL = String.format(
                    "/socket/v1/messages/%s?start=%s&end=%s&limit=%s&autoLoad=%s",
                    conversationId, start, end, limit, autoLoad);
            // Response handlers run on the executor given to the constructor.
            this.socket.send("GET", reqURL, request, null).addCallback(
                    new FutureCallback<android.support.v4.util.Pair<Integer, SubProtocol.Envelope>>() {
                        @Override
                        public void onSuccess(android.support.v4.util.Pair<Integer, SubProtocol.Envelope> result) {
                            onResponse(result);
                        }

                        public void onResponse(final android.support.v4.util.Pair<Integer, SubProtocol.Envelope> result) {
                            if (MessagePager.this.isCancelled() || generation != loadGeneration) {
                                return;
                            }
                            // One-element array that parseMessages fills with the has-next flag as
                            // 1 or 0.
                            int[] hasMore = new int[]{0};
                            final List<Message> messages = parseMessages(currentUser, messageMapper, result.second, fromTime, hasMore);
                            if (messages != null) {
                                handlePage(messages, limit, hasMore[0] > 0);
                            } else {
                                // A parse failure takes the same path as a transport failure,
                                // including its cancel and generation checks.
                                onFailure(new NullPointerException("Get null messages"));
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (MessagePager.this.isCancelled() || generation != loadGeneration) {
                                return;
                            }
                            pageCallback.onFail(throwable);
                        }
                    },
                    this.executor);
        } catch (IOException ex) {
            // Only the cancel flag is checked here, because a newer load cannot have started while
            // this call is still running.
            if (MessagePager.this.isCancelled()) {
                return;
            }
            pageCallback.onFail(ex);
            Timber.e(ex, "Failed to send /socket/v1/messages/%s", conversationId);
        }
    }

    /**
     * limit is this page's requested size, while pageLimit is the total wanted. Example for a
     * total of 250: 100 fetched leaves 150, so next 100; 200 leaves 50, so next 50; at 250 it
     * finishes. If the third page brings 30 instead, 30 < 50 ends it with 230.
     */
    private void handlePage(final List<Message> fetchedMessages, int limit, boolean hasNext) {
        //check cancelled first
        if (isCancelled()) {
            return;
        }

        if (limit > 0) {
            //write to active list
            final List<Message> messages = appendLoaded(fetchedMessages);
            pageCallback.onProgressData(messages, fetchedMessages);
            if (fetchedMessages.size() < limit) {
                //the rest pages is less than one page, end
                pageCallback.onSuccess(messages);
            } else {
                int leftCount = pageLimit - messages.size();
                if (leftCount > 0) {
                    //request next page
                    final int pageSize = leftCount > 100 ? 100 : leftCount;
                    requestPage(conversationId,
                            fetchedMessages.get(fetchedMessages.size() - 1).getCreatedAt().getTime(),
                            lowerBound, pageSize);
                } else {
                    //caught up to limit
                    pageCallback.onSuccess(loadedMessages);
                }
            }
        } else {
            final List<Message> messages = appendLoaded(fetchedMessages);
            pageCallback.onProgressData(messages, fetchedMessages);
            // Without a limit, an empty page or a false has-next ends the load.
            if (fetchedMessages.isEmpty() || !hasNext) {
                pageCallback.onSuccess(messages);
            } else {
                requestPage(conversationId, fetchedMessages.get(fetchedMessages.size() - 1).getCreatedAt().getTime(), lowerBound, 0);
            }
        }
    }

    /**
     * Sorts only the new page before appending, so order across pages follows the order of
     * requests.
     */
    private List<Message> appendLoaded(final List<Message> fetchedMessages) {
        Collections.sort(fetchedMessages);
        loadedMessages.addAll(fetchedMessages);
        return loadedMessages;
    }

    /**
     * Returns null when the content does not parse, and then leaves hasMore untouched; otherwise
     * sets hasMore[0] and maps the body with fromTime as the mapper's second argument.
     */
    public static List<Message> parseMessages(User currentUser, ResourceMapper conversationMapper, SubProtocol.Envelope resp, long fromTime, int[] hasMore) {
        final SubProtocol.DataMessage dataMessage = resp.getDataMessage();
        final com.google.common.base.Optional bodyOptional = JsonUtils.fromJson(dataMessage.getContent(), MessageResource.GetMessages.ResponseBody.class);
        Timber.d("Fetch messages resp body=" + dataMessage.getContent());
        if (!bodyOptional.isPresent()) {
            Timber.w("Fetch messages Parsed wrong");
            return null;
        } else {
            final MessageResource.GetMessages.ResponseBody body = (MessageResource.GetMessages.ResponseBody) bodyOptional.get();
            hasMore[0] = body.isHasNext() ? 1 : 0;
            return conversationMapper.mapMessages(currentUser, fromTime, body);
        }
    }

    @Override
    public void cancel() {
        // Sent requests still complete, but their results are discarded; the next load clears the
        // flag.
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
