/*
 * Stores one user's block status as an ObjectBox entity keyed by the user id, which the app
 * supplies instead of the store. The instance isBlocked reads this entity's own status. The static
 * isBlocked looks the id up in BlockUserCache and reports blocked only for the BLOCK_OTHER or
 * BLOCK_ALL status.
 */
package chat.yee.android.data;

import chat.yee.android.util.cache.BlockUserCache;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class BlockUser implements IEntity {

    /**
     * assignable = true lets the caller set the id, so the user id itself is the key.
     */
    @Id(assignable = true)
    private long entityId;  //user id
    private int blockStatus;    //0未屏蔽，1选手屏蔽用户，2用户屏蔽选手，3双方互相屏蔽

    public BlockUser(long entityId, int blockStatus) {
        this.entityId = entityId;
        this.blockStatus = blockStatus;
    }

    
    public BlockUser() {
    }

    /**
     * Narrows the long key to int; a key outside int range would wrap.
     */
    public int getUid() {
        return (int) entityId;
    }

    public void setUid(int uid) {
        this.entityId = uid;
    }

    public int getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(int blockStatus) {
        this.blockStatus = blockStatus;
    }

    public boolean isBlocked() {
        return getBlockStatus() == IUser.BLOCK_OTHER ||
                getBlockStatus() == IUser.BLOCK_ALL;
    }

    public static boolean isBlocked(int uid) {
        BlockUser blockUser = BlockUserCache.getInstance().findByEntityId(uid);
        // A user with no cached entry counts as not blocked.
        return blockUser != null && (blockUser.getBlockStatus() == IUser.BLOCK_OTHER ||
                blockUser.getBlockStatus() == IUser.BLOCK_ALL);
    }

    @Override
    public void setEntityId(long id) {
        this.entityId = id;
    }

    @Override
    public long getEntityId() {
        return entityId;
    }
}
