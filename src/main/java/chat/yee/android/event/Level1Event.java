/*
 * ShowableEvent fixed at LEVEL_1 with the default show duration.
 */
package chat.yee.android.event;

public class Level1Event extends ShowableEvent {

    public Level1Event() {
        super(LEVEL_1);
    }

}
