/*
 * Keeps a small user record with an id, a first name, an avatar and a follow status, plus helpers
 * that compare the status with the constants in IUser. isNew starts true and becomes false the
 * first time setFollowStatus is called, even when the status set is 0.
 */
package chat.yee.android.data;

public class UserTemp {

    private int userId;

    private String firstName;

    private String avatar;

    private int followStatus;

    private boolean isNew = true;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isNew() {
        return isNew;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    /**
     * Clearing isNew before storing the status marks that a status has been set at least once.
     */
    public void setFollowStatus(int followStatus) {
        this.isNew = false;
        this.followStatus = followStatus;
    }

    public boolean isFollowed() {
        return getFollowStatus() == IUser.FOLLOWED;
    }

    /**
     * The logical checks treat FRIEND as both following and followed, while isFollowed and
     * isFollowing match only their own constant.
     */
    public boolean isFollowedLogical() {
        return getFollowStatus() == IUser.FOLLOWED || getFollowStatus() == IUser.FRIEND;
    }

    public boolean isFollowing() {
        return getFollowStatus() == IUser.FOLLOWING;
    }

    public boolean isFollowingLogical() {
        return getFollowStatus() == IUser.FOLLOWING || getFollowStatus() == IUser.FRIEND;
    }

    public boolean isFriend() {
        return getFollowStatus() == IUser.FRIEND;
    }

    /**
     * Reads the status of the user passed in, not the status of this object, and throws
     * NullPointerException if user is null.
     */
    public boolean isNoRelation(final IUser user) {
        return user.getFollowStatus() == 0;
    }

    @Override
    public String toString() {
        // isNew is left out of the printed form.
        return "UserTemp{" +
                "userId=" + userId +
                ", firstName='" + firstName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", followStatus=" + followStatus +
                '}';
    }

}
