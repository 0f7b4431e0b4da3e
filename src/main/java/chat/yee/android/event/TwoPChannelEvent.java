/*
 * Normal-level showable event with a friend id, channel key and name, expiry time and pair id,
 * filled by Gson from snake_case keys. It offers checks on whether the expiry is still ahead and
 * whether channel data is missing. friendId can be set but not read, and pairId can be read but
 * not set.
 */
package chat.yee.android.event;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TwoPChannelEvent extends ShowableEvent {

    @SerializedName("friend_id")
    private int friendId;
    @SerializedName("channel_key")
    private String channelKey;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("pair_id")
    private String pairId;

    public TwoPChannelEvent() {
        super(ShowableEvent.LEVEL_NORMAL);
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getPairId() {
        return pairId;
    }

    /**
     * Compares against System.currentTimeMillis, so expireTime is in epoch ms; the default 0
     * counts as expired, and an expiry 1000 ms ahead gives true.
     */
    public boolean isNotExpired() {
        return expireTime - System.currentTimeMillis() > 0;
    }

    /**
     * True when either the channel name or the key is null or empty; both must be non-empty for
     * the event to count as complete.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(channelName) || TextUtils.isEmpty(channelKey);
    }
}
