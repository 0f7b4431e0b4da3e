/*
 * Field-less event; post() sends a fresh instance on the default EventBus.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class ResetEvent {

    public static void post() {
        EventBus.getDefault().post(new ResetEvent());
    }

}
