/*
 * Gives asynchronous access to the user record keyed by uid, running each request on the shared
 * background executor. getUser returns the stored user, or creates and saves one the first time a
 * uid is seen. setUserLastSyncAt only moves the stored sync time forward.
 */
package world.holla.lib.storage;

import com.google.common.base.Optional;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;
import world.holla.lib.IResultCallback;
import world.holla.lib.model.User;

@Singleton
public class UserService extends AsyncRunner {

    private final UserDao userDao;

    @Inject
    public UserService(UserDao userDao) {
        this.userDao = userDao;
    }

    public void getUser(String firebaseUid, IResultCallback<User> resultCallback) {
        Timber.d("getUser(%s, %s)", firebaseUid, resultCallback);
        runAsync(() -> fetchUser(firebaseUid, resultCallback));
    }

    /**
     * The callback always receives a user: when the uid is missing, a new User is saved first.
     */
    private void fetchUser(String firebaseUid, IResultCallback resultCallback) {
        Optional<User> result = userDao.findUser(firebaseUid);
        if (result.isPresent()) {
            resultCallback.onResult(result.get());
        } else {
            User newUser = User.create(firebaseUid);
            userDao.saveUsers(newUser);
            resultCallback.onResult(newUser);
        }
    }

    public void setUserLastSyncAt(
            String firebaseUid, Date lastSyncAt, IResultCallback<Boolean> resultCallback
    ) {
        Timber.d(
                "setUserLastSyncAt(%s, %s, %s)", firebaseUid, lastSyncAt, resultCallback
        );
        runAsync(() -> updateUserLastSyncAt(firebaseUid, lastSyncAt, resultCallback));
    }

    private void updateUserLastSyncAt(
            String firebaseUid, Date lastSyncAt, IResultCallback resultCallback
    ) {
        // A missing user is created in memory here and is stored only if the update below applies.
        User user = userDao.findUser(firebaseUid).orNull();
        if (user == null) {
            user = User.create(firebaseUid);
        }
        // The sync time only moves forward. For example, stored 200 and given 100 leaves it at
        // 200, while given 300 saves 300; the callback gets true either way.
        if (user.getLastSyncAt().before(lastSyncAt)) {
            user.setLastSyncAt(lastSyncAt);
            userDao.saveUsers(user);
        }
        resultCallback.onResult(true);
    }
}
