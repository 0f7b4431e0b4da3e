/*
 * Fades the edges of its children to transparent. Each child is drawn into an offscreen layer in
 * drawChild, and gradient-filled rectangles painted with DST_OUT then erase alpha along the chosen
 * edges. The gradient is built once the size is known, in onSizeChanged. It runs from full erase
 * at the edge to no erase at edgeSize. Every edge reuses that one top-anchored shader by rotating
 * the canvas about the view's centre. The mode and size come from the CardRelativeLayout styleable
 * attributes.
 */
package chat.yee.android.mvp.widget.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import chat.yee.android.R;
import chat.yee.android.util.DimensionUtils;

public class EdgeTransparentView extends FrameLayout {

    /**
     * DST_OUT removes destination alpha in proportion to the source alpha. The opaque end of the
     * gradient clears pixels fully, and the transparent end leaves them untouched.
     */
    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    /**
     * 0 all edges transparent
     * 1 top edge transparent
     * 2 bottom edge transparent
     * 4 left edge transparent
     * 8 right edge transparent
     */
    private int mode;
    /**
     * Depth of the fade in pixels, from edgeTransparentSize, defaulting to 20dp as converted by
     * DimensionUtils.
     */
    private float edgeSize;
    /**
     * Bit values match the mode constants: top 1, bottom 2, left 4, right 8. They combine, so mode
     * 3 fades top and bottom, and mode 12 fades left and right.
     */
    private int topFlag = 1;
    private int bottomFlag = topFlag << 1;
    private int leftFlag = topFlag << 2;
    private int rightFlag = topFlag << 3;

    /**
     * Only the alpha of these stops matters under DST_OUT: full alpha at the edge, zero at
     * edgeSize.
     */
    private int[] colors = new int[]{0xffffffff, 0x00000000};
    private float[] positions = new float[]{0.0f, 1.0f};

    public EdgeTransparentView(@NonNull Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public EdgeTransparentView(@NonNull Context context) {
        this(context, null);
    }

    public EdgeTransparentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardRelativeLayout);
        // An unset mode stays 0, which drawChild treats as all four edges.
        mode = typedArray.getInt(R.styleable.CardRelativeLayout_edgeTransparentMode, 0);
        edgeSize = typedArray.getDimension(R.styleable.CardRelativeLayout_edgeTransparentSize, DimensionUtils.dpToPx(20.0F));
        typedArray.recycle();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader depends only on edgeSize, so it can be built before the size fields are
        // stored. drawChild uses those fields for the rectangle widths and the rotation pivot.
        updateShader();
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void updateShader() {
        // A vertical gradient from y=0 to y=edgeSize. CLAMP holds everything past edgeSize at the
        // transparent stop, so the full-width rectangle erases only the band.
        LinearGradient linearGradient = new LinearGradient(
            0, 0,
            0, edgeSize,
            colors,
            positions,
            Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The offscreen layer confines DST_OUT to this child's pixels rather than whatever lies
        // beneath the view. Restoring the layer at the end composites the faded result.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        boolean more = super.drawChild(canvas, child, drawingTime);

        if (mode == 0 || (mode & topFlag) != 0) {
            // draw top edge
            canvas.drawRect(0, 0, viewWidth, edgeSize, paint);
        }

        if (mode == 0 || (mode & bottomFlag) != 0) {
            int save = canvas.save();
            // A 180° turn about the centre maps the top band onto the bottom edge.
            canvas.rotate(180, viewWidth / 2f, viewHeight / 2f);
            // draw bottom edge
            canvas.drawRect(0, 0, viewWidth, edgeSize, paint);
            canvas.restoreToCount(save);
        }

        // After a 90° or 270° turn, local y runs across the view's width. Shifting by this
        // half-difference puts the band on the side edge, and widening the rectangle by it covers
        // the full height. Example: at 400×600 the value is 100, so the rectangle spans -100..500
        // and after the 270° turn lands at x 0..edgeSize, covering all 600 rows.
        float diffRatio = (viewHeight - viewWidth) / 2f;
        if (mode == 0 || (mode & leftFlag) != 0) {
            int save = canvas.save();
            canvas.rotate(270, viewWidth / 2f, viewHeight / 2f);
            canvas.translate(0, diffRatio);
            canvas.drawRect(0 - diffRatio, 0, viewWidth + diffRatio, edgeSize, paint);
            canvas.restoreToCount(save);
        }

        if (mode == 0 || (mode & rightFlag) != 0) {
            int save = canvas.save();
            canvas.rotate(90, viewWidth / 2f, viewHeight / 2f);
            canvas.translate(0, diffRatio);
            canvas.drawRect(0 - diffRatio, 0, viewWidth + diffRatio, edgeSize, paint);
            canvas.restoreToCount(save);
        }

        // Composites the layer with the erased edges back onto the canvas.
        canvas.restoreToCount(layerId);
        return more;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


}
