package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Stateless event; post() sends a new instance on the default EventBus.
 */
public class LogoutEvent {

    public static void post() {
        EventBus.getDefault().post(new LogoutEvent());
    }
}
