/*
 * Metadata for the Message entity: names, entity id 1, the cursor factory, the id getter and one
 * Property per stored field, which MessageCursor reads its property ids from. Each interface
 * getter returns the matching constant. Property ids must equal those in
 * MyObjectBox.buildEntityMessage, for example localConversationId 12 and senderUid 16.
 */
package world.holla.lib.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import world.holla.lib.model.converter.MessageTypeConverter;
import world.holla.lib.model.type.MessageType;

public final class Message_ implements EntityInfo<Message> {

	public static final String __DB_NAME = "Message";

	public static final Class<Message> __ENTITY_CLASS = Message.class;

	public static final String __ENTITY_NAME = "Message";

	/**
	 * Matches the id(1, ...) given to Message in buildEntityMessage.
	 */
	public static final int __ENTITY_ID = 1;

	public static final CursorFactory<Message> __CURSOR_FACTORY = new MessageCursor.Factory();

	@Internal
	static final MessageIdGetter __ID_GETTER = new MessageIdGetter();

	/**
	 * Declared ahead of the properties because static fields initialize in textual order and each
	 * Property is built with this instance.
	 */
	public final static Message_ __INSTANCE = new Message_();

	// Properties
	public static final Property<Message> id = new Property<>(Message_.__INSTANCE, 0, 1, long.class, "id", true, "id");

	public static final Property<Message> messageId = new Property<>(Message_.__INSTANCE, 1, 2, String.class, "messageId");

	public static final Property<Message> localConversationId = new Property<>(Message_.__INSTANCE, 2, 12, long.class, "localConversationId");

	public static final Property<Message> conversationId = new Property<>(Message_.__INSTANCE, 3, 3, String.class, "conversationId");

	/**
	 * Stored as an int and mapped to MessageType by MessageTypeConverter.
	 */
	public static final Property<Message> type = new Property<>(Message_.__INSTANCE, 4, 4, int.class, "type", false, "type", MessageTypeConverter.class, MessageType.class);

	public static final Property<Message> senderUid = new Property<>(Message_.__INSTANCE, 5, 16, String.class, "senderUid");

	public static final Property<Message> content = new Property<>(Message_.__INSTANCE, 6, 6, String.class, "content");

	public static final Property<Message> extras = new Property<>(Message_.__INSTANCE, 7, 7, String.class, "extras");

	public static final Property<Message> createdAt = new Property<>(Message_.__INSTANCE, 8, 8, java.util.Date.class, "createdAt");

	public static final Property<Message> currentUid = new Property<>(Message_.__INSTANCE, 9, 15, String.class, "currentUid");

	@SuppressWarnings("unchecked")
	public final static Property<Message>[] __ALL_PROPERTIES = new Property[]{
			id,
			messageId,
			localConversationId,
			conversationId,
			type,
			senderUid,
			content,
			extras,
			createdAt,
			currentUid
	};

	public final static Property<Message> __ID_PROPERTY = id;

	@Override
	public String getDbName() {
		return __DB_NAME;
	}

	@Override
	public Property<Message>[] getAllProperties() {
		return __ALL_PROPERTIES;
	}

	@Override
	public CursorFactory<Message> getCursorFactory() {
		return __CURSOR_FACTORY;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Property<Message> getIdProperty() {
		return __ID_PROPERTY;
	}

	@Override
	public IdGetter<Message> getIdGetter() {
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
	public Class<Message> getEntityClass() {
		return __ENTITY_CLASS;
	}

	@Internal
	static final class MessageIdGetter implements IdGetter<Message> {
		@Override
		public long getId(Message object) {
			// Delegates to Message.getId, so the store sees the derived id for an unsaved message
			// that has a messageId.
			return object.getId();
		}
	}


}
