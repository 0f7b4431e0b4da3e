package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * UnreadCountEvent subclass with a count; post(count) sends a new instance on the default
 * EventBus.
 */
public class RewardEvent extends UnreadCountEvent {

    public static void post(int count) {
        EventBus.getDefault().post(new RewardEvent(count));
    }

    public RewardEvent(int count) {
        super(count);
    }

}
