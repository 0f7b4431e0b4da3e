package chat.yee.android.data.response;

import chat.yee.android.data.im.Conversation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationListResponse {

    @SerializedName("data")
    private List<Conversation> data;

    public List<Conversation> getData() {
        return data;
    }
}
