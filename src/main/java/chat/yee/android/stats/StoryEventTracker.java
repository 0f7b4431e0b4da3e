/*
 * Builds analytics events for story viewing, posting, follows, likes and menu actions, and sends
 * each one to several trackers. Most story events start from fillStoryParams, which writes a
 * shared set of keys taken from a MomentPlayModel into the caller's map. Each report method then
 * adds its own keys and sends that same map to the Facebook tracker, AnalyticsTracker and
 * AnalyticsReporter. Some methods also send to the data-warehouse tracker or Amplitude. Play,
 * play-over and like reports also feed the counters of the current StorySession, and every method
 * here is static with no state of its own.
 */
package chat.yee.android.stats;

import android.media.AudioManager;
import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.AudioClip;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.story.IStory;
import chat.yee.android.data.story.Story;
import chat.yee.android.data.story.StoryRecord;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.mvp.moment.playback.MomentPlayModel;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;
import chat.yee.android.util.tracking.StoryListTracker;

import com.lanrario.datawarehouse.DwhAnalyticUtil;

import java.util.HashMap;
import java.util.Map;

public class StoryEventTracker {
    /**
     * Returns a constant true, so the replay key and the StorySession play counting in
     * reportStoryPlay and reportStoryPlayOver run on every call.
     */
    public static boolean isTrackingEnabled() {
        return true;
    }

    public static String getNetworkType() {
        return AnalyticsReporter.getNetworkType();
    }

    /**
     * Sorts a story's age since its audit time into the buckets d0 to d5+, or returns null when
     * the model, the story or a positive audit time is missing. The gap to server time is scaled
     * by 24 / DAY_MILLIS. That gives whole hours when DAY_MILLIS is a day in milliseconds: 30
     * hours elapsed gives 30, which fails the 24 check and passes the 48 check, so d1. An audit
     * time ahead of server time gives a negative value and lands in d0.
     */
    public static String getPostAgeBucket(MomentPlayModel model) {
        IStory story = null;

        if (model != null) {
            story = model.story;
        }

        if (story != null) {
            long auditTime = story.getAuditTime();

            if (auditTime > 0) {
                long now = AppManager.getInstance().getServerTimeMillis();
                // Multiplying by 24 before the integer division keeps hour precision; dividing
                // first would truncate to whole days.
                long timeDuration = (now - auditTime) * 24 / TimeUtils.DAY_MILLIS;

                if (timeDuration < 24) {
                    return "d0";
                } else if (timeDuration < 48) {
                    return "d1";
                } else if (timeDuration < 72) {
                    return "d2";
                } else if (timeDuration < 96) {
                    return "d3";
                } else if (timeDuration < 120) {
                    return "d4";
                } else {
                    return "d5+";
                }
            }
        }

        return null;
    }

    /**
     * Writes the shared story keys into map, creating one when it is null, and returns it. When
     * the model or its story is null, nothing is added, so a fresh map stays empty;
     * reportStoryStart and reportStoryLoad rely on that to skip sending. Callers pass their own
     * map and ignore the return value, so the keys must land in the given map.
     */
    public static Map<String, String> fillStoryParams(String key, Map<String, String> map, MomentPlayModel model) {
        if (map == null) {
            map = new HashMap<>();
        }

        if (model == null || model.story == null) {
            return map;
        }

        IStory story = model.story;
        // The record is dereferenced below for the playback count, so the model must return a
        // record whenever it has a story.
        StoryRecord record = model.getRecord();

        map.put("network", getNetworkType());
        map.put("story_id", String.valueOf(story.getStoryId()));
        map.put("highlight", String.valueOf(Story.isHighlight(story)));
        map.put("watched", String.valueOf(record.getPlaybackCount() > 0));
        map.put("source", getSourceName(model));

        // featured is sent only for concrete Story instances; other IStory types leave the key
        // out.
        if (story instanceof Story) {
            map.put("featured", String.valueOf(Story.isFeatured(story)));
        }

        map.put("popular", String.valueOf(model.isLive()));
        map.put("famous", String.valueOf(model.isFamous()));

        int followingListTest = RemoteConfigManager.getInstance().getFollowingListTest();
        map.put("following_list_test", String.valueOf(followingListTest));

        map.put("music", String.valueOf(story.getSongId() != 0));
        // The model's sticker keys and then the user profile keys are added into the same map
        // after the fixed keys.
        model.fillStickerParams(map);
        AnalyticsReporter.addUserProfile(map);
        return map;
    }

    /**
     * Picks the source label. A non-empty caption wins; otherwise type 1, 2 or 3 gives me,
     * other_profile or conversation. Any other type falls back on the published flag, giving
     * following or story_list. The model must not be null, because the caption is read first.
     */
    public static String getSourceName(MomentPlayModel model) {
        if (!TextUtils.isEmpty(model.getCaption())) {
            return model.getCaption();
        }

        switch (model.getType()) {
            case 1:
                return "me";
            case 2:
                return "other_profile";
            case 3:
                return "conversation";
            default:
                break;
        }

        if (model.isPublished()) {
            return "following";
        } else {
            return "story_list";
        }
    }

    public static void reportStoryStart(MomentPlayModel model) {
        HashMap<String, String> map = new HashMap<>();
        fillStoryParams("STORY_START", map, model);

        // An empty map means fillStoryParams found no model or no story, so no event is sent.
        if (map.isEmpty()) {
            return;
        }

        // cover carries isMarked and is sent only for shared stories, the same rule
        // reportStoryPlay uses.
        if (model.isShared()) {
            map.put("cover", String.valueOf(model.isMarked()));
        }

        String postDate = getPostAgeBucket(model);

        if (postDate != null) {
            map.put("post_date", postDate);
        }

        FacebookTracker.getInstance().logEventWithMap("STORY_START", map);
        AnalyticsTracker.getInstance().trackEventWithMap("STORY_START", map);
        AnalyticsReporter.logEvent("STORY_START", map);
    }

    /**
     * Sends STORY_LOAD with only the shared keys, skipped under the same empty-map rule as
     * reportStoryStart.
     */
    public static void reportStoryLoad(MomentPlayModel model) {
        HashMap<String, String> map = new HashMap<>();
        fillStoryParams("STORY_LOAD", map, model);

        if (map.isEmpty()) {
            return;
        }

        FacebookTracker.getInstance().logEventWithMap("STORY_LOAD", map);
        AnalyticsTracker.getInstance().trackEventWithMap("STORY_LOAD", map);
        AnalyticsReporter.logEvent("STORY_LOAD", map);
    }

    /**
     * Unlike start and load, this sends even when the model has no story; the event then carries
     * only load_duration and file_size.
     */
    public static void reportStoryLoadCancel(MomentPlayModel model, int duration, long fileSize) {
        HashMap<String, String> map = new HashMap<>();
        fillStoryParams("STORY_LOAD_CANCEL", map, model);
        map.put("load_duration", String.valueOf(duration));
        map.put("file_size", String.valueOf(fileSize));

        FacebookTracker.getInstance().logEventWithMap("STORY_LOAD_CANCEL", map);
        AnalyticsTracker.getInstance().trackEventWithMap("STORY_LOAD_CANCEL", map);
        AnalyticsReporter.logEvent("STORY_LOAD_CANCEL", map);
    }

    /**
     * Sends STORY_PLAY and, for a first play of a shared story, counts it in the current
     * StorySession, with isMarked counted as a click.
     */
    public static void reportStoryPlay(MomentPlayModel model, int duration, boolean isReplay) {
        HashMap<String, String> map = new HashMap<>();
        fillStoryParams("STORY_PLAY", map, model);
        map.put("load_duration", String.valueOf(duration));

        if (isTrackingEnabled()) {
            map.put("replay", String.valueOf(isReplay));

            if (!isReplay && model.isShared()) {
                // Replays are not counted, so the session's play count covers only first plays of
                // shared stories.
                StorySession.recordPlay(model.isMarked());
            }
        }

        if (model.isShared()) {
            map.put("cover", String.valueOf(model.isMarked()));
        }

        // sound is true when the music stream volume is above zero at send time.
        map.put("sound", String.valueOf(DeviceUtils.getStreamVolume(null, AudioManager.STREAM_MUSIC) > 0));

        String postDate = getPostAgeBucket(model);

        if (postDate != null) {
            map.put("post_date", postDate);
        }

        FacebookTracker.getInstance().logEventWithMap("STORY_PLAY", map);
        AnalyticsReporter.logEvent("STORY_PLAY", map);

        // sign_up is added after the Facebook and AnalyticsReporter calls, so only
        // AnalyticsTracker receives it; moving this block earlier would change what those two
        // trackers get.
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();

        if (currentUser != null) {
            if (currentUser.isNewUserCreateAtToday()) {
                AmplitudeTracker.getInstance().setDoubleUserProperty("d1_story_play", 1.0);
                map.put("sign_up", "d1");
            }
        }

        AnalyticsTracker.getInstance().trackEventWithMap("STORY_PLAY", map);
        StoryListTracker.getInstance().reportMoment1stUse("moment_play");
    }

    /**
     * Sends STORY_PLAY_STOP with the action, the raw total duration, the story length and the time
     * played in the final loop.
     */
    public static void reportStoryPlayStop(MomentPlayModel model, String action, int duration,
                                           int storyLength, boolean isReplay) {
        HashMap<String, String> map = new HashMap<>();
        fillStoryParams("STORY_PLAY_STOP", map, model);
        map.put("action", action);

        // Time played within the last loop of the story
        int play_duration = storyLength <= 0 ? 1 : duration % storyLength;

        // A zero remainder means the stop fell on a loop boundary. With duration 20 and
        // storyLength 10, the remainder is 0, so a full loop of 10 is reported, while duration 0
        // gives 1. A storyLength of 0 or less yields 1 from the start, and duration 25 with length
        // 10 gives 5.
        if (play_duration <= 0) {
            if (duration >= storyLength) {
                play_duration = storyLength;
            } else {
                play_duration = 1;
            }
        }

        map.put("play_duration", String.valueOf(play_duration));
        map.put("story_length", String.valueOf(storyLength));
        map.put("replay", String.valueOf(isReplay));
        map.put("total_duration", String.valueOf(duration));

        FacebookTracker.getInstance().logEventWithMap("STORY_PLAY_STOP", map);
        AnalyticsTracker.getInstance().trackEventWithMap("STORY_PLAY_STOP", map);
        AnalyticsReporter.logEvent("STORY_PLAY_STOP", map);
    }

    /**
     * Sends STORY_PLAY_OVER and counts a finished first play of a shared story in the current
     * session. As in reportStoryPlay, sign_up reaches only AnalyticsTracker because it is added
     * after the other two have logged.
     */
    public static void reportStoryPlayOver(MomentPlayModel model, boolean isReplay) {
        HashMap<String, String> map = new HashMap<>();
        fillStoryParams("STORY_PLAY_OVER", map, model);

        if (isTrackingEnabled()) {
            map.put("replay", String.valueOf(isReplay));

            if (!isReplay) {
                if (model.isShared()) {
                    StorySession.recordPlayOver();
                }
            }
        }

        FacebookTracker.getInstance().logEventWithMap("STORY_PLAY_OVER", map);
        AnalyticsReporter.logEvent("STORY_PLAY_OVER", map);

        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();

        if (currentUser != null) {
            if (currentUser.isNewUserCreateAtToday()) {
                AmplitudeTracker.getInstance().setDoubleUserProperty("d1_story_play_over", 1.0);
                map.put("sign_up", "d1");
            }
        }

        AnalyticsTracker.getInstance().trackEventWithMap("STORY_PLAY_OVER", map);
    }

    /**
     * Sends FOLLOW or UNFOLLOW with the source under follow_from or unfollow_from. A negative
     * storyId or uidFollowed leaves that key out of the map.
     */
    public static void reportFollow(boolean doFollow, String source, long storyId, int uidFollowed) {
        String eventName;
        String key;

        if (doFollow) {
            eventName = "FOLLOW";
            key = "follow_from";
        } else {
            eventName = "UNFOLLOW";
            key = "unfollow_from";
        }

        Map<String, String> map = new HashMap<>();
        map.put(key, source);

        if (uidFollowed >= 0) {
            map.put("uid_followed", String.valueOf(uidFollowed));
        }

        if (storyId >= 0) {
            map.put("story_id", String.valueOf(storyId));
        }

        // Profile keys go in before any tracker call, so all three trackers receive them.
        AnalyticsReporter.addUserProfile(map);

        FacebookTracker.getInstance().logEventWithMap(eventName, map);
        AnalyticsReporter.logEvent(eventName, map);

        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();

        // For a user created today, a follow adds sign_up for AnalyticsTracker and sets
        // d1_follow_rvc_not only when the source is not rvc; an unfollow adds neither.
        if (currentUser != null) {
            if (currentUser.isNewUserCreateAtToday()) {
                if (doFollow) {
                    if (!"rvc".equals(source)) {
                        AmplitudeTracker.getInstance().setDoubleUserProperty("d1_follow_rvc_not", 1.0);
                    }

                    map.put("sign_up", "d1");
                }
            }
        }

        AnalyticsTracker.getInstance().trackEventWithMap(eventName, map);
    }

    /**
     * Sends SEND_BANANA for a story and returns silently when the model or story is null. It
     * builds its keys itself rather than through fillStoryParams, so network, watched and
     * source-name keys are not included.
     */
    public static void reportSendBanana(String source, boolean byButton, MomentPlayModel model) {
        if (model == null) {
            return;
        }

        IStory story = model.story;

        if (story == null) {
            return;
        }

        long storyId = story.getStoryId();

        HashMap<String, String> map = new HashMap<>();
        map.put("source", source);

        map.put("receiver_id", String.valueOf(story.getUserId()));
        map.put("story_id", String.valueOf(storyId));
        map.put("highlight", String.valueOf(Story.isHighlight(story)));

        if (story instanceof Story) {
            map.put("featured", String.valueOf(Story.isFeatured(story)));
        }

        map.put("popular", String.valueOf(model.isLive()));
        map.put("famous", String.valueOf(model.isFamous()));

        map.put("action", byButton ? "button" : "double click");
        map.put("music", String.valueOf(story.getSongId() != 0));
        model.fillStickerParams(map);
        AnalyticsReporter.addUserProfile(map);

        FacebookTracker.getInstance().logEventWithMap("SEND_BANANA", map);
        AnalyticsReporter.logEvent("SEND_BANANA", map);

        // Only shared stories count toward the session's like count.
        if (model.isShared()) {
            StorySession.recordLike();
        }

        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();

        if (currentUser != null) {
            if (currentUser.isNewUserCreateAtToday()) {
                AmplitudeTracker.getInstance().setDoubleUserProperty("d1_send_banana", 1.0);
                map.put("sign_up", "d1");
            }
        }

        AnalyticsTracker.getInstance().trackEventWithMap("SEND_BANANA", map);
    }

    /**
     * Source 1 is labelled me and every other value story_list; the same two parameters go to all
     * three trackers.
     */
    public static void reportLikeListShow(long storyId, int source) {
        String sourceName = source == 1 ? "me" : "story_list";

        FacebookTracker.getInstance().logEventWithTwoParams("LIKELIST_SHOW",
                "story_id", String.valueOf(storyId), "source", sourceName);
        DwhAnalyticUtil.getInstance().trackEvent("LIKELIST_SHOW",
                "story_id", String.valueOf(storyId), "source", sourceName);
        AnalyticsReporter.logEvent("LIKELIST_SHOW",
                "story_id", String.valueOf(storyId), "source", sourceName);
    }

    public static void reportMoreButtonAction(long storyId, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("story_id", String.valueOf(storyId));
        map.put("action", action);

        FacebookTracker.getInstance().logEventWithMap("MORE_BTN_ACTION", map);
        DwhAnalyticUtil.getInstance().trackEvent("MORE_BTN_ACTION", map);
        AnalyticsReporter.logEvent("MORE_BTN_ACTION", map);
    }

    /**
     * report_type is included only when non-null; the source label comes from getSourceName.
     */
    public static void reportStoryMoreButton(final MomentPlayModel model, final String action, final String reportType) {
        if (model == null) {
            return;
        }

        String sourceName = getSourceName(model);
        HashMap<String, String> map = new HashMap<>();
        map.put("source", sourceName);
        map.put("action", action);
        map.put("story_id", String.valueOf(model.getStoryId()));

        if (reportType != null) {
            map.put("report_type", reportType);
        }

        FacebookTracker.getInstance().logEventWithMap("STORY_MORE_BTN", map);
        DwhAnalyticUtil.getInstance().trackEvent("STORY_MORE_BTN", map);
        AnalyticsReporter.logEvent("STORY_MORE_BTN", map);
    }

    /**
     * Returns without sending when the model or story is null.
     */
    public static void reportStoryShare(MomentPlayModel model, String shareFrom) {
        if (model == null || model.story == null) {
            return;
        }

        IStory story = model.story;
        HashMap<String, String> map = new HashMap<>();
        map.put("story_id", String.valueOf(story.getStoryId()));
        map.put("music", String.valueOf(story.getSongId() != 0));
        map.put("share_from", shareFrom);
        map.put("famous", String.valueOf(model.isFamous()));
        FacebookTracker.getInstance().logEventWithMap("STORY_SHARE", map);
        DwhAnalyticUtil.getInstance().trackEvent("STORY_SHARE", map);
        AnalyticsReporter.logEvent("STORY_SHARE", map);
    }

    /**
     * Sends STORY_POST_SUCCESS to Amplitude, Facebook and AnalyticsTracker from the posting
     * options; source is set only for a non-empty newDesign.
     */
    public static void reportStoryPostSuccess(boolean success, long storyId, String storyLength,
                                              boolean retry, String videoCapture, boolean hasText,
                                              boolean hasCover, boolean nearby,
                                              String bananaType, boolean nearbyHide, boolean textCover,
                                              boolean famous, String newDesign, boolean textColor,
                                              boolean coverColor, String GIFType, String GIF, boolean gifDoubleClick,
                                              boolean stickerText, AudioClip audio) {
        HashMap<String, String> map = new HashMap<>();
        map.put("story_id", String.valueOf(storyId));
        map.put("duration", storyLength);
        map.put("retry", String.valueOf(retry));
        map.put("video_from", videoCapture);
        map.put("text", String.valueOf(hasText));
        map.put("cover", String.valueOf(hasCover));
        map.put("nearby_hide", String.valueOf(nearbyHide));
        map.put("cover_text", String.valueOf(textCover));
        map.put("text_bg_color", String.valueOf(textColor));
        map.put("cover_bg_color", String.valueOf(coverColor));
        map.put("gif_type", GIFType);
        map.put("gif_id", GIF);
        map.put("stop_go", String.valueOf(gifDoubleClick));
        map.put("timer", String.valueOf(stickerText));
        map.put("famous", String.valueOf(famous));

        if (!TextUtils.isEmpty(newDesign)) {
            map.put("source", newDesign);
        }

        // With no audio clip, music is false and music_edited is left out. Otherwise the clip's
        // edit state maps to trim, volume or all, and any other state to none.
        if (audio == null) {
            map.put("music", "false");
        } else {
            map.put("music", "true");
            int audioState = audio.getEditState();
            String state = "none";

            if (audioState == AudioClip.EDIT_STATE_TRIM) {
                state = "trim";
            } else if (audioState == AudioClip.EDIT_STATE_VOLUME) {
                state = "volume";
            } else if (audioState == 3) {
                state = "all";
            }

            map.put("music_edited", state);
        }

        AmplitudeTracker.getInstance().logEventWithMap("STORY_POST_SUCCESS", map);
        FacebookTracker.getInstance().logFacebookEventWithMap("STORY_POST_SUCCESS", map);
        AnalyticsTracker.getInstance().trackEventWithMap("STORY_POST_SUCCESS", map);
    }

    /**
     * The error code goes to the Facebook tracker and AnalyticsTracker only.
     */
    public static void reportMomentPostFailed(String errorCode) {
        FacebookTracker.getInstance().logFacebookEventWithParam("MOMENT_POST_FAILED", "error_code", errorCode);
        AnalyticsTracker.getInstance().trackEventWithValues("MOMENT_POST_FAILED", "error_code", errorCode);
    }

    public static void reportMusicSearch(boolean success, String key) {
        String result = success ? "success" : "none";
        FacebookTracker.getInstance().logEventWithTwoParams("MUSIC_SEARCH", "result", result, "text", key);
        DwhAnalyticUtil.getInstance().trackEvent("MUSIC_SEARCH", "result", result, "text", key);
        AnalyticsReporter.logEvent("MUSIC_SEARCH", "result", result, "text", key);
    }
}
