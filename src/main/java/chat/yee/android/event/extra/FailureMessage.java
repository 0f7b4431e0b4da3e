package chat.yee.android.event.extra;

import chat.yee.android.event.ShowableEvent;

public class FailureMessage extends ShowableEvent {
    public static void postEditSuccess() {
        new FailureMessage().post();
    }

    /**
     * Private constructor; only postEditSuccess builds and posts instances, with message type -103.
     */
    private FailureMessage() {
        super(LEVEL_NORMAL);
        setMsgType(INNER_EDIT_SUCCESS);
    }
}
