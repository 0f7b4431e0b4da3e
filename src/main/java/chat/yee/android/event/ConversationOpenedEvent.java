/*
 * Announces an opened conversation on the default EventBus. post ignores null, so events sent
 * through it always carry a conversation.
 */
package chat.yee.android.event;

import chat.yee.android.data.im.Conversation;

public class ConversationOpenedEvent {
    public final Conversation conversation;

    public static void post(Conversation conversation) {
        if (conversation != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ConversationOpenedEvent(conversation));
        }
    }

    public ConversationOpenedEvent(Conversation conversation) {
        this.conversation = conversation;
    }
}
