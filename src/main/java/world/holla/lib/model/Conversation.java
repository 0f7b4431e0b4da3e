/*
 * A stored chat conversation seen by the current user. It is either private, with one target uid,
 * or a group, keyed by conversationId. When no id has been set, getId derives one from those
 * fields, so the same conversation maps to the same store key. equals and hashCode compare the
 * content fields but leave out id and latestMessage. compareTo puts the most recently updated
 * conversation first. The two factories build new conversations with both timestamps set to now
 * and lastReadAt set to the Date at 0 milliseconds.
 */
package world.holla.lib.model;

import android.support.annotation.NonNull;

import com.google.common.collect.Lists;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;

import java.util.Date;
import java.util.List;

import world.holla.lib.model.converter.ConversationTypeConverter;
import world.holla.lib.model.converter.ListStringConverter;
import world.holla.lib.model.type.ConversationType;
import world.holla.lib.util.StringUtils;

@Entity
public class Conversation implements Comparable<Conversation>, IModel
{
	/**
	 * The id is assignable, and ConversationCursor passes getId() to put, so a derived id becomes
	 * the stored key.
	 */
	@Id(assignable = true)
	private long id;

	@Index
	String conversationId;

	@Index
	String currentUid;

	String targetUid; // target uid for private

	@Convert(converter = ConversationTypeConverter.class, dbType = Integer.class)
	ConversationType type;

	@Convert(converter = ListStringConverter.class, dbType = String.class)
	List<String> users; // for private, it will be current + target uid

	Date lastReadAt; // the latest read position for this conversation

	int unread; // unread messages

	String latestMessageId; // the latest message id

	/**
	 * Kept in memory only; it is not stored and is not compared in equals.
	 */
	@Transient
	Message latestMessage;

	Date createdAt;

	Date updatedAt;

	public void setId(long id)
	{
		this.id = id;
	}

	public String getConversationId()
	{
		return conversationId;
	}

	public void setConversationId(String conversationId)
	{
		this.conversationId = conversationId;
	}

	public String getCurrentUid()
	{
		return currentUid;
	}

	public void setCurrentUid(String currentUid)
	{
		this.currentUid = currentUid;
	}

	public String getTargetUid()
	{
		return targetUid;
	}

	public void setTargetUid(String targetUid)
	{
		this.targetUid = targetUid;
	}

	public ConversationType getType()
	{
		return type;
	}

	public void setType(ConversationType type)
	{
		this.type = type;
	}

	public List<String> getUsers()
	{
		return users;
	}

	public void setUsers(List<String> users)
	{
		this.users = users;
	}

	public Date getLastReadAt()
	{
		return lastReadAt;
	}

	public void setLastReadAt(Date lastReadAt)
	{
		this.lastReadAt = lastReadAt;
	}

	public int getUnread()
	{
		return unread;
	}

	public void setUnread(int unread)
	{
		this.unread = unread;
	}

	public Date getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(Date createdAt)
	{
		this.createdAt = createdAt;
	}

	public Date getUpdatedAt()
	{
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	public String getLatestMessageId()
	{
		return latestMessageId;
	}

	public void setLatestMessageId(String latestMessageId)
	{
		this.latestMessageId = latestMessageId;
	}

	public Message getLatestMessage()
	{
		return latestMessage;
	}

	public void setLatestMessage(Message latestMessage)
	{
		this.latestMessage = latestMessage;
	}

	@Override
	public long getId()
	{
		// An id is derived only while the stored id is 0 and both type and currentUid are set.
		if(id == 0 && type != null && StringUtils.isNotEmpty(currentUid))
		{
			if(type == ConversationType.PrivateConversation && StringUtils.isNotEmpty(targetUid))
			{
				// Example: currentUid "a" and targetUid "b" give the string "a:<code>:b". Its
				// 32-bit String hash is widened to long and can be negative.
				return String.format("%s:%s:%s", currentUid,
				                     ConversationType.PrivateConversation.getCode(), targetUid)
				             .hashCode();
			}
			else if(type == ConversationType.GroupConversation && StringUtils.isNotEmpty(conversationId))
			{
				// A group conversation uses conversationId in place of the target uid, so every
				// member's copy differs only by currentUid.
				return String.format("%s:%s:%s", currentUid,
				                     ConversationType.GroupConversation.getCode(), conversationId)
				             .hashCode();
			}
		}

		// Falls back to the stored id, which is still 0 for an incomplete new conversation.
		return id;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		if(o == null || getClass() != o.getClass())
		{
			return false;
		}

		Conversation that = (Conversation) o;

		// id and latestMessage are not compared, so a saved copy can equal an unsaved copy with
		// the same fields.
		if(unread != that.unread)
		{
			return false;
		}
		if(conversationId != null ? !conversationId.equals(that.conversationId)
				: that.conversationId != null)
		{
			return false;
		}
		if(currentUid != null ? !currentUid.equals(that.currentUid) : that.currentUid != null)
		{
			return false;
		}
		if(targetUid != null ? !targetUid.equals(that.targetUid) : that.targetUid != null)
		{
			return false;
		}
		if(latestMessageId != null ? !latestMessageId.equals(that.latestMessageId) : that.latestMessageId != null)
		{
			return false;
		}
		if(type != that.type)
		{
			return false;
		}
		if(users != null ? !users.equals(that.users) : that.users != null)
		{
			return false;
		}
		if(lastReadAt != null ? !lastReadAt.equals(that.lastReadAt) : that.lastReadAt != null)
		{
			return false;
		}
		if(createdAt != null ? !createdAt.equals(that.createdAt) : that.createdAt != null)
		{
			return false;
		}
		return updatedAt != null ? updatedAt.equals(that.updatedAt) : that.updatedAt == null;
	}

	@Override
	public int hashCode()
	{
		// Combines the same fields equals compares, so equal objects get equal hashes.
		int result = conversationId != null ? conversationId.hashCode() : 0;
		result = 31 * result + (currentUid != null ? currentUid.hashCode() : 0);
		result = 31 * result + (targetUid != null ? targetUid.hashCode() : 0);
		result = 31 * result + (latestMessageId != null ? latestMessageId.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (users != null ? users.hashCode() : 0);
		result = 31 * result + (lastReadAt != null ? lastReadAt.hashCode() : 0);
		result = 31 * result + unread;
		result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
		result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		final StringBuffer sb = new StringBuffer("Conversation{");
		// Calls getId, so an unsaved conversation shows its derived id.
		sb.append("id=").append(getId());
		sb.append(", conversationId='").append(conversationId).append('\'');
		sb.append(", currentUid='").append(currentUid).append('\'');
		sb.append(", targetUid='").append(targetUid).append('\'');
		sb.append(", type=").append(type);
		sb.append(", users=").append(users);
		sb.append(", lastReadAt=").append(lastReadAt);
		sb.append(", unread=").append(unread);
		sb.append(", latestMessageId=").append(latestMessageId);
		sb.append(", createdAt=").append(createdAt);
		sb.append(", updatedAt=").append(updatedAt);
		sb.append('}');
		return sb.toString();
	}

	@Override
	public int compareTo(@NonNull Conversation conversation)
	{
		// Conversations with a null updatedAt sort after those that have one.
		if((conversation == null || conversation.updatedAt == null) && updatedAt == null)
		{
			return 0;
		}

		if(conversation.updatedAt == null)
		{
			return -1;
		}

		if(updatedAt == null)
		{
			return 1;
		}

		// The comparison is reversed so the later date comes first. If this one was updated at
		// 10:00 and the other at 11:00, the result is positive and this one sorts after.
		return conversation.updatedAt.compareTo(updatedAt);
	}

	public static Conversation createPrivateConversation(User currentUser,
	                                                     String targetUid)
	{
		final Date now = new Date();
		Conversation conversation = new Conversation();
		conversation.setTargetUid(targetUid);
		conversation.setCurrentUid(currentUser.getUid());
		// For a private conversation, users holds the current uid first, then the target uid.
		conversation.setUsers(Lists.newArrayList(new String[]{currentUser.getUid(), targetUid}));
		conversation.setType(ConversationType.PrivateConversation);
		conversation.setCreatedAt(now);
		conversation.setUpdatedAt(now);
		conversation.setLastReadAt(new Date(0));
		return conversation;
	}

	public static Conversation createGroupConversation(User currentUser, String conversationId)
	{
		final Date now = new Date();
		Conversation conversation = new Conversation();
		// A group conversation leaves targetUid and users null; its derived id comes from
		// conversationId.
		conversation.setCurrentUid(currentUser.getUid());
		conversation.setConversationId(conversationId);
		conversation.setType(ConversationType.GroupConversation);
		conversation.setCreatedAt(now);
		conversation.setUpdatedAt(now);
		conversation.setLastReadAt(new Date(0));
		return conversation;
	}
}
