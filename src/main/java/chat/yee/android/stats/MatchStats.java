package chat.yee.android.stats;

import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.util.tracking.FacebookTracker;

/**
 * Events of the match screens.
 */
public class MatchStats {

    public static void reportMatchHistoryEnter() {
        FacebookTracker.getInstance().logEvent("MATCH_HISTORY_ENTER");
        AnalyticsTracker.getInstance().trackEvent("MATCH_HISTORY_ENTER");
        AnalyticsReporter.logEvent("MATCH_HISTORY_ENTER");
    }

    /**
     * The match control panel is opened; source tells how ("manual" for the user's tap).
     */
    public static void reportMatchControlPanel(String source) {
        FacebookTracker.getInstance().logEventWithParam("MATCH_CONTROL_PANEL", "source", source);
        AnalyticsTracker.getInstance().trackEventWithValues("MATCH_CONTROL_PANEL", "source", source);
        AnalyticsReporter.logEvent("MATCH_CONTROL_PANEL", "source", source);
    }
}
