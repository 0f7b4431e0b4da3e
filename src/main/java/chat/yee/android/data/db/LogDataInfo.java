/*
 * Describes the LogData entity to ObjectBox: its name, entity ID 7, four properties and the
 * factory for its cursors. Unlike the other entities in this package, its ID property is
 * createTimeAsId rather than entityId. The EntityInfo methods return static objects built once at
 * class load.
 */
package chat.yee.android.data.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class LogDataInfo implements EntityInfo<LogData> {

    public static final String __DB_NAME = "LogData";

    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "LogData";

    public static final Class<LogData> __ENTITY_CLASS = LogData.class;

    public static final CursorFactory<LogData> __CURSOR_FACTORY = new LogDataCursor.Factory();

    @Internal
    static final LogDataIdGetter __ID_GETTER = new LogDataIdGetter();

    /**
     * Must precede the Property fields, since they take __INSTANCE as owner and static fields
     * initialize in textual order.
     */
    public final static LogDataInfo __INSTANCE = new LogDataInfo();

    /**
     * The ID property, flagged by the true argument, has ordinal 0 and property ID 1.
     */
    public final static Property<LogData> createTimeAsId =
        new Property<>(__INSTANCE, 0, 1, long.class, "createTimeAsId", true, "createTimeAsId");

    public final static Property<LogData> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");

    public final static Property<LogData> value = new Property<>(__INSTANCE, 2, 3, String.class, "value");

    public final static Property<LogData> dataType = new Property<>(__INSTANCE, 3, 4, int.class, "dataType");

    /**
     * Listed in ordinal order 0 to 3, after all four Property fields so none of the entries is
     * null.
     */
    public final static Property<LogData>[] __ALL_PROPERTIES =
        new Property[] {createTimeAsId, title, value, dataType};

    public final static Property<LogData> __ID_PROPERTY = createTimeAsId;

    @Override
    public Class<LogData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<LogData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LogData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LogData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LogData> getCursorFactory() {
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
    static final class LogDataIdGetter implements IdGetter<LogData> {
        @Override
        public long getId(LogData object) {
            // Reads the createTimeAsId field directly instead of through a getter, so that field
            // must remain accessible from this package; a null object throws NullPointerException.
            return object.createTimeAsId;
        }
    }
}
