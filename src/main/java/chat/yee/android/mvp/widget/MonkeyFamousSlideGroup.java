/*
 * Lets the user drag a main panel and a bottom panel vertically and snaps them open (translation
 * 0) or closed. The caller supplies the views through setViews. onInterceptTouchEvent takes over a
 * gesture once the scroll detector sees the finger more than 20 px below its down point. onTouch
 * then moves the panels by each finger delta and, on release, picks open or close from velocity or
 * position. A tap inside the overlay opens the panels. A tap elsewhere goes through performClick
 * to onClick, which closes them and notifies the SlideListener. setOpen, showPanels, hidePanels
 * and resetPanels set positions at once, without animation.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import chat.yee.android.util.DimensionUtils;

public class MonkeyFamousSlideGroup extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private View mainView;
    private View bottomView;
    private View overlayView;

    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    private int topOffset;

    /**
     * The y of the previous touch event. -1 means no drag is being tracked.
     */
    private int lastY = -1;

    private GestureDetector gestureDetector;

    private GestureDetector tapDetector;

    /**
     * Captured on ACTION_DOWN and used to read that pointer's velocity.
     */
    private int activePointerId;


    private VelocityTracker velocityTracker;


    private int maxFlingVelocity;

    /**
     * Measured in pixels per millisecond because computeCurrentVelocity is given 1 as its unit.
     * Positive values mean downward.
     */
    private float velocityY;

    /**
     * The main panel's closed translation. hiddenOffset is the translation of both panels when
     * hidden.
     */
    int closeOffset = DimensionUtils.dpToPxInt(62.0F);

    int hiddenOffset = DimensionUtils.dpToPxInt(124.0F);


    private SlideListener listener;

    public MonkeyFamousSlideGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener(this));

        tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();

        // The group is its own touch and click listener. onClick runs only through the explicit
        // performClick in onTouch.
        setOnTouchListener(this);

        setOnClickListener(this);
    }

    /**
     * When mainView is null, the call changes nothing, so bottom and overlay views cannot be set
     * alone.
     */
    public void setViews(View mainView, View bottomView, View overlayView) {
        if (mainView != null) {
            this.mainView = mainView;
            this.bottomView = bottomView;
            this.overlayView = overlayView;
        }
    }

    public MonkeyFamousSlideGroup(Context context) {
        this(context, null);
    }

    public MonkeyFamousSlideGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mainView == null || gestureDetector == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // Once the scroll passes 20 px downward, children lose the gesture. lastY is seeded here
        // because onTouch never saw the ACTION_DOWN that went to the child.
        if (gestureDetector.onTouchEvent(ev)) {
            if (lastY == -1) {
                lastY = (int) ev.getY();
            }
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (topOffset == 0) {
            topOffset = getTop();
        }

    }

    public void open() {
        if (mainView != null) {
            mainView.animate().translationY(0).setDuration(100).start();
        }
        if (bottomView != null) {
            bottomView.animate().translationY(0).setDuration(100).start();
        }
    }

    /**
     * The listener is told at once, while the 100 ms animation is still running. The bottom panel
     * moves down by its own height.
     */
    private void close() {

        if (mainView != null) {
            mainView.animate().translationY(closeOffset).setDuration(100).start();
        }
        if (bottomView != null) {
            bottomView.animate().translationY(bottomView.getHeight()).setDuration(100).start();
        }

        if (listener != null) listener.onClose();
    }

    /**
     * With the overlay GONE, onTouch swallows drags without moving anything and onClick does
     * nothing.
     */
    private void hidePanels() {
        if (overlayView != null) {
            overlayView.setVisibility(GONE);
        }
        if (mainView != null) {
            mainView.setTranslationY(hiddenOffset);
        }
        if (bottomView != null) {
            bottomView.setTranslationY(hiddenOffset);
        }
    }

    public void setOpen(boolean open) {
        if (open) {
            showPanels();
        } else {
            hidePanels();
        }
    }

    public void showPanels() {
        if (overlayView != null) {
            overlayView.setVisibility(VISIBLE);
        }
        if (mainView != null) {
            mainView.setTranslationY(0);

        }
        if (bottomView != null) {
            bottomView.setTranslationY(0);
        }
    }

    /**
     * The main panel goes to its closed offset, but the bottom panel goes to hiddenOffset rather
     * than its own height as in close.
     */
    public void resetPanels() {
        if (overlayView != null) {
            overlayView.setVisibility(VISIBLE);
        }
        if (mainView != null) {
            mainView.setTranslationY(closeOffset);
        }
        if (bottomView != null) {
            bottomView.setTranslationY(hiddenOffset);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Every event is fed to the detector so its scroll state stays in step with the gesture.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // getHitRect gives the overlay's bounds in this group's coordinates, the same space as the
        // event's x and y.
        if (tapDetector.onTouchEvent(event)) {
            lastY = -1;
            if (overlayView != null) {
                Rect tempRect = new Rect();
                overlayView.getHitRect(tempRect);
                if (tempRect.contains((int) event.getX(), (int) event.getY())) {
                    open();
                    return false;
                }
            }
            performClick();
            return false;
        }
        // Hidden panels consume the event so the gesture continues but nothing moves.
        if (overlayView != null && overlayView.getVisibility() == GONE) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                velocityY = 0;
                activePointerId = event.getPointerId(0);

                break;
            case MotionEvent.ACTION_MOVE:

                velocityTracker.computeCurrentVelocity(1, maxFlingVelocity);

                velocityY = velocityTracker.getYVelocity(activePointerId);

                // A positive delta means the finger moved down, which pushes both panels toward
                // closed.
                int deltaY = y - lastY;
                lastY = y;


                // The bottom panel is clamped to the range 0 to its height. With height 300 and
                // translation 100, a delta of 50 gives 150, and a delta of -120 clamps to 0.
                if (bottomView.getTranslationY() + deltaY <= 0) {
                    bottomView.setTranslationY(0);
                } else if (bottomView.getTranslationY() + deltaY >= bottomView.getHeight()) {
                    bottomView.setTranslationY(bottomView.getHeight());
                } else {
                    bottomView.setTranslationY(bottomView.getTranslationY() + deltaY);
                }

                // The main panel is clamped to the range 0 to closeOffset, so it travels at most
                // 62dp.
                if (mainView.getTranslationY() + deltaY <= 0) {
                    mainView.setTranslationY(0);
                } else if (mainView.getTranslationY() + deltaY >= closeOffset) {
                    mainView.setTranslationY(closeOffset);
                } else {
                    mainView.setTranslationY(mainView.getTranslationY() + deltaY);
                }

                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;

                // 1.2 px/ms is 1200 px/s. A fast upward release opens and a fast downward release
                // closes.
                if (velocityY < -1.2F) {
                    open();
                } else if (velocityY > 1.2F) {
                    close();
                } else {
                    // A fully lowered bottom panel stays put without notifying the listener.
                    // Otherwise the 70% line decides. With height 300, a translation of 200 (below
                    // 210) opens and 250 closes.
                    if (bottomView.getTranslationY() >= bottomView.getHeight()) {
                        break;
                    } else if (bottomView.getTranslationY() < bottomView.getHeight() * 0.7) {
                        open();
                    } else {
                        close();
                    }
                }

                break;

            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (overlayView != null && overlayView.getVisibility() == GONE) {
            return;
        }
        close();
    }

    public interface SlideListener {
        void onClose();
    }


    public void setmListener(SlideListener listener) {
        this.listener = listener;
    }


    /**
     * Reports a downward scroll of more than 20 pixels.
     */
    private static class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        private View.OnClickListener clickListener;

        public ScrollGestureListener(View.OnClickListener tapListener) {
            clickListener = tapListener;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the gesture's down event, so the 20 px is the total travel since touch down,
            // not the distance per step.
            return e2.getY() - e1.getY() > 20;
        }


        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            return super.onFling(event1, event2, velocityX, velocityY);
        }

    }
}
