/*
 * Writes DBRelationUser entities into an ObjectBox store by spreading each object's many
 * properties across a chain of collect calls on one native cursor handle. put reads each getter
 * and pairs the value with a property id resolved once from DBRelationUserInfo. It then feeds
 * these pairs in batches sized to each collect method's slots: strings four at a time, numbers and
 * flags six or four at a time. The first call opens the record with PUT_FLAG_FIRST. The last call
 * closes it with PUT_FLAG_COMPLETE and returns the stored id, which put writes back onto the
 * entity. Factory builds the cursor from a transaction and a native handle.
 */
package chat.yee.android.data.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB[DBRelationUser].
 */
public final class DBRelationUserCursor extends Cursor<DBRelationUser> {
    /**
     * Used only by getId to read an entity's key; put itself reads and writes the key through
     * getEntityId and setEntityId.
     */
    private final static DBRelationUserInfo.DBRelationUserIdGetter ID_GETTER = DBRelationUserInfo.__ID_GETTER;

    /**
     * These property ids are looked up from the model info once at class load, so put passes plain
     * ints. Each id names the stored column its paired value goes into. The order of arguments in
     * the collect calls, not the order of these fields, decides which slot a value uses.
     */
    private final static int __ID_country = DBRelationUserInfo.country.id;
    private final static int __ID_unlock2p = DBRelationUserInfo.unlock2p.id;
    private final static int __ID_state = DBRelationUserInfo.state.id;
    private final static int __ID_gender = DBRelationUserInfo.gender.id;
    private final static int __ID_snapchatUserName = DBRelationUserInfo.snapchatUserName.id;
    private final static int __ID_lastName = DBRelationUserInfo.lastName.id;
    private final static int __ID_bananas = DBRelationUserInfo.bananas.id;
    private final static int __ID_instagramId = DBRelationUserInfo.instagramId.id;
    private final static int __ID_activeTime2P = DBRelationUserInfo.activeTime2P.id;
    private final static int __ID_enable2p = DBRelationUserInfo.enable2p.id;
    private final static int __ID_appLang = DBRelationUserInfo.appLang.id;
    private final static int __ID_group2P = DBRelationUserInfo.group2P.id;
    private final static int __ID_firstName = DBRelationUserInfo.firstName.id;
    private final static int __ID_online = DBRelationUserInfo.online.id;
    private final static int __ID_contactInviteRemainTimes = DBRelationUserInfo.contactInviteRemainTimes.id;
    private final static int __ID_photoUploadUrl = DBRelationUserInfo.photoUploadUrl.id;
    private final static int __ID_appVersion = DBRelationUserInfo.appVersion.id;
    private final static int __ID_city = DBRelationUserInfo.city.id;
    private final static int __ID_twoPInviteTimes = DBRelationUserInfo.twoPInviteTimes.id;
    private final static int __ID_deviceType = DBRelationUserInfo.deviceType.id;
    private final static int __ID_thumbAvatar = DBRelationUserInfo.thumbAvatar.id;
    private final static int __ID_matchMonitor = DBRelationUserInfo.matchMonitor.id;
    private final static int __ID_supportTwoP = DBRelationUserInfo.supportTwoP.id;
    private final static int __ID_bigAvatar = DBRelationUserInfo.bigAvatar.id;
    private final static int __ID_uniqueName = DBRelationUserInfo.uniqueName.id;
    private final static int __ID_bio = DBRelationUserInfo.bio.id;
    private final static int __ID_followerCount = DBRelationUserInfo.followerCount.id;
    private final static int __ID_followingCount = DBRelationUserInfo.followingCount.id;
    private final static int __ID_followStatus = DBRelationUserInfo.followStatus.id;
    private final static int __ID_deleted = DBRelationUserInfo.deleted.id;
    private final static int __ID_deletedAt = DBRelationUserInfo.deletedAt.id;
    private final static int __ID_likeNum = DBRelationUserInfo.likeNum.id;
    private final static int __ID_showNum = DBRelationUserInfo.showNum.id;
    private final static int __ID_publishNum = DBRelationUserInfo.publishNum.id;
    private final static int __ID_imId = DBRelationUserInfo.imId.id;
    private final static int __ID_treeId = DBRelationUserInfo.treeId.id;
    private final static int __ID_matchType = DBRelationUserInfo.matchType.id;
    private final static int __ID_matchGender = DBRelationUserInfo.matchGender.id;
    private final static int __ID_chatMatchGender = DBRelationUserInfo.chatMatchGender.id;
    private final static int __ID_receiveInUnsolicited = DBRelationUserInfo.receiveInUnsolicited.id;
    private final static int __ID_userOnlineSwitch = DBRelationUserInfo.userOnlineSwitch.id;
    private final static int __ID_createdAt = DBRelationUserInfo.createdAt.id;
    private final static int __ID_banned = DBRelationUserInfo.banned.id;
    private final static int __ID_compositionFlag = DBRelationUserInfo.compositionFlag.id;
    private final static int __ID_blockStatus = DBRelationUserInfo.blockStatus.id;
    private final static int __ID_freezeSource = DBRelationUserInfo.freezeSource.id;
    private final static int __ID_dailyBananaNotification = DBRelationUserInfo.dailyBananaNotification.id;
    private final static int __ID_hasPassword = DBRelationUserInfo.hasPassword.id;
    private final static int __ID_hasPhone = DBRelationUserInfo.hasPhone.id;
    private final static int __ID_lgbtqStatus = DBRelationUserInfo.lgbtqStatus.id;
    private final static int __ID_globalMatchStatus = DBRelationUserInfo.globalMatchStatus.id;
    private final static int __ID_goldenBanana = DBRelationUserInfo.goldenBanana.id;
    private final static int __ID_character = DBRelationUserInfo.character.id;
    private final static int __ID_facebookId = DBRelationUserInfo.facebookId.id;
    private final static int __ID_constellation = DBRelationUserInfo.constellation.id;
    private final static int __ID_mood = DBRelationUserInfo.mood.id;
    private final static int __ID_profileProgress = DBRelationUserInfo.profileProgress.id;
    private final static int __ID_friendShipFrom = DBRelationUserInfo.friendShipFrom.id;
    private final static int __ID_friendShipPermission = DBRelationUserInfo.friendShipPermission.id;
    private final static int __ID_friendShipSuperLike = DBRelationUserInfo.friendShipSuperLike.id;
    private final static int __ID_friendCreatedAt = DBRelationUserInfo.friendCreatedAt.id;
    private final static int __ID_friendStatus = DBRelationUserInfo.friendStatus.id;
    private final static int __ID_friendCount = DBRelationUserInfo.friendCount.id;
    private final static int __ID_appType = DBRelationUserInfo.appType.id;

    @Override
    public final long getId(DBRelationUser entity) {
        // Delegates to the shared ID_GETTER instead of calling getEntityId itself.
        return ID_GETTER.getId(entity);
    }

    /**
     * cursor is the native handle that every collect call in put writes through.
     * DBRelationUserInfo.__INSTANCE tells the base class which entity layout this cursor serves.
     */
    public DBRelationUserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBRelationUserInfo.__INSTANCE, boxStore);
    }

    /**
     * The collect calls must stay in this order. Only the first carries PUT_FLAG_FIRST. The middle
     * ones pass flags 0 and key 0. Only the last carries PUT_FLAG_COMPLETE together with the
     * entity's real key, and it alone returns the id that put hands back.
     */
    @Override
    public final long put(DBRelationUser entity) {
        String country = entity.getCountry();
        // A null string gets property id 0, which marks the slot as unused, so that column is left
        // out of the record instead of being written. The same pattern repeats for each nullable
        // value below.
        int __id1 = country != null ? __ID_country : 0;
        String state = entity.getState();
        int __id2 = state != null ? __ID_state : 0;
        String gender = entity.getGender();
        int __id3 = gender != null ? __ID_gender : 0;
        String snapchatUserName = entity.getSnapchatUserName();
        int __id4 = snapchatUserName != null ? __ID_snapchatUserName : 0;

        // Opens the record. The key is 0 here because the real id is supplied only on the closing
        // call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, country, __id2, state, __id3, gender, __id4, snapchatUserName);

        String lastName = entity.getLastName();
        int __id5 = lastName != null ? __ID_lastName : 0;
        String instagramId = entity.getInstagramId();
        int __id6 = instagramId != null ? __ID_instagramId : 0;
        String appLang = entity.getAppLang();
        int __id7 = appLang != null ? __ID_appLang : 0;
        String firstName = entity.getFirstName();
        int __id8 = firstName != null ? __ID_firstName : 0;

        // Middle batches pass flags 0, so they add to the open record without starting or
        // finishing it. Each one carries the next four strings.
        collect400000(cursor, 0, 0, __id5, lastName, __id6, instagramId, __id7, appLang, __id8, firstName);

        String photoUploadUrl = entity.getPhotoUploadUrl();
        int __id9 = photoUploadUrl != null ? __ID_photoUploadUrl : 0;
        String appVersion = entity.getAppVersion();
        int __id10 = appVersion != null ? __ID_appVersion : 0;
        String city = entity.getCity();
        int __id11 = city != null ? __ID_city : 0;
        String deviceType = entity.getDeviceType();
        int __id12 = deviceType != null ? __ID_deviceType : 0;

        collect400000(cursor, 0, 0, __id9, photoUploadUrl, __id10, appVersion, __id11, city, __id12, deviceType);

        String thumbAvatar = entity.getThumbAvatar();
        int __id13 = thumbAvatar != null ? __ID_thumbAvatar : 0;
        String bigAvatar = entity.getBigAvatar();
        int __id14 = bigAvatar != null ? __ID_bigAvatar : 0;
        String uniqueName = entity.getUniqueName();
        int __id15 = uniqueName != null ? __ID_uniqueName : 0;
        String bio = entity.getBio();
        int __id16 = bio != null ? __ID_bio : 0;

        collect400000(cursor, 0, 0, __id13, thumbAvatar, __id14, bigAvatar, __id15, uniqueName, __id16, bio);

        String imId = entity.getImId();
        int __id17 = imId != null ? __ID_imId : 0;
        String matchGender = entity.getMatchGender();
        int __id18 = matchGender != null ? __ID_matchGender : 0;
        String chatMatchGender = entity.getChatMatchGender();
        int __id19 = chatMatchGender != null ? __ID_chatMatchGender : 0;
        String facebookId = entity.getFacebookId();
        int __id20 = facebookId != null ? __ID_facebookId : 0;

        collect400000(cursor, 0, 0, __id17, imId, __id18, matchGender, __id19, chatMatchGender, __id20, facebookId);

        String mood = entity.getMood();
        int __id21 = mood != null ? __ID_mood : 0;

        // mood fills the one used string slot, and the three 0, null pairs leave the other
        // reference slots empty. The next six pairs carry numeric properties. The four trailing
        // zeros fill numeric slots that no property uses here.
        collect313311(cursor, 0, 0, __id21, mood, 0, null, 0, null, 0, null,
                __ID_activeTime2P, entity.getActiveTime2P(), __ID_followerCount, entity.getFollowerCount(), __ID_followingCount, entity.getFollowingCount(),
                __ID_bananas, entity.getBananas(), __ID_group2P, entity.getGroup2P(), __ID_contactInviteRemainTimes, entity.getContactInviteRemainTimes(),
                0, 0, 0, 0);

        Long friendCreatedAt = entity.getFriendCreatedAt();
        int __id22 = friendCreatedAt != null ? __ID_friendCreatedAt : 0;

        // friendCreatedAt is a boxed Long, so it is unboxed only when __id22 is non-zero. A null
        // Long passed straight through would throw NullPointerException on unboxing. With id 0,
        // the placeholder value 0 is ignored.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_deletedAt, entity.getDeletedAt(), __ID_createdAt, entity.getCreatedAt(), __id22, __id22 != 0 ? friendCreatedAt : 0, __ID_twoPInviteTimes, entity.getTwoPInviteTimes(),
                __ID_followStatus, entity.getFollowStatus(), __ID_likeNum, entity.getLikeNum(), 0, 0, 0, 0);

        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_showNum, entity.getShowNum(), __ID_publishNum, entity.getPublishNum(), __ID_treeId, entity.getTreeId(),
                __ID_matchType, entity.getMatchType(), __ID_compositionFlag, entity.getCompositionFlag(), __ID_blockStatus, entity.getBlockStatus(),
                0, 0, 0, 0);

        Integer constellation = entity.getConstellation();
        int __id23 = constellation != null ? __ID_constellation : 0;
        Integer friendShipFrom = entity.getFriendShipFrom();
        int __id24 = friendShipFrom != null ? __ID_friendShipFrom : 0;

        // constellation and friendShipFrom are boxed Integers handled like friendCreatedAt. A null
        // leaves both its slot id and its value at 0 instead of unboxing null.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_freezeSource, entity.getFreezeSource(), __ID_character, entity.getCharacter(), __id23, __id23 != 0 ? constellation : 0, __ID_profileProgress, entity.getProfileProgress(),
                __id24, __id24 != 0 ? friendShipFrom : 0, __ID_friendShipPermission, entity.getFriendShipPermission(), 0, 0, 0, 0);

        // Booleans are stored as numbers, 1 for true and 0 for false. For example, isOnline()
        // returning true writes 1 under __ID_online.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_friendStatus, entity.getFriendStatus(), __ID_friendCount, entity.getFriendCount(), __ID_appType, entity.getAppType(),
                __ID_unlock2p, entity.isUnlock2p() ? 1 : 0, __ID_enable2p, entity.getEnable2p() ? 1 : 0,
                __ID_online, entity.isOnline() ? 1 : 0, 0, 0, 0, 0);

        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_matchMonitor, entity.isMatchMonitor() ? 1 : 0, __ID_supportTwoP, entity.getSupportTwoP() ? 1 : 0,
                __ID_deleted, entity.isDeleted() ? 1 : 0, __ID_receiveInUnsolicited, entity.getReceiveInUnsolicited() ? 1 : 0,
                __ID_userOnlineSwitch, entity.isUserOnlineSwitch() ? 1 : 0, __ID_banned, entity.isBanned() ? 1 : 0, 0, 0, 0, 0);

        // collect004000 takes four id/value pairs and no strings. This call is still a middle
        // batch, so flags and key stay 0.
        collect004000(cursor, 0, 0,
                __ID_dailyBananaNotification, entity.isDailyBananaNotification() ? 1 : 0,
                __ID_hasPassword, entity.getHasPassword() ? 1 : 0,
                __ID_hasPhone, entity.getHasPhone() ? 1 : 0,
                __ID_lgbtqStatus, entity.isLgbtqStatus() ? 1 : 0);

        // Closing call: it passes the entity's current id with PUT_FLAG_COMPLETE. Its fourth pair
        // is 0, 0 because only three flags remain. An id of 0 lets ObjectBox assign a new one; any
        // other id overwrites that record. The id used comes back as insertId.
        long insertId = collect004000(cursor, entity.getEntityId(), PUT_FLAG_COMPLETE,
                __ID_globalMatchStatus, entity.isGlobalMatchStatus() ? 1 : 0,
                __ID_goldenBanana, entity.isGoldenBanana() ? 1 : 0,
                __ID_friendShipSuperLike, entity.isFriendShipSuperLike() ? 1 : 0,
                0, 0);

        // Writing the id back makes a later put of the same object update its record rather than
        // insert another.
        entity.setEntityId(insertId);
        return insertId;
    }

    /**
     * Lets the store create this cursor for a transaction. It only forwards its arguments to the
     * constructor.
     */
    @Internal
    static final class Factory implements CursorFactory<DBRelationUser> {
        @Override
        public Cursor<DBRelationUser> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBRelationUserCursor(tx, cursor, boxStore);
        }
    }
}
