/*
 * Writes User entities into an ObjectBox store. A nested factory builds a cursor for a
 * transaction, and put then streams the entity's properties to the native cursor in fixed-size
 * batches, each pairing a property id with a value. The first batch opens the record with
 * PUT_FLAG_FIRST and the middle ones add properties. The last batch commits the record with
 * PUT_FLAG_COMPLETE under the entity's id and returns the id, which put stores back on the entity.
 * Property ids are read once from UserEntityInfo into static fields, so put does no lookups.
 */
package chat.yee.android.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Adds no instance state beyond what the base cursor holds, so each instance is tied only to the
 * transaction and handle given at construction.
 */
public final class UserCursor extends Cursor<User> {
    /**
     * Reads the id from a User for getId; one instance is shared by every cursor.
     */
    private static final UserEntityInfo.UserIdGetter ID_GETTER = UserEntityInfo.__ID_GETTER;

    /**
     * Each constant caches the numeric id of one property in the entity model; put passes these
     * ids to tell the store which column each value belongs to.
     */
    private final static int __ID_country = UserEntityInfo.country.id;
    private final static int __ID_unlock2p = UserEntityInfo.unlock2p.id;
    private final static int __ID_state = UserEntityInfo.state.id;
    private final static int __ID_gender = UserEntityInfo.gender.id;
    private final static int __ID_snapchatUserName = UserEntityInfo.snapchatUserName.id;
    private final static int __ID_lastName = UserEntityInfo.lastName.id;
    private final static int __ID_bananas = UserEntityInfo.bananas.id;
    private final static int __ID_instagramId = UserEntityInfo.instagramId.id;
    private final static int __ID_activeTime2P = UserEntityInfo.activeTime2P.id;
    private final static int __ID_enable2p = UserEntityInfo.enable2p.id;
    private final static int __ID_appLang = UserEntityInfo.appLang.id;
    private final static int __ID_group2P = UserEntityInfo.group2P.id;
    private final static int __ID_firstName = UserEntityInfo.firstName.id;
    private final static int __ID_online = UserEntityInfo.online.id;
    private final static int __ID_contactInviteRemainTimes = UserEntityInfo.contactInviteRemainTimes.id;
    private final static int __ID_photoUploadUrl = UserEntityInfo.photoUploadUrl.id;
    private final static int __ID_appVersion = UserEntityInfo.appVersion.id;
    private final static int __ID_city = UserEntityInfo.city.id;
    private final static int __ID_twoPInviteTimes = UserEntityInfo.twoPInviteTimes.id;
    private final static int __ID_deviceType = UserEntityInfo.deviceType.id;
    private final static int __ID_thumbAvatar = UserEntityInfo.thumbAvatar.id;
    private final static int __ID_matchMonitor = UserEntityInfo.matchMonitor.id;
    private final static int __ID_supportTwoP = UserEntityInfo.supportTwoP.id;
    private final static int __ID_bigAvatar = UserEntityInfo.bigAvatar.id;
    private final static int __ID_uniqueName = UserEntityInfo.uniqueName.id;
    private final static int __ID_bio = UserEntityInfo.bio.id;
    private final static int __ID_followerCount = UserEntityInfo.followerCount.id;
    private final static int __ID_followingCount = UserEntityInfo.followingCount.id;
    private final static int __ID_followStatus = UserEntityInfo.followStatus.id;
    private final static int __ID_deleted = UserEntityInfo.deleted.id;
    private final static int __ID_deletedAt = UserEntityInfo.deletedAt.id;
    private final static int __ID_likeNum = UserEntityInfo.likeNum.id;
    private final static int __ID_showNum = UserEntityInfo.showNum.id;
    private final static int __ID_publishNum = UserEntityInfo.publishNum.id;
    private final static int __ID_imId = UserEntityInfo.imId.id;
    private final static int __ID_treeId = UserEntityInfo.treeId.id;
    private final static int __ID_matchType = UserEntityInfo.matchType.id;
    private final static int __ID_matchGender = UserEntityInfo.matchGender.id;
    private final static int __ID_chatMatchGender = UserEntityInfo.chatMatchGender.id;
    private final static int __ID_receiveInUnsolicited = UserEntityInfo.receiveInUnsolicited.id;
    private final static int __ID_userOnlineSwitch = UserEntityInfo.userOnlineSwitch.id;
    private final static int __ID_createdAt = UserEntityInfo.createdAt.id;
    private final static int __ID_banned = UserEntityInfo.banned.id;
    private final static int __ID_compositionFlag = UserEntityInfo.compositionFlag.id;
    private final static int __ID_blockStatus = UserEntityInfo.blockStatus.id;
    private final static int __ID_freezeSource = UserEntityInfo.freezeSource.id;
    private final static int __ID_dailyBananaNotification = UserEntityInfo.dailyBananaNotification.id;
    private final static int __ID_hasPassword = UserEntityInfo.hasPassword.id;
    private final static int __ID_hasPhone = UserEntityInfo.hasPhone.id;
    private final static int __ID_lgbtqStatus = UserEntityInfo.lgbtqStatus.id;
    private final static int __ID_globalMatchStatus = UserEntityInfo.globalMatchStatus.id;
    private final static int __ID_goldenBanana = UserEntityInfo.goldenBanana.id;
    private final static int __ID_character = UserEntityInfo.character.id;
    private final static int __ID_facebookId = UserEntityInfo.facebookId.id;
    private final static int __ID_constellation = UserEntityInfo.constellation.id;
    private final static int __ID_mood = UserEntityInfo.mood.id;
    private final static int __ID_profileProgress = UserEntityInfo.profileProgress.id;
    private final static int __ID_friendShipFrom = UserEntityInfo.friendShipFrom.id;
    private final static int __ID_friendShipPermission = UserEntityInfo.friendShipPermission.id;
    private final static int __ID_friendShipSuperLike = UserEntityInfo.friendShipSuperLike.id;
    private final static int __ID_friendCreatedAt = UserEntityInfo.friendCreatedAt.id;
    private final static int __ID_friendStatus = UserEntityInfo.friendStatus.id;
    private final static int __ID_friendCount = UserEntityInfo.friendCount.id;
    private final static int __ID_appType = UserEntityInfo.appType.id;
    private final static int __ID_accessTime = UserEntityInfo.accessTime.id;

    /**
     * Factory the store calls to obtain a cursor bound to a given transaction and native cursor
     * handle.
     */
    @Internal
    static final class UserCursorCreator implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Passes the User entity model from UserEntityInfo.__INSTANCE to the base cursor, together
     * with the transaction and the native handle.
     */
    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the entity to the database.
     * On first call, will put the entity, and in following calls will update the entity.
     *
     * @return The entity ID.
     * The entity ID determines where in the database to store the entity.
     * You can look up the entity again via {@link io.objectbox.Box#get(long)}.
     */
    @Override
    public final long put(User entity) {
        // A null string gets property id 0, which marks its slot as unused, so nothing is written
        // for that property; a non-null string carries its real id. Every nullable value below
        // follows the same pattern.
        int __id1; String __value_1 = entity.getCountry(); if (__value_1!=null) { __id1 = __ID_country; } else { __id1 = 0; }
        int __id2; String __value_2 = entity.getState(); if (__value_2!=null) { __id2 = __ID_state; } else { __id2 = 0; }
        int __id3; String __value_3 = entity.getGender(); if (__value_3!=null) { __id3 = __ID_gender; } else { __id3 = 0; }
        int __id4; String __value_4 = entity.getSnapchatUserName(); if (__value_4!=null) { __id4 = __ID_snapchatUserName; } else { __id4 = 0; }
        // First batch: PUT_FLAG_FIRST starts a new record and fills four string slots. The key
        // here is 0; only the final batch passes the real entity id.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST,
                __id1, __value_1, __id2, __value_2, __id3, __value_3, __id4, __value_4);

        int __id5; String __value_5 = entity.getLastName(); if (__value_5!=null) { __id5 = __ID_lastName; } else { __id5 = 0; }
        int __id6; String __value_6 = entity.getInstagramId(); if (__value_6!=null) { __id6 = __ID_instagramId; } else { __id6 = 0; }
        int __id7; String __value_7 = entity.getAppLang(); if (__value_7!=null) { __id7 = __ID_appLang; } else { __id7 = 0; }
        int __id8; String __value_8 = entity.getFirstName(); if (__value_8!=null) { __id8 = __ID_firstName; } else { __id8 = 0; }
        // Middle batches pass flags 0, adding properties to the record opened above without
        // finishing it.
        collect400000(this.cursor, 0, 0,
                __id5, __value_5, __id6, __value_6, __id7, __value_7, __id8, __value_8);

        int __id9; String __value_9 = entity.getPhotoUploadUrl(); if (__value_9!=null) { __id9 = __ID_photoUploadUrl; } else { __id9 = 0; }
        int __id10; String __value_10 = entity.getAppVersion(); if (__value_10!=null) { __id10 = __ID_appVersion; } else { __id10 = 0; }
        int __id11; String __value_11 = entity.getCity(); if (__value_11!=null) { __id11 = __ID_city; } else { __id11 = 0; }
        int __id12; String __value_12 = entity.getDeviceType(); if (__value_12!=null) { __id12 = __ID_deviceType; } else { __id12 = 0; }
        collect400000(this.cursor, 0, 0,
                __id9, __value_9, __id10, __value_10, __id11, __value_11, __id12, __value_12);

        int __id13; String __value_13 = entity.getThumbAvatar(); if (__value_13!=null) { __id13 = __ID_thumbAvatar; } else { __id13 = 0; }
        int __id14; String __value_14 = entity.getBigAvatar(); if (__value_14!=null) { __id14 = __ID_bigAvatar; } else { __id14 = 0; }
        int __id15; String __value_15 = entity.getUniqueName(); if (__value_15!=null) { __id15 = __ID_uniqueName; } else { __id15 = 0; }
        int __id16; String __value_16 = entity.getBio(); if (__value_16!=null) { __id16 = __ID_bio; } else { __id16 = 0; }
        collect400000(this.cursor, 0, 0,
                __id13, __value_13, __id14, __value_14, __id15, __value_15, __id16, __value_16);

        int __id17; String __value_17 = entity.getImId(); if (__value_17!=null) { __id17 = __ID_imId; } else { __id17 = 0; }
        int __id18; String __value_18 = entity.getMatchGender(); if (__value_18!=null) { __id18 = __ID_matchGender; } else { __id18 = 0; }
        int __id19; String __value_19 = entity.getChatMatchGender(); if (__value_19!=null) { __id19 = __ID_chatMatchGender; } else { __id19 = 0; }
        int __id20; String __value_20 = entity.getFacebookId(); if (__value_20!=null) { __id20 = __ID_facebookId; } else { __id20 = 0; }
        collect400000(this.cursor, 0, 0,
                __id17, __value_17, __id18, __value_18, __id19, __value_19, __id20, __value_20);

        // Mood is the 21st and last string property, so in this wider batch the other two string
        // slots and the byte-array slot are padded with id 0 and null.
        int __id21; String __value_21 = entity.getMood(); if (__value_21!=null) { __id21 = __ID_mood; } else { __id21 = 0; }
        // After the object slots come three long slots, then three int slots, then the float and
        // double slots, which are left empty as 0, 0. A property's position in this list therefore
        // has to suit its Java type, and the same layout repeats in the batches below.
        collect313311(this.cursor, 0, 0,
                __id21, __value_21, 0, null, 0, null, 0, null,
                __ID_activeTime2P, entity.getActiveTime2P(),
                __ID_followerCount, entity.getFollowerCount(),
                __ID_followingCount, entity.getFollowingCount(),
                __ID_bananas, entity.getBananas(),
                __ID_group2P, entity.getGroup2P(),
                __ID_contactInviteRemainTimes, entity.getContactInviteRemainTimes(),
                0, 0,
                0, 0);

        // friendCreatedAt is a nullable Long. When it is null its id becomes 0, and the value is
        // replaced with 0 before unboxing, which would otherwise throw a NullPointerException.
        int __id22; Long __value_22 = entity.getFriendCreatedAt(); if (__value_22!=null) { __id22 = __ID_friendCreatedAt; } else { __id22 = 0; }
        // From here on only numeric slots are used, so all four object slots are passed as 0,
        // null.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_deletedAt, entity.getDeletedAt(),
                __ID_createdAt, entity.getCreatedAt(),
                __id22, __id22 != 0 ? __value_22 : 0,
                __ID_twoPInviteTimes, entity.getTwoPInviteTimes(),
                __ID_followStatus, entity.getFollowStatus(),
                __ID_likeNum, entity.getLikeNum(),
                0, 0,
                0, 0);

        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_accessTime, entity.getAccessTime(),
                __ID_showNum, entity.getShowNum(),
                __ID_publishNum, entity.getPublishNum(),
                __ID_treeId, entity.getTreeId(),
                __ID_matchType, entity.getMatchType(),
                __ID_compositionFlag, entity.getCompositionFlag(),
                0, 0,
                0, 0);

        // constellation and friendShipFrom are nullable Integers handled the same way: null sends
        // id 0 and a literal 0 instead of unboxing null.
        int __id23; Integer __value_23 = entity.getConstellation(); if (__value_23!=null) { __id23 = __ID_constellation; } else { __id23 = 0; }
        int __id24; Integer __value_24 = entity.getFriendShipFrom(); if (__value_24!=null) { __id24 = __ID_friendShipFrom; } else { __id24 = 0; }
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_blockStatus, entity.getBlockStatus(),
                __ID_freezeSource, entity.getFreezeSource(),
                __ID_character, entity.getCharacter(),
                __id23, __id23 != 0 ? __value_23 : 0,
                __ID_profileProgress, entity.getProfileProgress(),
                __id24, __id24 != 0 ? __value_24 : 0,
                0, 0,
                0, 0);

        // Booleans are stored as numbers, 1 for true and 0 for false; for example, isUnlock2p()
        // returning true writes 1 under unlock2p.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_friendShipPermission, entity.getFriendShipPermission(),
                __ID_friendStatus, entity.getFriendStatus(),
                __ID_friendCount, entity.getFriendCount(),
                __ID_appType, entity.getAppType(),
                __ID_unlock2p, entity.isUnlock2p() ? 1 : 0,
                __ID_enable2p, entity.getEnable2p() ? 1 : 0,
                0, 0,
                0, 0);

        // Six more booleans are written here as 1 or 0; the remaining eight go into the two
        // collect004000 calls below.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_online, entity.isOnline() ? 1 : 0,
                __ID_matchMonitor, entity.isMatchMonitor() ? 1 : 0,
                __ID_supportTwoP, entity.getSupportTwoP() ? 1 : 0,
                __ID_deleted, entity.isDeleted() ? 1 : 0,
                __ID_receiveInUnsolicited, entity.getReceiveInUnsolicited() ? 1 : 0,
                __ID_userOnlineSwitch, entity.isUserOnlineSwitch() ? 1 : 0,
                0, 0,
                0, 0);

        // collect004000 carries only four number pairs and no object slots, so the last eight
        // booleans fit into two calls.
        collect004000(this.cursor, 0, 0,
                __ID_banned, entity.isBanned() ? 1 : 0,
                __ID_dailyBananaNotification, entity.isDailyBananaNotification() ? 1 : 0,
                __ID_hasPassword, entity.getHasPassword() ? 1 : 0,
                __ID_hasPhone, entity.getHasPhone() ? 1 : 0);

        // Final batch: PUT_FLAG_COMPLETE finishes the record under entity.getEntityId(); an id of
        // 0 makes the store assign a new one, and the id actually used is returned. This call must
        // stay last, after every other batch has been collected.
        long __insertedId = collect004000(this.cursor, entity.getEntityId(), PUT_FLAG_COMPLETE,
                __ID_lgbtqStatus, entity.isLgbtqStatus() ? 1 : 0,
                __ID_globalMatchStatus, entity.isGlobalMatchStatus() ? 1 : 0,
                __ID_goldenBanana, entity.isGoldenBanana() ? 1 : 0,
                __ID_friendShipSuperLike, entity.isFriendShipSuperLike() ? 1 : 0);
        // Stores the returned id on the entity, so a later put of the same object targets that
        // record rather than inserting another.
        entity.setEntityId(__insertedId);
        return __insertedId;
    }
}
