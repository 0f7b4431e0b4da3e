/*
 * Lazy singleton cache of BlockUser records looked up by entityId; it saves a record as usual but
 * deletes the cached copy instead when its block status is 0.
 */
package chat.yee.android.util.cache;

import android.support.annotation.NonNull;

import chat.yee.android.data.BlockUser;
import chat.yee.android.data.BlockUserEntityInfo;

import io.objectbox.Property;

public class BlockUserCache extends EntityCache<BlockUser> {

    private static BlockUserCache instance;

    /**
     * Double-checked lazy creation; the private constructor makes this the only way to get an
     * instance.
     */
    public static BlockUserCache getInstance() {
        if (instance == null) {
            synchronized (BlockUserCache.class) {
                if (instance == null) {
                    instance = new BlockUserCache();
                }
            }
        }
        return instance;
    }

    private BlockUserCache() {

    }

    @NonNull
    @Override
    public Class<BlockUser> getEntityClass() {
        return BlockUser.class;
    }

    @NonNull
    @Override
    public Property<BlockUser> getIdProperty() {
        return BlockUserEntityInfo.entityId;
    }

    /**
     * Widens the int id to long and reads it straight from the box; null when absent or when the
     * store isn't ready.
     */
    public BlockUser findByEntityId(int entityId) {
        return findById(entityId);
    }

    @Override
    public long save(BlockUser blockUser) {
        // block status 0: the cached record is removed instead of saved
        if (blockUser.getBlockStatus() == 0) {
            // Returns 1 after removing, or -1 if the store isn't ready; no merge or put happens on
            // this path.
            return removeById(blockUser.getEntityId());
        }

        return super.save(blockUser);
    }

}
