/*
 * Each public method reports one named app event to three sinks in a fixed order: FacebookTracker,
 * then AnalyticsTracker, then AnalyticsReporter. Methods that take arguments build a new HashMap
 * of string parameters and hand that same map to all three sinks. Methods without arguments use
 * the plain event-name calls. No state is kept between calls, so the methods can be called in any
 * order and from any caller.
 */
package chat.yee.android.stats;

import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.tracking.FacebookTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static reporting methods and no fields, so nothing is shared between events.
 */
public class AppEventStats {


    /**
     * tabDuration is turned into text with String.valueOf, so 1500 becomes "1500". Its unit is
     * whatever the caller passes, because no conversion happens here.
     */
    public static void trackTabSwitch(String source, long tabDuration) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("duration", String.valueOf(tabDuration));
        // One map object goes to all three sinks in turn. If a sink changed it, the later sinks
        // would see that change.
        FacebookTracker.getInstance().logEventWithMap("TAB_SWITCH", params);
        AnalyticsTracker.getInstance().trackEventWithMap("TAB_SWITCH", params);
        AnalyticsReporter.logEvent("TAB_SWITCH", params);
    }

    public static void trackGuideBar() {
        FacebookTracker.getInstance().logFacebookEvent("GUIDE_BAR");
        AnalyticsTracker.getInstance().trackEvent("GUIDE_BAR");
        AnalyticsReporter.logEvent("GUIDE_BAR");
    }


    public static void trackGuidePopup() {
        FacebookTracker.getInstance().logFacebookEvent("GUIDE_POPUP");
        AnalyticsTracker.getInstance().trackEvent("GUIDE_POPUP");
        AnalyticsReporter.logEvent("GUIDE_POPUP");
    }



    /**
     * Both values are stored as given. HashMap accepts null values, so a null result or from is
     * passed on rather than rejected.
     */
    public static void trackLocationAccess(String result, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("result", result);
        params.put("from", from);
        FacebookTracker.getInstance().logEventWithMap("LOCATION_ACCESS", params);
        AnalyticsTracker.getInstance().trackEventWithMap("LOCATION_ACCESS", params);
        AnalyticsReporter.logEvent("LOCATION_ACCESS", params);
    }

    public static void trackNotifyLaunch() {
        FacebookTracker.getInstance().logFacebookEvent("NOTIFY_LAUNCH");
        AnalyticsTracker.getInstance().trackEvent("NOTIFY_LAUNCH");
        AnalyticsReporter.logEvent("NOTIFY_LAUNCH");
    }

    /**
     * Only the notification state comes from the caller. Location permission is read at call time
     * through PermissionChecker, and both booleans are sent as "true" or "false".
     */
    public static void trackPermissionStatus(boolean notifyPermission) {
        Map<String, String> params = new HashMap<>();
        params.put("location", String.valueOf(PermissionChecker.hasLocationPermission()));
        params.put("notification", String.valueOf(notifyPermission));
        FacebookTracker.getInstance().logEventWithMap("PERMISSION_STATUS", params);
        AnalyticsTracker.getInstance().trackEventWithMap("PERMISSION_STATUS", params);
        AnalyticsReporter.logEvent("PERMISSION_STATUS", params);
    }

    /**
     * action is stored unchecked, so an empty or null action is still reported.
     */
    public static void trackHomepageAction(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        FacebookTracker.getInstance().logEventWithMap("HOMEPAGE_ACTION", params);
        AnalyticsTracker.getInstance().trackEventWithMap("HOMEPAGE_ACTION", params);
        AnalyticsReporter.logEvent("HOMEPAGE_ACTION", params);
    }

    /**
     * The from value goes under the key "from" with no validation.
     */
    public static void trackChatTabSwitch(String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        FacebookTracker.getInstance().logEventWithMap("CHAT_TAB_SWITCH", params);
        AnalyticsTracker.getInstance().trackEventWithMap("CHAT_TAB_SWITCH", params);
        AnalyticsReporter.logEvent("CHAT_TAB_SWITCH", params);
    }

    /**
     * The argument named from is stored under the key "type", not "from".
     */
    public static void trackGroupChatInvite(String from) {
        Map<String, String> params = new HashMap<>();
        params.put("type", from);
        FacebookTracker.getInstance().logEventWithMap("GROUP_CHAT_INVITE", params);
        AnalyticsTracker.getInstance().trackEventWithMap("GROUP_CHAT_INVITE", params);
        AnalyticsReporter.logEvent("GROUP_CHAT_INVITE", params);
    }

    public static void trackGroupChatDashboard() {
        FacebookTracker.getInstance().logFacebookEvent("GROUP_CHAT_DASHBOARD");
        AnalyticsTracker.getInstance().trackEvent("GROUP_CHAT_DASHBOARD");
        AnalyticsReporter.logEvent("GROUP_CHAT_DASHBOARD");
    }

    public static void trackHomepageShow() {
        FacebookTracker.getInstance().logFacebookEvent("HOMEPAGE_SHOW");
        AnalyticsTracker.getInstance().trackEvent("HOMEPAGE_SHOW");
        AnalyticsReporter.logEvent("HOMEPAGE_SHOW");
    }


    /**
     * The two values go under invite_link and invite_uid. Either may be null.
     */
    public static void trackInviteLinkEntrance(String inviteLinks, String inviteUid) {
        Map<String, String> params = new HashMap<>();
        params.put("invite_link", inviteLinks);
        params.put("invite_uid", inviteUid);
        FacebookTracker.getInstance().logEventWithMap("INVITE_LINK_ENTRANCE", params);
        AnalyticsTracker.getInstance().trackEventWithMap("INVITE_LINK_ENTRANCE", params);
        AnalyticsReporter.logEvent("INVITE_LINK_ENTRANCE", params);
    }

    /**
     * mode is reported under the key "type".
     */
    public static void trackNearbyModeClick(String mode) {
        Map<String, String> params = new HashMap<>();
        params.put("type", mode);
        FacebookTracker.getInstance().logEventWithMap("NEARBY_MODE_CLICK", params);
        AnalyticsTracker.getInstance().trackEventWithMap("NEARBY_MODE_CLICK", params);
        AnalyticsReporter.logEvent("NEARBY_MODE_CLICK", params);
    }


}
