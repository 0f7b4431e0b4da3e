/*
 * Singleton that turns story-list user actions into analytics events, sending most of them to
 * several trackers (FacebookTracker, AnalyticsTracker, AnalyticsReporter, and in places
 * AmplitudeTracker), and uploads the ids of loaded story covers to the server. Several calls keep
 * state between invocations: timestamps debounce enter and switch events, a one-shot action string
 * tags the next trending fetch, the last reported cover-id chunk suppresses repeats, and forward
 * and backward index cursors with a shared id set decide which loaded stories still need
 * uploading. The fields are plain and unsynchronized.
 */
package chat.yee.android.util.tracking;

import android.text.TextUtils;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.story.Story;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.stats.StorySession;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.PreferenceStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class StoryListTracker {

    public boolean enabled;

    /**
     * Cached copy of the MOMENT_1ST_USED preference; it stays null until reportMoment1stUse first
     * reads it, and after that the store is not read again.
     */
    private Boolean moment1stUsed;

    /**
     * Ids already sent by either trackLoaded method; because it is shared, an id sent by the
     * forward scan is skipped by the backward scan and the reverse, as long as it remains in the
     * set.
     */
    private HashSet<Long> watchedStoryIds = new HashSet<>();
    /**
     * loadedIndex is where trackLoadedForward starts its scan and maxLoadedIndex is its high-water
     * mark. The backward pair does the same for trackLoadedBackward.
     */
    private int loadedIndex;
    private int maxLoadedIndex;
    private int backwardLoadedIndex;
    private int backwardMaxLoadedIndex;
    /**
     * Time of the last accepted reportEnter call, used for its 200 ms debounce.
     */
    long lastEnterTime;

    public String listType = "trending";
    /**
     * One-shot label for the next reportTrendingFetch; that call clears it to an empty string.
     */
    String action;
    /**
     * Comma-joined ids of the last chunk handled by reportCoverShowWithTime, compared so an
     * identical repeat is not sent.
     */
    String lastCoverIds = "";

    public int spanCount = 4;
    /**
     * Position passed to the previous updateListPosition call; a different position resets the
     * visible range.
     */
    private int lastListIndex;
    @SuppressWarnings("FieldCanBeLocal")
    private int minVisibleIndex = Integer.MAX_VALUE;
    private int maxVisibleCount;

    /**
     * Start of the current switch interval; 0 means no baseline yet, so the first reportSwitch
     * only records one.
     */
    private long switchTime;

    /**
     * The holder class is initialized, and the instance created, on the first getInstance call
     * rather than when StoryListTracker loads.
     */
    private static class InstanceHolder {
        private static StoryListTracker instance = new StoryListTracker();
    }

    public static StoryListTracker getInstance() {
        return InstanceHolder.instance;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Uses the action set by setAction, or "fetch" when it is null or empty, then clears it so a
     * later fetch defaults to "fetch" again.
     */
    public void reportTrendingFetch(int loadedCount) {
        if (TextUtils.isEmpty(action)) {
            action = "fetch";
        }

        FacebookTracker.getInstance().logEventWithTwoParams("STORY_LIST_FETCH",
                "list_type", "trending", "action", action);

        AnalyticsTracker.getInstance().trackEventWithPairs("STORY_LIST_FETCH",
                "list_type", "trending", "action", action);

        AnalyticsReporter.logEvent("STORY_LIST_FETCH", "list_type", "trending", "action", action);
        action = "";
    }

    public void reportFetch(String type) {
        FacebookTracker.getInstance().logEventWithTwoParams("STORY_LIST_FETCH",
                "list_type", type, "action", "fetch");

        AnalyticsTracker.getInstance().trackEventWithPairs("STORY_LIST_FETCH",
                "list_type", type, "action", "fetch");

        AnalyticsReporter.logEvent("STORY_LIST_FETCH", "list_type", type, "action", "fetch");
    }

    public void reportRefresh(String type) {
        FacebookTracker.getInstance().logFacebookEventWithParam("STORY_LIST_REFRESH", "list_type", type);
        AnalyticsTracker.getInstance().trackEventWithValues("STORY_LIST_REFRESH", "list_type", type);
        AnalyticsReporter.logEvent("STORY_LIST_REFRESH", "list_type", type);
    }

    public void reportEnter(String pageLabel, String fromPage) {
        // 防止快速滑动产生大量的事件
        if (System.currentTimeMillis() - lastEnterTime < 200) {
            return;
        }
        // The timestamp is updated before the same-page check, so even an ignored same-page call
        // restarts the 200 ms window.
        lastEnterTime = System.currentTimeMillis();

        if (pageLabel.equals(fromPage)) {
            return;
        }

        // A new story session starts only when the pages differ.
        StorySession.startSession(pageLabel);
        Map<String, String> params = new HashMap<>();
        params.put("list_type", pageLabel);
        params.put("enter_from", fromPage);

        FacebookTracker.getInstance().logEventWithMap("STORY_LIST_ENTER", params);
        AnalyticsReporter.logEvent("STORY_LIST_ENTER", params);

        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        // sign_up is added after the Facebook and reporter events are already sent, so only
        // AnalyticsTracker receives it.
        if (currentUser != null && currentUser.isNewUserCreateAtToday()) {
            AmplitudeTracker.getInstance().setDoubleUserProperty("d1_story_list_enter", 1d);
            params.put("sign_up", "d1");
        }
        AnalyticsTracker.getInstance().trackEventWithMap("STORY_LIST_ENTER", params);
    }

    public void reportBttClick(String pageLabel, String source) {
        FacebookTracker.getInstance().logEventWithTwoParams("STORY_LIST_BTT_CLICK",
                "moment_page_show", pageLabel, "source", source);

        AnalyticsTracker.getInstance().trackEventWithPairs("STORY_LIST_BTT_CLICK",
                "moment_page_show", pageLabel, "source", source);

        AnalyticsReporter.logEvent("STORY_LIST_BTT_CLICK", "moment_page_show", pageLabel, "source", source);
    }

    /**
     * Treats the map values as durations in milliseconds.
     */
    public void reportCoverShow(String source, HashMap<Long, Long> savedMap) {
        reportCoverShowWithTime(source, savedMap, true);
    }

    // Duration -- 是否按块统计时长
    public void reportCoverShowWithTime(String source, HashMap<Long, Long> savedMap, boolean duration) {
        // Values are durations in ms when duration is true, or start timestamps otherwise; a null
        // or empty map sends nothing and also leaves the visible range unreset.
        if (savedMap == null || savedMap.isEmpty()) {
            return;
        }
        // Key order comes from the HashMap, so the ids are not in insertion or scroll order.
        List<Long> storyList = new ArrayList<>(savedMap.keySet());

        maxVisibleCount = Math.min(maxVisibleCount, storyList.size() - 1);

        StringBuilder storyIds = new StringBuilder();
        StringBuilder sTimes = new StringBuilder();
        int pageIndex = 0;
        int counter = 0;
        for (int i = 0, size = storyList.size(); i < size; i++) {
            long storyId = storyList.get(i);

            storyIds.append(storyId);
            Long sTime = savedMap.get(storyId);
            // A missing time is reported as 1 second.
            if (sTime == null) {
                sTimes.append(1L);
            } else {
                // Both branches round up to whole seconds: a 1500 ms duration gives 2, and a start
                // 300 ms ago gives 1.
                if (duration) {
                    long dura = (long) Math.ceil(sTime / 1000f);  // sTime 是时间段
                    sTimes.append(dura);
                } else {
                    long dura = (long) Math.ceil((System.currentTimeMillis() - sTime) / 1000f);
                    sTimes.append(dura);
                }
            }
            pageIndex++;
            counter++;

            // 20个事件或者最后一个上报事件
            if (pageIndex == 20 || i == size - 1) {
                // Ids and times are appended in step, so the nth duration belongs to the nth id.
                String coverIds = storyIds.toString();
                String durations = sTimes.toString();

                // 相同而且不需要拼接的不进行上报
                if (!TextUtils.isEmpty(coverIds) && !(coverIds.equals(lastCoverIds) && duration)) {
                    Map<String, String> params = new HashMap<>(3);
                    // i is the last index in the chunk. Chunks ending at 19 and 39 give 1 and 2,
                    // the last chunk of a 45-item map (i = 44) gives 3, and a one-item map gives
                    // 1.
                    params.put("screen", String.valueOf((int) Math.ceil((i + 1) / 20f)));
                    params.put("story_id", coverIds);
                    params.put("duration", durations);
                    params.put("source", source);
                    AnalyticsTracker.getInstance().trackEventWithMap("STORY_COVER_SHOW", params);
                    AnalyticsReporter.logEvent("STORY_COVER_SHOW", params);
                }
                // Updated for each chunk, even a skipped one, so each comparison is against the
                // chunk just before, which may be from this same call.
                lastCoverIds = coverIds;

                storyIds = new StringBuilder();
                sTimes = new StringBuilder();
                pageIndex = 0;
            } else {
                // Separators go only between items of one chunk; the item that closes a chunk gets
                // no trailing comma.
                storyIds.append(",");
                sTimes.append(",");
            }
        }

        // counter is the total number of ids across all chunks, including chunks skipped as
        // repeats.
        StorySession.addCoverShowCount(counter);

        // 重置
        minVisibleIndex = Integer.MAX_VALUE;
        maxVisibleCount = 0;
    }

    /**
     * Keeps the smallest first-visible index and largest visible count for the current list;
     * negative inputs leave them unchanged.
     */
    public void updateListPosition(int position, int firstPosition, int visibleCount) {
        // 切换列表的时候重置
        if (position != lastListIndex) {
            minVisibleIndex = Integer.MAX_VALUE;
            maxVisibleCount = 0;
        }
        if (firstPosition >= 0) {
            minVisibleIndex = Math.min(minVisibleIndex, firstPosition);
        }
        if (visibleCount >= 0) {
            maxVisibleCount = Math.max(maxVisibleCount, visibleCount);
        }
        lastListIndex = position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * Returns for the same page or under 200 ms without moving switchTime, so that time counts
     * toward the next reported switch.
     */
    public void reportSwitch(String fromPage, String toPage) {
        if (switchTime == 0) {
            switchTime = System.currentTimeMillis();
            return;
        }
        // 切换到同一个页面
        if (fromPage.equals(toPage)) {
            return;
        }

        // 时间太短
        if (System.currentTimeMillis() - switchTime < 200) {
            return;
        }

        // Rounded up to whole seconds: 2300 ms gives 2.3 and is sent as 3.
        float fromSec = (System.currentTimeMillis() - switchTime) / 1000f;

        Map<String, String> params = new HashMap<>(3);
        params.put("switch_from", fromPage);
        params.put("switch_to", toPage);
        params.put("duration", String.valueOf((int) Math.ceil(fromSec)));

        FacebookTracker.getInstance().logEventWithMap("STORY_LIST_SWITCH", params);
        AnalyticsTracker.getInstance().trackEventWithMap("STORY_LIST_SWITCH", params);
        AnalyticsReporter.logEvent("STORY_LIST_SWITCH", params);

        // reset
        switchTime = System.currentTimeMillis();
    }

    public void reportCreationEnter(String source) {
        AmplitudeTracker.getInstance().logEventWithParam("STORY_CREATION_ENTER",
                "source", source);
        FacebookTracker.getInstance().logEventWithParam("STORY_CREATION_ENTER",
                "source", source);
        AnalyticsTracker.getInstance().trackEventWithValues("STORY_CREATION_ENTER",
                "source", source);
    }

    public void reportDailyBananaEnter(String source) {
        AmplitudeTracker.getInstance().logEventWithParam("DAILY_BANANA_ENTER",
                "source", source);
        FacebookTracker.getInstance().logEventWithParam("DAILY_BANANA_ENTER",
                "source", source);

        // Only AnalyticsTracker gets the sign_up flag, and only for a user created today.
        final CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.isNewUserCreateAtToday()) {
            AnalyticsTracker.getInstance().trackEventWithPairs("DAILY_BANANA_ENTER",
                    "source", source, "sign_up", "d1");
        } else {
            AnalyticsTracker.getInstance().trackEventWithValues("DAILY_BANANA_ENTER",
                    "source", source);
        }
    }

    public void reportFollowingRecommendShow() {
        AnalyticsReporter.logEvent("FOLLOWING_RECOMMEND_SHOW");
        FacebookTracker.getInstance().logEvent("FOLLOWING_RECOMMEND_SHOW");
        AnalyticsTracker.getInstance().trackEvent("FOLLOWING_RECOMMEND_SHOW");
    }

    /**
     * Logs only once: after the preference is set to true, later calls return without logging,
     * also after restarts, since the flag is written through PreferenceStore.
     */
    public void reportMoment1stUse(String source) {
        if (moment1stUsed == null) {
            moment1stUsed = PreferenceStore.getInstance().getBoolean("MOMENT_1ST_USED");
        }
        if (!moment1stUsed) {
            moment1stUsed = true;
            PreferenceStore.getInstance().putBoolean("MOMENT_1ST_USED", true);

            CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
            Map<String, String> paras = new HashMap<>();
            paras.put("source", source);
            // "true" only when a current user exists and was created today.
            paras.put("is_new_user", String.valueOf(currentUser != null && currentUser.isNewUserCreateAtToday()));
            AnalyticsTracker.getInstance().trackEventWithMap("MOMENT_1ST_USE", paras);
            FacebookTracker.getInstance().logFacebookEventWithMap("MOMENT_1ST_USE", paras);
            AnalyticsReporter.logEvent("MOMENT_1ST_USE", paras);
        }
    }

    /**
     * Only the first two entries of visibleItems are read, so it must hold at least two; reset
     * zeroes the high-water mark but not loadedIndex.
     */
    public void trackLoadedForward(int[] visibleItems, List<Story> allLoadedStories, boolean reset, boolean upload) {
        if (reset) {
            maxLoadedIndex = 0;
        }
        int maxVisibleIndex = Math.max(visibleItems[0], visibleItems[1]);
        // The previous high-water mark becomes the next scan's start: with a previous mark of 10,
        // loadedIndex 4 and visible items 12 and 15, this call scans 4 to 15 and the next starts
        // at 10.
        final int savedIndex = maxLoadedIndex;
        maxLoadedIndex = Math.max(maxVisibleIndex, maxLoadedIndex);

        if (upload) {
            int total = allLoadedStories.size();
            JsonArray array = new JsonArray();
            try {
                // The scan stops at the list end; ids of 0 and ids already in watchedStoryIds are
                // skipped, and ids are sent in batches of 100.
                for (int i = loadedIndex; i <= maxLoadedIndex && i < total; i++) {
                    Story story = allLoadedStories.get(i);
                    long storyId = story.getStoryId();
                    if (storyId != 0 && watchedStoryIds.add(storyId)) {
                        array.add(storyId);
                    }
                    if (array.size() == 100) {
                        uploadWatchedIds(array);
                        array = new JsonArray();
                    }
                }
                if (array.size() > 0) {
                    uploadWatchedIds(array);
                }
            } catch (Exception ignore) {
            }
            // Reached even after a swallowed exception, so the cursor moves on however far the
            // scan got; without upload only the high-water mark moves.
            loadedIndex = savedIndex;
        }
    }

    /**
     * Does the same as trackLoadedForward with the backward cursor pair, sharing watchedStoryIds
     * with it.
     */
    public void trackLoadedBackward(int[] visibleItems, List<Story> allLoadedStories, boolean reset, boolean upload) {
        if (reset) {
            backwardMaxLoadedIndex = 0;
        }
        int maxVisibleIndex = Math.max(visibleItems[0], visibleItems[1]);
        final int savedIndex = backwardMaxLoadedIndex;
        backwardMaxLoadedIndex = Math.max(maxVisibleIndex, backwardMaxLoadedIndex);

        if (upload) {
            int total = allLoadedStories.size();
            JsonArray array = new JsonArray();
            try {
                for (int i = backwardLoadedIndex; i <= backwardMaxLoadedIndex && i < total; i++) {
                    Story story = allLoadedStories.get(i);
                    long storyId = story.getStoryId();
                    if (storyId != 0 && watchedStoryIds.add(storyId)) {
                        array.add(storyId);
                    }
                    if (array.size() == 100) {
                        uploadWatchedIds(array);
                        array = new JsonArray();
                    }
                }
                if (array.size() > 0) {
                    uploadWatchedIds(array);
                }
            } catch (Exception ignore) {
            }
            backwardLoadedIndex = savedIndex;
        }
    }

    /**
     * Sends the batch as {"ids": [...]} asynchronously; both callbacks are empty, so a failed
     * upload is dropped while its ids stay in watchedStoryIds.
     */
    private void uploadWatchedIds(JsonArray array) {
        JsonObject params = new JsonObject();
        params.add("ids", array);
        ApiClient3.getApiService().coverWatched(params).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
            }
        });
        // Clearing above 1000 ids bounds the set's size, but ids sent earlier can then be sent
        // again by later scans.
        if (watchedStoryIds != null && watchedStoryIds.size() > 1000) {
            watchedStoryIds.clear();
        }
    }
}
