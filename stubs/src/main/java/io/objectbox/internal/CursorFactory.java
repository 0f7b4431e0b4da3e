// Stand-in for io.objectbox.internal.CursorFactory of ObjectBox 2.8.0: makes the generated cursor
// of an entity. The in-memory Box of this stand-in does not need cursors, so it never calls it.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities);
}
