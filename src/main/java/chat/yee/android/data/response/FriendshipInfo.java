/*
 * Parses four friendship fields from JSON and copies them onto a user object through apply, so the
 * friendship state in a response reaches an IUser in one call.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.IUser;

import com.google.gson.annotations.SerializedName;

public class FriendshipInfo {

    @SerializedName("friend_origin") private int from;
    @SerializedName("friend_permission") private int permission;
    @SerializedName("friend_super_like") private boolean superLike;
    @SerializedName("friend_status") private int friendStatus;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public boolean isSuperLike() {
        return superLike;
    }

    public void setSuperLike(boolean superLike) {
        this.superLike = superLike;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    /**
     * Does nothing when the user is null. Otherwise it passes origin, permission, super-like and
     * status, in that order, through the user's matching setters.
     */
    public void apply(IUser user) {
        if (user != null) {
            user.setFriendShipFrom(getFrom());
            user.setFriendShipPermission(getPermission());
            user.setFriendShipSuperLike(isSuperLike());
            user.setFriendStatus(getFriendStatus());
        }
    }

}
