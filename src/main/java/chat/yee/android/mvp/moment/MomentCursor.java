/*
 * Holds a paging cursor string and a position; only the cursor has a getter.
 */
package chat.yee.android.mvp.moment;

public class MomentCursor {
    String cursor;
    int position;

    public String getCursor() {
        return cursor;
    }
}
