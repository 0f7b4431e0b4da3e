package chat.yee.android.event;

public class ExitEvent2 extends ShowableEvent {

    /**
     * Uses LEVEL_1, as the lifecycle events do.
     */
    public ExitEvent2() {
        super(LEVEL_1);
    }
}
