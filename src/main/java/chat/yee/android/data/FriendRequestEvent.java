/*
 * Wraps a friend-request count as a showable event, created at the normal level with its message
 * type set to the add-friend-request value. It also carries a group message count, a show time and
 * a group number. Every member besides the constructor and toString is a plain getter or setter.
 */
package chat.yee.android.data;

import chat.yee.android.event.ShowableEvent;

import com.google.gson.annotations.SerializedName;

public class FriendRequestEvent extends ShowableEvent {


    @SerializedName("friendRequests")
    private int friendRequests;

    /**
     * Starts at -1 rather than 0, so a count that was never set stays distinct from a real count
     * of zero.
     */
    private int groupMessageCount=-1;

    private long showTime;

    private int groupNumber;

    public FriendRequestEvent() {
        super(LEVEL_NORMAL);
        setMsgType(ADD_FRIEND_REQUEST);
    }

    public int getFriendRequests() {
        return friendRequests;
    }

    public void setFriendRequests(int friendRequests) {
        this.friendRequests = friendRequests;
    }

    public int getGroupMessageCount() {
        return groupMessageCount;
    }

    public void setGroupMessageCount(int groupMessageCount) {
        this.groupMessageCount = groupMessageCount;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }


    @Override
    public String toString() {
        return "AddFriendRequestEvent{" +
                "friendRequests=" + friendRequests +
                ", groupMessageCount=" + groupMessageCount +
                ", showTime=" + showTime +
                ", groupNumber=" + groupNumber +
                '}';
    }
}
