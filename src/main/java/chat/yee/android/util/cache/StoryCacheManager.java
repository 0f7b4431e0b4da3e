package chat.yee.android.util.cache;

import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.db.MyStoryEntityInfo;

import io.objectbox.Property;

/**
 * The current user's own stories kept on the device, keyed by story id.
 */
public class StoryCacheManager extends EntityCache<MyStory> {

    private static volatile StoryCacheManager instance;

    public static StoryCacheManager getInstance() {
        if (instance == null) {
            synchronized (StoryCacheManager.class) {
                if (instance == null) {
                    instance = new StoryCacheManager();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<MyStory> getEntityClass() {
        return MyStory.class;
    }

    @Override
    public Property<MyStory> getIdProperty() {
        return MyStoryEntityInfo.storyId;
    }

    public MyStory getMyStory(long storyId) {
        return findById(storyId);
    }

    public boolean isCached(long storyId) {
        return existsById(storyId);
    }

    public void update(MyStory story) {
        save(story);
    }

    public void removeStory(long storyId) {
        removeById(storyId);
    }
}
