/*
 * Announces a selected conversation on the default EventBus. post drops a null conversation, so
 * events sent through it always carry one.
 */
package chat.yee.android.event;

import chat.yee.android.data.im.Conversation;

public class ConversationSelectedEvent {
    public final Conversation conversation;

    public static void post(Conversation conversation) {
        if (conversation != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ConversationSelectedEvent(conversation));
        }
    }

    public ConversationSelectedEvent(Conversation conversation) {
        this.conversation = conversation;
    }
}
