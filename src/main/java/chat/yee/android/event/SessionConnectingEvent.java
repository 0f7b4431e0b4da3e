package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Progress of a video session connection: result 1 means it is going ahead, any other result that
 * it failed, with code telling why.
 */
public class SessionConnectingEvent {

    private final int result;
    private final int code;

    public SessionConnectingEvent(int result, int code) {
        this.result = result;
        this.code = code;
    }

    public static void post(int result, int code) {
        EventBus.getDefault().post(new SessionConnectingEvent(result, code));
    }

    public boolean isSuccess() {
        return result == 1;
    }

    @Override
    public String toString() {
        return "SessionConnectingEvent{" +
                "result=" + result +
                ", code=" + code +
                '}';
    }
}
