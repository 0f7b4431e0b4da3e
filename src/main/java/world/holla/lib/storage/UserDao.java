/*
 * Looks up and stores User entities by uid in ObjectBox for UserService. findUser returns an
 * absent Optional when no user has that uid, and saveUsers puts the given users, inserting or
 * updating them.
 */
package world.holla.lib.storage;

import com.google.common.base.Optional;

import io.objectbox.BoxStore;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;
import world.holla.lib.model.User;
import world.holla.lib.model.User_;

@Singleton
public class UserDao extends BaseDao {

    @Inject
    UserDao(BoxStore store) {
        super(store);
    }

    Optional<User> findUser(String firebaseUid) {
        Timber.d("getUser(%s)", firebaseUid);
        return Optional.fromNullable(boxFor(User.class)
                .query().equal(User_.uid, firebaseUid).build().findUnique());
    }

    void saveUsers(User... users) {
        boxFor(User.class).put(users);
    }
}
