/*
 * Writes LogData entities to ObjectBox in one collect313311 call that both opens and completes the
 * record. title and value take the first two string slots and are dropped when null. dataType
 * takes the first numeric slot, and every other slot is zero. Unlike the other cursors, the key is
 * read from and written back to the entity's public createTimeAsId field.
 */
package chat.yee.android.data.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB[LogData].
 */
public final class LogDataCursor extends Cursor<LogData> {
    private final static LogDataInfo.LogDataIdGetter ID_GETTER = LogDataInfo.__ID_GETTER;

    private final static int __ID_title = LogDataInfo.title.id;
    private final static int __ID_value = LogDataInfo.value.id;
    private final static int __ID_dataType = LogDataInfo.dataType.id;

    public LogDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LogDataInfo.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(LogData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(LogData entity) {
        String title = entity.getTitle();
        int __id1 = title != null ? __ID_title : 0;
        String value = entity.getValue();
        int __id2 = value != null ? __ID_value : 0;

        // The chained assignment stores the returned id into createTimeAsId before put returns it,
        // so the field holds the stored key even when it was 0 on entry.
        long insertId = entity.createTimeAsId = collect313311(cursor, entity.createTimeAsId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, title, __id2, value, 0, null, 0, null, __ID_dataType, entity.getDataType(),
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0);

        return insertId;
    }

    @Internal
    static final class Factory implements CursorFactory<LogData> {
        @Override
        public Cursor<LogData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LogDataCursor(tx, cursor, boxStore);
        }
    }
}
