/*
 * Describes the MatchRecord entity to ObjectBox: its name, entity ID 6, six properties with
 * entityId as the ID, how to read that ID and which factory builds cursors. All metadata is
 * created once as static fields when the class loads, and the EntityInfo methods return those
 * shared objects. Queries can filter or sort on the Property constants, such as userId or
 * createAt.
 */
package chat.yee.android.data.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MatchRecordInfo implements EntityInfo<MatchRecord> {

    public static final String __DB_NAME = "MatchRecord";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "MatchRecord";

    public static final Class<MatchRecord> __ENTITY_CLASS = MatchRecord.class;

    public static final CursorFactory<MatchRecord> __CURSOR_FACTORY =
        new MatchRecordCursor.Factory();

    @Internal
    static final MatchRecordIdGetter __ID_GETTER = new MatchRecordIdGetter();

    /**
     * Declared before the Property fields because they take __INSTANCE as owner and static fields
     * initialize in textual order.
     */
    public final static MatchRecordInfo __INSTANCE = new MatchRecordInfo();

    /**
     * The true argument marks entityId as the ID property; ordinal 0, property ID 1.
     */
    public final static Property<MatchRecord> entityId =
        new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public final static Property<MatchRecord> userId = new Property<>(__INSTANCE, 1, 2, int.class, "userId");

    public final static Property<MatchRecord> chatType = new Property<>(__INSTANCE, 2, 3, int.class, "chatType");

    public final static Property<MatchRecord> duration = new Property<>(__INSTANCE, 3, 4, long.class, "duration");

    public final static Property<MatchRecord> addTimeCount =
        new Property<>(__INSTANCE, 4, 5, int.class, "addTimeCount");

    public final static Property<MatchRecord> createAt = new Property<>(__INSTANCE, 5, 6, long.class, "createAt");

    /**
     * Listed in ordinal order 0 to 5, after every Property field so no entry is null; each ordinal
     * equals its array index.
     */
    public final static Property<MatchRecord>[] __ALL_PROPERTIES =
        new Property[] {entityId, userId, chatType, duration, addTimeCount, createAt};

    public final static Property<MatchRecord> __ID_PROPERTY = entityId;

    @Override
    public Class<MatchRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<MatchRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MatchRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MatchRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MatchRecord> getCursorFactory() {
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
    static final class MatchRecordIdGetter implements IdGetter<MatchRecord> {
        @Override
        public long getId(MatchRecord object) {
            // Reads the ID via getEntityId(); a null object throws NullPointerException.
            return object.getEntityId();
        }
    }
}
