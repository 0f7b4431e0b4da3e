/*
 * Marker event with no state; post() delivers a new instance through the default EventBus.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class ClearCacheEvent {

    public static void post() {
        EventBus.getDefault().post(new ClearCacheEvent());
    }

}
