/*
 * Writes BaseUser objects through an ObjectBox cursor. The nested factory builds a cursor for a
 * given transaction and native cursor handle. getId reads an object's key through the id getter
 * taken from BaseUser_. put sends the object's properties to the native cursor in a fixed chain of
 * collect calls, tagging each value with a property id that is read once from the BaseUser_
 * metadata into the static fields. put passes id 0 wherever a value is null or a slot in a call is
 * unused, and the id returned by the last call is written back onto the entity.
 */
package chat.yee.android.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for BaseUser entities.
 */
public final class BaseUserCursor extends Cursor<BaseUser> {
    /**
     * Hands the store a way to build a BaseUserCursor bound to a particular transaction and native
     * cursor handle, so the store can create typed cursors for BaseUser without knowing this class
     * directly.
     */
    @Internal
    static final class BaseUserCursorFactory implements CursorFactory<BaseUser> {
        @Override
        public Cursor<BaseUser> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BaseUserCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Shared key reader from the BaseUser_ metadata; getId delegates to it rather than calling an
     * accessor on BaseUser itself.
     */
    private static final chat.yee.android.data.BaseUser_.BaseUserIdGetter ID_GETTER = chat.yee.android.data.BaseUser_.__ID_GETTER;


    /**
     * Property ids looked up once at class load from BaseUser_; put uses each one to tag the
     * matching value, so renaming or removing a property in BaseUser_ breaks these initializers
     * rather than put.
     */
    private final static int __ID_country = chat.yee.android.data.BaseUser_.country.id;
    private final static int __ID_state = chat.yee.android.data.BaseUser_.state.id;
    private final static int __ID_gender = chat.yee.android.data.BaseUser_.gender.id;
    private final static int __ID_snapchatUserName = chat.yee.android.data.BaseUser_.snapchatUserName.id;
    private final static int __ID_lastName = chat.yee.android.data.BaseUser_.lastName.id;
    private final static int __ID_instagramId = chat.yee.android.data.BaseUser_.instagramId.id;
    private final static int __ID_appLang = chat.yee.android.data.BaseUser_.appLang.id;
    private final static int __ID_firstName = chat.yee.android.data.BaseUser_.firstName.id;
    private final static int __ID_photoUploadUrl = chat.yee.android.data.BaseUser_.photoUploadUrl.id;
    private final static int __ID_appVersion = chat.yee.android.data.BaseUser_.appVersion.id;
    private final static int __ID_city = chat.yee.android.data.BaseUser_.city.id;
    private final static int __ID_deviceType = chat.yee.android.data.BaseUser_.deviceType.id;
    private final static int __ID_thumbAvatar = chat.yee.android.data.BaseUser_.thumbAvatar.id;
    private final static int __ID_bigAvatar = chat.yee.android.data.BaseUser_.bigAvatar.id;
    private final static int __ID_uniqueName = chat.yee.android.data.BaseUser_.uniqueName.id;
    private final static int __ID_bio = chat.yee.android.data.BaseUser_.bio.id;
    private final static int __ID_imId = chat.yee.android.data.BaseUser_.imId.id;
    private final static int __ID_matchGender = chat.yee.android.data.BaseUser_.matchGender.id;
    private final static int __ID_chatMatchGender = chat.yee.android.data.BaseUser_.chatMatchGender.id;
    private final static int __ID_facebookId = chat.yee.android.data.BaseUser_.facebookId.id;
    private final static int __ID_mood = chat.yee.android.data.BaseUser_.mood.id;
    private final static int __ID_activeTime2P = chat.yee.android.data.BaseUser_.activeTime2P.id;
    private final static int __ID_followerCount = chat.yee.android.data.BaseUser_.followerCount.id;
    private final static int __ID_followingCount = chat.yee.android.data.BaseUser_.followingCount.id;
    private final static int __ID_bananas = chat.yee.android.data.BaseUser_.bananas.id;
    private final static int __ID_group2P = chat.yee.android.data.BaseUser_.group2P.id;
    private final static int __ID_contactInviteRemainTimes = chat.yee.android.data.BaseUser_.contactInviteRemainTimes.id;
    private final static int __ID_deletedAt = chat.yee.android.data.BaseUser_.deletedAt.id;
    private final static int __ID_createdAt = chat.yee.android.data.BaseUser_.createdAt.id;
    private final static int __ID_twoPInviteTimes = chat.yee.android.data.BaseUser_.twoPInviteTimes.id;
    private final static int __ID_followStatus = chat.yee.android.data.BaseUser_.followStatus.id;
    private final static int __ID_likeNum = chat.yee.android.data.BaseUser_.likeNum.id;
    private final static int __ID_showNum = chat.yee.android.data.BaseUser_.showNum.id;
    private final static int __ID_publishNum = chat.yee.android.data.BaseUser_.publishNum.id;
    private final static int __ID_treeId = chat.yee.android.data.BaseUser_.treeId.id;
    private final static int __ID_matchType = chat.yee.android.data.BaseUser_.matchType.id;
    private final static int __ID_compositionFlag = chat.yee.android.data.BaseUser_.compositionFlag.id;
    private final static int __ID_blockStatus = chat.yee.android.data.BaseUser_.blockStatus.id;
    private final static int __ID_freezeSource = chat.yee.android.data.BaseUser_.freezeSource.id;
    private final static int __ID_constellation = chat.yee.android.data.BaseUser_.constellation.id;
    private final static int __ID_character = chat.yee.android.data.BaseUser_.character.id;
    private final static int __ID_profileProgress = chat.yee.android.data.BaseUser_.profileProgress.id;
    private final static int __ID_friendShipFrom = chat.yee.android.data.BaseUser_.friendShipFrom.id;
    private final static int __ID_friendShipPermission = chat.yee.android.data.BaseUser_.friendShipPermission.id;
    private final static int __ID_appType = chat.yee.android.data.BaseUser_.appType.id;
    private final static int __ID_unlock2p = chat.yee.android.data.BaseUser_.unlock2p.id;
    private final static int __ID_enable2p = chat.yee.android.data.BaseUser_.enable2p.id;
    private final static int __ID_online = chat.yee.android.data.BaseUser_.online.id;
    private final static int __ID_matchMonitor = chat.yee.android.data.BaseUser_.matchMonitor.id;
    private final static int __ID_supportTwoP = chat.yee.android.data.BaseUser_.supportTwoP.id;
    private final static int __ID_deleted = chat.yee.android.data.BaseUser_.deleted.id;
    private final static int __ID_receiveInUnsolicited = chat.yee.android.data.BaseUser_.receiveInUnsolicited.id;
    private final static int __ID_userOnlineSwitch = chat.yee.android.data.BaseUser_.userOnlineSwitch.id;
    private final static int __ID_banned = chat.yee.android.data.BaseUser_.banned.id;
    private final static int __ID_dailyBananaNotification = chat.yee.android.data.BaseUser_.dailyBananaNotification.id;
    private final static int __ID_hasPassword = chat.yee.android.data.BaseUser_.hasPassword.id;
    private final static int __ID_hasPhone = chat.yee.android.data.BaseUser_.hasPhone.id;
    private final static int __ID_lgbtqStatus = chat.yee.android.data.BaseUser_.lgbtqStatus.id;
    private final static int __ID_globalMatchStatus = chat.yee.android.data.BaseUser_.globalMatchStatus.id;
    private final static int __ID_goldenBanana = chat.yee.android.data.BaseUser_.goldenBanana.id;
    private final static int __ID_friendShipSuperLike = chat.yee.android.data.BaseUser_.friendShipSuperLike.id;

    /**
     * Passing BaseUser_.__INSTANCE gives the base cursor the entity's metadata alongside the
     * transaction and native handle.
     */
    public BaseUserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, chat.yee.android.data.BaseUser_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BaseUser entity) {
        // Returns the key through the shared getter, the same value put later sends as the key
        // argument of its last collect call.
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(BaseUser entity) {
        // Each string property is read once into a local, and its id becomes 0 when the value is
        // null. For example, a null country gives __id1 = 0, so the pair (0, null) is passed and
        // no country value is tagged.
        String country = entity.getCountry();
        int __id1 = country != null ? __ID_country : 0;
        String state = entity.getState();
        int __id2 = state != null ? __ID_state : 0;
        String gender = entity.getGender();
        int __id3 = gender != null ? __ID_gender : 0;
        String snapchatUserName = entity.getSnapchatUserName();
        int __id4 = snapchatUserName != null ? __ID_snapchatUserName : 0;
        // This opening call passes flag 1 and key 0. Every middle call passes 0 for both, and only
        // the final call passes the entity key with flag 2. Adding or moving a batch means keeping
        // those two ends in place.
        collect400000(cursor, 0, 1, __id1, country, __id2, state, __id3, gender, __id4, snapchatUserName);

        String lastName = entity.getLastName();
        int __id5 = lastName != null ? __ID_lastName : 0;
        String instagramId = entity.getInstagramId();
        int __id6 = instagramId != null ? __ID_instagramId : 0;
        String appLang = entity.getAppLang();
        int __id7 = appLang != null ? __ID_appLang : 0;
        String firstName = entity.getFirstName();
        int __id8 = firstName != null ? __ID_firstName : 0;
        // Strings go four per call. The grouping is positional only; any string property could sit
        // in any of the four pairs.
        collect400000(cursor, 0, 0, __id5, lastName, __id6, instagramId, __id7, appLang, __id8, firstName);

        String photoUploadUrl = entity.getPhotoUploadUrl();
        int __id9 = photoUploadUrl != null ? __ID_photoUploadUrl : 0;
        String appVersion = entity.getAppVersion();
        int __id10 = appVersion != null ? __ID_appVersion : 0;
        String city = entity.getCity();
        int __id11 = city != null ? __ID_city : 0;
        String deviceType = entity.getDeviceType();
        int __id12 = deviceType != null ? __ID_deviceType : 0;
        // Same null-to-0 rule as the batches above. An empty string is not null, so it still gets
        // its real id.
        collect400000(cursor, 0, 0, __id9, photoUploadUrl, __id10, appVersion, __id11, city, __id12, deviceType);

        String thumbAvatar = entity.getThumbAvatar();
        int __id13 = thumbAvatar != null ? __ID_thumbAvatar : 0;
        String bigAvatar = entity.getBigAvatar();
        int __id14 = bigAvatar != null ? __ID_bigAvatar : 0;
        String uniqueName = entity.getUniqueName();
        int __id15 = uniqueName != null ? __ID_uniqueName : 0;
        String bio = entity.getBio();
        int __id16 = bio != null ? __ID_bio : 0;
        // Last full batch of four strings; the next call has one string left over.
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

        // mood is the only string still to send, so it rides in the first string slot of a mixed
        // call.
        String mood = entity.getMood();
        int __id21 = mood != null ? __ID_mood : 0;
        // The three (0, null) pairs fill the remaining string-like slots, and the trailing (0,
        // 0.0F) and (0, 0.0) pairs fill the float and double slots. Of the six numeric pairs, the
        // first three and the last three take separate slot groups, as the later calls show with
        // their long literals followed by int literals.
        collect313311(cursor, 0, 0,
                __id21, mood, 0, null, 0, null, 0, null,
                __ID_activeTime2P, entity.getActiveTime2P(), __ID_followerCount, entity.getFollowerCount(),
                __ID_followingCount, entity.getFollowingCount(),
                __ID_bananas, entity.getBananas(), __ID_group2P, entity.getGroup2P(),
                __ID_contactInviteRemainTimes, entity.getContactInviteRemainTimes(),
                0, 0.0F, 0, 0.0);

        // No strings here; only six numeric properties, passed straight from their getters with
        // their fixed ids, so each is always written, including zero values.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_deletedAt, entity.getDeletedAt(), __ID_createdAt, entity.getCreatedAt(),
                __ID_twoPInviteTimes, entity.getTwoPInviteTimes(),
                __ID_followStatus, entity.getFollowStatus(), __ID_likeNum, entity.getLikeNum(),
                __ID_showNum, entity.getShowNum(),
                0, 0.0F, 0, 0.0);

        // Another purely numeric batch of six, in the same layout as the call above.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_publishNum, entity.getPublishNum(), __ID_treeId, entity.getTreeId(),
                __ID_matchType, entity.getMatchType(),
                __ID_compositionFlag, entity.getCompositionFlag(), __ID_blockStatus, entity.getBlockStatus(),
                __ID_freezeSource, entity.getFreezeSource(),
                0, 0.0F, 0, 0.0);

        // Nullable integers are only written when set
        Integer constellation = entity.getConstellation();
        // The intValue calls below run only when the id is non-zero. A null Integer is never
        // unboxed, which would otherwise throw.
        int __id22 = constellation != null ? __ID_constellation : 0;
        Integer friendShipFrom = entity.getFriendShipFrom();
        int __id23 = friendShipFrom != null ? __ID_friendShipFrom : 0;
        // Worked case: constellation null and friendShipFrom 7 give the pairs (0, 0L) and
        // (__ID_friendShipFrom, 7), so only friendShipFrom carries a tagged value. The long
        // literal 0L for constellation and the int literal 0 for friendShipFrom follow the long
        // then int slot order.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_character, entity.getCharacter(),
                __id22, __id22 != 0 ? constellation.intValue() : 0L,
                __ID_profileProgress, entity.getProfileProgress(),
                __id23, __id23 != 0 ? friendShipFrom.intValue() : 0,
                __ID_friendShipPermission, entity.getFriendShipPermission(),
                __ID_appType, entity.getAppType(),
                0, 0.0F, 0, 0.0);

        // Booleans are stored as numbers, with true as 1 and false as 0. The first three use long
        // literals and the next three int literals to match their slot groups.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_unlock2p, entity.isUnlock2p() ? 1L : 0L,
                __ID_enable2p, entity.getEnable2p() ? 1L : 0L,
                __ID_online, entity.isOnline() ? 1L : 0L,
                __ID_matchMonitor, entity.isMatchMonitor() ? 1 : 0,
                __ID_supportTwoP, entity.getSupportTwoP() ? 1 : 0,
                __ID_deleted, entity.isDeleted() ? 1 : 0,
                0, 0.0F, 0, 0.0);

        // Same boolean-to-number mapping as the previous call, with the same long-then-int literal
        // split across the six pairs.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_receiveInUnsolicited, entity.getReceiveInUnsolicited() ? 1L : 0L,
                __ID_userOnlineSwitch, entity.isUserOnlineSwitch() ? 1L : 0L,
                __ID_banned, entity.isBanned() ? 1L : 0L,
                __ID_dailyBananaNotification, entity.isDailyBananaNotification() ? 1 : 0,
                __ID_hasPassword, entity.getHasPassword() ? 1 : 0,
                __ID_hasPhone, entity.getHasPhone() ? 1 : 0,
                0, 0.0F, 0, 0.0);

        // The final call carries the entity's current key and flag 2 along with the last four
        // booleans, and its return value is the key under which the object is stored.
        long id = collect004000(cursor, entity.getEntityId(), 2,
                __ID_lgbtqStatus, entity.isLgbtqStatus() ? 1L : 0L,
                __ID_globalMatchStatus, entity.isGlobalMatchStatus() ? 1L : 0L,
                __ID_goldenBanana, entity.isGoldenBanana() ? 1L : 0L,
                __ID_friendShipSuperLike, entity.isFriendShipSuperLike() ? 1L : 0L);

        // Writing the returned id back means a later put of the same object passes that id as its
        // key instead of the earlier value.
        entity.setEntityId(id);
        return id;
    }
}
