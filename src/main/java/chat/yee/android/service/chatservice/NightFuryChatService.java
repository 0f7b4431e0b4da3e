/*
 * Connects the app's chat data to the IMMessager client. A lazily created singleton logs in with
 * the current user's IM id and token, registers itself for messages, commands, token expiry and
 * online status, and logs out on close. Outgoing DBMessages become text messages whose extras
 * carry JSON metadata, and toDbMessage turns incoming ones back before they go to
 * ChatMessageManager. resolveImIds keeps a pair of maps between app user ids and IM ids, and the
 * online-status handlers use them to translate events for a listener on the main thread. Methods
 * that check the closed flag do nothing until setup succeeds.
 */
package chat.yee.android.service.chatservice;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import timber.log.Timber;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.base.CommandMessage;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.db.LogData;
import chat.yee.android.data.im.IMMessage;
import chat.yee.android.data.response.ImTokenResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.NotificationDispatcher;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.ISessionable;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.ListUtils;
import chat.yee.android.util.cache.LogCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

import world.holla.lib.ICommandReceivedCallback;
import world.holla.lib.IConversationUpdatedCallback;
import world.holla.lib.IDataCallback;
import world.holla.lib.IInvalidAccessTokenCallback;
import world.holla.lib.IMMessager;
import world.holla.lib.IMessageReceivedCallback;
import world.holla.lib.IResultCallback;
import world.holla.lib.OnlineStatusCallback;
import world.holla.lib.exception.ErrorException;
import world.holla.lib.model.Command;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.OnlineChange;
import world.holla.lib.model.OnlineIds;
import world.holla.lib.model.type.MessageType;
import world.holla.lib.util.ThreadUtils;

public class NightFuryChatService extends CallbackDispatcher implements ISessionable, ICommandReceivedCallback, IConversationUpdatedCallback,
        IInvalidAccessTokenCallback, IMessageReceivedCallback, OnlineStatusCallback {
    /**
     * Single instance, created by getInstance and dropped by setEnabled(false). It is volatile so
     * the unsynchronized null checks see the latest value.
     */
    private static volatile NightFuryChatService sInstance;
    /**
     * Last value passed to setEnabled. Only its false state is acted on, and getInstance does not
     * consult it.
     */
    private static volatile boolean sEnabled;
    private static final String TAG = "NightFuryChatService";

    /**
     * True while an instance exists, whether or not setup has logged it in.
     */
    public static boolean isActive() {
        return sInstance != null;
    }

    /**
     * Disabling closes and drops the instance. The flag is read again inside the lock, so a
     * setEnabled(true) that lands in between leaves the instance alone. Enabling only records the
     * flag.
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;

        if (!enabled) {
            if (sInstance != null) {
                synchronized (NightFuryChatService.class) {
                    if (!sEnabled) {
                        if (sInstance != null) {
                            sInstance.close();
                            sInstance = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Double-checked lazy creation. A new instance starts closed and needs setup before it talks
     * to IMMessager.
     */
    public static NightFuryChatService getInstance() {
        if (sInstance == null) {
            synchronized (NightFuryChatService.class) {
                if (sInstance == null) {
                    sInstance = new NightFuryChatService();
                }
            }
        }

        return sInstance;
    }

    /**
     * Starts true so that the first setup proceeds. It guards most public calls and the subscribe
     * steps in resolveImIds.
     */
    private volatile boolean closed = true;
    /**
     * Limits concurrent invalid-token callbacks to one refresh request. It is cleared when that
     * request finishes either way, and by a successful setup.
     */
    private volatile boolean refreshingToken = false;

    /**
     * Maps app user id to IM id and is filled by resolveImIds. Entries hold null when no IM id was
     * known.
     */
    private SparseArray<String> userImIds;
    /**
     * Reverse map used to translate online-status events. Reads and late additions synchronize on
     * the map itself, and close sets both maps to null.
     */
    private HashMap<String, Integer> userIdsByImId;

    private OnlineStatusChangeListener onlineStatusListener;
    /**
     * In debug builds, plants a Timber tree that also copies debug lines tagged
     * ConditionalMessageKeeper and starting with Latest message: into LogCache.
     */
    private NightFuryChatService() {
        if (LogHelper.isDebugEnabled()) {
            Timber.plant(new Timber.DebugTree() {
                @Override
                protected void log(int level, String tag, @NotNull String msg, Throwable tr) {
                    super.log(level, tag, msg, tr);
                    if (level == Log.DEBUG && "ConditionalMessageKeeper".equals(tag)) {
                        final String LATEST_MESSAGE_PREFIX = "Latest message:";
                        if (msg.startsWith(LATEST_MESSAGE_PREFIX)) {
                            LogCache.getInstance().log(new LogData(System.currentTimeMillis(), "Latest Message", msg,
                                    Log.DEBUG));
                        }
                    }

                }
            });
        }
    }

    /**
     * Returns at once if already open. closed is cleared before login so that a second call in the
     * meantime returns early. A missing user, an empty IM id or token, or a login exception sets
     * it back to true and registers nothing.
     */
    @Override
    public void setup() {
        if (!closed) {
            return;
        }
        closed = false;

        boolean success = false;
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        final IMMessager messager = IMMessager.getInstance();
        try {
            String imId = user.getImId();
            String imToken = user.getImToken();
            // Logs only whether a token is present, not the token itself.
            if (LogHelper.isDebugEnabled()) {
                Log.i(TAG, "IM Id:" + imId + "  IM Token set: " + !TextUtils.isEmpty(imToken));
            }
            if (TextUtils.isEmpty(imId) || TextUtils.isEmpty(imToken)) {
                throw new NullPointerException("Invalid im access: id=" + imId + "   token set: " + !TextUtils.isEmpty(imToken));
            }
            messager.login(imId, imToken);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!success) {
            closed = true;
            return;
        }
        // Callbacks are registered only after a successful login. The conversation-updated
        // callback is added only in debug, matching the same condition in close.
        refreshingToken = false;
        messager.addMessageReceivedCallback(this);
        messager.addCommandReceivedCallback(this);
        messager.addInvalidAccessTokenCallback(this);
        messager.setOnlineStatusCallback(this);
        if (LogHelper.isDebugEnabled()) {
            messager.addConversationUpdatedCallback(this);
        }
    }

    /**
     * Synchronized and idempotent. Setting the maps to null makes the online-status handlers drop
     * events until resolveImIds runs again. Callbacks are removed before logout.
     */
    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }

        closed = true;
        userImIds = null;
        userIdsByImId = null;

        final IMMessager messager = IMMessager.getInstance();
        messager.removeMessageReceivedCallback(this);
        messager.removeCommandReceivedCallback(this);
        messager.removeInvalidAccessTokenCallback(this);
        messager.setOnlineStatusCallback(null);
        if (LogHelper.isDebugEnabled()) {
            messager.removeConversationUpdatedCallback(this);
        }
        messager.logout();
    }

    /**
     * When closed, returns without calling the callback. A synchronous ErrorException goes
     * straight to onError; the asynchronous result is the sync state as a Boolean.
     */
    public void queryStatus(final ICallback<Boolean> callback) {
        if (closed) {
            return;
        }

        try {
            IMMessager.getInstance().checkSyncState(new IResultCallback() {
                @Override
                public void onResult(@Nullable Object obj) {
                    onSyncState((Boolean) obj);
                }

                public void onSyncState(@Nullable Boolean result) {
                    callback.onResult(result);
                }
            });
        } catch (ErrorException e) {
            callback.onError(e);
        }
    }

    /**
     * Synchronous variant. It returns true only if the service is open and initConversations did
     * not throw.
     */
    public boolean subscribe(List<String> conversationIds) {
        if (closed) {
            return false;
        }

        try {
            IMMessager.getInstance().initConversations(conversationIds);
            return true;
        } catch (ErrorException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Success delivers null, and the pulled conversations are not passed on. Nothing is delivered
     * when closed.
     */
    public void subscribeAsync(List<String> conversationIds, final ICallback<Void> callback) {
        if (closed) {
            return;
        }

        try {
            IMMessager.getInstance().pullConversations(conversationIds, new IDataCallback() {
                @Override
                public void onSuccess(Object obj) {
                    onConversations((List) obj);
                }

                public void onConversations(List<Conversation> conversations) {
                    deliverResult(callback, null);
                }

                @Override
                public void onFail(Throwable exception) {
                    deliverError(callback, exception);
                }
            });
        } catch (Exception e) {
            deliverError(callback, e);
        }
    }

    /**
     * Does not check closed. An empty receiver IM id fails through the callback before any
     * request. Messages that toDbMessage rejects are dropped, so the list can be shorter than
     * count.
     */
    public void fetchMessages(String conversationId, String imReceiverId, long sessionId, int count, boolean before, final ICallback<List<DBMessage>> callback) {
        try {
            if (TextUtils.isEmpty(imReceiverId)) {
                deliverError(callback, new NullPointerException("IM Receiver id can not be null"));
                return;
            }
            IMMessager.getInstance().loadMoreMessages(conversationId, imReceiverId, sessionId, count, before, new IDataCallback() {
                @Override
                public void onSuccess(Object obj) {
                    onMessages((List) obj);
                }

                public void onMessages(List<Message> messages) {
                    // A null list counts as empty and delivers an empty list.
                    int c = (messages == null) ? 0 : messages.size();
                    ArrayList<DBMessage> out = new ArrayList<DBMessage>(c);
                    for (int i = 0; i < c; i++) {
                        DBMessage message = toDbMessage(messages.get(i));
                        if (message != null) {
                            out.add(message);
                        }
                    }
                    deliverResult(callback, out);
                }

                @Override
                public void onFail(Throwable exception) {
                    deliverError(callback, exception);
                }
            });
        } catch (ErrorException e) {
            deliverError(callback, e);
        }
    }

    /**
     * Marked local and typed as text. extra becomes the extras field that toDbMessage later
     * parses.
     */
    public Message createTextMessage(String internalId, String content, String extra) {
        Message message = new Message();
        message.setMessageId(internalId);
        message.setContent(content);
        message.setExtras(extra);
        message.setType(MessageType.TextMessage);
        message.setLocal(true);

        return message;
    }

    /**
     * Id and content are cleared from the JSON copy because the Message carries them itself, and
     * toDbMessage restores them. The receiver IM id comes from the message, else from the cached
     * user name for receiverId, else from a user fetch.
     */
    public void sendMessage(DBMessage message, final ICallback<DBMessage> callback) {
        IMMessage imMessage = IMMessage.valueOf(message);
        imMessage.setMsgId(null);
        imMessage.setContent(null);
        final Message msg = createTextMessage(message.getMsgId(), message.getContent(), JsonUtils.toJson(imMessage));

        if (TextUtils.isEmpty(message.getImId())) {
            int receiverId = message.getReceiverId();
            if (receiverId > 0) {
                String username = ConversationUserService.getInstance().getUserName(receiverId);
                if (TextUtils.isEmpty(username)) {
                    // A fetch is needed only when no name is cached. The callback sets the IM id
                    // before dispatching, and an empty IM id is turned into an error.
                    String includes = "user,userProfile,userRelation,blockStatus,friend,userCommon";
                    ConversationUserService.getInstance().fetchUser(receiverId, includes, new ICallback() {
                        @Override
                        public void onResult(Object obj) {
                            onUser((IUser) obj);
                        }

                        public void onUser(IUser user) {
                            String imId = user.getImId();
                            if (!TextUtils.isEmpty(imId)) {
                                message.setImId(imId);
                                dispatchMessage(message, msg, callback);
                            } else {
                                onError(new IllegalStateException("Fetch user im id fail"));
                            }
                        }

                        @Override
                        public void onError(Throwable exception) {
                            deliverError(callback, exception);
                        }
                    });
                } else {
                    message.setImId(username);
                    dispatchMessage(message, msg, callback);
                }
            } else {
                // Thrown to the caller rather than delivered through the callback when neither an
                // IM id nor a positive receiver id is set.
                throw new IllegalStateException("You must specify im user id or receiver id for message");
            }
        } else {
            dispatchMessage(message, msg, callback);
        }
    }

    /**
     * Delivers the original DBMessage on success, not the Message that IMMessager returns.
     */
    private void dispatchMessage(final DBMessage message, final Message msg, final ICallback<DBMessage> callback) {
        try {
            IMMessager.getInstance().sendMessage(message.getImId(), msg, new IResultCallback() {
                @Override
                public void onResult(@Nullable Object obj) {
                    onSent((Message) obj);
                }

                public void onSent(@Nullable Message result) {
                    deliverResult(callback, message);
                }
            });
        } catch (ErrorException e) {
            e.printStackTrace();
            deliverError(callback, e);
        }
    }

    /**
     * Requires at least one receiver IM id. Once sent, the callback gets back the same
     * CommandMessage.
     */
    public void sendCommand(final CommandMessage commandMessage, final ICallback<CommandMessage> callback) {
        List<String> imIds = commandMessage.getReceivers();
        if (imIds == null || imIds.size() == 0) {
            deliverError(callback, new IllegalArgumentException("You must specify receiver"));
            return;
        }

        try {
            IMMessager.getInstance().sendCommand(commandMessage.getReceivers(), commandMessage.getMessageString(), new IResultCallback() {
                @Override
                public void onResult(@Nullable Object obj) {
                    onCommandSent((Command) obj);
                }

                public void onCommandSent(@Nullable Command result) {
                    deliverResult(callback, commandMessage);
                }
            });
        } catch (ErrorException e) {
            e.printStackTrace();
            deliverError(callback, e);
        }
    }

    // Resolves the im ids of the given users and caches them
    public void resolveImIds(final int[] userIds) {
        // Does its work only on a background thread, re-posting itself when called from any other
        // thread.
        if (!ThreadUtils.isBackgroundThread()) {
            ThreadUtils.runInBackground(() -> resolveImIds(userIds));
            return;
        }

        // The previous map lets already-known im ids be reused without asking the service. The new
        // maps are published once filled; later additions to the reverse map are made under its lock.
        final SparseArray<String> previousImIds = userImIds;
        // imIds gets one entry for every requested id even when the name is null, while idsByImId
        // gets only known names.
        final SparseArray<String> imIds = new SparseArray<>(userIds.length);
        final HashMap<String, Integer> idsByImId = new HashMap<>(userIds.length);

        // Build im id
        ConversationUserService service = ConversationUserService.getInstance();
        com.badlogic.gdx.utils.IntArray unresolved = null;
        String name;
        // Example: ids are 5 and 7, the previous map has 5 to a, and nothing is known for 7. imIds
        // ends as 5 to a and 7 to null, idsByImId as a to 5, and 7 goes into the fetch.
        for (int userId : userIds) {
            name = previousImIds != null ? previousImIds.get(userId) : null;
            if (name == null) {
                name = service.getUserName(userId);
            }
            if (name == null) {
                if (unresolved == null) {
                    unresolved = new com.badlogic.gdx.utils.IntArray(userIds);
                }
                unresolved.add(userId);
            } else {
                idsByImId.put(name, userId);
            }

            imIds.append(userId, name);
        }
        // Published before any fetch, so online-status events can already be translated for users
        // whose names were known.
        userIdsByImId = idsByImId;
        userImIds = imIds;
        if (unresolved != null) {
            // Unresolved users are fetched. Either outcome ends by subscribing to conversations
            // built from imIds, filled in as far as the fetch allowed, unless the service has
            // closed by then.
            ConversationUserService.getInstance().fetchUsers("userCommon", true, new ICallback() {
                @Override
                public void onResult(Object obj) {
                    onUsers((List) obj);
                }

                public void onUsers(List<IUser> users) {
                    ThreadUtils.runInBackground(() -> mapUsers(users, imIds, idsByImId));
                }

                // Adds to maps that are already published, so the reverse-map put runs under its
                // lock. Users without an IM id are skipped and keep their null entry.
                private void mapUsers(List<IUser> users, SparseArray imIds, HashMap idsByImId) {
                    IUser user;
                    for (int i = 0, size = users.size(); i < size; i++) {
                        user = users.get(i);
                        String imId = user.getImId();
                        if (imId != null) {
                            imIds.put(user.getUserId(), imId);
                            synchronized (idsByImId) {
                                //noinspection unchecked
                                idsByImId.put(imId, user.getUserId());
                            }
                        }
                    }

                    if (!closed) {
                        IMMessager.getInstance().subscribeConversations(ListUtils.toList(imIds, true));
                    }
                }

                @Override
                public void onError(Throwable exception) {
                    // On failure, subscribes with only the ids that were resolved locally.
                    ThreadUtils.runInBackground(() -> subscribeResolved(imIds));
                }

                private void subscribeResolved(SparseArray imIds) {
                    if (!closed) {
                        IMMessager.getInstance().subscribeConversations(ListUtils.toList(imIds, true));
                    }
                }
            }, unresolved.toArray());
        } else {
            if (!closed) {
                IMMessager.getInstance().subscribeConversations(ListUtils.toList(imIds, true));
            }
        }
    }


    /**
     * Runs on a background thread and asks IMMessager to unsubscribe conversations.
     */
    public void connect() {
        if (!ThreadUtils.isBackgroundThread()) {
            ThreadUtils.runInBackground(this::connect);
            return;
        }

        IMMessager.getInstance().unsubscribeConversations();
    }

    /**
     * Single listener. The handlers read it once before posting, so a replacement affects only
     * events not yet posted.
     */
    public void setOnlineStatusChangeListener(OnlineStatusChangeListener listener) {
        this.onlineStatusListener = listener;
    }

    /**
     * Commands that CommandMessage.parse rejects are dropped.
     */
    @Override
    public void onCommandReceived(String command) {
        if (LogHelper.isDebugEnabled()) {
            Log.d(TAG, "Received command: " + command);
        }
        CommandMessage message = CommandMessage.parse(command);
        if (message != null) {
            NotificationDispatcher.dispatchMessage(message);
        }
    }

    @Override
    public void onConversationUpdated(List<Conversation> conversations) {
        if (LogHelper.isDebugEnabled()) {
            Log.d(TAG, "Convos updated: " + conversations);
        }
    }


    /**
     * IMMessager reports an expired token. The refresh is skipped when closed or already
     * refreshing.
     */
    @Override
    public void onInvalidAccessToken() {
        if (LogHelper.isDebugEnabled()) {
            Log.w(TAG, "Token invalid");
        }
        refreshImToken();
    }

    /**
     * On success, logs in again with the new id and token; the callbacks stay registered because
     * close is not called. Any failure only clears the flag, so the next invalid-token callback
     * retries.
     */
    private void refreshImToken() {
        if (closed) {
            return;
        }
        if (refreshingToken) {
            return;
        }

        refreshingToken = true;

        Call<ImTokenResponse> call = ApiClient3.getApiService().refreshIMToken();
        call.enqueue(new ApiClient3.ApiCallback<ImTokenResponse>() {
            @Override
            public void onResponseFail(Call<ImTokenResponse> call, Throwable error) {
                if (error != null) {
                    error.printStackTrace();
                }
                refreshingToken = false;
            }

            @Override
            public void onResponseSuccess(Call<ImTokenResponse> call, ImTokenResponse response) {
                try {
                    String imId = response.getId();
                    String imToken = response.getToken();
                    if (LogHelper.isDebugEnabled()) {
                        Log.i(TAG, "Update IM Id:" + imId + "  IM Token set: " + !TextUtils.isEmpty(imToken));
                    }
                    if (TextUtils.isEmpty(imId) || TextUtils.isEmpty(imToken)) {
                        throw new NullPointerException("Invalid im access: id=" + imId + "   token set: " + !TextUtils.isEmpty(imToken));
                    }
                    IMMessager.getInstance().login(imId, imToken);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    refreshingToken = false;
                }
            }
        });
    }

    /**
     * Chooses the dispatch by the current thread: runOnMainThread when not on a background thread,
     * runOnBackgroundThread otherwise.
     */
    @Override
    public void onMessageReceived(final long groupId, final List<Message> messages) {
        if (LogHelper.isDebugEnabled()) {
            Log.d(TAG, "Message received: " + groupId + " Messages=" + messages);
        }

        final Runnable task = () -> saveMessagesOnMain(groupId, messages);
        if (!chat.yee.android.util.ThreadUtils.isBackgroundThread()) {
            runOnMainThread(task);
        } else {
            runOnBackgroundThread(task);
        }
    }

    private void saveMessagesOnMain(long groupId, List messages) {
        saveMessages(groupId, messages);
    }

    /**
     * Returns null when extras are empty, the id or creation time is missing, the extras parse to
     * null, or no conversation id is set. Id, content and creation time come from the Message and
     * replace those in the JSON.
     */
    public static DBMessage toDbMessage(Message message) {
        String extras = message.getExtras();
        if (TextUtils.isEmpty(extras)) {
            return null;
        }

        String msgId = message.getMessageId();
        Date createdAt = message.getCreatedAt();
        if (msgId == null || createdAt == null) {
            return null;
        }

        IMMessage serverMsg = JsonUtils.fromJson(extras, IMMessage.class);
        if (serverMsg == null) {
            return null;
        } else {
            String conversationId = serverMsg.getConversationId();
            if (TextUtils.isEmpty(conversationId)) {
                return null;
            }
        }

        serverMsg.setCreatedAt(createdAt.getTime());
        serverMsg.setMsgId(msgId);
        serverMsg.setContent(message.getContent());
        return DBMessage.valueOf(serverMsg);
    }

    /**
     * The groupId arrives as userId and is used to clear unreads. All converted messages are
     * stored under the first one's conversation id. Unreads are cleared only when
     * ChatMessageManager returns true, and the result of clearing is ignored.
     */
    private void saveMessages(long userId, List<Message> messages) {
        int c = messages.size();
        ArrayList<DBMessage> out = new ArrayList<>(c);
        for (int i = 0; i < c; i++) {
            DBMessage message = toDbMessage(messages.get(i));
            if (message != null) {
                out.add(message);
            }
        }

        // Nothing is passed on when no message converts.
        if (out.size() == 0) {
            return;
        }

        DBMessage first = out.get(0);
        if (ChatMessageManager.getInstance().onMessagesReceived(first.getConversationId(), out, false)) {
            try {
                IMMessager.getInstance().clearConversationUnreads(userId, new IResultCallback() {
                    @Override
                    public void onResult(@Nullable Object obj) {
                        onCleared((Boolean) obj);
                    }

                    public void onCleared(@Nullable Boolean result) { }
                });
            } catch (ErrorException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Example: IM ids a and z are online and the map holds a to 5. changes becomes 5 to 1, and z
     * is skipped. The listener is not called when nothing matched.
     */
    @Override
    public void onOnlineStatusSynced(final OnlineIds onlineIds) {
        if (!ThreadUtils.isBackgroundThread()) {
            ThreadUtils.runInBackground(() -> dispatchOnlineStatusSynced(onlineIds));
            return;
        }

        // Copied to a local because close can set the field to null in the meantime. The lock is
        // the same one mapUsers takes when adding entries.
        final HashMap<String, Integer> userIds = userIdsByImId;
        if (userIds == null || userIds.size() == 0) {
            return;
        }

        SparseIntArray changes = null;
        List<String> imUserIds = onlineIds.getUserIds();
        int c = (imUserIds == null) ? 0 : imUserIds.size();
        if (c <= 0) {
            return;
        }
        String imUserId;
        Integer userId;
        synchronized (userIds) {
            for (int i = 0; i < c; i++) {
                imUserId = imUserIds.get(i);
                userId = userIds.get(imUserId);
                if (userId != null) {
                    if (changes == null) {
                        changes = new SparseIntArray();
                    }
                    changes.put(userId, 1);
                }
            }
        }

        // Read once so that the posted task uses the listener present now.
        final OnlineStatusChangeListener listener = onlineStatusListener;
        if (changes != null && listener != null) {
            if (LogHelper.isDebugEnabled()) {
                Log.d("Online", "Synced: " + changes + " invalidate: " + onlineIds.isInvalidate());
            }

            final SparseIntArray changesDispatch = changes;
            runOnMainThread(() -> notifyOnlineStatusSync(listener, changesDispatch, onlineIds));
        }
    }

    private static void notifyOnlineStatusSync(OnlineStatusChangeListener listener, SparseIntArray changesDispatch, OnlineIds onlineIds) {
        if (listener != null) {
            listener.onOnlineStatusSync(changesDispatch, onlineIds.isInvalidate());
        }
    }

    private void dispatchOnlineStatusSynced(OnlineIds onlineIds) {
        onOnlineStatusSynced(onlineIds);
    }

    /**
     * Translates one IM id to the app user id and reports online as 1 and offline as 0 on the main
     * thread. An unknown id or an empty or absent map ends it early.
     */
    @Override
    public void onOnlineStatusChanged(final OnlineChange onlineChange) {
        if (!ThreadUtils.isBackgroundThread()) {
            ThreadUtils.runInBackground(() -> dispatchOnlineStatusChanged(onlineChange));
            return;
        }

        final HashMap<String, Integer> userIds = userIdsByImId;
        if (userIds == null || userIds.size() == 0) {
            return;
        }

        Integer userId;
        synchronized (userIds) {
            userId = userIds.get(onlineChange.getUserId());
        }
        if (userId == null) {
            return;
        }
        if (LogHelper.isDebugEnabled()) {
            Log.d("Online", "Changed: " + userId + ", " + onlineChange);
        }

        final Integer userIdForListener = userId;
        final OnlineStatusChangeListener listener = onlineStatusListener;
        if (listener != null && listener != null) {
            runOnMainThread(() -> notifyOnlineStatusChange(listener, userIdForListener, onlineChange));
        }
    }

    private static void notifyOnlineStatusChange(OnlineStatusChangeListener listener, Integer userIdForListener, OnlineChange onlineChange) {
        if (listener != null) {
            listener.onOnlineStatusChange(userIdForListener, onlineChange.isOnline() ? 1 : 0);
        }
    }

    private void dispatchOnlineStatusChanged(OnlineChange onlineChange) {
        onOnlineStatusChanged(onlineChange);
    }

    /**
     * Sync passes every matched user mapped to 1, plus the invalidate flag. Change passes one user
     * with 1 or 0.
     */
    public interface OnlineStatusChangeListener {
        void onOnlineStatusSync(SparseIntArray sparseIntArray, boolean invalidate);
        void onOnlineStatusChange(int userId, int isOnline);
    }
}
