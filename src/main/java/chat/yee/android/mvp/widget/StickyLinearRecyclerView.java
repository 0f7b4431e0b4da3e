/*
 * Keeps a RecyclerView, which must use a LinearLayoutManager, reporting which position it was last
 * asked to scroll to. Each scroll request stores the target and reports it to an
 * ItemSelectedListener 50 ms later through a Handler, so a burst of requests produces one
 * callback. A request made while no child views exist is stored in pendingPosition instead. It is
 * replayed from onChildAttachedToWindow once a child attaches outside layout computation. Flings
 * are refused while scrollEnabled is false.
 */
package chat.yee.android.mvp.widget;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickyLinearRecyclerView extends RecyclerView {
    /**
     * Read once from the layout manager when it is set.
     */
    private int linearOrientation;
    /**
     * Last position passed to scheduleSelectedCallback; getCurrentItem returns it at once, before
     * the delayed listener call fires.
     */
    private int currentItem;
    private ItemSelectedListener itemSelectedListener;
    private Handler handler = new Handler();
    /**
     * Reads currentItem when it runs, so the listener always gets the most recently scheduled
     * position.
     */
    private Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(currentItem);
            }
        }
    };

    private boolean scrollEnabled;

    /**
     * A value of -1 means nothing is deferred; flushPendingSelection only acts on values of 0 or
     * more.
     */
    private int pendingPosition = -1;

    protected StickyLinearRecyclerView() {
        super(null);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // Throws before calling super, so the RecyclerView keeps whatever layout manager it had
        // before.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new UnsupportedOperationException("StickyLinearRecyclerView only support LinearLayoutManager");
        }
        linearOrientation = ((LinearLayoutManager) layoutManager).getOrientation();
        super.setLayoutManager(layoutManager);
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!scrollEnabled) { // 不处理fling
            return false;
        }

        return super.fling(velocityX, velocityY);
    }

    @Override
    public void scrollToPosition(int position) {
        // A later deferred request overwrites an earlier one: asking for 3 and then 5 before any
        // child exists replays only 5.
        if (!deferIfNoChildren(position)) {
            return;
        }
        super.scrollToPosition(position);
        scheduleSelectedCallback(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (!deferIfNoChildren(position)) {
            return;
        }
        super.smoothScrollToPosition(position);
        scheduleSelectedCallback(position);
    }

    /** Returns {@code true} if children exist; defers the scroll otherwise. */
    private boolean deferIfNoChildren(int position) {
        if (getChildCount() > 0) {
            return true;
        }
        pendingPosition = position;
        return false;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // A pending request is replayed only when isComputingLayout() is false; otherwise it stays stored for a
        // later child.
        if (!isComputingLayout()) {
            flushPendingSelection();
        }
    }

    /** Applies any deferred scroll and selection callback. */
    protected void flushPendingSelection() {
        if (pendingPosition >= 0) {
            int position = pendingPosition;
            // Cleared before scrolling so the stored request is replayed once.
            pendingPosition = -1;
            // Re-trigger the deferred scroll.
            super.scrollToPosition(position);
            scheduleSelectedCallback(position);
        }
    }

    /** Schedules the selection callback after a short delay. */
    protected void scheduleSelectedCallback(int position) {
        currentItem = position;
        // Removing the queued runnable first debounces: scrolls to 2 and then 4 within 50 ms yield
        // a single onItemSelected(4).
        handler.removeCallbacks(selectRunnable);
        handler.postDelayed(selectRunnable, 50);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }
}
