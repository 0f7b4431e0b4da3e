package chat.yee.android.mvp.widget.annotation;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers when each view last had a click accepted, to drop the repeated clicks of one tap.
 */
public class SingleClickChecker {

    public static final long DEFAULT_INTERVAL_MILLIS = 500;

    private static final Map<View, Long> lastClickTimes = new WeakHashMap<>();

    /**
     * True when view had a click accepted less than intervalMillis ago: this click is a repeat and
     * is to be dropped. Otherwise the click is accepted and its time recorded.
     */
    public static boolean isFastDoubleClick(View view, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        synchronized (lastClickTimes) {
            Long last = lastClickTimes.get(view);
            if (last != null && now - last < intervalMillis) {
                return true;
            }
            lastClickTimes.put(view, now);
            return false;
        }
    }

    public static boolean isDoubleClick(View view, long intervalMillis) {
        return isFastDoubleClick(view, intervalMillis);
    }

    public static boolean isFastClick(View view, long intervalMillis) {
        return isFastDoubleClick(view, intervalMillis);
    }

    public static boolean check(View view, long intervalMillis) {
        return isFastDoubleClick(view, intervalMillis);
    }
}
