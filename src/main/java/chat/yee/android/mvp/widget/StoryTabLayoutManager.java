/*
 * Makes a LinearLayoutManager give every item left and right margins of 4 dp, whichever of the
 * three layout-param factory methods creates the params. Default params also wrap content in both
 * dimensions. Top and bottom margins from other sources are kept.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import chat.yee.android.util.DimensionUtils;

public class StoryTabLayoutManager extends LinearLayoutManager {
    public StoryTabLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are converted from dp on every call, so they follow the current screen density.
        lp.leftMargin = lp.rightMargin = DimensionUtils.dpToPxInt(4.0F);
        return lp;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        RecyclerView.LayoutParams layoutParams = super.generateLayoutParams(lp);
        // Overwrites any left and right margins copied from lp; top and bottom margins stay as
        // given.
        layoutParams.leftMargin = layoutParams.rightMargin = DimensionUtils.dpToPxInt(4.0F);
        return layoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        // Routes attribute-based params through generateLayoutParams(LayoutParams), so XML margins are replaced too.
        return generateLayoutParams((ViewGroup.LayoutParams) super.generateLayoutParams(c, attrs));
    }
}
