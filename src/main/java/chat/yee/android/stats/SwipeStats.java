/*
 * Builds analytics events for the card-swiping screen, super-like grants, growth sharing, card
 * loading and face checks. Most methods fill a string map and pass that same map to
 * FacebookTracker, AnalyticsTracker and AnalyticsReporter.logEvent, while trackFaceCheck goes to
 * AnalyticsTracker and AmplitudeTracker instead. The two richest events, NEW_FRIEND_SCREEN and
 * SWIPE_PROFILE_CARD, describe both the swiped card and the current user. They use the private
 * helpers to test a card's images for an audited photo or a story item and to copy a card's extra
 * ranking fields. The static key fields hold the map keys these two events share.
 */
package chat.yee.android.stats;

import android.text.TextUtils;

import chat.yee.android.data.CardExtra;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.User;
import chat.yee.android.data.response.CardsResponse;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwipeStats {
    /**
     * Map key names for the swipe events; this class never reassigns them, so each key is spelled
     * the same in every event that uses it.
     */
    private static String reportTypeKey = "report_type";
    private static String reportValue = "report";
    private static String cancelValue = "cancel";

    private static String receiverUidKey = "receiver_uid";
    private static String matchWithAppKey = "match_with_app";
    private static String momentKey = "moment";
    private static String musicKey = "music";
    private static String userPhotoKey = "user_photo";
    private static String userVerifyKey = "user_verify";
    private static String swipeTimesKey = "swipe_times";
    private static String cardTimesKey = "card_times";
    private static String photoOrderKey = "photo_order";
    private static String onlineKey = "online";
    private static String photoFaceKey = "photo_face";
    private static String photoCountKey = "photo_count";
    private static String photoTypeKey = "photo_type";
    /**
     * Keys with the swipe_with_ prefix describe the swiped card, and the unprefixed photo_face,
     * photo_count and photo_type describe the current user.
     */
    private static String swipeWithPhotoFaceKey = "swipe_with_photo_face";
    private static String swipeWithPhotoCountKey = "swipe_with_photo_count";
    private static String swipeWithPhotoTypeKey = "swipe_with_photo_type";
    private static String swipeWithVerKey = "swipe_with_ver";
    private static String relativeDistanceKey = "relative_distance";
    private static String relativeAgeKey = "relative_age";
    private static String activeTimeKey = "active_time";
    private static String swipeTimeKey = "swipe_time";
    private static String profileIntegrityKey = "profile_integrity";
    private static String swipeWithVerifyKey = "swipe_with_verify";


    /**
     * Reports NEW_FRIEND_SCREEN. action and text are always set. Card attributes are added only
     * for a non-null card, the user's own status and photo summary are added only when a current
     * user exists, and match_with_app is always "yee".
     */
    public static void trackNewFriendScreen(String action, String text, final IUser currentCard) {
        final Map<String, String> map = new HashMap<>();

        map.put("action", action);
        map.put("text", text);


        if (currentCard != null) {
            // moment is true when any image on the card is a story item, and music is true when
            // the card has a song.
            boolean currentMoment = hasMomentImage(currentCard.getImages());
            map.put(momentKey, String.valueOf(currentMoment));
            map.put(musicKey, String.valueOf(currentCard.getSong() != null));
            map.put("swipe_with_status", String.valueOf(currentCard.getCardStatus()));

            map.put(onlineKey, String.valueOf(currentCard.isOnline())); // 是否在线

            map.put("popular", String.valueOf(currentCard.isCardPopular()));
            map.put("swipe_with_gender", currentCard.getGender());
            // Country is left out when null or empty, whereas gender and city are written as
            // returned, even when null.
            if (!TextUtils.isEmpty(currentCard.getCountry())) {
                map.put("swipe_with_country", currentCard.getCountry());
            }
            map.put("swipe_with_age", String.valueOf(currentCard.getAge()));
            map.put("swipe_with_city", currentCard.getCity());
            map.put("swipe_with_uid", String.valueOf(currentCard.getUserId()));
            final String verStr = currentCard.getAppVersion();
            map.put(swipeWithVerKey, verStr);

            // The photo summary uses only the first image for face and type but the full list size
            // for the count. A list of [null, photo] gives count "2", face "false" and type
            // "no_image"; a null or empty list gives count "0".
            List<ImageCard> imageList = currentCard.getImages();
            if (imageList != null && !imageList.isEmpty()) {
                map.put(swipeWithPhotoCountKey, String.valueOf(imageList.size()));
                ImageCard image = imageList.get(0);
                if (image == null) {
                    map.put(swipeWithPhotoFaceKey, String.valueOf(false));
                    map.put(swipeWithPhotoTypeKey, "no_image");
                } else {
                    map.put(swipeWithPhotoFaceKey, String.valueOf(image.hasFace()));
                    map.put(swipeWithPhotoTypeKey, image.isImage() ? "photo" : "moment");
                }
            } else {
                map.put(swipeWithPhotoFaceKey, String.valueOf(false));
                map.put(swipeWithPhotoCountKey, String.valueOf(0));
                map.put(swipeWithPhotoTypeKey, "no_image");
            }

            // Adds the ranking extras unless the card is a bot or has none.
            addCardExtra(currentCard, map);
        }

        // The same photo summary is built for the current user and written under the unprefixed
        // keys.
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            map.put("user_status", String.valueOf(currentUser.getCardStatus()));

            List<ImageCard> imageList = currentUser.getImages();
            if (imageList != null && !imageList.isEmpty()) {
                map.put(photoCountKey, String.valueOf(imageList.size()));
                ImageCard image = imageList.get(0);
                if (image == null) {
                    map.put(photoFaceKey, String.valueOf(false));
                    map.put(photoTypeKey, "no_image");
                } else {
                    map.put(photoFaceKey, String.valueOf(image.hasFace()));
                    map.put(photoTypeKey, image.isImage() ? "photo" : "moment");
                }
            } else {
                map.put(photoFaceKey, String.valueOf(false));
                map.put(photoCountKey, String.valueOf(0));
                map.put(photoTypeKey, "no_image");
            }
        }
        map.put(matchWithAppKey, "yee");

        FacebookTracker.getInstance().logEventWithMap("NEW_FRIEND_SCREEN", map);
        AnalyticsTracker.getInstance().trackEventWithMap("NEW_FRIEND_SCREEN", map);
        AnalyticsReporter.logEvent("NEW_FRIEND_SCREEN", map);
    }

    /**
     * getNum is stored as the string it arrives as, with no parsing.
     */
    public static void trackSuperLikeGet(String getNum,String getFrom) {
        final Map<String, String> map = new HashMap<>();
        map.put("number", getNum);
        map.put("get_from", getFrom);
        FacebookTracker.getInstance().logEventWithMap("SUPER_LIKE_GET", map);
        AnalyticsTracker.getInstance().trackEventWithMap("SUPER_LIKE_GET", map);
        AnalyticsReporter.logEvent("SUPER_LIKE_GET", map);
    }

    public static void trackGrowthShare() {
        FacebookTracker.getInstance().logFacebookEvent("GROWTH_SHARE");
        AnalyticsTracker.getInstance().trackEvent("GROWTH_SHARE");
        AnalyticsReporter.logEvent("GROWTH_SHARE");
    }

    public static void trackGrowthPage(String from) {
        final Map<String, String> map = new HashMap<>();
        map.put("from", from);
        FacebookTracker.getInstance().logEventWithMap("GROWTH_PAGE", map);
        AnalyticsTracker.getInstance().trackEventWithMap("GROWTH_PAGE", map);
        AnalyticsReporter.logEvent("GROWTH_PAGE", map);
    }

    public static void trackCardPreTipsSkip() {
        FacebookTracker.getInstance().logFacebookEvent("CARD_PRE_TIPS_SKIP");
        AnalyticsTracker.getInstance().trackEvent("CARD_PRE_TIPS_SKIP");
        AnalyticsReporter.logEvent("CARD_PRE_TIPS_SKIP");
    }

    public static void trackSwipeReport(boolean isReport, String report_type, int receiverUid) {
        final Map<String, String> map = new HashMap<>();
        // A cancel carries no report_type; a report copies report_type as given, even when it is
        // null.
        map.put("action", isReport ? reportValue : cancelValue);
        if (isReport) {
            map.put(reportTypeKey, report_type);// 举报
        }

        map.put(matchWithAppKey, "yee");
        map.put(receiverUidKey, String.valueOf(receiverUid));//统计对方id

        FacebookTracker.getInstance().logEventWithMap("SWIPE_REPORT", map);
        AnalyticsTracker.getInstance().trackEventWithMap("SWIPE_REPORT", map);
        AnalyticsReporter.logEvent("SWIPE_REPORT", map);
    }

    public static void trackSwipeWithoutCard(int cardsSize) {
        // The remaining card count is sent as its decimal string under the remaining_card key to
        // all three sinks.
        String value = String.valueOf(cardsSize);
        FacebookTracker.getInstance().logFacebookEventWithParam("SWIPE_WITHOUT_CARD", "remaining_card", value);
        AnalyticsTracker.getInstance().trackEventWithValues("SWIPE_WITHOUT_CARD", "remaining_card", value);
        AnalyticsReporter.logEvent("SWIPE_WITHOUT_CARD", "remaining_card", value);
    }

    public static void trackSwipeExhaust() {
        FacebookTracker.getInstance().logFacebookEvent("SWIPE_EXHAUST");
        AnalyticsTracker.getInstance().trackEvent("SWIPE_EXHAUST");
        AnalyticsReporter.logEvent("SWIPE_EXHAUST");
    }

    /**
     * Reports SWIPE_PROFILE_CARD for a swipe action on a card. Nothing is sent when cardsInfo is
     * null. currentCard is dereferenced before any null check, so it must be non-null.
     */
    public static void trackSwipeProfileCard(String action, final IUser currentCard,
                                             int imagePosition, CardsResponse.CardsInfo cardsInfo) {
        if (cardsInfo == null) {
            return;
        }

        // Swipe and card counters come from the cards response and are sent as decimal strings.
        final int swipeTimes = cardsInfo.getSwipeTimes();
        final int cardTimes = cardsInfo.getCardTimes();

        final Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("popular", String.valueOf(currentCard.isCardPopular()));

        final CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        // The user's match-gender preference maps male to boys, female to girls and both to
        // everyone; any other value, or no current user, leaves gender_option out.
        String profileGender = currentUser != null ? currentUser.getProfileMatchGender() : null;
        if ("male".equals(profileGender)) {
            map.put("gender_option", "boys");
        } else if ("female".equals(profileGender)) {
            map.put("gender_option", "girls");
        } else if ("both".equals(profileGender)) {
            map.put("gender_option", "everyone");
        }

        map.put("swipe_with_gender", currentCard.getGender());
        if (!TextUtils.isEmpty(currentCard.getCountry())) {
            map.put("swipe_with_country", currentCard.getCountry());
        }
        map.put("swipe_with_age", String.valueOf(currentCard.getAge()));
        map.put("swipe_with_city", currentCard.getCity());
        map.put("swipe_with_uid", String.valueOf(currentCard.getUserId()));


        map.put("swipe_with_status", String.valueOf(currentCard.getCardStatus()));
        // super_liked_me is true only when the card's swipe relation equals
        // SWIPE_RELATION_SUPER_LIKE.
        map.put("super_liked_me", String.valueOf(currentCard.getSwipeRelation() == IUser.SWIPE_RELATION_SUPER_LIKE));

        boolean currentMoment = hasMomentImage(currentCard.getImages());
        map.put(momentKey, String.valueOf(currentMoment));
        map.put(musicKey, String.valueOf(currentCard.getSong() != null));

        // user_photo is true when at least one non-null image has audited status.
        final boolean userPhoto = hasApprovedPhoto(currentCard);
        map.put(userPhotoKey, String.valueOf(userPhoto));
        map.put(userVerifyKey, String.valueOf(User.isVerified(currentCard.
                getCharacter())));
        map.put(swipeTimesKey, String.valueOf(swipeTimes));
        map.put(cardTimesKey, String.valueOf(cardTimes));
        // imagePosition counts from zero, so position 0 is reported as photo_order "1".
        map.put(photoOrderKey, String.valueOf(imagePosition + 1));
        map.put(onlineKey, String.valueOf(currentCard.isOnline()));
        // The current user summary is built the same way as in trackNewFriendScreen.
        if (currentUser != null) {
            map.put("user_status", String.valueOf(currentUser.getCardStatus()));

            List<ImageCard> imageList = currentUser.getImages();
            if (imageList != null && !imageList.isEmpty()) {
                map.put(photoCountKey, String.valueOf(imageList.size()));
                ImageCard image = imageList.get(0);
                if (image == null) {
                    map.put(photoFaceKey, String.valueOf(false));
                    map.put(photoTypeKey, "no_image");
                } else {
                    map.put(photoFaceKey, String.valueOf(image.hasFace()));
                    map.put(photoTypeKey, image.isImage() ? "photo" : "moment");
                }
            } else {
                map.put(photoFaceKey, String.valueOf(false));
                map.put(photoCountKey, String.valueOf(0));
                map.put(photoTypeKey, "no_image");
            }
        }
        // The card version and first-image photo summary follow the same rules as in
        // trackNewFriendScreen, including the count taken from the full list.
        if (currentCard != null) {
            final String verStr = currentCard.getAppVersion();
            map.put(swipeWithVerKey, verStr);

            List<ImageCard> imageList = currentCard.getImages();
            if (imageList != null && !imageList.isEmpty()) {
                map.put(swipeWithPhotoCountKey, String.valueOf(imageList.size()));
                ImageCard image = imageList.get(0);
                if (image == null) {
                    map.put(swipeWithPhotoFaceKey, String.valueOf(false));
                    map.put(swipeWithPhotoTypeKey, "no_image");
                } else {
                    map.put(swipeWithPhotoFaceKey, String.valueOf(image.hasFace()));
                    map.put(swipeWithPhotoTypeKey, image.isImage() ? "photo" : "moment");
                }
            } else {
                map.put(swipeWithPhotoFaceKey, String.valueOf(false));
                map.put(swipeWithPhotoCountKey, String.valueOf(0));
                map.put(swipeWithPhotoTypeKey, "no_image");
            }

            addCardExtra(currentCard, map);
        }

        map.put(matchWithAppKey, "yee");
        FacebookTracker.getInstance().logEventWithMap("SWIPE_PROFILE_CARD", map);
        AnalyticsTracker.getInstance().trackEventWithMap("SWIPE_PROFILE_CARD", map);
        AnalyticsReporter.logEvent("SWIPE_PROFILE_CARD", map);
    }

    /**
     * Writes six extra ranking fields as strings. A card whose status is IUser.BOT, or whose extra
     * is null, adds none of these keys, so both events can lack them.
     */
    private static void addCardExtra(IUser currentCard, Map<String, String> map) {
        if (currentCard.getCardStatus() != IUser.BOT && currentCard.getCardExtra() != null) {
            CardExtra extra = currentCard.getCardExtra();
            map.put(relativeDistanceKey, String.valueOf(extra.getRelativeDistance()));
            map.put(relativeAgeKey, String.valueOf(extra.getRelativeAge()));
            map.put(activeTimeKey, String.valueOf(extra.getActiveTime()));
            map.put(swipeTimeKey, String.valueOf(extra.getSwipeTime()));
            map.put(profileIntegrityKey, String.valueOf(extra.getProfileIntegrity()));
            map.put(swipeWithVerifyKey, String.valueOf(extra.isSwipeWithVerify()));
        }
    }

    /**
     * Returns true as soon as a non-null image has STATUS_AUDITED. A null user, a null or empty
     * list, or a list of only unaudited or null entries gives false.
     */
    private static boolean hasApprovedPhoto(IUser user) {
        if (user == null) {
            return false;
        }
        List<ImageCard> imageList = user.getImages();
        if (imageList == null || imageList.isEmpty()) {
            return false;
        }
        // The loop runs over a new ArrayList built from the card's list rather than over that list
        // itself.
        List<ImageCard> copy = new ArrayList<>(imageList);
        for (ImageCard imageCard : copy) {
            if (imageCard != null && imageCard.getStatus() == ImageCard.STATUS_AUDITED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as a non-null image has TYPE_STORY, and false for a null or empty list;
     * this result is what the moment key reports.
     */
    private static boolean hasMomentImage(List<ImageCard> imageList) {
        if (imageList != null && imageList.size() > 0) {
            List<ImageCard> copy = new ArrayList<>(imageList);
            for (ImageCard imageCard : copy) {
                if (imageCard != null && imageCard.getType() == ImageCard.TYPE_STORY) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports SWIPE_LOAD. type is photo or moment, load_duration is loadSecond unchanged, action
     * is finish or cancel, and network is the type given by AnalyticsReporter.
     */
    public static void trackSwipeLoad(boolean isPhoto, long loadSecond, boolean
            isFinished) {
        final Map<String, String> map = new HashMap<>();
        String typeValue = isPhoto ? "photo" : "moment";
        map.put("type", typeValue);
        map.put("load_duration", String.valueOf(loadSecond));
        String action = isFinished ? "finish" : "cancel";
        map.put("action", action);
        map.put("network", AnalyticsReporter.getNetworkType());

        FacebookTracker.getInstance().logEventWithMap("SWIPE_LOAD", map);
        AnalyticsTracker.getInstance().trackEventWithMap("SWIPE_LOAD", map);
        AnalyticsReporter.logEvent("SWIPE_LOAD", map);
    }

    /**
     * The without-network, without-location and without-photo events carry no parameters and go to
     * the same three sinks.
     */
    public static void trackSwipeWithoutNetwork() {
        FacebookTracker.getInstance().logFacebookEvent("SWIPE_WITHOUT_NETWORK");
        AnalyticsTracker.getInstance().trackEvent("SWIPE_WITHOUT_NETWORK");
        AnalyticsReporter.logEvent("SWIPE_WITHOUT_NETWORK");
    }

    public static void trackSwipeWithoutLocation() {
        FacebookTracker.getInstance().logFacebookEvent("SWIPE_WITHOUT_LOCATION");
        AnalyticsTracker.getInstance().trackEvent("SWIPE_WITHOUT_LOCATION");
        AnalyticsReporter.logEvent("SWIPE_WITHOUT_LOCATION");
    }

    public static void trackSwipeWithoutPhoto() {
        FacebookTracker.getInstance().logFacebookEvent("SWIPE_WITHOUT_PHOTO");
        AnalyticsTracker.getInstance().trackEvent("SWIPE_WITHOUT_PHOTO");
        AnalyticsReporter.logEvent("SWIPE_WITHOUT_PHOTO");
    }

    public static void trackSwipePrecardGuide() {
        FacebookTracker.getInstance().logFacebookEvent("SWIPE_PRECARD_GUIDE");
        AnalyticsTracker.getInstance().trackEvent("SWIPE_PRECARD_GUIDE");
        AnalyticsReporter.logEvent("SWIPE_PRECARD_GUIDE");
    }

    /**
     * Reports FACE_CHECK to AnalyticsTracker and AmplitudeTracker only, not to FacebookTracker or
     * AnalyticsReporter.
     */
    public static void trackFaceCheck(String result, long duration) {
        // Integer division drops the remainder, so 2500 becomes "2" and 999 becomes "0".
        String d = String.valueOf(duration / 1000);
        AnalyticsTracker.getInstance().trackEventWithPairs("FACE_CHECK", "result", result, "duration", d);
        AmplitudeTracker.getInstance().logEventWithTwoParams("FACE_CHECK", "result", result, "duration", d);
    }
}
