package chat.yee.android.event;

public class ResumeEvent extends ShowableEvent {
    /**
     * Passes LEVEL_1 to ShowableEvent, as Pause, Start, Stop and ExitEvent2 do.
     */
    public ResumeEvent() {
        super(LEVEL_1);
    }
}
