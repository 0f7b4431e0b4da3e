package chat.yee.android.util.display;

import android.app.Activity;

import chat.yee.android.util.ScreenUtils;

/**
 * Sizes derived from the device's display.
 */
public class DisplayMetricsHelper {

    /**
     * Height in pixels at which a frame grabbed from a recorded video is shown full screen: the
     * display's real height (status and navigation bars included).
     */
    public static int getVideoFrameHeight(Activity activity) {
        return ScreenUtils.getWindowSize(activity.getWindow())[1];
    }
}
