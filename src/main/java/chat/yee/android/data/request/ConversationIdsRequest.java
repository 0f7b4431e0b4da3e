/*
 * Holds a map of string keys to long values, sent under conversation_ids; entries are added or
 * removed one at a time.
 */
package chat.yee.android.data.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

public class ConversationIdsRequest extends BaseRequest {
    @SerializedName("conversation_ids")
    private JsonObject keyValue;

    public ConversationIdsRequest() {
        this.keyValue = new JsonObject();
    }

    /**
     * Each value is wrapped as a JSON number, and a key already present has its value replaced.
     */
    public void add(String key, long value) {
        this.keyValue.add(key, new JsonPrimitive(value));
    }

    public void remove(String key) {
        this.keyValue.remove(key);
    }

    public boolean isEmpty() {
        return keyValue.size() == 0;
    }
}
