/*
 * Writes Command entities to ObjectBox. Factory builds the cursor for a transaction. put reads the
 * entity's content and type, passes them to the native collect call together with their property
 * ids, and writes the returned id back onto the entity. A null field is passed with property id 0
 * so that it is not stored.
 */
package world.holla.lib.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import world.holla.lib.model.converter.CommandTypeConverter;
import world.holla.lib.model.type.CommandType;

/**
 * Cursor for DB entity "Command".
 */
public final class CommandCursor extends Cursor<Command> {
    /**
     * Turns the CommandType enum into the stored number. Each cursor instance has its own
     * converter.
     */
    private final CommandTypeConverter typeConverter = new CommandTypeConverter();
  @Internal
  static final class Factory implements CursorFactory<Command> {
    @Override
    public Cursor<Command> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new CommandCursor(tx, cursor, boxStore);
    }
  }

  private static final Command_.CommandIdGetter ID_GETTER = Command_.__ID_GETTER;

  /**
   * Property ids are read once from Command_, so put uses the schema's numbering.
   */
  private final static int __ID_type = Command_.type.id;
  private final static int __ID_content = Command_.content.id;

  public CommandCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Command_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(Command entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its database table.
   */
  @Override
  public final long put(Command entity) {
    String content = entity.getContent();
    // Id 0 marks the value as absent, so a null content is not written.
    int __id2 = content != null ? __ID_content : 0;
    CommandType type = entity.getType();
    int __id1 = type != null ? __ID_type : 0;

    // Content goes in the first string slot and the converted type in the first numeric slot.
    // Every other slot gets id 0. The entity's current id is passed in, and the call returns the
    // id the row is stored under.
    long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, content, 0, null, 0, null, 0, null, __id1, __id1 != 0 ? typeConverter.convertToDatabaseValue(type) : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Writing the id back means the caller's object carries its key after put.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
