/*
 * Reports UI events such as match usage tips, control-panel clicks and review-dialog show and
 * close. Each method builds at most one small property map and sends the same event name three
 * times: directly to Facebook and AnalyticsTracker, and through AnalyticsReporter, whose
 * isStatsEnabled gate decides whether Amplitude receives it.
 */
package chat.yee.android.stats;

import java.util.HashMap;
import java.util.Map;

import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.util.tracking.FacebookTracker;

/**
 * Simple report UI events.
 */
public class UiEventStats {

    /**
     * No properties are attached, so the plain logEvent and trackEvent variants are used.
     */
    public static void reportMatchUsageTips() {
        FacebookTracker.getInstance().logEvent("MATCH_USAGE_TIPS");
        AnalyticsTracker.getInstance().trackEvent("MATCH_USAGE_TIPS");
        AnalyticsReporter.logEvent("MATCH_USAGE_TIPS");
    }

    public static void reportMatchUsageTipsClick(boolean checked) {
        Map<String, String> propertyMap = new HashMap<>();
        // The checkbox state is sent as the string "true" or "false".
        propertyMap.put("not_remind_again", String.valueOf(checked));
        FacebookTracker.getInstance().logEventWithMap("MATCH_USAGE_TIPS_CLICK", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("MATCH_USAGE_TIPS_CLICK", propertyMap);
        AnalyticsReporter.logEvent("MATCH_USAGE_TIPS_CLICK", propertyMap);
    }

    public static void reportMatchControlPanelClick(String panelType) {
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.put("type", panelType);
        FacebookTracker.getInstance().logEventWithMap("MATCH_CONTROL_PANEL_CLICK", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("MATCH_CONTROL_PANEL_CLICK", propertyMap);
        AnalyticsReporter.logEvent("MATCH_CONTROL_PANEL_CLICK", propertyMap);
    }

    public static void reportRvcReviewShow(String type, String matchUid) {
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.put("type", type);
        // matchUid is put as given; a null argument becomes a null entry, since HashMap accepts
        // null values.
        propertyMap.put("match_with_uid", matchUid);
        FacebookTracker.getInstance().logEventWithMap("RVC_REVIEW_SHOW", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("RVC_REVIEW_SHOW", propertyMap);
        AnalyticsReporter.logEvent("RVC_REVIEW_SHOW", propertyMap);
    }

    /**
     * One map instance is filled completely and then passed to all three trackers, so adding a
     * property here affects every destination.
     */
    public static void reportRvcReviewClose(String action, String type, String matchUid, String click) {
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.put("action", action);
        propertyMap.put("type", type);
        propertyMap.put("match_with_uid", matchUid);
        propertyMap.put("click", click);
        FacebookTracker.getInstance().logEventWithMap("RVC_REVIEW_CLOSE", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("RVC_REVIEW_CLOSE", propertyMap);
        AnalyticsReporter.logEvent("RVC_REVIEW_CLOSE", propertyMap);
    }

}
