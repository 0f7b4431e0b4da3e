/*
 * Stateless event; post() puts a new instance on the default EventBus.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class DismissEvent {

    public static void post() {
        EventBus.getDefault().post(new DismissEvent());
    }

}
