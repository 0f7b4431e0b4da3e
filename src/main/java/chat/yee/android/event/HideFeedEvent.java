package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Stateless event; post() sends a fresh instance on the default EventBus.
 */
public class HideFeedEvent {

    public static void post() {
        EventBus.getDefault().post(new HideFeedEvent());
    }

}
