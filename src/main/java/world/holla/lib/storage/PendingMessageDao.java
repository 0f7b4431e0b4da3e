/*
 * Stores messages that are waiting to be sent, per user. Saving stamps the user's uid on each
 * entry, reads page through one user's entries oldest first, and deletes remove the given
 * entities.
 */
package world.holla.lib.storage;

import io.objectbox.BoxStore;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;
import world.holla.lib.model.PendingMessage;
import world.holla.lib.model.PendingMessage_;
import world.holla.lib.model.User;

@Singleton
public class PendingMessageDao extends BaseDao {

    @Inject
    PendingMessageDao(BoxStore store) {
        super(store);
    }

    List<PendingMessage> findPendingMessages(User user, int offset, int maxResult) {
        Timber.d("getPendingMessages(%s, %s, %s)", user, offset, maxResult);
        // Sorted by createdAt ascending, so the oldest pending messages come first. offset and
        // maxResult select a page; for example, 0 and 50 give the first 50.
        return boxFor(PendingMessage.class)
                .query()
                .equal(PendingMessage_.currentUid, user.getUid())
                .order(PendingMessage_.createdAt)
                .build().find(offset, maxResult);
    }

    void savePendingMessages(User user, PendingMessage... pendingMessages) {
        Timber.d("save(%s, %s)", user, pendingMessages);
        for (PendingMessage pendingMessage : pendingMessages) {
            pendingMessage.setCurrentUid(user.getUid());
        }
        boxFor(PendingMessage.class).put(pendingMessages);
    }

    void deletePendingMessages(User user, Collection<PendingMessage> pendingMessages) {
        Timber.d("delete pendingmessages: %s, %s", user, pendingMessages);
        // Removes by entity id; the user argument is only logged, not matched.
        boxFor(PendingMessage.class).remove(pendingMessages);
    }
}
