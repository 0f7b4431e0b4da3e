/*
 * Describes one past match as an ObjectBox entity: the matched user's id, the chat type, the
 * duration, how many time extensions were added and when it was created. The full-argument
 * constructor sets every stored field, and the empty one leaves them at their defaults. userInfo
 * is @Transient, so it is not stored; callers attach it with setUserInfo after loading.
 */
package chat.yee.android.data.db;

import chat.yee.android.data.IEntity;
import chat.yee.android.data.IUser;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

@Entity
public class MatchRecord implements IEntity {

    /**
     * entityId is the record key. MatchRecordCursor.put sends it as the key and writes the id it
     * gets back through setEntityId, so 0 before the first put becomes the assigned id afterwards.
     */
    @Id
    private long entityId;
    private int userId;
    private int chatType;
    private long duration;
    private int addTimeCount;
    private long createAt;

    @Transient
    private IUser userInfo;

    public MatchRecord(long entityId, int userId, int chatType, long duration, int addTimeCount, long createAt) {
        this.entityId = entityId;
        this.userId = userId;
        this.chatType = chatType;
        this.duration = duration;
        this.addTimeCount = addTimeCount;
        this.createAt = createAt;
    }

    public MatchRecord() {
    }

    @Override
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    @Override
    public long getEntityId() {
        return entityId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getAddTimeCount() {
        return addTimeCount;
    }

    public void setAddTimeCount(int addTimeCount) {
        this.addTimeCount = addTimeCount;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public IUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(IUser userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Values meant for chatType. chatType itself is a plain int and is stored as given, whether or
     * not it matches one of these.
     */
    public static final int CHAT_TYPE_VIDEO = 1;
    public static final int CHAT_TYPE_TEXT = 2;
    public static final int CHAT_TYPE_EVENT = 3;
    public static final int CHAT_TYPE_2P = 4;
}
