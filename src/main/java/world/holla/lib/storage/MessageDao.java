package world.holla.lib.storage;

import com.google.common.base.Optional;

import io.objectbox.BoxStore;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import logging.core.AppLogger;
import world.holla.lib.model.Message;
import world.holla.lib.model.Message_;
import world.holla.lib.model.User;

@Singleton
public class MessageDao extends BaseDao {

    @Inject
    public MessageDao(BoxStore store) {
        super(store);
    }

    /**
     * Filters on both conversation and user, with ordering on createdAt, and returns a single
     * message.
     */
    Optional<Message> findLatestMessageOfConversation(User user, long conversationId) {
        AppLogger.debug("getLatestMessageOfConversation(%s, %s)", user, conversationId);
        Message message = boxFor(Message.class)
                .h()
                .a(Message_.localConversationId, conversationId)
                .a(Message_.currentUid, user.getUid())
                .b(Message_.createdAt)
                .a().b();
        AppLogger.verbose("getLatestMessageOfConversation: %s", message);
        return Optional.c(message);
    }

    /**
     * Unlike the latest-message query, this one does not filter by user. It starts at offset 0 and
     * returns at most limit messages.
     */
    List<Message> findMessages(
            User user, long conversationId, Date createdAt, int limit
    ) {
        AppLogger.debug("getMessages(%s, %s, %s)", conversationId, createdAt, limit);
        List<Message> messageList = boxFor(Message.class)
                .h()
                .a(Message_.localConversationId, conversationId)
                .a(Message_.createdAt, createdAt)
                .b(Message_.createdAt)
                .a()
                .a(0L, limit);
        AppLogger.verbose("getMessages: %s", messageList);
        return messageList;
    }

    /**
     * Each message gets the user's uid before being stored, so user-scoped queries can find it.
     */
    void saveMessages(User user, Collection<Message> messages) {
        AppLogger.debug("save(%s, %s)", user, messages);
        for (Message message : messages) {
            message.setCurrentUid(user.getUid());
        }
        boxFor(Message.class).a(messages);
    }
}
