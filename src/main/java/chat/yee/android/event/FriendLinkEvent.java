/*
 * Level-2 showable event carrying a friend_id from the payload that also serves as a fallback
 * sender id.
 */
package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

public class FriendLinkEvent extends ShowableEvent {

    @SerializedName("friend_id")
    private int friendId;

    public FriendLinkEvent() {
        super(LEVEL_2);
    }

    @Override
    public int getSenderId() {
        int id = super.getSenderId();
        // Uses friend_id when the inherited sender id is zero or negative: super 0 with friend_id
        // 42 returns 42.
        return id <= 0 ? getFriendId() : id;
    }

    public int getFriendId() {
        return friendId;
    }
}
