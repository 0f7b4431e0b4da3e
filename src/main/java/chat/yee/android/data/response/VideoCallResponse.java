package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class VideoCallResponse {

    @SerializedName("chat_id")
    private String chat_id;

    @SerializedName("friend_id")
    private int friend_id;

    @SerializedName("channel_name")
    private String channel_name;

    @SerializedName("channel_key")
    private String channel_key;

    @SerializedName("video_service")
    private String video_service;

    @SerializedName("notify_accept")
    private boolean notify_accept;

    private String conversationId;

    public String getChat_id() {
        return chat_id;
    }

    public int getFriend_id() {
        return friend_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public String getVideo_service() {
        return video_service;
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isNotify_accept() {
        return notify_accept;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
