/*
 * Dagger Factory for IWebSocketEntry. It holds one Provider for each of the seven inputs that
 * WebSocketModule.provideWebSocketEntry needs, and on each get it resolves all of them and passes
 * the values to that module method. The result is checked for null. Because the module method
 * calls new WebSocketConnection every time, this class keeps no built entry of its own.
 */
package world.holla.lib.socket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import world.holla.lib.dispatch.DispatchManager;
import world.holla.lib.model.Command;
import world.holla.lib.model.Message;
import world.holla.lib.storage.ConversationService;

public final class WebSocketEntryFactory implements Factory<IWebSocketEntry> {
    private final WebSocketModule module;
    private final Provider<String> endpointProvider;
    private final Provider<IWebSocketMessageFactory> messageFactoryProvider;
    private final Provider<ConversationService> sessionProvider;
    /**
     * The message and command dispatch providers correspond to the "MessageDispatchManager" and
     * "CommandDispatchManager" named bindings. Their different type arguments make swapping them a
     * compile error.
     */
    private final Provider<DispatchManager<List<Message>>> messageDispatchProvider;
    private final Provider<DispatchManager<Command>> commandDispatchProvider;
    private final Provider<WebSocketClientFactory> clientFactoryProvider;
    private final Provider<ResourceMapper> mapperProvider;

    public WebSocketEntryFactory(
            WebSocketModule module,
            Provider<String> endpointProvider,
            Provider<IWebSocketMessageFactory> messageFactoryProvider,
            Provider<ConversationService> sessionProvider,
            Provider<DispatchManager<List<Message>>> messageDispatchProvider,
            Provider<DispatchManager<Command>> commandDispatchProvider,
            Provider<WebSocketClientFactory> clientFactoryProvider,
            Provider<ResourceMapper> mapperProvider) {
        this.module = module;
        this.endpointProvider = endpointProvider;
        this.messageFactoryProvider = messageFactoryProvider;
        this.sessionProvider = sessionProvider;
        this.messageDispatchProvider = messageDispatchProvider;
        this.commandDispatchProvider = commandDispatchProvider;
        this.clientFactoryProvider = clientFactoryProvider;
        this.mapperProvider = mapperProvider;
    }

    @Override
    public IWebSocketEntry get() {
        return provide();
    }

    /**
     * All seven providers are consulted here, not in the constructor, so a provider that returns
     * new objects yields new ones on each call.
     */
    public IWebSocketEntry provide() {
        return provideFromProviders(
                module, endpointProvider, messageFactoryProvider, sessionProvider, messageDispatchProvider, commandDispatchProvider, clientFactoryProvider, mapperProvider);
    }

    public static IWebSocketEntry provideFromProviders(
            WebSocketModule module,
            Provider<String> endpointProvider,
            Provider<IWebSocketMessageFactory> messageFactoryProvider,
            Provider<ConversationService> sessionProvider,
            Provider<DispatchManager<List<Message>>> messageDispatchProvider,
            Provider<DispatchManager<Command>> commandDispatchProvider,
            Provider<WebSocketClientFactory> clientFactoryProvider,
            Provider<ResourceMapper> mapperProvider) {
        // Values are fetched in parameter order: endpoint, message factory, session, message
        // dispatcher, command dispatcher, client factory, mapper.
        return provideWithValues(module,
                endpointProvider.get(),
                messageFactoryProvider.get(),
                sessionProvider.get(),
                messageDispatchProvider.get(),
                commandDispatchProvider.get(),
                clientFactoryProvider.get(),
                mapperProvider.get());
    }

    /**
     * Static creator taking the same eight arguments as the constructor.
     */
    public static WebSocketEntryFactory create(
            WebSocketModule module,
            Provider<String> endpointProvider,
            Provider<IWebSocketMessageFactory> messageFactoryProvider,
            Provider<ConversationService> sessionProvider,
            Provider<DispatchManager<List<Message>>> messageDispatchProvider,
            Provider<DispatchManager<Command>> commandDispatchProvider,
            Provider<WebSocketClientFactory> clientFactoryProvider,
            Provider<ResourceMapper> mapperProvider) {

        return new WebSocketEntryFactory(module, endpointProvider, messageFactoryProvider, sessionProvider, messageDispatchProvider, commandDispatchProvider, clientFactoryProvider, mapperProvider);
    }

    public static IWebSocketEntry provideWithValues(
            WebSocketModule module,
            String endpoint,
            IWebSocketMessageFactory messageFactory,
            ConversationService session,
            DispatchManager<List<Message>> messageDispatch,
            DispatchManager<Command> commandDispatch,
            WebSocketClientFactory clientFactory,
            ResourceMapper mapper) {
        // Preconditions.checkNotNull throws a NullPointerException with this text if the module
        // returns null.
        return Preconditions.checkNotNull(
                module.provideWebSocketEntry(endpoint, messageFactory, session, messageDispatch, commandDispatch, clientFactory, mapper),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
