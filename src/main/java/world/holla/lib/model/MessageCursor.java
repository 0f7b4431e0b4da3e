/*
 * Writes Message entities into the ObjectBox store. put reads each field and sends the four
 * strings in one native collect call. A second call carries the remaining strings, the long, the
 * date and the type along with the id, and returns the id stored, which is written back to the
 * entity. Factory, reached through Message_.__CURSOR_FACTORY, creates one cursor per transaction
 * and native cursor.
 */
package world.holla.lib.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

import world.holla.lib.model.converter.MessageTypeConverter;
import world.holla.lib.model.type.MessageType;

public final class MessageCursor extends Cursor<Message> {

	private final static Message_.MessageIdGetter ID_GETTER = Message_.__ID_GETTER;

    /**
     * Property ids are read once from Message_, so put does not look them up on each write.
     */
    private final static int __ID_messageId = Message_.messageId.id;
    private final static int __ID_localConversationId = Message_.localConversationId.id;
    private final static int __ID_conversationId = Message_.conversationId.id;
    private final static int __ID_type = Message_.type.id;
    private final static int __ID_senderUid = Message_.senderUid.id;
    private final static int __ID_content = Message_.content.id;
    private final static int __ID_extras = Message_.extras.id;
    private final static int __ID_createdAt = Message_.createdAt.id;
    private final static int __ID_currentUid = Message_.currentUid.id;

	/**
	 * One converter per cursor turns the MessageType into its Integer database value.
	 */
	private final MessageTypeConverter typeConverter = new MessageTypeConverter();


    public MessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Message_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Message entity) {
        return ID_GETTER.getId(entity);
    }

	/**
     * @return The entity ID.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public final long put(Message entity) {
        String messageId = entity.messageId;
        // A null field is sent with property id 0 in place of its real id, so no value reaches the
        // store for that slot; each nullable field below repeats this pattern.
        int __id2 = messageId != null ? __ID_messageId : 0;
        String conversationId = entity.conversationId;
        int __id3 = conversationId != null ? __ID_conversationId : 0;
        String senderUid = entity.senderUid;
        int __id5 = senderUid != null ? __ID_senderUid : 0;
        String content = entity.content;
        int __id6 = content != null ? __ID_content : 0;
        collect400000(cursor, 0, 1, __id2, messageId, __id3, conversationId, __id5, senderUid, __id6, content);
        String extras = entity.extras;
        int __id7 = extras != null ? __ID_extras : 0;
        String currentUid = entity.currentUid;
        int __id10 = currentUid != null ? __ID_currentUid : 0;
        Date createdAt = entity.createdAt;
        int __id9 = createdAt != null ? __ID_createdAt : 0;
        MessageType type = entity.type;
        int __id4 = type != null ? __ID_type : 0;

        // Passes entity.getId(), which can be the id derived from currentUid and messageId, so a
        // new message with a messageId goes in under that id. createdAt is sent as epoch
        // milliseconds and type as its converted int.
        long id = collect313311(cursor, entity.getId(), 2, __id7, extras, __id10, currentUid, 0, null, 0, null, __ID_localConversationId, entity.localConversationId, __id9, __id9 != 0 ? createdAt.getTime() : 0, __id4, __id4 != 0 ? typeConverter.convertToDatabaseValue(type).intValue() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writes the stored id back so the entity reflects what was saved.
        entity.setId(id);
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<Message> {
        @Override
        public Cursor<Message> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MessageCursor(tx, cursor, boxStore);
        }
    }


}
