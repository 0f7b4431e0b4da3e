package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-filled pair_id and friend_id; only friendId has a getter, and toString prints both.
 */
public class TwoPPairCancelEvent {

    @SerializedName("pair_id")
    private String pairId;
    @SerializedName("friend_id")
    private int friendId;

    public int getFriendId() {
        return friendId;
    }

    @Override
    public String toString() {
        return "TwoPPairCancelEvent{" +
                "pairId='" + pairId + '\'' +
                ", friendId=" + friendId +
                '}';
    }
}
