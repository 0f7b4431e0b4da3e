package chat.yee.android.mvp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports every scroll step and the moment the scrolling stops, after
 * the finger is lifted and any fling has come to rest.
 */
public class ObservableScrollView extends HorizontalScrollView {

    private static final int STOP_CHECK_DELAY = 50;

    private OnScrollStatusListener onScrollStatusListener;

    private boolean touching;

    private int lastCheckedX = -1;

    private final Runnable stopChecker = new Runnable() {
        @Override
        public void run() {
            if (touching) {
                return;
            }
            int x = getScrollX();
            if (x == lastCheckedX) {
                lastCheckedX = -1;
                if (onScrollStatusListener != null) {
                    onScrollStatusListener.onScrollStop();
                }
            } else {
                lastCheckedX = x;
                postDelayed(this, STOP_CHECK_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStatusListener(OnScrollStatusListener onScrollStatusListener) {
        this.onScrollStatusListener = onScrollStatusListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollStatusListener != null) {
            onScrollStatusListener.onScrolling(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                removeCallbacks(stopChecker);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                lastCheckedX = getScrollX();
                removeCallbacks(stopChecker);
                postDelayed(stopChecker, STOP_CHECK_DELAY);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stopChecker);
        super.onDetachedFromWindow();
    }

    public interface OnScrollStatusListener {
        void onScrollStop();

        void onScrolling(int x, int y, int oldx, int oldy);
    }
}
