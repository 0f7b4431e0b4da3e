/*
 * PairEventBase subclass constructed at LEVEL_NORMAL with no extra state.
 */
package chat.yee.android.event;

public class HeartbeatEvent extends PairEventBase {

    public HeartbeatEvent() {
        super(LEVEL_NORMAL);
    }

}
