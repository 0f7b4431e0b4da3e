/*
 * Holds one chat conversation in three forms: an ObjectBox entity (auto id entityId, unique
 * indexed conversationId, indexed chatUserId), a Gson-mapped server object, and a Parcelable
 * passed between Android components. Status codes drive most behavior. The is* checks test them,
 * and isExpired applies only to the two pair states, using server time. convertStatus moves
 * transitional states on by sending the new status to the server and updating ConversationManager
 * at once. Identity for equals and hashCode rests on conversationId alone, while the parcel code
 * copies every stored field in one fixed order.
 */
package chat.yee.android.data.im;

import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.IEntity;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.util.ApiClient3;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Unique;

import java.util.Objects;

import retrofit2.Call;

@Entity
public class Conversation implements Parcelable, IEntity {
    /**
     * Row id owned by ObjectBox; ConversationCursor writes the assigned id back through
     * setEntityId after each put.
     */
    @Id
    private long entityId;

    /**
     * The unique index makes the store reject a second object with the same conversationId; equals
     * relies on this same field.
     */
    @SerializedName("conversation_id")
    @Index
    @Unique
    private String conversationId;

    @SerializedName("im_conversation_id")
    private String imConversationId;

    @SerializedName("friendship_id")
    private String friendshipId;

    @SerializedName("last_read_at")
    private long lastReadAt;

    @SerializedName("chat_user_id")
    @Index
    private int chatUserId;

    @SerializedName("modified_at")
    private long modifyAt;

    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("deleted_at")
    private long deleteAt;

    @SerializedName("expire_at")
    private long expireAt;

    @SerializedName("status")
    private int status;

    @SerializedName("updated_at")
    private long updatedAt;

    /**
     * Has no annotation, so Gson maps it only under its own field name; getSortTime prefers it
     * over createdAt.
     */
    private long lastRecvAt;

    /**
     * Stored and sent as plain ints; 4 and 5 together form the pair session that isExpired and
     * convertStatus check.
     */
    public static final int STATUS_NO_RELATION = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_COLLAPSING = 2;
    public static final int STATUS_DELETED = 3;
    public static final int STATUS_PAIR_INIT = 4;
    public static final int STATUS_PAIR = 5;
    public static final int STATUS_UNPAIR = 6;

    public static final int STATUS_TO_NORMAL = 7;
    public static final int STATUS_HIDE = 8;
    public static final int STATUS_INIT = 9;

    public static final int REQUEST_TYPE_OPEN = 1;
    public static final int REQUEST_TYPE_ALL = 3;
    public static final int REQUEST_TYPE_INIT = 4;

    // unreadCount is accepted but not stored
    public Conversation(long entityId, String conversationId, String imConversationId, String friendshipId,
                        long lastReadAt, int chatUserId, long modifyAt, long createdAt, long deleteAt, long expireAt,
                        int status, long updatedAt, int unreadCount, long lastRecvAt) {
        this.entityId = entityId;
        this.conversationId = conversationId;
        this.imConversationId = imConversationId;
        this.friendshipId = friendshipId;
        this.lastReadAt = lastReadAt;
        this.chatUserId = chatUserId;
        this.modifyAt = modifyAt;
        this.createdAt = createdAt;
        this.deleteAt = deleteAt;
        this.expireAt = expireAt;
        this.status = status;
        this.updatedAt = updatedAt;
        this.lastRecvAt = lastRecvAt;
    }

    public Conversation() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    @Override
    public long getEntityId() {
        return entityId;
    }

    public String getFriendshipId() {
        return friendshipId;
    }

    public void setFriendshipId(String friendshipId) {
        this.friendshipId = friendshipId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getImConversationId() {
        return imConversationId;
    }

    public void setImConversationId(String imConversationId) {
        this.imConversationId = imConversationId;
    }

    public long getLastReadAt() {
        return lastReadAt;
    }

    public void setLastReadAt(long lastReadAt) {
        this.lastReadAt = lastReadAt;
    }

    public int getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(int chatUserId) {
        this.chatUserId = chatUserId;
    }

    public long getModifyAt() {
        return modifyAt;
    }

    public void setModifyAt(long modifyAt) {
        this.modifyAt = modifyAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getDeleteAt() {
        return deleteAt;
    }

    public void setDeleteAt(long deleteAt) {
        this.deleteAt = deleteAt;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public boolean isExpired() {
        // All three must hold: a positive expireAt, a pair status, and server time at or past
        // expireAt. For example, expireAt 1000 with status 5 and server time 1000 is expired,
        // status 1 with the same times is not, and expireAt 0 never expires.
        return expireAt > 0 && isInPairSession() && AppManager.getInstance().getServerTimeMillis() >= expireAt;
    }

    public boolean isUnPair() {
        return status == STATUS_UNPAIR;
    }

    public boolean isDeleted() {
        return status == STATUS_DELETED;
    }

    public boolean isCollapsing() {
        return status == STATUS_COLLAPSING;
    }

    public boolean isOpen() {
        return status == STATUS_OPEN;
    }

    public boolean isHide() {
        return status == STATUS_HIDE;
    }

    public boolean isInPairSession() {
        return status == STATUS_PAIR_INIT || status == STATUS_PAIR;
    }

    public boolean isPair() {
        return status == STATUS_PAIR;
    }

    public boolean isPairInit() {
        return status == STATUS_PAIR_INIT;
    }

    public boolean isToNormal() {
        return status == STATUS_TO_NORMAL;
    }

    public boolean isInit() {
        return status == STATUS_INIT;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getLastRecvAt() {
        return lastRecvAt;
    }

    public void setLastRecvAt(long lastRecvAt) {
        this.lastRecvAt = lastRecvAt;
    }

    public long getSortTime() {
        // Falls back to createdAt when nothing has been received: lastRecvAt 0 with createdAt 700
        // sorts at 700, while lastRecvAt 900 sorts at 900.
        return lastRecvAt > 0 ? lastRecvAt : createdAt;
    }

    // Moves a transitional status to its follow-up status and reports it to the server
    public boolean convertStatus() {
        // -1 means no change; any status not listed, such as OPEN or HIDE, keeps it, so the method
        // returns false without a request.
        int convertTo = -1;
        switch (status) {
            case STATUS_PAIR:
            case STATUS_PAIR_INIT:
                // A pair state converts only once isExpired turns true, so an early call changes
                // nothing.
                if (isExpired()) {
                    convertTo = STATUS_HIDE;
                }
                break;
            case STATUS_UNPAIR:
                convertTo = STATUS_HIDE;
                break;
            case STATUS_TO_NORMAL:
                convertTo = STATUS_OPEN;
                break;
        }

        if (convertTo != -1) {
            // The request is fire-and-forget: both callbacks are empty, and the local change below
            // happens at once, neither after nor depending on the server's reply.
            ApiClient3.getApiService().updateConversationStatus(chatUserId, convertTo).enqueue(new ApiClient3.ApiCallback<Conversation>() {
                @Override
                public void onResponseSuccess(Call<Conversation> call, Conversation response) {

                }

                @Override
                public void onResponseFail(Call<Conversation> call, Throwable t) {

                }
            });

            // For HIDE the status field is not set here, and hideConversation receives the object
            // unchanged; for OPEN the status is set before removeConversationLocally, so the
            // manager sees the new value.
            if (convertTo == STATUS_HIDE) {
                ConversationManager.getInstance().hideConversation(this);
            } else {
                setStatus(convertTo);
                ConversationManager.getInstance().removeConversationLocally(this);

            }
            // true tells the caller that a conversion was started, although the server's result is
            // unknown.
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only conversationId and ignores entityId and status, so a freshly parsed
        // copy equals its stored row; two objects whose ids are both null are also equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Conversation that = (Conversation) o;
        return Objects.equals(conversationId, that.conversationId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps hash-based collections
        // consistent.
        return Objects.hash(conversationId);
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "id=" + entityId +
                ", conversationId='" + conversationId + '\'' +
                ", imConversationId='" + imConversationId + '\'' +
                ", friendshipId='" + friendshipId + '\'' +
                ", lastReadAt=" + lastReadAt +
                ", chatUserId=" + chatUserId +
                ", modifyAt=" + modifyAt +
                ", createdAt=" + createdAt +
                ", deleteAt=" + deleteAt +
                ", expireAt=" + expireAt +
                ", status=" + status +
                ", updatedAt=" + updatedAt +
                ", lastRecvAt=" + lastRecvAt +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field;
        // adding a field to one side without the other shifts every later value.
        dest.writeLong(this.entityId);
        dest.writeString(this.conversationId);
        dest.writeString(this.imConversationId);
        dest.writeString(this.friendshipId);
        dest.writeLong(this.lastReadAt);
        dest.writeInt(this.chatUserId);
        dest.writeLong(this.modifyAt);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.deleteAt);
        dest.writeLong(this.expireAt);
        dest.writeInt(this.status);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.lastRecvAt);
    }

    /**
     * Reads back the exact sequence writeToParcel wrote, lastRecvAt included even though it has no
     * Gson name.
     */
    protected Conversation(Parcel in) {
        this.entityId = in.readLong();
        this.conversationId = in.readString();
        this.imConversationId = in.readString();
        this.friendshipId = in.readString();
        this.lastReadAt = in.readLong();
        this.chatUserId = in.readInt();
        this.modifyAt = in.readLong();
        this.createdAt = in.readLong();
        this.deleteAt = in.readLong();
        this.expireAt = in.readLong();
        this.status = in.readInt();
        this.updatedAt = in.readLong();
        this.lastRecvAt = in.readLong();
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
