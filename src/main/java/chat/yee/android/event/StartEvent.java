package chat.yee.android.event;

public class StartEvent extends ShowableEvent {
    /**
     * Passes LEVEL_1 to ShowableEvent, like the other lifecycle events.
     */
    public StartEvent() {
        super(LEVEL_1);
    }
}
