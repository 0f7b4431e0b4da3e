package chat.yee.android.data.response;

import chat.yee.android.data.im.Conversation;

import com.google.gson.annotations.SerializedName;

public class CheckContentResponse extends FollowResponse {

    @SerializedName("data")
    private ContentInfo data;

    public Conversation getConversation() {
        return data != null ? data.conversation : null;
    }

    private static class ContentInfo {

        @SerializedName("conversation_resource")
        private Conversation conversation;
    }
}
