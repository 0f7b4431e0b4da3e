/*
 * Draws circular pie progress: a foreground wedge for the completed fraction and a background
 * wedge for the rest. Colors, start angle, maximum and progress come from the SectorProgressView
 * styleable, and the setters request a redraw only when a value actually changes. onSizeChanged
 * fixes a square at the top-left whose side is the smaller dimension, and onDraw draws nothing
 * until that has happened.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import chat.yee.android.R;

public class SectorProgressView extends View {
    /**
     * Square of side min(w, h) anchored at the top-left; subclasses derive their own geometry from
     * it.
     */
    protected RectF arcRect;
    /**
     * Half the square's side; zero means no size yet, which onDraw treats as nothing to draw.
     */
    protected int radius;
    protected int startAngle;
    protected ColorStateList foregroundColors;
    protected ColorStateList backgroundColors;

    protected int maxProgress;
    protected int progress;
    protected Paint paint;

    public SectorProgressView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public SectorProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public SectorProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SectorProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The default start angle of 270 starts the sweep at the top, because canvas angles run
        // clockwise from three o'clock.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectorProgressView, defStyleAttr, defStyleRes);
        backgroundColors = typedArray.getColorStateList(R.styleable.SectorProgressView_sector_backgroundColor);
        foregroundColors = typedArray.getColorStateList(R.styleable.SectorProgressView_sector_foregroundColor);
        startAngle = typedArray.getInt(R.styleable.SectorProgressView_sector_startAngle, 270);
        maxProgress = typedArray.getInt(R.styleable.SectorProgressView_sector_maxProgress, 100);
        progress = typedArray.getInt(R.styleable.SectorProgressView_sector_progress, 0);
        typedArray.recycle();

        // Missing attributes fall back to a gray background and yellow foreground, so color
        // lookups always have a list to read.
        if (backgroundColors == null) {
            backgroundColors = ColorStateList.valueOf(Color.GRAY);
        }
        if (foregroundColors == null) {
            foregroundColors = ColorStateList.valueOf(Color.YELLOW);
        }

        arcRect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        backgroundColors = ColorStateList.valueOf(color);
        postInvalidate();
    }

    public void setForegroundColor(@ColorInt int color) {
        foregroundColors = ColorStateList.valueOf(color);
        postInvalidate();
    }

    protected int getBackgroundColor() {
        // Resolves the color for the view's current drawable state on each draw, falling back to
        // the list's default color.
        return backgroundColors.getColorForState(getDrawableState(), backgroundColors.getDefaultColor());
    }

    protected int getForegroundColor() {
        return foregroundColors.getColorForState(getDrawableState(), foregroundColors.getDefaultColor());
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            // postInvalidate lets these setters be called from threads other than the UI thread.
            postInvalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setMaxProgress(int max) {
        if (this.maxProgress != max) {
            this.maxProgress = max;
            postInvalidate();
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void reset() {
        setProgress(0);
    }

    /**
     * Sets progress directly instead of through setProgress, with the same change check.
     */
    public void complete() {
        if (progress != maxProgress) {
            progress = maxProgress;
            postInvalidate();
        }
    }

    public void setProgressAndMax(int progress, int max) {
        // Updates both values together so only one redraw is posted.
        if (this.progress != progress || this.maxProgress != max) {
            this.progress = progress;
            this.maxProgress = max;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius == 0) {
            return;
        }
        int startAngle = this.startAngle;
        // Sweep is truncated to whole degrees: progress 30 of 100 gives 108, so the foreground
        // runs from 270 to 378 and the background covers the remaining 252 starting at 378.
        int sweepAngle = (int) ((float) progress / (float) maxProgress * 360.0f);
        paint.setColor(getBackgroundColor());
        canvas.drawArc(arcRect, startAngle + sweepAngle, 360 - sweepAngle, true, paint);
        paint.setColor(getForegroundColor());
        canvas.drawArc(arcRect, startAngle, sweepAngle, true, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 300x200 view gives a 200x200 square at the top-left and radius 100, so the wedge is
        // not centered horizontally.
        arcRect.set(0, 0, Math.min(w, h), Math.min(w, h));
        radius = Math.min(w, h) / 2;
    }
}
