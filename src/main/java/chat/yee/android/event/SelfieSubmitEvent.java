/*
 * Carries a public int status; post wraps it and sends it on the default EventBus, and toString
 * prints the status.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class SelfieSubmitEvent {

    public int status;

    public SelfieSubmitEvent(int status) {
        this.status = status;
    }

    public static void post(int status) {
        EventBus.getDefault().post(new SelfieSubmitEvent(status));
    }

    @Override
    public String toString() {
        return "SelfieSubmitEvent{" +
                "status=" + status +
                '}';
    }
}
