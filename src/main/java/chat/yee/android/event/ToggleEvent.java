package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Public mutable boolean carrier; the private constructor means instances come only from post,
 * which sends them on the default EventBus.
 */
public class ToggleEvent {
    public boolean enabled;

    private ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public static void post(boolean enabled) {
        EventBus.getDefault().post(new ToggleEvent(enabled));
    }
}
