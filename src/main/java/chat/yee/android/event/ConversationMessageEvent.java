/*
 * Tells EventBus subscribers about a message in a conversation at a given index, optionally naming
 * the chat user explicitly.
 */
package chat.yee.android.event;

import chat.yee.android.data.im.Conversation;

public class ConversationMessageEvent {
    private int chatUserId;
    public final Conversation conversation;
    public final int index;

    public static void post(Conversation conversation, int index) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ConversationMessageEvent(conversation, index));
    }

    public ConversationMessageEvent(Conversation conversation, int index) {
        this(0, conversation, index);
    }

    public ConversationMessageEvent(int chatUserId, Conversation conversation, int index) {
        this.chatUserId = chatUserId;
        this.conversation = conversation;
        this.index = index;
    }

    /**
     * A positive chatUserId wins, then the conversation's chat user, else 0. For example, id 0
     * with a conversation for user 7 gives 7.
     */
    public int getTargetUserId() {
        return chatUserId > 0 ? chatUserId : conversation != null ? conversation.getChatUserId() : 0;
    }
}
