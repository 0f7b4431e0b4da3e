/*
 * Sends analytics to the Amplitude SDK and mirrors most calls into the local LogCache so they can
 * be inspected on the device. Event methods wrap their key/value pairs in a JSONObject before
 * calling Amplitude.logEvent, and property setters wrap one value in an Identify and pass it to
 * identify. trackUserProfile reads a CurrentUser and pushes a fixed set of derived properties
 * through those setters, and also sends one UserProperty event through FacebookTracker. The only
 * field is the shared instance, so every method is a pass-through with no state of its own.
 */
package chat.yee.android.util.tracking;

import android.text.TextUtils;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.UserVerification;
import chat.yee.android.data.db.LogData;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.cache.LogCache;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeTracker {

    private static AmplitudeTracker instance;

    /**
     * Lazily creates the shared instance on first use and returns the same one afterwards.
     */
    public static AmplitudeTracker getInstance() {
        if (instance == null) {
            instance = new AmplitudeTracker();
        }
        return instance;
    }

    public void logEvent(String event) {
        Amplitude.getInstance().logEvent(event);
        // The LogCache entry gets the fixed text no value, since nothing is attached to the event.
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "Amplitude Event: " + event, "no value", 1));
    }

    public void logEventWithParam(String event, String key, String value) {
        JSONObject jsonObject = new JSONObject();
        // With Android's JSONObject, a null value removes the key instead of storing it, and a
        // null key throws JSONException, which is swallowed here; in both cases the event is still
        // sent, with an empty object.
        try {
            jsonObject.put(key, value);
        } catch (JSONException ignored) {
        }
        Amplitude.getInstance().logEvent(event, jsonObject);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "Amplitude Event: " + event, "value = " + jsonObject.toString(), 1));
    }

    public void logEventWithTwoParams(String event, String key1, String value1,
                                      String key2, String value2) {
        JSONObject jsonObject = new JSONObject();
        // Both puts share one try block, so if key1 throws, key2 is never added even when it is
        // valid; a null value just leaves its key out.
        try {
            jsonObject.put(key1, value1);
            jsonObject.put(key2, value2);
        } catch (JSONException ignored) {
        }
        Amplitude.getInstance().logEvent(event, jsonObject);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "Amplitude Event: " + event, "value = " + jsonObject.toString(), 1));
    }

    public void logEventWithThreeParams(String event, String key1, String value1,
                                        String key2, String value2,
                                        String key3, String value3) {
        JSONObject jsonObject = new JSONObject();
        // The same rule holds with three puts: the first failing put skips every later one, so a
        // null key2 keeps only key1's pair.
        try {
            jsonObject.put(key1, value1);
            jsonObject.put(key2, value2);
            jsonObject.put(key3, value3);
        } catch (JSONException ignored) {
        }
        Amplitude.getInstance().logEvent(event, jsonObject);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "Amplitude Event: " + event, "value = " + jsonObject.toString(), 1));
    }

    public void logEventWithJson(String event, JSONObject jsonObject) {
        Amplitude.getInstance().logEvent(event, jsonObject);
        // jsonObject must be non-null, since toString is called on it for the LogCache entry; this
        // is the only method here that writes directly to LogHelper's debug output.
        LogHelper.debugTag("Amplitude", "Event= " + event + "  Params= " + jsonObject);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "Amplitude Event: " + event, "value = " + jsonObject.toString(), 1));
    }

    public void logEventWithMap(String event, Map<String, String> params) {
        // The map goes through logEventWithJson, so it also gets the debug line and the LogCache
        // entry.
        logEventWithJson(event, ParamMapper.toJson(params));
    }

    public void setIntUserProperty(String key, int value) {
        // Unlike the string and double setters, this one writes no LogCache entry, so integer
        // properties such as age and uid do not appear in the local log.
        Identify identify = new Identify().set(key, value);
        Amplitude.getInstance().identify(identify);
    }

    public void setStringUserProperty(String key, String value) {
        Identify identify = new Identify().set(key, value);
        Amplitude.getInstance().identify(identify);
        // The LogCache title uses the Amplitude Event label with the property key in place of an
        // event name, while the double setter uses Amplitude property.
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "Amplitude Event: " + key, "value = " + value, 1));
    }

    public void setDoubleUserProperty(String key, double value) {
        Identify identify = new Identify().set(key, value);
        Amplitude.getInstance().identify(identify);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "Amplitude property: " + key, "value = " + value, 1));
    }

    public void trackUserProfile(CurrentUser currentUser) {
        // A null user makes the whole method a no-op.
        if (currentUser != null) {
            AmplitudeTracker.getInstance().setStringUserProperty("Monkey_gender", currentUser.getGender());
            AmplitudeTracker.getInstance().setIntUserProperty("Monkey_age", currentUser.getAge());
            AmplitudeTracker.getInstance().setIntUserProperty("Monkey_uid", currentUser.getUserId());
            AmplitudeTracker.getInstance().setStringUserProperty("Monkey_ban", currentUser.ban());
            AmplitudeTracker.getInstance().setStringUserProperty("Monkey_signup_date", TimeUtils.formatTime(currentUser.getCreateAt()));
            AmplitudeTracker.getInstance().setStringUserProperty("Monkey_country", currentUser.getCountry());
            AmplitudeTracker.getInstance().setStringUserProperty("Monkey_city", currentUser.getCity());
            AmplitudeTracker.getInstance().setStringUserProperty("Monkey_pay", String.valueOf(currentUser.isMonkeyPay()));
            AmplitudeTracker.getInstance().setStringUserProperty("Facebook", String.valueOf(currentUser.isLinkFaceBook()));
            AmplitudeTracker.getInstance().setStringUserProperty("golden_banana", String.valueOf(currentUser.isGoldenBanana()));

            // This Facebook app event carries uid, age and birthday;
            // FacebookTracker.trackUserProfile sends the same event, so calling both trackers
            // reports it twice.
            FacebookTracker.getInstance().logEventWithThreeParams("UserProperty", "uid", String.valueOf(currentUser.getUserId()),
                    "age", String.valueOf(currentUser.getAge()),
                    "birthday", currentUser.getBirthday());

            MusicInfo songData = currentUser.getSong();
            // The music property holds the song id as text, or the string false when no song is
            // set.
            AmplitudeTracker.getInstance().setStringUserProperty("music", songData == null ? String.valueOf(false) : String.valueOf(songData.getId()));
            AmplitudeTracker.getInstance().setStringUserProperty("bio", String.valueOf(!TextUtils.isEmpty(currentUser.getBio())));
            AmplitudeTracker.getInstance().setStringUserProperty("monkey_sync", String.valueOf(currentUser.isMonkeySync()));

            // yee_creat_ts
            String yeeCreatTs = currentUser.getYeeCreatTs();
            // Written only when present; an empty value makes no call, so an earlier value is not
            // overwritten here.
            if (!TextUtils.isEmpty(yeeCreatTs)) {
                AmplitudeTracker.getInstance().setStringUserProperty("yee_creat_ts", yeeCreatTs);
            }

            List<ImageCard> imageCardList = currentUser.getImages();
            int photos = 0;
            int moments = 0;
            // Each card counts once: as a photo if isImage, otherwise as a moment if isVideo; null
            // cards and cards that are neither are ignored. For [image, video, null, image] this
            // gives photos 2 and moments 1.
            if (imageCardList != null && imageCardList.size() > 0) {
                for (ImageCard imageCard : imageCardList) {
                    if (imageCard != null && imageCard.isImage()) {
                        photos++;
                    } else if (imageCard != null && imageCard.isVideo()) {
                        moments++;
                    }
                }
            }
            // The counts go through the string setter as text, so 0 is written when the list is
            // null or empty.
            AmplitudeTracker.getInstance().setStringUserProperty("photos", String.valueOf(photos));
            AmplitudeTracker.getInstance().setStringUserProperty("moments", String.valueOf(moments));

            AmplitudeTracker.getInstance().setStringUserProperty("mood", String.valueOf(!TextUtils.isEmpty(currentUser.getMood())));

            UserVerification[] userVerifications = currentUser.getUserVerifications();
            // Verification flags are only ever set to true, one call per matching successful
            // entry; a failed or missing verification makes no call, so this method never clears a
            // flag set earlier.
            if (userVerifications != null && userVerifications.length > 0) {
                for (UserVerification userVerification : userVerifications) {
                    if (userVerification != null && userVerification.isSelfie()&& userVerification.isVerificationSuccess()) {
                        AmplitudeTracker.getInstance().setStringUserProperty("selfie_verify", String.valueOf(true));
                    } else if (userVerification != null && userVerification.isFacebook()&& userVerification.isVerificationSuccess()) {
                        AmplitudeTracker.getInstance().setStringUserProperty("fb_verify", String.valueOf(true));
                    } else if (userVerification != null && userVerification.isYoti() && userVerification.isVerificationSuccess()) {
                        AmplitudeTracker.getInstance().setStringUserProperty("yoti_verify", String.valueOf(true));
                    }
                }
            }
        }
    }

    /**
     * Sets the given user property to 1 for users created today.
     */
    public void logNewUserEvent(String event) {
        // The user comes from CurrentUserManager rather than a parameter; when there is none, or
        // it was not created today, nothing is written.
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.isNewUserCreateAtToday()) {
            // The value goes through the double setter, so the LogCache entry reads Amplitude
            // property with value = 1.0.
            AmplitudeTracker.getInstance().setDoubleUserProperty(event, 1d);
        }
    }
}
