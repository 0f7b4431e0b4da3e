/*
 * Builds property maps for banana spending, gift claim and payment events, and sends each event
 * under the same name to the Facebook, AnalyticsTracker and Amplitude trackers. Balance and
 * super-like counts are read from CurrentUserManager at the moment of reporting, except where the
 * caller passes the remaining balance in. Payment reports first run addCommonParams, which fills
 * source and, for backend success, pay_time, before the caller's own fields go in. Most methods
 * call AmplitudeTracker directly and so bypass AnalyticsReporter.isStatsEnabled;
 * reportGiftBananaClaim goes through AnalyticsReporter instead.
 */
package chat.yee.android.stats;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

/***
 * GIFT_BANANA/SPEND_BANANA/PAY related events
 */
public class BananaStats {

    /**
     * Labels spending as banana_retail when the user has paid for bananas and banana_free
     * otherwise; it is recomputed on every report.
     */
    private static String getBananaSpendType() {
        return CurrentUserManager.getInstance().hasPaidBanana() ? "banana_retail" : "banana_free";
    }

    public static void reportBananaRedeem(String source, String product, int amount) {
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.put("is_new_user", String.valueOf(CurrentUserManager.getInstance().isNewUserToday()));
        propertyMap.put("source", source);
        propertyMap.put("item", product);
        propertyMap.put("value", String.valueOf(amount));
        propertyMap.put("banana_spend_type", getBananaSpendType());
        propertyMap.put("remain_banana", String.valueOf(CurrentUserManager.getInstance().getBananas()));
        propertyMap.put("super_like", String.valueOf(CurrentUserManager.getInstance().getSuperLikeCount()));

        FacebookTracker.getInstance().logEventWithMap("SPEND_BANANA_REDEEM", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("SPEND_BANANA_REDEEM", propertyMap);
        AmplitudeTracker.getInstance().logEventWithMap("SPEND_BANANA_REDEEM", propertyMap);
    }

    /**
     * Unlike the redeem and fail reports, remain_banana here comes from the remainingBanana
     * argument rather than from CurrentUserManager.
     */
    public static void reportBananaSuccess(String source, String product, int amount, long remainingBanana, String orderId) {
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.put("is_new_user", String.valueOf(CurrentUserManager.getInstance().isNewUserToday()));
        propertyMap.put("source", source);
        propertyMap.put("item", product);
        propertyMap.put("value", String.valueOf(amount));
        propertyMap.put("banana_spend_type", getBananaSpendType());
        propertyMap.put("remain_banana", String.valueOf(remainingBanana));
        propertyMap.put("order_id", orderId);
        propertyMap.put("super_like", String.valueOf(CurrentUserManager.getInstance().getSuperLikeCount()));

        FacebookTracker.getInstance().logEventWithMap("SPEND_BANANA_SUCCESS", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("SPEND_BANANA_SUCCESS", propertyMap);
        AmplitudeTracker.getInstance().logEventWithMap("SPEND_BANANA_SUCCESS", propertyMap);
    }

    public static void reportBananaFail(String source, String product, int amount, boolean isBananaNotEnough) {
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.put("is_new_user", String.valueOf(CurrentUserManager.getInstance().isNewUserToday()));
        propertyMap.put("source", source);
        propertyMap.put("item", product);
        propertyMap.put("value", String.valueOf(amount));
        propertyMap.put("fail_reason", isBananaNotEnough ? "not_enough_banana" : "other");  // default other
        propertyMap.put("banana_spend_type", getBananaSpendType());
        propertyMap.put("remain_banana", String.valueOf(CurrentUserManager.getInstance().getBananas()));
        propertyMap.put("super_like", String.valueOf(CurrentUserManager.getInstance().getSuperLikeCount()));

        FacebookTracker.getInstance().logEventWithMap("SPEND_BANANA_FAIL", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("SPEND_BANANA_FAIL", propertyMap);
        AmplitudeTracker.getInstance().logEventWithMap("SPEND_BANANA_FAIL", propertyMap);
    }

    /**
     * Logs only the source and current balances, without is_new_user or banana_spend_type.
     */
    public static void reportBananaStoreEnter(String source) {
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.put("source", source);
        propertyMap.put("remain_banana", String.valueOf(CurrentUserManager.getInstance().getBananas()));
        propertyMap.put("super_like", String.valueOf(CurrentUserManager.getInstance().getSuperLikeCount()));

        FacebookTracker.getInstance().logEventWithMap("BANANA_STORE_ENTER", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("BANANA_STORE_ENTER", propertyMap);
        AmplitudeTracker.getInstance().logEventWithMap("BANANA_STORE_ENTER", propertyMap);
    }

    /**
     * Uses the fixed three-pair variant of each tracker instead of a map, so only is_new_user,
     * source and remain_banana are sent; both values are computed once and shared by all three
     * calls.
     */
    public static void reportBananaEnter(String source) {
        String isNewUser = String.valueOf(CurrentUserManager.getInstance().isNewUserToday());
        String remainBanana = String.valueOf(CurrentUserManager.getInstance().getBananas());
        FacebookTracker.getInstance().logFacebookEventWithThreeParams("SPEND_BANANA_ENTER",
                "is_new_user", isNewUser,
                "source", source,
                "remain_banana", remainBanana);
        AnalyticsTracker.getInstance().trackEventWithTriples("SPEND_BANANA_ENTER",
                "is_new_user", isNewUser,
                "source", source,
                "remain_banana", remainBanana);
        AmplitudeTracker.getInstance().logEventWithThreeParams("SPEND_BANANA_ENTER",
                "is_new_user", isNewUser,
                "source", source,
                "remain_banana", remainBanana);
    }

    /**
     * Translates the cached gender-option code into a report label: onlyM becomes only_guys, onlyF
     * only_girls, MONKEY_PASS monkey_pass, and lgbtq stays lgbtq. Any other cached value is
     * returned unchanged.
     */
    public static String getGenderOptionSource() {
        String cache = PreferenceStore.getInstance().getString("GENDER_OPTION_CACHE");
        String source = cache;
        if ("onlyM".equals(cache)) {
            source = "only_guys";
        } else if ("onlyF".equals(cache)) {
            source = "only_girls";
        } else if ("lgbtq".equals(cache)) {
            source = "lgbtq";
        } else if ("MONKEY_PASS".equals(cache)) {
            source = "monkey_pass";
        }
        return source;
    }

    /**
     * The third send goes through AnalyticsReporter, so Amplitude receives it only when
     * isStatsEnabled returns true, while Facebook and AnalyticsTracker always receive it.
     */
    public static void reportGiftBananaClaim() {
        String isNewUser = String.valueOf(CurrentUserManager.getInstance().isNewUserToday());
        FacebookTracker.getInstance().logEventWithParam("GIFT_BANANA_CLAIM", "is_new_user", isNewUser);
        AnalyticsTracker.getInstance().trackEventWithValues("GIFT_BANANA_CLAIM", "is_new_user", isNewUser);
        AnalyticsReporter.logEvent("GIFT_BANANA_CLAIM", "is_new_user", isNewUser);
    }

    public static void reportPayRequestOrder(
            String payId, boolean isSuccess, String failReason,
            String value, String from, String orderId) {
        Map<String, String> propertyMap = new HashMap<>();
        // addCommonParams runs first, so the source it writes is replaced by the put below; the
        // false flag means no pay_time is added for this event.
        addCommonParams(propertyMap, false);
        propertyMap.put("item", payId);
        propertyMap.put("result", isSuccess ? "success" : "fail");
        // fail_reason is left out entirely when the caller passes null.
        if (failReason != null) {
            propertyMap.put("fail_reason", failReason);
        }
        propertyMap.put("value", value);
        propertyMap.put("order_id", orderId);
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to "other".
        propertyMap.put("source", TextUtils.isEmpty(from) ? "other" : from);

        propertyMap.put("remain_banana", String.valueOf(CurrentUserManager.getInstance().getBananas()));
        propertyMap.put("super_like", String.valueOf(CurrentUserManager.getInstance().getSuperLikeCount()));

        FacebookTracker.getInstance().logEventWithMap("PAY_REQUEST_ORDER", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("PAY_REQUEST_ORDER", propertyMap);
        AmplitudeTracker.getInstance().logEventWithMap("PAY_REQUEST_ORDER", propertyMap);
    }

    public static void reportPaySucceedStore(String payId, String value, String from, String orderId) {
        Map<String, String> propertyMap = new HashMap<>();
        addCommonParams(propertyMap, false);
        propertyMap.put("item", payId);
        propertyMap.put("value", value);
        // Here from is stored as is, with no "other" fallback, and it replaces the source written
        // by addCommonParams.
        propertyMap.put("source", from);

        propertyMap.put("remain_banana", String.valueOf(CurrentUserManager.getInstance().getBananas()));
        propertyMap.put("order_id", orderId);
        propertyMap.put("super_like", String.valueOf(CurrentUserManager.getInstance().getSuperLikeCount()));

        FacebookTracker.getInstance().logEventWithMap("PAY_SUCCEED_STORE", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("PAY_SUCCEED_STORE", propertyMap);
        AmplitudeTracker.getInstance().logEventWithMap("PAY_SUCCEED_STORE", propertyMap);
    }

    public static void reportPaySucceedBackend(
            String payId, String value, String from, BillingProduct billingProduct, String orderId) {
        Map<String, String> propertyMap = new HashMap<>();
        // Passing true makes addCommonParams also add pay_time for this backend-confirmed payment.
        addCommonParams(propertyMap, true);
        propertyMap.put("item", payId);
        propertyMap.put("value", value);
        propertyMap.put("source", from);

        propertyMap.put("remain_banana", String.valueOf(CurrentUserManager.getInstance().getBananas()));
        propertyMap.put("order_id", orderId);
        propertyMap.put("super_like", String.valueOf(CurrentUserManager.getInstance().getSuperLikeCount()));

        FacebookTracker.getInstance().logEventWithMap("PAY_SUCCEED_BACKEND", propertyMap);
        AnalyticsTracker.getInstance().trackEventWithMap("PAY_SUCCEED_BACKEND", propertyMap);
        AmplitudeTracker.getInstance().logEventWithMap("PAY_SUCCEED_BACKEND", propertyMap);
    }

    /**
     * Returns without touching the map when no current user is loaded, so the payment report then
     * carries no pay_time and only the caller's source.
     */
    private static void addCommonParams(Map<String, String> propertyMap, boolean isSucceedBackend) {
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) return;

        String source = "";
        // Groups 1 and 3 map to store, 2 and 4 to gender_option; 0 and any value outside 0 to 4
        // leave source as the empty string.
        switch (currentUser.getGenderOnlyGroup()) {
            case 0:
                source = "";
                break;
            case 1:
                source = "store";
                break;
            case 2:
                source = "gender_option";
                break;
            case 3:
                source = "store";
                break;
            case 4:
                source = "gender_option";
                break;
        }
        propertyMap.put("source", source);

        if (isSucceedBackend) {
            // isMonkey is true when isMonkeyPay() is false. Example: isMonkeyPay false and the
            // account created today gives first_pay_day1, created on an earlier day gives
            // first_pay_non_day1; isMonkeyPay true gives rebuy whatever the day.
            boolean isMonkey = !currentUser.isMonkeyPay();
            boolean day1 = currentUser.isNewUserCreateAtToday();
            String payTime = isMonkey ? (day1 ? "first_pay_day1" : "first_pay_non_day1") : "rebuy";
            propertyMap.put("pay_time", payTime);
        }
    }
}
