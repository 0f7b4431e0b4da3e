/*
 * Carries no data; post sends a new instance on the default EventBus.
 */
package chat.yee.android.event;

public class LogoutEvent2 {
    public static void post() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutEvent2());
    }
}
