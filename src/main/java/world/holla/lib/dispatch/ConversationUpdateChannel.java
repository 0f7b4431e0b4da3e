/*
 * Saves every non-empty list of conversations dispatched to it and, once the store replies, passes
 * that same list to the update callback. The channel name is the User who owns these
 * conversations. Subscribe and unsubscribe only log.
 */
package world.holla.lib.dispatch;

import java.util.List;

import timber.log.Timber;
import world.holla.lib.IConversationUpdatedCallback;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.User;
import world.holla.lib.storage.ConversationService;

public class ConversationUpdateChannel implements DispatchChannel<List<Conversation>> {

    private final ConversationService conversationRepository;
    private final IConversationUpdatedCallback conversationUpdatedCallback;

    public ConversationUpdateChannel(ConversationService conversationRepository,
                                     IConversationUpdatedCallback conversationUpdatedCallback) {
        this.conversationRepository = conversationRepository;
        this.conversationUpdatedCallback = conversationUpdatedCallback;
    }

    @Override
    public void onSubscribed() {
        Timber.d("onSubscribed()");
    }

    @Override
    public void onDispatchMessage(Object channelName, List<Conversation> messages) {
        Timber.d("onDispatchMessage(%s, %s)", channelName, messages);
        // Null or empty lists are skipped, so neither the store nor the callback is called for
        // them.
        if ((messages == null) || (messages.isEmpty())) {
            return;
        }
        // A channel name that is not a User throws ClassCastException here.
        conversationRepository.saveConversations(((User) channelName),
                messages,
                (response) -> {
                    Timber.d("save with result %s", response);
                    conversationUpdatedCallback.onConversationUpdated(messages);
                });
    }

    @Override
    public void onUnsubscribed() {
        Timber.d("onUnsubscribed()");
    }
}
