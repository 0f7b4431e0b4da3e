/*
 * Extends ActionMessage with a chat id, which it keeps inside the ext JSON object under the key
 * chat_id. Its compat method can fill any ActionMessage from a server JSON string.
 */
package chat.yee.android.data.base;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;

public class ChatActionMessage extends ActionMessage {

    public static final String KEY_CHAT_ID = "chat_id";

    public ChatActionMessage(int type) {
        this.type = type;
    }

    /**
     * Reads attributes.match_action and attributes.chat_id from jsonStr. For example,
     * {"attributes":{"match_action":"skip","chat_id":"7"}} sets the action to skip and ext to
     * {"chat_id":"7"}. A parse failure or a missing key logs the error and returns false, and the
     * action may already have been set by then.
     */
    public static boolean compat(ActionMessage dest, String jsonStr) {
        try{
            JSONObject attributes = new JSONObject(jsonStr).getJSONObject("attributes");
            dest.setAction(attributes.getString("match_action"));
            JsonObject ext = new JsonObject();
            ext.add(KEY_CHAT_ID, new JsonPrimitive(attributes.getString(KEY_CHAT_ID)));
            dest.setExt(ext);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getChatId() {
        if (ext != null) {
            JsonPrimitive primitive = ext.getAsJsonPrimitive(KEY_CHAT_ID);
            if (primitive != null) {
                return primitive.getAsString();
            }
        }
        return null;
    }

    /**
     * Creates ext only when a non-null id has to be stored. A null id removes just the chat_id key
     * and leaves other ext entries in place.
     */
    public void setChatId(String chatId) {
        if (ext == null) {
            if (chatId == null) {
                return;
            }
            ext = new JsonObject();
        }
        if (chatId != null) {
            ext.add(KEY_CHAT_ID, new JsonPrimitive(chatId));
        } else {
            ext.remove(KEY_CHAT_ID);
        }
    }
}
