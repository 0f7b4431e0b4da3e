/*
 * Describes the Conversation entity to the ObjectBox store: fixed names, entity id, cursor
 * factory, id getter and one Property per stored field, with each interface getter returning the
 * matching static constant. MyObjectBox registers the shared __INSTANCE. The property ids given
 * here must equal those declared for Conversation in MyObjectBox.buildEntityConversation;
 * currentUid, for example, uses 13 in both places.
 */
package world.holla.lib.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import world.holla.lib.model.converter.ConversationTypeConverter;
import world.holla.lib.model.converter.ListStringConverter;
import world.holla.lib.model.type.ConversationType;

public final class Conversation_ implements EntityInfo<Conversation> {

	public static final String __DB_NAME = "Conversation";

	public static final Class<Conversation> __ENTITY_CLASS = Conversation.class;

	public static final String __ENTITY_NAME = "Conversation";

	/**
	 * Matches the entity id 2 given to Conversation in MyObjectBox.buildEntityConversation.
	 */
	public static final int __ENTITY_ID = 2;

	public static final CursorFactory<Conversation> __CURSOR_FACTORY = new ConversationCursor.Factory();

	@Internal
	static final ConversationIdGetter __ID_GETTER = new ConversationIdGetter();

	/**
	 * Must be declared before the Property fields below: static fields initialize in textual
	 * order, and each Property is built with __INSTANCE, which would still be null if it came
	 * later.
	 */
	public final static Conversation_ __INSTANCE = new Conversation_();

    // Properties
	public static final Property<Conversation> id = new Property<>(Conversation_.__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<Conversation> conversationId = new Property<>(Conversation_.__INSTANCE, 1, 2, String.class, "conversationId");

    public static final Property<Conversation> currentUid = new Property<>(Conversation_.__INSTANCE, 2, 13, String.class, "currentUid");

    public static final Property<Conversation> targetUid = new Property<>(Conversation_.__INSTANCE, 3, 14, String.class, "targetUid");

    /**
     * Stored as an int; ConversationTypeConverter maps it to and from the ConversationType field.
     */
    public static final Property<Conversation> type = new Property<>(Conversation_.__INSTANCE, 4, 3, int.class, "type", false, "type", ConversationTypeConverter.class, ConversationType.class);

    /**
     * The List field is stored as a single String through ListStringConverter.
     */
    public static final Property<Conversation> users = new Property<>(Conversation_.__INSTANCE, 5, 4, String.class, "users", false, "users", ListStringConverter.class, java.util.List.class);

    public static final Property<Conversation> lastReadAt = new Property<>(Conversation_.__INSTANCE, 6, 5, java.util.Date.class, "lastReadAt");

    public static final Property<Conversation> unread = new Property<>(Conversation_.__INSTANCE, 7, 6, int.class, "unread");

    public static final Property<Conversation> latestMessageId = new Property<>(Conversation_.__INSTANCE, 8, 15, String.class, "latestMessageId");

    public static final Property<Conversation> createdAt = new Property<>(Conversation_.__INSTANCE, 9, 7, java.util.Date.class, "createdAt");

    public static final Property<Conversation> updatedAt = new Property<>(Conversation_.__INSTANCE, 10, 8, java.util.Date.class, "updatedAt");

	/**
	 * Element order must match the slot numbers passed as second argument above.
	 */
	@SuppressWarnings("unchecked")
	public final static Property<Conversation>[] __ALL_PROPERTIES = new Property[]{
        id,
        conversationId,
        currentUid,
        targetUid,
        type,
        users,
        lastReadAt,
        unread,
        latestMessageId,
        createdAt,
        updatedAt
    };

	public final static Property<Conversation> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Conversation>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Conversation> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property<Conversation> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Conversation> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

	@Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

	@Override
    public Class<Conversation> getEntityClass() {
        return __ENTITY_CLASS;
    }

	@Internal
	static final class ConversationIdGetter implements IdGetter<Conversation> {
		@Override
		public long getId(Conversation object) {
			return object.getId();
		}
	}


}
