// Stand-in for io.objectbox.EntityInfo of ObjectBox 2.8.0 (objectbox-java): the meta data that the
// generated "*_" / "*EntityInfo" classes give for each entity. Same members as the library's.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.io.Serializable;

public interface EntityInfo<T> extends Serializable {

    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
