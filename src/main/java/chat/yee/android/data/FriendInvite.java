/*
 * Stores one friend as an ObjectBox entity keyed by the friend's user id and tracks invitation
 * state on it. The status field is a bit set, updated through FlagUtils, for online, missed pair
 * and pending invite. inviteTime and invitedTime are deadlines in milliseconds that drive
 * isInviting, isBeingInvited and the invited progress bar. Busy, paired, invited and activated
 * states are not stored in the entity but kept in FriendStateStore under the friend id.
 * calcSortFactor builds a weighted score that orders one friend against another.
 */
package chat.yee.android.data;

import chat.yee.android.helper.FriendStateStore;
import chat.yee.android.util.FlagUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

@Entity
public class FriendInvite implements IEntity {

    /**
     * Codes stored in friendShipFrom; of these, only FRIEND_ORIGIN_SHARE_LINK is read in this
     * class, by the sort score.
     */
    public static final int FRIEND_ORIGIN_RVC = 1;
    public static final int FRIEND_ORIGIN_CARD = 2;             //名片
    public static final int FRIEND_ORIGIN_MONKEY_CHAT = 3;
    public static final int FRIEND_ORIGIN_SYSTEM = 4;     //系统
    public static final int FRIEND_ORIGIN_SHARE_LINK = 5;     //分享链接

    //在线
    public static final int FLAG_STATUS_ONLINE = 0x1;
    //错过配对
    public static final int FLAG_STATUS_MISSED_PAIR = 0x2;
    //准备好配对时，对方没空
    public static final int FLAG_STATUS_PENDING_INVITE = 0x4;

    /**
     * Fallback progress maximum, used when no future deadline is known.
     */
    public static final int MAX_PROGRESS = 100;

    @Transient
    private int mMaxProgress = MAX_PROGRESS;

    /**
     * Holds the friend's user id; getFriendId and setFriendId view it as an int.
     */
    @Id(assignable = true)
    private long entityId;

    private String friendshipId;

    //昵称
    private String name;

    //头像
    private String avatar;

    //性别
    private int gender;

    //电话号码
    private String phone;

    //标志位：1 在线、2 错过配对、4 pending邀请
    private int status;

    //邀请时间，倒计时
    private long inviteTime;

    //被邀请时间，倒计时
    private long invitedTime;

    //好友最后活跃的时间戳
    private long activeTime;

    //配对时间
    private long pairTime;

    //好友上次上线的时间戳
    private long onlineTime;

    //0双人，1多人
    private int type;

    private String country;
    private int age;

    //发起邀请的 id
    private String inviteId;

    //被邀请的 id
    private String invitedId;

    //0 未屏蔽，1 选手屏蔽用户，2 用户屏蔽选手，3 双方互相屏蔽
    private int blockStatus;

    private int character;

    //好友关系建立来源
    private Integer friendShipFrom;

    /** 好友创建时间 */
    private Long friendCreatedAt;

    @Override
    public void setEntityId(long id) {
        this.entityId = id;
    }

    @Override
    public long getEntityId() {
        return entityId;
    }

    @Deprecated
    public String getFriendshipId() {
        return friendshipId;
    }

    @Deprecated
    public void setFriendshipId(String friendshipId) {
        this.friendshipId = friendshipId;
    }

    public int getFriendId() {
        return (int) this.entityId;
    }

    public void setFriendId(int friendId) {
        this.entityId = friendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    /**
     * A future deadline also resets the progress maximum to the milliseconds left; a zero or
     * negative time keeps the old maximum.
     */
    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
        checkUpdateMaxProgress(inviteTime);
    }

    public long getInvitedTime() {
        return invitedTime;
    }

    public void setInvitedTime(long invitedTime) {
        this.invitedTime = invitedTime;
        checkUpdateMaxProgress(invitedTime);
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public void refreshActiveTime() {
        this.activeTime = System.currentTimeMillis();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getPairTime() {
        return pairTime;
    }

    public void setPairTime(long pairTime) {
        this.pairTime = pairTime;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setTwoP(boolean twoP) {
        // true maps to type 0 and false to 1, matching the field's two values.
        this.type = !twoP ? 1 : 0;
    }

    public int getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(int blockStatus) {
        this.blockStatus = blockStatus;
    }

    public boolean isTwoP() {
        return type == 0;
    }

    public boolean isOnline() {
        return FlagUtils.hasFlag(status, FLAG_STATUS_ONLINE);
    }

    public void setOnline(boolean isOnline) {
        this.status = FlagUtils.setFlag(status, FLAG_STATUS_ONLINE, isOnline);
        // Going online stamps the current time; going offline resets onlineTime to 0.
        setOnlineTime(isOnline ? System.currentTimeMillis() : 0L);
    }

    public void setMissedPair(boolean isMissed) {
        this.status = FlagUtils.setFlag(status, FLAG_STATUS_MISSED_PAIR, isMissed);
        // Clearing the missed bit also clears pending invite, so isMissed then returns false.
        if (!isMissed) {
            this.setHasPendingInvite(false);
        }
    }

    public void setHasPendingInvite(boolean hasPending) {
        this.status = FlagUtils.setFlag(status, FLAG_STATUS_PENDING_INVITE, hasPending);
    }

    public boolean hasPendingInvite() {
        return FlagUtils.hasFlag(status, FLAG_STATUS_PENDING_INVITE);
    }

    public boolean isMissed() {
        // && binds tighter than ||: missed if the missed bit is set, or if an invite is pending
        // while our own invite deadline is unset or already passed.
        return FlagUtils.hasFlag(status, FLAG_STATUS_MISSED_PAIR) ||
                FlagUtils.hasFlag(status, FLAG_STATUS_PENDING_INVITE) && !isInviting();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getFriendShipFrom() {
        return friendShipFrom;
    }

    public void setFriendShipFrom(Integer friendShipFrom) {
        this.friendShipFrom = friendShipFrom;
    }

    /**
     * With a future deadline, returns the maximum minus the milliseconds left. Example:
     * invitedTime set 5000 ms ahead makes the maximum 5000, and 2000 ms later the gap is 3000, so
     * the result is 2000. With no deadline, or one already passed, it returns the maximum.
     */
    public int getInvitedProgress() {
        if (invitedTime <= 0) return mMaxProgress;

        // The cast holds only for gaps within int range, about 24.8 days.
        int gap = (int) (invitedTime - System.currentTimeMillis());
        if (gap <= 0) return mMaxProgress;
        return mMaxProgress - gap;
    }

    public boolean isInviting() {
        // True while a deadline is set and not yet reached; the deadline moment itself still
        // counts.
        return inviteTime > 0 && inviteTime >= System.currentTimeMillis();
    }

    public boolean isBeingInvited() {
        return invitedTime > 0 && invitedTime >= System.currentTimeMillis();
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getInvitedId() {
        return invitedId;
    }

    public void setInvitedId(String invitedId) {
        this.invitedId = invitedId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isMale() {
        // Compares against UserProfile.MALE; any other gender value reads as not male.
        return gender == UserProfile.MALE;
    }

    public Long getFriendCreatedAt() {
        return friendCreatedAt;
    }

    public void setFriendCreatedAt(Long friendCreatedAt) {
        this.friendCreatedAt = friendCreatedAt;
    }

    public FriendInvite() {
    }

    /**
     * Asks FriendStateStore whether this friend has a pair or an invite; nothing in the entity
     * itself is consulted.
     */
    public boolean isBusy() {
        return FriendStateStore.getInstance().hasPairOrInvite(this.getFriendId());
    }

    public void setBusyAccept(boolean accept) {
        FriendStateStore.getInstance().setPaired(getFriendId(), accept);
    }

    public boolean isBusyAccept() {
        return FriendStateStore.getInstance().isPaired(getFriendId());
    }

    public void setBusyInvite(boolean invited) {
        FriendStateStore.getInstance().setInvited(getFriendId(), invited);
    }

    public boolean isBusyInvite() {
        return FriendStateStore.getInstance().isInvited(getFriendId());
    }

    public boolean isActivated() {
        return FriendStateStore.getInstance().isEnabled(getFriendId());
    }

    public void setActivated(boolean enabled) {
        FriendStateStore.getInstance().setEnabled(getFriendId(), enabled);
    }

    /**
     * Sets every persisted field; mMaxProgress is left at its MAX_PROGRESS default.
     */
    public FriendInvite(long entityId, String friendshipId, String name, String avatar, String phone, int status, long inviteTime, String inviteId, long invitedTime, String invitedId, long activeTime, long pairTime, long onlineTime, int type, int gender, String country, int age, int character, Integer friendShipFrom, Long friendCreatedAt, int blockStatus) {
        this.entityId = entityId;
        this.friendshipId = friendshipId;
        this.name = name;
        this.avatar = avatar;
        this.phone = phone;
        this.status = status;
        this.inviteTime = inviteTime;
        this.inviteId = inviteId;
        this.invitedTime = invitedTime;
        this.invitedId = invitedId;
        this.activeTime = activeTime;
        this.pairTime = pairTime;
        this.onlineTime = onlineTime;
        this.type = type;
        this.gender = gender;
        this.country = country;
        this.age = age;
        this.character = character;
        this.friendShipFrom = friendShipFrom;
        this.friendCreatedAt = friendCreatedAt;
        this.blockStatus = blockStatus;
    }

    /**
     * Ignores zero or negative times, so clearing a deadline keeps the last maximum.
     */
    private void checkUpdateMaxProgress(long newTime) {
        if (newTime <= 0) return;
        mMaxProgress = calcMaxProgress(newTime);
    }

    private int calcMaxProgress(long invitedTime) {
       int gap = (int) (invitedTime - System.currentTimeMillis());
       // A deadline already passed gives MAX_PROGRESS rather than a zero or negative maximum.
       return gap > 0 ? gap : MAX_PROGRESS;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * Each part is 3, 2 or 1 when this value is greater than, equal to or less than rtv's, or 0
     * when either is null, and the parts are weighted 1000, 100, 10 and 1. Example: this is
     * share-link and rtv is not (3000), pair times equal (200), this created later (30), this
     * active earlier (1) gives 3231. A null rtv gives 0.
     */
    public int calcSortFactor(FriendInvite rtv) {
        if (rtv == null) return 0;

        int asc = 0;
        // isShareLink never returns null, so this part is always 3, 2 or 1; pairTime and
        // activeTime are primitives and never null either.
        asc += (convertFactor(isShareLink(this.friendShipFrom), isShareLink(rtv.getFriendShipFrom()))) * 1000;
        asc += (convertFactor(this.pairTime, rtv.pairTime)) * 100;
        asc += (convertFactor(this.friendCreatedAt, rtv.friendCreatedAt)) * 10;
        asc += (convertFactor(this.activeTime, rtv.activeTime));
        return asc;
    }

    /**
     * Returns a long so it can go through convertFactor like the time fields.
     */
    private long isShareLink(Integer friendShipFrom) {
        if (friendShipFrom == null) return 0;
        return friendShipFrom == FRIEND_ORIGIN_SHARE_LINK ? 1 : 0;
    }

    /**
     * Example: (5, 3) gives 3, (3, 5) gives 1, (4, 4) gives 2, and a null on either side gives 0.
     */
    public static int convertFactor(Long original, Long newTime) {
        if (original == null || newTime == null) return 0;
        return original > newTime ? 3 : (original < newTime ? 1 : 2);
    }

    public int getCharacter() {
        return character;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    @Override
    public String toString() {
        return "FriendInvite{" +
                "entityId=" + entityId +
                ", friendshipId='" + friendshipId + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", phone='" + phone + '\'' +
                ", status=" + status +
                ", blockStatus=" + blockStatus +
                ", friendShipFrom=" + friendShipFrom +
                ", friendCreatedAt=" + friendCreatedAt +
                ", inviteTime=" + inviteTime +
                ", inviteId='" + inviteId + '\'' +
                ", invitedTime=" + invitedTime +
                ", invitedId='" + invitedId + '\'' +
                ", activeTime=" + activeTime +
                ", pairTime=" + pairTime +
                ", onlineTime=" + onlineTime +
                ", type=" + type +
                ", gender=" + gender +
                ", country='" + country + '\'' +
                ", age=" + age +
                ", character=" + character +
                ", mMaxProgress=" + mMaxProgress +
                '}';
    }

}
