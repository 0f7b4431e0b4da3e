package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * One notification: a user followed the current user, or liked one of the current user's stories
 * (type "like", with storyId).
 */
public class NotificationBean {

    public static final String TYPE_LIKE = "like";

    @SerializedName("type")
    private String type;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("story_id")
    private long storyId;

    @SerializedName("created_at")
    private long createdAt;

    public int getUserId() {
        return userId;
    }

    public long getStoryId() {
        return storyId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isLikeMessage() {
        return TYPE_LIKE.equals(type);
    }
}
