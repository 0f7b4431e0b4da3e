/*
 * Base for friendship events whose fields Gson fills from JSON by the serialized names. It keeps
 * the friend, inviter, channel, chat and conversation ids plus an expiry time, and exposes most of
 * them through read-only getters. getOtherUserId picks friend or inviter as the other party by
 * comparing each with the current user's id.
 */
package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

import chat.yee.android.helper.CurrentUserManager;

abstract class FriendshipEventBase extends ShowableEvent {

    @SerializedName("friend_id")
    private int friendId;
    @SerializedName("friendship_id")
    private String friendshipId;
    @SerializedName("channel_key")
    private String channelKey;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("inviter_id")
    private int inviterId;
    /**
     * Compared directly with System.currentTimeMillis, so it is read as epoch milliseconds.
     */
    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("notify_accept")
    private boolean notifyAccept;
    @SerializedName("video_service")
    private String videoService;
    @SerializedName("conversation_id")
    private String conversationId;

    public FriendshipEventBase(int level) {
        super(level);
    }

    public FriendshipEventBase(int level, long showDuration) {
        super(level, showDuration);
    }

    public int getFriendId() {
        return friendId;
    }

    public String getFriendshipId() {
        return friendshipId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isNotifyAccept() {
        return notifyAccept;
    }

    public String getVideoService() {
        return videoService;
    }

    public String getChatId() {
        return chatId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * True only while expireTime is still ahead of now; an unset value of 0 is always expired.
     */
    public boolean isExpireTimeValid() {
        return expireTime - System.currentTimeMillis() > 0;
    }

    /**
     * The friend id wins if it is positive and not the current user's, then the inviter id. For
     * example, my id 5, friend 5 and inviter 9 give 9. With neither usable, it throws instead of
     * returning 0.
     */
    public int getOtherUserId() {
        int myId = CurrentUserManager.getInstance().getUserId();

        if (friendId > 0 && myId != friendId) {
            return friendId;
        }
        if (inviterId > 0 && inviterId != myId) {
            return inviterId;
        }

        throw new IllegalStateException("Invalid other id, my id=" + myId + "   inviter id=" + inviterId + "  friend id=" + friendId);
    }
}
