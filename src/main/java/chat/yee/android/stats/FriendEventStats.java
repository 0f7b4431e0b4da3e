/*
 * Reports friend and contact events to AnalyticsTracker and then AnalyticsReporter, with one map
 * shared by both calls. Several methods drop the event when a required string is null or empty, as
 * judged by TextUtils.isEmpty. trackSearchClick is also rate-limited through isThrottled, which
 * reads and writes the static lastClickTime. Some methods write an info log line after reporting.
 */
package chat.yee.android.stats;

import android.text.TextUtils;

import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.logging.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class FriendEventStats {

    /**
     * Holds the wall-clock millis of the last search click that reached the throttle check, where
     * 0 means none yet. It is static, so every caller shares it.
     */
    private static long lastClickTime;

    public static void trackAddFriend(String page, String friendSource) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("friend_source", friendSource);
        AnalyticsTracker.getInstance().trackEventWithMap("ADD_FRIEND", params);
        AnalyticsReporter.logEvent("ADD_FRIEND", params);
    }

    public static void trackDmButton(String page, String friendSource) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("friend_source", friendSource);
        AnalyticsTracker.getInstance().trackEventWithMap("DM_BTN", params);
        AnalyticsReporter.logEvent("DM_BTN", params);
    }

    public static void trackAcceptFriend(String page, String friendSource) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("friend_source", friendSource);
        AnalyticsTracker.getInstance().trackEventWithMap("ACCEPT_FRIEND", params);
        AnalyticsReporter.logEvent("ACCEPT_FRIEND", params);
    }

    /**
     * The int is turned into text by concatenation, so 3 becomes "3".
     */
    public static void trackIgnoreFriend(int friendSource) {
        Map<String, String> params = new HashMap<>();
        params.put("friend_source", "" + friendSource);
        AnalyticsTracker.getInstance().trackEventWithMap("IGNORE_FRIEND", params);
        AnalyticsReporter.logEvent("IGNORE_FRIEND", params);
    }

    public static void trackConfirmIgnoreFriend() {
        AnalyticsTracker.getInstance().trackEvent("CONFIRM_IGNORE_FRIEND");
        AnalyticsReporter.logEvent("CONFIRM_IGNORE_FRIEND");
    }

    /**
     * A null or empty from sends nothing.
     */
    public static void trackFindFriend(String from) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        AnalyticsTracker.getInstance().trackEventWithMap("FIND_FRIEND", params);
        AnalyticsReporter.logEvent("FIND_FRIEND", params);
    }

    public static void trackSearchClick(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        // The throttle runs after the page check, so clicks with an empty page do not update
        // lastClickTime.
        if (isThrottled()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        AnalyticsTracker.getInstance().trackEventWithMap("SEARCH_CLICK", params);
        AnalyticsReporter.logEvent("SEARCH_CLICK", params);
        LogHelper.infoTag(FriendEventStats.class.getSimpleName(), "searchClick");
    }

    /**
     * sync must be non-null, because calling toString on null throws. Lowercasing yields "true" or
     * "false".
     */
    public static void trackContactClick(Boolean sync) {
        Map<String, String> params = new HashMap<>();
        params.put("sync", sync.toString().toLowerCase());
        AnalyticsTracker.getInstance().trackEventWithMap("CONTACT_CLICK", params);
        AnalyticsReporter.logEvent("CONTACT_CLICK", params);
        LogHelper.infoTag(FriendEventStats.class.getSimpleName(), "CONTACT_CLICK:" + sync);
    }

    public static void trackSyncContactClick(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        AnalyticsTracker.getInstance().trackEventWithMap("SYNC_CONTACT_CLICK", params);
        AnalyticsReporter.logEvent("SYNC_CONTACT_CLICK", params);
        LogHelper.infoTag(FriendEventStats.class.getSimpleName(), "syncContactPermission_type:" + type);
    }

    public static void trackInviteClick(String source, String from) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        // from is optional and is left out of the map when empty. The log line still prints it, so
        // a null from shows as "null".
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        AnalyticsTracker.getInstance().trackEventWithMap("INVITE_CLICK", params);
        AnalyticsReporter.logEvent("INVITE_CLICK", params);
        LogHelper.infoTag(FriendEventStats.class.getSimpleName(), "inviteClick_source:" + source + "___from:" + from);
    }

    /**
     * The first call records the time and passes. Every later call compares against the previous
     * click and then updates the time, so clicks 400 ms apart are dropped after the first one,
     * while clicks 600 ms apart all pass.
     */
    private static boolean isThrottled() {
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            return false;
        } else {
            boolean isThrottled = System.currentTimeMillis() - lastClickTime < 500;
            lastClickTime = System.currentTimeMillis();
            return isThrottled;
        }
    }

    public @interface FIND_FRIEND_FROM {
    }

}
