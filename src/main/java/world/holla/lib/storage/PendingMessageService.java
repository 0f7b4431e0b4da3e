/*
 * Queues work on a user's pending messages onto the shared background executor. Fetching reads the
 * oldest 50 entries and reports, alongside them, whether the page was full. Saving reports true
 * after the put, and deleting gives no callback. The varargs delete turns its array into a list
 * and goes through the collection form.
 */
package world.holla.lib.storage;

import android.support.v4.util.Pair;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;
import world.holla.lib.IResultCallback;
import world.holla.lib.model.PendingMessage;
import world.holla.lib.model.User;

@Singleton
public class PendingMessageService extends AsyncRunner {

    private final PendingMessageDao pendingMessageDao;

    @Inject
    public PendingMessageService(PendingMessageDao pendingMessageDao) {
        this.pendingMessageDao = pendingMessageDao;
    }

    public void getPendingMessages(
            User user, IResultCallback<Optional<Pair<Boolean, List<PendingMessage>>>> resultCallback
    ) {
        Timber.d("getPendingMessages(%s, %s)", user, resultCallback);
        runAsync(() -> fetchPendingMessages(user, resultCallback));
    }

    private void fetchPendingMessages(User user, IResultCallback resultCallback) {
        // With exactly 50 stored the flag is true, and the next fetch may come back empty; 49
        // stored gives false.
        final int limit = 50;
        // The offset is always 0, so later entries are only reached once the earlier ones have
        // been deleted.
        List<PendingMessage> pendingMessages = pendingMessageDao.findPendingMessages(user, 0, limit);
        // a full page means more pending messages may be left
        resultCallback.onResult(
                Optional.of(new Pair<>(pendingMessages.size() == limit, pendingMessages))
        );
    }

    public void savePendingMessage(
            User user, PendingMessage pendingMessage, IResultCallback<Boolean> resultCallback
    ) {
        Timber.d("save(%s, %s, %s)", user, pendingMessage, resultCallback);
        runAsync(() -> storePendingMessage(user, pendingMessage, resultCallback));
    }

    private void storePendingMessage(
            User user, PendingMessage pendingMessage, IResultCallback resultCallback
    ) {
        pendingMessageDao.savePendingMessages(user, pendingMessage);
        resultCallback.onResult(true);
    }

    public void deletePendingMessages(
            User user, Collection<PendingMessage> pendingMessages
    ) {
        Timber.d("delete(%s, %s)", user, pendingMessages);
        // No callback is given, so the caller cannot tell when the delete has finished.
        runAsync(() -> removePendingMessages(user, pendingMessages));
    }

    private void removePendingMessages(User user, Collection pendingMessages) {
        // The collection is copied here on the executor thread, not at the moment the delete was
        // requested.
        pendingMessageDao.deletePendingMessages(user, Lists.newArrayList(pendingMessages));
    }

    public void deletePendingMessages(User user, PendingMessage... pendingMessages) {
        Timber.d("delete(%s, %s)", user, pendingMessages);
        deletePendingMessages(user, Lists.newArrayList(pendingMessages));
    }
}
