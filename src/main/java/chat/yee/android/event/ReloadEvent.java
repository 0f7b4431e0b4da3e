/*
 * Stateless event; post() delivers a new instance on the default EventBus.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class ReloadEvent {

    public static void post() {
        EventBus.getDefault().post(new ReloadEvent());
    }

}
