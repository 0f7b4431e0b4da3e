/*
 * Relative layout that paints its own background of parallel diagonal stripes behind its children,
 * using the white4 colour and a 14dp stroke. onDraw lays out one stripe whose ends sit on a square
 * centred in the view. It then repeats that stripe at a fixed horizontal step to the right and to
 * the left until both edges are passed.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import chat.yee.android.R;
import chat.yee.android.util.DimensionUtils;

public class BackView extends RelativeLayout {
    private Paint paint = new Paint();
    private double sqrt2;

    public BackView(Context context) {
        this(context, null);
    }

    public BackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layouts skip onDraw by default; clearing this flag makes the stripes get painted.
        setWillNotDraw(false);
        paint.setColor(context.getResources().getColor(R.color.white4));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DimensionUtils.dpToPx(14));
        sqrt2 = Math.sqrt(2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        try {
            int width = getWidth();
            int height = getHeight();
            // l1 and l2 are a stripe's x at the top and at the bottom. They differ by the height,
            // so each line runs at 45 degrees; for example, width 300 and height 100 give 100 and
            // 200.
            float l1 = width / 2.0f - height / 2.0f;
            float l2 = width / 2.0f + height / 2.0f;
            float d = DimensionUtils.dpToPx((float) (34 * sqrt2));
            // Each stripe runs 7/√2 dp beyond the top and bottom, so its ends lie outside the
            // visible area.
            final float strokeExt = DimensionUtils.dpToPx((float) (7 / sqrt2));

            //draw right part
            while (l1 < width + DimensionUtils.dpToPx((float) (20 * sqrt2))) {
                canvas.drawLine(l1, -strokeExt, l2, height + strokeExt, paint);
                l1 += d;
                l2 += d;
            }

            // The left pass starts one step left of the centre stripe, so that stripe is not drawn
            // twice.
            l1 = width / 2.0f - height / 2.0f - d;
            l2 = width / 2.0f + height / 2.0f - d;
            //draw left part
            while (l2 > 0 - DimensionUtils.dpToPx((float) (20 * sqrt2))) {
                canvas.drawLine(l1, -strokeExt, l2, height + strokeExt, paint);
                l1 -= d;
                l2 -= d;
            }
        } catch (Exception e) {
        }
    }

}
