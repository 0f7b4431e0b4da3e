package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * UnreadCountEvent subclass that also carries an int result code. post(count) uses result 0, and
 * post(result, count) sets it explicitly.
 */
public class StatusEvent extends UnreadCountEvent {

    private int result;

    public static void post(int count) {
        EventBus.getDefault().post(new StatusEvent(0, count));
    }

    public static void post(int result, int count) {
        EventBus.getDefault().post(new StatusEvent(result, count));
    }

    public StatusEvent(int result, int count) {
        super(count);
        this.result = result;
    }

    public boolean isSuccess() {
        // Only a result of exactly 1 counts as success, so events from post(count), with result 0,
        // report false.
        return result == 1;
    }

}
