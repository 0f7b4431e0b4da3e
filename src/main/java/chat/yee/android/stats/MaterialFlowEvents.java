/*
 * Records the steps of a flow for choosing and unlocking material, from entering and starting
 * through next, end info, connecting and accepting, to unlock, share and unlock result. Each
 * method fills a fresh string map and sends the same event name and map to FacebookTracker,
 * AnalyticsTracker and AnalyticsReporter. Two methods add values read from app state at call time:
 * the current user's sign-up day in logMfEnter and whether Snapchat is installed in
 * logMfUnlockResult.
 */
package chat.yee.android.stats;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.base.AppManager;
import chat.yee.android.util.tracking.FacebookTracker;

import com.snapchat.kit.sdk.util.SnapUtils;

import java.util.HashMap;
import java.util.Map;

public class MaterialFlowEvents {

    /**
     * Differs from the other methods here in that one key is added only after some trackers have
     * been called.
     */
    public static void logMfEnter(String source, boolean firstEnter) {

        Map<String, String> m = newParamMap();
        m.put("source", source);
        m.put("first_enter", String.valueOf(firstEnter));
        FacebookTracker.getInstance().logEventWithMap("MF_ENTER", m);
        AnalyticsReporter.logEvent("MF_ENTER",m);

        // The "sign_up" key is put after the Facebook and AnalyticsReporter calls have returned,
        // so at the time of those calls the map lacked it; a null current user leaves it out.
        CurrentUser u = CurrentUserManager.getInstance().getCurrentUser();
        if (u != null && u.isNewUserCreateAtToday()) {
            m.put("sign_up", "d1");
        }

        // Called last, so it receives the map with "sign_up" set to "d1" when the current user was
        // created today.
        AnalyticsTracker.getInstance().trackEventWithMap("MF_ENTER", m);
    }

    public static void logMfStart(String source, boolean firstEnter) {
        Map<String, String> m = newParamMap();
        m.put("source", source);
        m.put("first_enter", String.valueOf(firstEnter));
        FacebookTracker.getInstance().logEventWithMap("MF_START", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MF_START", m);
        AnalyticsReporter.logEvent("MF_START",m);
    }

    public static void logMfNext(String material, boolean firstEnter) {
        Map<String, String> m = newParamMap();
        m.put("material", material);
        m.put("first_enter", String.valueOf(firstEnter));
        FacebookTracker.getInstance().logEventWithMap("MF_NEXT", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MF_NEXT", m);
        AnalyticsReporter.logEvent("MF_NEXT",m);
    }

    public static void logMfEndInfo(String material, boolean firstEnter, String action, boolean moment) {
        Map<String, String> m = newParamMap();
        m.put("material", material);
        m.put("first_enter", String.valueOf(firstEnter));
        m.put("action", action);
        m.put("moment", String.valueOf(moment));
        FacebookTracker.getInstance().logEventWithMap("MF_END_INFO", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MF_END_INFO", m);
        AnalyticsReporter.logEvent("MF_END_INFO",m);
    }

    public static void logMfConnecting(String material, boolean firstEnter, String result, boolean rerecord) {
        Map<String, String> m = newParamMap();
        m.put("material", material);
        m.put("first_enter", String.valueOf(firstEnter));
        m.put("result", result);
        // The re-record flag is sent as "yes" or "no", unlike first_enter, which becomes "true" or
        // "false".
        m.put("rerecord", rerecord ? "yes" : "no");
        FacebookTracker.getInstance().logEventWithMap("MF_CONNECTING", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MF_CONNECTING", m);
        AnalyticsReporter.logEvent("MF_CONNECTING",m);
    }

    public static void logMfAccept(String material, boolean firstEnter) {
        Map<String, String> m = newParamMap();
        m.put("material", material);
        m.put("first_enter", String.valueOf(firstEnter));
        FacebookTracker.getInstance().logEventWithMap("MF_ACCEPT", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MF_ACCEPT", m);
        AnalyticsReporter.logEvent("MF_ACCEPT",m);
    }

    public static void logMfUnlock(String material) {
        Map<String, String> m = newParamMap();
        m.put("material", material);
        FacebookTracker.getInstance().logEventWithMap("MF_UNLOCK", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MF_UNLOCK", m);
        AnalyticsReporter.logEvent("MF_UNLOCK",m);
    }

    public static void logMfShareTo(String sharePlatform) {
        Map<String, String> m = newParamMap();
        m.put("share_platform", sharePlatform);
        FacebookTracker.getInstance().logEventWithMap("MF_SHARE_TO", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MF_SHARE_TO", m);
        AnalyticsReporter.logEvent("MF_SHARE_TO",m);
    }

    /**
     * The outcome is mapped to "success" or "failed".
     */
    public static void logMfUnlockResult(String material, boolean success) {
        Map<String, String> m = newParamMap();
        m.put("material", material);
        m.put("result", success ? "success" : "failed");
        // The platform is inferred from whether the Snapchat package is installed, not passed in
        // by the caller: installed gives "snapchat", otherwise "SMS".
        m.put("share_platform", SnapUtils.isSnapchatInstalled(AppManager.getAppContext().getPackageManager(), "com.snapchat.android") ? "snapchat" : "SMS");
        FacebookTracker.getInstance().logEventWithMap("MF_UNLOCK_RESULT", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MF_UNLOCK_RESULT", m);
        AnalyticsReporter.logEvent("MF_UNLOCK_RESULT",m);
    }

    /**
     * Gives every event its own new map, so parameters from one call never reach another.
     */
    private static Map<String, String> newParamMap() {
        return new HashMap<>();
    }


}
