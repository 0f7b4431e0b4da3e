/*
 * Clips its child views to a rounded rectangle whose corner radius comes from the rc_radius
 * attribute of the RCImageView styleable. The constructor fixes one radius for all corners,
 * onSizeChanged rebuilds the clip path from the new size minus padding, and dispatchDraw applies
 * that path before the children draw, so the rounding only takes effect once a size has been
 * assigned.
 */
package chat.yee.android.mvp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import chat.yee.android.R;

@SuppressLint("AppCompatCustomView")
public class RCFramLayout extends FrameLayout {
    private float radius;
    /**
     * Holds an x and y radius for each of the four corners in the pair order addRoundRect reads,
     * so all eight slots get the same value for uniform corners.
     */
    private float[] radii = new float[8];
    RectF clipRect = new RectF();
    private Path clipPath = new Path();

    public RCFramLayout(Context context) {
        this(context, null);
    }

    public RCFramLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCFramLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RCImageView);
        // The default of 0 gives square corners.
        radius = typedArray.getDimensionPixelSize(R.styleable.RCImageView_rc_radius, 0);
        typedArray.recycle();
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip area is the view bounds inset by padding: a 200x100 view with 10px padding on
        // every side clips to 10,10 through 190,90.
        clipRect.left = getPaddingLeft();
        clipRect.top = getPaddingTop();
        clipRect.right = w - getPaddingRight();
        clipRect.bottom = h - getPaddingBottom();
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radii, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If clipping throws, the exception is dropped and the children are drawn without the
        // rounded clip.
        try {
            canvas.clipPath(clipPath);
        } catch (Exception e) {
        }
        super.dispatchDraw(canvas);
    }
}
