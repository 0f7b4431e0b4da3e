/*
 * Draws one round-capped stroked arc that either shows fixed progress or, when indeterminate,
 * spins while it grows and shrinks. Fixed mode draws progress/maxProgress of a full circle,
 * starting at startAngle. Indeterminate mode uses two endlessly repeating animators.
 * rotateAnimator moves globalAngle linearly toward 360, and sweepAnimator moves sweepAngle toward
 * 360 - 2*angleMargin; each sweep repeat flips the growing phase through toggleArcPhase. draw
 * combines globalAngle, arcOffset, sweepAngle and growing into one arc. The constructor must read
 * every attribute before initAnimators, because the animators take their durations and angleMargin
 * when they are created.
 */
package chat.yee.android.mvp.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import chat.yee.android.R;

/**
 * 自定义进度条
 */
public class CircularProgressView extends View {

    /**
     * Static, so every instance shares these interpolators.
     */
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Inset by half the stroke width plus 0.5px in onSizeChanged, so that the thick stroke is not
     * clipped at the view's edges.
     */
    private final RectF arcBounds = new RectF();
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator sweepAnimator;
    private float strokeWidth;    // 着色宽度
    private float sweepAngle;    // 当前绘制的圆弧角度
    /**
     * Rotation written by rotateAnimator; draw subtracts arcOffset from it to find where the arc
     * starts.
     */
    private float globalAngle;
    /**
     * Grows by 2*angleMargin at the start of each growing phase and is kept below 360, so the
     * arc's head stays continuous across phase changes.
     */
    private float arcOffset;
    private int angleMargin;    // 绘制圆弧和空白的间隙角度
    private int rotateDuration;    // 旋转一周的动画时长
    private int sweepDuration;    // 绘制一遍的动画时长
    private volatile boolean indeterminate;    // 是否是不确定的进度
    /**
     * Drawn as a fraction of maxProgress; both values are ignored while indeterminate.
     */
    private int progress, maxProgress;    // 进度
    private ColorStateList borderColor;    // 颜色
    private boolean growing = true;    // 标记变量(是否增长中)
    private int startAngle;    // 确定进度时的起始角度
    /**
     * -1 means no arc has been accepted yet, so the next frame's length is taken as it is.
     */
    private float lastArc;    // 最后绘制的Progress圆弧
    private Paint paint;    // 画笔
    private boolean animateOnVisibility;    // 是否根据可视性启停动画
    /**
     * Set only by startAnimation and stopAnimation; guards against starting or cancelling the
     * animators twice.
     */
    private boolean running;
    /**
     * Lets the ObjectAnimator write globalAngle through setCurrentGlobalAngle, which also
     * invalidates the view on every frame.
     */
    private Property<CircularProgressView, Float> globalAngleProperty = new Property(Float.class, "angle") {
        @Override
        public Object get(Object object) {
            return getGlobalAngle((CircularProgressView) object);
        }

        @Override
        public void set(Object object, Object value) {
            setGlobalAngle((CircularProgressView) object, (Float) value);
        }

        public Float getGlobalAngle(CircularProgressView object) {
            return object.getCurrentGlobalAngle();
        }

        public void setGlobalAngle(CircularProgressView object, Float value) {
            object.setCurrentGlobalAngle(value);
        }

    };
    /**
     * Same bridge as globalAngleProperty, but for sweepAngle through setCurrentSweepAngle.
     */
    private Property<CircularProgressView, Float> sweepAngleProperty = new Property(Float.class, "arc") {
        @Override
        public Object get(Object object) {
            return getSweepAngleValue((CircularProgressView) object);
        }

        @Override
        public void set(Object object, Object value) {
            setSweepAngleValue((CircularProgressView) object, (Float) value);
        }

        public Float getSweepAngleValue(CircularProgressView object) {
            return object.getCurrentSweepAngle();
        }

        public void setSweepAngleValue(CircularProgressView object, Float value) {
            object.setCurrentSweepAngle(value);
        }
    };

    public CircularProgressView(Context context) {
        this(context,null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Defaults when an attribute is absent: stroke from the dp4 dimension, 2000ms per turn, 900ms
     * per sweep, a 30° margin, indeterminate mode, and a 270° start angle (12 o'clock in Canvas
     * degrees, which run clockwise from 3 o'clock).
     */
    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView,defStyleAttr,0);
        strokeWidth = typedArray.getDimension(R.styleable.CircularProgressView_cpv_strokeWidth,getResources().getDimension(R.dimen.dp4));
        rotateDuration = typedArray.getInt(R.styleable.CircularProgressView_cpv_rotateDuration,2000);
        sweepDuration = typedArray.getInt(R.styleable.CircularProgressView_cpv_sweepDuration,900);
        angleMargin = typedArray.getInt(R.styleable.CircularProgressView_cpv_angleMargin,30);
        indeterminate = typedArray.getBoolean(R.styleable.CircularProgressView_cpv_indeterminate,true);
        borderColor = typedArray.getColorStateList(R.styleable.CircularProgressView_cpv_borderColor);
        progress = typedArray.getInt(R.styleable.CircularProgressView_cpv_progress,0);
        maxProgress = typedArray.getInt(R.styleable.CircularProgressView_cpv_maxProgress,100);
        startAngle = typedArray.getInt(R.styleable.CircularProgressView_cpv_startAngle,270);
        animateOnVisibility = typedArray.getBoolean(R.styleable.CircularProgressView_cpv_animateOnVisibility,false);
        typedArray.recycle();
        // borderColor
        if (borderColor == null) {
            borderColor = ColorStateList.valueOf(Color.WHITE);
        }
        // paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        // lastArc
        lastArc = -1;
        // 初始化Animator
        initAnimators();
    }

    /**
     * Resolves the list against the view's current drawable state, falling back to the list's
     * default color.
     */
    protected int getBorderColor() {
        return borderColor.getColorForState(getDrawableState(), borderColor.getDefaultColor());
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = ColorStateList.valueOf(borderColor);
        postInvalidate();
    }

    public void setStartAngle(int startAngle){
        this.startAngle = startAngle;
        postInvalidate();
    }

    /**
     * @param indeterminate 不确定的进度
     */
    public void setIndeterminate(boolean indeterminate){
        if(this.indeterminate == indeterminate){
            return;
        }
        this.indeterminate = indeterminate;
        if(!indeterminate) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * @param progress 设置进度
     */
    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * @param maxProgress 设置每次进度的最大值，默认为100
     */
    public void setMaxProgress(int maxProgress) {
        if (this.maxProgress != maxProgress) {
            this.maxProgress = maxProgress;
            postInvalidate();
        }
    }

    /**
     * Does nothing in fixed mode or when already running. lastArc is reset so the first frame is
     * not compared with an arc from a previous run.
     */
    private void startAnimation() {
        if(!indeterminate){
            return;
        }
        if (isAnimating()) {
            return;
        }
        running = true;
        lastArc = -1;
        rotateAnimator.start();
        sweepAnimator.start();
        invalidate();
    }

    private void stopAnimation() {
        if (!isAnimating()) {
            return;
        }
        running = false;
        rotateAnimator.cancel();
        sweepAnimator.cancel();
        invalidate();
    }

    private boolean isAnimating() {
        return running;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arcBounds.left = strokeWidth / 2 + 0.5f;
        arcBounds.right = w - strokeWidth / 2 - 0.5f;
        arcBounds.top = strokeWidth / 2 + 0.5f;
        arcBounds.bottom = h - strokeWidth / 2 - 0.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setColor(getBorderColor());
        float startAngle,sweepAngle;
        if (indeterminate) {
            // 不确定的进度：绘制旋转并伸缩的圆弧，首尾至少保留angleMargin度
            float currentGlobalAngleOffset = globalAngle - arcOffset;
            float currentSweepAngleOffset = this.sweepAngle;

            startAngle = currentGlobalAngleOffset;
            if (growing) {
                sweepAngle = currentSweepAngleOffset + angleMargin;
            } else {
                startAngle = startAngle + currentSweepAngleOffset;
                sweepAngle = 360 - currentSweepAngleOffset - angleMargin;
            }
            // If the length jumps by 2*angleMargin or more from the last accepted length (60° by
            // default), this frame reuses the last length instead of the jump.
            if (lastArc == -1 || Math.abs(lastArc - sweepAngle) < angleMargin * 2) {
                lastArc = sweepAngle;
            } else {
                sweepAngle = lastArc;
            }
        } else {
            startAngle = this.startAngle;
            sweepAngle = (int)(((float)progress / maxProgress)*360);
        }
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    /**
     * At the end of shrinking the arc starts at globalAngle - arcOffset + (360 - 2*margin). Adding
     * 2*margin to arcOffset makes the next growing start land on that same angle modulo 360 (with
     * margin 30, +300 equals -60), so the arc does not jump.
     */
    private void toggleArcPhase() {
        growing = !growing;
        if (growing) {
            arcOffset += angleMargin * 2;
            arcOffset = arcOffset % 360;
        }
    }

    /**
     * The sweep target of 360 - 2*angleMargin (300 by default), together with the margin that draw
     * adds, keeps the arc between angleMargin and 360 - angleMargin degrees.
     */
    private void initAnimators() {
        rotateAnimator = ObjectAnimator.ofFloat(this, globalAngleProperty, 360f);
        rotateAnimator.setInterpolator(linearInterpolator);
        rotateAnimator.setDuration(rotateDuration);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        sweepAnimator = ObjectAnimator.ofFloat(this, sweepAngleProperty, 360f - angleMargin * 2);
        sweepAnimator.setInterpolator(accelerateDecelerateInterpolator);
        sweepAnimator.setDuration(sweepDuration);
        sweepAnimator.setRepeatMode(ObjectAnimator.RESTART);
        sweepAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {}

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (getVisibility() == View.VISIBLE && isAttachedToWindow()) {
                    toggleArcPhase();
                } else {
                    stopAnimation();
                }
            }
        });
    }

    /**
     * Called by globalAngleProperty on each animation frame; the invalidate makes draw use the new
     * angle.
     */
    public void setCurrentGlobalAngle(float globalAngle) {
        this.globalAngle = globalAngle;
        invalidate();
    }

    public float getCurrentGlobalAngle() {
        return globalAngle;
    }

    public void setCurrentSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public float getCurrentSweepAngle() {
        return sweepAngle;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if(animateOnVisibility){
            if(visibility == View.VISIBLE && indeterminate){
                startAnimation();
            }else if(visibility == View.GONE){
                indeterminate = false;
                stopAnimation();
            } else {
                stopAnimation();
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
