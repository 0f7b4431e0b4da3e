/*
 * Marker event sent on the default EventBus, plus a mutable static counter that starts at 1 and is
 * shared by all callers.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class CounterResetEvent {

    public static int counter = 1;

    public static void post() {
        EventBus.getDefault().post(new CounterResetEvent());
    }

}
