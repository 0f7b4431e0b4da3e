package chat.yee.android.data;

import chat.yee.android.data.im.Conversation;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a knock match push: the conversation opened with the matched user.
 */
public class KnockMatchMessage {

    @SerializedName("conversation")
    private Conversation conversation;

    public Conversation getConversation() {
        return conversation;
    }
}
