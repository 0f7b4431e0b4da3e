/*
 * Builds an outgoing envelope whose type is a string, such as TYPE_GLOBAL_ACTION, with the payload
 * serialised under the data key. setMsgObj converts any object into a JsonObject, so callers can
 * pass model objects directly.
 */
package chat.yee.android.data.base;

import chat.yee.android.util.JsonUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class GlobalActionMessage {

    /**
     * The string form of CATEGORY_GLOBAL_ACTION_MESSAGE, which is "5".
     */
    public static final String TYPE_GLOBAL_ACTION =
            String.valueOf(CommandMessage.CATEGORY_GLOBAL_ACTION_MESSAGE);

    private String type;

    @SerializedName("data")
    private JsonObject msg;

    public GlobalActionMessage(){}

    public GlobalActionMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JsonObject getMsg() {
        return msg;
    }

    public void setMsg(JsonObject msg) {
        this.msg = msg;
    }

    public void setMsgObj(Object obj) {
        if (obj == null) {
            this.msg = null;
        } else {
            msg = JsonUtils.convert(obj, JsonObject.class);
        }
    }
}
