/*
 * Caches stories with storyId as the box id; deleteByGroupId removes every story of one group in a
 * single query and returns false only when no query builder is available.
 */
package chat.yee.android.util.cache;

import chat.yee.android.data.story.Story;
import chat.yee.android.data.story.StoryEntityInfo;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

public class StoryCache extends EntityCache<Story> {
    @Override
    public Class<Story> getEntityClass() {
        return Story.class;
    }

    @Override
    public Property getIdProperty() {
        return StoryEntityInfo.storyId;
    }

    public boolean deleteByGroupId(int groupId) {
        QueryBuilder<Story> qb = queryBuilder();
        if (qb == null) {
            return false;
        }
        qb.equal(StoryEntityInfo.groupId, groupId).build().remove();
        return true;
    }
}
