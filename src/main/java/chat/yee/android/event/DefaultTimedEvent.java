/*
 * FriendshipEventBase subclass built with the normal level and no other arguments.
 */
package chat.yee.android.event;

public class DefaultTimedEvent extends FriendshipEventBase {

    public DefaultTimedEvent() {
        super(ShowableEvent.LEVEL_NORMAL);
    }

}
