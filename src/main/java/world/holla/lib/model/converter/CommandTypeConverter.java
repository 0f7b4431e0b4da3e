/*
 * Persists a CommandType as its integer code and maps stored codes back through CommandType.of.
 */
package world.holla.lib.model.converter;

import io.objectbox.converter.PropertyConverter;

import world.holla.lib.model.type.CommandType;

public class CommandTypeConverter implements PropertyConverter<CommandType, Integer> {
    @Override
    public CommandType convertToEntityProperty(Integer databaseValue) {
        // A null column reads back as UnknownCommand rather than null, so a missing value still
        // yields a type.
        return databaseValue == null ? CommandType.UnknownCommand : CommandType.of(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(CommandType entityProperty) {
        return entityProperty.getCode();
    }

}
