package chat.yee.android.event;

public class ExitEvent2 extends ShowableEvent {

    /**
     * Uses the fixed id 1 in the base class, as the lifecycle events do.
     */
    public ExitEvent2() {
        super(1);
    }
}
