/*
 * Relative layout that can be dragged downward and then either dismissed or snapped back, drawing
 * a scaled background bitmap behind its children. Gestures are intercepted only when the target
 * view is at its top and a watched ViewPager is not between pages. Intercepted touches go to
 * onTouch, which follows the finger with the scroll offset. On release it closes through
 * SlideListener or animates back with the Scroller. The target can be swapped temporarily and
 * restored. slideIn animates the view in from above, waiting for layout when it has no height yet.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import chat.yee.android.util.ScreenUtils;

public class BlurSlideGroup extends RelativeLayout implements View.OnTouchListener {

    private View targetView;
    private View defaultTargetView;
    /**
     * Scaled touch slop, passed to isViewToTop as its tolerance.
     */
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * -1 means no drag in progress. onInterceptTouchEvent seeds it when it takes over a gesture
     * whose DOWN never reached onTouch.
     */
    private int lastTouchY = -1;
    /**
     * Vertical speed in pixels per millisecond from the last MOVE; it is read on release and then
     * reset to 0.
     */
    private float yVelocity;
    private int activePointerId;
    private GestureDetector gestureDetector;
    private SlideListener listener;
    private Scroller scroller;
    private int initialTop;
    boolean enabled = true;
    private int maxFlingVelocity;
    /**
     * Scaled to screen width by setBitmap and drawn before each child in drawChild.
     */
    Bitmap blurredBitmap;
    private Paint blendPaint;
    /**
     * Stays true until the first MOVE after a DOWN, so onMoveDown fires once per drag.
     */
    boolean pendingMoveDown;
    /**
     * Pager scroll offset in pixels; it is 0 whenever the pager rests on a page.
     */
    int scrollOffsetPixels;
    ViewPager viewPager;

    public BlurSlideGroup(Context context) {
        this(context, null);
    }

    public BlurSlideGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets both the current and the default target. setCurrentTargetView changes only the current one;
     * restoreTargetView returns to the default. Null is ignored.
     */
    public void setTargetView(View targetView) {
        if (targetView != null) {
            this.targetView = targetView;
            this.defaultTargetView = targetView;
        }
    }

    public void setCurrentTargetView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            this.targetView = recyclerView;
        }
    }

    public void restoreTargetView() {
        if (defaultTargetView != null) {
            this.targetView = defaultTargetView;
        }
    }

    public BlurSlideGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener());
        scroller = new Scroller(context);
        ViewConfiguration.get(getContext());
        // The static value is unscaled and caps the tracker's velocity in onTouch.
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        setOnTouchListener(this);

        blendPaint = new Paint();
        // DST_OVER puts the bitmap behind pixels already on the canvas.
        blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled or without a target, events pass through untouched.
        if (!enabled) {
            return super.dispatchTouchEvent(ev);
        }

        if (targetView == null || gestureDetector == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Setting the disallow flag on this group stops its own onInterceptTouchEvent and its
        // ancestors' on later events while the target is not at its top, so the target keeps
        // scrolling. The check is repeated on every event.
        if (com.lcodecore.tkrefreshlayout.utils.ScrollingUtil.isViewToTop(targetView, touchSlop)) {
            // Let the parent intercept the event
            requestDisallowInterceptTouchEvent(false);
        } else {
            requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (targetView == null || gestureDetector == null || !enabled) {
            return super.onInterceptTouchEvent(event);
        }

        // The detector returns true only from onScroll, so interception begins only with a
        // downward drag.
        boolean interceptTouchEvent = gestureDetector.onTouchEvent(event);

        if (isAtFirstPage() && com.lcodecore.tkrefreshlayout.utils.ScrollingUtil.isViewToTop(targetView, touchSlop) && interceptTouchEvent) {
            // Intercept the event, so that ACTION_MOVE events can be handled in the onTouch() event later.
            if (lastTouchY == -1) {
                this.pendingMoveDown = true;
                lastTouchY = (int) event.getY();
            }

            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    private boolean isAtFirstPage() {
        if (this.viewPager != null) {
            // isAtFirstPage is therefore true except while the pager is between pages.
            return this.scrollOffsetPixels <= 0;
        } else {
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (initialTop == 0) {
            initialTop = getTop();
        }
    }

    private void animateBackToTop() {
        // Scrolls from the current offset back to 0 over 300 ms; computeScroll drives the frames.
        int y = getScrollY();
        int dy = -getScrollY();
        scroller.startScroll(0, y, 0, dy, 300);
        invalidate();
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void computeScroll() {
        // Applies each Scroller step and keeps invalidating until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        } else {
            getScrollY();
            getHeight();
        }
    }

    // common touch event will pass here
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (velocityTracker == null) {
            // The tracker is created on first touch and kept for later gestures.
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.pendingMoveDown = true;
                lastTouchY = touchY;
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // A unit of 1 yields pixels per millisecond, so the release threshold of 4 means 4
                // px/ms (4000 px/s) downward.
                velocityTracker.computeCurrentVelocity(1, maxFlingVelocity);
                yVelocity = velocityTracker.getYVelocity(activePointerId);
                // A downward finger gives a negative delta, and a negative scrollY shifts the
                // content down.
                int currentDeltaY = lastTouchY - touchY;
                lastTouchY = touchY;
                int downTop = getScrollY() + currentDeltaY;
                // Dragging above the resting position is blocked: the offset snaps to 0 and this
                // MOVE is not consumed.
                if (downTop > 0) {
                    scrollTo(0, 0);
                    return false;
                }
                scrollBy(0, currentDeltaY);
                if (listener != null && this.pendingMoveDown) {
                    this.listener.onMoveDown();
                    this.pendingMoveDown = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A fast downward release closes the view. Otherwise it snaps back unless dragged
                // at least 80% of the height. For example, with height 1000, a scrollY of -850
                // closes but -500 animates back.
                lastTouchY = -1;
                if (yVelocity > 4) {
                    notifyClose();
                } else if (-getScrollY() < getHeight() * 0.8) {
                    animateBackToTop();
                } else {
                    notifyClose();
                }
                yVelocity = 0;
                break;
        }
        return true;
    }

    public void slideIn() {
        if (getHeight() != 0) {
            // Starts the scroll at -height, fully shifted down, and animates to 0 over 500 ms.
            scroller.startScroll(0, -getHeight(), 0, getHeight(), 500);
            invalidate();
        } else {
            // With no height yet, the view is hidden until a layout pass. The listener removes
            // itself once a height is known, then shows the view and starts the slide.
            setVisibility(GONE);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getHeight() != 0) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    setVisibility(VISIBLE);
                    scroller.startScroll(0, -getHeight(), 0, getHeight(), 500);
                    invalidate();
                }
            });
        }
    }

    // 缩放bitmap
    public void setBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scales uniformly so the bitmap's width matches the screen width; for example, a 540 px
        // bitmap on a 1080 px screen is doubled in both dimensions.
        float scale = ScreenUtils.getScreenWidth() / (bitmap.getWidth() * 1f);
        matrix.postScale(scale, scale);
        this.blurredBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void setViewPager(ViewPager pager) {
        if (pager == null) {
            return;
        }

        this.viewPager = pager;
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the pixel offset is kept; isAtFirstPage reads it during interception.
                scrollOffsetPixels = positionOffsetPixels;
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Runs once per child, just before that child is drawn.
        if (this.blurredBitmap != null) {
            try {
                int[] location = new int[2];
                getLocationOnScreen(location);
                Rect clipBounds = canvas.getClipBounds();
                Rect src = new Rect();
                src.left = clipBounds.left;
                src.right = clipBounds.right;
                // Chooses the bitmap region from the view's screen y and its scroll, so the
                // background moves with the drag. For example, with bitmap height 2000, view
                // height 1600, screen y 200 and scrollY -300, top is 100+200+300 = 600. Rows 600
                // to 2000 are then drawn 1400 px tall from the view's top.
                src.top = (this.blurredBitmap.getHeight() - this.getHeight() - location[1]) / 2 + location[1] - this.getScrollY();
                src.bottom = this.blurredBitmap.getHeight();

                Rect dest = new Rect(clipBounds);
                dest.top = 0;
                dest.bottom = dest.top + (src.bottom - src.top);

                canvas.drawBitmap(this.blurredBitmap, src, dest, blendPaint);
            } catch (Exception ex) {
            }
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * onMoveDown fires at the first drag movement of a gesture; onClose fires when a release is
     * treated as a dismissal.
     */
    public interface SlideListener {
        void onMoveDown();

        void onClose();
    }

    public void setmListener(SlideListener listener) {
        this.listener = listener;
    }

    private static class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true is what lets onInterceptTouchEvent take over; the distance arguments are
         * ignored in favour of the total displacement since DOWN.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only a downward swipe of more than 20px counts
            return e2.getY() - e1.getY() > 20;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

}
