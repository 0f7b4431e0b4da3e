/*
 * Stores a Command as a JSON string column in ObjectBox and reads it back, using JsonUtils for
 * both directions.
 */
package world.holla.lib.model.converter;

import io.objectbox.converter.PropertyConverter;

import world.holla.lib.model.Command;
import world.holla.lib.util.JsonUtils;

public class CommandConverter implements PropertyConverter<Command, String> {
    @Override
    public Command convertToEntityProperty(String databaseValue) {
        // A null column reads back as null. An absent result from JsonUtils also becomes null
        // through orNull.
        return databaseValue == null ? null : JsonUtils.fromJson(databaseValue, Command.class).orNull();
    }

    @Override
    public String convertToDatabaseValue(Command entityProperty) {
        return JsonUtils.toJson(entityProperty).orNull();
    }

}
