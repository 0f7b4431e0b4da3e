package chat.yee.android.event;

/**
 * Tells the video call screen that the call with chatId was called off by the other side.
 */
public class CancelVideoCallEvent {

    private final String chatId;

    public CancelVideoCallEvent(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    @Override
    public String toString() {
        return "CancelVideoCallEvent{" +
                "chatId='" + chatId + '\'' +
                '}';
    }
}
