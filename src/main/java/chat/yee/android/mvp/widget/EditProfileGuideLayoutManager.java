/*
 * Lays out children as fixed-size cells. Every layout params object it creates or converts gets
 * its width and height from DimensionUtils.getQuarterGridSize, plus 2dp left and right margins,
 * whatever size the item layout asked for. All three generate paths end in the two private
 * helpers. The AttributeSet overload first lets the superclass parse the attributes, then passes
 * the result through the ViewGroup.LayoutParams overload, so sizes from XML are overwritten as
 * well.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import chat.yee.android.util.DimensionUtils;

public class EditProfileGuideLayoutManager extends LinearLayoutManager {
    public EditProfileGuideLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
        // Index 0 is used as the width and index 1 as the height.
        int[] params = DimensionUtils.getQuarterGridSize();
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(params[0], params[1]);

        lp.leftMargin = DimensionUtils.dpToPxInt(2);
        lp.rightMargin = DimensionUtils.dpToPxInt(2);

        return lp;
    }

    private RecyclerView.LayoutParams _generateDefaultLayoutParams(RecyclerView.LayoutParams lp) {
        int[] params = DimensionUtils.getQuarterGridSize();
        lp.width = params[0];
        lp.height = params[1];

        lp.leftMargin = DimensionUtils.dpToPxInt(2);
        lp.rightMargin = DimensionUtils.dpToPxInt(2);

        return lp;
    }
}
