/*
 * Announces an updated conversation on the default EventBus. Unlike the opened and selected
 * events, post sends even a null conversation.
 */
package chat.yee.android.event;

import chat.yee.android.data.im.Conversation;

public class ConversationUpdatedEvent {
    public final Conversation conversation;

    public static void post(Conversation conversation) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ConversationUpdatedEvent(conversation));
    }

    public ConversationUpdatedEvent(Conversation conversation) {
        this.conversation = conversation;
    }
}
