/*
 * Reads and writes Conversation entities in ObjectBox for the services in this package. Each
 * lookup is wrapped in an Optional that is absent when no row matches. Rows are tied to a user
 * through currentUid: both save methods stamp it on every entity before storing, and the key and
 * target lookups filter on it.
 */
package world.holla.lib.storage;

import com.google.common.base.Optional;

import io.objectbox.BoxStore;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Conversation_;
import world.holla.lib.model.User;

@Singleton
public class ConversationDao extends BaseDao {

    @Inject
    public ConversationDao(BoxStore store) {
        super(store);
    }

    Optional<Conversation> findConversationById(User user, long id) {
        Timber.d("getConversation(%s, %s)", user, id);
        // Matches on the local id alone, so the user argument is only logged; findUnique expects
        // at most one match.
        Conversation conversation = boxFor(Conversation.class).query().equal(Conversation_.id, id).build().findUnique();
        Timber.d("getConversation: %s", conversation);
        return Optional.fromNullable(conversation);
    }

    Optional<Conversation> findConversationByKey(User user, String conversationId) {
        Timber.d("getConversation(%s, %s)", user, conversationId);
        Conversation conversation = boxFor(Conversation.class)
                .query()
                .equal(Conversation_.conversationId, conversationId)
                .equal(Conversation_.currentUid, user.getUid())
                .build().findUnique();
        Timber.d("getConversation: %s", conversation);
        return Optional.fromNullable(conversation);
    }

    Optional<Conversation> findPrivateConversationByTargetUid(User user, String relatedUid) {
        Timber.d("getPrivateConversationRelatedToUid(%s, %s)", user, relatedUid);
        // findFirst takes the first of any matches instead of demanding a single one, so several
        // rows for the same target and user still give a result.
        Conversation conversation = boxFor(Conversation.class)
                .query()
                .equal(Conversation_.targetUid, relatedUid)
                .equal(Conversation_.currentUid, user.getUid())
                .build().findFirst();
        Timber.d("getPrivateConversationRelatedToUid: %s", conversation);
        return Optional.fromNullable(conversation);
    }

    /**
     * Overwrites currentUid on each entity so the saved rows belong to the given user. put inserts
     * entities without an id and updates those that already have one.
     */
    void saveConversations(User user, Conversation... conversations) {
        Timber.d("save(%s, %s)", user, conversations);
        for (Conversation conversation : conversations) {
            conversation.setCurrentUid(user.getUid());
        }
        boxFor(Conversation.class).put(conversations);
    }

    /**
     * Same as the array form, for a list.
     */
    void saveConversations(User user, List<Conversation> conversations) {
        Timber.d("save(%s, %s)", user, conversations);
        for (Conversation conversation : conversations) {
            conversation.setCurrentUid(user.getUid());
        }
        boxFor(Conversation.class).put(conversations);
    }
}
