package world.holla.lib.storage;

import com.google.common.base.Optional;

import io.objectbox.BoxStore;

import javax.inject.Inject;
import javax.inject.Singleton;

import logging.core.AppLogger;
import world.holla.lib.model.User;
import world.holla.lib.model.User_;

@Singleton
public class UserDao extends BaseDao {

    @Inject
    UserDao(BoxStore store) {
        super(store);
    }

    /**
     * Matches by uid only. No currentUid scoping applies to users.
     */
    Optional<User> findUser(String firebaseUid) {
        AppLogger.debug("getUser(%s)", firebaseUid);
        return Optional.c(boxFor(User.class)
                .h().a(User_.uid, firebaseUid).a().c());
    }

    /**
     * Unlike the other daos, this does no currentUid stamping. Users are stored as given.
     */
    void saveUsers(User... users) {
        boxFor(User.class).a(users);
    }
}
