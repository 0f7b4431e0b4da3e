/*
 * Holds an action message made of an action name, a type code and an optional JSON extension
 * object. It republishes the message on the default EventBus as a type-specific subclass, so
 * subscribers can listen by class. Callers set type, action and ext first, then call postByType.
 */
package chat.yee.android.data.base;

import chat.yee.android.data.DefaultTypedPrivilege;
import chat.yee.android.data.UserEntity;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

public class ActionMessage {

    public static final int TYPE_RVC = 1;
    public static final int TYPE_VIDEO_CALL = 2;

    /**
     * Action name, such as ready or skip.
     */
    protected String action;
    protected JsonObject ext;
    /**
     * Message type, such as TYPE_RVC.
     */
    protected int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JsonObject getExt() {
        return ext;
    }

    public void setExt(JsonObject ext) {
        this.ext = ext;
    }

    /**
     * Picks the subclass from the type: DefaultTypedPrivilege for TYPE_RVC and UserEntity for
     * TYPE_VIDEO_CALL. It copies type, action and ext into the new object before posting. Any
     * other type, such as 0, leaves message null, and nothing is posted.
     */
    public void postByType() {
        ActionMessage message = null;
        switch (type) {
            case TYPE_RVC:
                message = new DefaultTypedPrivilege();
                break;
            case TYPE_VIDEO_CALL:
                message = new UserEntity();
                break;
        }
        if (message != null) {
            message.setType(type);
            message.setAction(action);
            message.setExt(ext);
            EventBus.getDefault().post(message);
        }
    }
}
