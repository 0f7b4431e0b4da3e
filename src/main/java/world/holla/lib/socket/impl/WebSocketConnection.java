/*
 * Maintains one socket client per signed-in user and carries both request/response traffic and
 * server pushes over it. send tags each outgoing request with a random id and parks a future in
 * pendingRequests until onMessage(response) completes it, a five-second timeout fires, or onClosed
 * fails it. Server pushes arrive through onMessage(request), are acknowledged with status 200 and
 * queued, and a caller looping on process drains that queue into the conversation store and the
 * message and command dispatchers. Status listeners are held weakly and notified on a single
 * scheduler thread, which also runs the request timeouts.
 */
package world.holla.lib.socket.impl;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.java_websocket.handshake.ServerHandshake;

import timber.log.Timber;
import world.holla.im.model.protobuf.SubProtocol.ConversationMessage;
import world.holla.im.model.protobuf.SubProtocol.Envelope;
import world.holla.lib.IInvalidAccessTokenCallback;
import world.holla.lib.dispatch.DispatchManager;
import world.holla.lib.model.Command;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.User;
import world.holla.lib.model.type.MessageType;
import world.holla.lib.storage.ConversationService;
import world.holla.lib.socket.IWebSocketConnectionListener;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.IWebSocketMessage;
import world.holla.lib.socket.IWebSocketMessageFactory;
import world.holla.lib.socket.IWebSocketRequestMessage;
import world.holla.lib.socket.IWebSocketResponseMessage;
import world.holla.lib.socket.ResourceMapper;
import world.holla.lib.socket.WebSocketClientFactory;
import world.holla.lib.util.StringUtils;
import world.holla.lib.util.ThreadUtils;

public class WebSocketConnection implements IWebSocketEntry, IWebSocketConnectionListener {
    private final String url;
    private final IWebSocketMessageFactory messageFactory;
    private final ConversationService conversationRepository;
    private final DispatchManager<List<Message>> messageDispatcher;
    private final DispatchManager<Command> commandDispatcher;
    private final WebSocketClientFactory webSocketFactory;
    private final ResourceMapper protocolConverter;

    /**
     * Single thread, so listener callbacks run one at a time in the order they were posted, and
     * timeout checks share that thread.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Written by the socket thread in onMessage(request) and drained by whichever thread calls
     * process.
     */
    private final ConcurrentLinkedQueue<Envelope> pendingMessages = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by request id; entries leave on response, on write failure, or when onClosed fails
     * them all.
     */
    private final Map<Long, SettableFuture<Pair<Integer, Envelope>>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Weak references, so registering does not keep a listener alive; cleared entries are pruned
     * during each notify pass. Guarded by synchronizing on the list.
     */
    private final List<WeakReference<IWebSocketEntry.StatusListener>> statusListeners = new ArrayList<>();
    /**
     * Signalled whenever a push is queued or the connection closes, waking a process call that is
     * waiting.
     */
    private final ThreadUtils.WaitFlag waitSignal = new ThreadUtils.WaitFlag();

    /**
     * Starts true so the first connect proceeds; false means connecting or connected.
     */
    private AtomicBoolean closed = new AtomicBoolean(true);
    private AtomicReference<org.java_websocket.client.WebSocketClient> webSocket = new AtomicReference<>(null);
    private AtomicReference<User> currentUser = new AtomicReference<>(null);
    private AtomicReference<WeakReference<IInvalidAccessTokenCallback>> invalidTokenCallback = new AtomicReference<>(null);
    /**
     * Last close code and whether the remote side closed; together they drive isKickout and are
     * cleared on open or reset.
     */
    private volatile int closeCode = 0;
    private volatile boolean remoteClosed = false;

    public WebSocketConnection(String url,
                               IWebSocketMessageFactory messageFactory,
                               ConversationService conversationRepository,
                               DispatchManager<List<Message>> messageDispatcher,
                               DispatchManager<Command> commandDispatcher,
                               WebSocketClientFactory webSocketFactory,
                               ResourceMapper protocolConverter) {
        this.url = url;
        this.messageFactory = messageFactory;
        this.conversationRepository = conversationRepository;
        this.messageDispatcher = messageDispatcher;
        this.commandDispatcher = commandDispatcher;
        this.webSocketFactory = webSocketFactory;
        this.protocolConverter = protocolConverter;
    }

    @Override
    public synchronized void connect(@NonNull User user) {
        Timber.d("connect: %s", user);
        // Returns silently rather than throwing, so the caller gets no signal that nothing
        // happened.
        if (user == null || StringUtils.isEmpty(user.getAccessToken())) {
            Timber.w("User or AccessToken can not be empty or null");
            return;
        }

        // A second connect while one is in progress or open is ignored, even for a different user.
        if (!this.closed.get()) {
            Timber.d("WebSocket is connecting or connected");
            return;
        }

        this.currentUser.set(user);
        try {
            // Marked not closed before the client is built, so a concurrent connect already sees a
            // connection in progress.
            closed.set(false);
            webSocket.set(webSocketFactory.createClient(url, currentUser.get().getAccessToken(),
                    messageFactory, this));
            // The java_websocket connect call starts the handshake on its own thread and returns;
            // the outcome arrives later through onOpened, onClosed or onError.
            webSocket.get().connect();
        } catch (URISyntaxException e) {
            Timber.e(e, "Wrong endpoint");
        }
    }

    @Override
    public void close() {
        Timber.d("close: %s", currentUser.get());
        org.java_websocket.client.WebSocketClient socket = this.webSocket.get();
        if (socket != null) {
            // The library reports the close back through onClosed, which clears the socket
            // reference and fails pending requests.
            socket.close();
        }
        this.closed.set(true);
    }

    @Override
    public synchronized boolean isOpen() {
        return webSocket.get() != null && webSocket.get().isOpen();
    }

    @Override
    public boolean isKickout() {
        // True only after the remote side closed with code 1003; process treats this as a quiet
        // end rather than an error.
        return closeCode == 1003 && remoteClosed;
    }

    @Override
    public FluentFuture<Pair<Integer, Envelope>> send(String method, String path, Envelope envelope,
                                                      Map<String, String> headers) throws IOException {
        org.java_websocket.client.WebSocketClient localSocket = this.webSocket.get();
        // Fails fast instead of queueing, so callers must handle IOException while offline.
        if (localSocket == null || !localSocket.isOpen()) {
            throw new IOException("No Connection. isClosed: " + closed.get());
        }

        List<String> headerList = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Headers travel as key:value strings, e.g. an entry a=1 becomes "a:1".
                headerList.add(String.format("%s:%s", entry.getKey(), entry.getValue()));
            }
        }

        long requestId = random.nextLong();

        IWebSocketMessage message = messageFactory.createRequest(requestId, method, path, headerList,
                Optional.of(envelope.toByteArray()));

        SettableFuture<Pair<Integer, Envelope>> future = SettableFuture.create();
        // Registered before writing so a response that arrives immediately still finds its future.
        pendingRequests.put(requestId, future);

        try {
            localSocket.send(message.toByteArray());
        } catch (Exception e) {
            pendingRequests.remove(requestId);
            Timber.e(e, "Failed to write");
            throw new IOException(e);
        }

        // On timeout the returned future fails with TimeoutException and Guava cancels the parked
        // future, so a late response finds it done and is dropped in onMessage.
        return FluentFuture.from(future).withTimeout(5, TimeUnit.SECONDS, scheduler);
    }

    @Override
    public void process(long timeout) throws IOException, TimeoutException, AssertionError {
        Timber.d("process...");
        org.java_websocket.client.WebSocketClient socket = this.webSocket.get();
        // With no socket, an earlier kickout ends the call quietly while any other closed state is
        // an error.
        if (socket == null || closed.get()) {
            if (!isKickout()) {
                throw new IOException("Connection closed!");
            }
            return;
        }
        long startTimeMillis = System.currentTimeMillis();

        // Waits in slices until a push is queued, the timeout passes or the connection closes; the
        // remaining time is recomputed each pass and kept at least 1 ms. With timeout 5000 and
        // 4200 ms elapsed, the next wait is 800 ms.
        while (pendingMessages.isEmpty() && elapsedSince(startTimeMillis) < timeout && !closed.get()) {
            ThreadUtils.awaitFlag(waitSignal, Math.max(1, timeout - elapsedSince(startTimeMillis)));
        }

        // Re-read because onClosed may have cleared the reference during the wait.
        socket = this.webSocket.get();
        // Queued messages are still processed after a close; only an empty queue on a closed
        // connection raises.
        if (pendingMessages.isEmpty() && (closed.get() || socket == null || !socket.isOpen())) {
            if (!isKickout()) {
                throw new IOException("Connection closed");
            }
            return;
        }
        // The connection is open but nothing arrived within the timeout.
        if (pendingMessages.isEmpty()) {
            throw new TimeoutException("Timeout exceeded");
        }

        // Drains everything queued, re-reading the user each pass so the loop stops once onClosed
        // has cleared it, leaving any remaining envelopes queued.
        while (true) {
            final User user = currentUser.get();
            if (user == null || pendingMessages.isEmpty()) {
                return;
            }
            Envelope envelope = pendingMessages.remove();
            switch (envelope.getType()) {
                // Group messages resolve their conversation by conversation id, creating it if
                // absent.
                case GROUP_CONVERSATION:
                    final ConversationMessage conversationMessage = envelope.getConversationMessage();
                    Timber.d("process group message: %s", envelope.getConversationMessage());
                    conversationRepository.getOrCreateGroupConversation(user, conversationMessage.getConversationId(),
                            conversation -> deliverMessage(user, conversationMessage, conversation));
                    break;
                case PRIVATE_CONVERSATION:
                    final ConversationMessage privateMessage = envelope.getConversationMessage();
                    Timber.d("process private message: %s", envelope.getConversationMessage());
                    // System messages go only to an existing conversation found by conversation
                    // id; other private messages resolve by sender id and may create the
                    // conversation.
                    if (privateMessage.getType() == MessageType.SystemMessage.getCode()) {
                        conversationRepository.getConversationByKey(user, privateMessage.getConversationId(),
                                conversationOpt -> deliverSystemMessage(user, privateMessage, conversationOpt));
                    } else {
                        conversationRepository.getOrCreatePrivateConversation(user, privateMessage.getSenderId(),
                                conversation -> deliverMessage(user, privateMessage, conversation));
                    }
                    break;
                case COMMAND:
                    Command command = Command.create(envelope.getCommandMessage());
                    Timber.d("process command %s", command);
                    commandDispatcher.dispatch(user, command);
                    break;
                // DATA envelopes serve as bodies of client requests such as the conversation
                // fetch, so a pushed one has no handler here.
                case DATA:
                    Timber.w("Ignore data type Request");
                    break;
                default:
                    break;
            }
        }
    }

    private void deliverMessage(final User user, final ConversationMessage conversationMessage, Conversation conversation) {
        // Each message is dispatched alone, as a one-element list keyed by the conversation id.
        Message message = protocolConverter.mapProtocolMessage(user, conversation.getId(), conversationMessage);
        messageDispatcher.dispatch(conversation.getId(), Lists.newArrayList(new Message[]{message}));
    }

    private void deliverSystemMessage(final User user, final ConversationMessage privateMessage, Optional<Conversation> conversationOpt) {
        if (conversationOpt.isPresent()) {
            deliverMessage(user, privateMessage, conversationOpt.get());
        } else {
            Timber.w("Not found conversation by conversationId=%s when received a system message", privateMessage.getConversationId());
        }
    }

    @Override
    public void onOpened(ServerHandshake handshakedata) {
        Timber.i("onOpened");
        // Clearing these on open means a reconnect is no longer reported as a kickout.
        closeCode = 0;
        remoteClosed = false;
        notifyOpened();
    }

    @Override
    public void onMessage(IWebSocketRequestMessage requestMessage) {
        Timber.d("onRequestMessage(%s)", requestMessage);
        try {
            Envelope res = requestMessage.getBody();
            // Queued and signalled before acknowledging, so a failed ack does not lose the
            // message; if getBody throws, nothing is queued and no ack is sent.
            pendingMessages.add(res);
            ThreadUtils.broadcastFlag(waitSignal);

            // Acknowledges with status 200 and no body, echoing the server's request id.
            IWebSocketMessage message = messageFactory.createResponse(requestMessage.getRequestId(),
                    200, "", null, Optional.absent());
            webSocket.get().send(message.toByteArray());
            // Uses the pushed envelope's own timestamp as the activity time.
            notifyActive(res.getTimestamp());
        } catch (Exception e) {
            // Never crash client
            Timber.e(e, "Never crash client");
        }
    }

    @Override
    public void onMessage(IWebSocketResponseMessage responseMessage) {
        Timber.d("onResponseMessage(%s)", responseMessage);
        // Removed up front so each id completes at most once; unknown ids and futures already done
        // by timeout are dropped.
        SettableFuture<Pair<Integer, Envelope>> future = pendingRequests.remove(responseMessage.getRequestId());
        if (future == null || future.isDone()) {
            return;
        }

        try {
            Envelope envelope = responseMessage.getBody();
            future.set(new Pair<>(responseMessage.getStatus(),
                    envelope));
            if (responseMessage.getStatus() == 200) {
                // Only successful responses count as activity.
                notifyActive(envelope.getTimestamp());
            }
        } catch (Exception e) {
            // Never crash client
            Timber.e(e, "Never crash client");
            // A body that fails to decode fails the caller's future instead of leaving it to time
            // out.
            future.setException(e);
        }
    }

    @Override
    public synchronized void onClosed(int code, String reason, boolean remote) {
        Timber.w("onClosed: code=%s, reason=%s, remote=%s", code, reason, remote);
        this.closeCode = code;
        this.remoteClosed = remote;
        closed.set(true);
        webSocket.set(null);
        Iterator<Map.Entry<Long, SettableFuture<Pair<Integer, Envelope>>>> iterator = pendingRequests.entrySet().iterator();
        while (iterator.hasNext()) {
            SettableFuture<Pair<Integer, Envelope>> future = iterator.next().getValue();
            // Iterator removal is supported on ConcurrentHashMap and empties the map as each
            // waiting request is failed with the close details.
            iterator.remove();
            if (!future.isDone()) {
                future.setException(new IOException("Closed: " + code + ", " + reason + ", " + remote));
            }
        }

        // Only this code together with this reason, compared ignoring case, reaches the
        // invalid-token callback, and only while that callback is still reachable.
        if (code == 4500 && "Invalid Access Token".equalsIgnoreCase(reason)) {
            WeakReference<IInvalidAccessTokenCallback> weakReference = invalidTokenCallback.get();
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onInvalidAccessToken();
            }
        }

        // Listeners are notified before currentUser is cleared so they still receive the user that
        // was connected.
        notifyClosed(code, reason, remote);
        currentUser.set(null);
        // Wakes a blocked process so it sees the close instead of waiting out its timeout.
        ThreadUtils.broadcastFlag(waitSignal);
    }

    @Override
    public void onError(Exception exception) {
        Timber.e(exception, "onError");
        // Leaves closed and pending requests unchanged; only listeners hear about it.
        notifyError(exception);
    }

    @Override
    public void registerStatusListener(StatusListener statusListener) {
        synchronized (statusListeners) {
            statusListeners.add(new WeakReference<>(statusListener));
        }
    }

    @Override
    public void setInvalidAccessTokenCallback(IInvalidAccessTokenCallback callback) {
        // Held weakly, so the callback must be kept alive elsewhere to be invoked.
        invalidTokenCallback.set(new WeakReference<>(callback));
    }

    @Override
    public void reset() {
        // Clears kickout state so a later process call on the closed connection throws again
        // instead of returning quietly.
        closeCode = 0;
        remoteClosed = false;
    }

    /**
     * Source of request ids, seeded from the clock when the class loads.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    private void notifyOpened() {
        // The user is read once, before posting, so every listener in this pass sees the same
        // value.
        final User user = this.currentUser.get();
        synchronized (statusListeners) {
            Iterator<WeakReference<StatusListener>> iterator = statusListeners.iterator();
            while (iterator.hasNext()) {
                StatusListener statusListener = iterator.next().get();
                if (statusListener == null) {
                    iterator.remove();
                    continue;
                }
                // Posted to the scheduler so listener code runs off the socket thread and outside
                // the list's lock.
                scheduler.execute(() -> invokeOpened(statusListener, user));
            }
        }
    }

    private static void invokeOpened(StatusListener statusListener, User user) {
        statusListener.onOpened(user);
    }

    /**
     * Same pruning and posting pattern as notifyOpened, carrying the close details.
     */
    private void notifyClosed(final int code, final String reason, final boolean remote) {
        final User user = this.currentUser.get();
        synchronized (statusListeners) {
            Iterator<WeakReference<StatusListener>> iterator = statusListeners.iterator();
            while (iterator.hasNext()) {
                StatusListener statusListener = iterator.next().get();
                if (statusListener == null) {
                    iterator.remove();
                    continue;
                }
                scheduler.execute(() -> invokeClosed(statusListener, user, code, reason, remote));
            }
        }
    }

    private static void invokeClosed(StatusListener statusListener, User user, int code, String reason, boolean remote) {
        statusListener.onClosed(user, code, reason, remote);
    }

    /**
     * lastActive is the envelope timestamp from a push or from a successful response.
     */
    private void notifyActive(long lastActive) {
        final User user = this.currentUser.get();
        synchronized (statusListeners) {
            Iterator<WeakReference<StatusListener>> iterator = statusListeners.iterator();
            while (iterator.hasNext()) {
                StatusListener statusListener = iterator.next().get();
                if (statusListener == null) {
                    iterator.remove();
                    continue;
                }
                scheduler.execute(() -> invokeActive(statusListener, user, lastActive));
            }
        }
    }

    private static void invokeActive(StatusListener statusListener, User user, long lastActive) {
        statusListener.onActive(user, lastActive);
    }

    /**
     * Same pattern; the exception is passed through unchanged to each live listener.
     */
    private void notifyError(final Exception exception) {
        final User user = this.currentUser.get();
        synchronized (statusListeners) {
            Iterator<WeakReference<StatusListener>> iterator = statusListeners.iterator();
            while (iterator.hasNext()) {
                StatusListener statusListener = iterator.next().get();
                if (statusListener == null) {
                    iterator.remove();
                    continue;
                }
                scheduler.execute(() -> invokeError(statusListener, user, exception));
            }
        }
    }

    private static void invokeError(IWebSocketEntry.StatusListener statusListener, User user, Exception exception) {
        statusListener.onError(user, exception);
    }

    /**
     * Wall-clock milliseconds since the given start, used by process to budget its wait.
     */
    private long elapsedSince(long startTimeMillis) {
        return System.currentTimeMillis() - startTimeMillis;
    }


}
