/*
 * Implements BaseComponent with one Provider per binding, each wrapped in DoubleCheck. The first
 * get builds the object and every later get returns that same instance. builder collects the
 * modules, build fills in defaults and calls the constructor, and the constructor runs initialize,
 * which creates the providers so that each one is assigned before any factory that takes it. The
 * accessors only call get on their provider, so nothing is built until first requested.
 */
package world.holla.lib;

import android.app.Application;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import java.util.List;

import javax.inject.Provider;

import world.holla.lib.storage.ConversationDao;
import world.holla.lib.storage.ConversationDaoFactory;
import world.holla.lib.storage.ConversationService;
import world.holla.lib.storage.ConversationServiceFactory;
import world.holla.lib.storage.MessageDao;
import world.holla.lib.storage.MessageDaoFactory;
import world.holla.lib.storage.MessageService;
import world.holla.lib.storage.MessageServiceFactory;
import world.holla.lib.storage.PendingMessageDao;
import world.holla.lib.storage.PendingMessageDaoFactory;
import world.holla.lib.storage.PendingMessageService;
import world.holla.lib.storage.PendingMessageServiceFactory;
import world.holla.lib.storage.UserDao;
import world.holla.lib.storage.UserDaoFactory;
import world.holla.lib.storage.UserService;
import world.holla.lib.storage.UserServiceFactory;
import world.holla.lib.dispatch.CommandDispatchManagerFactory;
import world.holla.lib.dispatch.ConversationDispatchManagerFactory;
import world.holla.lib.dispatch.DispatchManager;
import world.holla.lib.dispatch.DispatchModule;
import world.holla.lib.dispatch.MessageDispatchManagerFactory;
import world.holla.lib.dispatch.PendingMessageDispatchManagerFactory;
import world.holla.lib.model.Command;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.PendingMessage;
import world.holla.lib.requirement.ActiveActivitiesRequirementProvider;
import world.holla.lib.requirement.ApplicationRequirementFactory;
import world.holla.lib.requirement.ConnectivityRequirement;
import world.holla.lib.requirement.ConnectivityRequirementFactory;
import world.holla.lib.requirement.RequirementModule;
import world.holla.lib.requirement.WebSocketRequirementFactory;
import world.holla.lib.requirement.WebSocketStatusRequirement;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.IWebSocketMessageFactory;
import world.holla.lib.socket.ResourceMapper;
import world.holla.lib.socket.ResourceMapperFactory;
import world.holla.lib.socket.WebSocketClientFactory;
import world.holla.lib.socket.WebSocketClientFactoryFactory;
import world.holla.lib.socket.WebSocketEntryFactory;
import world.holla.lib.socket.WebSocketMessageFactoryFactory;
import world.holla.lib.socket.WebSocketModule;

public final class BaseComponentImpl implements BaseComponent {
  private Provider<Application> applicationProvider;

  private Provider<String> endpointProvider;

  private Provider<BoxStore> boxStoreProvider;

  private Provider<IWebSocketMessageFactory> webSocketMessageFactoryProvider;

  private Provider<ConversationDao> conversationRepositoryProvider;

  private Provider<ConversationService> conversationManagerProvider;

  private Provider<DispatchManager<List<Message>>> messageDispatchManagerProvider;

  private Provider<DispatchManager<Command>> commandDispatchManagerProvider;

  /**
   * Holds a WebSocketClientFactory that comes from WebSocketClientFactoryFactory.getInstance, not
   * from a module.
   */
  private Provider<WebSocketClientFactory> webSocketJsonMapperProvider;

  private Provider<ResourceMapper> webSocketResponseBodyProvider;

  private Provider<IWebSocketEntry> webSocketEntryProvider;

  private Provider<MessageDao> messageRepositoryProvider;

  private Provider<UserDao> userRepositoryProvider;

  private Provider<PendingMessageDao> pendingMessageRepositoryProvider;

  private Provider<MessageService> messageManagerProvider;

  private Provider<UserService> userManagerProvider;

  private Provider<PendingMessageService> pendingMessageManagerProvider;

  private Provider<DispatchManager<List<Conversation>>> conversationDispatchManagerProvider;

  private Provider<DispatchManager<PendingMessage>> pendingMessageDispatchManagerProvider;

  /**
   * The three requirement providers below are built from RequirementModule, which the builder
   * always creates itself.
   */
  private Provider<ConnectivityRequirement> networkRequirementSupplier;

  private Provider<WebSocketStatusRequirement> webSocketRequirementSupplier;

  private Provider<ActiveActivitiesRequirementProvider> activeActivitiesRequirementSupplier;

  private BaseComponentImpl(BaseComponentBuilder builder) {

    initialize(builder);
  }

  public static BaseComponentBuilder builder() {
    return new BaseComponentBuilder();
  }

  /**
   * Order matters: factories capture provider fields at the moment they are created. If, for
   * example, the BoxStore line ran after the DAO lines, the DAOs would capture a null provider.
   */
  private void initialize(final BaseComponentBuilder builder) {
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
    this.endpointProvider = DoubleCheck.provider(WebSocketEndpointFactory.create(builder.appModule));
    this.boxStoreProvider = DoubleCheck.provider(BoxStoreFactory.create(builder.appModule));
    this.webSocketMessageFactoryProvider = DoubleCheck.provider(WebSocketMessageFactoryFactory.create(builder.webSocketModule));
    // The DAOs all share boxStoreProvider, so they share one store.
    this.conversationRepositoryProvider = DoubleCheck.provider(ConversationDaoFactory.create(boxStoreProvider));
    this.conversationManagerProvider = DoubleCheck.provider(ConversationServiceFactory.create(conversationRepositoryProvider));
    this.messageDispatchManagerProvider = DoubleCheck.provider(MessageDispatchManagerFactory.create(builder.dispatchModule));
    this.commandDispatchManagerProvider = DoubleCheck.provider(CommandDispatchManagerFactory.create(builder.dispatchModule));
    // No module argument, unlike the other factories.
    this.webSocketJsonMapperProvider = DoubleCheck.provider(WebSocketClientFactoryFactory.getInstance());
    this.webSocketResponseBodyProvider = DoubleCheck.provider(ResourceMapperFactory.create(builder.webSocketModule));
    // Takes seven providers plus the module, so all of them must already be assigned above. Its
    // first get pulls the endpoint, message factory, conversation service (and through it the DAO
    // and store), message and command dispatchers, client factory and resource mapper.
    this.webSocketEntryProvider = DoubleCheck.provider(WebSocketEntryFactory.create(builder.webSocketModule, endpointProvider, webSocketMessageFactoryProvider, conversationManagerProvider, messageDispatchManagerProvider, commandDispatchManagerProvider, webSocketJsonMapperProvider, webSocketResponseBodyProvider));
    this.messageRepositoryProvider = DoubleCheck.provider(MessageDaoFactory.create(boxStoreProvider));
    this.userRepositoryProvider = DoubleCheck.provider(UserDaoFactory.create(boxStoreProvider));
    this.pendingMessageRepositoryProvider = DoubleCheck.provider(PendingMessageDaoFactory.create(boxStoreProvider));
    this.messageManagerProvider = DoubleCheck.provider(MessageServiceFactory.create(messageRepositoryProvider));
    this.userManagerProvider = DoubleCheck.provider(UserServiceFactory.create(userRepositoryProvider));
    this.pendingMessageManagerProvider = DoubleCheck.provider(PendingMessageServiceFactory.create(pendingMessageRepositoryProvider));
    this.conversationDispatchManagerProvider = DoubleCheck.provider(ConversationDispatchManagerFactory.create(builder.dispatchModule));
    this.pendingMessageDispatchManagerProvider = DoubleCheck.provider(PendingMessageDispatchManagerFactory.create(builder.dispatchModule));
    this.networkRequirementSupplier = DoubleCheck.provider(ConnectivityRequirementFactory.create(builder.requirementModule, applicationProvider));
    // Depends on webSocketEntryProvider, so it is assigned after that provider.
    this.webSocketRequirementSupplier = DoubleCheck.provider(WebSocketRequirementFactory.create(builder.requirementModule, webSocketEntryProvider));
    this.activeActivitiesRequirementSupplier = DoubleCheck.provider(ApplicationRequirementFactory.create(builder.requirementModule, applicationProvider));
  }

  @Override
  public Application application() {
    return applicationProvider.get();
  }

  @Override
  public String webSocketEndpoint() {
    return endpointProvider.get();
  }

  @Override
  public BoxStore boxStore() {
    return boxStoreProvider.get();
  }

  @Override
  public IWebSocketMessageFactory webSocketMessageFactory() {
    return webSocketMessageFactoryProvider.get();
  }

  @Override
  public IWebSocketEntry webSocketEntry() {
    // Each accessor returns the cached instance after the first call.
    return webSocketEntryProvider.get();
  }

  @Override
  public ConversationDao conversationRepository() {
    return conversationRepositoryProvider.get();
  }

  @Override
  public MessageDao messageRepository() {
    return messageRepositoryProvider.get();
  }

  @Override
  public UserDao userRepository() {
    return userRepositoryProvider.get();
  }

  @Override
  public PendingMessageDao pendingMessageRepository() {
    return pendingMessageRepositoryProvider.get();
  }

  @Override
  public ConversationService conversationManager() {
    return conversationManagerProvider.get();
  }

  @Override
  public MessageService messageManager() {
    return messageManagerProvider.get();
  }

  @Override
  public UserService userManager() {
    return userManagerProvider.get();
  }

  @Override
  public PendingMessageService pendingMessageManager() {
    return pendingMessageManagerProvider.get();
  }

  @Override
  public DispatchManager<List<Conversation>> conversationDispatchManager() {
    return conversationDispatchManagerProvider.get();
  }

  @Override
  public DispatchManager<List<Message>> messageDispatchManager() {
    return messageDispatchManagerProvider.get();
  }

  @Override
  public DispatchManager<Command> commandDispatchManager() {
    return commandDispatchManagerProvider.get();
  }

  @Override
  public DispatchManager<PendingMessage> pendingMessageDispatchManager() {
    return pendingMessageDispatchManagerProvider.get();
  }

  @Override
  public ResourceMapper webSocketResponseBodyFactory() {
    return webSocketResponseBodyProvider.get();
  }

  @Override
  public ConnectivityRequirement networkRequirementProvider() {
    return networkRequirementSupplier.get();
  }

  @Override
  public WebSocketStatusRequirement webSocketRequirementProvider() {
    return webSocketRequirementSupplier.get();
  }

  @Override
  public ActiveActivitiesRequirementProvider activeActivitiesRequirementProvider() {
    return activeActivitiesRequirementSupplier.get();
  }

  /**
   * Collects modules for one component. Only appModule is mandatory.
   */
  public static final class BaseComponentBuilder {
    private AppModule appModule;

    private WebSocketModule webSocketModule;

    private DispatchModule dispatchModule;

    private RequirementModule requirementModule;

    private BaseComponentBuilder() {
    }

    /**
     * A missing AppModule fails here. The other modules fall back to new instances.
     * requirementModule has no setter, so it is always set here. Building twice from one builder
     * gives two components that share module objects but keep separate cached singletons, for
     * example two BoxStores.
     */
    public BaseComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (webSocketModule == null) {
        this.webSocketModule = new WebSocketModule();
      }
      if (dispatchModule == null) {
        this.dispatchModule = new DispatchModule();
      }
      if (requirementModule == null) {
        this.requirementModule = new RequirementModule();
      }
      return new BaseComponentImpl(this);
    }

    /**
     * All setters throw NullPointerException on null instead of deferring the failure to build.
     */
    public BaseComponentBuilder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public BaseComponentBuilder setWebSocketModule(WebSocketModule webSocketModule) {
      this.webSocketModule = Preconditions.checkNotNull(webSocketModule);
      return this;
    }

    public BaseComponentBuilder setDispatchModule(DispatchModule dispatchModule) {
      this.dispatchModule = Preconditions.checkNotNull(dispatchModule);
      return this;
    }
  }
}
