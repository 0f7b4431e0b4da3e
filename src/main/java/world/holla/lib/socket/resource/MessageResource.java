package world.holla.lib.socket.resource;

import java.util.Date;
import java.util.List;

import world.holla.lib.model.type.MessageType;

/**
 * JSON shapes of the /socket/v1/messages requests.
 */
public class MessageResource {

    public static class Message {

        private String messageId;

        private String conversationId;

        private String senderUid;

        private MessageType type;

        private String content;

        private String extras;

        private Date createdAt;

        public String getMessageId() {
            return messageId;
        }

        public String getConversationId() {
            return conversationId;
        }

        public String getSenderUid() {
            return senderUid;
        }

        public MessageType getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getExtras() {
            return extras;
        }

        public Date getCreatedAt() {
            return createdAt;
        }
    }

    public static class GetMessages {

        /**
         * {"data": [...], "has_next": bool}
         */
        public static class ResponseBody {

            private List<Message> data;

            private boolean hasNext;

            public List<Message> getData() {
                return data;
            }

            public boolean isHasNext() {
                return hasNext;
            }
        }
    }

    public static class PutPrivateMessage {

        /**
         * Body of PUT /socket/v1/messages/private/{recipient uid}.
         */
        public static class Message {

            private String content;

            private String messageId;

            private MessageType type;

            private String extras;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getMessageId() {
                return messageId;
            }

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public MessageType getType() {
                return type;
            }

            public void setType(MessageType type) {
                this.type = type;
            }

            public String getExtras() {
                return extras;
            }

            public void setExtras(String extras) {
                this.extras = extras;
            }
        }
    }
}
