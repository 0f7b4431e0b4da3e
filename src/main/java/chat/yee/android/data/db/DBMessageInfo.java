/*
 * Describes the DBMessage entity to ObjectBox: its name, its entity ID in the model, its eight
 * mapped properties, which of them is the ID, how to read that ID from an object and which factory
 * builds its cursors. All of it lives in static final fields built once when the class loads, and
 * each EntityInfo method hands back one of those shared objects. Queries can use the Property
 * constants, such as conversationId or createdAt, as conditions or sort keys.
 */
package chat.yee.android.data.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBMessageInfo implements EntityInfo<DBMessage> {

    public static final String __DB_NAME = "DBMessage";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "DBMessage";

    public static final Class<DBMessage> __ENTITY_CLASS = DBMessage.class;

    public static final CursorFactory<DBMessage> __CURSOR_FACTORY = new DBMessageCursor.DBMessageCursorFactory();

    @Internal
    static final DBMessageIdGetter __ID_GETTER = new DBMessageIdGetter();

    /**
     * The singleton must be declared before the Property fields, because static fields initialize
     * in textual order and each Property below is bound to __INSTANCE; declared later, they would
     * all hold null as their owner.
     */
    public final static DBMessageInfo __INSTANCE = new DBMessageInfo();

    /**
     * Arguments are the owning info, the ordinal (its index in __ALL_PROPERTIES, 0 here), the
     * property ID (1), the Java type, the name, the flag marking this as the ID property, and the
     * database name.
     */
    public final static Property<DBMessage> entityId =
        new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public final static Property<DBMessage> msgId = new Property<>(__INSTANCE, 1, 2, String.class, "msgId");

    public final static Property<DBMessage> type = new Property<>(__INSTANCE, 2, 3, int.class, "type");

    public final static Property<DBMessage> senderId = new Property<>(__INSTANCE, 3, 4, int.class, "senderId");

    public final static Property<DBMessage> content = new Property<>(__INSTANCE, 4, 5, String.class, "content");

    public final static Property<DBMessage> extras = new Property<>(__INSTANCE, 5, 6, String.class, "extras");

    public final static Property<DBMessage> conversationId =
        new Property<>(__INSTANCE, 6, 7, String.class, "conversationId");

    /**
     * Boxed Long rather than long, so createdAt may be null, unlike the primitive properties
     * above.
     */
    public final static Property<DBMessage> createdAt =
        new Property<>(__INSTANCE, 7, 8, Long.class, "createdAt");

    /**
     * Must come after every Property field, or the array would be filled with nulls; its order
     * matches ordinals 0 to 7.
     */
    public final static Property<DBMessage>[] __ALL_PROPERTIES = new Property[] {entityId, msgId, type, senderId, content, extras, conversationId, createdAt
    };

    public final static Property<DBMessage> __ID_PROPERTY = entityId;

    @Override
    public Class<DBMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<DBMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class DBMessageIdGetter implements IdGetter<DBMessage> {
        @Override
        public long getId(DBMessage object) {
            return object.getEntityId();
        }
    }
}
