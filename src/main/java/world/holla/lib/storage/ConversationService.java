/*
 * Gives a user asynchronous access to conversations. Each public method logs, queues its work on
 * the shared background executor, and the private method it calls asks ConversationDao and passes
 * the outcome to the result callback on that background thread. The get-or-create methods look a
 * conversation up and, when it is missing, build and save a new one before returning it.
 * clearConversationUnreads chains onto getConversationById, so its read and its save both happen
 * on the executor. The save methods report true once the DAO call returns.
 */
package world.holla.lib.storage;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;
import world.holla.lib.IResultCallback;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.User;

@Singleton
public class ConversationService extends AsyncRunner {

    private final ConversationDao conversationDao;

    @Inject
    public ConversationService(ConversationDao conversationDao) {
        this.conversationDao = conversationDao;
    }

    public void getPrivateConversation(
            User user, String otherUserUid, IResultCallback<Optional<Conversation>> resultCallback
    ) {
        Timber.d("getPrivateConversation(%s, %s, %s)", user, otherUserUid, resultCallback);
        runAsync(() -> fetchPrivateConversation(user, otherUserUid, resultCallback));
    }

    private void fetchPrivateConversation(
            User user, String otherUserUid, IResultCallback resultCallback
    ) {
        // The callback receives an Optional that is absent when this user has no conversation
        // targeting that uid.
        resultCallback.onResult(conversationDao.findPrivateConversationByTargetUid(user, otherUserUid));
    }

    public void getOrCreatePrivateConversation(
            User user, String otherUserUid, IResultCallback<Conversation> resultCallback
    ) {
        Timber.d(
                "getOrCreatePrivateConversation(%s, %s, %s)", user, otherUserUid, resultCallback
        );
        runAsync(() -> createPrivateConversationIfAbsent(user, otherUserUid, resultCallback));
    }

    private void createPrivateConversationIfAbsent(
            User user, String otherUserUid, IResultCallback resultCallback
    ) {
        // Looks up by target uid under this user. A new private conversation is saved only when
        // none is found, so repeated calls come back to the stored row.
        Conversation conversation = conversationDao.findPrivateConversationByTargetUid(user, otherUserUid).orNull();
        if (conversation == null) {
            Timber.d("no such conversation, create a new one");
            conversation = Conversation.createPrivateConversation(user, otherUserUid);
            // Saving through the DAO stamps the user's uid on the new conversation before it is
            // put.
            conversationDao.saveConversations(user, Lists.newArrayList(new Conversation[]{conversation}));
        }
        // The callback gets either the found conversation or the one just saved.
        resultCallback.onResult(conversation);
    }

    public void getOrCreateGroupConversation(
            User user, String groupId, IResultCallback<Conversation> resultCallback
    ) {
        Timber.d("getOrCreateGroupConversation(%s, %s, %s)", user, groupId, resultCallback);
        runAsync(() -> createGroupConversationIfAbsent(user, groupId, resultCallback));
    }

    private void createGroupConversationIfAbsent(
            User user, String groupId, IResultCallback resultCallback
    ) {
        // A group conversation is found by the group id stored as conversationId, together with
        // the user's uid.
        Conversation conversation = conversationDao.findConversationByKey(user, groupId).orNull();
        if (conversation == null) {
            Timber.d("no such conversation, create a new one");
            conversation = Conversation.createGroupConversation(user, groupId);
            conversationDao.saveConversations(user, Lists.newArrayList(new Conversation[]{conversation}));
        }
        resultCallback.onResult(conversation);
    }

    public void getConversationById(
            User user, long id, IResultCallback<Optional<Conversation>> resultCallback
    ) {
        Timber.d("getConversation(%s, %s, %s)", user, id, resultCallback);
        runAsync(() -> fetchConversationById(resultCallback, user, id));
    }

    private void fetchConversationById(
            IResultCallback resultCallback, User user, long id
    ) {
        resultCallback.onResult(conversationDao.findConversationById(user, id));
    }

    public void getConversationByKey(
            User user, String key, IResultCallback<Optional<Conversation>> resultCallback
    ) {
        Timber.d("getConversation(%s, %s, %s)", user, key, resultCallback);
        runAsync(() -> fetchConversationByKey(resultCallback, user, key));
    }

    private void fetchConversationByKey(
            IResultCallback resultCallback, User user, String key
    ) {
        resultCallback.onResult(conversationDao.findConversationByKey(user, key));
    }

    public void clearConversationUnreads(
            User user, long conversationId, IResultCallback<Optional<Conversation>> resultCallback
    ) {
        Timber.d(
                "clearConversationUnreads(%s, %s, %s)", user, conversationId, resultCallback
        );
        // The lookup runs on the executor, so this lambda also runs there and can save without
        // blocking the caller.
        getConversationById(user, conversationId,
                result -> {
                    // An unknown id yields an absent Optional, and nothing is saved.
                    if (!result.isPresent()) {
                        Timber.w(
                                "Not found conversation by localConversationId=%s", conversationId
                        );
                        resultCallback.onResult(Optional.absent());
                        return;
                    }
                    Conversation conversation = result.get();
                    // Unreads are cleared only when an update came after the last read. For
                    // example, updatedAt 200 ms and lastReadAt 100 ms moves lastReadAt to 200 and
                    // unread to 0, while equal times skip the save.
                    if (conversation.getUpdatedAt().after(conversation.getLastReadAt())) {
                        conversation.setLastReadAt(conversation.getUpdatedAt());
                        conversation.setUnread(0);
                        conversationDao.saveConversations(user, Lists.newArrayList(new Conversation[]{conversation}));
                    } else {
                        Timber.d("Already clear this conversation");
                    }
                    // Both branches hand back the conversation, whether it was just cleared or was
                    // already clear.
                    resultCallback.onResult(Optional.of(conversation));
                }
        );
    }

    public void saveConversation(
            User user, Conversation conversation, IResultCallback<Boolean> resultCallback
    ) {
        Timber.d("save(%s, %s, %s)", user, conversation, resultCallback);
        runAsync(() -> storeConversation(user, conversation, resultCallback));
    }

    private void storeConversation(
            User user, Conversation conversation, IResultCallback resultCallback
    ) {
        conversationDao.saveConversations(user, conversation);
        resultCallback.onResult(true);
    }

    public void saveConversations(
            User user, List<Conversation> conversations, IResultCallback<Boolean> resultCallback
    ) {
        Timber.d("save(%s, %s, %s)", user, conversations, resultCallback);
        // The list is copied before queuing, so later additions or removals on the caller's list
        // do not change what gets saved; the Conversation objects themselves are shared.
        List<Conversation> copyConversations = Lists.newArrayList(conversations);
        runAsync(() -> storeConversations(user, copyConversations, resultCallback));
    }

    private void storeConversations(
            User user, List<Conversation> copyConversations, IResultCallback resultCallback
    ) {
        conversationDao.saveConversations(user, copyConversations);
        resultCallback.onResult(true);
    }
}
