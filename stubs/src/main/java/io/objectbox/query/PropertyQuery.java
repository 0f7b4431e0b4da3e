// Stand-in for io.objectbox.query.PropertyQuery of ObjectBox 2.8.0: reads one property of the
// objects a Query finds, straight from the stored values.
package io.objectbox.query;

import io.objectbox.Property;

import java.util.List;

public class PropertyQuery {

    final Query<?> query;
    final Property<?> property;

    PropertyQuery(Query<?> query, Property<?> property) {
        this.query = query;
        this.property = property;
    }

    private Object findValue() {
        List<Object[]> rows = query.matchingRows();
        return rows.isEmpty() ? null : rows.get(0)[query.box.internalPropertyIndex(property)];
    }

    public String findString() {
        Object value = findValue();
        return value != null ? value.toString() : null;
    }

    /**
     * The largest value of the property among the matching objects; Long.MIN_VALUE when none has
     * one.
     */
    public long max() {
        int index = query.box.internalPropertyIndex(property);
        long max = Long.MIN_VALUE;
        for (Object[] row : query.matchingRows()) {
            Long value = QueryBuilder.asLong(row[index]);
            if (value != null && value > max) {
                max = value;
            }
        }
        return max;
    }
}
