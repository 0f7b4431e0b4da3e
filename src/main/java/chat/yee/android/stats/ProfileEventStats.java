/*
 * Reports profile events to FacebookTracker, AnalyticsTracker and AnalyticsReporter in that order,
 * with one map shared by all three. trackEditProfileAction summarizes the current user's profile.
 * It falls back to CurrentUserManager when passed null, and hands image cards to addMediaCounts
 * for the counts by card type and the photo_type flag.
 */
package chat.yee.android.stats;

import android.text.TextUtils;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.ImageCard;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.tracking.FacebookTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileEventStats {

    /**
     * A null or empty from sends nothing.
     */
    public static void trackEditProfilePage(String from) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        FacebookTracker.getInstance().logEventWithMap("EDIT_PROFILE_PAGE", params);
        AnalyticsTracker.getInstance().trackEventWithMap("EDIT_PROFILE_PAGE", params);
        AnalyticsReporter.logEvent("EDIT_PROFILE_PAGE", params);
    }

    /**
     * type is stored as given, null included.
     */
    public static void trackEditProfileSubmitFailed(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        FacebookTracker.getInstance().logEventWithMap("EDIT_PROFILE_SUBMIT_FAILED", params);
        AnalyticsTracker.getInstance().trackEventWithMap("EDIT_PROFILE_SUBMIT_FAILED", params);
        AnalyticsReporter.logEvent("EDIT_PROFILE_SUBMIT_FAILED", params);
    }

    public static void trackProfileMoreButton(String action, String reportType, int receiverId) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        // report_type is added only when action is exactly "report", and the value may be null.
        if ("report".equals(action)) {
            params.put("report_type", reportType);
        }
        params.put("receiver_uid", String.valueOf(receiverId));
        FacebookTracker.getInstance().logEventWithMap("PROFILE_MORE_BTN", params);
        AnalyticsTracker.getInstance().trackEventWithMap("PROFILE_MORE_BTN", params);
        AnalyticsReporter.logEvent("PROFILE_MORE_BTN", params);
    }

    public static void trackAccountInfoVerify(boolean success, String errMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("result", String.valueOf(success));
        // failed_reason is put even on success, so errMsg may be null there.
        params.put("failed_reason", errMsg);
        FacebookTracker.getInstance().logEventWithMap("ACCOUNT_INFO_VERIFY", params);
        AnalyticsTracker.getInstance().trackEventWithMap("ACCOUNT_INFO_VERIFY", params);
        AnalyticsReporter.logEvent("ACCOUNT_INFO_VERIFY", params);
    }

    /**
     * The argument is used first, and the manager is asked only when it is null. If both are null,
     * nothing is sent.
     */
    public static void trackEditProfileAction(CurrentUser currentUser) {
        if (currentUser == null) {
            currentUser = CurrentUserManager.getInstance().getCurrentUser();
        }
        if (currentUser == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // bio and mood report whether the text is non-empty, and profile_music reports whether a
        // song is set.
        params.put("bio", String.valueOf(!TextUtils.isEmpty(currentUser.getBio())));
        List<ImageCard> imageCards = currentUser.getImages();
        // A null or empty card list gives photos and moments of "0" and no photo_type key.
        if (imageCards != null && !imageCards.isEmpty()) {
            addMediaCounts(params, imageCards);
        } else {
            params.put("photos", String.valueOf(0));
            params.put("moments", String.valueOf(0));
        }
        // Location reflects the permission at call time, not anything stored on the user.
        params.put("location", String.valueOf(PermissionChecker.hasLocationPermission()));
        params.put("mood", String.valueOf(!TextUtils.isEmpty(currentUser.getMood())));
        params.put("profile_music", String.valueOf(currentUser.getSong() != null));
        FacebookTracker.getInstance().logEventWithMap("EDIT_PROFILE_ACTION", params);
        AnalyticsTracker.getInstance().trackEventWithMap("EDIT_PROFILE_ACTION", params);
        AnalyticsReporter.logEvent("EDIT_PROFILE_ACTION", params);
    }

    private static void addMediaCounts(Map<String, String> params, List<ImageCard> imageCards) {
        // Counting walks a new ArrayList copy rather than the user's own list. Cards of any other
        // type count as neither moments nor photos.
        List<ImageCard> cards = new ArrayList<>(imageCards);
        int moments = 0;
        int photos = 0;
        // card type 1 counts as a moment, type 3 as a photo
        for (ImageCard imageCard : cards) {
            if (imageCard.getType() == ImageCard.TYPE_STORY) {
                moments++;
            } else if (imageCard.getType() == ImageCard.TYPE_IMAGE) {
                photos++;
            }
        }
        // photo_type comes from the first card whatever its type. For example, [story with face,
        // image] gives "face", moments 1 and photos 1.
        if (cards.size() > 0) {
            params.put("photo_type", cards.get(0).hasFace() ? "face" : "without_face");
        }
        params.put("moments", String.valueOf(moments));
        params.put("photos", String.valueOf(photos));
    }

    /**
     * open maps to "open" and anything else to "close". source is stored unchecked.
     */
    public static void trackVoiceSwitch(boolean open, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("type", open ? "open" : "close");
        params.put("source", source);
        FacebookTracker.getInstance().logEventWithMap("VOICE_SWITCH", params);
        AnalyticsTracker.getInstance().trackEventWithMap("VOICE_SWITCH", params);
        AnalyticsReporter.logEvent("VOICE_SWITCH", params);
    }

}
