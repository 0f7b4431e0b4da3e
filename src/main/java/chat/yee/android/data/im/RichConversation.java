package chat.yee.android.data.im;

import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.data.BaseUser;
import chat.yee.android.data.HmuInfo;
import chat.yee.android.data.IUser;
import chat.yee.android.data.db.DBMessage;

/**
 * A conversation together with the other user and the latest message, as the conversation lists
 * and the chat screen show it. Two rich conversations are equal when their conversations are, or,
 * without conversations, when they are with the same user.
 */
public class RichConversation implements Parcelable, Comparable<RichConversation> {

    private Conversation conversation;
    private IUser user;
    private DBMessage message;

    public RichConversation() {
    }

    public RichConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public RichConversation(IUser user, Conversation conversation) {
        this.user = user;
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public IUser getUser() {
        return user;
    }

    public void setUser(IUser user) {
        this.user = user;
    }

    public DBMessage getMessage() {
        return message;
    }

    public void setDbMessage(DBMessage message) {
        this.message = message;
    }

    public String getConversationId() {
        return conversation != null ? conversation.getConversationId() : null;
    }

    /**
     * The other user's id, taken from the conversation while the user is not loaded.
     */
    public int getUserId() {
        if (user != null) {
            return user.getUserId();
        }
        return conversation != null ? conversation.getChatUserId() : 0;
    }

    public String getImId() {
        return user != null ? user.getImId() : null;
    }

    public String getSnapchatUserName() {
        return user != null ? user.getSnapchatUserName() : null;
    }

    public boolean isFriend() {
        return BaseUser.isFriend(user);
    }

    public boolean isOfficial() {
        return user != null && user.isOfficial();
    }

    public boolean isSuperLike() {
        return user != null && user.isFriendShipSuperLike();
    }

    public boolean isInit() {
        return conversation != null && conversation.isInit();
    }

    public boolean isInPairSession() {
        return conversation != null && conversation.isInPairSession();
    }

    /**
     * Something arrived from the other user after the current user last read the conversation.
     */
    public boolean isUnRead() {
        return conversation != null && conversation.getLastRecvAt() > conversation.getLastReadAt();
    }

    private HmuInfo getHmuInfo() {
        return user instanceof BaseUser ? ((BaseUser) user).getHmuInfo() : null;
    }

    /**
     * The other user's HMU ("hit me up") is running.
     */
    public boolean isHmu() {
        HmuInfo hmuInfo = getHmuInfo();
        return hmuInfo != null && hmuInfo.isActive();
    }

    /**
     * The HMU badge shows while the other user's HMU runs and the current user has not muted it.
     */
    public boolean canShowHmu() {
        return isHmu() && !getHmuInfo().isMuted();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RichConversation)) return false;
        RichConversation that = (RichConversation) o;
        if (conversation != null || that.conversation != null) {
            return conversation != null && conversation.equals(that.conversation);
        }
        return getUserId() == that.getUserId();
    }

    @Override
    public int hashCode() {
        return conversation != null ? conversation.hashCode() : getUserId();
    }

    /**
     * Newest first by the conversation's sort time, like the cache's recent order.
     */
    @Override
    public int compareTo(RichConversation o) {
        long time = conversation != null ? conversation.getSortTime() : 0;
        long otherTime = o.conversation != null ? o.conversation.getSortTime() : 0;
        return Long.compare(otherTime, time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.conversation, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.message, flags);
    }

    protected RichConversation(Parcel in) {
        this.conversation = in.readParcelable(Conversation.class.getClassLoader());
        this.user = in.readParcelable(IUser.class.getClassLoader());
        this.message = in.readParcelable(DBMessage.class.getClassLoader());
    }

    public static final Creator<RichConversation> CREATOR = new Creator<RichConversation>() {
        @Override
        public RichConversation createFromParcel(Parcel source) {
            return new RichConversation(source);
        }

        @Override
        public RichConversation[] newArray(int size) {
            return new RichConversation[size];
        }
    };
}
