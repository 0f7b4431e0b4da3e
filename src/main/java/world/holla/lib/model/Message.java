/*
 * A stored chat message with its store annotations, value methods and factory methods. getId falls
 * back to a hash-derived id when none is assigned; MessageCursor.put then stores under that id and
 * writes it back with setId. compareTo orders messages newest first. The static create methods
 * build messages either from an incoming protobuf ConversationMessage or for local sending with a
 * freshly generated messageId.
 */
package world.holla.lib.model;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;

import java.util.Date;

import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.model.converter.MessageTypeConverter;
import world.holla.lib.model.type.MessageType;
import world.holla.lib.util.StringUtils;

@Entity
public class Message implements Comparable<Message>, IModel {
    /**
     * Assignable, so a nonzero value returned by getId, including a derived one, is what the store
     * keeps as the id.
     */
    @Id(assignable = true)
    private long id;

    @Index
    String messageId;

    @Index
    long localConversationId;

    String conversationId;

    @Convert(converter = MessageTypeConverter.class, dbType = Integer.class)
    MessageType type;

    String senderUid;

    String content;
    String extras;
    Date createdAt;

    String currentUid;

    /**
     * Neither persisted nor serialized, so a message read back from the store carries false here.
     * Because equals and hashCode include this flag, such a copy differs from the same message
     * held with the flag set.
     */
    @JsonIgnore
    @Transient
    boolean isLocal;

    public void setId(long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getLocalConversationId() {
        return localConversationId;
    }

    public void setLocalConversationId(long localConversationId) {
        this.localConversationId = localConversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * Without an assigned id, derives one from the current user and the message id.
     */
    @Override
    public long getId() {
        // The derived value is String.hashCode widened to long, so it stays in int range and can
        // be negative. A null currentUid formats as the text null, so the same messageId yields a
        // different id before and after currentUid is set.
        if (id == 0 && StringUtils.isNotEmpty(messageId)) {
            return String.format("%s:%s", currentUid, messageId).hashCode();
        }
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Compares every stored field plus isLocal but never id, so two copies with different ids
        // but identical content are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        if (localConversationId != message.localConversationId) return false;
        if (isLocal != message.isLocal) return false;
        if (messageId != null ? !messageId.equals(message.messageId) : message.messageId != null) {
            return false;
        }
        if (conversationId != null ? !conversationId.equals(message.conversationId) : message.conversationId != null) {
            return false;
        }
        if (type != message.type) return false;
        if (senderUid != null ? !senderUid.equals(message.senderUid) : message.senderUid != null) {
            return false;
        }
        if (content != null ? !content.equals(message.content) : message.content != null) return false;
        if (extras != null ? !extras.equals(message.extras) : message.extras != null) return false;
        if (createdAt != null ? !createdAt.equals(message.createdAt) : message.createdAt != null) return false;
        return currentUid != null ? currentUid.equals(message.currentUid) : message.currentUid == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with id excluded, so equal messages hash alike.
        int result = messageId != null ? messageId.hashCode() : 0;
        // Folds the long's high 32 bits into the low ones before truncating to int.
        result = 31 * result + (int) (localConversationId ^ (localConversationId >>> 32));
        result = 31 * result + (conversationId != null ? conversationId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (senderUid != null ? senderUid.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (currentUid != null ? currentUid.hashCode() : 0);
        result = 31 * result + (isLocal ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Message{" +
                "id=" + getId() +
                ", messageId='" + messageId + '\'' +
                ", localConversationId=" + localConversationId +
                ", conversationId='" + conversationId + '\'' +
                ", type=" + type +
                ", senderUid='" + senderUid + '\'' +
                ", content='" + content + '\'' +
                ", extras='" + extras + '\'' +
                ", createdAt=" + createdAt +
                ", currentUid='" + currentUid + '\'' +
                ", isLocal=" + isLocal +
                '}';
    }

    /**
     * Newest first; messages without a creation date sort last.
     */
    @Override
    public int compareTo(@NonNull Message o) {
        // Swapping the operands sorts in descending order. With this at 10:00 and o at 11:00,
        // o.createdAt.compareTo(this.createdAt) is positive, so this sorts after the newer o. When
        // both dates are null the result is 0.
        if ((o != null && o.createdAt != null) || this.createdAt != null) {
            if (o.createdAt == null) {
                return -1;
            } else if (this.createdAt == null) {
                return 1;
            } else {
                return o.createdAt.compareTo(this.createdAt);
            }
        } else {
            return 0;
        }
    }

    /**
     * currentUid and localConversationId stay null and 0 here; until currentUid is set, getId
     * derives its value from the text null.
     */
    public static Message create(SubProtocol.ConversationMessage message) {
        Message msg = new Message();
        msg.setMessageId(message.getId());
        msg.setConversationId(message.getConversationId());
        msg.setType(MessageType.of(message.getType()));
        msg.setSenderUid(message.getSenderId());
        msg.setContent(message.getContent());
        msg.setExtras(message.getExtras());
        // The protobuf timestamp is taken as milliseconds since the epoch, which is what
        // Date(long) expects.
        msg.setCreatedAt(new Date((message.getCreatedAt())));
        return msg;
    }

    /**
     * Builds an outgoing text from me: sender and current user are both me, and extras is empty
     * rather than null. conversationId stays null, so only the local conversation id links the
     * message to its conversation.
     */
    public static Message createTextMessage(User me, long localConversationId, String text, Date createdAt) {
        Message msg = new Message();
        msg.setMessageId(StringUtils.generateUrlSafeId());
        msg.setCurrentUid(me.getUid());
        msg.setLocalConversationId(localConversationId);
        msg.setSenderUid(me.getUid());
        msg.setContent(text);
        msg.setCreatedAt(createdAt);
        msg.setExtras("");
        msg.setType(MessageType.TextMessage);
        return msg;
    }

    /**
     * Sets only the id, text, extras and type; sender, current user and creation date remain null.
     */
    public static Message createTextMessage(String text, String extras) {
        Message msg = new Message();
        msg.setMessageId(StringUtils.generateUrlSafeId());
        msg.setContent(text);
        msg.setExtras(extras);
        msg.setType(MessageType.TextMessage);
        return msg;
    }

    /**
     * The text goes into extras, not content, which stays null.
     */
    public static Message createNotificationMessage(String text) {
        Message msg = new Message();
        msg.setMessageId(StringUtils.generateUrlSafeId());
        msg.setExtras(text);
        msg.setType(MessageType.NotificationMessage);
        return msg;
    }
}
