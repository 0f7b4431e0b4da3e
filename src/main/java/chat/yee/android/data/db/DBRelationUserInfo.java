/*
 * Describes the DBRelationUser entity to ObjectBox: its name, its entity ID in the model, the 65
 * mapped properties with their ordinals and property IDs, entityId as the ID property, how to read
 * that ID from an object and which factory builds its cursors. Everything is held in static final
 * fields created once at class load, and the EntityInfo methods return those shared objects. The
 * Property constants double as query handles, so code can filter or sort on fields such as
 * followStatus, online or deleted.
 */
package chat.yee.android.data.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBRelationUserInfo implements EntityInfo<DBRelationUser> {

    public static final String __DB_NAME = "DBRelationUser";

    /**
     * The entity's number in the model (5), distinct from __ENTITY_NAME and from the per-object
     * entityId values stored in the ID property.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "DBRelationUser";

    public static final Class<DBRelationUser> __ENTITY_CLASS = DBRelationUser.class;

    /**
     * One factory instance is created here and returned by every call to getCursorFactory.
     */
    public static final CursorFactory<DBRelationUser> __CURSOR_FACTORY =
        new DBRelationUserCursor.Factory();

    @Internal
    static final DBRelationUserIdGetter __ID_GETTER = new DBRelationUserIdGetter();

    /**
     * Must stay above the Property fields: static fields initialize in textual order, and each
     * Property takes __INSTANCE as its owner, so moving this line down would leave them holding
     * null.
     */
    public final static DBRelationUserInfo __INSTANCE = new DBRelationUserInfo();

    /**
     * Arguments are the owner, the ordinal (0, its index in __ALL_PROPERTIES), the property ID
     * (1), the Java type, the name, the flag marking this as the ID property and the database
     * name; only this property passes the flag.
     */
    public final static Property<DBRelationUser> entityId =
        new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public final static Property<DBRelationUser> country =
        new Property<>(__INSTANCE, 1, 2, String.class, "country");

    /**
     * Primitive types such as boolean.class cannot hold null; the boxed Integer and Long
     * properties further down can.
     */
    public final static Property<DBRelationUser> unlock2p =
        new Property<>(__INSTANCE, 2, 3, boolean.class, "unlock2p");

    public final static Property<DBRelationUser> state = new Property<>(__INSTANCE, 3, 4, String.class, "state");

    public final static Property<DBRelationUser> gender = new Property<>(__INSTANCE, 4, 5, String.class, "gender");

    public final static Property<DBRelationUser> snapchatUserName =
        new Property<>(__INSTANCE, 5, 6, String.class, "snapchatUserName");

    public final static Property<DBRelationUser> lastName =
        new Property<>(__INSTANCE, 6, 7, String.class, "lastName");

    public final static Property<DBRelationUser> bananas = new Property<>(__INSTANCE, 7, 8, int.class, "bananas");

    public final static Property<DBRelationUser> instagramId =
        new Property<>(__INSTANCE, 8, 9, String.class, "instagramId");

    /**
     * Typed long, so activeTime2P values are compared as 64-bit numbers in queries.
     */
    public final static Property<DBRelationUser> activeTime2P =
        new Property<>(__INSTANCE, 9, 10, long.class, "activeTime2P");

    public final static Property<DBRelationUser> enable2p =
        new Property<>(__INSTANCE, 10, 11, boolean.class, "enable2p");

    public final static Property<DBRelationUser> appLang =
        new Property<>(__INSTANCE, 11, 12, String.class, "appLang");

    public final static Property<DBRelationUser> group2P =
        new Property<>(__INSTANCE, 12, 13, int.class, "group2P");

    public final static Property<DBRelationUser> firstName =
        new Property<>(__INSTANCE, 13, 14, String.class, "firstName");

    public final static Property<DBRelationUser> online =
        new Property<>(__INSTANCE, 14, 15, boolean.class, "online");

    public final static Property<DBRelationUser> contactInviteRemainTimes =
        new Property<>(__INSTANCE, 15, 16, int.class, "contactInviteRemainTimes");

    public final static Property<DBRelationUser> photoUploadUrl =
        new Property<>(__INSTANCE, 16, 17, String.class, "photoUploadUrl");

    public final static Property<DBRelationUser> appVersion =
        new Property<>(__INSTANCE, 17, 18, String.class, "appVersion");

    public final static Property<DBRelationUser> city = new Property<>(__INSTANCE, 18, 19, String.class, "city");

    public final static Property<DBRelationUser> twoPInviteTimes =
        new Property<>(__INSTANCE, 19, 20, int.class, "twoPInviteTimes");

    public final static Property<DBRelationUser> deviceType =
        new Property<>(__INSTANCE, 20, 21, String.class, "deviceType");

    public final static Property<DBRelationUser> thumbAvatar =
        new Property<>(__INSTANCE, 21, 22, String.class, "thumbAvatar");

    public final static Property<DBRelationUser> matchMonitor =
        new Property<>(__INSTANCE, 22, 23, boolean.class, "matchMonitor");

    public final static Property<DBRelationUser> supportTwoP =
        new Property<>(__INSTANCE, 23, 24, boolean.class, "supportTwoP");

    public final static Property<DBRelationUser> bigAvatar =
        new Property<>(__INSTANCE, 24, 25, String.class, "bigAvatar");

    public final static Property<DBRelationUser> uniqueName =
        new Property<>(__INSTANCE, 25, 26, String.class, "uniqueName");

    public final static Property<DBRelationUser> bio = new Property<>(__INSTANCE, 26, 27, String.class, "bio");

    public final static Property<DBRelationUser> followerCount =
        new Property<>(__INSTANCE, 27, 28, long.class, "followerCount");

    public final static Property<DBRelationUser> followingCount =
        new Property<>(__INSTANCE, 28, 29, long.class, "followingCount");

    public final static Property<DBRelationUser> followStatus =
        new Property<>(__INSTANCE, 29, 30, int.class, "followStatus");

    public final static Property<DBRelationUser> deleted =
        new Property<>(__INSTANCE, 30, 31, boolean.class, "deleted");

    public final static Property<DBRelationUser> deletedAt =
        new Property<>(__INSTANCE, 31, 32, long.class, "deletedAt");

    public final static Property<DBRelationUser> likeNum = new Property<>(__INSTANCE, 32, 33, int.class, "likeNum");

    public final static Property<DBRelationUser> showNum = new Property<>(__INSTANCE, 33, 34, int.class, "showNum");

    public final static Property<DBRelationUser> publishNum =
        new Property<>(__INSTANCE, 34, 35, int.class, "publishNum");

    public final static Property<DBRelationUser> imId = new Property<>(__INSTANCE, 35, 36, String.class, "imId");

    public final static Property<DBRelationUser> treeId = new Property<>(__INSTANCE, 36, 37, int.class, "treeId");

    public final static Property<DBRelationUser> matchType =
        new Property<>(__INSTANCE, 37, 38, int.class, "matchType");

    public final static Property<DBRelationUser> matchGender =
        new Property<>(__INSTANCE, 38, 39, String.class, "matchGender");

    public final static Property<DBRelationUser> chatMatchGender =
        new Property<>(__INSTANCE, 39, 40, String.class, "chatMatchGender");

    public final static Property<DBRelationUser> receiveInUnsolicited =
        new Property<>(__INSTANCE, 40, 41, boolean.class, "receiveInUnsolicited");

    public final static Property<DBRelationUser> userOnlineSwitch =
        new Property<>(__INSTANCE, 41, 42, boolean.class, "userOnlineSwitch");

    public final static Property<DBRelationUser> createdAt =
        new Property<>(__INSTANCE, 42, 43, long.class, "createdAt");

    public final static Property<DBRelationUser> banned =
        new Property<>(__INSTANCE, 43, 44, boolean.class, "banned");

    public final static Property<DBRelationUser> compositionFlag =
        new Property<>(__INSTANCE, 44, 45, int.class, "compositionFlag");

    public final static Property<DBRelationUser> blockStatus =
        new Property<>(__INSTANCE, 45, 46, int.class, "blockStatus");

    public final static Property<DBRelationUser> freezeSource =
        new Property<>(__INSTANCE, 46, 47, int.class, "freezeSource");

    public final static Property<DBRelationUser> dailyBananaNotification =
        new Property<>(__INSTANCE, 47, 48, boolean.class, "dailyBananaNotification");

    public final static Property<DBRelationUser> hasPassword =
        new Property<>(__INSTANCE, 48, 49, boolean.class, "hasPassword");

    public final static Property<DBRelationUser> hasPhone =
        new Property<>(__INSTANCE, 49, 50, boolean.class, "hasPhone");

    public final static Property<DBRelationUser> lgbtqStatus =
        new Property<>(__INSTANCE, 50, 51, boolean.class, "lgbtqStatus");

    public final static Property<DBRelationUser> globalMatchStatus =
        new Property<>(__INSTANCE, 51, 52, boolean.class, "globalMatchStatus");

    public final static Property<DBRelationUser> goldenBanana =
        new Property<>(__INSTANCE, 52, 53, boolean.class, "goldenBanana");

    public final static Property<DBRelationUser> character =
        new Property<>(__INSTANCE, 53, 54, int.class, "character");

    public final static Property<DBRelationUser> facebookId =
        new Property<>(__INSTANCE, 54, 55, String.class, "facebookId");

    /**
     * Boxed Integer, so constellation may be null, unlike the primitive int properties such as
     * character just above.
     */
    public final static Property<DBRelationUser> constellation =
        new Property<>(__INSTANCE, 55, 56, Integer.class, "constellation");

    public final static Property<DBRelationUser> mood = new Property<>(__INSTANCE, 56, 57, String.class, "mood");

    public final static Property<DBRelationUser> profileProgress =
        new Property<>(__INSTANCE, 57, 58, int.class, "profileProgress");

    /**
     * Also boxed Integer, so friendShipFrom may be null.
     */
    public final static Property<DBRelationUser> friendShipFrom =
        new Property<>(__INSTANCE, 58, 59, Integer.class, "friendShipFrom");

    public final static Property<DBRelationUser> friendShipPermission =
        new Property<>(__INSTANCE, 59, 60, int.class, "friendShipPermission");

    public final static Property<DBRelationUser> friendShipSuperLike =
        new Property<>(__INSTANCE, 60, 61, boolean.class, "friendShipSuperLike");

    /**
     * From here on the ordinal and the property ID differ: ordinal 61 is the position in
     * __ALL_PROPERTIES, while 64 is the property ID; friendStatus (62, 65) and friendCount (63,
     * 66) follow the same offset of three. Boxed Long, so friendCreatedAt may be null.
     */
    public final static Property<DBRelationUser> friendCreatedAt =
        new Property<>(__INSTANCE, 61, 64, Long.class, "friendCreatedAt");

    public final static Property<DBRelationUser> friendStatus =
        new Property<>(__INSTANCE, 62, 65, int.class, "friendStatus");

    public final static Property<DBRelationUser> friendCount =
        new Property<>(__INSTANCE, 63, 66, int.class, "friendCount");

    /**
     * appType has ordinal 64, matching its last slot in __ALL_PROPERTIES, but property ID 62,
     * lower than the IDs of the three properties before it; IDs here need not rise with the
     * ordinals.
     */
    public final static Property<DBRelationUser> appType = new Property<>(__INSTANCE, 64, 62, int.class, "appType");

    /**
     * Holds all 65 properties in ordinal order, 0 (entityId) to 64 (appType), so each property's
     * ordinal equals its index. It must be declared after every Property field, or the array would
     * be built from nulls.
     */
    public final static Property<DBRelationUser>[] __ALL_PROPERTIES =
        new Property[] {entityId, country, unlock2p, state, gender, snapchatUserName, lastName, bananas, instagramId, activeTime2P, enable2p, appLang, group2P, firstName, online, contactInviteRemainTimes, photoUploadUrl, appVersion, city, twoPInviteTimes, deviceType, thumbAvatar, matchMonitor, supportTwoP, bigAvatar, uniqueName, bio, followerCount, followingCount, followStatus, deleted, deletedAt, likeNum, showNum, publishNum, imId, treeId, matchType, matchGender, chatMatchGender, receiveInUnsolicited, userOnlineSwitch, createdAt, banned, compositionFlag, blockStatus, freezeSource, dailyBananaNotification, hasPassword, hasPhone, lgbtqStatus, globalMatchStatus, goldenBanana, character, facebookId, constellation, mood, profileProgress, friendShipFrom, friendShipPermission, friendShipSuperLike, friendCreatedAt, friendStatus, friendCount, appType
        };

    /**
     * Declared after entityId so it refers to that initialized Property rather than null.
     */
    public final static Property<DBRelationUser> __ID_PROPERTY = entityId;

    @Override
    public Class<DBRelationUser> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<DBRelationUser>[] getAllProperties() {
        // Returns the shared static array itself, so a write into it would change what every
        // caller sees.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBRelationUser> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBRelationUser> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBRelationUser> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        // Same text as __ENTITY_NAME, but returned from a separate constant, so the two can
        // differ.
        return __DB_NAME;
    }

    @Internal
    static final class DBRelationUserIdGetter implements IdGetter<DBRelationUser> {
        /**
         * Reads the ID through getEntityId(); a null object throws NullPointerException when the
         * method is called on it.
         */
        @Override
        public long getId(DBRelationUser object) {
            return object.getEntityId();
        }
    }
}
