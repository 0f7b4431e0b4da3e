package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Public mutable holder for three ints; post builds one and sends it on the default EventBus.
 */
public class TripleValueEvent {

    public int firstValue;
    public int secondValue;
    public int thirdValue;

    public TripleValueEvent(int firstValue, int secondValue, int thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public static void post(int firstValue, int secondValue, int thirdValue) {
        EventBus.getDefault().post(new TripleValueEvent(firstValue, secondValue, thirdValue));
    }

}
