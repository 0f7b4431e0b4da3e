package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-filled holder for a friend_id; toString labels it MCExpireEvent and userId, names that
 * differ from the class and field.
 */
public class McExpireEvent {
    @SerializedName("friend_id")
    private int friendId;

    public int getFriendId() {
        return friendId;
    }

    @Override
    public String toString() {
        return "MCExpireEvent{" +
                "userId=" + friendId +
                '}';
    }
}
