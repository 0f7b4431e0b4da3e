/*
 * Carries a conversation list to EventBus subscribers. post sends an event with a null list for
 * null or empty input, otherwise a copy of the list, so later changes to the caller's list never
 * reach subscribers.
 */
package chat.yee.android.event;

import chat.yee.android.data.im.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListEvent {
    private List<Conversation> conversations;
    private Conversation selectedConversation;

    public static void post(List<Conversation> conversations) {
        if (conversations == null || conversations.isEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ConversationListEvent());

        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ConversationListEvent(new ArrayList<>(conversations)));
        }
    }

    public ConversationListEvent() {}

    public ConversationListEvent(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public Conversation getSelectedConversation() {
        return selectedConversation;
    }
}
