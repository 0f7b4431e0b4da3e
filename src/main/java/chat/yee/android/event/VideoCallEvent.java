package chat.yee.android.event;

import chat.yee.android.data.base.PushMessage;

import com.google.gson.annotations.SerializedName;

/**
 * PushMessage whose Gson-filled fields describe an incoming video call: friend id as long, chat
 * id, channel key and name, video service and a notify-accept flag. All are read-only through
 * getters.
 */
public class VideoCallEvent extends PushMessage {

    /**
     * A long here, while other events map friend_id to an int.
     */
    @SerializedName("friend_id")
    private long friendId;
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("channel_key")
    private String channelKey;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("video_service")
    private String videoService;
    @SerializedName("notify_accept")
    private boolean notifyAccept;

    public long getFriendId() {
        return friendId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getVideoService() {
        return videoService;
    }

    public boolean isNotifyAccept() {
        return notifyAccept;
    }

}
