/*
 * Describes the User entity to ObjectBox: its names, entity id 3, Property handles for id, uid and
 * lastSyncAt, and the factory and id getter that the store and UserCursor use. Each accessor
 * returns one of these static constants.
 */
package world.holla.lib.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class User_ implements EntityInfo<User> {

    public static final Property<User>[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "User";
    public static final Class<User> __ENTITY_CLASS = User.class;
    public static final Property<User> __ID_PROPERTY;
    /**
     * Created before the Property fields that take it as their owner, since static fields
     * initialise in textual order.
     */
    public static final User_ __INSTANCE = new User_();
    public static final String __ENTITY_NAME = "User";
    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();
    public static final int __ENTITY_ID = 3;
    @Internal
    static final UserIdGetter __ID_GETTER = new UserIdGetter();
    /**
     * The third argument is the model property id UserCursor writes with. accessToken has no
     * Property because it is transient.
     */
    public static final Property<User> id = new Property<User>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<User> uid = new Property<User>(__INSTANCE, 1, 5, String.class, "uid");
    public static final Property<User> lastSyncAt = new Property<User>(__INSTANCE, 2, 3, Date.class, "lastSyncAt");

    static {
        // Must stay after the Property fields so the array holds initialised values. Its order
        // matches each property's ordinal.
        __ALL_PROPERTIES = new Property[]{
                id,
                uid,
                lastSyncAt
        };
        __ID_PROPERTY = id;
    }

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
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * @see IdGetter
     */
    @Internal
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User object) {
            // Returns User.getId, which hashes uid, so the key the store reads follows the uid.
            return object.getId();
        }
    }
}
