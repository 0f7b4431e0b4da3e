package chat.yee.android.event;

public class PauseEvent extends ShowableEvent {
    /**
     * Passes LEVEL_1 to ShowableEvent, like the other lifecycle events.
     */
    public PauseEvent() {
        super(LEVEL_1);
    }
}
