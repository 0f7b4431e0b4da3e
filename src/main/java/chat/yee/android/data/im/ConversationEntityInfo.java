package chat.yee.android.data.im;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox meta data for Conversation, entity id 8. The property ids are the ones the model in
 * ObjectBoxModelFactory gives them; each property's ordinal is its index in __ALL_PROPERTIES.
 */
public final class ConversationEntityInfo implements EntityInfo<Conversation> {

    public static final String __DB_NAME = "Conversation";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "Conversation";

    public static final Class<Conversation> __ENTITY_CLASS = Conversation.class;

    public static final CursorFactory<Conversation> __CURSOR_FACTORY = new ConversationCursor.ConversationCursorFactory();

    @Internal
    static final ConversationIdGetter __ID_GETTER = new ConversationIdGetter();

    public final static ConversationEntityInfo __INSTANCE = new ConversationEntityInfo();

    public final static Property<Conversation> entityId =
        new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public final static Property<Conversation> conversationId = new Property<>(__INSTANCE, 1, 2, String.class, "conversationId");

    public final static Property<Conversation> imConversationId = new Property<>(__INSTANCE, 2, 3, String.class, "imConversationId");

    public final static Property<Conversation> friendshipId = new Property<>(__INSTANCE, 3, 4, String.class, "friendshipId");

    public final static Property<Conversation> lastReadAt = new Property<>(__INSTANCE, 4, 5, long.class, "lastReadAt");

    public final static Property<Conversation> chatUserId = new Property<>(__INSTANCE, 5, 6, int.class, "chatUserId");

    public final static Property<Conversation> modifyAt = new Property<>(__INSTANCE, 6, 7, long.class, "modifyAt");

    public final static Property<Conversation> createdAt = new Property<>(__INSTANCE, 7, 8, long.class, "createdAt");

    public final static Property<Conversation> deleteAt = new Property<>(__INSTANCE, 8, 9, long.class, "deleteAt");

    public final static Property<Conversation> expireAt = new Property<>(__INSTANCE, 9, 10, long.class, "expireAt");

    public final static Property<Conversation> status = new Property<>(__INSTANCE, 10, 11, int.class, "status");

    public final static Property<Conversation> updatedAt = new Property<>(__INSTANCE, 11, 12, long.class, "updatedAt");

    public final static Property<Conversation> lastRecvAt = new Property<>(__INSTANCE, 12, 13, long.class, "lastRecvAt");

    @SuppressWarnings("unchecked")
    public final static Property<Conversation>[] __ALL_PROPERTIES = new Property[]{
        entityId,
        conversationId,
        imConversationId,
        friendshipId,
        lastReadAt,
        chatUserId,
        modifyAt,
        createdAt,
        deleteAt,
        expireAt,
        status,
        updatedAt,
        lastRecvAt
    };

    public final static Property<Conversation> __ID_PROPERTY = entityId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Conversation> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Conversation>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Conversation> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Conversation> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Conversation> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ConversationIdGetter implements IdGetter<Conversation> {
        @Override
        public long getId(Conversation object) {
            return object.getEntityId();
        }
    }
}
