/*
 * Describes the StoryRecord entity to ObjectBox the same way StoryEntityInfo does for Story:
 * names, entity id 12, five properties with entityId as the id, an id getter and the
 * StoryRecordCursor factory. All of this metadata lives in static fields that the EntityInfo
 * getters return.
 */
package chat.yee.android.data.story;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class StoryRecordEntityInfo implements EntityInfo<StoryRecord> {

    public static final String __DB_NAME = "StoryRecord";

    public static final int __ENTITY_ID = 12;

    public static final String __ENTITY_NAME = "StoryRecord";

    public static final Class<StoryRecord> __ENTITY_CLASS = StoryRecord.class;

    /**
     * Creates the StoryRecordCursor that ObjectBox uses for this entity.
     */
    public static final CursorFactory<StoryRecord> __CURSOR_FACTORY = new StoryRecordCursor.Factory();

    @Internal
    static final StoryRecordIdGetter __ID_GETTER = new StoryRecordIdGetter();

    /**
     * Declared before the Property fields because their constructors take it; Java initialises
     * statics in textual order, so a later declaration would pass null.
     */
    public final static StoryRecordEntityInfo __INSTANCE = new StoryRecordEntityInfo();

    /**
     * The true flag makes entityId the id property; ordinals 0 to 4 match the positions in
     * __ALL_PROPERTIES, and the ids run one higher.
     */
    public final static Property<StoryRecord> entityId =
        new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public final static Property<StoryRecord> thumbnail =
        new Property<>(__INSTANCE, 1, 2, String.class, "thumbnail");

    public final static Property<StoryRecord> playbackCount =
        new Property<>(__INSTANCE, 2, 3, int.class, "playbackCount");

    public final static Property<StoryRecord> accessTime =
        new Property<>(__INSTANCE, 3, 4, long.class, "accessTime");

    public final static Property<StoryRecord> flag =
        new Property<>(__INSTANCE, 4, 5, int.class, "flag");

    /**
     * Built only after all five Property fields exist, and listed in ordinal order.
     */
    @SuppressWarnings("unchecked")
    public final static Property<StoryRecord>[] __ALL_PROPERTIES = new Property[]{
        entityId,
        thumbnail,
        playbackCount,
        accessTime,
        flag
    };

    public final static Property<StoryRecord> __ID_PROPERTY = entityId;

    @Override
    public Class<StoryRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<StoryRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StoryRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public IdGetter<StoryRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StoryRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads getEntityId, which must stay the same field as __ID_PROPERTY.
     */
    @Internal
    static final class StoryRecordIdGetter implements IdGetter<StoryRecord> {
        @Override
        public long getId(StoryRecord object) {
            return object.getEntityId();
        }
    }
}
