/*
 * Reports events for the user verification flow: the verify page opening, a button click, three
 * selfie steps and one further verification click. Each method sends one event name to
 * FacebookTracker, AnalyticsTracker and AnalyticsReporter.logEvent, in that order. The two
 * map-based methods share one map among all three sinks.
 */
package chat.yee.android.stats;

import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * user verify 数据统计
 */

public class UserVerifyStats {
    /**
     * from is put into the map as given, even when it is null.
     */
    public static void trackUserVerifyPage(String from) {
        final Map<String, String> map = new HashMap<>();
        map.put("from", from);
        FacebookTracker.getInstance().logEventWithMap("USER_VERIFY_PAGE", map);
        AnalyticsTracker.getInstance().trackEventWithMap("USER_VERIFY_PAGE", map);
        AnalyticsReporter.logEvent("USER_VERIFY_PAGE", map);
    }

    /**
     * The button name is reported under the type key.
     */
    public static void trackUserVerifyClick(String button) {
        final Map<String, String> map = new HashMap<>();
        map.put("type", button);
        FacebookTracker.getInstance().logEventWithMap("USER_VERIFY_CLICK", map);
        AnalyticsTracker.getInstance().trackEventWithMap("USER_VERIFY_CLICK", map);
        AnalyticsReporter.logEvent("USER_VERIFY_CLICK", map);
    }

    /**
     * The three selfie events carry no parameters and differ only in event name.
     */
    public static void trackSelfieVerifyPhoto() {
        FacebookTracker.getInstance().logFacebookEvent("SELFIE_VERIFY_PHOTO");
        AnalyticsTracker.getInstance().trackEvent("SELFIE_VERIFY_PHOTO");
        AnalyticsReporter.logEvent("SELFIE_VERIFY_PHOTO");
    }

    public static void trackSelfieVerifyConfirm() {
        FacebookTracker.getInstance().logFacebookEvent("SELFIE_VERIFY_CONFIRM");
        AnalyticsTracker.getInstance().trackEvent("SELFIE_VERIFY_CONFIRM");
        AnalyticsReporter.logEvent("SELFIE_VERIFY_CONFIRM");
    }

    public static void trackSelfieVerifySubmit() {
        FacebookTracker.getInstance().logFacebookEvent("SELFIE_VERIFY_SUBMIT");
        AnalyticsTracker.getInstance().trackEvent("SELFIE_VERIFY_SUBMIT");
        AnalyticsReporter.logEvent("SELFIE_VERIFY_SUBMIT");
    }

    public static void trackYotiVerifyClick() {
        FacebookTracker.getInstance().logFacebookEvent("YOTI_VERIFY_CLICK");
        AnalyticsTracker.getInstance().trackEvent("YOTI_VERIFY_CLICK");
        AnalyticsReporter.logEvent("YOTI_VERIFY_CLICK");
    }

}
