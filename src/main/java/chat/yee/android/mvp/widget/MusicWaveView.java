/*
 * Draws a row of bars across viewWidth pixels, each barStep wide with a gap of the same width.
 * Bars between offset and the current progress get an accent color. With an UpdateTime listener
 * set, each onDraw() reads a new progress from it and schedules another redraw 30 ms later.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import chat.yee.android.util.DimensionUtils;

public class MusicWaveView extends View {
    public interface UpdateTime {
        long update();
    }

    /**
     * Bar width in pixels, 4 dp; bar starts are twice this apart.
     */
    private float barStep;

    /**
     * Pixel position where the accent stops: the last value given plus offset.
     */
    private float progress;
    long expireTime = 15 * 1000;
    float offset = 1.0f;
    /**
     * Bars are drawn up to this x whatever the view's measured width; setWidth() changes both.
     */
    int viewWidth = 1440;

    private Paint paint = new Paint();

    int[] barHeights = new int[]{53, 39, 47, 64, 53, 34, 22, 14};


    public void setmExpireTime(float mExpireTime) {
        if (mExpireTime == 0) {
            progress = offset;
            invalidate();
        }else {
            progress = mExpireTime + offset;
            invalidate();
        }
    }

    public void setWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        ViewGroup.LayoutParams params = getLayoutParams();
        // The view must already have layout params when this is called.
        params.width = viewWidth;
        requestLayout();
        postInvalidate();
    }

    private void init() {
        barStep = DimensionUtils.dpToPx(4f);

        paint.setAntiAlias(true);

        // The array belongs to each instance, so every view converts its own heights from dp to
        // pixels once.
        for (int i = 0; i < barHeights.length; i++) {
            barHeights[i] = DimensionUtils.dpToPxInt(barHeights[i]);
        }
    }

    float border;
    public void setBorder(float border) {
        this.border = border;
        invalidate();
    }

    public MusicWaveView(Context context) {
        super(context);
        init();
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateProgress();
        int i = 0;
        for (float x = 0; x <= viewWidth; x += 2 * barStep, i++) {
            // Bars starting before border take one white shade and the rest another.
            if (x < border) {
                paint.setColor(0x33ffffff);
            } else {
                paint.setColor(0x66ffffff);
            }
            if ( x < progress && x >= offset) {
                paint.setColor(0xFF644AF1);
            }
            // Heights repeat every eight bars, and top centers each bar vertically.
            float height = barHeights[i % barHeights.length];
            int top = (int) ((getHeight() - height) / 2);
            // The bar straddling progress is split. Example: with barStep 8, a bar at x 16 and
            // progress 20, x 16 to 20 is accent and 20 to 24 takes the normal shade.
            if (x < progress && x + barStep > progress) {
                paint.setColor(0xFF644AF1);
                canvas.drawRect(x, top, progress, top + height, paint);
                if (x < border) {
                    paint.setColor(0x33ffffff);
                } else {
                    paint.setColor(0x66ffffff);
                }
                canvas.drawRect(progress, top, x + barStep, top + height, paint);
            } else {
                canvas.drawRect(x, top, x + barStep, top + height, paint);
            }
        }
        if (updateListener != null) {
            // 30 ms; redrawing continues only while a listener is set.
            postInvalidateDelayed(1000 * 30 / 1000);
        }

    }
    private void updateProgress() {
        if (updateListener != null) {
            setmExpireTime(updateListener.update());
        }
    }

    public void setoffset(float offset) {
        this.offset = offset;
    }

    UpdateTime updateListener;
    public void setUpdateListener(UpdateTime updateListener) {
        this.updateListener = updateListener;
    }
}
