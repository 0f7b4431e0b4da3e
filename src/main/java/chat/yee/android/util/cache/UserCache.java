/*
 * Caches users by entityId, with one instance created lazily under a class lock. getBox looks up
 * the box from BoxStoreHolder on every call and yields null while no store exists. touchUsers
 * collects user ids for updateAccessTime, which loads those rows by id, stamps the time and writes
 * them back. trimByAccessTime then uses those times to drop the less recently accessed half.
 */
package chat.yee.android.util.cache;

import chat.yee.android.base.BoxStoreHolder;
import chat.yee.android.data.User;
import chat.yee.android.data.UserEntityInfo;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;

public class UserCache extends EntityCache<User> {

    private static UserCache instance;

    public static UserCache getInstance() {
        if (instance == null) {
            synchronized (UserCache.class) {
                if (instance == null) {
                    instance = new UserCache();
                }
            }
        }
        return instance;
    }

    @Override
    public Box<User> getBox() {
        BoxStore bs = BoxStoreHolder.getBoxStore();
        return bs != null ? bs.boxFor(this.getEntityClass()) : null;
    }

    @Override
    public Class<User> getEntityClass() {
        return User.class;
    }

    @Override
    public Property getIdProperty() {
        return UserEntityInfo.entityId;
    }

    public String getImIdByUserId(int userId) {
        QueryBuilder<User> qb = queryBuilder();
        if (qb == null) {
            return null;
        }
        return qb.equal(
                UserEntityInfo.entityId, userId)
                .build()
                .property(UserEntityInfo.imId)
                .findString();
    }

    @Override
    protected void merge(User src, User dst) {
        if (dst.getImId() == null && src.getImId() != null) {
            dst.setImId(src.getImId());
        }
    }

    /**
     * Each getUserId value is used as a box id in updateAccessTime; a null or empty list does
     * nothing.
     */
    public void touchUsers(List<User> users, long accessTime) {
        if (users == null || users.isEmpty()) {
            return;
        }
        long[] ids = new long[users.size()];
        int index = 0;
        Iterator<User> iti = users.iterator();
        while (iti.hasNext()) {
            User user = iti.next();
            ids[index++] = user.getUserId();
        }
        updateAccessTime(accessTime, ids);
    }

    public void updateAccessTime(long accessTime, long... ids) {
        Box<User> box = getBox();
        if (box == null) {
            return;
        }
        List<User> affected = box.get(ids);
        int size = affected != null ? affected.size() : 0;
        for (int idx = 0; idx < size; idx++) {
            User user = affected.get(idx);
            user.setAccessTime(accessTime);
        }
        // All loaded rows are written back in one insertAll after their time is set.
        insertAll(affected);
    }

    /**
     * Runs only at 2000 rows or more. Sorting newest first and skipping count/2 rows picks the
     * median access time: with 2400 users the 1201st most recent is the cutoff. Only users
     * accessed strictly earlier are removed, so those tied with it stay.
     */
    public void trimByAccessTime() {
        long count = count();
        if (count < 2000L) {
            return;
        }
        QueryBuilder<User> qb = queryBuilder();
        if (qb == null) {
            return;
        }
        List<User> users = qb.orderDesc(UserEntityInfo.accessTime).build().find(
                (int) (count / 2) /* offset */, 1 /* limit */);
        User first = users != null && users.size() > 0 ? users.get(0) : null;
        if (first == null) {
            return;
        }
        qb = queryBuilder();
        if (qb == null) {
            return;
        }
        qb.less(UserEntityInfo.accessTime, first.getAccessTime()).build().remove();
    }
}
