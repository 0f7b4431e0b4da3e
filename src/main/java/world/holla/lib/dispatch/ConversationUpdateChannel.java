package world.holla.lib.dispatch;

import java.util.List;

import b.a.a_2;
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
        a_2.a("onSubscribed()");
    }

    @Override
    public void onDispatchMessage(Object channelName, List<Conversation> messages) {
        a_2.a("onDispatchMessage(%s, %s)", channelName, messages);
        if ((messages == null) || (messages.isEmpty())) {
            return;
        }
        conversationRepository.saveConversations(((User) channelName),
                messages,
                (response) -> {
                    a_2.a("save with result %s", response);
                    conversationUpdatedCallback.onConversationUpdated(messages);
                });
    }

    @Override
    public void onUnsubscribed() {
        a_2.a("onUnsubscribed()");
    }
}
