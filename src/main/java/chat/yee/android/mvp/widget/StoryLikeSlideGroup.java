/*
 * Lets the user drag this container's content downward and then either closes it through
 * SlideListener or animates it back. dispatchTouchEvent lets ancestors intercept only while
 * targetView reports it is at its top. onInterceptTouchEvent takes the gesture once the target is
 * at its top and the gesture detector sees a downward drag of more than 20 px. The taken events
 * reach onTouch, registered as this view's own touch listener. onTouch follows the finger with
 * negative scrollY values, measures velocity, and on release chooses between closing and a
 * Scroller-driven return that computeScroll plays out.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 类story界面可拖动容器
 */
public class StoryLikeSlideGroup extends RelativeLayout implements View.OnTouchListener {
    /**
     * 移动view
     */
    private View targetView;
    /**
     * 手势
     */
    private GestureDetector gestureDetector;

    /**
     * Animates scrollY back to 0; each frame is applied in computeScroll.
     */
    private Scroller scroller;

    private VelocityTracker velocityTracker;
    /**
     * Upper bound passed to computeCurrentVelocity.
     */
    private int maxFlingVelocity;

    /**
     * 计算滑动阈值
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    /**
     * 上一个触摸点的纵坐标
     */
    private int touchStartY = -1;

    /**
     * 滑动监听器
     */
    private SlideListener mListener;

    /**
     * Taken from getTop() on a focus change only while it is still 0, so a view whose top is 0
     * reads it again on every focus change.
     */
    private int initialTop;
    /**
     * When false, dispatch and intercept fall through to RelativeLayout's default handling.
     */
    boolean slideEnabled = true;

    /**
     * Pointer id taken at ACTION_DOWN; the velocity is read for this pointer.
     */
    private int activePointerId;
    /**
     * Pixels per millisecond from the last move, positive when the finger moves down; ACTION_UP
     * compares it with 4, which is 4000 px/s.
     */
    private float yVelocity;

    @SuppressWarnings("unused")
    public StoryLikeSlideGroup(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public StoryLikeSlideGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryLikeSlideGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new GestureDetector(getContext(), new SlideGestureListener());
        scroller = new Scroller(context);

        Context appContext = getContext();
        ViewConfiguration vc = ViewConfiguration.get(appContext);
        maxFlingVelocity = vc.getMaximumFlingVelocity();

        // This view is its own OnTouchListener, so onTouch sees the events that reach this view
        // and decides whether they are consumed.
        setOnTouchListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With sliding disabled or nothing to slide, events pass through and the parent's intercept
        // state is left alone.
        if (!slideEnabled || targetView == null || gestureDetector == null) {
            return super.dispatchTouchEvent(ev);
        }

        // The isViewToTop result for targetView and touchSlop decides whether ancestors may intercept this
        // event: true lets them, false blocks them.
        if (com.lcodecore.tkrefreshlayout.utils.ScrollingUtil.isViewToTop(targetView, touchSlop)) {
            requestDisallowInterceptTouchEvent(false);
        } else {
            requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (targetView == null || gestureDetector == null || !slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        boolean consume = false;

        // Returns the onScroll result during a move, which is true only after the finger is more
        // than 20 px below the down point.
        consume = gestureDetector.onTouchEvent(ev);

        //noinspection PointlessBooleanExpression
        if (com.lcodecore.tkrefreshlayout.utils.ScrollingUtil.isViewToTop(targetView, touchSlop) && consume == true) {
            if (touchStartY == -1) {
                // When a child consumed ACTION_DOWN, onTouch never saw it and touchStartY is still
                // -1, so the first move delta is measured from here.
                touchStartY = (int) ev.getY();
            }

            // Intercepting sends the rest of the gesture to this view's onTouch, and the child
            // receives ACTION_CANCEL.
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (initialTop == 0) {
            initialTop = getTop();
        }
    }

    private void smoothScrollBack() {
        // Scrolls by -scrollY to return to 0: from -300 it animates to 0 over 300 ms.
        int startX = 0, startY = getScrollY(), dx = 0, dy = -getScrollY(), duration = 300;
        scroller.startScroll(startX, startY, dx, dy, duration);
        invalidate();
    }

    private void notifyClose() {
        if (mListener != null) {
            mListener.onClose();
        }
    }

    @Override
    public void computeScroll() {
        // Applies the current scroller position and requests another frame until the animation
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        } else {
            getScrollY();
            getHeight();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (velocityTracker == null) {
            // Obtained on the first event and reused for every later one.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int y = (int) event.getY();
        int height = getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchStartY = -1;
                // A fast downward release closes. Otherwise the drag distance decides: with height
                // 1000, scrollY -750 is under 800 and springs back, while -850 closes.
                if (yVelocity > 4) {
                    notifyClose();
                } else {
                    if (-(getScrollY()) < height * 0.8) {
                        smoothScrollBack();
                    } else {
                        notifyClose();
                    }
                }

                // Cleared so the next gesture does not inherit this gesture's velocity.
                yVelocity = 0;
                break;
            case MotionEvent.ACTION_MOVE:

                // Unit 1 gives pixels per millisecond, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1, maxFlingVelocity);
                yVelocity = velocityTracker.getYVelocity(activePointerId);

                // A finger moving from 500 to 530 gives dy -30, so scrollY falls by 30 and the
                // content moves 30 px down.
                int dy = touchStartY - y;
                touchStartY = y;
                // Clamps scrollY at 0 and leaves this move unconsumed.
                if ((getScrollY() + dy) > 0) {
                    // 只允许下滑，不允许上滑
                    scrollTo(0, 0);
                    return false;
                }

                scrollBy(0, dy);
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN and the other actions keeps the rest of the gesture coming to this
        // listener.
        return true;
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    public void setmListener(SlideListener mListener) {
        this.mListener = mListener;
    }

    public interface SlideListener {
        void onClose();
    }

    private static class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Measured from the down event and only downward; sideways or upward drags return
            // false and are never intercepted.
            return (e2.getY() - e1.getY()) > 20;
        }
    }

    public void setTargetView(View targetView) {
        // A null argument is ignored, so an existing target cannot be cleared this way.
        if (targetView != null) {
            this.targetView = targetView;
        }
    }
}
