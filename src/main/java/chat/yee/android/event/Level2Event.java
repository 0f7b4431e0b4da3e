/*
 * ShowableEvent fixed at LEVEL_2 with the default show duration.
 */
package chat.yee.android.event;

public class Level2Event extends ShowableEvent {

    public Level2Event() {
        super(LEVEL_2);
    }

}
