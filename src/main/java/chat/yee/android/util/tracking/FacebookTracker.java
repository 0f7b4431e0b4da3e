/*
 * Reports events and user properties to Firebase Analytics and the Facebook AppEventsLogger, and
 * copies each call into LogCache. Both SDK clients are created once in the constructor and reused
 * by every method. Which services an event reaches depends on the method body, not its name:
 * logEventWithBundle and the methods that call it (logEvent, logEventWithParam and the
 * logFacebookEventWith* variants) send to both, while logFacebookEvent, logFacebookEventWithParam,
 * logEventWithTwoParams, logEventWithThreeParams and logEventWithMap send to Facebook only.
 * trackUserProfile derives profile properties from a CurrentUser and writes them to Firebase one
 * at a time and to Facebook as one Bundle.
 */
package chat.yee.android.util.tracking;

import android.os.Bundle;
import android.text.TextUtils;

import chat.yee.android.base.CCApplication;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.UserVerification;
import chat.yee.android.data.db.LogData;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.cache.LogCache;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrario.datawarehouse.DwhAnalyticUtil;

import java.util.List;
import java.util.Map;

public class FacebookTracker {

    private static FacebookTracker instance;

    /**
     * Receives every setUserProperty call and the events routed through logEventWithBundle.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Receives every event sent by this class.
     */
    private AppEventsLogger appEventsLogger;

    public static FacebookTracker getInstance() {
        if (instance == null) {
            instance = new FacebookTracker();
        }
        return instance;
    }

    private FacebookTracker() {
        // Both clients are built from CCApplication.getInstance(), so the first getInstance call
        // needs that application object to be available.
        firebaseAnalytics = FirebaseAnalytics.getInstance(CCApplication.getInstance());
        appEventsLogger = AppEventsLogger.newLogger(CCApplication.getInstance());
    }

    public void logEvent(String event) {
        // Passes a null key and value, and how that pair is handled is left to
        // DwhAnalyticUtil.checkPutKeyValue; the bundle then goes to both SDKs.
        logEventWithParam(event, null, null);
    }

    public void logEventWithParam(String event, String key, String value) {
        Bundle bundle = new Bundle();
        DwhAnalyticUtil.checkPutKeyValue(bundle, key, value);
        logEventWithBundle(event, bundle);
    }

    public void logFacebookEvent(String event) {
        Bundle bundle = new Bundle();
        // Sent to Facebook only, with an empty bundle, unlike logEvent, which also reaches
        // Firebase.
        appEventsLogger.logEvent(event, bundle);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "FB Event : " + event, "value = " + bundle.toString(), 1));
    }

    public void logFacebookEventWithParam(String event, String key, String value) {
        Bundle bundle = new Bundle();
        DwhAnalyticUtil.checkPutKeyValue(bundle, key, value);
        // Facebook only; logEventWithParam is the variant that also reaches Firebase.
        appEventsLogger.logEvent(event, bundle);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "FB Event : " + event, "value = " + bundle.toString(), 1));
    }

    public void logEventWithTwoParams(String event, String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        DwhAnalyticUtil.checkPutKeyValue(bundle, key1, value1);
        DwhAnalyticUtil.checkPutKeyValue(bundle, key2, value2);
        // Despite the generic name this reaches Facebook only; logFacebookEventWithTwoParams is
        // the one that also sends to Firebase.
        appEventsLogger.logEvent(event, bundle);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "FB Event : " + event, "value = " + bundle.toString(), 1));
    }

    public void logEventWithThreeParams(String event, String key1, String value1, String key2, String value2, String key3, String value3) {
        Bundle bundle = new Bundle();
        DwhAnalyticUtil.checkPutKeyValue(bundle, key1, value1);
        DwhAnalyticUtil.checkPutKeyValue(bundle, key2, value2);
        DwhAnalyticUtil.checkPutKeyValue(bundle, key3, value3);
        // Facebook only, like the two-param version; trackUserProfile uses it for the UserProperty
        // event.
        appEventsLogger.logEvent(event, bundle);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "FB Event : " + event, "value = " + bundle.toString(), 1));
    }

    public void logEventWithMap(String event, Map<String, String> params) {
        Bundle bundle = ParamMapper.toBundle(params);
        // Facebook only; logFacebookEventWithMap sends the same bundle to both SDKs.
        appEventsLogger.logEvent(event, bundle);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "FB Event : " + event, "value = " + bundle.toString(), 1));
    }

    public void logFacebookEventWithTwoParams(String event, String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        DwhAnalyticUtil.checkPutKeyValue(bundle, key1, value1);
        DwhAnalyticUtil.checkPutKeyValue(bundle, key2, value2);
        // Routed through logEventWithBundle, so this reaches Firebase as well as Facebook.
        logEventWithBundle(event, bundle);
    }

    public void logFacebookEventWithThreeParams(String event, String key1, String value1, String key2, String value2, String key3, String value3) {
        Bundle bundle = new Bundle();
        DwhAnalyticUtil.checkPutKeyValue(bundle, key1, value1);
        DwhAnalyticUtil.checkPutKeyValue(bundle, key2, value2);
        DwhAnalyticUtil.checkPutKeyValue(bundle, key3, value3);
        logEventWithBundle(event, bundle);
    }

    public void logEventWithBundle(String event, Bundle bundle) {
        // Firebase receives the event first, then Facebook gets the same Bundle object; the single
        // LogCache entry covers both.
        firebaseAnalytics.logEvent(event, bundle);
        appEventsLogger.logEvent(event, bundle);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "FB Event : " + event, "value = " + bundle.toString(), 1));
    }

    public void logFacebookEventWithMap(String event, Map<String, String> params) {
        Bundle bundle = ParamMapper.toBundle(params);
        logEventWithBundle(event, bundle);
    }


    public void setUserProperty(String name, String value) {
        // Sent to Firebase only; Facebook gets its user properties through updateUserProperties.
        firebaseAnalytics.setUserProperty(name, value);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "FB Event user property", "key =" + name + ",value = " + value, 1));
    }

    public void updateUserProperties(Bundle bundle) {

        // The bundle is logged before the request is made, so the LogCache entry appears whatever
        // the request's outcome; bundle must be non-null.
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "FB Event user property", bundle.toString(), 1));

        // Static Facebook call whose callback does nothing with the response, so the outcome is
        // not checked.
        AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
            }
        });
    }


    /**
     * Reports the user's profile as Firebase user properties and Facebook user properties.
     */
    public void trackUserProfile(CurrentUser currentUser) {
        // A null user makes the method a no-op. Each property is written twice: once to Firebase
        // through setUserProperty, and once into a Bundle that updateUserProperties sends to
        // Facebook at the end.
        if (currentUser != null) {
            FacebookTracker.getInstance().setUserProperty("Monkey_gender", currentUser.getGender());
            FacebookTracker.getInstance().setUserProperty("Monkey_age", String.valueOf(currentUser.getAge()));
            FacebookTracker.getInstance().setUserProperty("Monkey_uid", String.valueOf(currentUser.getUserId()));
            FacebookTracker.getInstance().setUserProperty("Monkey_ban", currentUser.ban());
            FacebookTracker.getInstance().setUserProperty("Monkey_signup_date", TimeUtils.formatTime(currentUser.getCreateAt()));
            FacebookTracker.getInstance().setUserProperty("Monkey_country", currentUser.getCountry());
            FacebookTracker.getInstance().setUserProperty("Monkey_city", currentUser.getCity());
            FacebookTracker.getInstance().setUserProperty("Facebook", String.valueOf(currentUser.isLinkFaceBook()));
            FacebookTracker.getInstance().setUserProperty("Monkey_pay", String.valueOf(currentUser.isMonkeyPay()));
            FacebookTracker.getInstance().setUserProperty("golden_banana", String.valueOf(currentUser.isGoldenBanana()));
            // location reflects the device's permission state rather than a CurrentUser field, and
            // only this tracker reports it.
            FacebookTracker.getInstance().setUserProperty("location", String.valueOf(PermissionChecker.hasLocationPermission()));
            FacebookTracker.getInstance().setUserProperty("monkey_sync", String.valueOf(currentUser.isMonkeySync()));

            Bundle bundle = new Bundle();

            // The first six bundle keys carry a _new suffix and age is stored as an int, while the
            // Firebase names have no suffix and send age as text; the remaining keys match the
            // Firebase names.
            bundle.putString("Monkey_gender_new", currentUser.getGender());
            bundle.putInt("Monkey_age_new", currentUser.getAge());
            bundle.putString("Monkey_uid_new", String.valueOf(currentUser.getUserId()));
            bundle.putString("Monkey_ban_new", currentUser.ban());
            bundle.putString("Monkey_signup_date_new", TimeUtils.formatTime(currentUser.getCreateAt()));
            bundle.putString("Monkey_country_new", currentUser.getCountry());
            bundle.putString("Monkey_city", currentUser.getCity());
            bundle.putString("Monkey_pay", String.valueOf(currentUser.isMonkeyPay()));
            bundle.putString("Facebook", String.valueOf(currentUser.isLinkFaceBook()));
            bundle.putString("golden_banana", String.valueOf(currentUser.isGoldenBanana()));
            bundle.putString("location", String.valueOf(PermissionChecker.hasLocationPermission()));
            bundle.putString("monkey_sync", String.valueOf(currentUser.isMonkeySync()));

            // yee_creat_ts
            String yeeCreatTs = currentUser.getYeeCreatTs();
            // Written to both sides only when non-empty, so an empty value adds no key to the
            // bundle.
            if (!TextUtils.isEmpty(yeeCreatTs)) {
                FacebookTracker.getInstance().setUserProperty("yee_creat_ts", yeeCreatTs);
                bundle.putString("yee_creat_ts", yeeCreatTs);
            }

            List<ImageCard> imageCardList = currentUser.getImages();
            int photos = 0;
            int moments = 0;
            // Each non-null card counts as a photo if isImage, otherwise as a moment if isVideo,
            // so [video, video, image] gives photos 1 and moments 2.
            if (imageCardList != null && imageCardList.size() > 0) {
                for (ImageCard imageCard : imageCardList) {
                    if (imageCard != null && imageCard.isImage()) {
                        photos++;
                    } else if (imageCard != null && imageCard.isVideo()) {
                        moments++;
                    }
                }
            }
            MusicInfo musicInfo = currentUser.getSong();
            FacebookTracker.getInstance().setUserProperty("music", musicInfo == null ? String.valueOf(false) : String.valueOf(musicInfo.getId()));
            FacebookTracker.getInstance().setUserProperty("bio", String.valueOf(!TextUtils.isEmpty(currentUser.getBio())));
            FacebookTracker.getInstance().setUserProperty("photos", String.valueOf(photos));
            FacebookTracker.getInstance().setUserProperty("moments", String.valueOf(moments));
            // constellation is reported as true or false depending only on whether the value is
            // non-null.
            FacebookTracker.getInstance().setUserProperty("constellation", String.valueOf(currentUser.getConstellation() != null));
            FacebookTracker.getInstance().setUserProperty("mood", String.valueOf(!TextUtils.isEmpty(currentUser.getMood())));

            bundle.putString("music", musicInfo == null ? String.valueOf(false) : String.valueOf(musicInfo.getId()));
            bundle.putString("bio", String.valueOf(!TextUtils.isEmpty(currentUser.getBio())));
            bundle.putString("photos", String.valueOf(photos));
            bundle.putString("moments", String.valueOf(moments));
            bundle.putString("constellation", String.valueOf(currentUser.getConstellation() != null));
            bundle.putString("mood", String.valueOf(!TextUtils.isEmpty(currentUser.getMood())));

            UserVerification[] userVerifications = currentUser.getUserVerifications();
            // Each successful verification sets its flag to true in both places; unsuccessful ones
            // add nothing, so these keys only ever hold true.
            if (userVerifications != null && userVerifications.length > 0) {
                for (UserVerification userVerification : userVerifications) {
                    if (userVerification != null && userVerification.isSelfie() && userVerification.isVerificationSuccess()) {
                        bundle.putString("selfie_verify", String.valueOf(true));
                        FacebookTracker.getInstance().setUserProperty("selfie_verify", String.valueOf(true));
                    } else if (userVerification != null && userVerification.isFacebook() && userVerification.isVerificationSuccess()) {
                        bundle.putString("fb_verify", String.valueOf(true));
                        FacebookTracker.getInstance().setUserProperty("fb_verify", String.valueOf(true));
                    } else if (userVerification != null && userVerification.isYoti() && userVerification.isVerificationSuccess()) {
                        bundle.putString("yoti_verify", String.valueOf(true));
                        FacebookTracker.getInstance().setUserProperty("yoti_verify", String.valueOf(true));
                    }
                }
            }

            // Sent after the bundle is complete, followed by the UserProperty event, which goes to
            // Facebook only through logEventWithThreeParams.
            FacebookTracker.getInstance().updateUserProperties(bundle);
            FacebookTracker.getInstance().logEventWithThreeParams("UserProperty", "uid", String.valueOf(currentUser.getUserId()),
                    "age", String.valueOf(currentUser.getAge()),
                    "birthday", currentUser.getBirthday());
        }
    }
}
