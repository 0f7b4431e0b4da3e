// Stand-in for io.objectbox.query.QueryBuilder of ObjectBox 2.8.0 (the library's JVM native part is
// not served for arm64): collects the conditions and the order of a query over one Box. Conditions
// are ANDed; or() joins the previous and the next condition. String conditions ignore case, as the
// library's 2.x defaults do. Only the conditions the app uses are here.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QueryBuilder<T> {

    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;
    public static final int NULLS_LAST = 8;

    interface Condition {
        boolean matches(Object[] row);
    }

    private final Box<T> box;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<int[]> orders = new ArrayList<>();
    private boolean combineWithOr;

    public QueryBuilder(Box<T> box, long storeHandle, String entityName) {
        this.box = box;
    }

    public Query<T> build() {
        if (combineWithOr) {
            throw new IllegalStateException("Incomplete logic condition. Use or()/and() between two conditions only.");
        }
        return new Query<>(box, new ArrayList<>(conditions), new ArrayList<>(orders));
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    public QueryBuilder<T> order(Property<T> property, int flags) {
        orders.add(new int[]{box.internalPropertyIndex(property), flags});
        return this;
    }

    public QueryBuilder<T> or() {
        if (conditions.isEmpty()) {
            throw new IllegalStateException("No previous condition. Use operators like and() and or() only between two conditions.");
        }
        combineWithOr = true;
        return this;
    }

    private QueryBuilder<T> add(final Condition condition) {
        if (combineWithOr) {
            final Condition previous = conditions.remove(conditions.size() - 1);
            conditions.add(new Condition() {
                @Override
                public boolean matches(Object[] row) {
                    return previous.matches(row) || condition.matches(row);
                }
            });
            combineWithOr = false;
        } else {
            conditions.add(condition);
        }
        return this;
    }

    static Long asLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Character) {
            return (long) (Character) value;
        }
        return null;
    }

    private QueryBuilder<T> compare(Property<T> property, final long value, final int expected, final boolean negate) {
        final int index = box.internalPropertyIndex(property);
        return add(new Condition() {
            @Override
            public boolean matches(Object[] row) {
                Long stored = asLong(row[index]);
                return stored != null && (Long.signum(Long.compare(stored, value)) == expected) != negate;
            }
        });
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return compare(property, value, 0, false);
    }

    public QueryBuilder<T> equal(Property<T> property, Date value) {
        return equal(property, value.getTime());
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        return compare(property, value, 0, true);
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return compare(property, value, -1, false);
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        return compare(property, value, 1, false);
    }

    private QueryBuilder<T> inLongs(Property<T> property, final Set<Long> values, final boolean negate) {
        final int index = box.internalPropertyIndex(property);
        return add(new Condition() {
            @Override
            public boolean matches(Object[] row) {
                Long stored = asLong(row[index]);
                return stored != null && values.contains(stored) != negate;
            }
        });
    }

    public QueryBuilder<T> in(Property<T> property, long[] values) {
        Set<Long> set = new HashSet<>();
        for (long value : values) {
            set.add(value);
        }
        return inLongs(property, set, false);
    }

    public QueryBuilder<T> in(Property<T> property, int[] values) {
        return inLongs(property, toSet(values), false);
    }

    public QueryBuilder<T> notIn(Property<T> property, int[] values) {
        return inLongs(property, toSet(values), true);
    }

    private static Set<Long> toSet(int[] values) {
        Set<Long> set = new HashSet<>();
        for (int value : values) {
            set.add((long) value);
        }
        return set;
    }

    public QueryBuilder<T> equal(Property<T> property, final String value) {
        final int index = box.internalPropertyIndex(property);
        return add(new Condition() {
            @Override
            public boolean matches(Object[] row) {
                return row[index] instanceof String && value != null && ((String) row[index]).equalsIgnoreCase(value);
            }
        });
    }

    public QueryBuilder<T> in(Property<T> property, final String[] values) {
        final int index = box.internalPropertyIndex(property);
        return add(new Condition() {
            @Override
            public boolean matches(Object[] row) {
                if (!(row[index] instanceof String)) {
                    return false;
                }
                for (String value : values) {
                    if (value != null && ((String) row[index]).equalsIgnoreCase(value)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
