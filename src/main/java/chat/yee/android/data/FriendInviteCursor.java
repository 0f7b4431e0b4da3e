/*
 * Writes FriendInvite entities into ObjectBox. put spreads the fields over four native collect
 * calls: the first four strings; then three more strings, the nullable friendCreatedAt, both
 * deadlines, status, blockStatus and the nullable friendShipFrom; then four longs; and last the
 * key with three ints, whose result becomes the entity's id. Property ids are looked up once from
 * FriendInviteEntityInfo, and the store builds this cursor through Factory.
 */
package chat.yee.android.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FriendInviteCursor extends Cursor<FriendInvite> {

    private final static FriendInviteEntityInfo.FriendInviteIdGetter ID_GETTER = FriendInviteEntityInfo.__ID_GETTER;

    /**
     * Property ids that tag each value in put; a slot tagged 0 carries no property.
     */
    private final static int __ID_friendshipId = FriendInviteEntityInfo.friendshipId.id;
    private final static int __ID_name = FriendInviteEntityInfo.name.id;
    private final static int __ID_avatar = FriendInviteEntityInfo.avatar.id;
    private final static int __ID_phone = FriendInviteEntityInfo.phone.id;
    private final static int __ID_status = FriendInviteEntityInfo.status.id;
    private final static int __ID_blockStatus = FriendInviteEntityInfo.blockStatus.id;
    private final static int __ID_friendShipFrom = FriendInviteEntityInfo.friendShipFrom.id;
    private final static int __ID_friendCreatedAt = FriendInviteEntityInfo.friendCreatedAt.id;
    private final static int __ID_inviteTime = FriendInviteEntityInfo.inviteTime.id;
    private final static int __ID_inviteId = FriendInviteEntityInfo.inviteId.id;
    private final static int __ID_invitedTime = FriendInviteEntityInfo.invitedTime.id;
    private final static int __ID_invitedId = FriendInviteEntityInfo.invitedId.id;
    private final static int __ID_activeTime = FriendInviteEntityInfo.activeTime.id;
    private final static int __ID_pairTime = FriendInviteEntityInfo.pairTime.id;
    private final static int __ID_onlineTime = FriendInviteEntityInfo.onlineTime.id;
    private final static int __ID_type = FriendInviteEntityInfo.type.id;
    private final static int __ID_gender = FriendInviteEntityInfo.gender.id;
    private final static int __ID_country = FriendInviteEntityInfo.country.id;
    private final static int __ID_age = FriendInviteEntityInfo.age.id;
    private final static int __ID_character = FriendInviteEntityInfo.character.id;

    public FriendInviteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FriendInviteEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FriendInvite entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID (not a property).
     */
    @Override
    public final long put(FriendInvite entity) {
        String friendshipId = entity.getFriendshipId();
        // A null string is sent with property id 0, so that property gets no value in this put.
        int __id1 = friendshipId != null ? __ID_friendshipId : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String avatar = entity.getAvatar();
        int __id3 = avatar != null ? __ID_avatar : 0;
        String phone = entity.getPhone();
        int __id4 = phone != null ? __ID_phone : 0;
        // Flag 1 opens the put and the last call passes 2 to finish it; the key is 0 here because
        // only the last call carries it.
        collect400000(cursor, 0, 1,
                __id1, friendshipId, __id2, name, __id3, avatar, __id4, phone);
        String inviteId = entity.getInviteId();
        int __id6 = inviteId != null ? __ID_inviteId : 0;
        String invitedId = entity.getInvitedId();
        int __id7 = invitedId != null ? __ID_invitedId : 0;
        String country = entity.getCountry();
        int __id8 = country != null ? __ID_country : 0;
        Long friendCreatedAt = entity.getFriendCreatedAt();
        int __id9 = friendCreatedAt != null ? __ID_friendCreatedAt : 0;
        Integer friendShipFrom = entity.getFriendShipFrom();
        int __id10 = friendShipFrom != null ? __ID_friendShipFrom : 0;
        // Nullable numbers are sent as 0 when null, but their property id is then 0 as well, so
        // the 0 is never stored as a value.
        collect313311(cursor, 0, 0,
                __id6, inviteId, __id7, invitedId, __id8, country,
                0, null, __id9, __id9 != 0 ? friendCreatedAt : 0, __ID_inviteTime,
                entity.getInviteTime(), __ID_invitedTime, entity.getInvitedTime(),
                __ID_status, entity.getStatus(), __ID_blockStatus, entity.getBlockStatus(),
                __id10, __id10 != 0 ? friendShipFrom : 0,
                0, 0, 0, 0);
        collect004000(cursor, 0, 0,
                __ID_activeTime, entity.getActiveTime(), __ID_pairTime, entity.getPairTime(),
                __ID_onlineTime, entity.getOnlineTime(), __ID_type, entity.getType());
        // Only this call carries the entity key, and it returns the id the store used, written
        // back on the entity below.
        long __id5 = collect004000(cursor, entity.getEntityId(), 2,
                __ID_gender, entity.getGender(), __ID_age, entity.getAge(),
                __ID_character, entity.getCharacter(), 0, 0);
        entity.setEntityId(__id5);
        return __id5;
    }

    @Internal
    static final class Factory implements CursorFactory<FriendInvite> {
        @Override
        public Cursor<FriendInvite> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FriendInviteCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
