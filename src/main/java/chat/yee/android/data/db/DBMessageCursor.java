/*
 * Writes DBMessage objects into an ObjectBox store through the native cursor API. ObjectBox
 * obtains instances through the nested factory, one per transaction, and calls put for each
 * entity. Property ids are read once from DBMessageInfo into static constants. put passes a
 * property id of 0 for each null string so that property is left unwritten, then writes the
 * numeric columns and copies the returned id back onto the entity.
 */
package chat.yee.android.data.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DBMessageCursor extends Cursor<DBMessage> {




    @Internal
    static final class DBMessageCursorFactory implements CursorFactory<DBMessage> {
        @Override
        public Cursor<DBMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBMessageCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reads the entity id through DBMessageInfo's getter, which getId uses.
     */
    private static final DBMessageInfo.DBMessageIdGetter ID_GETTER = DBMessageInfo.__ID_GETTER;

    private final static int __ID_msgId = DBMessageInfo.msgId.id;
    private final static int __ID_type = DBMessageInfo.type.id;
    private final static int __ID_senderId = DBMessageInfo.senderId.id;
    private final static int __ID_content = DBMessageInfo.content.id;
    private final static int __ID_extras = DBMessageInfo.extras.id;
    private final static int __ID_conversationId = DBMessageInfo.conversationId.id;
    private final static int __ID_createdAt = DBMessageInfo.createdAt.id;

    public DBMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBMessageInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBMessage entity) {
        return ID_GETTER.getId(entity);
    }

    // Strings are collected first; the second call writes the numbers and yields the entity id.
    @Override
    public final long put(DBMessage entity) {
        String msgId = entity.getMsgId();
        int __id1 = msgId != null ? __ID_msgId : 0;
        String content = entity.getContent();
        int __id5 = content != null ? __ID_content : 0;
        String extras = entity.getExtras();
        int __id6 = extras != null ? __ID_extras : 0;
        String conversationId = entity.getConversationId();
        int __id7 = conversationId != null ? __ID_conversationId : 0;
        collect400000(this.cursor, 0, 1, __id1, msgId, __id5, content, __id6, extras, __id7, conversationId);

        Long createdAt = entity.getCreatedAt();
        int __id8 = createdAt != null ? __ID_createdAt : 0;
        // Passing the entity's current id lets the store insert when it is 0 and overwrite the
        // stored row otherwise. Flag 2 completes the put begun with flag 1 above, and the trailing
        // 0, 0 pair writes nothing.
        long id2 = collect004000(this.cursor, entity.getEntityId(),
                2, __id8, __id8 != 0 ? createdAt : 0, __ID_type, entity.getType(),
                __ID_senderId, entity.getSenderId(), 0, 0);

        // The entity keeps the assigned id, so later puts update the same row.
        entity.setEntityId(id2);
        return id2;
    }
}
