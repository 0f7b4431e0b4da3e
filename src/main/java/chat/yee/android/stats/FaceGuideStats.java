package chat.yee.android.stats;

import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.util.tracking.FacebookTracker;

/**
 * Events of the face check guide.
 */
public class FaceGuideStats {

    public static void trackShow() {
        FacebookTracker.getInstance().logEvent("FACE_GUIDE_SHOW");
        AnalyticsTracker.getInstance().trackEvent("FACE_GUIDE_SHOW");
        AnalyticsReporter.logEvent("FACE_GUIDE_SHOW");
    }
}
