package chat.yee.android.event;

public class PauseEvent extends ShowableEvent {
    /**
     * Passes the fixed id 1 to ShowableEvent, like the other lifecycle events.
     */
    public PauseEvent() {
        super(1);
    }
}
