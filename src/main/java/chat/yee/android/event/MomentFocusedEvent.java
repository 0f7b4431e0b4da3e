package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports which moment is focused: its index, its id and a level plus group index, all final and
 * sent on the default EventBus.
 */
public class MomentFocusedEvent extends BaseLevelEvent {

    public final int index;
    public final long momentId;

    public static void post(int groupIndex, int level, int index, long id) {
        EventBus.getDefault().post(new MomentFocusedEvent(groupIndex, level, index, id));
    }

    public MomentFocusedEvent(int groupIndex, int level, int index, long id) {
        // Passes groupIndex first and level second, matching BaseLevelEvent's two-argument
        // constructor; swapping them would mis-tag the event.
        super(groupIndex, level);
        this.index = index;
        this.momentId = id;
    }

    @Override
    public String toString() {
        return "MomentFocusedEvent{" +
                "index=" + index +
                ", id=" + momentId +
                '}';
    }

}
