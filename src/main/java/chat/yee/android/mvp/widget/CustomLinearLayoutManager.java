package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Subclass that can prevents scroll when {@link #scrollable} is false.
 *
 */

public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollable = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Index errors during layout are logged instead of crashing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The rest of that super call is skipped, and the stack trace is only printed.
            e.printStackTrace();
        }
    }

    /**
     * While scrollable is false, canScrollVertically() and canScrollHorizontally() both report false whatever the superclass would
     * return.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollable ? super.canScrollVertically() : false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollable ? super.canScrollHorizontally() : false;
    }
}
