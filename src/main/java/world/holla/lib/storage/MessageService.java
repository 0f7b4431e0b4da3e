/*
 * Asynchronous front for MessageDao. Each public method logs and queues a private worker on the
 * shared background executor, and the worker passes the DAO's result to the callback on that
 * thread. Paging takes a createdAt cutoff and a count, the latest-message lookup yields an
 * Optional, and saving reports true after the DAO call.
 */
package world.holla.lib.storage;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;
import world.holla.lib.IResultCallback;
import world.holla.lib.model.Message;
import world.holla.lib.model.User;

@Singleton
public class MessageService extends AsyncRunner {

    private final MessageDao messageDao;

    @Inject
    public MessageService(MessageDao messageDao) {
        this.messageDao = messageDao;
    }

    public void getMessages(
            User user, long conversationId, Date createdAt, int count,
            IResultCallback<List<Message>> resultCallback
    ) {
        Timber.d(
                "getMessages(%s, %s, %s, %s, %s)", user, conversationId, createdAt, count,
                resultCallback
        );
        runAsync(() -> fetchMessages(user, conversationId, createdAt, count, resultCallback));
    }

    /**
     * Hands back up to count messages created before createdAt, newest first, as
     * MessageDao.findMessages finds them.
     */
    private void fetchMessages(
            User user, long conversationId, Date createdAt, int count, IResultCallback resultCallback
    ) {
        resultCallback.onResult(messageDao.findMessages(user, conversationId, createdAt, count));
    }

    public void getLatestMessageOfConversation(
            User user, long conversationId, IResultCallback<Optional<Message>> resultCallback
    ) {
        Timber.d(
                "getlatestMessageOfConversation(%s, %s, %s)", user, conversationId, resultCallback
        );
        runAsync(() -> fetchLatestMessageOfConversation(resultCallback, user, conversationId));
    }

    private void fetchLatestMessageOfConversation(
            IResultCallback resultCallback, User user, long conversationId
    ) {
        resultCallback.onResult(messageDao.findLatestMessageOfConversation(user, conversationId));
    }

    public void saveMessages(
            User user, List<Message> messages, IResultCallback<Boolean> resultCallback
    ) {
        Timber.d("save(%s, %s, %s)", user, messages, resultCallback);
        // Copying the list before queuing keeps later additions or removals on the caller's list
        // out of this save; the Message objects themselves are shared.
        List<Message> copyMessages = Lists.newArrayList(messages);
        runAsync(() -> storeMessages(user, copyMessages, resultCallback));
    }

    private void storeMessages(
            User user, List<Message> copyMessages, IResultCallback resultCallback
    ) {
        messageDao.saveMessages(user, copyMessages);
        // True is sent only after the put returns. If the DAO throws, the exception escapes on the
        // executor thread and the callback is not called.
        resultCallback.onResult(true);
    }
}
