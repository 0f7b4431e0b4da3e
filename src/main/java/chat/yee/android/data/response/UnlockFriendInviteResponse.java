/*
 * Describes one friend-invite record and keeps a single expiry duration in a static field shared
 * across the process. The first response seen with both timestamps positive sets that duration.
 * invalidateExpireTime clears it so that the next response sets it again.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class UnlockFriendInviteResponse {
    /**
     * Shared by all instances; a value of 0 or less means it is not yet known.
     */
    private static long EXPIRE_TIME;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("invitee_id")
    private int inviteeId;

    @SerializedName("next_invite_at")
    private long nextInviteAt;  //过期时间

    @SerializedName("invite_at")
    private long inviteAt;  //邀请时间

    public static long getExpireTime() {
        // falls back to three days in milliseconds
        return EXPIRE_TIME > 0 ? EXPIRE_TIME : 259200000L;
    }

    /**
     * Example: inviteAt 1000 and nextInviteAt 5000 store 4000, in the timestamps' own unit. Later
     * responses are ignored while a positive value is held. If nextInviteAt is earlier than
     * inviteAt, the stored value is negative, getExpireTime returns the fallback, and the next
     * call computes the value again.
     */
    public static void calcExpireTime(UnlockFriendInviteResponse resp) {
        if (EXPIRE_TIME <= 0 && resp.nextInviteAt > 0 && resp.inviteAt > 0) {
            EXPIRE_TIME = resp.nextInviteAt - resp.inviteAt;
        }
    }

    public static void invalidateExpireTime() {
        EXPIRE_TIME = 0;
    }

    @SerializedName("status")
    private int status;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getInviteeId() {
        return inviteeId;
    }

    public void setInviteeId(int inviteeId) {
        this.inviteeId = inviteeId;
    }


    public long getNextInviteAt() {
        return nextInviteAt;
    }

    public void setNextInviteAt(long nextInviteAt) {
        this.nextInviteAt = nextInviteAt;
    }

    public long getInviteAt() {
        return inviteAt;
    }

    public void setInviteAt(long inviteAt) {
        this.inviteAt = inviteAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Any non-zero status counts as handled.
     */
    public boolean handled() {
        return status != 0;
    }

    @Override
    public String toString() {
        return "UnlockFriendInviteResponse{" +
                "userId=" + userId +
                ", inviteeId=" + inviteeId +
                ", nextInviteAt=" + nextInviteAt +
                ", status=" + status +
                '}';
    }
}
