package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-filled record of friend_id, friendship_id and source. Only source can be set, only friendId
 * can be read, and toString prints all three.
 */
public class NewDeleteFriendEvent {
    @SerializedName("friend_id")
    private int friendId;
    @SerializedName("friendship_id")
    private String friendShipId;

    public int getFriendId() {
        return friendId;
    }

    /**
     * The only field with a setter, so code can overwrite the value Gson read from the payload.
     */
    @SerializedName("source")
    private String source;

    public void setSource(String source) { this.source = source; }

    @Override
    public String toString() {
        return "NewDeleteFriendEvent{" +
                "friendId=" + friendId +
                ", friendShipId='" + friendShipId + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
