/*
 * Gives ObjectBox the schema of User: entity id 2, entity and stored name User, sixty-six
 * properties and a creator that makes cursors for reading and writing rows. Static initializers
 * run top to bottom, so __INSTANCE is built first and each Property captures it. __ALL_PROPERTIES
 * then collects the properties in ordinal order. Every interface getter returns one of these
 * constants, and UserIdGetter reads an object's key from entityId.
 */
package chat.yee.android.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserEntityInfo implements EntityInfo<User> {

    public static final Class<User> __ENTITY_CLASS = User.class;

    public static final String __DB_NAME = "User";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "User";

    /**
     * Built from UserCursor.UserCursorCreator; getCursorFactory returns this single shared
     * instance.
     */
    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.UserCursorCreator();

    /**
     * Package-private and marked internal; outside code reaches it only through getIdGetter.
     */
    @Internal
    static final UserIdGetter __ID_GETTER = new UserIdGetter();

    /**
     * Must stay above every Property, because each one is constructed with this instance and
     * static initializers run in textual order.
     */
    public static final UserEntityInfo __INSTANCE = new UserEntityInfo();

    /**
     * Ordinal 0, property id 1, the id flag set to true and stored name entityId; this long is the
     * primary key.
     */
    public static final Property<User> entityId = new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public static final Property<User> country = new Property<>(__INSTANCE, 1, 2, String.class, "country");

    /**
     * Boolean properties such as unlock2p use the primitive type, so the entity field holds only
     * true or false, never null.
     */
    public static final Property<User> unlock2p = new Property<>(__INSTANCE, 2, 3, boolean.class, "unlock2p");

    public static final Property<User> state = new Property<>(__INSTANCE, 3, 4, String.class, "state");

    public static final Property<User> gender = new Property<>(__INSTANCE, 4, 5, String.class, "gender");

    public static final Property<User> snapchatUserName = new Property<>(__INSTANCE, 5, 6, String.class, "snapchatUserName");

    public static final Property<User> lastName = new Property<>(__INSTANCE, 6, 7, String.class, "lastName");

    public static final Property<User> bananas = new Property<>(__INSTANCE, 7, 8, int.class, "bananas");

    public static final Property<User> instagramId = new Property<>(__INSTANCE, 8, 9, String.class, "instagramId");

    public static final Property<User> activeTime2P = new Property<>(__INSTANCE, 9, 10, long.class, "activeTime2P");

    public static final Property<User> enable2p = new Property<>(__INSTANCE, 10, 11, boolean.class, "enable2p");

    public static final Property<User> appLang = new Property<>(__INSTANCE, 11, 12, String.class, "appLang");

    public static final Property<User> group2P = new Property<>(__INSTANCE, 12, 13, int.class, "group2P");

    public static final Property<User> firstName = new Property<>(__INSTANCE, 13, 14, String.class, "firstName");

    public static final Property<User> online = new Property<>(__INSTANCE, 14, 15, boolean.class, "online");

    public static final Property<User> contactInviteRemainTimes = new Property<>(__INSTANCE, 15, 16, int.class, "contactInviteRemainTimes");

    public static final Property<User> photoUploadUrl = new Property<>(__INSTANCE, 16, 17, String.class, "photoUploadUrl");

    public static final Property<User> appVersion = new Property<>(__INSTANCE, 17, 18, String.class, "appVersion");

    public static final Property<User> city = new Property<>(__INSTANCE, 18, 19, String.class, "city");

    public static final Property<User> twoPInviteTimes = new Property<>(__INSTANCE, 19, 20, int.class, "twoPInviteTimes");

    public static final Property<User> deviceType = new Property<>(__INSTANCE, 20, 21, String.class, "deviceType");

    public static final Property<User> thumbAvatar = new Property<>(__INSTANCE, 21, 22, String.class, "thumbAvatar");

    public static final Property<User> matchMonitor = new Property<>(__INSTANCE, 22, 23, boolean.class, "matchMonitor");

    public static final Property<User> supportTwoP = new Property<>(__INSTANCE, 23, 24, boolean.class, "supportTwoP");

    public static final Property<User> bigAvatar = new Property<>(__INSTANCE, 24, 25, String.class, "bigAvatar");

    public static final Property<User> uniqueName = new Property<>(__INSTANCE, 25, 26, String.class, "uniqueName");

    public static final Property<User> bio = new Property<>(__INSTANCE, 26, 27, String.class, "bio");

    /**
     * followerCount and followingCount are long and can go past 2147483647, unlike the int counts
     * likeNum, showNum, publishNum and friendCount.
     */
    public static final Property<User> followerCount = new Property<>(__INSTANCE, 27, 28, long.class, "followerCount");

    public static final Property<User> followingCount = new Property<>(__INSTANCE, 28, 29, long.class, "followingCount");

    public static final Property<User> followStatus = new Property<>(__INSTANCE, 29, 30, int.class, "followStatus");

    public static final Property<User> deleted = new Property<>(__INSTANCE, 30, 31, boolean.class, "deleted");

    public static final Property<User> deletedAt = new Property<>(__INSTANCE, 31, 32, long.class, "deletedAt");

    public static final Property<User> likeNum = new Property<>(__INSTANCE, 32, 33, int.class, "likeNum");

    public static final Property<User> showNum = new Property<>(__INSTANCE, 33, 34, int.class, "showNum");

    public static final Property<User> publishNum = new Property<>(__INSTANCE, 34, 35, int.class, "publishNum");

    public static final Property<User> imId = new Property<>(__INSTANCE, 35, 36, String.class, "imId");

    public static final Property<User> treeId = new Property<>(__INSTANCE, 36, 37, int.class, "treeId");

    public static final Property<User> matchType = new Property<>(__INSTANCE, 37, 38, int.class, "matchType");

    public static final Property<User> matchGender = new Property<>(__INSTANCE, 38, 39, String.class, "matchGender");

    public static final Property<User> chatMatchGender = new Property<>(__INSTANCE, 39, 40, String.class, "chatMatchGender");

    public static final Property<User> receiveInUnsolicited = new Property<>(__INSTANCE, 40, 41, boolean.class, "receiveInUnsolicited");

    public static final Property<User> userOnlineSwitch = new Property<>(__INSTANCE, 41, 42, boolean.class, "userOnlineSwitch");

    public static final Property<User> createdAt = new Property<>(__INSTANCE, 42, 43, long.class, "createdAt");

    public static final Property<User> banned = new Property<>(__INSTANCE, 43, 44, boolean.class, "banned");

    public static final Property<User> compositionFlag = new Property<>(__INSTANCE, 44, 45, int.class, "compositionFlag");

    public static final Property<User> blockStatus = new Property<>(__INSTANCE, 45, 46, int.class, "blockStatus");

    public static final Property<User> freezeSource = new Property<>(__INSTANCE, 46, 47, int.class, "freezeSource");

    public static final Property<User> dailyBananaNotification = new Property<>(__INSTANCE, 47, 48, boolean.class, "dailyBananaNotification");

    public static final Property<User> hasPassword = new Property<>(__INSTANCE, 48, 49, boolean.class, "hasPassword");

    public static final Property<User> hasPhone = new Property<>(__INSTANCE, 49, 50, boolean.class, "hasPhone");

    public static final Property<User> lgbtqStatus = new Property<>(__INSTANCE, 50, 51, boolean.class, "lgbtqStatus");

    public static final Property<User> globalMatchStatus = new Property<>(__INSTANCE, 51, 52, boolean.class, "globalMatchStatus");

    public static final Property<User> goldenBanana = new Property<>(__INSTANCE, 52, 53, boolean.class, "goldenBanana");

    public static final Property<User> character = new Property<>(__INSTANCE, 53, 54, int.class, "character");

    public static final Property<User> facebookId = new Property<>(__INSTANCE, 54, 55, String.class, "facebookId");

    /**
     * Boxed Integer, as is friendShipFrom, so these fields may be null where the int properties
     * always hold a number.
     */
    public static final Property<User> constellation = new Property<>(__INSTANCE, 55, 56, Integer.class, "constellation");

    public static final Property<User> mood = new Property<>(__INSTANCE, 56, 57, String.class, "mood");

    public static final Property<User> profileProgress = new Property<>(__INSTANCE, 57, 58, int.class, "profileProgress");

    public static final Property<User> friendShipFrom = new Property<>(__INSTANCE, 58, 59, Integer.class, "friendShipFrom");

    public static final Property<User> friendShipPermission = new Property<>(__INSTANCE, 59, 60, int.class, "friendShipPermission");

    public static final Property<User> friendShipSuperLike = new Property<>(__INSTANCE, 60, 61, boolean.class, "friendShipSuperLike");

    /**
     * Up to friendShipSuperLike each id is ordinal plus one (ordinal 60, id 61). Here the pattern
     * breaks: ordinals 61 to 63 take ids 65 to 67. friendCreatedAt is also a boxed Long and can be
     * null.
     */
    public static final Property<User> friendCreatedAt = new Property<>(__INSTANCE, 61, 65, Long.class, "friendCreatedAt");

    public static final Property<User> friendStatus = new Property<>(__INSTANCE, 62, 66, int.class, "friendStatus");

    public static final Property<User> friendCount = new Property<>(__INSTANCE, 63, 67, int.class, "friendCount");

    /**
     * appType is ordinal 64 with id 63, and accessTime is ordinal 65 with id 62. Ordinals follow
     * the array order, while the ids must keep matching the stored model.
     */
    public static final Property<User> appType = new Property<>(__INSTANCE, 64, 63, int.class, "appType");

    public static final Property<User> accessTime = new Property<>(__INSTANCE, 65, 62, long.class, "accessTime");

    /**
     * Entry i must be the property with ordinal i, 0 to 65, in the same order as the declarations
     * above. The array is ordered by ordinal, not by id, so appType (id 63) comes before
     * accessTime (id 62).
     */
    @SuppressWarnings("unchecked")
    public static final Property<User>[] __ALL_PROPERTIES = new Property[]{
        entityId,
        country,
        unlock2p,
        state,
        gender,
        snapchatUserName,
        lastName,
        bananas,
        instagramId,
        activeTime2P,
        enable2p,
        appLang,
        group2P,
        firstName,
        online,
        contactInviteRemainTimes,
        photoUploadUrl,
        appVersion,
        city,
        twoPInviteTimes,
        deviceType,
        thumbAvatar,
        matchMonitor,
        supportTwoP,
        bigAvatar,
        uniqueName,
        bio,
        followerCount,
        followingCount,
        followStatus,
        deleted,
        deletedAt,
        likeNum,
        showNum,
        publishNum,
        imId,
        treeId,
        matchType,
        matchGender,
        chatMatchGender,
        receiveInUnsolicited,
        userOnlineSwitch,
        createdAt,
        banned,
        compositionFlag,
        blockStatus,
        freezeSource,
        dailyBananaNotification,
        hasPassword,
        hasPhone,
        lgbtqStatus,
        globalMatchStatus,
        goldenBanana,
        character,
        facebookId,
        constellation,
        mood,
        profileProgress,
        friendShipFrom,
        friendShipPermission,
        friendShipSuperLike,
        friendCreatedAt,
        friendStatus,
        friendCount,
        appType,
        accessTime
    };

    /**
     * The same object as entityId, so the id property and array entry 0 are one instance.
     */
    public static final Property<User> __ID_PROPERTY = entityId;

    @Override
    public Class<User> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<User>[] getAllProperties() {
        // Returns the shared static array itself, so a caller writing into it changes it for every
        // later caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns 2, where BlockUser uses 9 and FriendInvite uses 1; each entity in one ObjectBox
        // model needs its own id.
        return __ENTITY_ID;
    }

    @Internal
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User object) {
            // Throws NullPointerException if object is null.
            return object.getEntityId();
        }
    }
}
