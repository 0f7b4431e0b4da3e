// Stand-in for io.objectbox.BoxStore of ObjectBox 2.8.0 (the library's JVM native part is served for
// x86_64 only and tests must run on arm64 too): an in-memory object store. It knows the entities
// registered on its BoxStoreBuilder and the property flags of the model bytes (see ModelBuilder),
// and hands out one Box per entity class. Its contents last as long as the process.
package io.objectbox;

import io.objectbox.exception.DbException;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BoxStore implements Closeable {

    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<String, Map<String, Integer>> propertyFlags = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        readModel(builder.model);
        for (EntityInfo<?> info : builder.entityInfoList) {
            if (!propertyFlags.containsKey(info.getDbName())) {
                throw new DbException("Entity " + info.getDbName() + " is not part of the model");
            }
            entityInfos.put(info.getEntityClass(), info);
        }
    }

    private void readModel(byte[] model) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(model))) {
            int entityCount = in.readInt();
            for (int i = 0; i < entityCount; i++) {
                String entityName = in.readUTF();
                in.readInt();
                in.readInt();
                int propertyCount = in.readInt();
                Map<String, Integer> flags = new HashMap<>();
                for (int j = 0; j < propertyCount; j++) {
                    String propertyName = in.readUTF();
                    in.readInt();
                    in.readInt();
                    flags.put(propertyName, in.readInt());
                }
                propertyFlags.put(entityName, flags);
            }
        } catch (IOException e) {
            throw new DbException("Could not read the model", e);
        }
    }

    @SuppressWarnings("unchecked")
    <T> EntityInfo<T> getEntityInfo(Class<T> entityClass) {
        return (EntityInfo<T>) entityInfos.get(entityClass);
    }

    int getPropertyFlags(EntityInfo<?> info, String propertyName) {
        Integer flags = propertyFlags.get(info.getDbName()).get(propertyName);
        return flags != null ? flags : 0;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        checkOpen();
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            if (!entityInfos.containsKey(entityClass)) {
                throw new IllegalArgumentException(entityClass + " is not a known entity. Please add it and trigger generation again.");
            }
            box = new Box<>(this, entityClass);
            boxes.put(entityClass, box);
        }
        return box;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }
}
