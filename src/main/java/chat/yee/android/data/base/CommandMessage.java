/*
 * Wraps a JSON command made of an integer category type, a msg payload and a receiver list. Gson
 * reads the payload from either the msg key or the data key, and it skips receivers because the
 * field is transient. Incoming strings go through parse, and getMsgAs or getMsgAsAction then turn
 * the payload into typed objects. Outgoing commands are filled with setters and serialised by
 * getMessageString.
 */
package chat.yee.android.data.base;

import android.text.TextUtils;

import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.ListUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.List;

public class CommandMessage {

    public static final int CATEGORY_MATCH_MESSAGE = 1;
    public static final int CATEGORY_CHANNEL_MESSAGE = 2;
    public static final int CATEGORY_PUSH_MESSAGE = 3;
    public static final int CATEGORY_ACTION_MESSAGE = 4;
    public static final int CATEGORY_GLOBAL_ACTION_MESSAGE = 5;

    private int type;

    @SerializedName(value = "msg", alternate = {"data"})
    private JsonObject msg;

    private transient List<String> receivers;

    /**
     * Returns null for null input, for JSON that fails to parse, or for a type of 0 or less. For
     * example, {"type":0} parses but fails isValid, so the result is null.
     */
    public static CommandMessage parse(String data) {
        if (data == null) {
            return null;
        }
        CommandMessage command = null;
        try {
            command = JsonUtils.fromJson(data, CommandMessage.class);
            if (!command.isValid()) {
                command = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return command;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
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

    /**
     * A request for ActionMessage is routed to getMsgAsAction, so global action payloads get their
     * own conversion. Any other class is a plain Gson conversion of msg, or null when msg is null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMsgAs(Class<? extends T> clazz) {
        if (clazz == ActionMessage.class) {
            return (T) getMsgAsAction();
        }
        return msg == null ? null : JsonUtils.getGson().fromJson(msg, clazz);
    }

    public ActionMessage getMsgAsAction() {
        if (msg == null) {
            return null;
        }

        if (type != CATEGORY_GLOBAL_ACTION_MESSAGE) {
            return JsonUtils.getGson().fromJson(msg, ActionMessage.class);
        }
        // Global action messages are converted by hand
        return RvcMessage.convertAsRVCActionMessage(msg);
    }

    public List<String> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<String> receivers) {
        this.receivers = receivers;
    }

    public void setReceiver(String recv) {
        if (!TextUtils.isEmpty(recv)) {
            this.receivers = ListUtils.listOf(recv);
        } else {
            this.receivers = null;
        }
    }

    /**
     * Null or empty ids are ignored. The first id creates the list through ListUtils.listOf, and
     * later ids are appended to that list, so the list must support add.
     */
    public void addReceiver(String recv) {
        if (!TextUtils.isEmpty(recv)) {
            if (receivers == null) {
                receivers = ListUtils.listOf(recv);
            } else {
                receivers.add(recv);
            }
        }
    }

    public String getMessageString() {
        return JsonUtils.toJson(this);
    }

    /**
     * Any positive type counts as valid; the value is not checked against the CATEGORY constants.
     */
    public boolean isValid() {
        return type > 0;
    }

    @Override
    public String toString() {
        return "CommandMessage{" +
                "type=" + type +
                ", msg=" + msg +
                ", receivers=" + receivers +
                '}';
    }
}
