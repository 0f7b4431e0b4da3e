/*
 * Stores MatchRecord entities through ObjectBox with a single collect313311 call that both starts
 * and finishes the record, since the entity has no strings and only five numbers. duration and
 * createAt, both long on MatchRecord, fill the first two numeric slots. userId, chatType and
 * addTimeCount, all int, fill the next three.
 */
package chat.yee.android.data.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB[MatchRecord].
 */
public final class MatchRecordCursor extends Cursor<MatchRecord> {
    private final static MatchRecordInfo.MatchRecordIdGetter ID_GETTER = MatchRecordInfo.__ID_GETTER;

    private final static int __ID_userId = MatchRecordInfo.userId.id;
    private final static int __ID_chatType = MatchRecordInfo.chatType.id;
    private final static int __ID_duration = MatchRecordInfo.duration.id;
    private final static int __ID_addTimeCount = MatchRecordInfo.addTimeCount.id;
    private final static int __ID_createAt = MatchRecordInfo.createAt.id;

    public MatchRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MatchRecordInfo.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(MatchRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(MatchRecord entity) {

        // The key is the entity's current id, so 0 inserts a new record and any other value
        // overwrites that record. All four reference slots and the unused numeric slots are passed
        // as 0.
        long insertId = collect313311(cursor, entity.getEntityId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null, __ID_duration, entity.getDuration(), __ID_createAt, entity.getCreateAt(),
                __ID_userId, entity.getUserId(), __ID_chatType, entity.getChatType(), __ID_addTimeCount, entity.getAddTimeCount(),
                0, 0, 0, 0, 0, 0);

        // Copying the returned id back ties the object to its stored record for later puts.
        entity.setEntityId(insertId);
        return insertId;
    }

    @Internal
    static final class Factory implements CursorFactory<MatchRecord> {
        @Override
        public Cursor<MatchRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MatchRecordCursor(tx, cursor, boxStore);
        }
    }
}
