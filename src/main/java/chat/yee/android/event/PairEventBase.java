/*
 * Base for pair events that read a friend id from JSON through Gson.
 */
package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

abstract class PairEventBase extends ShowableEvent {

    @SerializedName("friend_id")
    private int friendId;

    public PairEventBase(int level) {
        super(level);
    }

    public int getFriendId() {
        return friendId;
    }

    /**
     * Prints friendId under the label userId.
     */
    @Override
    public String toString() {
        return "MCPairEvent{" +
                "userId=" + friendId +
                '}';
    }
}
