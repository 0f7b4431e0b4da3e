// Stand-in for io.objectbox.Box of ObjectBox 2.8.0 (the library's JVM native part is served for
// x86_64 only and tests must run on arm64 too): keeps the objects of one entity class in memory.
// A put copies the values of the entity fields named by the entity's Property objects (through the
// property's @Convert converter, dates as epoch millis) into a row kept under the object's id; a get
// builds a new object from such a row, as the library does. Ids come from the entity's IdGetter;
// id 0 takes the next free id, which is then set on the object. Properties with the UNIQUE flag of
// the model are checked on put. Queries (see QueryBuilder) are evaluated on the rows.
package io.objectbox;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.DbException;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class Box<T> {

    private final BoxStore store;
    private final Class<T> entityClass;
    private final EntityInfo<T> entityInfo;
    private final Property<T>[] properties;
    private final Field[] fields;
    @SuppressWarnings("rawtypes")
    private final PropertyConverter[] converters;
    private final boolean[] unique;
    private final int idIndex;
    private final Constructor<T> constructor;
    private TreeMap<Long, Object[]> rows = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
        entityInfo = store.getEntityInfo(entityClass);
        properties = entityInfo.getAllProperties();
        fields = new Field[properties.length];
        converters = new PropertyConverter[properties.length];
        unique = new boolean[properties.length];
        int id = -1;
        for (int i = 0; i < properties.length; i++) {
            Property<T> property = properties[i];
            fields[i] = findField(entityClass, property.name);
            if (property.converterClass != null) {
                try {
                    converters[i] = property.converterClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new DbException("Could not create converter " + property.converterClass, e);
                }
            }
            unique[i] = (store.getPropertyFlags(entityInfo, property.name) & ModelBuilder.FLAG_UNIQUE) != 0;
            if (property == entityInfo.getIdProperty()) {
                id = i;
            }
        }
        if (id < 0) {
            throw new DbException("Entity " + entityInfo.getDbName() + " lists no id property");
        }
        idIndex = id;
        try {
            constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new DbException("Entity " + entityClass.getName() + " needs a no-arg constructor", e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new DbException("Entity " + type.getName() + " has no field " + name);
    }

    public long getId(T entity) {
        return entityInfo.getIdGetter().getId(entity);
    }

    public T get(long id) {
        Object[] row;
        synchronized (store) {
            row = rows.get(id);
        }
        return row != null ? toEntity(row) : null;
    }

    public List<T> get(long[] ids) {
        List<T> list = new ArrayList<>(ids.length);
        for (long id : ids) {
            T entity = get(id);
            if (entity != null) {
                list.add(entity);
            }
        }
        return list;
    }

    public List<T> getAll() {
        List<T> list = new ArrayList<>();
        for (Object[] row : internalRows()) {
            list.add(toEntity(row));
        }
        return list;
    }

    public long count() {
        synchronized (store) {
            return rows.size();
        }
    }

    public long put(T entity) {
        synchronized (store) {
            store.checkOpen();
            return putRow(entity);
        }
    }

    @SafeVarargs
    public final void put(T... entities) {
        if (entities != null) {
            put(Arrays.asList(entities));
        }
    }

    public void put(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        synchronized (store) {
            store.checkOpen();
            TreeMap<Long, Object[]> before = new TreeMap<>(rows);
            long lastIdBefore = lastId;
            try {
                for (T entity : entities) {
                    putRow(entity);
                }
            } catch (RuntimeException e) {
                rows = before;
                lastId = lastIdBefore;
                throw e;
            }
        }
    }

    private long putRow(T entity) {
        long id = getId(entity);
        Object[] row = new Object[properties.length];
        for (int i = 0; i < properties.length; i++) {
            if (i != idIndex) {
                row[i] = toDatabaseValue(i, readField(i, entity));
            }
        }
        checkUnique(row, id);
        if (id == 0) {
            id = ++lastId;
        } else if (id > lastId) {
            lastId = id;
        }
        row[idIndex] = id;
        rows.put(id, row);
        try {
            if (fields[idIndex].getType() == long.class) {
                fields[idIndex].setLong(entity, id);
            } else {
                fields[idIndex].set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new DbException("Could not set the id of " + entityClass.getName(), e);
        }
        return id;
    }

    private void checkUnique(Object[] row, long id) {
        for (int i = 0; i < properties.length; i++) {
            if (!unique[i] || row[i] == null) {
                continue;
            }
            for (Object[] other : rows.values()) {
                if ((Long) other[idIndex] != id && row[i].equals(other[i])) {
                    throw new UniqueViolationException("Unique constraint for " + entityInfo.getDbName() + "."
                            + properties[i].name + " would be violated by putting value: '" + row[i] + "'");
                }
            }
        }
    }

    public boolean remove(long id) {
        synchronized (store) {
            store.checkOpen();
            return rows.remove(id) != null;
        }
    }

    public void remove(long... ids) {
        synchronized (store) {
            for (long id : ids) {
                remove(id);
            }
        }
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    public void remove(Collection<T> entities) {
        synchronized (store) {
            for (T entity : entities) {
                remove(getId(entity));
            }
        }
    }

    public void removeAll() {
        synchronized (store) {
            store.checkOpen();
            rows.clear();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, 0, entityInfo.getDbName());
    }

    public BoxStore getStore() {
        return store;
    }

    /**
     * The stored rows in id order: one value per property of getAllProperties(), as kept in the store.
     */
    @Internal
    public List<Object[]> internalRows() {
        synchronized (store) {
            return new ArrayList<>(rows.values());
        }
    }

    @Internal
    public int internalPropertyIndex(Property<?> property) {
        for (int i = 0; i < properties.length; i++) {
            if (properties[i] == property || properties[i].name.equals(property.name)) {
                return i;
            }
        }
        throw new IllegalArgumentException(property + " is not a property of " + entityInfo.getDbName());
    }

    @Internal
    public long internalId(Object[] row) {
        return (Long) row[idIndex];
    }

    @Internal
    public T internalEntity(Object[] row) {
        return toEntity(row);
    }


    private Object readField(int index, T entity) {
        try {
            return fields[index].get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException("Could not read " + properties[index].name, e);
        }
    }

    @SuppressWarnings("unchecked")
    private Object toDatabaseValue(int index, Object value) {
        if (value == null) {
            return null;
        }
        if (converters[index] != null) {
            value = converters[index].convertToDatabaseValue(value);
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value instanceof Date ? ((Date) value).getTime() : value;
    }

    @SuppressWarnings("unchecked")
    private T toEntity(Object[] row) {
        T entity;
        try {
            entity = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DbException("Could not create " + entityClass.getName(), e);
        }
        for (int i = 0; i < properties.length; i++) {
            Object value = row[i];
            Field field = fields[i];
            if (converters[i] != null) {
                value = converters[i].convertToEntityProperty(value);
            } else if (value != null && field.getType() == Date.class) {
                value = new Date((Long) value);
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException("Could not set " + properties[i].name, e);
            }
        }
        return entity;
    }
}
