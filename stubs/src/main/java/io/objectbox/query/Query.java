// Stand-in for io.objectbox.query.Query of ObjectBox 2.8.0 (the library's JVM native part is not
// served for arm64): runs its conditions and order over the current objects of its Box each time a
// find/count/remove is called. Without an order, results come in id order, as in the library.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.exception.NonUniqueResultException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query<T> {

    final Box<T> box;
    private final List<QueryBuilder.Condition> conditions;
    private final List<int[]> orders;

    Query(Box<T> box, List<QueryBuilder.Condition> conditions, List<int[]> orders) {
        this.box = box;
        this.conditions = conditions;
        this.orders = orders;
    }

    List<Object[]> matchingRows() {
        List<Object[]> result = new ArrayList<>();
        for (Object[] row : box.internalRows()) {
            boolean matches = true;
            for (QueryBuilder.Condition condition : conditions) {
                if (!condition.matches(row)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                result.add(row);
            }
        }
        if (!orders.isEmpty()) {
            Collections.sort(result, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    for (int[] order : orders) {
                        int c = compareValues(a[order[0]], b[order[0]], order[1]);
                        if (c != 0) {
                            return (order[1] & QueryBuilder.DESCENDING) != 0 ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        return result;
    }

    private static int compareValues(Object a, Object b, int flags) {
        if (a == null || b == null) {
            if (a == b) {
                return 0;
            }
            int nullFirst = a == null ? -1 : 1;
            return (flags & QueryBuilder.NULLS_LAST) != 0 ? -nullFirst : nullFirst;
        }
        if (a instanceof String && b instanceof String) {
            return (flags & QueryBuilder.CASE_SENSITIVE) != 0
                    ? ((String) a).compareTo((String) b) : ((String) a).compareToIgnoreCase((String) b);
        }
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        Long la = QueryBuilder.asLong(a);
        Long lb = QueryBuilder.asLong(b);
        return la != null && lb != null ? Long.compare(la, lb) : 0;
    }

    private List<T> toEntities(List<Object[]> rows) {
        List<T> entities = new ArrayList<>(rows.size());
        for (Object[] row : rows) {
            entities.add(box.internalEntity(row));
        }
        return entities;
    }

    public List<T> find() {
        return toEntities(matchingRows());
    }

    public List<T> find(long offset, long limit) {
        List<Object[]> rows = matchingRows();
        int from = (int) Math.min(Math.max(offset, 0), rows.size());
        int to = limit > 0 ? (int) Math.min(from + limit, rows.size()) : rows.size();
        return toEntities(rows.subList(from, to));
    }

    public T findFirst() {
        List<Object[]> rows = matchingRows();
        return rows.isEmpty() ? null : box.internalEntity(rows.get(0));
    }

    public T findUnique() {
        List<Object[]> rows = matchingRows();
        if (rows.size() > 1) {
            throw new NonUniqueResultException("Query does not have a unique result (more than one result): " + rows.size());
        }
        return rows.isEmpty() ? null : box.internalEntity(rows.get(0));
    }

    public long count() {
        return matchingRows().size();
    }

    public long remove() {
        synchronized (box.getStore()) {
            List<Object[]> rows = matchingRows();
            for (Object[] row : rows) {
                box.remove(box.internalId(row));
            }
            return rows.size();
        }
    }

    public PropertyQuery property(Property<T> property) {
        return new PropertyQuery(this, property);
    }
}
