package chat.yee.android.event;

import chat.yee.android.util.GsonUtil;

/**
 * Passes 30000 to FriendshipEventBase along with the normal level; asShortEvent converts to
 * DefaultTimedEvent through GsonUtil.
 */
public class LongTimedEvent extends FriendshipEventBase {

    public LongTimedEvent() {
        super(ShowableEvent.LEVEL_NORMAL, 30000);
    }

    public DefaultTimedEvent asShortEvent() {
        return GsonUtil.convert(this, DefaultTimedEvent.class);
    }

}
