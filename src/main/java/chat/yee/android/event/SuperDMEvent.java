package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

/**
 * Showable event at LEVEL_SUPER_DM whose message type is set to SUPER_DM at construction. Gson
 * fills friend_id and cover_thumb_url, and friend_id serves as the sender id.
 */
public class SuperDMEvent extends ShowableEvent {

    private static final long serialVersionUID = -4476818553557120606L;

    @SerializedName("friend_id")
    private int friendId;
    @SerializedName("cover_thumb_url")
    private String coverThumbUrl;

    public SuperDMEvent() {
        super(LEVEL_SUPER_DM);

        // Set in the constructor so every instance, however built, reports the SUPER_DM message
        // type.
        setMsgType(SUPER_DM);
    }

    public String getCoverThumbUrl() {
        return coverThumbUrl;
    }

    @Override
    public int getSenderId() {
        // Returns friend_id unconditionally, replacing the inherited sender id, unlike
        // FriendLinkEvent, which only falls back to it.
        return friendId;
    }

    @Override
    public String toString() {
        return "SuperDMEvent{" +
                "friendId=" + friendId +
                ", coverThumbUrl='" + coverThumbUrl + '\'' +
                '}';
    }
}
