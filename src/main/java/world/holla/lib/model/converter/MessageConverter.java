/*
 * Stores a Message as a JSON string column in ObjectBox and reads it back, using JsonUtils for
 * both directions.
 */
package world.holla.lib.model.converter;

import io.objectbox.converter.PropertyConverter;

import world.holla.lib.model.Message;
import world.holla.lib.util.JsonUtils;

public class MessageConverter implements PropertyConverter<Message, String> {
    @Override
    public Message convertToEntityProperty(String databaseValue) {
        // A null column reads back as null. An absent result from JsonUtils also becomes null
        // through orNull.
        return databaseValue == null ? null : JsonUtils.fromJson(databaseValue, Message.class).orNull();
    }

    @Override
    public String convertToDatabaseValue(Message entityProperty) {
        return JsonUtils.toJson(entityProperty).orNull();
    }

}
