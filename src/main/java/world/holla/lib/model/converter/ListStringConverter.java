/*
 * Stores a list of strings as one JSON array string and parses it back. The anonymous
 * TypeReference keeps the List<String> element type for the parser.
 */
package world.holla.lib.model.converter;

import com.fasterxml.jackson.core.type.TypeReference;

import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

import world.holla.lib.util.JsonUtils;

public class ListStringConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // A null column and an absent parse result both read back as a new, mutable, empty
        // ArrayList.
        if (databaseValue == null) {
            return new ArrayList<>();
        }
        return JsonUtils.<List<String>>fromJson(databaseValue, new TypeReference<List<String>>() {})
                .or(new ArrayList<>());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        // When JsonUtils yields no JSON, the column is written as an empty string.
        return JsonUtils.toJson(entityProperty).or("");
    }

}
