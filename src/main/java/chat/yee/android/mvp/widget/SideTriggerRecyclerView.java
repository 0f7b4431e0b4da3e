/*
 * Detects a horizontal drag past the right end of the list and reports it once the finger lifts.
 * Every touch event goes through a gesture detector, and its scroll callback sets a shared flag
 * when the content cannot scroll further right. The touch handler then fires the callback on
 * release and clears the flag, while still passing the event on to normal list scrolling.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import chat.yee.android.logging.LogHelper;

public class SideTriggerRecyclerView extends RecyclerView {

    private static final String TAG = SideTriggerRecyclerView.class.getSimpleName();
    /**
     * Set by the scroll callback, then read and cleared on ACTION_UP when a callback is present.
     */
    boolean triggered = false;

    int downX = 0;
    GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new
            GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    // Recorded in screen coordinates but only logged.
                    downX = (int) motionEvent.getRawX();
                    LogHelper.debugTag(TAG, "down_x=" + downX);
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent motionEvent) {
                    LogHelper.debugTag(TAG, "onShowPress");
                }

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return false;
                }

                // triggered when scrolling further right while already at the right edge
                @Override
                public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float x, float y) {
                    // Scroll distance is the previous position minus the current one, so a
                    // positive x means the finger moved left. The flag is recomputed on every
                    // scroll step, so the last move before release decides.
                    triggered = x > 0 && !canScrollHorizontally(1);
                    LogHelper.debugTag(TAG, "onscroll_trigger" + triggered);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent motionEvent) {
                }

                @Override
                public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    LogHelper.debugTag(TAG, "fling");
                    return false;
                }
            }
    );

    PushRightSideCallBack callBack;

    public void setPushRightSideCallBack(PushRightSideCallBack backCallBack) {
        this.callBack = backCallBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector must see every event, including the down, for onScroll to be computed.
        gestureDetector.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            LogHelper.debugTag(TAG, "up,trigger=" + triggered);
            if (triggered && callBack != null) {
                callBack.pushRightSize();
                triggered = false;
            }
        }
        // Forwarded in every case so the list still scrolls normally.
        return super.onTouchEvent(e);
    }

    public interface PushRightSideCallBack {
        void pushRightSize();
    }

    public SideTriggerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SideTriggerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SideTriggerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
