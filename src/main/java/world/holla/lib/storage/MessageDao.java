/*
 * Reads and writes Message entities in ObjectBox for MessageService. Saving stamps the user's uid
 * into currentUid on each message. Reads return messages of one local conversation, newest first:
 * either the single latest one or a page older than a given time.
 */
package world.holla.lib.storage;

import com.google.common.base.Optional;

import io.objectbox.BoxStore;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;
import world.holla.lib.model.Message;
import world.holla.lib.model.Message_;
import world.holla.lib.model.User;

@Singleton
public class MessageDao extends BaseDao {

    @Inject
    public MessageDao(BoxStore store) {
        super(store);
    }

    Optional<Message> findLatestMessageOfConversation(User user, long conversationId) {
        Timber.d("getLatestMessageOfConversation(%s, %s)", user, conversationId);
        // Filters on both conversation and user and sorts by createdAt descending, so findFirst
        // gives the newest message; the result is absent when there are none.
        Message message = boxFor(Message.class)
                .query()
                .equal(Message_.localConversationId, conversationId)
                .equal(Message_.currentUid, user.getUid())
                .orderDesc(Message_.createdAt)
                .build().findFirst();
        Timber.v("getLatestMessageOfConversation: %s", message);
        return Optional.fromNullable(message);
    }

    List<Message> findMessages(
            User user, long conversationId, Date createdAt, int limit
    ) {
        Timber.d("getMessages(%s, %s, %s)", conversationId, createdAt, limit);
        // Returns at most limit messages strictly older than createdAt, newest first. Passing the
        // createdAt of the oldest message already shown fetches the next older page. Only the
        // conversation id is matched, not currentUid.
        List<Message> messageList = boxFor(Message.class)
                .query()
                .equal(Message_.localConversationId, conversationId)
                .less(Message_.createdAt, createdAt.getTime())
                .orderDesc(Message_.createdAt)
                .build()
                .find(0L, limit);
        Timber.v("getMessages: %s", messageList);
        return messageList;
    }

    void saveMessages(User user, Collection<Message> messages) {
        Timber.d("save(%s, %s)", user, messages);
        for (Message message : messages) {
            message.setCurrentUid(user.getUid());
        }
        boxFor(Message.class).put(messages);
    }
}
