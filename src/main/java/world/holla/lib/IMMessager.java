/*
 * Public singleton facade of the IM library. initialize injects its services and picks a sync
 * manager. login loads the user and wires the dispatch channels before starting the messaging
 * service. The send, query and sync methods check login and then do their work on a background
 * executor. Results and received events reach app callbacks through runOnWorker, which posts to
 * the main thread. The class is also the websocket's status listener and fans each event out to
 * statusListeners, where the chosen sync manager sits first and the online-status subscriber
 * second; currentUser, set by login and cleared by logout, is the state most calls read.
 */
package world.holla.lib;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;
import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.exception.ErrorException;
import world.holla.lib.exception.StateException;
import world.holla.lib.storage.ConversationService;
import world.holla.lib.storage.MessageService;
import world.holla.lib.storage.PendingMessageService;
import world.holla.lib.storage.UserService;
import world.holla.lib.dispatch.CommandDispatchChannel;
import world.holla.lib.dispatch.ConversationUpdateChannel;
import world.holla.lib.dispatch.DispatchManager;
import world.holla.lib.dispatch.MessageDispatchChannel;
import world.holla.lib.dispatch.PendingMessageDispatcher;
import world.holla.lib.model.Command;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.OnlineChange;
import world.holla.lib.model.OnlineIds;
import world.holla.lib.model.PendingMessage;
import world.holla.lib.model.User;
import world.holla.lib.requirement.ActiveActivitiesRequirementProvider;
import world.holla.lib.requirement.WebSocketStatusRequirement;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.ResourceMapper;
import world.holla.lib.socket.impl.ConversationSyncManager;
import world.holla.lib.socket.impl.DataSyncManager;
import world.holla.lib.socket.impl.OnlineStatusSubscriber;
import world.holla.lib.util.StringUtils;
import world.holla.lib.util.ThreadUtils;
import world.holla.lib.util.ThreadUtils.WaitFlag;

import static world.holla.lib.util.ThreadUtils.BACKGROUND_EXECUTOR;
import static world.holla.lib.util.ThreadUtils.awaitFlag;
import static world.holla.lib.util.ThreadUtils.signalFlag;

public class IMMessager
		implements ICommandReceivedCallback, IConversationUpdatedCallback, IInvalidAccessTokenCallback, IMessageReceivedCallback, OnlineStatusCallback, IWebSocketEntry.StatusListener {

	/**
	 * The field is volatile so the double-checked locking in getInstance publishes a fully
	 * constructed instance to other threads.
	 */
	private static volatile IMMessager instance;
	@Inject ConversationService conversationRepository;
	@Inject MessageService messageRepository;
	@Inject UserService userRepository;
	@Inject PendingMessageService syncRepository;
	@Inject IWebSocketEntry webSocket;
	@Inject ActiveActivitiesRequirementProvider requirementChecker;
	@Inject ResourceMapper socketSender;
	@Inject WebSocketStatusRequirement activityRequirement;
	@Inject @Named("ConversationDispatchManager") DispatchManager<List<Conversation>> conversationDispatcher;
	@Inject @Named("MessageDispatchManager") DispatchManager<List<Message>> messageDispatcher;
	@Inject @Named("CommandDispatchManager") DispatchManager<Command> commandDispatcher;
	@Inject @Named("PendingMessageDispatchManager") DispatchManager<PendingMessage> pendingMessageDispatcher;
	/**
	 * Non-null only when initialize ran with options enabled. loadMoreMessages, checkSyncState,
	 * initConversations and pullConversations use it to tell manual mode from the DataSyncManager
	 * mode.
	 */
	private ConversationSyncManager manualSocketManager;
	private IWebSocketEntry.StatusListener statusListener;
	private OnlineStatusSubscriber conversationSubscriber;
	private OnlineStatusCallback onlineStatusCallback;
	private Application appContext;
	private QueryOptions config;
	private final Executor executor = BACKGROUND_EXECUTOR;
	private AtomicBoolean initialized = new AtomicBoolean(false);
	private AtomicBoolean loggedIn = new AtomicBoolean(false);
	private AtomicReference<User> currentUser = new AtomicReference<>();
	/**
	 * Copy-on-write lists let callbacks be added or removed while another thread iterates them;
	 * each loop sees a snapshot.
	 */
	private List<IInvalidAccessTokenCallback> invalidAccessTokenCallbacks = new CopyOnWriteArrayList<>();
	private List<ICommandReceivedCallback> commandReceivedCallbacks = new CopyOnWriteArrayList<>();
	private List<IMessageReceivedCallback> messageReceivedCallbacks = new CopyOnWriteArrayList<>();
	private List<IConversationUpdatedCallback> conversationUpdatedCallbacks = new CopyOnWriteArrayList<>();
	private List<IWebSocketEntry.StatusListener> statusListeners = new CopyOnWriteArrayList<>();

	private IMMessager() {
	}

	public static final IMMessager getInstance() {
		if (instance == null) {
			synchronized (IMMessager.class) {
				if (instance == null) {
					instance = new IMMessager();
				}
			}
		}
		return instance;
	}

	/**
	 * you may need to call login after initialize.
	 *
	 * @param context  This method will keep a field on application level field of your app
	 * @param options  the {@link QueryOptions}
	 */
	public final void initialize(Application context, QueryOptions options) {
		// compareAndSet makes only the first call do the setup; later calls just log, even when
		// they pass different options.
		if (initialized.compareAndSet(false, true)) {
			this.appContext = context;
			this.config = options;

			AppComponentHolder.getInstance().init(context, options.getQuery());
			// Field injection must come before anything below, which reads webSocket, socketSender
			// and the repositories.
			IMMessagerComponentImpl.builder()
					.setBaseComponent(AppComponentHolder.getComponent())
					.build()
					.inject(this);
			requirementChecker.hasActiveActivities();

			if (options.getEnabled()) {
				// Enabled options choose the ConversationSyncManager, which is also kept in
				// manualSocketManager. Otherwise a DataSyncManager serves only as the status
				// listener.
				statusListener = manualSocketManager = new ConversationSyncManager(webSocket, socketSender, userRepository, messageRepository,
						conversationDispatcher,
						messageDispatcher,
						this,
						options);
			} else {
				statusListener = new DataSyncManager(webSocket, userRepository, socketSender, conversationDispatcher,
						messageDispatcher);
			}

			// Index 0 puts the sync manager ahead of every other status listener, so it sees each
			// socket event first.
			statusListeners.add(0, statusListener);
			// Registering this object, not statusListener, routes socket events through the
			// fan-out methods at the end of the class.
			webSocket.registerStatusListener(this);
			webSocket.setInvalidAccessTokenCallback(this);
		} else {
			Timber.e("You can initialize IMMessager once only");
		}
	}

	/**
	 * @param uid         user id
	 * @param accessToken the msg access token for IM server
	 */
	public final synchronized void login(@NonNull String uid, @NonNull String accessToken) throws StateException {
		checkInitialized();
		// The flag is set before the background work finishes, so a second login throws until
		// logout resets it.
		if (!loggedIn.compareAndSet(false, true)) {
			throw new StateException("Already called login. You can call login again after logout");
		}

		executor.execute(() -> {
			// The executor thread blocks here until the getUser callback signals, so the code
			// below reads a loaded user.
			final WaitFlag flag = new WaitFlag();
			userRepository.getUser(uid, user -> {
				currentUser.set(user);
				signalFlag(flag);
			});
			awaitFlag(flag);

			// This changes the user object held in currentUser, so the channels and the service
			// below all get the token.
			currentUser.get().setAccessToken(accessToken);

			ConversationUpdateChannel converAction = new ConversationUpdateChannel(conversationRepository, this);
			conversationDispatcher.subscribe(currentUser.get(), converAction);
			MessageDispatchChannel msgAction = new MessageDispatchChannel(conversationRepository, messageRepository, currentUser.get(),
					this, this);
			messageDispatcher.subscribeAll(msgAction);
			PendingMessageDispatcher msgSendAction = new PendingMessageDispatcher(currentUser.get(), webSocket, syncRepository,
					activityRequirement);
			pendingMessageDispatcher.subscribe(currentUser.get(), msgSendAction);

			CommandDispatchChannel commandAction = new CommandDispatchChannel(conversationDispatcher, this, socketSender, this);
			commandDispatcher.subscribe(currentUser.get(), commandAction);

			// Runs after every channel is subscribed, just before the service is started for this
			// user.
			webSocket.reset();
			IMMessagerService.startMessager(appContext, currentUser.get());
		});
	}

	public final synchronized void logout() {
		checkInitialized();
		// Cleared at once so ensureLoggedIn rejects new calls while the teardown below is still
		// running in the background.
		loggedIn.set(false);
		unsubscribeConversations();
		executor.execute(() -> {
			IMMessagerService.stopMessager(appContext);
			conversationDispatcher.unsubscribeAll();
			messageDispatcher.unsubscribeAll();
			commandDispatcher.unsubscribeAll();
			pendingMessageDispatcher.unsubscribeAll();
			currentUser.set(null);
		});
	}

	public final synchronized void sendMessage(String receiverId, Message message, IResultCallback<Message> callback)
			throws ErrorException {
		ensureLoggedIn();

		executor.execute(() -> {
			User user = currentUser.get();
			// Fetches or creates the private conversation for the current user and receiverId;
			// everything below runs inside that callback.
			conversationRepository.getOrCreatePrivateConversation(user, receiverId, (Conversation conversation) -> {
				//Ensure new message timestamp never before than conversation's updated time
				long afterTimestamp = conversation.getUpdatedAt().getTime();
				Date oldMessageTimestamp = new Date(afterTimestamp + 1);
				Date msgCreated = new Date();
				// after() is strict. With updatedAt at 1000 ms, a clock reading of 900 or 1001
				// both give 1001, while a reading of 1500 is kept.
				if (!msgCreated.after(oldMessageTimestamp)) {
					msgCreated = oldMessageTimestamp;
				}

				message.setCurrentUid(user.getUid());
				message.setSenderUid(user.getUid());
				message.setLocalConversationId(conversation.getId());
				message.setCreatedAt(msgCreated);
				message.setConversationId(conversation.getConversationId());
				message.setLocal(true);
				Timber.i("send private Message: %s to conversation: %s", message, conversation);

				// The pending message goes to the sender channel, and the same message goes to the
				// local message channel keyed by the local conversation id. The callback then gets
				// the updated message.
				pendingMessageDispatcher.dispatch(user, PendingMessage.create(user, receiverId, message));
				messageDispatcher.dispatch(conversation.getId(), Lists.newArrayList(new Message[]{message}));

				runOnWorker(() -> callback.onResult(message));
			});
		});
	}

	public final synchronized void sendCommand(List<String> receivers,
			String payload,
			IResultCallback<Command> callback) throws ErrorException {
		ensureLoggedIn();

		executor.execute(() -> {
			User user = currentUser.get();
			// Commands go only through the pending-message dispatcher; unlike sendMessage, nothing
			// is dispatched locally.
			Command command = Command.createProjectCustomizedCommand(payload);
			Timber.i("send command message: %s to recipient: %s", command, receivers);

			pendingMessageDispatcher.dispatch(user, PendingMessage.create(user, receivers, command));

			runOnWorker(() -> callback.onResult(command));
		});
	}

	public final synchronized void getConversation(String memberId, IResultCallback<com.google.common.base.Optional<Conversation>> callback) throws ErrorException {
		ensureLoggedIn();

		executor.execute(() -> {
			User user = currentUser.get();
			conversationRepository.getPrivateConversation(user, memberId, conversation -> {
				// The conversation could be absent
				runOnWorker(() -> callback.onResult(conversation));
			});
		});
	}

	public final synchronized void loadMoreMessages(String beforeFirstMessageId, String conversationId, long afterMessageId, int limit,
			boolean exclusive, IDataCallback<List<Message>> callback) throws ErrorException {
		ensureLoggedIn();
		// Without a manual sync manager this fails through the callback instead of throwing.
		if (manualSocketManager == null) {
			runOnWorker(() -> callback.onFail(new IllegalStateException("Only manual mode support for loading more messages")));
			return;
		}

		// conversationId is resolved through getConversation, which looks up a private
		// conversation of the current user with that value as the member id.
		getConversation(conversationId, new IResultCallback<com.google.common.base.Optional<Conversation>>() {
			@Override
			public void onResult(@Nullable com.google.common.base.Optional<Conversation> result) {
				final com.google.common.base.Optional<Conversation> conversationOpt = result;
				Conversation conversation = conversationOpt.isPresent() ? conversationOpt.get() : null;
				if (conversation == null) {
					runOnWorker(() -> callback.onFail(new IllegalStateException("Fail to find conversation")));
				} else {
					// When the conversation's server id is not empty, it is used instead of
					// beforeFirstMessageId.
					String firstMessageId = !TextUtils.isEmpty(conversation.getConversationId()) ? conversation.getConversationId()
							: beforeFirstMessageId;
					loadMessagesManual(firstMessageId, conversation.getId(), afterMessageId, limit, exclusive, callback);
				}
			}
		});
	}

	public final synchronized void clearConversationUnreads(long conversationId, IResultCallback<Boolean> resultCallback)
			throws ErrorException {
		ensureLoggedIn();

		executor.execute(() -> {
			User user = currentUser.get();

			//Query conversation by client conversation id
			conversationRepository.getConversationById(user, conversationId, conversationOpt -> {
				// Returns without calling resultCallback, so the caller gets no result in this
				// case.
				if (!conversationOpt.isPresent()) {
					Timber.w("Conversation %s is not existed. It's impossible", conversationId);
					return;
				}

				// The local clear and the server request below run independently; the callback
				// reflects only the local update.
				conversationRepository.clearConversationUnreads(
						user,
						conversationId,
						updated -> notifyClearResult(resultCallback, updated));

				//Send clear unreads request to backend
				SubProtocol.Envelope putEnvelope = SubProtocol.Envelope.newBuilder()
						.setType(SubProtocol.Envelope.EnvelopeType.DATA)
						.setDataMessage(SubProtocol.DataMessage.newBuilder().build())
						.build();
				Conversation conversation = conversationOpt.get();

				//Clear by request
				if (StringUtils.isNotEmpty(conversation.getConversationId())) {
					String requestPath = "/socket/v1/conversations/clear/" + conversation.getConversationId();
					try {
						// An IOException is only logged, and the local clear has already run.
						webSocket.send("PUT", requestPath, putEnvelope, null);
					} catch (IOException e) {
						Timber.d(e, "Failed to send clearConversationUnreads %s", conversationId);
					}
				} else {
					Timber.w("No conversationId for %s, need sync from backend", conversationId);
				}
			});
		});
	}

	public final synchronized void checkSyncState(IResultCallback<Boolean> callback) throws ErrorException {
		ensureLoggedIn();
		if (manualSocketManager == null) {
			// Without manual mode the callback always gets false.
			runOnWorker(() -> callback.onResult(false));
			return;
		}

		executor.execute(() -> {
			User user = currentUser.get();
			userRepository.getUser(user.getUid(), storedUser -> {
				// The callback gets true only when the manager is not busy and the stored
				// lastSyncAt is 0 ms. For example, an idle manager with lastSyncAt 0 gives true,
				// and lastSyncAt 5000 gives false.
				boolean syncDone = manualSocketManager.isBusy() || storedUser.getLastSyncAt().getTime() != 0;
				runOnWorker(() -> callback.onResult(!syncDone));
			});
		});
	}

	public final synchronized void initConversations(List<String> firstLoadConversationIds) throws ErrorException {
		ensureLoggedIn();
		if (manualSocketManager != null) {
			manualSocketManager.requestConversations(firstLoadConversationIds);
		} else {
			Timber.w("Only manual mode support for init conversations");
		}
	}

	public final synchronized void pullConversations(List<String> conversationIds, IDataCallback<List<Conversation>> callback)
			throws ErrorException {
		ensureLoggedIn();
		if (manualSocketManager != null) {
			manualSocketManager.loadConversations(conversationIds, callback);
		} else {
			runOnWorker(() -> callback.onFail(new IllegalStateException("Only manual mode support for pull conversations")));
		}
	}

	public final void subscribeConversations(List<String> tuids) {
		// The method re-posts itself to the background thread, so conversationSubscriber is read
		// and written there only, by this method and unsubscribeConversations.
		if (!ThreadUtils.isBackgroundThread()) {
			ThreadUtils.runInBackground(() -> IMMessager.this.subscribeConversations(tuids));
			return;
		}

		if (conversationSubscriber == null) {
			conversationSubscriber = new OnlineStatusSubscriber(webSocket, this);
			// Index 1 places it after the sync manager. On an empty list, as before initialize,
			// add(1, ...) throws IndexOutOfBoundsException.
			statusListeners.add(1, conversationSubscriber);
		}
		conversationSubscriber.subscribe(tuids);
	}

	public final void unsubscribeConversations() {
		if (!ThreadUtils.isBackgroundThread()) {
			ThreadUtils.runInBackground(this::unsubscribeConversations);
			return;
		}

		if (conversationSubscriber != null) {
			statusListeners.remove(conversationSubscriber);
			// It is removed from statusListeners before its subscriptions are cleared, so it gets
			// no further socket events.
			conversationSubscriber.clearSubscriptions();
			conversationSubscriber = null;
		}
	}

	public final void setOnlineStatusCallback(OnlineStatusCallback onlineStatusCallback) {
		// This is a single slot: a new callback replaces the previous one, and null turns
		// forwarding off.
		this.onlineStatusCallback = onlineStatusCallback;
	}

	public final void addInvalidAccessTokenCallback(IInvalidAccessTokenCallback callback) {
		invalidAccessTokenCallbacks.add(callback);
	}

	public final void removeInvalidAccessTokenCallback(IInvalidAccessTokenCallback callback) {
		invalidAccessTokenCallbacks.remove(callback);
	}

	public final void addCommandReceivedCallback(ICommandReceivedCallback callback) {
		commandReceivedCallbacks.add(callback);
	}

	public final void removeCommandReceivedCallback(ICommandReceivedCallback callback) {
		commandReceivedCallbacks.remove(callback);
	}

	public final void addMessageReceivedCallback(IMessageReceivedCallback callback) {
		messageReceivedCallbacks.add(callback);
	}

	public final void removeMessageReceivedCallback(IMessageReceivedCallback callback) {
		messageReceivedCallbacks.remove(callback);
	}

	public final void addConversationUpdatedCallback(IConversationUpdatedCallback callback) {
		conversationUpdatedCallbacks.add(callback);
	}

	public final void removeConversationUpdatedCallback(IConversationUpdatedCallback callback) {
		conversationUpdatedCallbacks.remove(callback);
	}

	public final void ensureLoggedIn() throws ErrorException {
		// Before initialize this throws IllegalStateException from checkInitialized. After
		// initialize, it throws ErrorException when login has not been called or logout has run.
		checkInitialized();
		if (!loggedIn.get()) {
			Timber.e("User did not login");
			throw new ErrorException("Not login");
		}
	}

	// ----------------- private ------------------------------

	private void checkInitialized() {
		// appContext serves as the initialized marker; it is set only inside the first initialize
		// call.
		com.google.common.base.Preconditions.checkState(appContext != null, "Should call IMMessager.getInstance().initialize(context, ICommandListener) before login");
	}

	//----------------- callbacks from dispatchers --------

	@Override
	public final void onCommandReceived(String payload) {
		for (ICommandReceivedCallback callback : commandReceivedCallbacks) {
			// Each callback gets its own main-thread post, in list order.
			runOnWorker(() -> callback.onCommandReceived(payload));
		}
	}

	@Override
	public final void onMessageReceived(long convId, List<Message> message) {
		for (IMessageReceivedCallback callback : messageReceivedCallbacks) {
			runOnWorker(() -> callback.onMessageReceived(convId, message));
		}
	}

	@Override
	public final void onConversationUpdated(List<Conversation> conversations) {
		for (IConversationUpdatedCallback callback : conversationUpdatedCallbacks) {
			runOnWorker(() -> callback.onConversationUpdated(conversations));
		}
	}

	private void notifyClearResult(IResultCallback<Boolean> resultCallback, com.google.common.base.Optional<Conversation> updated) {
		runOnWorker(() -> {
			//Needs to notify conversation update
			if (updated.isPresent()) {
				// The cleared conversation is pushed to conversation-updated callbacks before
				// resultCallback gets true. An absent result gives false and no update.
				onConversationUpdated(Lists.newArrayList(new Conversation[]{updated.get()}));
			}
			resultCallback.onResult(updated.isPresent());
		});
	}

	private void loadMessagesManual(String beforeFirstMessageId, long conversationId, long afterMessageId, int limit, boolean exclusive,
			IDataCallback<List<Message>> callback) {
		if (manualSocketManager == null) {
			Timber.w("Only manual mode support for loading more messages");
			return;
		}

		manualSocketManager.fetchMessages(
				beforeFirstMessageId,
				conversationId,
				afterMessageId,
				limit,
				exclusive,
				callback);
	}

	private void runOnWorker(Runnable runnable) {
		// Posts the work to the main thread through ThreadUtils.runOnMainThread.
		ThreadUtils.runOnMainThread(runnable);
	}

	//----------------- callback from webSocket --------

	@Override
	public void onInvalidAccessToken() {
		for (IInvalidAccessTokenCallback callback : invalidAccessTokenCallbacks) {
			runOnWorker(callback::onInvalidAccessToken);
		}
		// App callbacks are posted first, then logout runs on this thread; logout still needs
		// initialize to have run.
		logout();
	}

	@Override
	public void onOpened(User user) {
		List<IWebSocketEntry.StatusListener> listeners = this.statusListeners;
		// Listeners are called on the socket's calling thread in list order: the sync manager,
		// then the online-status subscriber if one exists.
		for (IWebSocketEntry.StatusListener listener : listeners) {
			listener.onOpened(user);
		}
	}

	@Override
	public void onError(User user, Exception error) {
		List<IWebSocketEntry.StatusListener> listeners = this.statusListeners;
		for (IWebSocketEntry.StatusListener listener : listeners) {
			listener.onError(user, error);
		}
	}

	@Override
	public void onActive(User user, long since) {
		List<IWebSocketEntry.StatusListener> listeners = this.statusListeners;
		for (IWebSocketEntry.StatusListener listener : listeners) {
			listener.onActive(user, since);
		}
	}

	@Override
	public void onClosed(User user, int code, String reason, boolean remote) {
		List<IWebSocketEntry.StatusListener> listeners = this.statusListeners;
		for (IWebSocketEntry.StatusListener listener : listeners) {
			listener.onClosed(user, code, reason, remote);
		}

		// Only a close with code 1003 sent by the server logs the user out. Local closes and other
		// codes just reach the listeners.
		if (code == 1003 && remote) {
			logout();
		}
	}

	// ================= status listener notifications ====================

	@Override
	public void onOnlineStatusSynced(OnlineIds onlineIds) {
		if (onlineStatusCallback != null) {
			// Called on the thread that delivered the status with no main-thread post, unlike the
			// other app callbacks.
			onlineStatusCallback.onOnlineStatusSynced(onlineIds);
		}
	}

	@Override
	public void onOnlineStatusChanged(OnlineChange onlineChange) {
		if (onlineStatusCallback != null) {
			onlineStatusCallback.onOnlineStatusChanged(onlineChange);
		}
	}
}
