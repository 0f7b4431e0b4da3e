/*
 * Models a pairing invitation between two users, mapped from JSON by Gson, with helpers for its
 * status and the other party's id. One static expiry interval is shared by every invite: it is
 * learned from the first invite that has both timestamps, falls back to 30 * 1000 until then, and
 * can be reset so the next invite sets it again.
 */
package chat.yee.android.data.config;

import com.google.gson.annotations.SerializedName;

public class PairInvite {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACCEPTED = 1;

    /**
     * Process-wide value written by calcExpireTime and cleared by invalidateExpireTime; 0 or less
     * means not yet known.
     */
    private static long EXPIRE_TIME;

    public static long getExpireTime() {
        return EXPIRE_TIME > 0 ? EXPIRE_TIME : 30 * 1000;
    }

    /**
     * Sets the value only while it is unset and both timestamps are positive. For example,
     * inviteAt 1000 and nextInviteAt 31000 give 30000, and later invites leave it unchanged.
     */
    public static void calcExpireTime(PairInvite invite) {
        if (EXPIRE_TIME <= 0 && invite.nextInviteAt > 0 && invite.inviteAt > 0) {
            EXPIRE_TIME = invite.nextInviteAt - invite.inviteAt;
        }
    }

    public static void invalidateExpireTime() {
        EXPIRE_TIME = 0;
    }

    @SerializedName("pair_id")
    private String id;

    @SerializedName("user_id")
    private int inviterId;

    @SerializedName("invitee_id")
    private int inviteeId;

    @SerializedName("next_invite_at")
    private long nextInviteAt;

    @SerializedName("invite_at")
    private long inviteAt;

    @SerializedName("status")
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInviterId() {
        return inviterId;
    }

    public void setInviterId(int inviterId) {
        this.inviterId = inviterId;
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
     * Any non-zero status counts as handled, not only STATUS_ACCEPTED.
     */
    public boolean isHandled() {
        return status != STATUS_IDLE;
    }

    public boolean isAccpted() {
        return status == STATUS_ACCEPTED;
    }

    public boolean isExpired() {
        return nextInviteAt >= System.currentTimeMillis();
    }

    /**
     * True only when the status is STATUS_IDLE and isExpired returns false.
     */
    public boolean isMissed() {
        return !isHandled() && !isExpired();
    }

    /**
     * Returns the inviter's id whenever userId is not the inviter, including when userId matches
     * neither party.
     */
    public int getFriendId(int userId) {
        return getInviterId() == userId ? getInviteeId() : getInviterId();
    }
}
