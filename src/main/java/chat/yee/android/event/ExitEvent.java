/*
 * Marker with no fields; post() sends a new instance via the default EventBus.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class ExitEvent {

    public static void post() {
        EventBus.getDefault().post(new ExitEvent());
    }

}
