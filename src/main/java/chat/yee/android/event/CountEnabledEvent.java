/*
 * Holds a mutable count and an enabled flag; isEnabled returns false because nothing in the class
 * assigns the flag.
 */
package chat.yee.android.event;

public class CountEnabledEvent {

    private int count;
    private boolean enabled;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
