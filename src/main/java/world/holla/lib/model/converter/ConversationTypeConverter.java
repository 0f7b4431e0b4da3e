/*
 * Persists a ConversationType as its integer code and turns stored codes back into the enum
 * through ConversationType.of.
 */
package world.holla.lib.model.converter;

import io.objectbox.converter.PropertyConverter;

import world.holla.lib.model.type.ConversationType;

public class ConversationTypeConverter implements PropertyConverter<ConversationType, Integer> {
    @Override
    public ConversationType convertToEntityProperty(Integer databaseValue) {
        // A null column becomes UnknownConversation instead of null, so a missing value still
        // yields a type.
        return databaseValue == null ? ConversationType.UnknownConversation : ConversationType.of(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(ConversationType entityProperty) {
        return entityProperty.getCode();
    }

}
