/*
 * Records sign-up, login, verification, permission and onboarding events by sending each one,
 * under a fixed upper-case event name, to three trackers in turn. Most methods build a fresh
 * string-to-string parameter map with newParamMap, fill it from their arguments and pass that same
 * map to every tracker call. Which three trackers receive an event varies: most use
 * FacebookTracker, AnalyticsTracker and AnalyticsReporter, while the phone, code, password,
 * Facebook-login and sign-up-result events use AmplitudeTracker in place of AnalyticsReporter.
 * Several events read a stored preference or remote config value at call time.
 */
package chat.yee.android.stats;

import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvents {

    /**
     * Lookup table for the "source" parameter of logPhoneToken, indexed by that method's index
     * argument; its order decides which name each index maps to.
     */
    static String[] sourceNames = new String[]{"sign_up", "login", "reset_password", "forgot_password", "asd"};

    /**
     * Returns a new empty map on each call, so parameters from one event never carry over into the
     * next.
     */
    private static Map<String, String> newParamMap() {
        return new HashMap<>();
    }

    /**
     * Puts the caller's action string under "action", then sends the event to Facebook,
     * AnalyticsReporter and AnalyticsTracker in that order; the page methods below repeat this
     * pattern with their own event names.
     */
    public static void logLandingPageClick(String action) {
        Map<String, String> m = newParamMap();
        m.put("action", action);
        FacebookTracker.getInstance().logEventWithMap("LANDING_PAGE_CLICK", m);
        AnalyticsReporter.logEvent("LANDING_PAGE_CLICK", m);
        AnalyticsTracker.getInstance().trackEventWithMap("LANDING_PAGE_CLICK", m);
    }

    /**
     * Has no parameters, so it uses the tracker overloads that take only an event name instead of
     * building a map.
     */
    public static void logSignUpUsernamePage() {
        FacebookTracker.getInstance().logFacebookEvent("SIGNUP_USERNAME_PAGE");
        AnalyticsReporter.logEvent("SIGNUP_USERNAME_PAGE");
        AnalyticsTracker.getInstance().trackEvent("SIGNUP_USERNAME_PAGE");
    }

    public static void logSignInUsernamePage(String action) {
        Map<String, String> m = newParamMap();
        m.put("action", action);
        FacebookTracker.getInstance().logEventWithMap("SIGNIN_USERNAME_PAGE", m);
        AnalyticsReporter.logEvent("SIGNIN_USERNAME_PAGE", m);
        AnalyticsTracker.getInstance().trackEventWithMap("SIGNIN_USERNAME_PAGE", m);
    }

    public static void logSetUsernamePage(String action) {
        Map<String, String> m = newParamMap();
        m.put("action", action);
        FacebookTracker.getInstance().logEventWithMap("SET_USERNAME_PAGE", m);
        AnalyticsReporter.logEvent("SET_USERNAME_PAGE", m);
        AnalyticsTracker.getInstance().trackEventWithMap("SET_USERNAME_PAGE", m);
    }

    public static void logResetUsernamePage(String action) {
        Map<String, String> m = newParamMap();
        m.put("action", action);
        FacebookTracker.getInstance().logEventWithMap("RESET_USERNAME_PAGE", m);
        AnalyticsReporter.logEvent("RESET_USERNAME_PAGE", m);
        AnalyticsTracker.getInstance().trackEventWithMap("RESET_USERNAME_PAGE", m);
    }

    /**
     * Both values are sent as text: the flag becomes "true" or "false" and the uid its decimal
     * form, for example 42 becomes "42".
     */
    public static void logUsernameVerify(boolean isProfileComplete, int uid) {
        Map<String, String> m = newParamMap();
        m.put("is_profile_complete", String.valueOf(isProfileComplete));
        m.put("uid", String.valueOf(uid));
        FacebookTracker.getInstance().logEventWithMap("USERNAME_VERIFY", m);
        AnalyticsReporter.logEvent("USERNAME_VERIFY", m);
        AnalyticsTracker.getInstance().trackEventWithMap("USERNAME_VERIFY", m);
    }

    /**
     * Sends to AmplitudeTracker instead of AnalyticsReporter. Both strings are stored exactly as
     * given, so the caller decides their wording.
     */
    public static void logSignUpLogin(String isAccountNew, String isLoginFrom) {
        Map<String, String> m = newParamMap();
        m.put("is_account_new", isAccountNew);
        m.put("is_login_from", isLoginFrom);
        FacebookTracker.getInstance().logEventWithMap("SIGNUP_LOGIN", m);
        AmplitudeTracker.getInstance().logEventWithMap("SIGNUP_LOGIN", m);
        AnalyticsTracker.getInstance().trackEventWithMap("SIGNUP_LOGIN", m);
    }

    /**
     * Uses the same two keys as logSignUpLogin; the different put order has no effect because a
     * HashMap keeps no insertion order.
     */
    public static void logSignUpFinish(String isAccountNew, String isLoginFrom) {
        Map<String, String> m = newParamMap();
        m.put("is_login_from", isLoginFrom);
        m.put("is_account_new", isAccountNew);
        FacebookTracker.getInstance().logEventWithMap("SIGNUP_FINISH", m);
        AmplitudeTracker.getInstance().logEventWithMap("SIGNUP_FINISH", m);
        AnalyticsTracker.getInstance().trackEventWithMap("SIGNUP_FINISH", m);
    }

    /**
     * The boolean is turned into the word "success" or "failed", not into "true"/"false" as with
     * other flags here.
     */
    public static void logSettingResetPwVerify(boolean success) {
        Map<String, String> m = newParamMap();
        m.put("result", success?"success":"failed");
        FacebookTracker.getInstance().logEventWithMap("SETTING_RESETPW_VERIFY", m);
        AnalyticsReporter.logEvent("SETTING_RESETPW_VERIFY", m);
        AnalyticsTracker.getInstance().trackEventWithMap("SETTING_RESETPW_VERIFY", m);
    }

    /**
     * "result" uses success/failed wording, while "is_pw_new" uses String.valueOf and so becomes
     * "true" or "false".
     */
    public static void logSettingSetPwConfirm(boolean success, boolean isPwNew) {
        Map<String, String> m = newParamMap();
        m.put("result", success?"success":"failed");
        m.put("is_pw_new", String.valueOf(isPwNew));
        FacebookTracker.getInstance().logEventWithMap("SETTING_SETPW_CONFIRM", m);
        AnalyticsReporter.logEvent("SETTING_SETPW_CONFIRM", m);
        AnalyticsTracker.getInstance().trackEventWithMap("SETTING_SETPW_CONFIRM", m);
    }

    /**
     * Builds the PHONE_TOKEN event; "source" comes either from the source argument or from the
     * sourceNames table, depending on the check below.
     */
    public static void logPhoneToken(boolean success, String source, String failedReason, String operator, String phoneNumber, String cycode, int index) {
        Map<String, String> m = newParamMap();
        m.put("result", success?"success":"failed");
        // The literal comes first, so a null source does not throw and falls through to the table
        // lookup.
        if ("verify_retry".equals(source)) {
            m.put("source", source);
        }else {
            // The index must be 0 to 4 or an ArrayIndexOutOfBoundsException is thrown; for example
            // index 2 gives "reset_password".
            m.put("source", sourceNames[index]);
        }
        // HashMap accepts null values, so a null reason, operator, phone number or cycode is put
        // into the map as null.
        m.put("failed_reason", failedReason);
        m.put("operator", operator);
        m.put("phone_number", phoneNumber);
        m.put("cycode", cycode);
        FacebookTracker.getInstance().logEventWithMap("PHONE_TOKEN", m);
        AnalyticsTracker.getInstance().trackEventWithMap("PHONE_TOKEN", m);
        AmplitudeTracker.getInstance().logEventWithMap("PHONE_TOKEN", m);
    }

    /**
     * The "result" value is taken from the success argument, mapped to "success" or "failed".
     */
    public static void logCodeVerify(boolean isSuccess, boolean isProfileComplete, int uid, boolean success, String failedReason, String operator, String cycode) {
        Map<String, String> m = newParamMap();
        m.put("is_profile_complete", String.valueOf(isProfileComplete));
        m.put("uid", String.valueOf(uid));
        m.put("result", success ? "success" : "failed");
        m.put("failed_reason", failedReason);
        m.put("operator", operator);
        // A null country code is sent as an empty string, unlike the other text parameters, which
        // are put in as given.
        m.put("cycode", cycode == null ? "" : cycode);
        // Sends "1" only when the remote config value equals "inhouse_verify"; any other value,
        // including null, gives "0".
        m.put("ab_test_sms", "inhouse_verify".equals(RemoteConfigManager.getInstance().getAbTestSms()) ? "1" : "0");
        FacebookTracker.getInstance().logEventWithMap("CODE_VERIFY", m);
        AnalyticsTracker.getInstance().trackEventWithMap("CODE_VERIFY", m);
        AmplitudeTracker.getInstance().logEventWithMap("CODE_VERIFY", m);
    }

    public static void logPasswordVerify(boolean success, String failedReason) {
        Map<String, String> m = newParamMap();
        m.put("result", success?"success":"failed");
        m.put("failed_reason", failedReason);
        FacebookTracker.getInstance().logEventWithMap("PASSWORD_VERIFY", m);
        AnalyticsTracker.getInstance().trackEventWithMap("PASSWORD_VERIFY", m);
        AmplitudeTracker.getInstance().logEventWithMap("PASSWORD_VERIFY", m);
    }

    public static void logFbClick(String from) {
        Map<String, String> m = newParamMap();
        m.put("from", from);
        FacebookTracker.getInstance().logEventWithMap("FB_CLICK", m);
        AmplitudeTracker.getInstance().logEventWithMap("FB_CLICK", m);
        AnalyticsTracker.getInstance().trackEventWithMap("FB_CLICK", m);
    }

    /**
     * Unlike the other verify events, result is stored as the caller's raw string rather than
     * being derived from a boolean.
     */
    public static void logFbVerify(String result, String failedReason) {
        Map<String, String> m = newParamMap();
        m.put("result", result);
        m.put("failed_reason", failedReason);
        // The stored "Accountkit_action" flag is negated, so a stored true is sent as "false" and
        // a stored false as "true".
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("FB_VERIFY", m);
        AmplitudeTracker.getInstance().logEventWithMap("FB_VERIFY", m);
        AnalyticsTracker.getInstance().trackEventWithMap("FB_VERIFY", m);
    }

    /**
     * Sends only the event name, calling AnalyticsTracker before AnalyticsReporter, an order that
     * differs from the page events above.
     */
    public static void logYourProfileShow() {
        FacebookTracker.getInstance().logFacebookEvent("YOUR_PROFILE_SHOW");
        AnalyticsTracker.getInstance().trackEvent("YOUR_PROFILE_SHOW");
        AnalyticsReporter.logEvent("YOUR_PROFILE_SHOW");
    }

    public static void logYourProfileClick() {
        FacebookTracker.getInstance().logFacebookEvent("YOUR_PROFILE_CLICK");
        AnalyticsTracker.getInstance().trackEvent("YOUR_PROFILE_CLICK");
        AnalyticsReporter.logEvent("YOUR_PROFILE_CLICK");
    }

    /**
     * The permission-prompt click events each carry only the negated "Accountkit_action" flag as
     * "is_account_new".
     */
    public static void logCameraPermissionClick() {
        Map<String, String> m = new HashMap<>();
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("CAMERA_PERMISSION_CLICK", m);
        AnalyticsTracker.getInstance().trackEventWithMap("CAMERA_PERMISSION_CLICK", m);
        AnalyticsReporter.logEvent("CAMERA_PERMISSION_CLICK",m);
    }

    public static void logLocationPermissionClick() {
        Map<String, String> m = new HashMap<>();
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("LOCATION_PERMISSION_CLICK", m);
        AnalyticsTracker.getInstance().trackEventWithMap("LOCATION_PERMISSION_CLICK", m);
        AnalyticsReporter.logEvent("LOCATION_PERMISSION_CLICK",m);
    }

    public static void logMicPermissionClick() {
        Map<String, String> m = new HashMap<>();
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("MIC_PREMISSION_CLICK", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MIC_PREMISSION_CLICK", m);
        AnalyticsReporter.logEvent("MIC_PREMISSION_CLICK",m);
    }

    /**
     * Adds the user's allow or deny choice as "true"/"false" next to the same account flag used by
     * the click events.
     */
    public static void logCameraPermission(boolean allow) {
        Map<String, String> m = new HashMap<>();
        m.put("allow", String.valueOf(allow));
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("CAMERA_PERMISSION", m);
        AnalyticsTracker.getInstance().trackEventWithMap("CAMERA_PERMISSION", m);
        AnalyticsReporter.logEvent("CAMERA_PERMISSION",m);
    }

    public static void logLocationPermission(boolean allow) {
        Map<String, String> m = new HashMap<>();
        m.put("allow", String.valueOf(allow));
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("LOCATION_PERMISSION", m);
        AnalyticsTracker.getInstance().trackEventWithMap("LOCATION_PERMISSION", m);
        AnalyticsReporter.logEvent("LOCATION_PERMISSION",m);
    }

    public static void logMicPermission(boolean allow) {
        Map<String, String> m = new HashMap<>();
        m.put("allow", String.valueOf(allow));
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("MIC_PREMISSION", m);
        AnalyticsTracker.getInstance().trackEventWithMap("MIC_PREMISSION", m);
        AnalyticsReporter.logEvent("MIC_PREMISSION",m);
    }

    /**
     * The screen-show events below carry only the "is_account_new" flag, read from the preference
     * store each time they are called.
     */
    public static void logPositiveEnergyShow() {
        Map<String, String> m = new HashMap<>();
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("POSITIVE_ENERGY_SHOW", m);
        AnalyticsTracker.getInstance().trackEventWithMap("POSITIVE_ENERGY_SHOW", m);
        AnalyticsReporter.logEvent("POSITIVE_ENERGY_SHOW",m);
    }

    public static void logCommunityGuidelineShow() {
        Map<String, String> m = new HashMap<>();
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("COMMUNITY_GUIDELINE_SHOW", m);
        AnalyticsTracker.getInstance().trackEventWithMap("COMMUNITY_GUIDELINE_SHOW", m);
        AnalyticsReporter.logEvent("COMMUNITY_GUIDELINE_SHOW",m);
    }

    public static void logCommunityGuidelineClick() {
        Map<String, String> m = new HashMap<>();
        m.put("is_account_new", String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action").booleanValue()));
        FacebookTracker.getInstance().logEventWithMap("COMMUNITY_GUIDELINE_CLICK", m);
        AnalyticsTracker.getInstance().trackEventWithMap("COMMUNITY_GUIDELINE_CLICK", m);
        AnalyticsReporter.logEvent("COMMUNITY_GUIDELINE_CLICK",m);
    }

    /**
     * Passes one key and value directly instead of a map and sends nothing to FacebookTracker, so
     * only two trackers receive this event.
     */
    public static void logMonkeySync(boolean b){
        AnalyticsReporter.logEvent("MONKEY_SYNC", "click",String.valueOf(b));
        AnalyticsTracker.getInstance().trackEventWithValues("MONKEY_SYNC", "click",String.valueOf(b));
    }
}
