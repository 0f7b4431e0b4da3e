/*
 * Models an RVC message with a numeric type, a sender, a match id, target user ids and a time in
 * seconds. It also converts global action payloads into DefaultTypedPrivilege objects. The
 * constructor that takes a type stamps the current server time, so a message built that way
 * carries its creation time.
 */
package chat.yee.android.data.base;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.DefaultTypedPrivilege;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RvcMessage {
    public static final int ACCEPT = 1010;
    public static final int SKIP = 1009;

    private String body;
    private String sender;
    private String match_id;
    private int type;
    private double time;
    private List<String> target;

    /**
     * Maps type 1010 to the action ready and type 1009 to skip, then copies match_id as the chat
     * id. Other types leave the action unset. A missing or malformed field is logged, and the
     * partly filled object is still returned, so the result is never null.
     */
    public static ActionMessage convertAsRVCActionMessage(JsonObject msg) {
        DefaultTypedPrivilege dest = new DefaultTypedPrivilege();
        try {
            switch (msg.get("type").getAsInt()) {
                case ACCEPT:
                    dest.setAction("ready");
                    break;
                case SKIP:
                    dest.setAction("skip");
                    break;
            }
            dest.setChatId(msg.get("match_id").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }

    public RvcMessage(){}

    public RvcMessage(int type) {
        this.type = type;
        // Uses server time rather than device time, and setTimeInMillis stores it as seconds; for
        // example, 12345 ms becomes 12.345.
        setTimeInMillis(AppManager.getInstance().getServerTimeMillis());
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * time holds seconds; 1.5 gives 1500 ms, and any fraction of a millisecond is truncated.
     */
    public long getTimeInMillis() {
        return (long) (time * 1000d);
    }

    /**
     * Stored as seconds: 2500 ms becomes 2.5.
     */
    public void setTimeInMillis(long timeInMillis) {
        this.time = timeInMillis / 1000d;
    }

    public float getTime() {
        return (float) time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMatchId() {
        return match_id;
    }

    public void setMatchId(String matchId) {
        this.match_id = matchId;
    }

    public List<String> getTarget() {
        return target;
    }

    public void setTarget(List<String> target) {
        this.target = target;
    }

    /**
     * Stores the id as a decimal string and creates the list on first use. Duplicate ids are not
     * checked.
     */
    public void addTarget(int myUserId) {
        if (target == null) {
            target = new ArrayList<>();
        }
        target.add(String.valueOf(myUserId));
    }
}
