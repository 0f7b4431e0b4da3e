package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries a public int status; post wraps it and sends it on the default EventBus, and toString
 * prints it.
 */
public class YotiVerifyEvent {

    public int status;

    public YotiVerifyEvent(int status) {
        this.status = status;
    }

    public static void post(int status) {
        EventBus.getDefault().post(new YotiVerifyEvent(status));
    }

    @Override
    public String toString() {
        return "YotiVerifyEvent{" +
                "status=" + status +
                '}';
    }
}
