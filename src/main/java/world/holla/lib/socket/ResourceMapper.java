/*
 * Turns server resources into local model objects: conversation and message lists from responses,
 * single items, and protobuf messages from the socket. Each mapped object is stamped with the
 * current user's uid. Messages also get the local conversation id that the caller passes in.
 */
package world.holla.lib.socket;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.User;
import world.holla.lib.model.type.ConversationType;
import world.holla.lib.socket.resource.ConversationResource;
import world.holla.lib.socket.resource.MessageResource;

public class ResourceMapper {

    public List<Conversation> mapConversations(User user, ConversationResource.GetConversations.ResponseBody response) {
        List<ConversationResource.Conversation> conversations = response.getData();

        List<Conversation> resolved = Lists.newArrayList();

        // A missing data list gives an empty result rather than null. mapMessages handles messages
        // the same way.
        if(conversations != null) {
            for (ConversationResource.Conversation c : conversations) {
                resolved.add(mapConversation(user, c));
            }
        }

        return resolved;
    }

    public Conversation mapConversation(User user, ConversationResource.Conversation conversationResource) {
        Conversation conversation = new Conversation();

        conversation.setConversationId(conversationResource.getConversationId());
        // Timestamps arrive as long values and are wrapped with new Date(long), so they must be
        // epoch milliseconds.
        conversation.setUpdatedAt(new Date(conversationResource.getUpdatedAt()));
        conversation.setCreatedAt(new Date(conversationResource.getCreatedAt()));
        conversation.setLastReadAt(new Date(conversationResource.getLastReadAt()));
        conversation.setUnread(conversationResource.getUnread());
        conversation.setLatestMessageId(conversationResource.getLatestMessageId());
        conversation.setUsers(conversationResource.getUsers());
        conversation.setType(conversationResource.getType());
        conversation.setCurrentUid(user.getUid());

        // For private chats the target is the first uid that differs from the current user. With
        // users ["me","bob"] and uid "me" the target is "bob". If every entry equals the current
        // uid, the last one is kept, and an empty list leaves null.
        if(conversationResource.getType() == ConversationType.PrivateConversation) {
            String target = null;
            for(String uid: conversationResource.getUsers()) {
                target = uid;
                if(!uid.equals(user.getUid())) {
                    break;
                }
            }

            conversation.setTargetUid(target);
        }

        // The latest message goes through mapMessage, using this new conversation's getId() as the
        // local conversation id.
        if(conversationResource.getLatestMessage() != null) {
            conversation.setLatestMessage(mapMessage(user, conversation.getId(), conversationResource.getLatestMessage()));
        }

        return conversation;

    }

    public List<Message> mapMessages(User user, long conversationId, MessageResource.GetMessages.ResponseBody response) {
        List<MessageResource.Message> messages = response.getData();

        List<Message> resolved = Lists.newArrayList();

        if(messages != null) {
            for (MessageResource.Message m : messages) {
                resolved.add(mapMessage(user, conversationId, m));
            }
        }

        return resolved;
    }

    public Message mapMessage(User user, long conversationId, MessageResource.Message message) {
        Message m = new Message();

        // The server conversation id comes from the resource. The conversationId parameter only
        // sets the local link.
        m.setConversationId(message.getConversationId());
        m.setCurrentUid(user.getUid());
        m.setExtras(message.getExtras());
        m.setCreatedAt(message.getCreatedAt());
        m.setMessageId(message.getMessageId());
        m.setType(message.getType());
        m.setSenderUid(message.getSenderUid());
        m.setContent(message.getContent());
        m.setLocalConversationId(conversationId);

        return m;
    }

    public Message mapProtocolMessage(User user, long conversationId, SubProtocol.ConversationMessage protocolMessage) {
        // Message.create fills the fields from the protocol message; this method only adds the
        // current uid and the local conversation id.
        Message message = Message.create(protocolMessage);

        message.setCurrentUid(user.getUid());
        message.setLocalConversationId(conversationId);

        return message;
    }
}
