/*
 * Shows a countdown text to a server-clock end time, refreshed on a handler the owner supplies,
 * and calls a listener once a minute or less remains. startCountDown sets the end time and the
 * first text, then schedules run. run updates the text, marks this view and its parent as
 * activated within the last hour, and reposts itself on minute boundaries. Without setHandler
 * nothing is scheduled, and hiding the view drops the handler, so it must be set again after the
 * view is shown.
 */
package chat.yee.android.mvp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import chat.yee.android.base.AppManager;
import chat.yee.android.util.TimeUtils;

import java.util.concurrent.TimeUnit;

@SuppressLint("AppCompatCustomView")
public class CountDownView extends TextView implements Runnable {

    /**
     * 24 hours plus TimeUtils.OFFSET_MILLIS; an end time further away than this is taken without
     * the extra minute.
     */
    public static final long maxDurationMillis = TimeUnit.HOURS.toMillis(1 * 24) + TimeUtils.OFFSET_MILLIS;
    OnCountDownEnd endListener;
    long endTimeMillis;
    int endCode;

    private Handler handler;
    private boolean running = false;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than visible cancels the pending run and drops the handler.
        if (visibility != VISIBLE && handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
    }

    /**
     * 启动倒计时
     */
    public void startCountDown(long endTimeMillis, int endCode) {
        running = true;
        this.endCode = endCode;
        // run() ends once 60 s or less remain, so this extra minute makes the end callback fire at
        // about the given end time.
        this.endTimeMillis = (endTimeMillis + 60000);
        // beyond the maximum duration, the end time is used as is
        if (endTimeMillis - AppManager.getInstance().getServerTimeMillis() > maxDurationMillis) {
            this.endTimeMillis = endTimeMillis;
        }
        // activated while at most an hour remains
        try {
            // A missing or non-View parent would throw here, and the exception is caught. run()
            // skips a missing parent.
            View parentView = ((View) this.getParent());
            // Measured against the argument rather than the shifted field, so activation starts
            // one hour before the given end time.
            if (endTimeMillis - AppManager.getInstance().getServerTimeMillis() > 1000 * 60 * 60) {
                parentView.setActivated(false);
                this.setActivated(false);
            } else {
                parentView.setActivated(true);
                this.setActivated(true);
            }
        } catch (Exception e) {

        }
        // remove previous calls
        // schedule for seconds
        long millis = this.endTimeMillis - AppManager.getInstance().getServerTimeMillis();
        this.setText(TimeUtils.formatCountDown(millis));
        if (handler != null) {
            handler.removeCallbacks(this);
            // The first run falls on the next whole-second boundary of the remaining time; for
            // example, 125,300 ms left posts the run after 300 ms.
            handler.postDelayed(this, millis % 1000);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!running) return;
        long millis = this.endTimeMillis - AppManager.getInstance().getServerTimeMillis();
        this.setText(TimeUtils.formatCountDown(millis));
        View parentView = ((View) this.getParent());
        if (endTimeMillis - AppManager.getInstance().getServerTimeMillis() > 1000 * 60 * 60) {
            if (parentView != null) parentView.setActivated(false);
            this.setActivated(false);
        } else {
            if (parentView != null) parentView.setActivated(true);
            this.setActivated(true);
        }
        // Later runs align to minute boundaries: with about 125,000 ms left the next run waits
        // 5,000 ms, and a remainder of exactly 0 reposts at once.
        if (millis > 60 * 1000) { // schedule the next update
            if (handler != null)
                handler.postDelayed(this, millis % (60 * 1000));
        } else {
            // the countdown ends within the last minute
            if (endListener != null) {
                // The listener is called only here; without one the run simply stops, and running
                // false makes any stray posted run exit.
                if (handler != null)
                    handler.removeCallbacks(this);
                endListener.countDownEnd(endCode);
            }
            running = false;
        }
    }

    public void setOnCountDownEnd(OnCountDownEnd listener) {
        this.endListener = listener;
    }

    public interface OnCountDownEnd {
        void countDownEnd(int endCode);
    }
}
