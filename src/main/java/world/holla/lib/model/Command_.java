/*
 * Describes the Command entity's schema to ObjectBox: its name, entity id 5, its three properties
 * (id, type and content) with their ids, its cursor factory and its id getter. Each interface
 * method returns one of these static constants. CommandCursor reads the property ids from here
 * when it writes.
 */
package world.holla.lib.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import world.holla.lib.model.converter.CommandTypeConverter;
import world.holla.lib.model.type.CommandType;

public final class Command_ implements EntityInfo<Command> {
    public static final String __DB_NAME = "Command";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "Command";

    public static final Class<Command> __ENTITY_CLASS = Command.class;

    /**
     * The store uses this to build a CommandCursor whenever it writes or reads Command rows.
     */
    public static final CursorFactory<Command> __CURSOR_FACTORY = new CommandCursor.Factory();

    @Internal
    static final CommandIdGetter __ID_GETTER = new CommandIdGetter();

    /**
     * Must be declared before the Property fields, because they pass __INSTANCE during static
     * initialization and would otherwise get null.
     */
    public static final Command_ __INSTANCE = new Command_();

    /**
     * Position 0 with property id 1, a long, flagged true as the id property.
     */
    public static final Property<Command> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    /**
     * Stored as an int, converted to and from CommandType by CommandTypeConverter.
     */
    public static final Property<Command> type = new Property<>(__INSTANCE, 1, 2, Integer.TYPE, "type", false, "type", CommandTypeConverter.class, CommandType.class);

    /**
     * A plain string property with id 3; CommandCursor writes it in the string slot.
     */
    public static final Property<Command> content = new Property<>(__INSTANCE, 2, 3, String.class, "content");

    /**
     * The array order matches the property positions 0, 1 and 2.
     */
    public static final Property<Command>[] __ALL_PROPERTIES = new Property[]{
    id,
    type,
    content};

    public static final Property<Command> __ID_PROPERTY = id;

    @Override
    public Class<Command> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<Command> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Command> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Command> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<Command>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class CommandIdGetter implements IdGetter<Command> {
        @Override
        public long getId(Command object) {
            // The store reads a Command's key straight from the entity object.
            return object.getId();
        }
    }
}
