/*
 * Forces every child of the grid into one fixed cell size taken from
 * DimensionUtils.getThirdGridSize(), with a 1dp margin on the left and right, whatever size the
 * child asked for. All three layout-params factories end in the same place. The attribute-based
 * one goes through the ViewGroup.LayoutParams overload, and that overload overwrites the width,
 * height and side margins.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import chat.yee.android.util.DimensionUtils;

public class MomentGridLayoutManager extends GridLayoutManager {

  public MomentGridLayoutManager(Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public MomentGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    // The code reads index 0 of the returned pair as the width and index 1 as the height.
    int[] size = DimensionUtils.getThirdGridSize();
    RecyclerView.LayoutParams params = new GridLayoutManager.LayoutParams(size[0], size[1]);
    params.leftMargin = DimensionUtils.dpToPxInt(1.0F);
    params.rightMargin = DimensionUtils.dpToPxInt(1.0F);

    return params;
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
    RecyclerView.LayoutParams params = super.generateLayoutParams(lp);
    int[] size = DimensionUtils.getThirdGridSize();
    params.width = size[0];
    params.height = size[1];
    params.leftMargin = DimensionUtils.dpToPxInt(1.0F);
    params.rightMargin = DimensionUtils.dpToPxInt(1.0F);

    return params;
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
    // The cast picks the ViewGroup.LayoutParams overload, so params inflated from XML attributes
    // also get the fixed size and margins.
    return generateLayoutParams((ViewGroup.LayoutParams) super.generateLayoutParams(c, attrs));
  }
}
