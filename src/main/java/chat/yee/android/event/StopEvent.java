package chat.yee.android.event;

public class StopEvent extends ShowableEvent {
    /**
     * Passes the fixed id 1 to ShowableEvent, like the other lifecycle events.
     */
    public StopEvent() {
        super(1);
    }
}
