/*
 * Spaces the items of a horizontal RecyclerView. The first item gets edgeSpacing on its outer left
 * and the last item gets it on its outer right, while every other item gets spacing on its left,
 * so gaps fall between neighbours.
 */
package chat.yee.android.mvp.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    int spacing;
    int edgeSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // When parent.getChildAdapterPosition(view) is 0, the item gets edgeSpacing on its left, and on its right too if it is the only item.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = edgeSpacing;
            if (parent.getAdapter() != null && parent.getAdapter().getItemCount() == 1) {
                outRect.right = edgeSpacing;
            }
        } else if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.left = spacing;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = spacing;
        }
    }

    public HorizontalSpaceItemDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }
}
