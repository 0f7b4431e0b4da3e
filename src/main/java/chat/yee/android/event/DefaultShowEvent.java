/*
 * ShowableEvent at LEVEL_NORMAL with the default 4000 ms show duration.
 */
package chat.yee.android.event;

public class DefaultShowEvent extends ShowableEvent {

    public DefaultShowEvent() {
        super(LEVEL_NORMAL);
    }

}
