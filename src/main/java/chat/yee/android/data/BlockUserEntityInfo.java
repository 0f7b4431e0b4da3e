/*
 * Tells ObjectBox how to store BlockUser: class, stored name, numeric entity id 9, a cursor
 * factory for reading and writing rows, and two properties keyed by entityId. ObjectBox calls the
 * interface getters, which only return these static constants, and reads an object's key through
 * BlockUserIdGetter.
 */
package chat.yee.android.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BlockUserEntityInfo implements EntityInfo<BlockUser> {

    public static final Class<BlockUser> __ENTITY_CLASS = BlockUser.class;

    public static final String __DB_NAME = "BlockUser";

    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "BlockUser";

    public static final CursorFactory<BlockUser> __CURSOR_FACTORY = new BlockUserCursor.Factory();

    @Internal
    static final BlockUserIdGetter __ID_GETTER = new BlockUserIdGetter();

    /**
     * Declared above the Property fields because each Property is built with this instance and
     * static initializers run in textual order.
     */
    public static final BlockUserEntityInfo __INSTANCE = new BlockUserEntityInfo();

    /**
     * Ordinal 0 (its index in __ALL_PROPERTIES), property id 1, long type, the id flag set to true
     * and stored name entityId.
     */
    public static final Property<BlockUser> entityId = new Property<>(__INSTANCE, 0, 1, long.class,
            "entityId", true, "entityId");

    public static final Property<BlockUser> blockStatus = new Property<>(__INSTANCE, 1, 2, int.class, "blockStatus");

    /**
     * Entry i must be the property with ordinal i; getAllProperties hands this same array to every
     * caller.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BlockUser>[] __ALL_PROPERTIES = new Property[]{
            entityId,
            blockStatus
    };

    public static final Property<BlockUser> __ID_PROPERTY = entityId;

    @Override
    public Class<BlockUser> getEntityClass() {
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
    public Property<BlockUser>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BlockUser> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BlockUser> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BlockUser> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class BlockUserIdGetter implements IdGetter<BlockUser> {
        @Override
        public long getId(BlockUser object) {
            // Throws NullPointerException if object is null.
            return object.getEntityId();
        }
    }
}
