package chat.yee.android.data.base;

import chat.yee.android.util.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of a match command: msg_type says what content holds (38: the matched users). content
 * may come as a JSON object or as a string of JSON.
 */
public class MatchUsersMessage {

    @SerializedName("msg_type")
    private int msgType;

    @SerializedName("content")
    private JsonElement content;

    public int getMsgType() {
        return msgType;
    }

    public <T> T getContentAs(Class<T> clazz) {
        if (content == null || content.isJsonNull()) {
            return null;
        }
        if (content.isJsonPrimitive()) {
            return JsonUtils.fromJson(content.getAsString(), clazz);
        }
        return JsonUtils.getGson().fromJson(content, clazz);
    }
}
