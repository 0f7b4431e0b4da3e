/*
 * Caches Conversation records keyed by their conversationId string, adding status-filtered queries
 * on top of EntityCache. Saves go through EntityCache, which finds the stored record by
 * conversationId, copies its entityId across and calls merge, so read and receive timestamps from
 * the stored copy survive. The list queries share one pattern: get a query builder (null when the
 * store isn't ready, returned to the caller as null), apply a status filter, sort newest first and
 * cap the result by limit.
 */
package chat.yee.android.util.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.ConversationEntityInfo;

import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class ConversationCache extends EntityCache<Conversation> {

    /**
     * Supplies the conversationId as the string key, so EntityCache.save, remove and saveAll match
     * stored records by it.
     */
    @Override
    protected String getStringKey(Conversation conversation) {
        return getConversationId(conversation);
    }

    @Override
    protected void merge(Conversation target, Conversation source) {
        mergeConversation(target, source);
    }

    /**
     * dest is the stored record and src the incoming one that gets written afterwards, so values
     * are copied onto src: lastReadAt keeps the larger of the two, e.g. stored 500 and incoming
     * 300 leaves src at 500, while lastRecvAt always takes the stored value.
     */
    protected void mergeConversation(@NonNull Conversation dest, @NonNull Conversation src) {

        super.merge(dest, src);

        if (dest.getLastReadAt() > src.getLastReadAt()) {

            src.setLastReadAt(dest.getLastReadAt());
        }
        src.setLastRecvAt(dest.getLastRecvAt());
    }

    @NonNull
    @Override
    public Class<Conversation> getEntityClass() {
        return Conversation.class;
    }

    /**
     * findUnique throws if more than one conversation has this chatUserId; the result is null when
     * none matches or the store isn't ready.
     */
    public Conversation findByChatUserId(int chatUserId) {
        QueryBuilder<Conversation> qb = queryBuilder();
        if (qb == null) {
            return null;
        }

        Query<Conversation> query = qb.equal(ConversationEntityInfo.chatUserId, (long) chatUserId).build();
        return query.findUnique();
    }

    /**
     * Restricts the builder in place to a fixed status set; the two sets differ in one status
     * code. The same builder is returned for chaining.
     */
    public QueryBuilder applyStatusFilter(@NonNull QueryBuilder builder, boolean visibleOnly) {
        if (visibleOnly) {
            return builder.in(ConversationEntityInfo.status, new int[] {1, 5, 6, 7, 3});
        } else {
            return builder.in(ConversationEntityInfo.status, new int[] {1, 5, 6, 4, 7});
        }
    }

    public List<Conversation> findRecent(int limit, boolean visibleOnly) {

        QueryBuilder<Conversation> qb = queryBuilder();
        if (qb == null) {
            return null;
        }

        applyStatusFilter(qb, visibleOnly);
        // Sorts by last receive time, with update time breaking ties, both descending.
        qb.orderDesc(ConversationEntityInfo.lastRecvAt).orderDesc(ConversationEntityInfo.updatedAt);
        // A limit of 0 or less returns every match.
        if (limit > 0) {
            return qb.build().find(0, limit);
        } else {
            return qb.build().find();
        }
    }

    public List<Conversation> findUpdatedSince(int limit, long timestamp, boolean visibleOnly) {

        QueryBuilder<Conversation> qb = queryBuilder();
        if (qb == null) {
            return null;
        }

        applyStatusFilter(qb, visibleOnly);

        // Pages backwards: a positive timestamp keeps only records updated strictly before it, so
        // passing the oldest updatedAt of the previous page fetches the next one; 0 starts from
        // the newest.
        if (timestamp > 0) {
            qb.less(ConversationEntityInfo.updatedAt, timestamp);
        }
        qb.orderDesc(ConversationEntityInfo.updatedAt);
        if (limit > 0) {
            return qb.build().find(0, limit);
        } else {
            return qb.build().find();
        }
    }

    public List<Conversation> findNewestCreated(int limit) {
        QueryBuilder<Conversation> qb = queryBuilder();
        if (qb == null) {
            return null;
        }

        // Selects only status 9, newest createdAt first.
        qb.equal(ConversationEntityInfo.status, 9L).orderDesc(ConversationEntityInfo.createdAt);
        if (limit > 0) {
            return qb.build().find(0, limit);
        } else {
            return qb.build().find();
        }
    }

    public List<Conversation> findArchivedSince(int limit, long timestamp) {

        QueryBuilder<Conversation> qb = queryBuilder();
        if (qb == null) {
            return null;
        }

        qb.equal(ConversationEntityInfo.status, 9L);

        if (timestamp > 0) {
            qb.less(ConversationEntityInfo.updatedAt, timestamp);
        }
        qb.orderDesc(ConversationEntityInfo.updatedAt);
        if (limit > 0) {
            return qb.build().find(0, limit);
        } else {
            return qb.build().find();
        }
    }

    public QueryBuilder excludeStatuses(QueryBuilder builder) {
        return builder.notIn(ConversationEntityInfo.status, new int[] {3, 8, 0, 4});
    }

    /**
     * Counts records whose status is outside the excluded set; -1 means the store isn't ready.
     */
    public long countVisible() {
        QueryBuilder<Conversation> qb = queryBuilder();
        if (qb == null) {
            return -1;
        }

        excludeStatuses(qb);

        return qb.build().count();
    }

    /**
     * Finds the highest updatedAt among the selected statuses by sorting descending and reading
     * only the first row; 0 when none match or the store isn't ready.
     */
    public long getLatestUpdatedAt(boolean acceptArchived) {
        QueryBuilder<Conversation> qb = queryBuilder();
        if (qb == null) {
            return 0;
        }

        if (acceptArchived) {
            applyStatusFilter(qb, true);
        } else {
            qb.equal(ConversationEntityInfo.status, 9L);
        }

        qb.orderDesc(ConversationEntityInfo.updatedAt);

        Query<Conversation> query = qb.build();
        List<Conversation> conversations = query.find(0, 1);

        Conversation conversation = conversations != null && !conversations.isEmpty() ? conversations.get(0) : null;

        return conversation != null ? conversation.getUpdatedAt() : 0L;

    }

    public long getLastReadAtFor(final String conversationId) {
        QueryBuilder<Conversation> qb = queryBuilder();
        if (qb == null) {
            return 0L;
        }

        Query<Conversation> query = qb.equal(ConversationEntityInfo.conversationId, conversationId).build();
        // Takes the maximum lastReadAt over the records with this conversationId.
        return query.property(ConversationEntityInfo.lastReadAt).max();
    }

    public long countByChatUserId(int chatUserId) {
        return countByInt(ConversationEntityInfo.chatUserId, chatUserId);
    }

    public long countByChatUserIds(long[] chatUserIds) {
        return countByLongs(ConversationEntityInfo.chatUserId, chatUserIds);
    }

    @NonNull
    @Override
    public Property<Conversation> getIdProperty() {
        return ConversationEntityInfo.entityId;
    }

    @Nullable
    @Override
    protected Property<Conversation> getKeyProperty() {
        return ConversationEntityInfo.conversationId;
    }

    protected String getConversationId(Conversation conversation) {
        return conversation.getConversationId();
    }

}
