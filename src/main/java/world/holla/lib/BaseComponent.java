/*
 * Declares every app-wide object the graph can hand out, built from four modules. Other components
 * that list this one as a dependency, such as the IMMessager and service components, obtain their
 * objects only through these methods. Under @Singleton, each scoped binding is built once per
 * component instance and shared by all callers.
 */
package world.holla.lib;

import android.app.Application;

import dagger.Component;

import io.objectbox.BoxStore;

import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import world.holla.lib.storage.ConversationDao;
import world.holla.lib.storage.ConversationService;
import world.holla.lib.storage.MessageDao;
import world.holla.lib.storage.MessageService;
import world.holla.lib.storage.PendingMessageDao;
import world.holla.lib.storage.PendingMessageService;
import world.holla.lib.storage.UserDao;
import world.holla.lib.storage.UserService;
import world.holla.lib.dispatch.DispatchManager;
import world.holla.lib.dispatch.DispatchModule;
import world.holla.lib.model.Command;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.PendingMessage;
import world.holla.lib.requirement.ActiveActivitiesRequirementProvider;
import world.holla.lib.requirement.ConnectivityRequirement;
import world.holla.lib.requirement.RequirementModule;
import world.holla.lib.requirement.WebSocketStatusRequirement;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.socket.IWebSocketMessageFactory;
import world.holla.lib.socket.ResourceMapper;
import world.holla.lib.socket.WebSocketModule;

@Singleton
@Component(modules = {
        AppModule.class,
        WebSocketModule.class,
        DispatchModule.class,
        RequirementModule.class
})
public interface BaseComponent {

    // Same instance that was passed to AppModule.
    Application application();

    // One store per component, shared by every DAO below.
    BoxStore boxStore();

    /* socket */
    @Named("WebSocketEndpoint")
    String webSocketEndpoint();

    // Used together with the endpoint when the web-socket entry is built.
    IWebSocketMessageFactory webSocketMessageFactory();

    // Built lazily on first call. Building it also creates the endpoint, message factory,
    // conversation service and three other objects it depends on.
    IWebSocketEntry webSocketEntry();

    /* message */
    ConversationDao conversationRepository();

    // The "repository" accessors return DAOs, and the "manager" accessors return the services that
    // wrap them.
    MessageDao messageRepository();

    UserDao userRepository();

    PendingMessageDao pendingMessageRepository();

    // Wraps the conversation DAO from the same component.
    ConversationService conversationManager();

    MessageService messageManager();

    UserService userManager();

    // Wraps the pending-message DAO.
    PendingMessageService pendingMessageManager();

    // Four DispatchManager types are exposed; the qualifier names tell the generic instances
    // apart.
    @Named("ConversationDispatchManager")
    DispatchManager<List<Conversation>> conversationDispatchManager();

    @Named("MessageDispatchManager")
    DispatchManager<List<Message>> messageDispatchManager();

    @Named("CommandDispatchManager")
    DispatchManager<Command> commandDispatchManager();

    @Named("PendingMessageDispatchManager")
    DispatchManager<PendingMessage> pendingMessageDispatchManager();

    // Returns a ResourceMapper, also passed into the web-socket entry.
    ResourceMapper webSocketResponseBodyFactory();

    /* requirement */
    ConnectivityRequirement networkRequirementProvider();

    // Built from the same web-socket entry returned by webSocketEntry.
    WebSocketStatusRequirement webSocketRequirementProvider();

    // Built from the Application.
    ActiveActivitiesRequirementProvider activeActivitiesRequirementProvider();
}
