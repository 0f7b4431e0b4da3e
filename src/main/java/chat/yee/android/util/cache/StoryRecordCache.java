/*
 * Keeps per-story records that hold an access time and a thumbnail file path. getStoryRecord
 * returns the stored record or a new unsaved one. evictOldestWithThumbnails cuts the table by a
 * third once it holds 500 rows or more.
 */
package chat.yee.android.util.cache;

import android.text.TextUtils;

import chat.yee.android.data.story.StoryRecord;
import chat.yee.android.data.story.StoryRecordEntityInfo;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.List;

public class StoryRecordCache extends EntityCache<StoryRecord> {
    @Override
    public Class<StoryRecord> getEntityClass() {
        return StoryRecord.class;
    }

    @Override
    public Property getIdProperty() {
        return StoryRecordEntityInfo.entityId;
    }

    /**
     * The stored record of the story, or a new unsaved one keyed by storyId.
     */
    public StoryRecord getStoryRecord(long storyId) {
        StoryRecord record = findById(storyId);
        if (record == null) {
            record = new StoryRecord();
            record.setStoryId(storyId);
        }
        return record;
    }

    public void evictOldestWithThumbnails() {
        long totalCount = count();
        if (totalCount < 500L) {
            return;
        }
        QueryBuilder<StoryRecord> qb = queryBuilder();
        if (qb == null) {
            return;
        }
        // With integer division, 600 rows evict 200, and the ascending accessTime order puts the
        // least recently accessed first.
        int count = (int) (totalCount / 3L);
        List<StoryRecord> records = qb.order(StoryRecordEntityInfo.accessTime).build().find(0, count);
        if (records == null || records.isEmpty()) {
            return;
        }
        for (StoryRecord record : records) {
            // Thumbnail files are deleted first, and the result of delete is not checked; the
            // records are removed afterwards whether or not each file was deleted.
            if (!TextUtils.isEmpty(record.getThumbnail())) {
                new File(record.getThumbnail()).delete();
            }
        }
        Box<StoryRecord> eb = getBox();
        if (eb == null) {
            return;
        }
        eb.remove(records);
    }
}
