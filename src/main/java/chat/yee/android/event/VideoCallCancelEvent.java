package chat.yee.android.event;

/**
 * Holds a chat id fixed at construction, with a getter and a toString that prints it.
 */
public class VideoCallCancelEvent {

    private String chatId;

    public VideoCallCancelEvent(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    @Override
    public String toString() {
        return "VideoCallCancelEvent{" +
                "chatId='" + chatId + '\'' +
                '}';
    }
}
