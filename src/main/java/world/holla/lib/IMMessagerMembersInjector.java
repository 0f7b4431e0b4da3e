/*
 * Fills the injected fields of IMMessager from one Provider per field. injectMembers delegates to
 * injectFields, which calls get() on each provider once and passes the value to a static setter.
 * Each setter assigns the matching package-visible field directly. The static setters can also be
 * called alone to set a single field without touching the rest.
 */
package world.holla.lib;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import world.holla.lib.storage.ConversationService;
import world.holla.lib.storage.MessageService;
import world.holla.lib.storage.PendingMessageService;
import world.holla.lib.storage.UserService;
import world.holla.lib.dispatch.DispatchManager;
import world.holla.lib.model.Command;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.PendingMessage;
import world.holla.lib.requirement.ActiveActivitiesRequirementProvider;
import world.holla.lib.requirement.WebSocketStatusRequirement;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.ResourceMapper;

public final class IMMessagerMembersInjector implements MembersInjector<IMMessager> {
	/**
	 * Each provider is read once per injection; whether get() returns a shared or a new object is
	 * up to the provider.
	 */
	private Provider<ConversationService> conversationRepositoryProvider;
	private Provider<MessageService> messageRepositoryProvider;
	private Provider<UserService> userRepositoryProvider;
	private Provider<PendingMessageService> syncRepositoryProvider;
	private Provider<IWebSocketEntry> webSocketProvider;
	private Provider<ActiveActivitiesRequirementProvider> requirementCheckerProvider;
	private Provider<ResourceMapper> socketSenderProvider;
	private Provider<WebSocketStatusRequirement> activityRequirementProvider;
	private Provider<DispatchManager<List<Conversation>>> conversationDispatcherProvider;
	private Provider<DispatchManager<List<Message>>> messageDispatcherProvider;
	private Provider<DispatchManager<Command>> commandDispatcherProvider;
	private Provider<DispatchManager<PendingMessage>> pendingMessageDispatcherProvider;

	/**
	 * Fulfils the MembersInjector contract and adds nothing beyond injectFields.
	 */
	@Override
	public void injectMembers(IMMessager instance) {
		injectFields(instance);
	}

	public void injectFields(IMMessager instance) {
		// All twelve fields are set in declaration order, so a provider that throws leaves the
		// fields after it unset.
		setConversationRepository(instance, conversationRepositoryProvider.get());
		setMessageRepository(instance, messageRepositoryProvider.get());
		setUserRepository(instance, userRepositoryProvider.get());
		setSyncRepository(instance, syncRepositoryProvider.get());
		setWebSocket(instance, webSocketProvider.get());
		setRequirementChecker(instance, requirementCheckerProvider.get());
		setSocketSender(instance, socketSenderProvider.get());
		setActivityRequirement(instance, activityRequirementProvider.get());
		setConversationDispatcher(instance, conversationDispatcherProvider.get());
		setMessageDispatcher(instance, messageDispatcherProvider.get());
		setCommandDispatcher(instance, commandDispatcherProvider.get());
		setPendingMessageDispatcher(instance, pendingMessageDispatcherProvider.get());
	}

	/**
	 * Direct assignment works because IMMessager's injected fields have package access and this
	 * class is in the same package.
	 */
	public static void setConversationRepository(IMMessager instance, ConversationService conversationRepository) {
		instance.conversationRepository = conversationRepository;
	}

	public static void setMessageRepository(IMMessager instance, MessageService messageRepository) {
		instance.messageRepository = messageRepository;
	}

	public static void setUserRepository(IMMessager instance, UserService userRepository) {
		instance.userRepository = userRepository;
	}

	public static void setSyncRepository(IMMessager instance, PendingMessageService syncRepository) {
		instance.syncRepository = syncRepository;
	}

	/**
	 * IMMessager later registers itself on this same IWebSocketEntry during initialize.
	 */
	public static void setWebSocket(IMMessager instance, IWebSocketEntry webSocket) {
		instance.webSocket = webSocket;
	}

	public static void setRequirementChecker(IMMessager instance, ActiveActivitiesRequirementProvider requirementChecker) {
		instance.requirementChecker = requirementChecker;
	}

	public static void setSocketSender(IMMessager instance, ResourceMapper socketSender) {
		instance.socketSender = socketSender;
	}

	/**
	 * The WebSocketStatusRequirement lands in IMMessager's activityRequirement field, which login
	 * passes to PendingMessageDispatcher.
	 */
	public static void setActivityRequirement(IMMessager instance, WebSocketStatusRequirement activityRequirement) {
		instance.activityRequirement = activityRequirement;
	}

	public static void setConversationDispatcher(IMMessager instance, DispatchManager<List<Conversation>> conversationDispatcher) {
		instance.conversationDispatcher = conversationDispatcher;
	}

	public static void setMessageDispatcher(IMMessager instance, DispatchManager<List<Message>> messageDispatcher) {
		instance.messageDispatcher = messageDispatcher;
	}

	public static void setCommandDispatcher(IMMessager instance, DispatchManager<Command> commandDispatcher) {
		instance.commandDispatcher = commandDispatcher;
	}

	public static void setPendingMessageDispatcher(IMMessager instance, DispatchManager<PendingMessage> pendingMessageDispatcher) {
		instance.pendingMessageDispatcher = pendingMessageDispatcher;
	}
}
