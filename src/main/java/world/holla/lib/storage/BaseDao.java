/*
 * Base for the data access classes, giving each one a typed ObjectBox box from the store it was
 * built with.
 */
package world.holla.lib.storage;

import io.objectbox.Box;
import io.objectbox.BoxStore;

abstract class BaseDao {

    private final BoxStore store;

    BaseDao(BoxStore store) {
        this.store = store;
    }

    protected <T> Box<T> boxFor(Class<T> clazz) {
        return store.boxFor(clazz);
    }
}
