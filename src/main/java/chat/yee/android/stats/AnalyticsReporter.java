/*
 * Static helpers that gate Amplitude logging behind one switch, add current-user profile fields to
 * a property map, and label the connection type. Every logEvent overload checks isStatsEnabled
 * first and only then calls the matching AmplitudeTracker method, so that one method controls all
 * of them.
 */
package chat.yee.android.stats;

import java.util.Map;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.tracking.AmplitudeTracker;

/**
 * Forwards events to the Amplitude tracker when stats are enabled.
 */
public class AnalyticsReporter {

    /**
     * Returns a constant false, so each logEvent overload below returns before reaching the
     * tracker.
     */
    public static boolean isStatsEnabled() {
        return false;
    }

    public static void logEvent(String event, Map<String, String> propertyMap) {
        if (!isStatsEnabled()) return;
        AmplitudeTracker.getInstance().logEventWithMap(event, propertyMap);
    }

    public static void logEvent(String event) {
        if (!isStatsEnabled()) return;
        AmplitudeTracker.getInstance().logEvent(event);
    }

    public static void logEvent(String event, String key, String value) {
        if (!isStatsEnabled()) return;
        AmplitudeTracker.getInstance().logEventWithParam(event, key, value);
    }

    public static void logEvent(String event, String key1, String value1, String key2, String value2) {
        if (!isStatsEnabled()) return;
        AmplitudeTracker.getInstance().logEventWithTwoParams(event, key1, value1, key2, value2);
    }

    public static String formatValue(String key, long base) {
        return PreferenceStore.buildKey(key, base);
    }

    /**
     * Mutates the caller's map in place, overwriting any existing user_age, user_gender or
     * user_country entries; when no current user is loaded the map is left unchanged.
     */
    public static void addUserProfile(Map<String, String> map) {
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            map.put("user_age", String.valueOf(currentUser.getAge()));
            map.put("user_gender", currentUser.getGender());
            map.put("user_country", currentUser.getCountry());
        }
    }

    /**
     * Every network type value other than 1 is reported under the "celluar" label.
     */
    public static String getNetworkType() {
        AppManager.getInstance();
        // 1 is the wifi network type
        if (NetWorkStateManager.getNetworkType(AppManager.getContext()) != 1) {
            return "celluar";
        }
        return "wifi";
    }

}
