/*
 * Lays out grid children as square cells whose side comes from DimensionUtils.getThirdGridWidth,
 * with 1dp left and right margins, replacing whatever size an item's own layout asked for. Every
 * generate path goes through the two private helpers. The AttributeSet overload lets the
 * superclass parse the attributes and then reuses the ViewGroup.LayoutParams overload.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import chat.yee.android.util.DimensionUtils;

public class GalleryGridLayoutManager extends GridLayoutManager {
    public GalleryGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GalleryGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return _generateDefaultLayoutParams();
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return _generateDefaultLayoutParams(super.generateLayoutParams(lp));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return generateLayoutParams((ViewGroup.LayoutParams) super.generateLayoutParams(c, attrs));
    }

    private RecyclerView.LayoutParams _generateDefaultLayoutParams() {
        int size = DimensionUtils.getThirdGridWidth();
        // Built as GridLayoutManager.LayoutParams because the grid keeps each child's span
        // information in that type.
        RecyclerView.LayoutParams lp = new GridLayoutManager.LayoutParams(size, size);
        lp.leftMargin = DimensionUtils.dpToPxInt(1);
        lp.rightMargin = DimensionUtils.dpToPxInt(1);
        return lp;
    }

    /**
     * Keeps the object the superclass produced, so its type stays the one the grid expects, and
     * only overwrites the size and margins.
     */
    private RecyclerView.LayoutParams _generateDefaultLayoutParams(RecyclerView.LayoutParams lp) {
        int size = DimensionUtils.getThirdGridWidth();
        lp.width = size;
        lp.height = size;
        lp.leftMargin = DimensionUtils.dpToPxInt(1);
        lp.rightMargin = DimensionUtils.dpToPxInt(1);
        return lp;
    }
}
