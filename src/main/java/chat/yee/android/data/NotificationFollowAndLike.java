/*
 * Describes one follow or like notification: a single user or a list of users, an optional story,
 * a creation time and three flags marking the kind of message. Every field is private and changes
 * only through its setter. Nothing ties the flags together, so any number of them may be true at
 * once and callers must choose which flag wins. toString prints the nested user, story and list
 * through their own toString methods.
 */
package chat.yee.android.data;

import chat.yee.android.data.story.IStory;

import java.util.List;

public class NotificationFollowAndLike {

    private IUser user;
    private IStory story;
    /**
     * Held by reference: setUserList stores the given list, and getUserList hands back that same
     * list.
     */
    private List<IUser> userList;
    private long createdAt;
    private boolean isFollowMessage;
    private boolean isLikeMessage;
    private boolean isPolymerizationMessage;

    public IUser getUser() {
        return user;
    }

    public void setUser(IUser user) {
        this.user = user;
    }

    public IStory getStory() {
        return story;
    }

    public void setStory(IStory story) {
        this.story = story;
    }

    public List<IUser> getUserList() {
        return userList;
    }

    public void setUserList(List<IUser> userList) {
        this.userList = userList;
    }

    public boolean isFollowMessage() {
        return isFollowMessage;
    }

    /**
     * Boolean setters drop the is prefix of the field, following the bean pattern for boolean
     * properties, so followMessage maps to isFollowMessage.
     */
    public void setFollowMessage(boolean followMessage) {
        isFollowMessage = followMessage;
    }

    public boolean isLikeMessage() {
        return isLikeMessage;
    }

    public void setLikeMessage(boolean likeMessage) {
        isLikeMessage = likeMessage;
    }

    public boolean isPolymerizationMessage() {
        return isPolymerizationMessage;
    }

    public void setPolymerizationMessage(boolean polymerizationMessage) {
        isPolymerizationMessage = polymerizationMessage;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return "NotificationFollowAndLike{" +
                "user=" + user +
                ", story=" + story +
                ", userList=" + userList +
                ", createdAt=" + createdAt +
                ", isFollowMessage=" + isFollowMessage +
                ", isLikeMessage=" + isLikeMessage +
                ", isPolymerizationMessage=" + isPolymerizationMessage +
                '}';
    }
}
