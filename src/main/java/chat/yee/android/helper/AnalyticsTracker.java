/*
 * Builds a DwhUser snapshot from the signed-in user plus device details and hands it to DwhConfig.
 * It also forwards named events to DwhAnalyticUtil and mirrors each one into LogCache as a LogData
 * entry. trackUser moves itself to the main thread before doing any work, so callers may invoke it
 * from any thread. Callers reach the class through the lazily created getInstance singleton,
 * although its constructor is also public.
 */
package chat.yee.android.helper;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.UserVerification;
import chat.yee.android.data.db.LogData;
import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.cache.LogCache;
import chat.yee.android.util.tracking.FacebookTracker;

import com.lanrario.datawarehouse.DwhAnalyticUtil;
import com.lanrario.datawarehouse.DwhConfig;
import com.lanrario.datawarehouse.data.DwhUser;

import java.util.List;
import java.util.Map;

public class AnalyticsTracker {

    /**
     * volatile makes the fully built instance visible to other threads after the double-checked
     * creation in getInstance.
     */
    private volatile static AnalyticsTracker INSTANCE;

    public AnalyticsTracker() {

    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static AnalyticsTracker getInstance() {
        if (INSTANCE == null) {
            synchronized (AnalyticsTracker.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnalyticsTracker();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Accepts null. In that case only the device fields are filled and DwhConfig still receives
     * the user, but the reporting thread is not started.
     */
    public void trackUser(CurrentUser currentUser) {
        // Off the main thread the call reposts itself through trackUserDeferred and returns at
        // once, so the DwhUser is built and handed to DwhConfig only on the main thread.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(() -> trackUserDeferred(currentUser));
            return;
        }

        DwhUser dwhUser = new DwhUser();
        if (currentUser != null) {
            dwhUser.setToken(currentUser.getToken());
            dwhUser.setUid(currentUser.getUserId());
            dwhUser.setAge(currentUser.getAge());
            dwhUser.setGender(currentUser.getGender());
            dwhUser.setCountry(currentUser.getCountry());
            dwhUser.setCity(currentUser.getCity());
            dwhUser.setLongitude(currentUser.getLongitude());
            dwhUser.setLatitude(currentUser.getLatitude());
            dwhUser.setBannedType(currentUser.ban());
            dwhUser.setCurrentBanana(currentUser.getBananas());
            // The Facebook link state is sent as the string "true" or "false".
            dwhUser.setFacebook(String.valueOf(currentUser.isLinkFaceBook()));
            dwhUser.setCreateAt(TimeUtils.formatDate(currentUser.getCreateAt()));
            dwhUser.setMonkeySync(currentUser.isMonkeySync());
            dwhUser.setYeeCreatTs(currentUser.getYeeCreatTs());

            // Each tracking of a non-null user also sends uid, age and birthday as a separate
            // Facebook event.
            FacebookTracker.getInstance().logEventWithThreeParams("UserProperty",
                    "uid", String.valueOf(currentUser.getUserId()),
                    "age", String.valueOf(currentUser.getAge()),
                    "birthday", currentUser.getBirthday());

            // music: song id, or false without a song
            MusicInfo song = currentUser.getSong();
            String music = song == null ? String.valueOf(false) : String.valueOf(song.getId());
            dwhUser.setMusic(music);

            // bio
            dwhUser.setBio(String.valueOf(!TextUtils.isEmpty(currentUser.getBio())));

            // photos && moments
            int photoCounts = 0;
            int beatsCounts = 0;
            List<ImageCard> images = currentUser.getImages();
            // Null cards are skipped, and a card that is neither image nor video counts toward
            // neither. For example, [image, video, image, null] gives photos "2" and moment "1".
            if (images != null && images.size() > 0) {
                for (ImageCard imageCard : images) {
                    if (imageCard == null){
                        continue;
                    }
                    if (imageCard.isImage()) {
                        photoCounts++;
                    } else if (imageCard.isVideo()) {
                        beatsCounts++;
                    }
                }
            }
            dwhUser.setPhotos(String.valueOf(photoCounts));
            dwhUser.setMoment(String.valueOf(beatsCounts));

            // Like bio, mood is reported only as whether it is non-empty, never as its text.
            dwhUser.setMood(String.valueOf(!TextUtils.isEmpty(currentUser.getMood())));

            dwhUser.setName(currentUser.getFirstName());

            // successful verifications
            UserVerification[] userVerifications = currentUser.getUserVerifications();
            // A flag is set only to "true" and only for a successful entry, so a verification type
            // with no successful entry stays unset rather than "false". Because of else-if, an
            // entry that matches selfie is not checked for Facebook or Yoti.
            if (userVerifications != null && userVerifications.length > 0) {
                for (UserVerification item : userVerifications) {
                    if (item == null){
                        continue;
                    }
                    if (item.isSelfie() && item.isVerificationSuccess()) {
                        dwhUser.setSelfieVerify(String.valueOf(true));
                    } else if (item.isFacebook() && item.isVerificationSuccess()) {
                        dwhUser.setFbVerify(String.valueOf(true));
                    } else if (item.isYoti() && item.isVerificationSuccess()) {
                        dwhUser.setYotiVerify(String.valueOf(true));
                    }
                }
            }
        }

        // The fields from here on are filled even when currentUser is null.
        dwhUser.setTimeZone(String.valueOf(DeviceUtils.getUtcOffsetHours()));
        dwhUser.setAppVersion(ScreenUtils.getVersionName());
        dwhUser.setOs("Android");
        dwhUser.setOsVersion(Build.VERSION.RELEASE);
        dwhUser.setDevice(DeviceUtils.getModel());

        String language = DeviceUtils.getLanguage();
        dwhUser.setDeviceLanguage(language);

        // Three separate identifiers are sent: the hashed device id as deviceId,
        // DeviceUtils.getDeviceId as gaid, and the Android id.
        dwhUser.setDeviceId(DeviceUtils.getHashedDeviceId());
        dwhUser.setGaid(DeviceUtils.getDeviceId());
        dwhUser.setAndroidId(DeviceUtils.getAndroidId());

        // Reports whether location permission is granted, independently of the stored coordinates
        // set above.
        boolean locationPermision = PermissionChecker.hasLocationPermission();
        dwhUser.setLocation(locationPermision);

        // The user object is always handed to DwhConfig, but the reporting thread is started only
        // for a signed-in user.
        DwhConfig.createDwhUser(dwhUser);
        if (currentUser != null) {
            DwhConfig.startDwhThread();
        }
    }

    /**
     * Lets the main-thread repost re-enter trackUser with the same argument. By then isMainThread
     * is true, so trackUser builds the snapshot instead of reposting again.
     */
    private void trackUserDeferred(CurrentUser currentUser) {
        trackUser(currentUser);
    }

    // Report a DWHT事件 & Save to local Data
    public void trackEvent(String eventId) {
        // DWHT
        DwhAnalyticUtil.getInstance().trackEvent(eventId);

        // Save to local Data
        long now = TimeUtils.now();
        // Every local record has type 1 and the "DWS Event: " prefix. For example, event "open" is
        // stored with name "DWS Event: open" and value "no value".
        String eventName = "DWS Event: " + eventId;
        String eventValue = "no value";
        int type = 1;
        LogData logData = new LogData(now, eventName, eventValue, type);
        LogCache.getInstance().log(logData);
    }

    // Report a DWHT事件 & Save to local Data
    public void trackEventWithValues(String eventId, String key, String value) {
        // DWHT
        DwhAnalyticUtil.getInstance().trackEvent(eventId, key, value);

        // Save to local Data
        long now = TimeUtils.now();
        String eventName = "DWS Event: " + eventId;
        // For example, key "src" with value "home" is stored as " key =  src  value = home", with
        // the spacing kept exactly as written.
        String eventValue = " key =  " + key + "  value = " + value;
        int type = 1;
        LogData logData = new LogData(now, eventName, eventValue, type);
        LogCache.getInstance().log(logData);
    }

    /**
     * Same two-step flow as trackEvent: the event goes to DwhAnalyticUtil first, then a LogData
     * copy goes to LogCache with both pairs flattened into one string.
     */
    public void trackEventWithPairs(String eventId, String key1, String value1, String key2, String value2) {
        // DWHT
        DwhAnalyticUtil.getInstance().trackEvent(eventId, key1, value1, key2, value2);

        // Save to local Data
        long now = TimeUtils.now();
        String eventName = "DWS Event: " + eventId;
        String eventValue = " key1 =  " + key1 + "  value1 = " + value1 + "  key2 =  " + key2 + "  value2 = " + value2;
        int type = 1;
        LogData logData = new LogData(now, eventName, eventValue, type);
        LogCache.getInstance().log(logData);
    }

    /**
     * Three-pair variant. The local copy joins all six keys and values into one string in argument
     * order.
     */
    public void trackEventWithTriples(String eventId, String key1, String value1, String key2, String value2, String key3, String value3) {
        // DWHT
        DwhAnalyticUtil.getInstance().trackEvent(eventId, key1, value1, key2, value2, key3, value3);
        // Save to local Data
        long now = TimeUtils.now();
        String eventName = "DWS Event: " + eventId;
        String eventValue = " key1 =  " + key1 + "  value1 = " + value1 + "  key2 =  " + key2 + "  value2 = " + value2 + "  key3 =  " + key3 + "  value3 = " + value3;
        int type = 1;
        LogData logData = new LogData(now, eventName, eventValue, type);
        LogCache.getInstance().log(logData);
    }

    public void trackEventWithMap(String eventId, Map<String, String> map) {
        // DWHT
        DwhAnalyticUtil.getInstance().trackEvent(eventId, map);

        // Save to local Data
        long now = TimeUtils.now();
        String eventName = "DWS Event: " + eventId;
        // The whole map is rendered with Map.toString, so {a=1} is stored as " value =  {a=1}".
        String eventValue = " value =  " + map.toString();
        int type = 1;
        LogData logData = new LogData(now, eventName, eventValue, type);
        LogCache.getInstance().log(logData);
    }

    /**
     * Passes the application and environment value straight to DwhConfig.init; this class keeps no
     * state of its own.
     */
    public void init(Application application, int enviroment) {
        //初始化数据仓库的SDK
        DwhConfig.init(application, enviroment);
    }

    public void updateProperty(String platformFaceBookID) {
        DwhConfig.updateProperty(platformFaceBookID);
    }

    public void setServerTime(long milliseconds) {
        //同步服务器时间
        DwhConfig.setServerTime(milliseconds);
    }

    public void setEventCheck(boolean configDebug) {
        DwhConfig.checkDwhEvent(configDebug);
    }
}
