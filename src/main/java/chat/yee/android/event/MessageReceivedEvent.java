/*
 * Carries a received DBMessage, a hasMore flag and an optional Conversation. The static posts
 * build the event, attach the conversation, and send it on the default EventBus. The conversation
 * is set through a setter, not the constructor.
 */
package chat.yee.android.event;

import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.Conversation;

import org.greenrobot.eventbus.EventBus;

public class MessageReceivedEvent {

    private DBMessage mMessage;
    private boolean mHasMore;
    /**
     * Not set by the constructor; stays null unless setConversation is called, and the
     * two-argument post passes null.
     */
    private Conversation conversation;

    public MessageReceivedEvent(DBMessage message, boolean hasMore) {
        mMessage = message;
        mHasMore = hasMore;
    }

    public DBMessage getMessage() {
        return mMessage;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public String toString() {
        return "MessageReceivedEvent{" +
                "mMessage=" + mMessage +
                ", mHasMore=" + mHasMore +
                '}';
    }

    /**
     * Delegates with a null conversation, so subscribers get null from getConversation for events
     * posted this way.
     */
    public static void post(DBMessage message, boolean hasMore) {
        post(null, message, hasMore);
    }

    public static void post(Conversation conversation, DBMessage message, boolean hasMore) {
        final MessageReceivedEvent event = new MessageReceivedEvent(message, hasMore);
        // The conversation is set before posting, so subscribers see it on delivery; toString
        // leaves it out.
        event.setConversation(conversation);
        EventBus.getDefault().post(event);
    }
}
