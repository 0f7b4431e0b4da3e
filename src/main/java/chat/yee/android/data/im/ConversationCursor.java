/*
 * Writes Conversation objects into ObjectBox. put spreads the entity's values over two native
 * collect calls keyed by property ids taken from ConversationEntityInfo, then stores the resulting
 * row id back into the entity. The nested factory creates a cursor for a given transaction and
 * store, so ObjectBox can obtain one through the entity info.
 */
package chat.yee.android.data.im;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class ConversationCursor extends Cursor<Conversation> {
    /**
     * Property ids are read once from the entity info, so the cursor stays in step with the model
     * defined there.
     */
    private final static ConversationEntityInfo.ConversationIdGetter ID_GETTER = ConversationEntityInfo.__ID_GETTER;
    private final static int __ID_conversationId = ConversationEntityInfo.conversationId.id;
    private final static int __ID_imConversationId = ConversationEntityInfo.imConversationId.id;
    private final static int __ID_friendshipId = ConversationEntityInfo.friendshipId.id;
    private final static int __ID_lastReadAt = ConversationEntityInfo.lastReadAt.id;
    private final static int __ID_chatUserId = ConversationEntityInfo.chatUserId.id;
    private final static int __ID_modifyAt = ConversationEntityInfo.modifyAt.id;
    private final static int __ID_createdAt = ConversationEntityInfo.createdAt.id;
    private final static int __ID_deleteAt = ConversationEntityInfo.deleteAt.id;
    private final static int __ID_expireAt = ConversationEntityInfo.expireAt.id;
    private final static int __ID_status = ConversationEntityInfo.status.id;
    private final static int __ID_updatedAt = ConversationEntityInfo.updatedAt.id;
    private final static int __ID_lastRecvAt = ConversationEntityInfo.lastRecvAt.id;

    public ConversationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ConversationEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Conversation entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Conversation entity) {
        String conversationId = entity.getConversationId();
        // A property id of 0 marks an empty slot, so a null string is left out of the row instead
        // of being written.
        int __id1 = conversationId != null ? __ID_conversationId : 0;
        String imConversationId = entity.getImConversationId();
        int __id2 = imConversationId != null ? __ID_imConversationId : 0;
        String friendshipId = entity.getFriendshipId();
        int __id3 = friendshipId != null ? __ID_friendshipId : 0;

        // The first call uses flag 1 to begin a put with id 0 and carries the three strings, the
        // unused byte-array slot, three longs and two ints; the trailing zeros fill the unused
        // int, float and double slots.
        long __assignedRowId = collect313311(cursor, 0, 1,
                __id1, conversationId,
                __id2, imConversationId,
                __id3, friendshipId,
                0, null, __ID_lastReadAt, entity.getLastReadAt(),
                __ID_modifyAt, entity.getModifyAt(), __ID_createdAt, entity.getCreatedAt(),
                __ID_chatUserId, entity.getChatUserId(), __ID_status, entity.getStatus(),
                0, 0, 0, 0.0F, 0, 0.0);

        // The second call uses flag 2 to complete the put with the entity's own id and the
        // remaining four longs; an id of 0 lets the store assign a new one, and the returned value
        // is the row's final id.
        __assignedRowId = collect004000(cursor, entity.getEntityId(), 2,
                __ID_deleteAt, entity.getDeleteAt(),
                __ID_expireAt, entity.getExpireAt(),
                __ID_updatedAt, entity.getUpdatedAt(),
                __ID_lastRecvAt, entity.getLastRecvAt());

        // Writing the id back makes a later put update this row rather than insert another.
        entity.setEntityId(__assignedRowId);
        return __assignedRowId;
    }

    @Internal
    static final class ConversationCursorFactory implements CursorFactory<Conversation> {
        @Override
        public Cursor<Conversation> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ConversationCursor(tx, cursor, boxStore);
        }
    }

}
