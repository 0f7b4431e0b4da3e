/*
 * Persists a MessageType as its integer code and maps stored codes back through MessageType.of.
 */
package world.holla.lib.model.converter;

import io.objectbox.converter.PropertyConverter;

import world.holla.lib.model.type.MessageType;

public class MessageTypeConverter implements PropertyConverter<MessageType, Integer> {
    @Override
    public MessageType convertToEntityProperty(Integer databaseValue) {
        // A null column reads back as UnknownMessage rather than null, so a missing value still
        // yields a type.
        return databaseValue == null ? MessageType.UnknownMessage : MessageType.of(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(MessageType entityProperty) {
        return entityProperty.getCode();
    }

}
