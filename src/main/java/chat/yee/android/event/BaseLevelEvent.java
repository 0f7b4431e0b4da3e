/*
 * Base for events tagged with a final level and a group index; the one-argument constructor leaves
 * the group index at its default 0.
 */
package chat.yee.android.event;

public class BaseLevelEvent {

    public final int level;
    private int groupIndex;

    public BaseLevelEvent(int level) {
        this.level = level;
    }

    public BaseLevelEvent(int groupIndex, int level) {
        this.groupIndex = groupIndex;
        this.level = level;
    }


    public int getGroupIndex() {
        return groupIndex;
    }
}
