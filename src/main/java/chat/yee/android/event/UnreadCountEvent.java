/*
 * Carries an unread count; it has no post helper, so callers post it themselves.
 */
package chat.yee.android.event;

public class UnreadCountEvent {
    public final int count;
    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
