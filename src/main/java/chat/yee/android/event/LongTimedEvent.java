package chat.yee.android.event;

import chat.yee.android.util.JsonUtils;

/**
 * Passes 30000 to FriendshipEventBase along with the normal level; asShortEvent converts to
 * DefaultTimedEvent through JsonUtils.
 */
public class LongTimedEvent extends FriendshipEventBase {

    public LongTimedEvent() {
        super(ShowableEvent.LEVEL_NORMAL, 30000);
    }

    public DefaultTimedEvent asShortEvent() {
        return JsonUtils.convert(this, DefaultTimedEvent.class);
    }

}
