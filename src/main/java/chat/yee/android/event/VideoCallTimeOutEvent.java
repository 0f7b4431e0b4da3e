package chat.yee.android.event;

/**
 * Holds a chat id set at construction; the getter and toString expose it.
 */
public class VideoCallTimeOutEvent {

    private String chatId;

    public VideoCallTimeOutEvent(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    @Override
    public String toString() {
        return "VideoCallTimeOutEvent{" +
                "chatId='" + chatId + '\'' +
                '}';
    }
}
