/*
 * Caches relation users in ObjectBox under their entityId, with one instance created lazily under
 * a class lock. Lookups filter by entityId, and getFriendByEntityId also requires friendShipFrom
 * above 0. merge only fills a missing imId on its second argument from the first and touches no
 * other field.
 */
package chat.yee.android.util.cache;

import chat.yee.android.data.db.DBRelationUser;
import chat.yee.android.data.db.DBRelationUserInfo;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class RelationUserCache extends EntityCache<DBRelationUser> {
    private static RelationUserCache instance;

    private RelationUserCache() {

    }

    public static RelationUserCache getInstance() {
        if (instance == null) {
            synchronized (RelationUserCache.class) {
                if (instance == null) {
                    instance = new RelationUserCache();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<DBRelationUser> getEntityClass() {
        return DBRelationUser.class;
    }

    public DBRelationUser getByEntityId(int ei) {
        return findById(ei);
    }

    /**
     * Returns the first match or null; friendShipFrom above 0 is the friend test used here and in
     * queryBlockedFriends.
     */
    public DBRelationUser getFriendByEntityId(int ei) {
        QueryBuilder<DBRelationUser> qb = queryBuilder();
        if (qb == null) {
            return null;
        }
        List<DBRelationUser> list = qb.equal(
                DBRelationUserInfo.entityId, ei)
                .greater(DBRelationUserInfo.friendShipFrom, 0)
                .build()
                .find();
        return list.isEmpty() ? null : list.get(0);
    }

    public String getImIdByEntityId(int entityId) {
        QueryBuilder<DBRelationUser> qb = queryBuilder();
        if (qb == null) {
            return null;
        }
        return qb.equal(
                DBRelationUserInfo.entityId, entityId)
                .build()
                .property(DBRelationUserInfo.imId)
                .findString();
    }

    @Override
    protected void merge(DBRelationUser src, DBRelationUser dst) {
        if (dst.getImId() == null && src.getImId() != null) {
            dst.setImId(src.getImId());
        }
    }

    public List<DBRelationUser> queryBlockedFriends() {
        QueryBuilder<DBRelationUser> qb = queryBuilder();
        if (qb == null) {
            return null;
        }
        // The friendShipFrom above 0 and blockStatus 2 conditions come before or(), with
        // blockStatus 0 after it; ObjectBox's and/or rules decide how they group.
        return qb
                .greater(DBRelationUserInfo.friendShipFrom, 0)
                .equal(DBRelationUserInfo.blockStatus, 2)
                .or()
                .equal(DBRelationUserInfo.blockStatus, 0)
                .build().find();
    }

    /**
     * Deletes the row with this entityId through removeById and returns its result; nothing is
     * read.
     */
    public long getEntityKey(int entityId) {
        return removeById(entityId);
    }

    @Override
    public Property getIdProperty() {
        return DBRelationUserInfo.entityId;
    }
}
