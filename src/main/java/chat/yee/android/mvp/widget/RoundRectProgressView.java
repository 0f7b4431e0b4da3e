/*
 * Draws the same pie-style progress as SectorProgressView but fills a rounded square instead of a
 * circle. onSizeChanged builds enlarged arc bounds and an 18dp rounded clip from the inherited
 * square, and onDraw clips to that path before drawing both wedges, without calling the parent's
 * onDraw.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import chat.yee.android.util.DimensionUtils;

public class RoundRectProgressView extends SectorProgressView {
    private Path clipPath = new Path();
    private RectF arcBounds;

    public RoundRectProgressView(Context context) {
        super(context);
    }

    public RoundRectProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // radius stays zero until the first size change, which also keeps arcBounds from being
        // used while still null.
        if (radius == 0) {
            return;
        }
        canvas.clipPath(clipPath);
        int startAngle = this.startAngle;
        int sweepAngle = (int) ((float) progress / (float) maxProgress * 360.0f);
        paint.setColor(getBackgroundColor());
        canvas.drawArc(arcBounds, startAngle + sweepAngle, 360 - sweepAngle, true, paint);
        paint.setColor(getForegroundColor());
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // arc bounds scaled by sqrt(2) so the sector reaches the corners of the clipped rect
        arcBounds = new RectF(arcRect);
        Matrix matrix = new Matrix();
        // For a 100px square the scaled bounds are about 141px wide, so the arc radius of about
        // 70.7px equals the half-diagonal and the wedges fill the corners.
        matrix.postScale(1.4142f, 1.4142f, arcRect.centerX(), arcRect.centerY());
        matrix.mapRect(arcBounds);

        clipPath.reset();
        int radius = DimensionUtils.dpToPxInt(18.0F);
        clipPath.addRoundRect(arcRect, radius, radius, Path.Direction.CW);
    }
}
