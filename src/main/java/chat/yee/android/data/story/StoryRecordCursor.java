/*
 * ObjectBox cursor that writes StoryRecord entities. put sends every property in a single collect
 * call and stores the returned id back on the record, and Factory creates the cursor for a
 * transaction.
 */
package chat.yee.android.data.story;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class StoryRecordCursor extends Cursor<StoryRecord> {
    private final static StoryRecordEntityInfo.StoryRecordIdGetter ID_GETTER = StoryRecordEntityInfo.__ID_GETTER;

    private final static int __ID_thumbnail = StoryRecordEntityInfo.thumbnail.id;
    private final static int __ID_playbackCount = StoryRecordEntityInfo.playbackCount.id;
    private final static int __ID_accessTime = StoryRecordEntityInfo.accessTime.id;
    private final static int __ID_flag = StoryRecordEntityInfo.flag.id;

    public StoryRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StoryRecordEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(StoryRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the inserted entity, which is then also set on the entity object.
     */
    @Override
    public final long put(StoryRecord entity) {
        // A null thumbnail goes with property id 0, so that slot is skipped.
        String thumbnail = entity.getThumbnail();
        int __id1 = thumbnail != null ? __ID_thumbnail : 0;

        // Flag 3 opens and completes the put in one call, with the record's own entity id as the
        // key. The remaining zero pairs are unused slots.
        long __assignedId = collect313311(cursor, entity.getEntityId(), 3,
                __id1, thumbnail, 0, null, 0, null, 0, null,
                __ID_accessTime, entity.getAccessTime(), __ID_playbackCount, entity.getPlaybackCount(),
                __ID_flag, entity.getFlag(), 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // Keeps the entity's id in step with the id the store used.
        entity.setEntityId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<StoryRecord> {
        @Override
        public Cursor<StoryRecord> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new StoryRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
