/*
 * Represents an outgoing private, group or command message waiting to be delivered. It is stored
 * as an ObjectBox entity keyed by the id of the message or command it wraps. The two create
 * factories fill in the sender uid, recipients, payload, creation time and type, and isValid then
 * checks that the payload matching the type is present. The list, type, message and command fields
 * are stored through converters as strings or an integer, and retries counts delivery attempts.
 * compareTo orders records by descending id.
 */
package world.holla.lib.model;

import android.support.annotation.NonNull;

import com.google.common.primitives.Ints;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import world.holla.lib.model.converter.CommandConverter;
import world.holla.lib.model.converter.ListStringConverter;
import world.holla.lib.model.converter.MessageConverter;
import world.holla.lib.model.converter.PendingMessageTypeConverter;
import world.holla.lib.model.type.PendingMessageType;

@Entity
public class PendingMessage implements Comparable<PendingMessage>, IModel {

    /**
     * Assignable id: the store keeps the value set here instead of choosing one. create copies the
     * wrapped message's or command's id into it, so a later put with the same id targets the same
     * record.
     */
    @Id(assignable = true)
    private long id;

    /**
     * Indexed so pending records can be looked up by the owning user's uid.
     */
    @Index
    String currentUid;

    /**
     * Stored as one string column through ListStringConverter; a null list is left out of the
     * write.
     */
    @Convert(converter = ListStringConverter.class, dbType = String.class)
    List<String> recipientUids;

    /**
     * Persisted as an integer through PendingMessageTypeConverter; it decides which payload field
     * isValid expects.
     */
    @Convert(converter = PendingMessageTypeConverter.class, dbType = Integer.class)
    PendingMessageType type;

    @Convert(converter = MessageConverter.class, dbType = String.class)
    Message message;

    @Convert(converter = CommandConverter.class, dbType = String.class)
    Command command;

    Date createdAt;

    /**
     * Delivery-attempt counter; starts at 0 and is included in equals and hashCode.
     */
    int retries;

    public PendingMessage() {
        retries = 0;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public List<String> getRecipientUids() {
        return recipientUids;
    }

    public void setRecipientUids(List<String> recipientUids) {
        this.recipientUids = recipientUids;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public PendingMessageType getType() {
        return type;
    }

    public void setType(PendingMessageType type) {
        this.type = type;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * Requires a non-null type, since switching on a null enum throws NullPointerException.
     * Private and group messages need message and commands need command; any other type is
     * invalid.
     */
    public boolean isValid() {
        switch (type) {

            case PrivateMessage:
            case GroupMessage:
                return message != null;

            case CommandMessage:
                return command != null;

            default:
                return false;
        }
    }

    /**
     * Compares every persisted field, including id and retries, so incrementing retries makes a
     * record unequal to an earlier copy of itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PendingMessage that = (PendingMessage) o;

        if (id != that.id) return false;
        if (retries != that.retries) return false;
        if (currentUid != null ? !currentUid.equals(that.currentUid) : that.currentUid != null)
            return false;
        if (recipientUids != null ? !recipientUids.equals(that.recipientUids) : that.recipientUids != null)
            return false;
        if (type != that.type) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (command != null ? !command.equals(that.command) : that.command != null) return false;
        return createdAt != null ? createdAt.equals(that.createdAt) : that.createdAt == null;

    }

    /**
     * Mixes the same fields as equals with the 31-multiplier pattern, folding the long id by XOR
     * of its high and low halves. Changing any field changes the hash, so don't mutate records
     * held in hash-based collections.
     */
    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (currentUid != null ? currentUid.hashCode() : 0);
        result = 31 * result + (recipientUids != null ? recipientUids.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (command != null ? command.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + retries;
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PendingMessage{");
        sb.append("id=").append(id);
        sb.append(", currentUid='").append(currentUid).append('\'');
        sb.append(", recipientUids=").append(recipientUids);
        sb.append(", type=").append(type);
        sb.append(", message=").append(message);
        sb.append(", command=").append(command);
        sb.append(", createdAt=").append(createdAt);
        sb.append(", retries=").append(retries);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Sorts by descending id. For this.id 5 and o.id 9 the result is 4, so this sorts after o.
     * saturatedCast clamps a difference beyond int range, such as 10^10, to Integer.MAX_VALUE, so
     * the sign is not lost by truncation.
     */
    @Override
    public int compareTo(@NonNull PendingMessage o) {
        return Ints.saturatedCast(o.getId() - this.getId());
    }

    /**
     * Builds a private-message record for one recipient. currentUser and message must be non-null
     * because their getters are called directly.
     */
    public static PendingMessage create(
            User currentUser,
            String recipientUid,
            Message message
    ) {
        PendingMessage pendingMessage = new PendingMessage();
        pendingMessage.setCurrentUid(currentUser.getUid());
        // Arrays.asList returns a fixed-size list, so recipients cannot be added to it later.
        pendingMessage.setRecipientUids(Arrays.asList(recipientUid));
        pendingMessage.setMessage(message);
        pendingMessage.setCreatedAt(new Date());
        pendingMessage.setType(PendingMessageType.PrivateMessage);
        // Ties the record's key to the message id, so queuing the same message twice addresses one
        // stored record.
        pendingMessage.setId(message.getId());
        return pendingMessage;
    }

    /**
     * Builds a command record for any number of recipients. The list reference is stored as
     * passed, not copied.
     */
    public static PendingMessage create(
            User currentUser,
            List<String> recipientUids,
            Command command) {
        PendingMessage pendingMessage = new PendingMessage();
        pendingMessage.setCurrentUid(currentUser.getUid());
        pendingMessage.setRecipientUids(recipientUids);
        pendingMessage.setCommand(command);
        pendingMessage.setCreatedAt(new Date());
        pendingMessage.setType(PendingMessageType.CommandMessage);
        pendingMessage.setId(command.getId());
        return pendingMessage;
    }
}
