/*
 * Caches match records in ObjectBox keyed by user id and caps the stored history by creation time.
 * One instance is created lazily under a class lock, and its constructor calls scheduleTrim, so
 * the first getInstance call starts a trim. scheduleTrim moves trimOldRecords to a background
 * thread when called on the main thread and runs it inline otherwise.
 */
package chat.yee.android.util.cache;

import chat.yee.android.data.IEntity;
import chat.yee.android.data.db.MatchRecord;
import chat.yee.android.data.db.MatchRecordInfo;
import chat.yee.android.util.ThreadUtils;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

public class MatchRecordCache extends EntityCache {

    private static MatchRecordCache instance;

    /**
     * Casts to MatchRecord with no check, so only MatchRecord entities belong in this cache; the
     * key is the user id that extractUserId reads.
     */
    @Override
    protected long getLongKey(IEntity entity) {
        return extractUserId((MatchRecord) entity);
    }

    public static MatchRecordCache getInstance() {
        if (instance == null) {
            synchronized (MatchRecordCache.class) {
                if (instance == null) {
                    instance = new MatchRecordCache();
                }
            }
        }
        return instance;
    }

    private MatchRecordCache() {
        scheduleTrim();
    }

    /**
     * Rows are sorted newest first by createAt, and from is an offset into that order: from 0 with
     * size 20 gives the 20 newest. An empty list comes back when no query builder is available.
     */
    public List<MatchRecord> queryRange(int from, int size) {
        QueryBuilder<MatchRecord> q = this.queryBuilder();
        if (q == null) {
            return Collections.emptyList();
        }
        return q.orderDesc(MatchRecordInfo.createAt).build()
                .find(from, size);
    }

    public long countByUserId(int userId) {
        return countByInt(MatchRecordInfo.userId, userId);
    }

    // Keeps the newest 200 records and removes the older ones.
    public void trimOldRecords() {
        QueryBuilder<MatchRecord> qb = queryBuilder();
        if (qb == null) {
            return;
        }
        // Offset 199 with limit 1 picks the 200th newest record as the cutoff; with 199 or fewer
        // stored the result is empty and nothing is removed.
        List<MatchRecord> rs = qb.orderDesc(MatchRecordInfo.createAt)
                .build()
                .find(199, 1);
        if (rs == null || rs.isEmpty()) {
            return;
        }
        MatchRecord rec = rs.get(0);
        qb = queryBuilder();
        if (qb == null) {
            return;
        }
        // The strict less-than keeps every record whose createAt equals the cutoff's, so ties can
        // leave more than 200.
        qb.less(MatchRecordInfo.createAt, rec.getCreateAt()).build().remove();
    }

    public void scheduleTrim() {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    trimOldRecords();
                }
            });
        } else {
            trimOldRecords();
        }
    }

    @Override
    public Class<MatchRecord> getEntityClass() {
        return MatchRecord.class;
    }

    @Override
    public Property getIdProperty() {
        return MatchRecordInfo.entityId;
    }

    /**
     * Keyed by userId, matching getLongKey.
     */
    @Override
    protected Property<MatchRecord> getKeyProperty() {
        return MatchRecordInfo.userId;
    }

    protected long extractUserId(MatchRecord item) {
        return item.getUserId();
    }
}
