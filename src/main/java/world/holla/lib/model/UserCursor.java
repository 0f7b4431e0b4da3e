/*
 * Writes User objects to ObjectBox in one native collect call, storing uid and lastSyncAt under
 * property ids taken from User_. accessToken is never written. The id the store returns is written
 * back with setId, and the Factory creates a cursor for each transaction.
 */
package world.holla.lib.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class UserCursor extends Cursor<User> {
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;
    private static final int __ID_uid = User_.uid.id;
    private static final int __ID_lastSyncAt = User_.lastSyncAt.id;

    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(User entity) {
        // A null uid or lastSyncAt gets property id 0, so its slot is skipped. The remaining zero
        // and null arguments fill unused slots.
        String uid = entity.getUid();
        int __id1 = uid != null ? __ID_uid : 0;
        Date lastSyncAt = entity.getLastSyncAt();
        int __id2 = lastSyncAt != null ? __ID_lastSyncAt : 0;
        // Unlike PendingMessageCursor, the whole record is written in this single call. The
        // requested key comes from getId, which is the uid's hash.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, uid, 0, null, 0, null, 0, null, __id2, __id2 != 0 ? lastSyncAt.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * @see CursorFactory
     */
    @Internal
    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Called by the store to get a cursor bound to a transaction and a native cursor
            // handle.
            return new UserCursor(tx, cursor, boxStore);
        }
    }
}
