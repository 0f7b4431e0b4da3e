/*
 * Routes each command received on a channel to a handler chosen by its type. Conversation-creation
 * commands are parsed from JSON and mapped into a Conversation, with the channel name taken as the
 * owning User. They are then re-dispatched as a one-element list through the conversation
 * DispatchManager, so conversation listeners receive them like any other update. Custom commands
 * pass their raw content to the command callback, online-change commands are parsed and passed to
 * the online-status callback, and any other type is dropped. Subscribe and unsubscribe only log.
 */
package world.holla.lib.dispatch;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

import timber.log.Timber;
import world.holla.lib.ICommandReceivedCallback;
import world.holla.lib.OnlineStatusCallback;
import world.holla.lib.model.Command;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.OnlineChange;
import world.holla.lib.model.User;
import world.holla.lib.socket.ResourceMapper;
import world.holla.lib.socket.resource.ConversationResource;
import world.holla.lib.util.JsonUtils;

public class CommandDispatchChannel implements DispatchChannel<Command> {

    /**
     * Receives the converted conversation under the same channel name the command arrived on.
     */
    private final DispatchManager<List<Conversation>> conversationDispatchManager;
    private final ICommandReceivedCallback commandReceivedCallback;
    private final ResourceMapper conversationConverter;
    private final OnlineStatusCallback onlineStatusCallback;

    public CommandDispatchChannel(DispatchManager<List<Conversation>> conversationDispatchManager,
                                  ICommandReceivedCallback commandReceivedCallback,
                                  ResourceMapper conversationConverter,
                                  OnlineStatusCallback onlineStatusCallback) {
        this.conversationDispatchManager = conversationDispatchManager;
        this.commandReceivedCallback = commandReceivedCallback;
        this.conversationConverter = conversationConverter;
        this.onlineStatusCallback = onlineStatusCallback;
    }

    @Override
    public void onSubscribed() {
        Timber.d("onSubscribed()");
    }

    @Override
    public void onDispatchMessage(Object channelName, Command command) {
        Timber.d("onDispatchMessage(%s, %s)", channelName, command);
        // Types outside the three cases below run no handler and are dropped without a log line.
        switch (command.getType()) {
            case ConversationCreation:
                handleConversationCreation(channelName, command);
                break;
            case ProjectCustomized:
                // Content is passed through unparsed, so its format is up to the callback.
                commandReceivedCallback.onCommandReceived(command.getContent());
                break;
            case OnlineChange:
            {
                handleOnlineChange(command);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onUnsubscribed() {
        Timber.d("onUnsubscribed()");
    }

    /**
     * channelName must be a User here, because the mapper receives it by cast; any other key
     * throws ClassCastException. A parse failure is logged as a warning and nothing is dispatched.
     */
    private void handleConversationCreation(Object channelName, Command command) {
        Conversation conversation;
        Optional<ConversationResource.Conversation> parsedOpt = JsonUtils.fromJson(command.getContent(),
                ConversationResource.Conversation.class);
        if (parsedOpt.isPresent()) {
            conversation = conversationConverter.mapConversation(
                    ((User) channelName),
                    parsedOpt.get());
            conversationDispatchManager.dispatch(channelName,
                    Lists.newArrayList(new Conversation[]{conversation}));
        } else {
            Timber.w("Can not parse ConversationCreation command: %s", command.getContent());
        }
    }

    private void handleOnlineChange(Command command) {
        String content = command.getContent();
        // Empty or null content ends the handling quietly, while a creation command that fails to
        // parse is logged as a warning.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        Optional<OnlineChange> parsedOpt = JsonUtils.fromJson(content, OnlineChange.class);
        // JsonUtils has already logged the parse error, so a failure here just returns.
        if (!parsedOpt.isPresent()) {
            return;
        }

        onlineStatusCallback.onOnlineStatusChanged(parsedOpt.get());
    }

}
