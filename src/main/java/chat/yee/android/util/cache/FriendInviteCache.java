package chat.yee.android.util.cache;

import android.support.annotation.NonNull;

import chat.yee.android.data.FriendInvite;
import chat.yee.android.data.FriendInviteEntityInfo;

import io.objectbox.Property;

/**
 * The friends of the signed-in user kept on the device for the invite lists, keyed by user id.
 */
public class FriendInviteCache extends EntityCache<FriendInvite> {

    private static volatile FriendInviteCache instance;

    public static FriendInviteCache getInstance() {
        if (instance == null) {
            synchronized (FriendInviteCache.class) {
                if (instance == null) {
                    instance = new FriendInviteCache();
                }
            }
        }
        return instance;
    }

    private FriendInviteCache() {
    }

    @NonNull
    @Override
    public Class<FriendInvite> getEntityClass() {
        return FriendInvite.class;
    }

    @NonNull
    @Override
    public Property<FriendInvite> getIdProperty() {
        return FriendInviteEntityInfo.entityId;
    }

    public FriendInvite findByEntityId(int entityId) {
        return findById(entityId);
    }
}
