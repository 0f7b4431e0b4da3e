package world.holla.lib.socket.resource;

import java.util.List;

/**
 * JSON shapes of the /socket/v1/messages/command request.
 */
public class CommandResource {

    public static class PutCommand {

        /**
         * Body of PUT /socket/v1/messages/command.
         */
        public static class Command {

            private String content;

            private List<String> recipientIds;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<String> getRecipientIds() {
                return recipientIds;
            }

            public void setRecipientIds(List<String> recipientIds) {
                this.recipientIds = recipientIds;
            }
        }
    }
}
