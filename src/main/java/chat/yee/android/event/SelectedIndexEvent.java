package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries one public, mutable int index; post wraps the index and sends it on the default
 * EventBus.
 */
public class SelectedIndexEvent {

    public int index;

    public SelectedIndexEvent(int index) {
        this.index = index;
    }


    public static void post(int index) {
        EventBus.getDefault().post(new SelectedIndexEvent(index));
    }
}
