package world.holla.lib.socket.resource;

import java.util.List;

import world.holla.lib.model.type.ConversationType;

/**
 * JSON shapes of the /socket/v1/conversations requests. Times are epoch milliseconds.
 */
public class ConversationResource {

    public static class Conversation {

        private String conversationId;

        private long updatedAt;

        private long createdAt;

        private long lastReadAt;

        private int unread;

        private String latestMessageId;

        private List<String> users;

        private ConversationType type;

        private MessageResource.Message latestMessage;

        public String getConversationId() {
            return conversationId;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public long getLastReadAt() {
            return lastReadAt;
        }

        public int getUnread() {
            return unread;
        }

        public String getLatestMessageId() {
            return latestMessageId;
        }

        public List<String> getUsers() {
            return users;
        }

        public ConversationType getType() {
            return type;
        }

        public MessageResource.Message getLatestMessage() {
            return latestMessage;
        }
    }

    public static class GetConversations {

        /**
         * {"data": [...], "has_next": bool}
         */
        public static class ResponseBody {

            private List<Conversation> data;

            private boolean hasNext;

            public List<Conversation> getData() {
                return data;
            }

            public boolean isHasNext() {
                return hasNext;
            }
        }
    }
}
