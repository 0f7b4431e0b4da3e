/*
 * Field-less marker event whose post() sends a fresh instance on the default EventBus.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class ClearSelectionEvent {

    public static void post() {
        EventBus.getDefault().post(new ClearSelectionEvent());
    }

}
