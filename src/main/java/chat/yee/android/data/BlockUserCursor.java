/*
 * Writes BlockUser entities into ObjectBox. The store builds this cursor through Factory, getId
 * reads the key through the entity-info getter, and put sends the key and blockStatus to the
 * native cursor in one call, then stores the returned id back on the entity.
 */
package chat.yee.android.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class BlockUserCursor extends Cursor<BlockUser> {

    private final static BlockUserEntityInfo.BlockUserIdGetter ID_GETTER = BlockUserEntityInfo.__ID_GETTER;

    /**
     * Property id for blockStatus, looked up once and tagged onto the value in each put.
     */
    private final static int __ID_blockStatus = BlockUserEntityInfo.blockStatus.id;

    public BlockUserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BlockUserEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BlockUser entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID (not a property).
     */
    @Override
    public final long put(BlockUser entity) {
        // Flag 3 is passed because this single call both opens and finishes the put, where
        // FriendInviteCursor uses 1 on its first call and 2 on its last; the unused slots are 0.
        long __id2 = collect004000(cursor, entity.getEntityId(), 3,
                __ID_blockStatus, entity.getBlockStatus(), 0, 0, 0, 0, 0, 0);
        // Writing the returned id back lets the entity carry the key the store used.
        entity.setEntityId(__id2);
        return __id2;
    }

    @Internal
    static final class Factory implements CursorFactory<BlockUser> {
        @Override
        public Cursor<BlockUser> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BlockUserCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
