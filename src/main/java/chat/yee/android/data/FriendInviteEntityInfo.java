/*
 * Tells ObjectBox how to store FriendInvite: entity id 1, stored name FriendInvite, twenty-one
 * properties keyed by a long entityId, and a cursor factory for reading and writing rows. Static
 * fields initialize top to bottom, so __INSTANCE exists before each Property captures it, and
 * __ALL_PROPERTIES gathers them last. The interface getters only return these constants.
 * FriendInviteIdGetter supplies an object's key from entityId.
 */
package chat.yee.android.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FriendInviteEntityInfo implements EntityInfo<FriendInvite> {

    public static final Class<FriendInvite> __ENTITY_CLASS = FriendInvite.class;

    public static final String __DB_NAME = "FriendInvite";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "FriendInvite";

    public static final CursorFactory<FriendInvite> __CURSOR_FACTORY = new FriendInviteCursor.Factory();

    @Internal
    static final FriendInviteIdGetter __ID_GETTER = new FriendInviteIdGetter();

    /**
     * Must stay above every Property, since each one is constructed with this instance and static
     * initializers run in textual order.
     */
    public static final FriendInviteEntityInfo __INSTANCE = new FriendInviteEntityInfo();

    /**
     * Ordinal 0, property id 1, the id flag set to true and stored name entityId; this long is the
     * primary key read by the id getter.
     */
    public static final Property<FriendInvite> entityId = new Property<>(__INSTANCE, 0, 1, long.class,
            "entityId", true, "entityId");

    public static final Property<FriendInvite> friendshipId = new Property<>(__INSTANCE, 1, 2, String.class,
            "friendshipId");

    public static final Property<FriendInvite> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public static final Property<FriendInvite> avatar = new Property<>(__INSTANCE, 3, 4, String.class, "avatar");

    public static final Property<FriendInvite> phone = new Property<>(__INSTANCE, 4, 5, String.class, "phone");

    public static final Property<FriendInvite> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    /**
     * From here ordinal and property id differ: blockStatus is ordinal 6 but id 21. In ObjectBox
     * the id, not the ordinal, ties the property to the stored model, so the id must keep its
     * value.
     */
    public static final Property<FriendInvite> blockStatus = new Property<>(__INSTANCE, 6, 21, int.class, "blockStatus");

    /**
     * Boxed Integer, like the Long friendCreatedAt below, so these two may hold null where the
     * primitive properties cannot.
     */
    public static final Property<FriendInvite> friendShipFrom = new Property<>(__INSTANCE, 7, 19, Integer.class, "friendShipFrom");

    public static final Property<FriendInvite> friendCreatedAt = new Property<>(__INSTANCE, 8, 20, Long.class, "friendCreatedAt");

    /**
     * Ordinal 9 with id 7: from here each id is two below its ordinal, ending at character with
     * ordinal 20 and id 18.
     */
    public static final Property<FriendInvite> inviteTime = new Property<>(__INSTANCE, 9, 7, long.class, "inviteTime");

    public static final Property<FriendInvite> inviteId = new Property<>(__INSTANCE, 10, 8, String.class, "inviteId");

    public static final Property<FriendInvite> invitedTime = new Property<>(__INSTANCE, 11, 9, long.class, "invitedTime");

    public static final Property<FriendInvite> invitedId = new Property<>(__INSTANCE, 12, 10, String.class,
            "invitedId");

    public static final Property<FriendInvite> activeTime = new Property<>(__INSTANCE, 13, 11, long.class, "activeTime");

    public static final Property<FriendInvite> pairTime = new Property<>(__INSTANCE, 14, 12, long.class, "pairTime");

    public static final Property<FriendInvite> onlineTime = new Property<>(__INSTANCE, 15, 13, long.class, "onlineTime");

    public static final Property<FriendInvite> type = new Property<>(__INSTANCE, 16, 14, int.class, "type");

    public static final Property<FriendInvite> gender = new Property<>(__INSTANCE, 17, 15, int.class, "gender");

    public static final Property<FriendInvite> country = new Property<>(__INSTANCE, 18, 16, String.class, "country");

    public static final Property<FriendInvite> age = new Property<>(__INSTANCE, 19, 17, int.class, "age");

    public static final Property<FriendInvite> character = new Property<>(__INSTANCE, 20, 18, int.class, "character");

    /**
     * Entry i must be the property with ordinal i, 0 to 20, so index 6 is blockStatus even though
     * its id is 21. getAllProperties returns this same array to every caller, so writing into it
     * changes it for all of them.
     */
    @SuppressWarnings("unchecked")
    public static final Property<FriendInvite>[] __ALL_PROPERTIES = new Property[]{
            entityId,
            friendshipId,
            name,
            avatar,
            phone,
            status,
            blockStatus,
            friendShipFrom,
            friendCreatedAt,
            inviteTime,
            inviteId,
            invitedTime,
            invitedId,
            activeTime,
            pairTime,
            onlineTime,
            type,
            gender,
            country,
            age,
            character
    };

    public static final Property<FriendInvite> __ID_PROPERTY = entityId;

    @Override
    public Class<FriendInvite> getEntityClass() {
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
    public Property<FriendInvite>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FriendInvite> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FriendInvite> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FriendInvite> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class FriendInviteIdGetter implements IdGetter<FriendInvite> {
        @Override
        public long getId(FriendInvite object) {
            // Throws NullPointerException if object is null.
            return object.getEntityId();
        }
    }
}
