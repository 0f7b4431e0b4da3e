package chat.yee.android.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox meta data of BaseUser, which BaseUserCursor reads its property ids from. BaseUser is a
 * @BaseEntity: it is no entity of the model itself (entity id 0), and its properties carry the ids
 * they have in User, the entity that extends it.
 */
public final class BaseUser_ implements EntityInfo<BaseUser> {

    public static final String __DB_NAME = "BaseUser";

    public static final Class<BaseUser> __ENTITY_CLASS = BaseUser.class;

    public static final String __ENTITY_NAME = "BaseUser";

    public static final int __ENTITY_ID = 0;

    public static final CursorFactory<BaseUser> __CURSOR_FACTORY = new BaseUserCursor.BaseUserCursorFactory();

    @Internal
    static final BaseUserIdGetter __ID_GETTER = new BaseUserIdGetter();

    public static final BaseUser_ __INSTANCE = new BaseUser_();

    public static final Property<BaseUser> entityId = new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public static final Property<BaseUser> country = new Property<>(__INSTANCE, 1, 2, String.class, "country");

    public static final Property<BaseUser> unlock2p = new Property<>(__INSTANCE, 2, 3, boolean.class, "unlock2p");

    public static final Property<BaseUser> state = new Property<>(__INSTANCE, 3, 4, String.class, "state");

    public static final Property<BaseUser> gender = new Property<>(__INSTANCE, 4, 5, String.class, "gender");

    public static final Property<BaseUser> snapchatUserName = new Property<>(__INSTANCE, 5, 6, String.class, "snapchatUserName");

    public static final Property<BaseUser> lastName = new Property<>(__INSTANCE, 6, 7, String.class, "lastName");

    public static final Property<BaseUser> bananas = new Property<>(__INSTANCE, 7, 8, int.class, "bananas");

    public static final Property<BaseUser> instagramId = new Property<>(__INSTANCE, 8, 9, String.class, "instagramId");

    public static final Property<BaseUser> activeTime2P = new Property<>(__INSTANCE, 9, 10, long.class, "activeTime2P");

    public static final Property<BaseUser> enable2p = new Property<>(__INSTANCE, 10, 11, boolean.class, "enable2p");

    public static final Property<BaseUser> appLang = new Property<>(__INSTANCE, 11, 12, String.class, "appLang");

    public static final Property<BaseUser> group2P = new Property<>(__INSTANCE, 12, 13, int.class, "group2P");

    public static final Property<BaseUser> firstName = new Property<>(__INSTANCE, 13, 14, String.class, "firstName");

    public static final Property<BaseUser> online = new Property<>(__INSTANCE, 14, 15, boolean.class, "online");

    public static final Property<BaseUser> contactInviteRemainTimes = new Property<>(__INSTANCE, 15, 16, int.class, "contactInviteRemainTimes");

    public static final Property<BaseUser> photoUploadUrl = new Property<>(__INSTANCE, 16, 17, String.class, "photoUploadUrl");

    public static final Property<BaseUser> appVersion = new Property<>(__INSTANCE, 17, 18, String.class, "appVersion");

    public static final Property<BaseUser> city = new Property<>(__INSTANCE, 18, 19, String.class, "city");

    public static final Property<BaseUser> twoPInviteTimes = new Property<>(__INSTANCE, 19, 20, int.class, "twoPInviteTimes");

    public static final Property<BaseUser> deviceType = new Property<>(__INSTANCE, 20, 21, String.class, "deviceType");

    public static final Property<BaseUser> thumbAvatar = new Property<>(__INSTANCE, 21, 22, String.class, "thumbAvatar");

    public static final Property<BaseUser> matchMonitor = new Property<>(__INSTANCE, 22, 23, boolean.class, "matchMonitor");

    public static final Property<BaseUser> supportTwoP = new Property<>(__INSTANCE, 23, 24, boolean.class, "supportTwoP");

    public static final Property<BaseUser> bigAvatar = new Property<>(__INSTANCE, 24, 25, String.class, "bigAvatar");

    public static final Property<BaseUser> uniqueName = new Property<>(__INSTANCE, 25, 26, String.class, "uniqueName");

    public static final Property<BaseUser> bio = new Property<>(__INSTANCE, 26, 27, String.class, "bio");

    public static final Property<BaseUser> followerCount = new Property<>(__INSTANCE, 27, 28, long.class, "followerCount");

    public static final Property<BaseUser> followingCount = new Property<>(__INSTANCE, 28, 29, long.class, "followingCount");

    public static final Property<BaseUser> followStatus = new Property<>(__INSTANCE, 29, 30, int.class, "followStatus");

    public static final Property<BaseUser> deleted = new Property<>(__INSTANCE, 30, 31, boolean.class, "deleted");

    public static final Property<BaseUser> deletedAt = new Property<>(__INSTANCE, 31, 32, long.class, "deletedAt");

    public static final Property<BaseUser> likeNum = new Property<>(__INSTANCE, 32, 33, int.class, "likeNum");

    public static final Property<BaseUser> showNum = new Property<>(__INSTANCE, 33, 34, int.class, "showNum");

    public static final Property<BaseUser> publishNum = new Property<>(__INSTANCE, 34, 35, int.class, "publishNum");

    public static final Property<BaseUser> imId = new Property<>(__INSTANCE, 35, 36, String.class, "imId");

    public static final Property<BaseUser> treeId = new Property<>(__INSTANCE, 36, 37, int.class, "treeId");

    public static final Property<BaseUser> matchType = new Property<>(__INSTANCE, 37, 38, int.class, "matchType");

    public static final Property<BaseUser> matchGender = new Property<>(__INSTANCE, 38, 39, String.class, "matchGender");

    public static final Property<BaseUser> chatMatchGender = new Property<>(__INSTANCE, 39, 40, String.class, "chatMatchGender");

    public static final Property<BaseUser> receiveInUnsolicited = new Property<>(__INSTANCE, 40, 41, boolean.class, "receiveInUnsolicited");

    public static final Property<BaseUser> userOnlineSwitch = new Property<>(__INSTANCE, 41, 42, boolean.class, "userOnlineSwitch");

    public static final Property<BaseUser> createdAt = new Property<>(__INSTANCE, 42, 43, long.class, "createdAt");

    public static final Property<BaseUser> banned = new Property<>(__INSTANCE, 43, 44, boolean.class, "banned");

    public static final Property<BaseUser> compositionFlag = new Property<>(__INSTANCE, 44, 45, int.class, "compositionFlag");

    public static final Property<BaseUser> blockStatus = new Property<>(__INSTANCE, 45, 46, int.class, "blockStatus");

    public static final Property<BaseUser> freezeSource = new Property<>(__INSTANCE, 46, 47, int.class, "freezeSource");

    public static final Property<BaseUser> dailyBananaNotification = new Property<>(__INSTANCE, 47, 48, boolean.class, "dailyBananaNotification");

    public static final Property<BaseUser> hasPassword = new Property<>(__INSTANCE, 48, 49, boolean.class, "hasPassword");

    public static final Property<BaseUser> hasPhone = new Property<>(__INSTANCE, 49, 50, boolean.class, "hasPhone");

    public static final Property<BaseUser> lgbtqStatus = new Property<>(__INSTANCE, 50, 51, boolean.class, "lgbtqStatus");

    public static final Property<BaseUser> globalMatchStatus = new Property<>(__INSTANCE, 51, 52, boolean.class, "globalMatchStatus");

    public static final Property<BaseUser> goldenBanana = new Property<>(__INSTANCE, 52, 53, boolean.class, "goldenBanana");

    public static final Property<BaseUser> character = new Property<>(__INSTANCE, 53, 54, int.class, "character");

    public static final Property<BaseUser> facebookId = new Property<>(__INSTANCE, 54, 55, String.class, "facebookId");

    public static final Property<BaseUser> constellation = new Property<>(__INSTANCE, 55, 56, Integer.class, "constellation");

    public static final Property<BaseUser> mood = new Property<>(__INSTANCE, 56, 57, String.class, "mood");

    public static final Property<BaseUser> profileProgress = new Property<>(__INSTANCE, 57, 58, int.class, "profileProgress");

    public static final Property<BaseUser> friendShipFrom = new Property<>(__INSTANCE, 58, 59, Integer.class, "friendShipFrom");

    public static final Property<BaseUser> friendShipPermission = new Property<>(__INSTANCE, 59, 60, int.class, "friendShipPermission");

    public static final Property<BaseUser> friendShipSuperLike = new Property<>(__INSTANCE, 60, 61, boolean.class, "friendShipSuperLike");

    public static final Property<BaseUser> appType = new Property<>(__INSTANCE, 61, 63, int.class, "appType");

    @SuppressWarnings("unchecked")
    public static final Property<BaseUser>[] __ALL_PROPERTIES = new Property[]{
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
            appType
    };

    public static final Property<BaseUser> __ID_PROPERTY = entityId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<BaseUser> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<BaseUser>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BaseUser> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BaseUser> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BaseUser> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class BaseUserIdGetter implements IdGetter<BaseUser> {
        @Override
        public long getId(BaseUser object) {
            return object.getEntityId();
        }
    }
}
