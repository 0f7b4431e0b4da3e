/*
 * A ScrollView whose onTouchEvent still runs the normal scrolling logic but always reports the
 * event as unhandled to whoever dispatched it.
 */
package chat.yee.android.mvp.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Card scroll view.
 */
public class CardScrollView extends ScrollView {
    public CardScrollView(Context context) {
        super(context);
    }

    public CardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The super call keeps scrolling working; only the returned value is overridden.
        super.onTouchEvent(ev);
        return false;
    }
}
