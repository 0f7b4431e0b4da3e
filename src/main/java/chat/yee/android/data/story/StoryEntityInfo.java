/*
 * Describes the Story entity to ObjectBox: its database and entity names, its entity id, the 31
 * persisted properties with their Java types, which property is the id, how to read that id from
 * an object and which cursor factory to use. All of it lives in static fields that the EntityInfo
 * getters return, and the Property constants are public, so queries can be built from them.
 */
package chat.yee.android.data.story;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class StoryEntityInfo implements EntityInfo<Story> {

    public static final String __DB_NAME = "Story";

    /**
     * The value 11 here differs from 12 in StoryRecordEntityInfo, so each entity in the model has
     * its own id.
     */
    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "Story";

    public static final Class<Story> __ENTITY_CLASS = Story.class;

    /**
     * Factory that ObjectBox calls to create the StoryCursor for this entity.
     */
    public static final CursorFactory<Story> __CURSOR_FACTORY = new StoryCursor.Factory();

    @Internal
    static final StoryIdGetter __ID_GETTER = new StoryIdGetter();

    /**
     * Must be initialised before the Property fields below, since each passes __INSTANCE to its
     * constructor and Java runs static initialisers in textual order; placed lower, those
     * constructors would receive null.
     */
    public final static StoryEntityInfo __INSTANCE = new StoryEntityInfo();

    /**
     * Arguments are the owning entity, the ordinal (its position in __ALL_PROPERTIES), the
     * property id, the Java type and the name; the trailing true marks storyId as the id property,
     * and the last argument is its database name.
     */
    public final static Property<Story> storyId =
        new Property<>(__INSTANCE, 0, 1, long.class, "storyId", true, "storyId");

    /**
     * Each later property follows the same pattern of ordinal n and id n + 1; for example,
     * categoryId has ordinal 1 and id 2, and distance has ordinal 30 and id 31.
     */
    public final static Property<Story> categoryId =
        new Property<>(__INSTANCE, 1, 2, int.class, "categoryId");

    public final static Property<Story> videoUrl =
        new Property<>(__INSTANCE, 2, 3, String.class, "videoUrl");

    public final static Property<Story> coverUrl =
        new Property<>(__INSTANCE, 3, 4, String.class, "coverUrl");

    public final static Property<Story> coverThumbUrl =
        new Property<>(__INSTANCE, 4, 5, String.class, "coverThumbUrl");

    public final static Property<Story> desc =
        new Property<>(__INSTANCE, 5, 6, String.class, "desc");

    public final static Property<Story> likeCount =
        new Property<>(__INSTANCE, 6, 7, int.class, "likeCount");

    public final static Property<Story> createdAt =
        new Property<>(__INSTANCE, 7, 8, long.class, "createdAt");

    public final static Property<Story> updatedAt =
        new Property<>(__INSTANCE, 8, 9, long.class, "updatedAt");

    public final static Property<Story> shareNum =
        new Property<>(__INSTANCE, 9, 10, int.class, "shareNum");

    public final static Property<Story> expireAt =
        new Property<>(__INSTANCE, 10, 11, long.class, "expireAt");

    public final static Property<Story> tagString =
        new Property<>(__INSTANCE, 11, 12, String.class, "tagString");

    public final static Property<Story> videoSize =
        new Property<>(__INSTANCE, 12, 13, long.class, "videoSize");

    public final static Property<Story> viewCount =
        new Property<>(__INSTANCE, 13, 14, int.class, "viewCount");

    public final static Property<Story> status =
        new Property<>(__INSTANCE, 14, 15, int.class, "status");

    public final static Property<Story> materialId =
        new Property<>(__INSTANCE, 15, 16, int.class, "materialId");

    public final static Property<Story> auditTime =
        new Property<>(__INSTANCE, 16, 17, long.class, "auditTime");

    public final static Property<Story> videoDuration =
        new Property<>(__INSTANCE, 17, 18, int.class, "videoDuration");

    public final static Property<Story> songId =
        new Property<>(__INSTANCE, 18, 19, int.class, "songId");

    public final static Property<Story> groupId =
        new Property<>(__INSTANCE, 19, 20, int.class, "groupId");

    /**
     * stickers is held in a single String column rather than as a relation.
     */
    public final static Property<Story> stickers =
        new Property<>(__INSTANCE, 20, 21, String.class, "stickers");

    public final static Property<Story> liked =
        new Property<>(__INSTANCE, 21, 22, boolean.class, "liked");

    public final static Property<Story> followed =
        new Property<>(__INSTANCE, 22, 23, boolean.class, "followed");

    public final static Property<Story> followStatus =
        new Property<>(__INSTANCE, 23, 24, int.class, "followStatus");

    public final static Property<Story> userId =
        new Property<>(__INSTANCE, 24, 25, int.class, "userId");

    public final static Property<Story> userName =
        new Property<>(__INSTANCE, 25, 26, String.class, "userName");

    public final static Property<Story> firstName =
        new Property<>(__INSTANCE, 26, 27, String.class, "firstName");

    public final static Property<Story> photoUrl =
        new Property<>(__INSTANCE, 27, 28, String.class, "photoUrl");

    public final static Property<Story> gender =
        new Property<>(__INSTANCE, 28, 29, String.class, "gender");

    public final static Property<Story> character =
        new Property<>(__INSTANCE, 29, 30, int.class, "character");

    public final static Property<Story> distance =
        new Property<>(__INSTANCE, 30, 31, double.class, "distance");

    /**
     * Listed in ordinal order and declared after every Property field is set; placed above them,
     * the array would hold nulls for the same static-order reason.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Story>[] __ALL_PROPERTIES = new Property[]{
        storyId,
        categoryId,
        videoUrl,
        coverUrl,
        coverThumbUrl,
        desc,
        likeCount,
        createdAt,
        updatedAt,
        shareNum,
        expireAt,
        tagString,
        videoSize,
        viewCount,
        status,
        materialId,
        auditTime,
        videoDuration,
        songId,
        groupId,
        stickers,
        liked,
        followed,
        followStatus,
        userId,
        userName,
        firstName,
        photoUrl,
        gender,
        character,
        distance
    };

    /**
     * Must be the same object as storyId, the only property built with the id flag.
     */
    public final static Property<Story> __ID_PROPERTY = storyId;

    @Override
    public Class<Story> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Story>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Story> getIdProperty() {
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
    public IdGetter<Story> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Story> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Lets ObjectBox read a Story's id; it delegates to getStoryId, which matches __ID_PROPERTY,
     * so the two must change together.
     */
    @Internal
    static final class StoryIdGetter implements IdGetter<Story> {
        @Override
        public long getId(Story object) {
            return object.getStoryId();
        }
    }
}
