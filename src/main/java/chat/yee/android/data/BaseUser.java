/*
 * Holds one user record as the server sends it and carries it between layers: Gson fills fields by
 * their @SerializedName keys, ObjectBox stores the non-@Transient fields through entity
 * subclasses, and writeToParcel and the Parcel constructor copy fields in one fixed order. A
 * REQUEST_PROPERTIES_ list of user parts becomes the compositionFlag bit set through
 * resolveCompositionFlag, and the contains helpers test that set. Static predicates classify any
 * IUser by its follow, friendship, block and origin values. doCreateCurrentUser and
 * doUpdateCurrentUser copy fields into a CurrentUser and publish it through CurrentUserManager,
 * and the avatar getters return null for users the under-age rule covers.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.text.TextUtils;

import chat.yee.android.data.db.DBRelationUser;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.FlagUtils;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimeUtils;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

@BaseEntity
public abstract class BaseUser implements IUser {

    /**
     * Each REQUEST_PROPERTIES_ string is a comma list without spaces whose segments are keys of
     * PROPERTY_FLAG_MAP, so resolveCompositionFlag can turn the same string into bits. A space
     * after a comma would make that segment miss the map and its bit would be dropped.
     */
    public static final String REQUEST_PROPERTIES_BASE_USER = "user,userProfile";

    public static final String REQUEST_PROPERTIES_OTHER_PROFILES = "user,userProfile,userRelation," +
            "blockStatus," + "friend," + "userCommon,userStory,song,userGrid";

    public static final String PROPERTY_FRIENDSHIP = "friend";

    /**
     * The "verification" segment has no PROPERTY_ constant and no map entry, so
     * resolveCompositionFlag(REQUEST_PROPERTIES_ME) sets a bit for every other segment and skips
     * that one without error.
     */
    public static final String REQUEST_PROPERTIES_ME = "user,userProfile,userCommon,userMatch"
            + ",userStory,userBanana,hmuStatus,spotlight,userAccount,song,userGrid" + ",verification,"
            + PROPERTY_FRIENDSHIP;

    public static final String REQUEST_PROPERTIES_STRANGER = "user,userProfile,blockStatus";

    /**
     * Concatenation gives "user,userProfile,userRelation,blockStatus,friend"; the last segment
     * comes from PROPERTY_FRIENDSHIP, so renaming that constant changes this list too.
     */
    public static final String REQUEST_PROPERTIES_RELATION_USER = "user,userProfile,userRelation,"
            + "blockStatus" + "," + PROPERTY_FRIENDSHIP;

    /**
     * Appends ",ringStatus" to the relation list; the segment still maps to FLAG_COMPOSITION_RING,
     * which containsRingStatus tests.
     */
    @Deprecated
    public static final String REQUEST_PROPERTIES_RELATION_RINGSTATUS_USER = REQUEST_PROPERTIES_RELATION_USER + ",ringStatus";

    /**
     * Resolves to "user,userProfile,blockStatus,ringStatus" at compile time.
     */
    public static final String REQUEST_PROPERTIES_RINGSTATUS_STRANGER = REQUEST_PROPERTIES_STRANGER +
            ",ringStatus";

    /**
     * The literal "friend" is the same text as PROPERTY_FRIENDSHIP but is not built from it, so a
     * rename of that constant would not reach this list.
     */
    public static final String REQUEST_PROPERTIES_FRIEND_REQUEST_LIST = "user,userProfile,friend";

    /**
     * Same segments as REQUEST_PROPERTIES_RELATION_USER plus userCommon, written out as literals.
     */
    public static final String REQUEST_PROPERTIES_CHAT_USER = "user,userProfile,userRelation,"
            + "blockStatus" + "," + "friend,userCommon";



    /**
     * Single segment names; each of these, plus PROPERTY_FRIENDSHIP, is a key in
     * PROPERTY_FLAG_MAP. PROPERTY_CARD_RELATION ("card") appears in none of the
     * REQUEST_PROPERTIES_ strings, so its bit is set only when a caller puts "card" in the
     * composition string.
     */
    public static final String PROPERTY_BASE_USER = "user";

    public static final String PROPERTY_RELATION = "userRelation";

    public static final String PROPERTY_COMMON = "userCommon";

    public static final String PROPERTY_STORY = "userStory";

    public static final String PROPERTY_BANANA = "userBanana";

    public static final String PROPERTY_MATCH = "userMatch";

    public static final String PROPERTY_PROFILE = "userProfile";

    public static final String PROPERTY_BLOCK = "blockStatus";

    @Deprecated
    public static final String PROPERTY_RING_STATUS = "ringStatus";

    public static final String PROPERTY_HMU_STATUS = "hmuStatus";

    public static final String PROPERTY_SPOTLIGHT = "spotlight";

    public static final String PROPERTY_ACCOUNT = "userAccount";

    public static final String PROPERTY_SONG = "song";

    public static final String PROPERTY_IMAGES = "userGrid";

    public static final String PROPERTY_CARD_RELATION = "card";

    /**
     * Maps each segment name to its FLAG_COMPOSITION_ bit, constants inherited through IUser. It
     * is filled once by the static block and only read afterwards by resolveCompositionFlag, which
     * matches keys exactly, case and whitespace included.
     */
    private static final HashMap<String, Integer> PROPERTY_FLAG_MAP = new HashMap<>();

    static {
        // This block has to stay after the map's declaration: static initializers run in textual
        // order, and the map must exist before these puts.
        PROPERTY_FLAG_MAP.put(PROPERTY_BASE_USER, FLAG_COMPOSITION_BASE_USER);
        PROPERTY_FLAG_MAP.put(PROPERTY_PROFILE, FLAG_COMPOSITION_PROFILE);
        PROPERTY_FLAG_MAP.put(PROPERTY_COMMON, FLAG_COMPOSITION_COMMON);
        PROPERTY_FLAG_MAP.put(PROPERTY_MATCH, FLAG_COMPOSITION_MATCH);
        PROPERTY_FLAG_MAP.put(PROPERTY_STORY, FLAG_COMPOSITION_STORY);
        PROPERTY_FLAG_MAP.put(PROPERTY_RELATION, FLAG_COMPOSITION_RELATION);
        PROPERTY_FLAG_MAP.put(PROPERTY_BLOCK, FLAG_COMPOSITION_BLOCK);
        // The deprecated ringStatus segment is still mapped, so lists built from the deprecated
        // strings keep resolving to a ring bit.
        PROPERTY_FLAG_MAP.put(PROPERTY_RING_STATUS, FLAG_COMPOSITION_RING);
        PROPERTY_FLAG_MAP.put(PROPERTY_HMU_STATUS, FLAG_COMPOSITION_HMU_STATUS);
        PROPERTY_FLAG_MAP.put(PROPERTY_SPOTLIGHT, FLAG_COMPOSITION_SPOTLIGHT_STATUS);
        PROPERTY_FLAG_MAP.put(PROPERTY_ACCOUNT, FLAG_COMPOSITION_ACCOUNT);
        PROPERTY_FLAG_MAP.put(PROPERTY_SONG, FLAG_COMPOSITION_SONG);
        PROPERTY_FLAG_MAP.put(PROPERTY_IMAGES, FLAG_COMPOSITION_IMAGES);
        // "friend" and "card" are mapped like the others, so a list mixing any of these names
        // resolves to the union of their bits.
        PROPERTY_FLAG_MAP.put(PROPERTY_FRIENDSHIP, FLAG_COMPOSITION_FRIENDSHIP);
        PROPERTY_FLAG_MAP.put(PROPERTY_CARD_RELATION, FLAG_COMPOSITION_CARD_RELATION);
    }

    public BaseUser(long userId, String country, boolean unlock2p, String state, String gender,
                    String snapchatUserName, String lastName, int bananas, String instagramId,
                    long activeTime2P, boolean enable2p, String appLang, int group2P,
                    String firstName, boolean online, int contactInviteRemainTimes,
                    String photoUploadUrl, String appVersion, String city, int twoPInviteTimes,
                    String deviceType, String thumbAvatar, boolean matchMonitor, boolean supportTwoP,
                    String bigAvatar, String uniqueName, String bio, long followerCount,
                    long followingCount, int followStatus, boolean deleted, long deletedAt,
                    int likeNum, int showNum, int publishNum, String imId, int treeId, int matchType,
                    String matchGender, String chatMatchGender, boolean receiveInUnsolicited,
                    boolean userOnlineSwitch, long createdAt, boolean banned,
                    long extra, int compositionFlag, int blockStatus, int freezeSource,
                    boolean dailyBananaNotification, boolean hasPassword, boolean hasPhone,
                    boolean lgbtqStatus, boolean globalMatchStatus, boolean goldenBanana,
                    int character, String facebookId, Integer constellation, String mood,
                    int profileProgress, Integer friendShipFrom, int friendShipPermission,
                    boolean friendShipSuperLike, Long friendCreatedAt, int friendStatus,
                    int friendCount) {
        this.entityId = userId;
        this.country = country;
        this.unlock2p = unlock2p;
        this.state = state;
        this.gender = gender;
        this.snapchatUserName = snapchatUserName;
        this.lastName = lastName;
        this.bananas = bananas;
        this.instagramId = instagramId;
        this.activeTime2P = activeTime2P;
        this.enable2p = enable2p;
        this.appLang = appLang;
        this.group2P = group2P;
        this.firstName = firstName;
        this.online = online;
        this.contactInviteRemainTimes = contactInviteRemainTimes;
        this.photoUploadUrl = photoUploadUrl;
        this.appVersion = appVersion;
        this.city = city;
        this.twoPInviteTimes = twoPInviteTimes;
        this.deviceType = deviceType;

        this.thumbAvatar = thumbAvatar;

        this.matchMonitor = matchMonitor;
        this.supportTwoP = supportTwoP;

        this.bigAvatar = bigAvatar;
        this.uniqueName = uniqueName;
        this.bio = bio;
        this.followerCount = followerCount;
        this.followingCount = followingCount;
        this.followStatus = followStatus;
        this.deleted = deleted;
        this.deletedAt = deletedAt;

        this.likeNum = likeNum;
        this.showNum = showNum;
        this.publishNum = publishNum;

        this.imId = imId;
        this.treeId = treeId;
        this.matchType = matchType;
        this.matchGender = matchGender;
        this.chatMatchGender = chatMatchGender;
        this.receiveInUnsolicited = receiveInUnsolicited;
        this.userOnlineSwitch = userOnlineSwitch;

        this.createdAt = createdAt;
        this.banned = banned;

        this.compositionFlag = compositionFlag;
        this.blockStatus = blockStatus;
        this.freezeSource = freezeSource;
        this.dailyBananaNotification = dailyBananaNotification;
        this.hasPassword = hasPassword;
        this.hasPhone = hasPhone;
        this.lgbtqStatus = lgbtqStatus;
        this.globalMatchStatus = globalMatchStatus;
        this.goldenBanana = goldenBanana;
        this.character = character;
        this.facebookId = facebookId;
        this.constellation = constellation;
        this.mood = mood;
        this.profileProgress = profileProgress;

        this.friendShipFrom = friendShipFrom;
        this.friendShipPermission = friendShipPermission;
        this.friendShipSuperLike = friendShipSuperLike;
        this.friendCreatedAt = friendCreatedAt;
        this.friendStatus = friendStatus;
        this.friendCount = friendCount;

    }

    /**
     * Leaves userOnlineSwitch, receiveInUnsolicited and globalMatchStatus at their initial true
     * and every other field at zero, false or null until setters or Gson fill them.
     */
    public BaseUser() {
    }

    /**
     * Read from the JSON key "id". assignable = true lets the ObjectBox id take the server's value
     * instead of one the store picks. equals and hashCode depend on this field alone.
     */
    @SerializedName("id")
    @Id(assignable = true)
    private long entityId;

    @Override
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    @Override
    public long getEntityId() {
        return entityId;
    }

    /**
     * Narrows entityId with a plain cast, e.g. 42 gives 42. The result matches entityId only while
     * the id fits an int, because the cast keeps the low 32 bits. isOfficial, createRelationUser
     * and createBlockUser all use this int form.
     */
    @Override
    public int getUserId() {
        return (int) entityId;
    }

    /**
     * Not stored by ObjectBox, so a user read back from the store has a null birthday until it is
     * set again, and isCurrentUserInfoEmpty then reports true.
     */
    @SerializedName("birthday")
    @Transient
    private String birthday;

    @Override
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @SerializedName("country")
    private String country;

    @Override
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * JSON key "unlocked_two_p". isUnlock2p and getUnlock2p both return this field, and
     * isTwoPFriend decides on it alone.
     */
    @SerializedName("unlocked_two_p")
    private boolean unlock2p;

    @Override
    public boolean isUnlock2p() {
        return unlock2p;
    }

    public void setUnlock2p(boolean unlock2p) {
        this.unlock2p = unlock2p;
    }

    private String state;

    @SerializedName("address")
    @Transient
    private String address;

    @Override
    public String getAddress() {
        return address;
    }

    /**
     * hasPhone() and getHasPhone() both read this field.
     */
    @SerializedName("has_phone")
    private boolean hasPhone;

    @Override
    public boolean hasPhone() {
        return hasPhone;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @SerializedName("gender")
    private String gender;

    @Override
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @SerializedName("snapchat_username")
    private String snapchatUserName;

    @Override
    public String getSnapchatUserName() {
        return snapchatUserName;
    }

    public void setSnapchatUserName(String snapchatUserName) {
        this.snapchatUserName = snapchatUserName;
    }

    /**
     * age and realAge are separate server values; isUnderAge reads realAge only, so age plays no
     * part in hiding avatars.
     */
    @SerializedName("age")
    @Transient
    private int age;

    @Override
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @SerializedName("latitude")
    @Transient
    private double latitude;

    @Override
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @SerializedName("longitude")
    @Transient
    private double longitude;

    @Override
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @SerializedName("last_name")
    private String lastName;

    @Override
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @SerializedName("bananas")
    private int bananas;

    @Override
    public int getBananas() {
        return bananas;
    }

    public void setBananas(int bananas) {
        this.bananas = bananas;
    }

    @SerializedName("instagram_id")
    private String instagramId;

    @Override
    public String getInstagramId() {
        return instagramId;
    }

    public void setInstagramId(String instagramId) {
        this.instagramId = instagramId;
    }

    @SerializedName("two_plast_active_time")
    private long activeTime2P;

    @Override
    public long getActiveTime2P() {
        return activeTime2P;
    }

    public void setActiveTime2P(long activeTime2P) {
        this.activeTime2P = activeTime2P;
    }

    @SerializedName("enabled_two_p")
    private boolean enable2p;

    @Override
    public boolean isEnable2P() {
        return enable2p;
    }

    public void setEnable2p(boolean enable2p) {
        this.enable2p = enable2p;
    }

    @SerializedName("app_lang")
    private String appLang;

    @Override
    public String getAppLang() {
        return appLang;
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    @SerializedName("two_puser_group_type")
    private int group2P;

    @Override
    public int getGroup2P() {
        return group2P;
    }

    public void setGroup2P(int group2P) {
        this.group2P = group2P;
    }

    @SerializedName("first_name")
    private String firstName;

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @SerializedName("online")
    private boolean online;

    /**
     * Starts true on the no-arg constructor; the long constructor and the Parcel constructor
     * overwrite it. It is separate from online, which carries the user's presence.
     */
    @SerializedName("user_online_switch")
    private boolean userOnlineSwitch = true;

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isUserOnlineSwitch() {
        return userOnlineSwitch;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @SerializedName("contact_invite_remain_times")
    private int contactInviteRemainTimes;

    @Override
    public int getContactInviteRemainTimes() {
        return contactInviteRemainTimes;
    }

    public void setContactInviteRemainTimes(int contactInviteRemainTimes) {
        this.contactInviteRemainTimes = contactInviteRemainTimes;
    }

    /**
     * JSON key "photo_write_url". It goes to the parcel and toString but is copied neither into
     * CurrentUser nor into DBRelationUser.
     */
    @SerializedName("photo_write_url")
    private String photoUploadUrl;

    public String getPhotoUploadUrl() {
        return photoUploadUrl;
    }

    public void setPhotoUploadUrl(String photoUploadUrl) {
        this.photoUploadUrl = photoUploadUrl;
    }

    @SerializedName("app_version")
    private String appVersion;

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @SerializedName("city")
    private String city;

    @Override
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @SerializedName("two_pinvite_times")
    private int twoPInviteTimes;

    @Override
    public int getTwoPInviteTimes() {
        return twoPInviteTimes;
    }

    /**
     * Starts true before Gson or a constructor sets it. It reaches CurrentUser through
     * setMonkeyChatDoNotGetPairFromOthers with the value unchanged.
     */
    @SerializedName("receive_in_unsolicited")
    private boolean receiveInUnsolicited = true;

    /**
     * JSON key "card_operating_type" and not stored. createRelationUser copies it, but neither
     * CurrentUser copy method does.
     */
    @SerializedName("card_operating_type")
    @Transient
    private int swipeRelation;

    public void setSwipeRelation(int swipeRelation) {
        this.swipeRelation = swipeRelation;
    }

    @Override
    public int getSwipeRelation() {
        return swipeRelation;
    }

    /**
     * Zero or below counts as unknown to isUnderAge, which then never hides avatars for this user.
     */
    @SerializedName("real_age")
    @Transient
    private int realAge;

    @Override
    public int getRealAge() {
        return realAge;
    }

    public void setRealAge(int realAge) {
        this.realAge = realAge;
    }

    public void setTwoPInviteTimes(int twoPInviteTimes) {
        this.twoPInviteTimes = twoPInviteTimes;
    }

    @SerializedName("device_type")
    private String deviceType;

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Raw URL from "thumb_photo_url". getThumbAvatar may hide it, but toString, writeToParcel and
     * createRelationUser read the field directly, so they keep it even for an under-age user.
     */
    @SerializedName("thumb_photo_url")
    private String thumbAvatar;

    /**
     * Returns null instead of the URL when isUnderAge(this) holds, so callers must handle null.
     * The rule is read from GeneralConfigHelper on each call, so the result can change when the
     * config changes. Example: rule 17 and realAge 15 give null; realAge 0 gives the URL.
     */
    @Override
    public String getThumbAvatar() {
        return isUnderAge(this) ? null : thumbAvatar;
    }

    public void setThumbAvatar(String thumbAvatar) {
        this.thumbAvatar = thumbAvatar;
    }

    @SerializedName("match_monitor")
    private boolean matchMonitor;

    @Override
    public boolean isMatchMonitor() {
        return matchMonitor;
    }

    public void setMatchMonitor(boolean matchMonitor) {
        this.matchMonitor = matchMonitor;
    }

    @SerializedName("support_two_p")
    private boolean supportTwoP;

    @Override
    public boolean isSupport2P() {
        return supportTwoP;
    }

    public void setSupportTwoP(boolean supportTwoP) {
        this.supportTwoP = supportTwoP;
    }

    /**
     * Raw URL from "photo_url"; it is hidden the same way as thumbAvatar, and the same direct
     * reads keep it.
     */
    @SerializedName("photo_url")
    private String bigAvatar;

    /**
     * Uses the same isUnderAge test as getThumbAvatar; change both together so the two sizes stay
     * hidden or shown as a pair.
     */
    @Override
    public String getBigAvatar() {
        return isUnderAge(this) ? null : bigAvatar;
    }

    /**
     * Only firstName is returned; lastName is not appended.
     */
    @Override
    public String getUserName() {
        return firstName;
    }

    @SerializedName("unique_name")
    private String uniqueName;

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    @SerializedName("bio")
    private String bio;

    @Override
    public String getBio() {
        return bio;
    }

    @SerializedName("follower")
    private long followerCount;

    @Override
    public long getFollowerCount() {
        return followerCount;
    }

    @SerializedName("following")
    private long followingCount;

    @Override
    public long getFollowingCount() {
        return followingCount;
    }

    /**
     * Compared with NO_RELATION, FOLLOWED, FOLLOWING and FRIEND by the static helpers. FRIEND
     * counts as both followed and following only in the Logical and Logic variants.
     */
    @SerializedName("follow_status")
    private int followStatus;

    @Override
    public int getFollowStatus() {
        return followStatus;
    }

    @Override
    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    @Override
    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public void setFollowingCount(long followingCount) {
        this.followingCount = followingCount;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public boolean isTwoPFriend() {
        return isTwoPFriend(this);
    }

    @Override
    public boolean isMale() {
        return isMale(this);
    }

    @Override
    public boolean isOfficial() {
        return isOfficial(getUserId());
    }

    /**
     * Separate from deletedAt: isDeletingAccount reads only deletedAt, so this flag can be false
     * while isDeletingAccount returns true.
     */
    private boolean deleted;

    @SerializedName("deleted_at")
    private long deletedAt;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(long deletedAt) {
        this.deletedAt = deletedAt;
    }

    @SerializedName("publish_num")
    private int publishNum;

    @Override
    public int getPublishNum() {
        return publishNum;
    }

    @SerializedName("like_num")
    private int likeNum;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Indexed by ObjectBox so stored users can be looked up by this value; it comes from the JSON
     * key "im_user_id".
     */
    @SerializedName("im_user_id")
    @Index
    private String imId;

    @Override
    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    /**
     * Kept out of the store. It reaches CurrentUser through getImToken in both copy methods and is
     * written to the parcel.
     */
    @SerializedName("im_user_token")
    @Transient
    private String imToken;

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    /**
     * Holds BLOCK_NO, BLOCK_ME, BLOCK_OTHER or BLOCK_ALL as tested by the static helpers;
     * BLOCK_ALL satisfies both isBlocked and isBlockMe.
     */
    @SerializedName("block_status")
    private int blockStatus;

    @Override
    public int getBlockStatus() {
        return blockStatus;
    }

    @SerializedName("show_num")
    private int showNum;

    @Override
    public int getShowNum() {
        return showNum;
    }

    @Override
    public void setPublishNum(int publishNum) {
        this.publishNum = publishNum;
    }

    @SerializedName("tree_id")
    private int treeId;

    public int getTreeId() {
        return treeId;
    }

    public void setTreeId(int treeId) {
        this.treeId = treeId;
    }

    @SerializedName("match_type")
    private int matchType;

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    @SerializedName("match_gender")
    private String matchGender;

    public String getMatchGender() {
        return matchGender;
    }

    public void setMatchGender(String matchGender) {
        this.matchGender = matchGender;
    }

    @SerializedName("created_at")
    private long createdAt;

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }


    @Transient
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private boolean banned;

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    /**
     * isNoRelation needs this to equal FRIEND_NOT_FRIEND, while isFriend looks only at
     * friendShipFrom, so the two fields can disagree.
     */
    @SerializedName("friend_status")
    private int friendStatus;

    @Override
    public int getFriendStatus() {
        return friendStatus;
    }

    @Override
    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    @SerializedName("friend_count")
    private int friendCount;

    @Override
    public int getFriendCount() {
        return friendCount;
    }

    @Override
    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    /**
     * Bit set of the user parts this record holds, in the form resolveCompositionFlag produces;
     * containsCommon, containsBlock and the other contains helpers test ints of this kind.
     */
    private int compositionFlag;

    @Override
    public int getCompositionFlag() {
        return compositionFlag;
    }

    /**
     * Replaces the flag instead of merging it: calling with "user" after "user,userProfile" leaves
     * only the base-user bit. Null or an empty string stores 0.
     */
    public void setCompositionFlag(String composition) {
        int flag = resolveCompositionFlag(composition);
        setCompositionFlag(flag);
    }

    public void setCompositionFlag(int compositionFlag) {
        this.compositionFlag = compositionFlag;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so a missing value in either birthday or
     * gender gives true.
     */
    public boolean isCurrentUserInfoEmpty() {
        return TextUtils.isEmpty(getBirthday()) || TextUtils.isEmpty(getGender());
    }

    /**
     * Any deletedAt above 0 counts; 0 or a negative value gives false, whatever the deleted flag
     * says.
     */
    public boolean isDeletingAccount() {
        return deletedAt > 0;
    }

    @SerializedName("freeze_source")
    private int freezeSource;

    public int getFreezeSource() {
        return freezeSource;
    }

    public void setFreezeSource(int freezeSource) {
        this.freezeSource = freezeSource;
    }

    @SerializedName("daily_banana_notification")
    private boolean dailyBananaNotification;

    public boolean isDailyBananaNotification() {
        return dailyBananaNotification;
    }

    public void setDailyBananaNotification(boolean dailyBananaNotification) {
        this.dailyBananaNotification = dailyBananaNotification;
    }

    /**
     * May be null. Both copy methods turn null into a free count of 0, and doCreateCurrentUser
     * also hands the object itself to CurrentUserManager.
     */
    @SerializedName("hmu_info")
    @Transient
    private HmuInfo hmuInfo;

    /**
     * Written with writeSerializable and cast back to HashSet<Integer> on read, so the declared
     * type has to stay a HashSet for the parcel to round-trip.
     */
    @SerializedName("ban_info")
    @Transient
    private HashSet<Integer> banInfo;

    @SerializedName("pay_count")
    @Transient
    private int payCount;

    @SerializedName("recent_match")
    @Transient
    private boolean recentMatch;

    @SerializedName("free_banana")
    @Transient
    private boolean freeBanana;

    @SerializedName("paid_bananas")
    @Transient
    private int paidBanana;

    @SerializedName("has_password")
    private boolean hasPassword;

    @SerializedName("lgbtq_status")
    private boolean lgbtqStatus;

    /**
     * Starts true before Gson or a constructor sets it; both CurrentUser copy methods pass it on.
     */
    @SerializedName("global_match_status")
    private boolean globalMatchStatus = true;

    @SerializedName("pre_filled_status")
    @Transient
    private int preFilledStatus;


    @SerializedName("card_extra")
    @Transient
    private CardExtra cardExtra;

    /**
     * Array from "verification_info". It is not written to the parcel, so a user rebuilt from a
     * Parcel has null here.
     */
    @SerializedName("verification_info")
    @Transient
    private UserVerification[] userVerifications;

    /**
     * Stored by ObjectBox but not set by the long constructor. fromYee compares it with
     * APP_TYPE_YEE.
     */
    @SerializedName("app_type")
    private int appType;

    public boolean isLgbtqStatus() {
        return lgbtqStatus;
    }

    public void setLgbtqStatus(boolean lgbtqStatus) {
        this.lgbtqStatus = lgbtqStatus;
    }

    public boolean isFreeBanana() {
        return freeBanana;
    }

    public void setFreeBanana(boolean freeBanana) {
        this.freeBanana = freeBanana;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public int getPaidBanana() {
        return paidBanana;
    }

    public void setPaidBanana(int paidBanana) {
        this.paidBanana = paidBanana;
    }

    public boolean isGlobalMatchStatus() {
        return globalMatchStatus;
    }

    public void setGlobalMatchStatus(boolean globalMatchStatus) {
        this.globalMatchStatus = globalMatchStatus;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @SerializedName("progress")
    private int profileProgress;

    public int getProfileProgress() {
        return profileProgress;
    }

    public void setProfileProgress(int profileProgress) {
        this.profileProgress = profileProgress;
    }

    /**
     * Nullable Integer from "friend_origin": null and 0 both mean no friendship to isFriend and
     * isNoRelation, and positive values name the origin checked by isFromSwipe, isFromRVC,
     * isFromContacts and isFromMC. writeValue keeps null across the parcel.
     */
    @SerializedName("friend_origin")
    private Integer friendShipFrom;

    @Override
    public Integer getFriendShipFrom() {
        return friendShipFrom;
    }

    @Override
    public void setFriendShipFrom(Integer friendShipFrom) {
        this.friendShipFrom = friendShipFrom;
    }

    /**
     * Bit set read by hasVideoCallPermissionToMe and hasVideoCallPermissionToOther through
     * FlagUtils.hasFlag.
     */
    @SerializedName("friend_permission")
    private int friendShipPermission;

    @Override
    public int getFriendShipPermission() {
        return friendShipPermission;
    }

    @Override
    public void setFriendShipPermission(int friendShipPermission) {
        this.friendShipPermission = friendShipPermission;
    }

    @SerializedName("friend_super_like")
    private boolean friendShipSuperLike;

    @SerializedName("card_popular")
    @Transient
    private boolean cardPopular;

    @Override
    public boolean isFriendShipSuperLike() {
        return friendShipSuperLike;
    }

    @Override
    public boolean isCardPopular() {
        return cardPopular;
    }

    public void setCardPopular(boolean cardPopular) {
        this.cardPopular = cardPopular;
    }

    public int getPreFilledStatus() {
        return preFilledStatus;
    }

    public void setPreFilledStatus(int preFilledStatus) {
        this.preFilledStatus = preFilledStatus;
    }

    /**
     * Not stored; it still reaches CurrentUser, DBRelationUser and the parcel.
     */
    @SerializedName("card_status")
    @Transient
    private int cardStatus;

    @Override
    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public UserVerification[] getUserVerifications() {
        return userVerifications;
    }

    public void setUserVerifications(UserVerification[] userVerifications) {
        this.userVerifications = userVerifications;
    }

    @Override
    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * A null user gives false; otherwise only appType decides.
     */
    public static boolean fromYee(IUser user) {
        return user != null && user.getAppType() == APP_TYPE_YEE;
    }

    /**
     * Decides on isUnlock2p alone; follow and friendship values are not consulted.
     */
    public static boolean isTwoPFriend(IUser user) {
        return user != null && user.isUnlock2p();
    }

    /**
     * Case-sensitive compare with the constant first, so a null gender gives false and so does
     * "Male".
     */
    public static boolean isMale(IUser user) {
        return user != null && "male".equals(user.getGender());
    }

    /**
     * Exact match only: a user whose followStatus is FRIEND gives false here but true in
     * isFollowedLogical.
     */
    public static boolean isFollowed(IUser user) {
        return user != null && user.getFollowStatus() == FOLLOWED;
    }

    /**
     * Treats FRIEND as also followed. Example: followStatus FRIEND gives true here and false in
     * isFollowed; NO_RELATION gives false in both.
     */
    public static boolean isFollowedLogical(IUser user) {
        return user != null && (user.getFollowStatus() == FOLLOWED || user.getFollowStatus() == FRIEND);
    }

    public static boolean isFollowing(IUser user) {
        return user != null && (user.getFollowStatus() == FOLLOWING);
    }

    /**
     * Same widening as isFollowedLogical: FOLLOWING or FRIEND both give true.
     */
    public static boolean isFollowingLogic(IUser user) {
        return user != null && (user.getFollowStatus() == FOLLOWING || user.getFollowStatus() == FRIEND);
    }

    /**
     * Reads only friendShipFrom: null or 0 gives false, and any positive origin gives true,
     * whatever followStatus or friendStatus hold.
     */
    public static boolean isFriend(IUser user) {
        Integer friendShipFrom = user != null ? user.getFriendShipFrom() : null;
        return (friendShipFrom != null && friendShipFrom > 0);
    }

    /**
     * Unlike the other helpers, a null user gives true. A non-null user needs all three:
     * followStatus NO_RELATION, friendShipFrom null or 0, and friendStatus FRIEND_NOT_FRIEND; any
     * one differing gives false.
     */
    public static boolean isNoRelation(IUser user) {
        if (user == null) {
            return true;
        } else {
            Integer friendShipFrom = user.getFriendShipFrom();
            int followStatus = user.getFollowStatus();
            int friendStatus = user.getFriendStatus();
            return followStatus == NO_RELATION && (friendShipFrom == null || friendShipFrom == 0) && friendStatus == FRIEND_NOT_FRIEND;
        }
    }
    public static boolean isMutualFollow(IUser user) {
        return user != null && isMutualFollow(user.getFollowStatus());
    }

    /**
     * BLOCK_OTHER or BLOCK_ALL count; BLOCK_ME alone does not, so a user who has only blocked the
     * viewer gives false.
     */
    public static boolean isBlocked(IUser user) {
        return user != null && (user.getBlockStatus() == BLOCK_OTHER
                || user.getBlockStatus() == BLOCK_ALL);
    }

    /**
     * A null user gives false here too, so !isNoBlock(user) is not the same as some block being
     * present.
     */
    public static boolean isNoBlock(IUser user) {
        return user != null && user.getBlockStatus() == BLOCK_NO;
    }

    /**
     * BLOCK_ME or BLOCK_ALL count, so BLOCK_ALL is true for both this and isBlocked.
     */
    public static boolean isBlockMe(IUser user) {
        return user != null && (user.getBlockStatus() == BLOCK_ME
                || user.getBlockStatus() == BLOCK_ALL);
    }

    /**
     * Widens the int into the long entityId, so getUserId gives the same value back.
     */
    public void setUserId(int userId) {
        entityId = userId;
    }

    /**
     * These get-prefixed accessors return the same fields as the is-prefixed ones;
     * doCreateCurrentUser reads through them.
     */
    public boolean getUnlock2p() {
        return unlock2p;
    }

    public boolean getEnable2p() {
        return enable2p;
    }

    public boolean getOnline() {
        return online;
    }

    public boolean getMatchMonitor() {
        return matchMonitor;
    }

    public boolean getSupportTwoP() {
        return supportTwoP;
    }




    public void setBanInfo(HashSet<Integer> banInfo) {
        this.banInfo = banInfo;
    }

    public HashSet<Integer> getBanInfo() {
        return banInfo;
    }


    /**
     * Joins the names with commas, e.g. ("user", "song") gives "user,song" and no arguments give
     * "". A null element is appended as the text "null", and a null array throws when its length
     * is read.
     */
    public static String createRequestProperties(String... properties) {
        if (properties.length == 0) return "";

        StringBuilder builder = new StringBuilder();
        for (String prop : properties) {
            builder.append(prop).append(",");
        }
        // Drops the trailing comma; this is safe because the loop has appended at least one comma
        // after the empty-array return.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Looks each comma segment up in PROPERTY_FLAG_MAP and merges its bit into flag through
     * FlagUtils.setFlag. Example: "user,userProfile" sets the FLAG_COMPOSITION_BASE_USER and
     * FLAG_COMPOSITION_PROFILE bits. Null or empty input returns 0.
     */
    public static int resolveCompositionFlag(String composition) {
        if (TextUtils.isEmpty(composition)) return 0;
        // split does not trim, so " userProfile" misses the map; empty pieces from ",," also miss.
        // Unknown segments are skipped, not reported.
        String[] segments = composition.split(",");
        int flag = 0;
        for (String segment : segments) {
            Integer item = PROPERTY_FLAG_MAP.get(segment);
            if (item != null) {
                flag = FlagUtils.setFlag(flag, item, true);
            }
        }
        return flag;
    }

    /**
     * Uses a literal mask rather than a named constant, so its meaning is fixed here and not tied
     * to any FLAG_COMPOSITION_ value.
     */
    public static boolean containsBaseUser(int flag) {
        return FlagUtils.hasFlag(flag, 3);
    }

    /**
     * Literal mask as well, passed to FlagUtils.hasFlag unchanged.
     */
    public static boolean containsRelationUser(int flag) {
        return FlagUtils.hasFlag(flag, 8291);
    }

    public static boolean containsCommon(int flag) {
        return FlagUtils.hasFlag(flag, FLAG_COMPOSITION_COMMON);
    }

    /**
     * Literal mask as well, separate from the one in containsRelationUser.
     */
    public static boolean containsRelation(int flag) {
        return FlagUtils.hasFlag(flag, 8224);
    }

    public static boolean containsBlock(int flag) {
        return FlagUtils.hasFlag(flag, FLAG_COMPOSITION_BLOCK);
    }

    public static boolean containsRingStatus(int flag) {
        return FlagUtils.hasFlag(flag, FLAG_COMPOSITION_RING);
    }

    /**
     * Decides on getEntityType; this class returns ENTITY_TYPE_COMMON, so a plain instance gives
     * false here unless a subclass overrides that method.
     */
    public static boolean isRelationEntity(IUser user) {
        return user != null && user.getEntityType() == ENTITY_TYPE_RELATION;
    }

    public static boolean isCommonEntity(IUser user) {
        return user != null && user.getEntityType() == ENTITY_TYPE_COMMON;
    }

    /**
     * Two objects are equal only when they have the exact same runtime class and the same
     * entityId. Same subclass and id 5 are equal even with different names; different subclasses
     * with id 5 are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseUser user = (BaseUser) o;
        return entityId == user.entityId;
    }

    /**
     * Built from entityId alone to match equals, so changing other fields leaves hash-based set
     * membership intact.
     */
    @Override
    public int hashCode() {
        return Objects.hash(entityId);
    }

    public boolean getDeleted() {
        return deleted;
    }

    public boolean getBanned() {
        return banned;
    }

    @Override
    public void setBlockStatus(int blockStatus) {
        this.blockStatus = blockStatus;
    }

    @Override
    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public boolean getDailyBananaNotification() {
        return dailyBananaNotification;
    }

    public String getChatMatchGender() {
        return chatMatchGender;
    }

    public void setChatMatchGender(String chatMatchGender) {
        this.chatMatchGender = chatMatchGender;
    }

    /**
     * JSON key "chat_match_gender"; both copy methods pass it to CurrentUser through
     * setMonkeyChatPairWith.
     */
    @SerializedName("chat_match_gender")
    private String chatMatchGender;

    public boolean getReceiveInUnsolicited() {
        return receiveInUnsolicited;
    }

    public void setReceiveInUnsolicited(boolean receiveInUnsolicited) {
        this.receiveInUnsolicited = receiveInUnsolicited;
    }

    public boolean getHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isRecentMatch() {
        return recentMatch;
    }

    public void setRecentMatch(boolean recentMatch) {
        this.recentMatch = recentMatch;
    }

    /**
     * isGoldenBanana, getGoldenBanana, getMGoldenBanana, setGoldenBanana and setMGoldenBanana all
     * read or write this one field.
     */
    @SerializedName("golden_banana")
    private boolean goldenBanana;

    @Override
    public boolean isGoldenBanana() {
        return goldenBanana;
    }

    public void setGoldenBanana(boolean goldenBanana) {
        this.goldenBanana = goldenBanana;
    }

    public HmuInfo getHmuInfo() {
        return hmuInfo;
    }

    public void setHmuInfo(HmuInfo hmuInfo) {
        this.hmuInfo = hmuInfo;
    }

    @Override
    public int getCharacter() {
        return character;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    /**
     * Read from the JSON key "flag"; it is passed on as a plain int to CurrentUser, DBRelationUser
     * and the parcel.
     */
    @SerializedName("flag")
    private int character;

    @SerializedName("facebook_id")
    private String facebookId;

    /**
     * Nullable Integer, so an absent value stays null; writeValue and readValue keep that null
     * across the parcel.
     */
    @SerializedName("constellation")
    private Integer constellation;

    @Override
    public Integer getConstellation() {
        return constellation;
    }

    @SerializedName("mood")
    private String mood;

    @Override
    public String getMood() {
        return mood;
    }

    @Transient
    private MusicInfo song;

    @Override
    public void setSong(MusicInfo song) {
        this.song = song;
    }

    @Override
    public MusicInfo getSong() {
        return song;
    }

    @Override
    public CardExtra getCardExtra() {
        return cardExtra;
    }

    public void setCardExtra(CardExtra cardExtra) {
        this.cardExtra = cardExtra;
    }

    /**
     * JSON key "user_grid", while the request segment is "userGrid". Not stored; it travels in the
     * parcel as a typed list.
     */
    @SerializedName("user_grid")
    @Transient
    private List<ImageCard> images;

    @Override
    public List<ImageCard> getImages() {
        return images;
    }

    @Override
    public void setImages(List<ImageCard> images) {
        this.images = images;
    }

    public void setConstellation(Integer constellation) {
        this.constellation = constellation;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public boolean getLgbtqStatus() {
        return lgbtqStatus;
    }

    public boolean getMGoldenBanana() {
        return goldenBanana;
    }


    public void setMGoldenBanana(boolean goldenBanana) {
        this.goldenBanana = goldenBanana;
    }

    public boolean getGoldenBanana(){
        return goldenBanana;
    }

    /**
     * Returns true only when realAge is positive and the configured rule is non-zero and at least
     * realAge. A null profile or realAge of 0 gives false before the config is read.
     */
    public static boolean isUnderAge(UserProfile userProfile) {
        if (userProfile == null || userProfile.getRealAge() <= 0) {
            return false;
        }
        // a rule of 0 turns the under-age check off
        int config = GeneralConfigHelper.getInstance().getUnderageRule();
        // The compare is inclusive: rule 17 with realAge 17 gives true, realAge 18 gives false.
        if (config != 0 && config >= userProfile.getRealAge()) {
            return true;
        }

        return false;
    }

    /**
     * Tests the FLAG_CHARACTER_VERIFIED bit in whatever flag int the caller passes; the instance
     * is not consulted.
     */
    public static boolean isVerified(int extraFlag) {
        return FlagUtils.hasFlag(extraFlag, FLAG_CHARACTER_VERIFIED);
    }

    public boolean getGlobalMatchStatus() {
        return globalMatchStatus;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * In the US region this returns true even when facebookId is empty; elsewhere a non-empty
     * facebookId is required.
     */
    public boolean isLinkFaceBook() {
        if (DeviceUtils.isUsRegion()) {
            return true;
        } else {
            return !TextUtils.isEmpty(facebookId);
        }
    }
    /**
     * A null user or null origin gives false; only FRIENDSHIP_FROM_SWIPE matches.
     */
    public static boolean isFromSwipe(IUser user) {
        Integer friendShipFrom = user != null ? user.getFriendShipFrom() : null;
        return (friendShipFrom != null && friendShipFrom == FRIENDSHIP_FROM_SWIPE);
    }

    /**
     * Matches FRIENDSHIP_FROM_RVC or the literal origins 7, 8 and 9; any other value, null
     * included, gives false.
     */
    public static boolean isFromRVC(IUser user) {
        Integer friendShipFrom = user != null ? user.getFriendShipFrom() : null;
        return (friendShipFrom != null && (friendShipFrom == FRIENDSHIP_FROM_RVC || friendShipFrom == 8 || friendShipFrom == 7 || friendShipFrom == 9));
    }

    /**
     * Only the literal origin 6 matches.
     */
    public static boolean isFromContacts(IUser user) {
        Integer friendShipFrom = user != null ? user.getFriendShipFrom() : null;
        return (friendShipFrom != null && (friendShipFrom == 6));
    }

    /**
     * Only FRIENDSHIP_FROM_MC matches; null gives false.
     */
    public static boolean isFromMC(IUser user) {
        Integer friendShipFrom = user != null ? user.getFriendShipFrom() : null;
        return (friendShipFrom != null && (friendShipFrom == FRIENDSHIP_FROM_MC));
    }

    /**
     * Tests one permission bit, so other bits set in friendShipPermission do not change the
     * result.
     */
    public static boolean hasVideoCallPermissionToMe(IUser user) {
        return user != null && FlagUtils.hasFlag(user.getFriendShipPermission(), FRIENDSHIP_PERMISSION_VIDEOCALL_TO_ME);
    }

    public static boolean hasVideoCallPermissionToOther(IUser user) {
        return user != null && FlagUtils.hasFlag(user.getFriendShipPermission(), FRIENDSHIP_PERMISSION_VIDEOCALL_TO_OTHER);
    }

    /**
     * The user must be non-null; unlike the other static helpers there is no null check. A null or
     * empty list gives false.
     */
    public static boolean hasImages(IUser user) {
        List<ImageCard> images = user.getImages();
        return images != null && !images.isEmpty();
    }

    /**
     * Not stored and not copied into DBRelationUser; both CurrentUser copy methods pass it on.
     */
    @SerializedName("profile_match_gender")
    @Transient
    private String profileMatchGender;

    public String getProfileMatchGender() {
        return profileMatchGender;
    }

    public void setProfileMatchGender(String profileMatchGender) {
        this.profileMatchGender = profileMatchGender;
    }

    /**
     * The three fb fields are not stored. CurrentUser receives fbBirthday and fbGender through
     * setFacebookBirthday and setFacebookGender.
     */
    @SerializedName("fb_picture")
    @Transient
    private String fbPicture;

    public String getFbPicture() {
        return fbPicture;
    }

    public void setFbPicture(String fbPicture) {
        this.fbPicture = fbPicture;
    }

    @SerializedName("fb_birthday")
    @Transient
    private String fbBirthday;

    public String getFbBirthday() {
        return fbBirthday;
    }

    public void setFbBirthday(String fbBirthday) {
        this.fbBirthday = fbBirthday;
    }

    @SerializedName("fb_gender")
    @Transient
    private String fbGender;

    public String getFbGender() {
        return fbGender;
    }

    public void setFbGender(String fbGender) {
        this.fbGender = fbGender;
    }

    /**
     * Nullable Long; writeValue keeps null across the parcel.
     */
    @SerializedName("friend_created_at")
    private Long friendCreatedAt;

    @Override
    public Long getFriendCreatedAt() {
        return friendCreatedAt;
    }

    public void setFriendCreatedAt(Long friendCreatedAt) {
        this.friendCreatedAt = friendCreatedAt;
    }

    /**
     * Has no accessor: it is read only by writeToParcel and both CurrentUser copy methods.
     */
    @SerializedName("sync_at")
    @Transient
    private long syncAt;

    /**
     * Builds a fresh CurrentUser from this record, adding the given tokens and the current
     * microphone, camera and location permission states. Avatars go through the getters, so an
     * under-age user gets null avatars. Unlike doUpdateCurrentUser it sets userId, tokens and,
     * when not syncing, yeeCreatTs, but not matchMonitor or lastName.
     */
    protected CurrentUser doCreateCurrentUser(String token, String refreshToken, boolean fromSync) {
        CurrentUser currentUser = new CurrentUser();
        currentUser.setUserId(getUserId());
        currentUser.setAge(getAge());
        currentUser.setRealAge(getRealAge());
        currentUser.setToken(token);
        currentUser.setRefreshToken(refreshToken);
        currentUser.setGender(getGender());
        currentUser.setPublishNum(getPublishNum());
        currentUser.setImId(getImId());
        currentUser.setImToken(getImToken());
        currentUser.setSnapchatUserName(getSnapchatUserName());
        currentUser.setFirstName(getFirstName());
        currentUser.setBirthday(getBirthday());
        currentUser.setPhoneNumber(getPhone());
        currentUser.setLatitude(getLatitude());
        currentUser.setLongitude(getLongitude());
        currentUser.setBananas(getBananas());
        currentUser.setPaidBanana(getPaidBanana());
        currentUser.setShowGender(getMatchGender());
        currentUser.setBanned(isBanned());
        currentUser.setCountry(getCountry());
        currentUser.setState(getState());
        currentUser.setCity(getCity());
        currentUser.setGlobalMatchStatus(getGlobalMatchStatus());
        // Uses getThumbAvatar rather than the field, so the under-age hiding reaches CurrentUser.
        currentUser.setThumbAvatar(getThumbAvatar());
        currentUser.setHasMicPhonePermission(PermissionChecker.hasRecordAudioPermission());
        currentUser.setHasCameraPermission(PermissionChecker.hasCameraPermission());
        currentUser.setHasLocationPermission(PermissionChecker.hasLocationPermission());
        currentUser.setCreateAt(getCreatedAt());
        currentUser.setContactInviteRemainTimes(getContactInviteRemainTimes());
        currentUser.setEnable2p(getEnable2p());
        currentUser.setUnlock2p(getUnlock2p());
        currentUser.setGroup2P(getGroup2P());
        currentUser.setMatchType(getMatchType());
        currentUser.setUniqueName(getUniqueName());
        currentUser.setBio(getBio());
        currentUser.setFollowerCount(getFollowerCount());
        currentUser.setFollowingCount(getFollowingCount());
        currentUser.setBigAvatar(getBigAvatar());
        currentUser.setBanInfo(getBanInfo());
        currentUser.setDailyBananaNotification(isDailyBananaNotification());
        currentUser.setPayCount(getPayCount());
        currentUser.setHasPassword(getHasPassword());
        currentUser.setInstagramAccountId(getInstagramId());
        currentUser.setMonkeyChatPairWith(getChatMatchGender());
        currentUser.setLgbtqStatus(getLgbtqStatus());
        currentUser.setGoldenBanana(getGoldenBanana());
        currentUser.setRecentMatch(isRecentMatch());
        currentUser.setFreeBanana(isFreeBanana());
        currentUser.setCharacter(getCharacter());
        HmuInfo hmuInfo = getHmuInfo();
        currentUser.setHmuFreeCount(hmuInfo == null ? 0 : hmuInfo.getHmuFreeCount());
        currentUser.setMonkeyChatDoNotGetPairFromOthers(getReceiveInUnsolicited());
        currentUser.setUserOnlineSwitch(getUserOnlineSwitch());
        currentUser.setFacebookId(getFacebookId());
        currentUser.setConstellation(getConstellation());
        currentUser.setMood(getMood());
        currentUser.setProfileProgress(getProfileProgress());
        currentUser.setSong(getSong());
        currentUser.setImages(getImages());
        currentUser.setFbPicture(getFbPicture());
        currentUser.setFacebookBirthday(getFbBirthday());
        currentUser.setFacebookGender(getFbGender());
        currentUser.setPreFilledStatus(getPreFilledStatus());
        currentUser.setProfileMatchGender(getProfileMatchGender());
        currentUser.setUserVerifications(getUserVerifications());
        currentUser.setHasPhone(hasPhone());
        currentUser.setCardStatus(getCardStatus());
        // syncAt and friendCount are read straight from the fields; they have no getters here that
        // could change them.
        currentUser.setSyncAt(syncAt);
        currentUser.setFriendCount(friendCount);

        // Only a non-sync creation stamps the current time, so a sync keeps whatever yeeCreatTs
        // the new object starts with.
        if (!fromSync) {
            currentUser.setYeeCreatTs(TimeUtils.getTimestamp(TimeUtils.getCurrentTime()));
        }

        // Hands hmuInfo, possibly null, to the manager before the user is published.
        CurrentUserManager.getInstance().setHmuInfo(hmuInfo);

        // Runs off the calling thread, so the preference may be written after this method returns.
        // getMatchGender is called when the task runs, so a change to matchGender before then is
        // what gets stored.
        ThreadUtils.runInBackground(() -> {
            PreferenceStore.getInstance().putString("GENDER_OPTION", getMatchGender());
            AnalyticsTracker.getInstance().trackUser(currentUser);
        });

        // Published only after every field is set, so the manager never holds a half-filled
        // object.
        CurrentUserManager.getInstance().setCurrentUser(currentUser);
        return currentUser;
    }

    /**
     * Overwrites the given CurrentUser in place and republishes it; a null argument throws at the
     * first setter. Unlike doCreateCurrentUser it keeps userId, tokens and yeeCreatTs, copies
     * matchMonitor and lastName, and does not update the manager's hmuInfo.
     */
    protected CurrentUser doUpdateCurrentUser(CurrentUser currentUser) {
        currentUser.setAge(getAge());
        currentUser.setRealAge(getRealAge());
        currentUser.setGender(getGender());
        currentUser.setSnapchatUserName(getSnapchatUserName());
        currentUser.setFirstName(getFirstName());
        currentUser.setBirthday(getBirthday());
        currentUser.setPhoneNumber(getPhone());
        currentUser.setLatitude(getLatitude());
        currentUser.setLongitude(getLongitude());
        currentUser.setBananas(getBananas());
        currentUser.setPaidBanana(getPaidBanana());
        currentUser.setShowGender(getMatchGender());
        currentUser.setBanned(isBanned());
        currentUser.setCountry(getCountry());
        // Plain field reads for values whose getters add nothing; the avatars below must still go
        // through getters to keep the under-age hiding.
        currentUser.setState(state);
        currentUser.setCity(city);
        currentUser.setGlobalMatchStatus(globalMatchStatus);
        currentUser.setThumbAvatar(getThumbAvatar());
        currentUser.setBigAvatar(getBigAvatar());
        currentUser.setHasMicPhonePermission(PermissionChecker.hasRecordAudioPermission());
        currentUser.setHasCameraPermission(PermissionChecker.hasCameraPermission());
        currentUser.setHasLocationPermission(PermissionChecker.hasLocationPermission());
        currentUser.setCreateAt(getCreatedAt());
        currentUser.setContactInviteRemainTimes(getContactInviteRemainTimes());
        currentUser.setEnable2p(getEnable2p());
        currentUser.setUnlock2p(getUnlock2p());
        currentUser.setGroup2P(getGroup2P());
        currentUser.setMatchType(getMatchType());
        currentUser.setMatchMonitor(getMatchMonitor());
        currentUser.setUniqueName(getUniqueName());
        currentUser.setLastName(getLastName());
        currentUser.setBio(getBio());
        currentUser.setPublishNum(getPublishNum());
        currentUser.setImId(getImId());
        currentUser.setImToken(getImToken());
        currentUser.setFollowerCount(getFollowerCount());
        currentUser.setFollowingCount(getFollowingCount());
        currentUser.setInstagramAccountId(getInstagramId());
        currentUser.setBanInfo(banInfo);
        currentUser.setMonkeyChatPairWith(getChatMatchGender());
        currentUser.setMonkeyChatDoNotGetPairFromOthers(getReceiveInUnsolicited());
        currentUser.setUserOnlineSwitch(userOnlineSwitch);
        currentUser.setDailyBananaNotification(isDailyBananaNotification());
        currentUser.setHasPassword(hasPassword);
        currentUser.setPayCount(payCount);
        currentUser.setLgbtqStatus(lgbtqStatus);
        currentUser.setGoldenBanana(goldenBanana);
        currentUser.setRecentMatch(recentMatch);
        currentUser.setCharacter(character);
        currentUser.setFreeBanana(isFreeBanana());
        // Null hmuInfo gives a free count of 0, as in doCreateCurrentUser.
        currentUser.setHmuFreeCount(hmuInfo == null ? 0 : hmuInfo.getHmuFreeCount());
        currentUser.setFacebookId(facebookId);
        currentUser.setConstellation(constellation);
        currentUser.setMood(mood);
        currentUser.setProfileProgress(profileProgress);
        currentUser.setSong(song);
        currentUser.setImages(images);
        currentUser.setFbPicture(fbPicture);
        currentUser.setFacebookBirthday(fbBirthday);
        currentUser.setFacebookGender(fbGender);
        currentUser.setPreFilledStatus(preFilledStatus);
        currentUser.setProfileMatchGender(profileMatchGender);
        currentUser.setUserVerifications(userVerifications);
        currentUser.setHasPhone(hasPhone);
        currentUser.setCardStatus(cardStatus);
        currentUser.setSyncAt(syncAt);
        currentUser.setFriendCount(friendCount);

        // Same background step as doCreateCurrentUser, with the same late read of getMatchGender.
        ThreadUtils.runInBackground(() -> {
            PreferenceStore.getInstance().putString("GENDER_OPTION", getMatchGender());
            AnalyticsTracker.getInstance().trackUser(currentUser);
        });

        CurrentUserManager.getInstance().setCurrentUser(currentUser);
        return currentUser;
    }

    /**
     * Prints raw fields, so avatars appear even for an under-age user. Several fields, such as
     * realAge, appType, syncAt, cardStatus and the fb values, are not included.
     */
    @Override
    public String toString() {
        return "User{" +
                "entityId=" + entityId +
                ", birthday='" + birthday + '\'' +
                ", country='" + country + '\'' +
                ", unlock2p=" + unlock2p +
                ", state='" + state + '\'' +
                ", address='" + address + '\'' +
                ", gender='" + gender + '\'' +
                ", snapchatUserName='" + snapchatUserName + '\'' +
                ", age=" + age +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", lastName='" + lastName + '\'' +
                ", bananas=" + bananas +
                ", instagramId='" + instagramId + '\'' +
                ", activeTime2P=" + activeTime2P +
                ", enable2p=" + enable2p +
                ", appLang='" + appLang + '\'' +
                ", group2P=" + group2P +
                ", firstName='" + firstName + '\'' +
                ", online=" + online +
                ", contactInviteRemainTimes=" + contactInviteRemainTimes +
                ", photoUploadUrl='" + photoUploadUrl + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", city='" + city + '\'' +
                ", twoPInviteTimes=" + twoPInviteTimes +
                ", deviceType='" + deviceType + '\'' +
                ", thumbAvatar='" + thumbAvatar + '\'' +
                ", matchMonitor=" + matchMonitor +
                ", supportTwoP=" + supportTwoP +
                ", bigAvatar='" + bigAvatar + '\'' +
                ", uniqueName='" + uniqueName + '\'' +
                ", bio='" + bio + '\'' +
                ", followerCount=" + followerCount +
                ", followingCount=" + followingCount +
                ", followStatus=" + followStatus +
                ", deleted=" + deleted +
                ", deletedAt=" + deletedAt +
                ", likeNum=" + likeNum +
                ", showNum=" + showNum +
                ", publishNum=" + publishNum +
                ", imId='" + imId + '\'' +
                ", imToken='" + imToken + '\'' +
                ", treeId=" + treeId +
                ", matchType=" + matchType +
                ", matchGender='" + matchGender + '\'' +
                ", chatMatchGender='" + chatMatchGender + '\'' +
                ", receiveInUnsolicited=" + receiveInUnsolicited +
                ", createdAt=" + createdAt +
                ", phone='" + phone + '\'' +
                ", banned=" + banned +
                ", compositionFlag=" + compositionFlag +
                ", blockStatus=" + blockStatus +
                ", freezeSource=" + freezeSource +
                ", dailyBananaNotification=" + dailyBananaNotification +
                ", hmuInfo=" + hmuInfo +
                ", banInfo=" + banInfo +
                ", hasPassword=" + hasPassword +
                ", lgbtqStatus=" + lgbtqStatus +
                ", globalMatchStatus=" + globalMatchStatus +
                ", payCount=" + payCount +
                ", recentMatch=" + recentMatch +
                ", goldenBanana=" + goldenBanana +
                ", freeBanana=" + freeBanana +
                ", character=" + character +
                ", paidBanana=" + paidBanana +
                ", facebookId='" + facebookId + '\'' +
                ", constellation=" + constellation +
                ", mood='" + mood + '\'' +
                ", profileProgress=" + profileProgress +
                ", friendShipFrom=" + friendShipFrom +
                ", friendShipPermission=" + friendShipPermission +
                ", friendShipSuperLike=" + friendShipSuperLike +
                ", swipeRelation=" + swipeRelation +
                ", song=" + song +
                ", images=" + images +
                ", profileMatchGender='" + profileMatchGender + '\'' +
                '}';
    }

    public boolean getFriendShipSuperLike() {
        return friendShipSuperLike;
    }

    @Override
    public void setFriendShipSuperLike(boolean friendShipSuperLike) {
        this.friendShipSuperLike = friendShipSuperLike;
    }

    /**
     * Copies a subset of fields into a new DBRelationUser; imId, compositionFlag and publishNum,
     * for example, are not carried over. Fields are read directly, so the avatars are the raw
     * URLs, not the under-age-hidden ones.
     */
    protected DBRelationUser createRelationUser() {
        DBRelationUser relationUser = new DBRelationUser();
        relationUser.setUserId(getUserId());
        relationUser.setAge(age);
        relationUser.setRealAge(realAge);
        relationUser.setBirthday(birthday);
        relationUser.setCountry(country);
        relationUser.setState(state);
        relationUser.setCity(city);
        relationUser.setAddress(address);
        relationUser.setGender(gender);
        relationUser.setSnapchatUserName(snapchatUserName);
        relationUser.setLatitude(latitude);
        relationUser.setLongitude(longitude);
        relationUser.setLastName(lastName);
        relationUser.setBananas(bananas);
        relationUser.setInstagramId(instagramId);
        relationUser.setActiveTime2P(activeTime2P);
        relationUser.setUnlock2p(unlock2p);
        relationUser.setEnable2p(enable2p);
        relationUser.setAppLang(appLang);
        relationUser.setGroup2P(group2P);
        relationUser.setFirstName(firstName);
        relationUser.setOnline(online);
        relationUser.setContactInviteRemainTimes(contactInviteRemainTimes);
        relationUser.setAppVersion(appVersion);
        relationUser.setTwoPInviteTimes(twoPInviteTimes);
        relationUser.setDeviceType(deviceType);
        relationUser.setMatchMonitor(matchMonitor);
        relationUser.setSupportTwoP(supportTwoP);
        relationUser.setThumbAvatar(thumbAvatar);
        relationUser.setBigAvatar(bigAvatar);
        relationUser.setUniqueName(uniqueName);
        relationUser.setBio(bio);
        relationUser.setFollowerCount(followerCount);
        relationUser.setFollowingCount(followingCount);
        relationUser.setFollowStatus(followStatus);
        relationUser.setBlockStatus(blockStatus);
        relationUser.setShowNum(showNum);
        relationUser.setCharacter(character);
        relationUser.setFriendShipFrom(friendShipFrom);
        relationUser.setFriendShipPermission(friendShipPermission);
        relationUser.setFriendShipSuperLike(friendShipSuperLike);
        relationUser.setSwipeRelation(swipeRelation);
        relationUser.setMood(mood);
        relationUser.setConstellation(constellation);
        relationUser.setSong(song);
        relationUser.setImages(images);
        relationUser.setFriendCreatedAt(friendCreatedAt);
        relationUser.setCardStatus(cardStatus);
        relationUser.setFriendStatus(friendStatus);
        relationUser.setFriendCount(friendCount);
        return relationUser;
    }

    /**
     * Carries only the id and blockStatus; every other field of this user is left out of the
     * BlockUser.
     */
    protected BlockUser createBlockUser() {
        BlockUser blockUser = new BlockUser();
        blockUser.setUid(getUserId());
        blockUser.setBlockStatus(blockStatus);
        return blockUser;
    }


    public boolean getHasPhone() {
        return hasPhone;
    }

    public boolean getUserOnlineSwitch() {
        return userOnlineSwitch;
    }

    public void setUserOnlineSwitch(boolean userOnlineSwitch) {
        this.userOnlineSwitch = userOnlineSwitch;
    }

    /**
     * 0 tells the parcel framework that no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base value; isCommonEntity is true for any instance unless a subclass overrides this.
     */
    @Override
    public int getEntityType() {
        return ENTITY_TYPE_COMMON;
    }

    /**
     * The write order is a contract with the Parcel constructor, which reads the same fields in
     * the same order; adding, removing or reordering a field on one side alone shifts every later
     * read. Booleans go as bytes 1 or 0, and nullable boxed values go through writeValue.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.entityId);
        dest.writeString(this.birthday);
        dest.writeString(this.country);
        dest.writeByte(this.unlock2p ? (byte) 1 : (byte) 0);
        dest.writeString(this.state);
        dest.writeString(this.address);
        dest.writeString(this.gender);
        dest.writeString(this.snapchatUserName);
        dest.writeInt(this.age);
        dest.writeInt(this.realAge);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.lastName);
        dest.writeInt(this.bananas);
        dest.writeString(this.instagramId);
        dest.writeLong(this.activeTime2P);
        dest.writeByte(this.enable2p ? (byte) 1 : (byte) 0);
        dest.writeString(this.appLang);
        dest.writeInt(this.group2P);
        dest.writeString(this.firstName);
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeInt(this.contactInviteRemainTimes);
        dest.writeString(this.photoUploadUrl);
        dest.writeString(this.appVersion);
        dest.writeString(this.city);
        dest.writeInt(this.twoPInviteTimes);
        dest.writeString(this.deviceType);
        dest.writeString(this.thumbAvatar);
        dest.writeByte(this.matchMonitor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportTwoP ? (byte) 1 : (byte) 0);
        dest.writeString(this.bigAvatar);
        dest.writeString(this.uniqueName);
        dest.writeString(this.bio);
        dest.writeLong(this.followerCount);
        dest.writeLong(this.followingCount);
        dest.writeInt(this.followStatus);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeLong(this.deletedAt);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.showNum);
        dest.writeInt(this.publishNum);
        dest.writeString(this.imId);
        dest.writeString(this.imToken);
        dest.writeInt(this.treeId);
        dest.writeInt(this.matchType);
        dest.writeString(this.matchGender);
        dest.writeString(this.chatMatchGender);
        dest.writeByte(this.receiveInUnsolicited ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userOnlineSwitch ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createdAt);
        dest.writeString(this.phone);
        dest.writeByte(this.banned ? (byte) 1 : (byte) 0);
        dest.writeInt(this.compositionFlag);
        dest.writeInt(this.blockStatus);
        dest.writeInt(this.freezeSource);
        dest.writeByte(this.dailyBananaNotification ? (byte) 1 : (byte) 0);
        // writeParcelable accepts null and readParcelable gives null back, so a missing hmuInfo
        // survives the trip.
        dest.writeParcelable(this.hmuInfo, flags);
        dest.writeSerializable(this.banInfo);
        dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasPhone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lgbtqStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.globalMatchStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.payCount);
        dest.writeByte(this.recentMatch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.goldenBanana ? (byte) 1 : (byte) 0);
        dest.writeByte(this.freeBanana ? (byte) 1 : (byte) 0);
        dest.writeInt(this.character);
        dest.writeInt(this.paidBanana);
        dest.writeString(this.facebookId);
        // writeValue records the type with the value, so a null constellation is read back as null
        // instead of 0.
        dest.writeValue(this.constellation);
        dest.writeString(this.mood);
        dest.writeInt(this.profileProgress);
        dest.writeInt(this.preFilledStatus);
        dest.writeValue(this.friendShipFrom);
        dest.writeInt(this.friendShipPermission);
        dest.writeByte(this.friendShipSuperLike ? (byte) 1 : (byte) 0);
        dest.writeValue(this.friendCreatedAt);
        dest.writeInt(this.friendStatus);
        dest.writeInt(this.friendCount);
        dest.writeInt(this.swipeRelation);
        dest.writeByte(this.cardPopular ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cardStatus);
        dest.writeParcelable(this.song, flags);
        // writeTypedList pairs with createTypedArrayList(ImageCard.CREATOR), and a null list is
        // read back as null.
        dest.writeTypedList(this.images);
        dest.writeString(this.profileMatchGender);
        dest.writeString(this.fbPicture);
        dest.writeString(this.fbBirthday);
        dest.writeString(this.fbGender);
        dest.writeInt(this.appType);
        dest.writeLong(this.syncAt);
    }

    /**
     * Mirrors writeToParcel field by field. Field initializers run first, so the true defaults of
     * userOnlineSwitch, receiveInUnsolicited and globalMatchStatus are overwritten by the parcel's
     * bytes.
     */
    protected BaseUser(Parcel in) {
        this.entityId = in.readLong();
        this.birthday = in.readString();
        this.country = in.readString();
        this.unlock2p = in.readByte() != 0;
        this.state = in.readString();
        this.address = in.readString();
        this.gender = in.readString();
        this.snapchatUserName = in.readString();
        this.age = in.readInt();
        this.realAge = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.lastName = in.readString();
        this.bananas = in.readInt();
        this.instagramId = in.readString();
        this.activeTime2P = in.readLong();
        this.enable2p = in.readByte() != 0;
        this.appLang = in.readString();
        this.group2P = in.readInt();
        this.firstName = in.readString();
        this.online = in.readByte() != 0;
        this.contactInviteRemainTimes = in.readInt();
        this.photoUploadUrl = in.readString();
        this.appVersion = in.readString();
        this.city = in.readString();
        this.twoPInviteTimes = in.readInt();
        this.deviceType = in.readString();
        this.thumbAvatar = in.readString();
        this.matchMonitor = in.readByte() != 0;
        this.supportTwoP = in.readByte() != 0;
        this.bigAvatar = in.readString();
        this.uniqueName = in.readString();
        this.bio = in.readString();
        this.followerCount = in.readLong();
        this.followingCount = in.readLong();
        this.followStatus = in.readInt();
        this.deleted = in.readByte() != 0;
        this.deletedAt = in.readLong();
        this.likeNum = in.readInt();
        this.showNum = in.readInt();
        this.publishNum = in.readInt();
        this.imId = in.readString();
        this.imToken = in.readString();
        this.treeId = in.readInt();
        this.matchType = in.readInt();
        this.matchGender = in.readString();
        this.chatMatchGender = in.readString();
        this.receiveInUnsolicited = in.readByte() != 0;
        this.userOnlineSwitch = in.readByte() != 0;
        this.createdAt = in.readLong();
        this.phone = in.readString();
        this.banned = in.readByte() != 0;
        this.compositionFlag = in.readInt();
        this.blockStatus = in.readInt();
        this.freezeSource = in.readInt();
        this.dailyBananaNotification = in.readByte() != 0;
        // The HmuInfo class loader lets readParcelable find that class when the parcel is
        // unmarshalled.
        this.hmuInfo = in.readParcelable(HmuInfo.class.getClassLoader());
        // Unchecked cast; it holds only while writeToParcel keeps writing a HashSet<Integer> at
        // this position.
        this.banInfo = (HashSet<Integer>) in.readSerializable();
        this.hasPassword = in.readByte() != 0;
        this.hasPhone = in.readByte() != 0;
        this.lgbtqStatus = in.readByte() != 0;
        this.globalMatchStatus = in.readByte() != 0;
        this.payCount = in.readInt();
        this.recentMatch = in.readByte() != 0;
        this.goldenBanana = in.readByte() != 0;
        this.freeBanana = in.readByte() != 0;
        this.character = in.readInt();
        this.paidBanana = in.readInt();
        this.facebookId = in.readString();
        this.constellation = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mood = in.readString();
        this.profileProgress = in.readInt();
        this.preFilledStatus = in.readInt();
        // readValue returns Integer or null, matching the writeValue call on the writing side.
        this.friendShipFrom = (Integer) in.readValue(Integer.class.getClassLoader());
        this.friendShipPermission = in.readInt();
        this.friendShipSuperLike = in.readByte() != 0;
        this.friendCreatedAt = (Long) in.readValue(Long.class.getClassLoader());
        this.friendStatus = in.readInt();
        this.friendCount = in.readInt();
        this.swipeRelation = in.readInt();
        this.cardPopular = in.readByte() != 0;
        this.cardStatus = in.readInt();
        this.song = in.readParcelable(MusicInfo.class.getClassLoader());
        this.images = in.createTypedArrayList(ImageCard.CREATOR);
        this.profileMatchGender = in.readString();
        this.fbPicture = in.readString();
        this.fbBirthday = in.readString();
        this.fbGender = in.readString();
        this.appType = in.readInt();
        this.syncAt = in.readLong();
    }

    public void preProcess() {

    }

    /**
     * Int form of isBlocked(IUser): BLOCK_OTHER or BLOCK_ALL give true, BLOCK_ME alone does not.
     */
    public static boolean isBlocked(int flag) {
        return flag == BLOCK_OTHER || flag == BLOCK_ALL;
    }

    /**
     * Looks only at followStatus; the IUser overload of isNoRelation also demands no friendship
     * origin and FRIEND_NOT_FRIEND.
     */
    public static boolean isNoRelation(int followStatus) {
        return followStatus == NO_RELATION;
    }

    public static boolean isFollowed(int followStatus) {
        return followStatus == FOLLOWED;
    }

    public static boolean isMomentCreator(UserProfile profile) {
        return false;
    }

    public static boolean isMomentCreator(int publishNum) {
        return false;
    }

    public static boolean isFollowing(int followStatus) {
        return followStatus == FOLLOWING;
    }

    /**
     * FRIEND is the only status counted as mutual; isMutualFollow(IUser) delegates here after its
     * null check.
     */
    public static boolean isMutualFollow(int followStatus) {
        return followStatus == FRIEND;
    }

    /**
     * Compares the int id with ID_OFFICIAL; the instance method passes getUserId, so the narrowed
     * id is what gets compared.
     */
    public static boolean isOfficial(int userId) {
        return userId == ID_OFFICIAL;
    }
}
