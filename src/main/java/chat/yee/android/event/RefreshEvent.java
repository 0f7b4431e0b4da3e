/*
 * Stateless event; post() sends a new instance on the default EventBus.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class RefreshEvent {

    public static void post() {
        EventBus.getDefault().post(new RefreshEvent());
    }

}
