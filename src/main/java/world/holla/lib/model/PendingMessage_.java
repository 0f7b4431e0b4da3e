/*
 * Describes the PendingMessage entity to ObjectBox: its names, its entity id, a Property handle
 * for each stored field, and the factory and id getter the store uses to build cursors and read
 * keys. The Property constants serve as query handles and as the source of the property ids
 * PendingMessageCursor writes with. Every accessor returns one of these static constants or an
 * equal literal.
 */
package world.holla.lib.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;
import java.util.List;

import world.holla.lib.model.converter.CommandConverter;
import world.holla.lib.model.converter.ListStringConverter;
import world.holla.lib.model.converter.MessageConverter;
import world.holla.lib.model.converter.PendingMessageTypeConverter;
import world.holla.lib.model.type.PendingMessageType;

public final class PendingMessage_ implements EntityInfo<PendingMessage> {

    public static final Property<PendingMessage>[] __ALL_PROPERTIES;

    public static final String __DB_NAME = "PendingMessage";

    public static final Class<PendingMessage> __ENTITY_CLASS = PendingMessage.class;

    public static final Property<PendingMessage> __ID_PROPERTY;

    public static final PendingMessage_ __INSTANCE = new PendingMessage_();

    public static final String __ENTITY_NAME = "PendingMessage";

    public static final CursorFactory<PendingMessage> __CURSOR_FACTORY = new PendingMessageCursor.Factory();

    /**
     * Must match the literal returned by getEntityId.
     */
    public static final int __ENTITY_ID = 4;

    @Internal
    static final PendingMessageIdGetter __ID_GETTER = new PendingMessageIdGetter();

    /**
     * Arguments are the owning entity info, the ordinal in __ALL_PROPERTIES, the model property
     * id, the stored Java type, the name, whether it is the id, and the database name.
     * Converter-backed properties also pass the converter class and the entity field's type.
     */
    public static final Property<PendingMessage> id = new Property<PendingMessage>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<PendingMessage> currentUid = new Property<PendingMessage>(__INSTANCE, 1, 9, String.class, "currentUid");

    /**
     * Stored as String but exposed as a List through ListStringConverter.
     */
    public static final Property<PendingMessage> recipientUids = new Property<PendingMessage>(__INSTANCE, 2, 13, String.class, "recipientUids", false, "recipientUids", ListStringConverter.class, List.class);

    /**
     * Stored as int and converted to and from PendingMessageType.
     */
    public static final Property<PendingMessage> type = new Property<PendingMessage>(__INSTANCE, 3, 11, int.class, "type", false, "type", PendingMessageTypeConverter.class, PendingMessageType.class);

    public static final Property<PendingMessage> message = new Property<PendingMessage>(__INSTANCE, 4, 3, String.class, "message", false, "message", MessageConverter.class, Message.class);

    public static final Property<PendingMessage> command = new Property<PendingMessage>(__INSTANCE, 5, 12, String.class, "command", false, "command", CommandConverter.class, Command.class);

    public static final Property<PendingMessage> createdAt = new Property<PendingMessage>(__INSTANCE, 6, 7, Date.class, "createdAt");

    public static final Property<PendingMessage> retries = new Property<PendingMessage>(__INSTANCE, 7, 6, int.class, "retries");

    static {
        // Runs after the Property fields above are set, because static initialisers execute in
        // textual order; placed earlier, this array would hold nulls. The array order matches each
        // property's ordinal.
        __ALL_PROPERTIES = new Property[]{
                id,
                currentUid,
                recipientUids,
                type,
                message,
                command,
                createdAt,
                retries
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Class<PendingMessage> getEntityClass() {
        return PendingMessage.class;
    }

    @Override
    public String getEntityName() {
        // Same literal as __ENTITY_NAME and getDbName; change them together.
        return "PendingMessage";
    }

    @Override
    public String getDbName() {
        return "PendingMessage";
    }

    @Override
    public Property<PendingMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PendingMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<PendingMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<PendingMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    /**
     * @see IdGetter
     */
    @Internal
    static final class PendingMessageIdGetter implements IdGetter<PendingMessage> {
        /**
         * Delegates to the entity's own getId, so the key the store reads is the id field.
         */
        @Override
        public long getId(PendingMessage object) {
            return object.getId();
        }
    }
}
