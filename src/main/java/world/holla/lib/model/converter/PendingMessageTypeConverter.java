/*
 * Persists a PendingMessageType as its integer code and turns stored codes back into the enum
 * through PendingMessageType.of.
 */
package world.holla.lib.model.converter;

import io.objectbox.converter.PropertyConverter;

import world.holla.lib.model.type.PendingMessageType;

public class PendingMessageTypeConverter implements PropertyConverter<PendingMessageType, Integer> {
    @Override
    public PendingMessageType convertToEntityProperty(Integer databaseValue) {
        // A null column becomes UnknownMessage instead of null, so a missing value still yields a
        // type.
        return databaseValue == null ? PendingMessageType.UnknownMessage : PendingMessageType.of(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(PendingMessageType entityProperty) {
        return entityProperty.getCode();
    }

}
