/*
 * Writes PendingMessage objects into ObjectBox storage by flattening their fields into native
 * collect calls, keyed by property ids taken from PendingMessage_. Before writing, converters turn
 * the recipients, message and command into strings and the type into an integer. The Factory lets
 * the store create a cursor for each transaction, and put writes the id the store returns back
 * into the entity.
 */
package world.holla.lib.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;
import java.util.List;

import world.holla.lib.model.converter.CommandConverter;
import world.holla.lib.model.converter.ListStringConverter;
import world.holla.lib.model.converter.MessageConverter;
import world.holla.lib.model.converter.PendingMessageTypeConverter;
import world.holla.lib.model.type.PendingMessageType;

public final class PendingMessageCursor extends Cursor<PendingMessage> {
    private static final PendingMessage_.PendingMessageIdGetter ID_GETTER = PendingMessage_.__ID_GETTER;


    /**
     * Property ids are read once from PendingMessage_, so the cursor writes to the same properties
     * the entity description declares.
     */
    private static final int __ID_currentUid = PendingMessage_.currentUid.id;


    private static final int __ID_recipientUids = PendingMessage_.recipientUids.id;


    private static final int __ID_type = PendingMessage_.type.id;


    private static final int __ID_message = PendingMessage_.message.id;


    private static final int __ID_command = PendingMessage_.command.id;


    private static final int __ID_createdAt = PendingMessage_.createdAt.id;


    private static final int __ID_retries = PendingMessage_.retries.id;

    /**
     * Each cursor owns its own converter instances, and only put uses them.
     */
    private final ListStringConverter recipientUidsConverter = new ListStringConverter();
    private final PendingMessageTypeConverter typeConverter = new PendingMessageTypeConverter();
    private final MessageConverter messageConverter = new MessageConverter();
    private final CommandConverter commandConverter = new CommandConverter();

    public PendingMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PendingMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PendingMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Splits the write into two native calls. The first opens the record with the string-valued
     * properties; the second adds createdAt, type and retries, completes the record and returns
     * its id.
     */
    @Override
    public final long put(PendingMessage entity) {
        String currentUid = entity.currentUid;
        // A property id of 0 makes the native call skip that slot, which is how null fields are
        // left out. Converters run only for non-null values.
        int __id1 = currentUid != null ? __ID_currentUid : 0;
        List<String> recipientUids = entity.recipientUids;
        int __id2 = recipientUids != null ? __ID_recipientUids : 0;
        Message message = entity.message;
        int __id5 = message != null ? __ID_message : 0;
        Command command = entity.command;
        int __id6 = command != null ? __ID_command : 0;
        collect400000(cursor, 0, 1, __id1, currentUid, __id2, __id2 != 0 ? recipientUidsConverter.convertToDatabaseValue(recipientUids) : null, __id5, __id5 != 0 ? messageConverter.convertToDatabaseValue(message) : null, __id6, __id6 != 0 ? commandConverter.convertToDatabaseValue(command) : null);

        // Dates are stored as epoch milliseconds via getTime.
        Date createdAt = entity.createdAt;
        int __id7 = createdAt != null ? __ID_createdAt : 0;
        PendingMessageType type = entity.type;
        int __id4 = type != null ? __ID_type : 0;
        // entity.getId() is passed as the requested key. retries is always written because it is a
        // primitive, and the trailing 0, 0 pair is an unused slot.
        long __assignedId = collect004000(cursor, entity.getId(), 2, __id7, __id7 != 0 ? createdAt.getTime() : 0, __id4, __id4 != 0 ? typeConverter.convertToDatabaseValue(type) : 0, __ID_retries, entity.retries, 0, 0);

        // Copies the store's id back so the object and its stored record share one key.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * @see CursorFactory
     */
    @Internal
    static final class Factory implements CursorFactory<PendingMessage> {
        /**
         * Called by the store to get a cursor bound to a transaction and a native cursor handle.
         */
        @Override
        public Cursor<PendingMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PendingMessageCursor(tx, cursor, boxStore);
        }
    }
}
