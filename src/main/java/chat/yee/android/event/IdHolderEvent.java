/*
 * Stores a target id at construction; nothing in the class reads it back.
 */
package chat.yee.android.event;

public class IdHolderEvent {

    private int targetId;

    public IdHolderEvent(int targetId) {
        this.targetId = targetId;
    }

}
