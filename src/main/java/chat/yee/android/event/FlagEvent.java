/*
 * Boolean carrier sent on the default EventBus; postEnabled sends true and post(flag) sends the
 * given value.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class FlagEvent {
    /**
     * Package-private and not final, so other classes in this package can change the value after
     * construction.
     */
    boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static void postEnabled() {
        EventBus.getDefault().post(new FlagEvent(true));
    }

    public static void post(boolean flag) {
        EventBus.getDefault().post(new FlagEvent(flag));
    }
}
