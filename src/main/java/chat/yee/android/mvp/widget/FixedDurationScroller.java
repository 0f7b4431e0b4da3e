/*
 * Scroller that replaces the duration given to startScroll with its own fixed value, which is 800
 * ms unless changed through setDuration.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    private boolean enabled = true;

    private int duration = 800;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Nothing in this class sets enabled to false, so the fixed duration always replaces the
        // caller's.
        super.startScroll(startX, startY, dx, dy, enabled ? this.duration : duration);
    }
}
