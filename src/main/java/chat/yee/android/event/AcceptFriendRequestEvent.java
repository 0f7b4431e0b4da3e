/*
 * Carries one friend id that is fixed at construction and read back through getFriendId; toString
 * prints that id.
 */
package chat.yee.android.event;

public class AcceptFriendRequestEvent {

    private int friendId;

    public AcceptFriendRequestEvent(int friendId) {
        this.friendId = friendId;
    }

    public int getFriendId() {
        return friendId;
    }

    @Override
    public String toString() {
        return "AcceptFriendRequestEvent{" +
                "friendId=" + friendId +
                '}';
    }
}
