/*
 * Applies a batch of messages for one conversation, keyed by its local id, on behalf of the
 * current user. It blocks until storage returns the conversation. If the batch is newer than the
 * conversation's last update, it recalculates the unread count, latest message id and update time,
 * saves the conversation, and notifies the conversation callback when that save finishes. The
 * messages are then saved and, unless the batch is a single local message, passed to the message
 * callback. A missing conversation stops the whole batch before anything is saved.
 */
package world.holla.lib.dispatch;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;
import world.holla.lib.IConversationUpdatedCallback;
import world.holla.lib.IMessageReceivedCallback;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.User;
import world.holla.lib.model.type.MessageType;
import world.holla.lib.storage.ConversationService;
import world.holla.lib.storage.MessageService;
import world.holla.lib.util.ThreadUtils;

public class MessageDispatchChannel implements DispatchChannel<List<Message>> {

    private final ConversationService conversationRepository;
    private final MessageService messageRepository;
    private final User currentUser;
    private final IMessageReceivedCallback messageReceivedCallback;
    private final IConversationUpdatedCallback conversationUpdatedCallback;

    public MessageDispatchChannel(ConversationService conversationRepository,
                                  MessageService messageRepository,
                                  User currentUser,
                                  IMessageReceivedCallback messageReceivedCallback,
                                  IConversationUpdatedCallback conversationUpdatedCallback) {
        this.conversationRepository = conversationRepository;
        this.messageRepository = messageRepository;
        this.currentUser = currentUser;
        this.messageReceivedCallback = messageReceivedCallback;
        this.conversationUpdatedCallback = conversationUpdatedCallback;
    }

    @Override
    public void onSubscribed() {
        Timber.d("onSubscribed()");
    }

    @Override
    public void onDispatchMessage(Object channelName, List<Message> messages) {
        Timber.d("onDispatchMessage(%s, %s)", channelName, messages);
        if ((messages == null) || (messages.isEmpty())) {
            return;
        }
        AtomicReference<Optional<Conversation>> conversationRef =
                new AtomicReference<>();
        // The lookup answers through a callback, so the wait flag turns it into a blocking call.
        // This holds the dispatch thread, shared by all managers, until storage replies, and the
        // wait has no timeout.
        ThreadUtils.WaitFlag waitFlag = new ThreadUtils.WaitFlag();
        // channelName must be a Long local conversation id; any other key throws
        // ClassCastException.
        conversationRepository.getConversationById(currentUser, ((Long) channelName).longValue(),
                (conversationOpt) -> {
                    Timber.d("get conversation %s", conversationOpt);
                    conversationRef.set(conversationOpt);
                    ThreadUtils.signalFlag(waitFlag);
                });
        ThreadUtils.awaitFlag(waitFlag);
        Timber.d("has already get conversation %s", conversationRef.get());
        Optional<Conversation> conversationOpt = conversationRef.get();
        if (!conversationOpt.isPresent()) {
            Timber.w("Conversation is not exists. currentUser=%s, localConversationId=%s",
                    currentUser, channelName);
            return;
        }
        // Sorts in place by Message's own ordering. The list is the copy DispatchManager made, so
        // other listeners are unaffected. The code below treats the first element as the latest
        // message and expects newer messages first.
        Collections.sort(messages);
        Message latestMessage = messages.get(0);
        // A batch of exactly one local message is treated as the user's own newly sent message:
        // unread stays as stored and no message callback is made. For example, one local message
        // gives false, while two messages, or one remote message, give true.
        boolean shouldCallback = (messages.size() > 1) || (!messages.get(0).isLocal());
        Conversation conversation = conversationOpt.get();
        // The conversation changes only when its updatedAt is earlier than the first message's
        // createdAt.
        if (conversation.getUpdatedAt().compareTo(latestMessage.getCreatedAt()) < 0) {
            int unread = conversation.getUnread();
            String latestMessageId = conversation.getLatestMessageId();
            // Counts messages from the front while they are strictly newer than updatedAt, and
            // stops at the first one that is not. For example, updatedAt 100 and message times
            // 130, 120, 90 add two to unread.
            for (Message msg : messages) {
                if (msg.getCreatedAt().after(conversation.getUpdatedAt())) {
                    ++unread;
                    // A new id is taken only for a non-system message, and only while
                    // latestMessageId is null or still equals the stored id. Once an id different
                    // from the stored one has been taken, later messages in the loop leave it
                    // unchanged.
                    if (!((msg.getType() == MessageType.SystemMessage) ||
                        ((latestMessageId != null)
                                && (!latestMessageId.equals(conversation.getLatestMessageId()))))) {
                        latestMessageId = msg.getMessageId();
                    }
                } else {
                    break;
                }
            }
            // Restores the stored count for a lone local message, so the user's own message never
            // raises unread.
            if (!shouldCallback) {
                unread = conversation.getUnread();
            }
            conversation.setLatestMessageId(latestMessageId);
            conversation.setUpdatedAt(latestMessage.getCreatedAt());
            conversation.setUnread(unread);
            Timber.d("Update conversation as well. %s", conversation);
            conversationRepository.saveConversation(currentUser, conversation,
                    (response) -> {
                        Timber.d("save with conversation with result %s", response);
                        conversationUpdatedCallback.onConversationUpdated(
                                Lists.newArrayList(new Conversation[]{conversation}));
                    });
        }
        Timber.d("Update messages: %s", messages);
        // Messages are saved whether or not the conversation was updated, and the result is only
        // logged.
        messageRepository.saveMessages(currentUser, messages,
                (response) -> Timber.d("save messages with result:%s", response));
        if (shouldCallback) {
            messageReceivedCallback.onMessageReceived((Long) channelName, messages);
        } else {
            Timber.d("It's the new message the current user sent, no need to make a " +
                    "callback for it");
        }
    }

    @Override
    public void onUnsubscribed() {
        Timber.d("onUnsubscribed()");
    }
}
