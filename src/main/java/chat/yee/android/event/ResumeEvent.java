package chat.yee.android.event;

public class ResumeEvent extends ShowableEvent {
    /**
     * Passes the fixed id 1 to ShowableEvent, as Pause, Start, Stop and ExitEvent2 do.
     */
    public ResumeEvent() {
        super(1);
    }
}
