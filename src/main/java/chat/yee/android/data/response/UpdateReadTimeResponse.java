/*
 * Holds the reply to updating a conversation's read time: the result code inherited from
 * FollowResponse plus a nested object with the conversation id and the last-read timestamp.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class UpdateReadTimeResponse extends FollowResponse {
    @SerializedName("data")
    private ReadTimeData data;

    public ReadTimeData getData() {
        return data;
    }

    public void setData(ReadTimeData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpdateReadTimeResponse{" +
                "result=" + getResult() +
                ", data=" + data +
                '}';
    }

    /**
     * Reads conversation_id and last_read_at; lastReadAt stays 0 when its key is missing.
     */
    public static class ReadTimeData {
        @SerializedName("conversation_id")
        private String conversationId;

        @SerializedName("last_read_at")
        private long lastReadAt;

        public String getConversationId() {
            return conversationId;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }

        public long getLastReadAt() {
            return lastReadAt;
        }

        public void setLastReadAt(long lastReadAt) {
            this.lastReadAt = lastReadAt;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "conversationId='" + conversationId + '\'' +
                    ", lastReadAt=" + lastReadAt +
                    '}';
        }
    }
}
