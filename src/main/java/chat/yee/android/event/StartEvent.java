package chat.yee.android.event;

public class StartEvent extends ShowableEvent {
    /**
     * Passes the fixed id 1 to ShowableEvent, like the other lifecycle events.
     */
    public StartEvent() {
        super(1);
    }
}
