/*
 * Frame layout whose height is derived from the width it is offered, ignoring the height spec from
 * its parent.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioViewGroup extends FrameLayout {
    public RatioViewGroup(Context context) {
        super(context);
    }

    public RatioViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height is forced to 16:9 of the width
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width times 16/9, measured EXACTLY and truncated to int: a 900px width gives a
        // 1600px height.
        final int computedHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * 16 / 9.0F), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, computedHeightMeasureSpec);
    }
}
