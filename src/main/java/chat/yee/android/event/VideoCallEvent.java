package chat.yee.android.event;

import chat.yee.android.data.base.PushMessage;

import com.google.gson.annotations.SerializedName;

/**
 * friend_id is parsed as a long here, unlike the int ids in the other events.
 */
public class VideoCallEvent extends PushMessage {

    @SerializedName("friend_id")
    private long friendId;
    @SerializedName("chat_id")
    private String chatId;

    public long getFriendId() {
        return friendId;
    }

    public String getChatId() {
        return chatId;
    }

}
