/*
 * Writes a Conversation to ObjectBox in two native calls. collect400000 puts four string
 * properties: conversationId, currentUid, targetUid, and users serialized by ListStringConverter.
 * collect313311 then adds latestMessageId, three dates as epoch milliseconds, the converted type
 * and unread, and returns the id. Any null value is passed with property id 0 and is not written.
 */
package world.holla.lib.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;
import java.util.List;

import world.holla.lib.model.converter.ConversationTypeConverter;
import world.holla.lib.model.converter.ListStringConverter;
import world.holla.lib.model.type.ConversationType;

/**
 * Cursor for DB entity "Conversation".
 */
public final class ConversationCursor extends Cursor<Conversation> {
    /**
     * Converters for the enum and the user list. Each cursor instance has its own.
     */
    private final ConversationTypeConverter typeConverter = new ConversationTypeConverter();
    private final ListStringConverter usersConverter = new ListStringConverter();
  @Internal
  static final class Factory implements CursorFactory<Conversation> {
    @Override
    public Cursor<Conversation> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ConversationCursor(tx, cursor, boxStore);
    }
  }

  private static final Conversation_.ConversationIdGetter ID_GETTER = Conversation_.__ID_GETTER;

  /**
   * Property ids are read once from Conversation_, so put uses the schema's numbering.
   */
  private final static int __ID_conversationId = Conversation_.conversationId.id;
  private final static int __ID_currentUid = Conversation_.currentUid.id;
  private final static int __ID_targetUid = Conversation_.targetUid.id;
  private final static int __ID_type = Conversation_.type.id;
  private final static int __ID_users = Conversation_.users.id;
  private final static int __ID_lastReadAt = Conversation_.lastReadAt.id;
  private final static int __ID_unread = Conversation_.unread.id;
  private final static int __ID_latestMessageId = Conversation_.latestMessageId.id;
  private final static int __ID_createdAt = Conversation_.createdAt.id;
  private final static int __ID_updatedAt = Conversation_.updatedAt.id;

  public ConversationCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Conversation_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(Conversation entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its database table.
   */
  @Override
  public final long put(Conversation entity) {
    String conversationId = entity.getConversationId();
    int __id2 = conversationId != null ? __ID_conversationId : 0;
    String currentUid = entity.getCurrentUid();
    int __id3 = currentUid != null ? __ID_currentUid : 0;
    String targetUid = entity.getTargetUid();
    int __id4 = targetUid != null ? __ID_targetUid : 0;
    List<String> users = entity.getUsers();
    // The list is converted only when present; a null list is passed as id 0 with null.
    int __id8 = users != null ? __ID_users : 0;

    // This call's result is unused; the id comes from the second call below.
    collect400000(cursor, 0, 1, __id2, conversationId, __id3, currentUid, __id4, targetUid, __id8, __id8 != 0 ? usersConverter.convertToDatabaseValue(users) : null);
    String latestMessageId = entity.getLatestMessageId();
    int __id9 = latestMessageId != null ? __ID_latestMessageId : 0;
    Date lastReadAt = entity.getLastReadAt();
    int __id5 = lastReadAt != null ? __ID_lastReadAt : 0;
    Date createdAt = entity.getCreatedAt();
    int __id10 = createdAt != null ? __ID_createdAt : 0;
    Date updatedAt = entity.getUpdatedAt();
    int __id11 = updatedAt != null ? __ID_updatedAt : 0;
    ConversationType type = entity.getType();
    int __id1 = type != null ? __ID_type : 0;

    // getId() supplies the derived key for an unsaved conversation. The dates are passed as
    // getTime() milliseconds. unread is a primitive, so it is always written with its real
    // property id, even when it is 0.
    long __assignedId = collect313311(cursor, entity.getId(), 2, __id9, latestMessageId, 0, null, 0, null, 0, null, __id5, __id5 != 0 ? lastReadAt.getTime() : 0, __id10, __id10 != 0 ? createdAt.getTime() : 0, __id11, __id11 != 0 ? updatedAt.getTime() : 0, __id1, __id1 != 0 ? typeConverter.convertToDatabaseValue(type) : 0, __ID_unread, entity.getUnread(), 0, 0, 0, 0, 0, 0);
    // Storing the id in the field fixes it, so later getId calls return this number even if uid
    // fields change.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
