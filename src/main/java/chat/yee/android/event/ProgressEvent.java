/*
 * UnreadCountEvent subclass carrying a count; post(count) sends a new instance on the default
 * EventBus.
 */
package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

public class ProgressEvent extends UnreadCountEvent {

    public static void post(int count) {
        EventBus.getDefault().post(new ProgressEvent(count));
    }

    public ProgressEvent(int count) {
        super(count);
    }

}
