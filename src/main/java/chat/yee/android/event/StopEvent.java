package chat.yee.android.event;

public class StopEvent extends ShowableEvent {
    /**
     * Passes LEVEL_1 to ShowableEvent, like the other lifecycle events.
     */
    public StopEvent() {
        super(LEVEL_1);
    }
}
