package world.holla.lib.storage;

import com.google.common.base.Optional;

import io.objectbox.BoxStore;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import logging.core.AppLogger;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Conversation_;
import world.holla.lib.model.User;

@Singleton
public class ConversationDao extends BaseDao {

    @Inject
    public ConversationDao(BoxStore store) {
        super(store);
    }

    /**
     * Matches on id only. The user is logged but does not narrow the query.
     */
    Optional<Conversation> findConversationById(User user, long id) {
        AppLogger.debug("getConversation(%s, %s)", user, id);
        Conversation conversation = boxFor(Conversation.class).h().a(Conversation_.id, id).a().c();
        AppLogger.debug("getConversation: %s", conversation);
        return Optional.c(conversation);
    }

    /**
     * Matches both the key and the user's uid, so each user only sees their own rows.
     */
    Optional<Conversation> findConversationByKey(User user, String conversationId) {
        AppLogger.debug("getConversation(%s, %s)", user, conversationId);
        Conversation conversation = boxFor(Conversation.class)
                .h()
                .a(Conversation_.conversationId, conversationId)
                .a(Conversation_.currentUid, user.getUid())
                .a().c();
        AppLogger.debug("getConversation: %s", conversation);
        return Optional.c(conversation);
    }

    /**
     * Also scoped to the user's uid. relatedUid is compared against targetUid.
     */
    Optional<Conversation> findPrivateConversationByTargetUid(User user, String relatedUid) {
        AppLogger.debug("getPrivateConversationRelatedToUid(%s, %s)", user, relatedUid);
        Conversation conversation = boxFor(Conversation.class)
                .h()
                .a(Conversation_.targetUid, relatedUid)
                .a(Conversation_.currentUid, user.getUid())
                .a().b();
        AppLogger.debug("getPrivateConversationRelatedToUid: %s", conversation);
        return Optional.c(conversation);
    }

    /**
     * currentUid is overwritten with the user's uid before storing. The per-user queries filter on
     * that field.
     */
    void saveConversations(User user, Conversation... conversations) {
        AppLogger.debug("save(%s, %s)", user, conversations);
        for (Conversation conversation : conversations) {
            conversation.setCurrentUid(user.getUid());
        }
        boxFor(Conversation.class).a(conversations);
    }

    /**
     * Same stamping as the array form, for lists.
     */
    void saveConversations(User user, List<Conversation> conversations) {
        AppLogger.debug("save(%s, %s)", user, conversations);
        for (Conversation conversation : conversations) {
            conversation.setCurrentUid(user.getUid());
        }
        boxFor(Conversation.class).a(conversations);
    }
}
