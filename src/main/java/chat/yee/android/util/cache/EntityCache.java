/*
 * Generic base for ObjectBox-backed caches: each subclass names its entity class and id property,
 * and may name a key property with getters for a long, int or string key. Every call fetches the
 * box anew from BoxStoreHolder, and when no store is available most methods return null, false or
 * -1 without touching it. Writes flow from save or saveAll to lookups by key, which copy the
 * stored entityId onto the incoming entity and call merge, then to put or insertAll, which fall
 * back to per-entity conflict handling on a UniqueViolationException. Subclasses tune this mainly
 * through merge and the key getters.
 */
package chat.yee.android.util.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LongSparseArray;
import android.util.SparseArray;

import chat.yee.android.base.BoxStoreHolder;
import chat.yee.android.data.IEntity;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.LongArray;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Property;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class EntityCache<ENTITY extends IEntity> {

    /**
     * Every stored record, or null when the store isn't ready.
     */
    public List<ENTITY> findAll() {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return null;
        }

        return box.getAll();
    }

    /**
     * Returns 1 after clearing the box and -1 when the store isn't ready; it does not report how
     * many records were deleted.
     */
    public int removeAll() {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return -1;
        }

        box.removeAll();
        return 1;
    }

    /**
     * Box.get returns null when no record has this id.
     */
    public ENTITY findById(long id) {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return null;
        }

        return box.get(id);
    }

    /**
     * Counts matches on the id property rather than loading the entity; the findById branch covers
     * a null id property.
     */
    public boolean existsById(long id) {

        Property<ENTITY> idProperty = getIdProperty();
        if (idProperty != null) {
            QueryBuilder<ENTITY> qb = queryBuilder();
            if (qb == null) {
                return false;
            }
            Query<ENTITY> query = qb.equal(idProperty, id).build();
            return query.count() > 0;
        } else {
            ENTITY exist = findById(id);
            return exist != null;
        }
    }

    /**
     * The int is widened to long because ObjectBox integer equality takes a long.
     */
    public boolean existsByInt(Property field, int value) {

        QueryBuilder<ENTITY> qb = queryBuilder();
        if (qb == null) {
            return false;
        }

        Query<ENTITY> query = qb.equal(field, (long) value).build();
        return query.count() > 0;
    }

    public boolean existsByLong(Property field, long value) {
        QueryBuilder<ENTITY> qb = queryBuilder();
        if (qb == null) {
            return false;
        }

        Query<ENTITY> query = qb.equal(field, value).build();
        return query.count() > 0;
    }

    public boolean existsByString(Property field, String value) {
        QueryBuilder<ENTITY> qb = queryBuilder();
        if (qb == null) {
            return false;
        }

        Query<ENTITY> query = qb.equal(field, value).build();
        return query.count() > 0;
    }

    /**
     * Matches come back in query order, so with three matches the first two are deleted and the
     * third returned; a single match is returned untouched and no match gives null.
     */
    public ENTITY findLastByInt(Property field, int value) {

        QueryBuilder<ENTITY> qb = queryBuilder();
        if (qb == null) {
            return null;
        }

        Query<ENTITY> query = qb.equal(field, (long) value).build();
        List<ENTITY> res = query.find();
        if (res != null) {
            int len = res.size();
            if (len > 0) {
                // keep only the last match, the older duplicates are removed
                if (len > 1) {
                    Box<ENTITY> box = getBox();
                    if (box != null) {
                        box.remove(res.subList(0, len - 1));
                    }
                }
                return res.get(len - 1);
            }
        }

        return null;
    }

    /**
     * findUnique throws when more than one record matches, so this suits fields holding a value
     * unique to one record.
     */
    public ENTITY findUniqueByLong(Property field, long value) {
        QueryBuilder<ENTITY> qb = queryBuilder();
        if (qb == null) {
            return null;
        }

        Query<ENTITY> query = qb.equal(field, value).build();
        return query.findUnique();
    }

    public ENTITY findUniqueByString(Property field, String value) {
        QueryBuilder<ENTITY> qb = queryBuilder();
        if (qb == null) {
            return null;
        }

        Query<ENTITY> query = qb.equal(field, value).build();
        return query.findUnique();
    }

    /**
     * -1 tells an unavailable store apart from an empty box, which gives 0.
     */
    public long count() {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return -1;
        }
        return box.count();
    }

    /**
     * Returns 1 whenever the box exists, whether or not a record with this id was present.
     */
    public int removeById(long id) {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return -1;
        }
        box.remove(id);
        return 1;
    }

    public long countByInt(Property field, int value) {

        QueryBuilder<ENTITY> qb = queryBuilder();
        if (qb == null) {
            return -1;
        }

        Query<ENTITY> query = qb.equal(field, (long) value).build();
        return query.remove();
    }

    public long countByLongs(Property field, long[] values) {
        if (values.length == 0) {
            return -1;
        }
        QueryBuilder<ENTITY> qb = queryBuilder();
        if (qb == null) {
            return -1;
        }
        Query<ENTITY> query = qb.in(field, values).build();
        return query.remove();
    }

    /**
     * Returns the number of ids passed in, not the number actually deleted.
     */
    public long removeByIds(long... ids) {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return -1;
        }

        box.remove(ids);

        return ids.length;
    }

    public long insert(ENTITY record) {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return -1;
        }
        box.remove(record);
        return 1;
    }

    /**
     * Default null means no key; a subclass that returns a property must also override a key
     * getter, since save, remove and saveAll pick the key type by which getter gives a positive
     * number or a non-null string.
     */
    @Nullable
    protected Property<ENTITY> getKeyProperty() {
        return null;
    }

    /**
     * 0 here means no long key; getIntKey and getStringKey use 0 and null the same way.
     */
    protected long getLongKey(ENTITY record) {
        return 0;
    }

    protected int getIntKey(ENTITY record) {
        return 0;
    }

    protected String getStringKey(ENTITY record) {
        return null;
    }

    /**
     * These key lookups pass getKeyProperty straight into the query, so they need a subclass that
     * defines a key property.
     */
    public ENTITY findByKey(long id) {
        Property<ENTITY> keyProperty = getKeyProperty();
        return findUniqueByLong(keyProperty, id);
    }

    /**
     * Unlike the long and string variants, the int key goes through findLastByInt, which deletes
     * older duplicates rather than throwing on them.
     */
    public ENTITY findByIntKey(int id) {
        Property<ENTITY> keyProperty = getKeyProperty();
        return findLastByInt(keyProperty, id);
    }

    public ENTITY findByStringKey(String id) {
        Property<ENTITY> keyProperty = getKeyProperty();
        return findUniqueByString(keyProperty, id);
    }

    public boolean existsByKey(long id) {
        Property<ENTITY> key = getKeyProperty();
        return existsByLong(key, id);
    }

    public boolean existsByIntKey(int id) {
        Property<ENTITY> key = getKeyProperty();
        return existsByInt(key, id);
    }

    public boolean existsByStringKey(String id) {
        Property<ENTITY> key = getKeyProperty();
        return existsByString(key, id);
    }

    /**
     * Tries the long key, then the string key, then the int key, and throws when none is set; e.g.
     * a Conversation with its conversationId set is found by it and then deleted by its entityId.
     * Returns false when nothing matched.
     */
    public boolean remove(ENTITY entity) {

        ENTITY exist;
        if (getLongKey(entity) > 0) {
            exist = findByKey(getLongKey(entity));
        } else if (getStringKey(entity) != null) {
            exist = findByStringKey(getStringKey(entity));
        } else if (getIntKey(entity) > 0) {
            exist = findByIntKey(getIntKey(entity));
        } else {
            throw new UnsupportedOperationException("Unsupported id type: " + getKeyProperty());
        }
        return exist != null && removeById(exist.getEntityId()) > 0;
    }

    /**
     * On success this returns the box result. On a UniqueViolationException the stored record
     * matching the entity is looked up, merged with it, and passed to box.remove and box.put. That path
     * returns 1 whether or not a match was found, and -1 if anything inside it throws.
     */
    public long put(ENTITY entity) {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return -1;
        }
        try {
            // For a new entity with entityId 0 the box assigns an id and returns it; a set id
            // overwrites that record.
            return box.put(entity);
        } catch (UniqueViolationException e) {
            try {
                ENTITY exist = findExisting(entity);
                if (exist != null) {
                    merge(exist, entity);
                    box.remove(exist);
                    box.put(exist);
                }
            } catch (Exception ex) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Checks the entity's own id first, then the long, int and string keys in that order, stopping
     * at the first one that is set; null when none is set or nothing matches.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    protected ENTITY findExisting(@NonNull ENTITY entity) {

        if (entity.getEntityId() > 0) {
            return findById(entity.getEntityId());
        }
        if (getLongKey(entity) > 0) {
            return findByKey(getLongKey(entity));
        }

        if (getIntKey(entity) > 0) {
            return findByIntKey(getIntKey(entity));
        }

        if (getStringKey(entity) != null) {
            return findByStringKey(getStringKey(entity));
        }

        return null;
    }

    /**
     * No-op by default. Callers pass the stored record as dest and the incoming one as src; in
     * save and insertAll src is what gets written, so overrides copy onto src the stored values to
     * keep.
     */
    protected void merge(@NonNull ENTITY dest, @NonNull ENTITY src) {

    }

    // return the number of entities inserted
    public int insertAll(List<ENTITY> entities) {

        int size = entities != null ? entities.size() : 0;
        if (size <= 0) {
            return 0;
        }

        Box<ENTITY> box = getBox();
        if (box == null) {
            return -1;
        }
        try {
            // One batch put; if any entity breaks a unique constraint, every entity is retried
            // singly through put, which merges a conflict into the stored record.
            box.put(entities);
        } catch (UniqueViolationException e) {
            try {
                for (int i = 0; i < size; i++) {
                    ENTITY entity = entities.get(i);
                    put(entity);
                }
            } catch (Exception ex) {
                return -1;
            }
        }
        // The list size is returned on both paths, whatever the single puts returned; -1 comes
        // only from a missing store or an exception thrown in the retry loop.
        return entities.size();
    }

    /**
     * Synchronized on this instance, so concurrent saves through the same cache don't interleave
     * their lookup and put.
     */
    public synchronized long save(ENTITY entity) {

        Property<ENTITY> keyProperty = getKeyProperty();
        IEntity exist = null;
        // With a key, the stored record is found by long, then string, then int key, and its
        // entityId is copied over so the following put updates it in place: a Conversation with
        // conversationId "abc" stored as entityId 7 is written with id 7 instead of being inserted
        // again.
        if (keyProperty != null) {
            // get the exist object
            if (getLongKey(entity) > 0) {
                exist = findUniqueByLong(keyProperty, getLongKey(entity));
            } else if (getStringKey(entity) != null) {
                exist = findUniqueByString(keyProperty, getStringKey(entity));
            } else if (getIntKey(entity) > 0) {
                exist = findLastByInt(keyProperty, getIntKey(entity));
            } else {
                throw new UnsupportedOperationException("Unsupported id type for：" + getKeyProperty());
            }

            if (exist != null) {
                entity.setEntityId(exist.getEntityId());
            }
        } else {
            // Without a key property the incoming entityId itself locates the stored record.
            exist = findById(entity.getEntityId());
        }

        if (exist != null) {
            merge((ENTITY) exist, entity);
        }
        return put(entity);
    }

    /**
     * Batch form of save: one IN query fetches every stored match, and the key type is chosen from
     * the first entity alone, so all entities in the list are read with that same kind of key.
     */
    public synchronized int saveAll(List<ENTITY> entities) {

        int size = entities != null ? entities.size() : 0;
        if (size <= 0) {
            return 0;
        }
        QueryBuilder<ENTITY> qb = queryBuilder();
        if (qb == null) {
            return -1;
        }
        Property<ENTITY> keyProperty = getKeyProperty();
        if (keyProperty != null) {
            ENTITY first = entities.get(0);
            if (getStringKey(first) != null) {
                ArrayList<String> keys = new ArrayList<>(size);
                keys.add(getStringKey(first));
                for (int i = 1; i < size; i++) {
                    keys.add(getStringKey(entities.get(i)));
                }
                String[] keysArray = new String[size];
                keys.toArray(keysArray);
                Query<ENTITY> query = qb.in(keyProperty, keysArray).build();
                List<ENTITY> found = query.find();
                // If two stored records share a key, the one later in the query result wins in the
                // map.
                if (found != null && !found.isEmpty()) {
                    HashMap<String, ENTITY> existEntities = new HashMap<>(found.size());
                    for (int i = 0, len = found.size(); i < len; i++) {
                        ENTITY entity = found.get(i);
                        existEntities.put(getStringKey(entity), entity);
                    }
                    // assign existed ids to entities that will be cache
                    return assignStringIds(entities, existEntities);
                } else {
                    // No stored match: all entities are written as given and the list size is
                    // returned directly.
                    insertAll(entities);
                    return size;
                }
            } else if (getIntKey(first) > 0) {
                IntArray keys = new IntArray(size);
                keys.add(getIntKey(first));
                for (int i = 1; i < size; i++) {
                    keys.add(getIntKey(entities.get(i)));
                }

                Query<ENTITY> query = qb.in(keyProperty, keys.toArray()).build();
                List<ENTITY> found = query.find();
                if (found != null && !found.isEmpty()) {
                    SparseArray<ENTITY> existEntities = new SparseArray<>(found.size());
                    for (int i = 0, len = found.size(); i < len; i++) {
                        ENTITY entity = found.get(i);
                        existEntities.put(getIntKey(entity), entity);
                    }
                    // assign existed ids to entities that will be cache
                    return assignIntIds(entities, existEntities);
                } else {
                    insertAll(entities);
                    return size;
                }
            } else if (getLongKey(first) > 0) {
                LongArray keys = new LongArray(size);
                keys.add(getLongKey(first));
                for (int i = 1; i < size; i++) {
                    keys.add(getLongKey(entities.get(i)));
                }
                Query<ENTITY> query = qb.in(keyProperty, keys.toArray()).build();
                List<ENTITY> found = query.find();
                if (found != null && !found.isEmpty()) {
                    LongSparseArray<ENTITY> existEntities = new LongSparseArray<>(found.size());
                    for (int i = 0, len = found.size(); i < len; i++) {
                        ENTITY entity = found.get(i);
                        existEntities.put(getLongKey(entity), entity);
                    }
                    return assignLongIds(entities, existEntities);
                } else {
                    insertAll(entities);
                    return size;
                }
            } else {
                throw new UnsupportedOperationException("Unsupported id type for: " + getKeyProperty());
            }
        } else {
            // No key property: stored matches are found by entityId and merged, and the ids
            // already on the entities are kept as they are.
            long[] ids = new long[size];
            for (int i = 0; i < size; i++) { ids[i] = entities.get(i).getEntityId(); }
            Query<ENTITY> query = qb.in(getIdProperty(), ids).build();
            List<ENTITY> found = query.find();
            if (found != null && !found.isEmpty()) {
                LongSparseArray<ENTITY> existEntities = new LongSparseArray<>(found.size());
                for (int i = 0, len = found.size(); i < len; i++) {
                    ENTITY entity = found.get(i);
                    existEntities.put(entity.getEntityId(), entity);
                }
                int len = entities.size();
                for (int i = 0; i < len; i++) {
                    ENTITY entity = entities.get(i);
                    ENTITY exist = existEntities.get(entity.getEntityId());
                    if (exist != null) {
                        merge(exist, entity);
                    }
                }
                return insertAll(entities);
            } else {
                insertAll(entities);
                return size;
            }
        }
    }

    /**
     * Each entity whose long key matches a stored record takes that record's entityId, so
     * insertAll overwrites it; unmatched entities with entityId 0 are inserted as new records.
     * Returns the insertAll result: the list size or -1.
     */
    protected int assignLongIds(@NonNull List<ENTITY> entities, @NonNull LongSparseArray<ENTITY> existEntities) {
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            ENTITY entity = entities.get(i);
            ENTITY exist = existEntities.get(getLongKey(entity));
            if (exist != null) {
                entity.setEntityId(exist.getEntityId());
                merge(exist, entity);
            }
        }
        return insertAll(entities);
    }

    /**
     * Same as assignLongIds with the int key, looked up in a SparseArray.
     */
    protected int assignIntIds(@NonNull List<ENTITY> entities, @NonNull SparseArray<ENTITY> existEntities) {
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            ENTITY entity = entities.get(i);
            ENTITY exist = existEntities.get(getIntKey(entity));
            if (exist != null) {
                entity.setEntityId(exist.getEntityId());
                merge(exist, entity);
            }
        }
        return insertAll(entities);
    }

    /**
     * Same as assignLongIds with the string key, looked up in a HashMap.
     */
    protected int assignStringIds(@NonNull List<ENTITY> entities, @NonNull HashMap<String, ENTITY> existEntities) {
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            ENTITY entity = entities.get(i);
            ENTITY exist = existEntities.get(getStringKey(entity));
            if (exist != null) {
                entity.setEntityId(exist.getEntityId());
                merge(exist, entity);
            }
        }
        return insertAll(entities);
    }

    /**
     * On a unique conflict the entity is removed by its own entityId and put once more, with no
     * merge; returns 1 on success, -1 when the store is missing or the retry throws.
     */
    public int insertOrUpdate(ENTITY entity) {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return -1;
        }
        try {
            box.put(entity);
        } catch (UniqueViolationException e) {
            try {
                box.remove(entity);
                box.put(entity);
            } catch (Exception ex) {
                return -1;
            }
        }
        return 1;
    }

    /**
     * Fresh builder from the current box, or null when the store isn't ready; each caller checks
     * for null before querying.
     */
    @Nullable
    protected QueryBuilder<ENTITY> queryBuilder() {

        Box<ENTITY> box = getBox();
        if (box == null) {
            return null;
        }
        return box.query();
    }

    /**
     * Looked up on every call, so the cache follows whatever store BoxStoreHolder holds at that
     * moment; null when it holds none.
     */
    public Box<ENTITY> getBox() {

        BoxStore store = BoxStoreHolder.getBoxStore();
        return store != null ? store.boxFor(getEntityClass()) : null;
    }

    @NonNull
    public abstract Class<ENTITY> getEntityClass();

    /**
     * Used by existsById, and by saveAll when there is no key property.
     */
    @NonNull
    public abstract Property<ENTITY> getIdProperty();

}
