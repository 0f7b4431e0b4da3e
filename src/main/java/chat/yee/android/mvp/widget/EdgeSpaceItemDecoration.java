/*
 * Adds extra space at one end of a RecyclerView list. When applyAtEnd is true the space goes below
 * the last item, and otherwise above the first. The offset is worked out for each item in
 * getItemOffsets, and setEnabled can turn it off without removing the decoration.
 */
package chat.yee.android.mvp.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EdgeSpaceItemDecoration extends RecyclerView.ItemDecoration {

    boolean enabled = true;
    boolean applyAtEnd;
    int edgeSpacing;

    public EdgeSpaceItemDecoration(boolean applyAtEnd, int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.applyAtEnd = applyAtEnd;
    }

    /**
     * Defaults to putting the space after the last item.
     */
    public EdgeSpaceItemDecoration(int edgeSpacing) {
        this(true, edgeSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // When disabled, the item keeps whatever offsets the superclass set.
        if (!enabled) {
            return;
        }

        if (parent.getLayoutManager() != null) {
            final int itemPosition = parent.getChildAdapterPosition(view);
            final int itemCount = parent.getAdapter().getItemCount();
            // Positions come from the adapter. For example, with 5 items and applyAtEnd true, only
            // position 4 gets a bottom offset of edgeSpacing.
            if (applyAtEnd) {
                if (itemPosition == itemCount - 1) {
                    outRect.bottom = edgeSpacing;
                }
            } else {
                if (itemPosition == 0) {
                    outRect.top = edgeSpacing;
                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
