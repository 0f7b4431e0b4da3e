/*
 * Wraps an optional DMInfo read from the data key and exposes null-guarded reads. Each accessor
 * returns null or false when that key was absent instead of failing.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.im.Conversation;

import com.google.gson.annotations.SerializedName;

public class DMResponse extends FollowResponse{

    private DMInfo data;

    public Conversation getConversation() {
        return data != null ? data.conversation : null;
    }

    public boolean hasData() {
        return data != null;
    }

    public boolean wordsValid() {
        return data != null && data.wordsValid;
    }

    @Override public String toString() {
        return "DMResponse{" +
                "data=" + data +
                '}';
    }

    private static class DMInfo {

        @SerializedName("conversation_resource") private Conversation conversation;
        /**
         * Maps the has_sensitive_word flag; wordsValid() returns it unchanged.
         */
        @SerializedName("has_sensitive_word") private boolean wordsValid;
    }
}
