/*
 * Stores chat messages keyed by their string msgId and answers per-conversation queries over the
 * createdAt time. putMessages inserts a batch directly when none of its ids are stored in that
 * conversation. Otherwise it passes the incoming list and a map of the stored matches to
 * assignStringIds. queryMessages is the paging step: computeSenderStats walks a conversation
 * newest first through it, ten rows per page, while the counting and type lookups build their own
 * single queries.
 */
package chat.yee.android.util.cache;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.IEntity;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.db.DBMessageInfo;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageCache extends EntityCache {
    @Override
    protected void merge(IEntity entity, IEntity other) {
        copyMessage((DBMessage) entity, (DBMessage) other);
    }

    @Override
    protected String getStringKey(IEntity item) {
        return extractKey((DBMessage) item);
    }

    @Override
    protected Property getKeyProperty() {
        return DBMessageInfo.msgId;
    }

    @Override
    public Property getIdProperty() {
        return DBMessageInfo.entityId;
    }

    protected String extractKey(DBMessage item) {
        return item.getMsgId();
    }

    /**
     * Runs the base merge first, then overwrites the second argument's extras with the first's, so
     * after merge(entity, other), other carries entity's extras whatever the base merge set.
     */
    protected void copyMessage(DBMessage d, DBMessage s) {
        super.merge(d, s);
        s.setExtras(d.getExtras());
    }

    @Override
    public Class<DBMessage> getEntityClass() {
        return DBMessage.class;
    }

    public void updateMessage(DBMessage message) {
        insertOrUpdate(message);
    }

    /**
     * Synchronized so that the lookup of stored ids and the write that follows are not interleaved
     * with another putMessages call on this instance. Returns 0 for a null or empty batch, when no
     * builder is available, and after inserting a batch that has no stored matches.
     */
    public synchronized int putMessages(String convId, List<DBMessage> m) {
        if (m == null || m.isEmpty()) {
            return 0;
        }
        QueryBuilder<DBMessage> q = this.queryBuilder();
        if (q == null) {
            return 0;
        }
        List<String> ids = new ArrayList<>(m.size());
        for (DBMessage message : m) {
            ids.add(message.getMsgId());
        }
        String[] idContainer = new String[ids.size()];
        ids.toArray(idContainer);
        // Only messages of this conversation count as already stored; the same msgId in another
        // conversation is not matched.
        List<DBMessage> all = q.equal(DBMessageInfo.conversationId, convId)
                .in(DBMessageInfo.msgId, idContainer).build().find();
        int size = all != null ? all.size() : 0;
        if (size <= 0) {
            insertAll(m);
            return 0;
        }
        // Stored messages that share a msgId with the incoming ones
        HashMap<String, DBMessage> sameElements = new HashMap<>(size);
        for (int idx = 0; idx < size; idx++) {
            DBMessage currentMessage = all.get(idx);
            sameElements.put(currentMessage.getMsgId(), currentMessage);
        }
        return assignStringIds(m, sameElements);
    }

    /**
     * Counts messages in the conversation that were created strictly after sinceTime and were not
     * sent by senderId.
     */
    public long countSince(String conversationId, long sinceTime, int senderId) {
        QueryBuilder<DBMessage> q = this.queryBuilder();
        if (q == null) {
            return 0;
        }
        return q.equal(DBMessageInfo.conversationId, conversationId)
                .greater(DBMessageInfo.createdAt, sinceTime).notEqual(DBMessageInfo.senderId, senderId)
                .build().count();
    }

    public List<DBMessage> queryMessages(String convId, long min, int count, Long max) {
        return queryMessages(convId, min, count, max, true);
    }

    /**
     * min, when positive, is an exclusive upper bound on createdAt, and max, when positive, an
     * exclusive lower bound. asc true sorts by createdAt descending and false adds no ordering. A
     * count of zero or less returns every match.
     */
    public List<DBMessage> queryMessages(String convId, long min, int count, Long max, boolean asc) {
        QueryBuilder<DBMessage> q = this.queryBuilder();
        if (q == null) {
            return new ArrayList<>();
        }
        q.equal(DBMessageInfo.conversationId, convId);
        if (min > 0) {
            q.less(DBMessageInfo.createdAt, min);
        }
        if (max != null && max > 0) {
            q.greater(DBMessageInfo.createdAt, max);
        }
        if (asc) {
            q.orderDesc(DBMessageInfo.createdAt);
        }
        if (count > 0) {
            return q.build().find(0, count);
        } else {
            return q.build().find();
        }
    }

    /**
     * Returns the sender's message count in the conversation capped at 2, so a caller only learns
     * 0, 1 or more: 5 messages give 2.
     */
    public long countCapped(String convId, int userId) {
        QueryBuilder<DBMessage> qb = queryBuilder();
        if (qb == null) {
            return 0;
        }
        return Math.min(2, qb.equal(DBMessageInfo.conversationId, convId)
                .equal(DBMessageInfo.senderId, userId).build().count());
    }

    public long countCappedFor(String conversationId, int senderId) {
        QueryBuilder<DBMessage> qb = queryBuilder();
        if (qb == null) {
            return 0;
        }
        return Math.min(2, qb.equal(DBMessageInfo.conversationId, conversationId)
                .equal(DBMessageInfo.senderId, senderId).build().count());
    }

    /**
     * True only when the conversation holds at least two type 7 messages and senderId sent some
     * but not all of them. For example, 3 in total with 1 from the sender gives true, and 2 in
     * total, both from the sender, gives false.
     */
    public boolean hasTypeSevenFromOthers(String conversationId, int senderId) {
        QueryBuilder<DBMessage> qb = queryBuilder();
        if (qb == null) {
            return false;
        }
        long countAllSevenTypeTotal = qb.equal(DBMessageInfo.conversationId, conversationId)
                .equal(DBMessageInfo.type, 7).build().count();
        if (countAllSevenTypeTotal < 2) {
            return false;
        }
        qb = queryBuilder();
        if (qb == null) {
            return false;
        }
        long countBySender = qb.equal(DBMessageInfo.conversationId, conversationId)
                .equal(DBMessageInfo.senderId, senderId).equal(DBMessageInfo.type, 7).build().count();
        return countAllSevenTypeTotal != countBySender && countBySender != 0;
    }

    // Counts the leading run of messages from the sender or from others, paging 10 at a time.
    public long[] computeSenderStats(String conversationId, int senderId) {
        // Returns {before, after, firstTime}, and at most one of before and after is nonzero
        // because the scan stops at the first message that breaks the leading run. Newest first,
        // sender, sender, other gives {2, 0, server time minus the newest message's createdAt}.
        // Other, other, sender gives {0, 2, 0}.
        long sinceTime = 0;
        long firstTime = 0;
        int before = 0;
        int after = 0;
        DBMessage firstMessage = null;
        scan:
        while (true) {
            // A min of 0 on the first page means no upper bound and a max of 0 means no lower
            // bound; with asc true each page comes newest first.
            List<DBMessage> list = queryMessages(conversationId, sinceTime, 10, 0L);
            int size = list != null ? list.size() : 0;
            if (size == 0) {
                break;
            }
            for (int idx = 0; idx < size; idx++) {
                DBMessage message = list.get(idx);
                if (message.getSenderId() == senderId) {
                    if (after > 0) {
                        break scan;
                    } else {
                        before++;
                    }
                } else {
                    // Reaching this point means an earlier message was counted in before, so
                    // firstMessage is already set. firstTime stays 0 unless the run starts with
                    // the sender.
                    if (before > 0) {
                        firstTime = AppManager.getInstance().getServerTimeMillis() - firstMessage.getCreatedAt();
                        break scan;
                    }
                    after++;
                }
                if (firstMessage == null) {
                    firstMessage = message;
                }
            }
            // The next page starts strictly before this row's createdAt, so a row that shares that
            // exact time is not fetched.
            sinceTime = list.get(size - 1).getCreatedAt();
        }
        return new long[]{before, after, firstTime};
    }

    /**
     * Returns up to 10 type 1 messages: up to 9 from any sender that are older than senderId's
     * latest type 1 message, newest first, followed by that latest message at the end. Returns
     * null when senderId has none.
     */
    public List<DBMessage> queryRecentTypeOne(String conversationId, int senderId) {
        QueryBuilder<DBMessage> qb = queryBuilder();
        if (qb == null) {
            return null;
        }
        List<DBMessage> rs = qb.equal(DBMessageInfo.conversationId, conversationId)
                .equal(DBMessageInfo.type, 1)
                .equal(DBMessageInfo.senderId, senderId)
                .orderDesc(DBMessageInfo.createdAt)
                .build().find(0, 1);
        DBMessage last = rs == null || rs.isEmpty() ? null : rs.get(0);
        if (last == null) {
            return null;
        }
        qb = queryBuilder();
        List<DBMessage> older = qb.equal(DBMessageInfo.conversationId, conversationId).equal(DBMessageInfo.type, 1)
                .less(DBMessageInfo.createdAt, last.getCreatedAt())
                .orderDesc(DBMessageInfo.createdAt).build().find(0, 9);
        if (older == null || older.isEmpty()) {
            return rs;
        }
        older.add(last);
        return older;
    }

    public DBMessage findLatestTypeOne(String conversationId) {
        QueryBuilder<DBMessage> qb = queryBuilder();
        if (qb == null) {
            return null;
        }
        List<DBMessage> rs = qb.equal(DBMessageInfo.conversationId, conversationId)
                .equal(DBMessageInfo.type, 1)
                .orderDesc(DBMessageInfo.createdAt)
                .build().find(0, 1);
        return rs == null || rs.isEmpty() ? null : rs.get(0);
    }
}
