package chat.yee.android.service.chatservice;

import android.text.TextUtils;

import chat.yee.android.base.CCApplication;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.base.CommandMessage;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.event.MessageReceivedEvent;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.service.ISessionable;
import chat.yee.android.util.OnlineStatusHelper;
import chat.yee.android.util.cache.MessageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import world.holla.lib.IMMessager;
import world.holla.lib.QueryOptions;

/**
 * The app's side of the chat: sends messages and commands through NightFuryChatService, keeps
 * every sent and received message in the MessageCache, loads history from the cache and the IM
 * server, and keeps the unread badge. setup() and close() start and stop the IM session and the
 * conversation list with it; close() also drops the session's presence state and its cached
 * conversations and messages.
 */
public class ChatMessageManager extends CallbackDispatcher implements ISessionable {

    /**
     * Used when the yee.server property is not set.
     */
    private static final String DEFAULT_SOCKET_ENDPOINT = "wss://im.example/";

    private static volatile ChatMessageManager sInstance;

    public static ChatMessageManager getInstance() {
        if (sInstance == null) {
            synchronized (ChatMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatMessageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes the IM client once per process, in manual sync mode: the app asks for its
     * conversations and message pages itself (checkSyncState, initConversations,
     * pullConversations and loadMoreMessages work only in that mode).
     */
    public static void initSocket(CCApplication application) {
        QueryOptions options = new QueryOptions()
                .setQuery(getSocketEndpoint())
                .setEnabled(true);
        IMMessager.getInstance().initialize(application, options);
    }

    /**
     * With the yee.server property set, http://host:port gives ws://host:port/im (https gives
     * wss).
     */
    static String getSocketEndpoint() {
        String server = System.getProperty("yee.server");
        if (TextUtils.isEmpty(server)) {
            return DEFAULT_SOCKET_ENDPOINT;
        }
        if (server.startsWith("https://")) {
            return "wss://" + server.substring("https://".length()) + "/im";
        }
        if (server.startsWith("http://")) {
            return "ws://" + server.substring("http://".length()) + "/im";
        }
        return server + "/im";
    }

    private final MessageCache messageCache = new MessageCache();

    private volatile boolean closed = true;

    private ChatMessageManager() {
    }

    /**
     * Logs in to the IM server and loads the conversation list. Repeated calls do nothing until
     * close().
     */
    @Override
    public synchronized void setup() {
        if (!closed) {
            return;
        }
        closed = false;

        NightFuryChatService.getInstance().setup();
        OnlineStatusHelper.getInstance().subscribe();
        ConversationManager.getInstance().setup();
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;

        ConversationManager.getInstance().close();
        NightFuryChatService.getInstance().close();
        OnlineStatusHelper.getInstance().reset();
        ConversationManager.getInstance().getConversationCache().removeAll();
        messageCache.removeAll();
    }

    /**
     * Coming to the foreground reloads the conversation list, which may have changed meanwhile.
     */
    public void setOnline(boolean online) {
        if (online && !closed) {
            ConversationManager.getInstance().refresh();
        }
    }

    public MessageCache getMessageCache() {
        return messageCache;
    }

    /**
     * A new text message from the current user, stamped with the server time.
     */
    public DBMessage createMessage(String content, String conversationId) {
        DBMessage message = DBMessage.newMessage();
        message.setContent(content);
        message.setConversationId(conversationId);
        return message;
    }

    public void cacheMessage(DBMessage message) {
        messageCache.putMessages(message.getConversationId(), Collections.singletonList(message));
    }

    /**
     * The message is cached once the IM server has it; the callback then gets the same message.
     */
    public void sendMessage(final DBMessage message, final ICallback<DBMessage> callback) {
        try {
            NightFuryChatService.getInstance().sendMessage(message, new ICallback<DBMessage>() {
                @Override
                public void onResult(DBMessage result) {
                    runOnBackgroundThread(() -> {
                        cacheMessage(message);
                        deliverResult(callback, message);
                    });
                }

                @Override
                public void onError(Throwable error) {
                    message.setLastError(error);
                    deliverError(callback, error);
                }
            });
        } catch (Exception e) {
            deliverError(callback, e);
        }
    }

    public void sendMessage(CommandMessage commandMessage, ICallback<CommandMessage> callback) {
        sendPacket(commandMessage, callback);
    }

    /**
     * Commands go to their receivers' IM ids and are not stored.
     */
    public void sendPacket(CommandMessage commandMessage, ICallback<CommandMessage> callback) {
        NightFuryChatService.getInstance().sendCommand(commandMessage, callback);
    }

    /**
     * Sends a text about a video call into the chat with the friend, and shows it in that chat
     * when it is open.
     */
    public void sendVideoCallMessage(String content, String conversationId, int friendId) {
        final Conversation conversation = ConversationManager.getInstance().getConversation(friendId);
        if (TextUtils.isEmpty(conversationId) && conversation != null) {
            conversationId = conversation.getConversationId();
        }
        final DBMessage message = createMessage(content, conversationId);
        message.setReceiverId(friendId);
        message.setConversation(conversation);
        sendMessage(message, new ICallback<DBMessage>() {
            @Override
            public void onResult(DBMessage result) {
                MessageReceivedEvent.post(conversation, result, false);
            }

            @Override
            public void onError(Throwable error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * The newest count messages of the conversation, oldest first.
     */
    public void loadLatestMessages(Conversation conversation, String imId, int count, ICallback<List<DBMessage>> callback) {
        loadMessages(conversation, imId, 0, count, callback);
    }

    /**
     * The count messages before the given time, oldest first. A time of 0 means the newest.
     */
    public void loadMessagesBefore(Conversation conversation, String imId, long before, int count, ICallback<List<DBMessage>> callback) {
        loadMessages(conversation, imId, before, count, callback);
    }

    /**
     * Asks the IM server for the page first and caches what comes back; the result is then read
     * from the cache, so a failed or offline request still gives the cached messages.
     */
    private void loadMessages(final Conversation conversation, final String imId, final long before, final int count,
                              final ICallback<List<DBMessage>> callback) {
        final String conversationId = conversation.getConversationId();
        if (TextUtils.isEmpty(imId)) {
            runOnBackgroundThread(() -> deliverResult(callback, queryMessages(conversationId, before, count)));
            return;
        }
        NightFuryChatService.getInstance().fetchMessages(conversation.getImConversationId(), imId, before, count, false,
                new ICallback<List<DBMessage>>() {
                    @Override
                    public void onResult(List<DBMessage> messages) {
                        runOnBackgroundThread(() -> {
                            if (messages != null && !messages.isEmpty()) {
                                messageCache.putMessages(conversationId, messages);
                            }
                            deliverResult(callback, queryMessages(conversationId, before, count));
                        });
                    }

                    @Override
                    public void onError(Throwable error) {
                        runOnBackgroundThread(() -> deliverResult(callback, queryMessages(conversationId, before, count)));
                    }
                });
    }

    private List<DBMessage> queryMessages(String conversationId, long before, int count) {
        if (conversationId == null) {
            return new ArrayList<>();
        }
        // Newest first from the cache, turned to oldest first.
        List<DBMessage> messages = new ArrayList<>(messageCache.queryMessages(conversationId, before, count, null));
        Collections.reverse(messages);
        return messages;
    }

    /**
     * The newest cached message of the conversation, or null.
     */
    public DBMessage getLastMessage(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        List<DBMessage> messages = queryMessages(conversation.getConversationId(), 0, 1);
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * Caches the messages the IM server delivered for a conversation and announces the newest one
     * that was not cached yet, with hasMore set when several arrived. The conversation takes the
     * receive time, or the list is reloaded when the conversation is unknown. Returns true when
     * something new was stored, so the server's unread count for it can be cleared.
     */
    public boolean onMessagesReceived(String conversationId, ArrayList<DBMessage> messages, boolean hasMore) {
        if (messages == null || messages.isEmpty()) {
            return false;
        }
        List<DBMessage> fresh = new ArrayList<>(messages.size());
        for (DBMessage message : messages) {
            if (messageCache.findByStringKey(message.getMsgId()) == null) {
                fresh.add(message);
            }
        }
        messageCache.putMessages(conversationId, messages);
        if (fresh.isEmpty()) {
            return false;
        }

        DBMessage latest = Collections.max(fresh);
        Conversation conversation = ConversationManager.getInstance().getConversationById(conversationId);
        if (conversation != null) {
            if (latest.getSenderId() != CurrentUserManager.getInstance().getUserId()
                    && latest.getCreatedAt() > conversation.getLastRecvAt()) {
                conversation.setLastRecvAt(latest.getCreatedAt());
            }
            if (latest.getCreatedAt() > conversation.getUpdatedAt()) {
                conversation.setUpdatedAt(latest.getCreatedAt());
            }
            ConversationManager.getInstance().updateConversation(conversation, true);
        } else {
            ConversationManager.getInstance().refresh();
        }

        MessageReceivedEvent.post(conversation, latest, hasMore || fresh.size() > 1);
        return true;
    }

    /**
     * Counts the visible conversations whose newest message came from the other user after the
     * last read time: chats on the launcher badge, new requests as the second count.
     */
    public void updateBadge() {
        if (isOnMainThread()) {
            runOnBackgroundThread(this::updateBadge);
            return;
        }
        List<Conversation> conversations = ConversationManager.getInstance().getConversations();
        int chats = 0;
        int requests = 0;
        if (conversations != null) {
            final int userId = CurrentUserManager.getInstance().getUserId();
            for (Conversation conversation : conversations) {
                if (conversation.isHide() || conversation.isDeleted()) {
                    continue;
                }
                DBMessage last = getLastMessage(conversation);
                if (last == null || last.getSenderId() == userId || last.getCreatedAt() <= conversation.getLastReadAt()) {
                    continue;
                }
                if (conversation.isInit()) {
                    requests++;
                } else {
                    chats++;
                }
            }
        }
        BadgeNumberHelper.getInstance().setCounts(chats, requests);
    }
}
