/*
 * Dagger module for the socket layer. It binds IWebSocketMessageFactory to ProtobufMessageFactory
 * and IWebSocketEntry to WebSocketConnection, and it supplies ResourceMapper, each marked
 * @Singleton. The entry is assembled from the message factory and mapper provided here, plus the
 * named endpoint, both named dispatch managers, ConversationService and the injectable
 * WebSocketClientFactory.
 */
package world.holla.lib.socket;

import dagger.Module;
import dagger.Provides;

import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import world.holla.lib.dispatch.DispatchManager;
import world.holla.lib.model.Command;
import world.holla.lib.model.Message;
import world.holla.lib.storage.ConversationService;
import world.holla.lib.socket.impl.ProtobufMessageFactory;
import world.holla.lib.socket.impl.WebSocketConnection;

@Module
public class WebSocketModule {

    @Provides
    @Singleton
    public IWebSocketMessageFactory provideMessageFactory() {
        return new ProtobufMessageFactory();
    }

    @Provides
    @Singleton
    public IWebSocketEntry provideWebSocketEntry(
            @Named("WebSocketEndpoint") String endpoint,
            IWebSocketMessageFactory messageFactory, ConversationService session,
            @Named("MessageDispatchManager") DispatchManager<List<Message>> dispatchManager,
            @Named("CommandDispatchManager") DispatchManager<Command> commandDispatcher,
            WebSocketClientFactory clientFactory, ResourceMapper mapper) {

        // Arguments are passed in the order of the WebSocketConnection constructor: endpoint,
        // message factory, session, message dispatcher, command dispatcher, client factory,
        // mapper.
        return new WebSocketConnection(endpoint, messageFactory, session, dispatchManager, commandDispatcher,
                clientFactory, mapper);
    }

    @Provides
    @Singleton
    public ResourceMapper provideResourceMapper() {
        return new ResourceMapper();
    }

}
