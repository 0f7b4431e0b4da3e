/*
 * Posts an on/off flag on the default EventBus. enabled is package-visible, so code in the same
 * package can read it directly.
 */
package chat.yee.android.event;

public class ToggleEvent2 {
    boolean enabled;
    public static void post(boolean enabled) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleEvent2(enabled));
    }

    public ToggleEvent2(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isEnabled() {
        return enabled;
    }
}
