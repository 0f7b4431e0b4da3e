package chat.yee.android.event;

/**
 * PairEventBase subclass constructed at LEVEL_NORMAL with no extra state.
 */
public class SyncEvent extends PairEventBase {

    public SyncEvent() {
        super(LEVEL_NORMAL);
    }

}
