/*
 * Describes the MyStory entity to ObjectBox: a fixed entity id, its database and entity name, 21
 * typed properties, which one is the id, a factory for the cursor that reads and writes rows, and
 * a getter that pulls the id out of an object. Every value is a static constant built once when
 * the class loads. The interface methods hand back those shared instances, so every caller sees
 * the same Property objects when building queries.
 */
package chat.yee.android.data.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MyStoryEntityInfo implements EntityInfo<MyStory> {

  public static final Class<MyStory> __ENTITY_CLASS = MyStory.class;
  public static final String __DB_NAME = "MyStory";
  /**
   * Returned by getEntityId; ObjectBox matches the entity by this id, so it has to stay in step
   * with the stored model.
   */
  public static final int __ENTITY_ID = 4;
  public static final String __ENTITY_NAME = "MyStory";
  public static final CursorFactory<MyStory> __CURSOR_FACTORY = new MyStoryCursor.Factory();
  @Internal
  static final MyStoryIdGetter __ID_GETTER = new MyStoryIdGetter();

  /**
   * Created before the Property fields because each Property takes __INSTANCE as its entity;
   * static fields initialize in textual order, so moving this line below them would hand every
   * Property a null entity.
   */
  public final static MyStoryEntityInfo __INSTANCE = new MyStoryEntityInfo();

  /**
   * Each Property gets its ordinal (its 0-based position, matching its index in __ALL_PROPERTIES),
   * its model property id (the ordinal plus one here), the Java type and the name; storyId alone
   * also passes true to mark it as the id and repeats its name as the database name.
   */
  public final static Property<MyStory> storyId = new Property<>(__INSTANCE, 0, 1, long.class, "storyId", true, "storyId");

  public final static Property<MyStory> categoryId = new Property<>(__INSTANCE, 1, 2, int.class, "categoryId");

  public final static Property<MyStory> videoUrl = new Property<>(__INSTANCE, 2, 3, String.class, "videoUrl");

  public final static Property<MyStory> coverUrl = new Property<>(__INSTANCE, 3, 4, String.class, "coverUrl");

  public final static Property<MyStory> coverThumbUrl = new Property<>(__INSTANCE, 4, 5, String.class, "coverThumbUrl");

  public final static Property<MyStory> desc = new Property<>(__INSTANCE, 5, 6, String.class, "desc");

  public final static Property<MyStory> likeCount = new Property<>(__INSTANCE, 6, 7, int.class, "likeCount");

  public final static Property<MyStory> createdAt = new Property<>(__INSTANCE, 7, 8, long.class, "createdAt");

  public final static Property<MyStory> updatedAt = new Property<>(__INSTANCE, 8, 9, long.class, "updatedAt");

  public final static Property<MyStory> shareNum = new Property<>(__INSTANCE, 9, 10, int.class, "shareNum");

  public final static Property<MyStory> expireAt = new Property<>(__INSTANCE, 10, 11, long.class, "expireAt");

  public final static Property<MyStory> tagString = new Property<>(__INSTANCE, 11, 12, String.class, "tagString");

  public final static Property<MyStory> videoSize = new Property<>(__INSTANCE, 12, 13, long.class, "videoSize");

  public final static Property<MyStory> viewCount = new Property<>(__INSTANCE, 13, 14, int.class, "viewCount");

  public final static Property<MyStory> status = new Property<>(__INSTANCE, 14, 15, int.class, "status");

  public final static Property<MyStory> materialId = new Property<>(__INSTANCE, 15, 16, int.class, "materialId");

  public final static Property<MyStory> auditTime = new Property<>(__INSTANCE, 16, 17, long.class, "auditTime");

  public final static Property<MyStory> videoDuration = new Property<>(__INSTANCE, 17, 18, int.class, "videoDuration");

  public final static Property<MyStory> songId = new Property<>(__INSTANCE, 18, 19, int.class, "songId");

  public final static Property<MyStory> groupId = new Property<>(__INSTANCE, 19, 20, int.class, "groupId");

  public final static Property<MyStory> stickers = new Property<>(__INSTANCE, 20, 21, String.class, "stickers");

  /**
   * The order must match the ordinals given above, running from storyId at index 0 to stickers at
   * index 20; the raw Property array causes the unchecked warning that the annotation silences.
   */
  @SuppressWarnings("unchecked")
  public final static Property<MyStory>[] __ALL_PROPERTIES = new Property[]{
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
      stickers
  };

  /**
   * Declared after storyId so it refers to an initialized Property; it must agree with the id
   * getter below, which reads the same story id.
   */
  public final static Property<MyStory> __ID_PROPERTY = storyId;

  @Override
  public Class<MyStory> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<MyStory>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<MyStory> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<MyStory> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<MyStory> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  /**
   * Lets ObjectBox read an object's id without reflection; getStoryId supplies the value kept
   * under the storyId property.
   */
  @Internal
  static final class MyStoryIdGetter implements IdGetter<MyStory> {
    @Override
    public long getId(MyStory object) {
        return object.getStoryId();
    }
  }

}
