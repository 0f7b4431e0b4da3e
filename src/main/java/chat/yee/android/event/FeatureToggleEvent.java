/*
 * Immutable boolean carrier sent on the default EventBus; post(enabled) sends the given value,
 * while postEnabled sends true.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class FeatureToggleEvent {
    private boolean enabled;

    public FeatureToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static void post(boolean enabled) {
        EventBus.getDefault().post(new FeatureToggleEvent(enabled));
    }

    /**
     * Builds the event directly with true rather than calling post(true); both reach the bus the
     * same way.
     */
    public static void postEnabled() {
        EventBus.getDefault().post(new FeatureToggleEvent(true));
    }
}
