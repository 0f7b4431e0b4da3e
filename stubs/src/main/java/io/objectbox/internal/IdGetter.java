// Stand-in for io.objectbox.internal.IdGetter of ObjectBox 2.8.0: reads the id of an entity object.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
