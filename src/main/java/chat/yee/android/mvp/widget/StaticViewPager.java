/*
 * A ViewPager whose touch handling is gated by a flag.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StaticViewPager extends ViewPager {

    // while false, touch paging is disabled
    private boolean touchEnabled = false;

    public StaticViewPager(@NonNull Context context) {
        super(context);
    }

    public StaticViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so swipes turn no pages while the flag is false
        // and page changes come only from code calls.
        if (!touchEnabled) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves the touches to the child pages.
        if (!touchEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
