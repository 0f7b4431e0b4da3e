/*
 * Keeps one shared trending page plus a story cache, and loads the moment strip from three
 * sources. The trending calls (refreshTrending, fetchTrending, loadMore) send the shared page's
 * fetch tag as the server cursor and write new stories, tag and hasMore back into that page, so
 * they all advance the same cursor. loadMoments starts trending, nearby and following requests
 * together, records each completion in loadFlags and assembles the wrappers once all three have
 * reported. Callers reach it through getInstance, and results come back through callbacks, some
 * straight from memory before any request.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import chat.yee.android.event.StoriesLoadedEvent;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.User;
import chat.yee.android.data.response.FollowingFeedResponse;
import chat.yee.android.data.response.NearbyResponse;
import chat.yee.android.data.response.StoryResponse;
import chat.yee.android.data.story.Story;
import chat.yee.android.data.story.StoryWrapper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.cache.StoryCache;
import chat.yee.android.util.tracking.StoryListTracker;


import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MomentRepository {


    /**
     * Last non-empty story list from the second stage of fetchNearby, with distances applied.
     */
    public List<Story> stories;
    /**
     * Set by fetchNearby once a nearby call returns at least one id, before its stories are
     * requested.
     */
    public long lastNearbyTime;
    /**
     * All nearby ids from that call, including those beyond the first ten used for the story
     * request.
     */
    public List<Long> nearbyIds;
    // bit 0: trending, bit 1: nearby, bit 2: following; 7 means all three finished
    int loadFlags;
    /**
     * Set true by setFollowStory and setTrendingStories when the strip content changes; this class
     * never resets it.
     */
    boolean hasChanges;
    private StoryWrapper nearbyMoment;
    private StoryWrapper followMoment;
    /**
     * At most four wrappers from the head of the trending list; only the first carries the
     * trending flag.
     */
    private List<StoryWrapper> trendingMoments = new ArrayList<>();
    /**
     * Distance per nearby id, rebuilt on every fetchNearby response and used to annotate the
     * stories loaded next.
     */
    public LongSparseArray<Double> distances = new LongSparseArray<>();
    public List<Story> cachedStories = new ArrayList<>();
    /**
     * Keeps fetchTrending to one paging request at a time; cleared on both success and failure.
     */
    boolean fetching = false;

    private final StoryCache cache = new StoryCache();
    /**
     * Created lazily by getPage and shared by every trending method.
     */
    MomentPage currentPage;

    /**
     * Resets the completion bits and trending wrappers, then starts the three loads in parallel;
     * each path sets its bit on success and on error, so one failed source does not hold back the
     * result. Nearby and follow wrappers from an earlier round are not cleared, so they are reused
     * when that source's new fetch fails or comes back empty.
     */
    public void loadMoments(final ICallback<List<StoryWrapper>> callback) {
        loadFlags = 0;
        trendingMoments.clear();
        // refreshTrending may answer twice, from memory and then from the network; once all bits
        // are set every later completion calls notifyIfReady again, so the callback can receive
        // more than one list.
        refreshTrending(new MomentCallback() {
            @Override
            public void onResult(int surfacePos, MomentPage output) {
                if (output != null && output.getStories() != null) {
                    List<Story> list = output.getStories();
                    trendingMoments.clear();
                    // Example: seven trending stories yield four wrappers, with only index 0
                    // flagged.
                    for (int i = 0; i < list.size() && i < 4; i++) {
                        StoryWrapper wrapper = new StoryWrapper();
                        wrapper.setStory(list.get(i));
                        if (i == 0) {
                            wrapper.setTredingMoment(true);
                        }
                        trendingMoments.add(wrapper);
                    }
                }
                loadFlags |= 0x01;
                notifyIfReady(callback);
            }

            @Override
            public void onError(Throwable t) {
                loadFlags |= 0x01;
                notifyIfReady(callback);
            }
        });
        fetchNearby(new ICallback<List<Story>>() {
            @Override
            public void onResult(List<Story> result) {
                handleNearby(result);
            }

            public void handleNearby(List<Story> result) {
                loadFlags |= 0x02;
                if(result != null && result.size() > 0) {
                    StoryWrapper wrapper = new StoryWrapper();
                    wrapper.setStory(result.get(0));
                    wrapper.setNearbyMoment(true);
                    nearbyMoment = wrapper;
                }
                notifyIfReady(callback);
            }

            @Override
            public void onError(Throwable t) {
                loadFlags |= 0x02;
                notifyIfReady(callback);
            }
        });
        fetchFollowingFeed(new ICallback<Story>() {
            @Override
            public void onResult(Story result) {
                handleFollow(result);
            }

            public void handleFollow(Story result) {
                if(result != null) {
                    StoryWrapper wrapper = new StoryWrapper();
                    wrapper.setStory(result);
                    wrapper.setFollowMoment(true);
                    followMoment = wrapper;

                }
                loadFlags |= 0x04;
                notifyIfReady(callback);
            }

            @Override
            public void onError(Throwable t) {
                loadFlags |= 0x04;
                notifyIfReady(callback);
            }
        });
    }

    private void notifyIfReady(ICallback<List<StoryWrapper>> callback) {
        // Fires only when loadFlags is exactly 7, i.e. all three sources have reported.
        if(loadFlags == 7 && callback != null) {
            callback.onResult(buildResult());
        }
    }

    /**
     * Inserts nearby at index 1, then follow at index 1 ahead of it: trending T0..T3 give [T0,
     * follow, nearby, T1, T2, T3]. With no trending wrappers the list is follow then nearby,
     * whichever exist.
     */
    private List<StoryWrapper> buildResult() {
        List<StoryWrapper> result = new ArrayList<>(trendingMoments);
        if(result.size() > 0) {
            if(nearbyMoment != null) {
                result.add(1, nearbyMoment);
            }
            if(followMoment != null) {
                result.add(1, followMoment);
            }
        } else {
            if(followMoment != null) {
                result.add(followMoment);
            }
            if(nearbyMoment != null) {
                result.add(nearbyMoment);
            }
        }
        return result;
    }

    /**
     * Ignores null; a story with the same id as the current follow moment leaves it and hasChanges
     * untouched.
     */
    public void setFollowStory(Story story) {
        if(story != null) {
            StoryWrapper wrapper = new StoryWrapper();
            wrapper.setStory(story);
            wrapper.setFollowMoment(true);
            if(followMoment != null && followMoment.getStory().getStoryId() == story.getStoryId()) {
                return;
            }
            followMoment = wrapper;
            hasChanges = true;
        }
    }

    /**
     * Null or empty input keeps the previous wrappers; otherwise the first four stories replace
     * them, built the same way as in loadMoments.
     */
    public void setTrendingStories(List<Story> stories) {
        if(stories != null && stories.size() > 0) {
            trendingMoments.clear();
            for (int i = 0; i < stories.size() && i < 4; i++) {
                StoryWrapper wrapper = new StoryWrapper();
                wrapper.setStory(stories.get(i));
                if (i == 0) {
                    wrapper.setTredingMoment(true);
                }
                trendingMoments.add(wrapper);
                hasChanges = true;
            }

        }
    }

    public static MomentRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Applies a loaded-stories event to the shared page unless its cursor equals the page's
     * current fetch tag, in which case it returns null as an event already handled. An END_OF_DATA
     * cursor ends paging and leaves the tag unchanged; any other cursor becomes the new tag, with
     * hasMore true only when the event carried stories.
     */
    public MomentPage handleTrendingResponse(StoriesLoadedEvent evt) {
        MomentPage result = getPage();
        if (TextUtils.isEmpty(result.getFetchTag()) || !result.getFetchTag().equals(evt.cursor)) {
            if ("END_OF_DATA".equals(evt.cursor)) {
                result.setHasMore(false);
            } else {
                result.setFetchTag(evt.cursor);
                result.setHasMore(evt.stories != null && evt.stories.size() != 0);

            }
            // Stories are appended without duplicate checks and copied into the cache.
            if (evt.stories != null && evt.stories.size() > 0) {
                List<Story> story = List.class.cast(evt.stories);
                result.addStories(story);
                cacheStories(story);
            }
            return result;
        } else {
            return null;
        }
    }

    public void cacheStories(List<Story> stories) {
        cache.insertAll(stories);
    }

    public void clearGroupCache(int groupId) {
        cache.deleteByGroupId(groupId);
    }

    /**
     * groupId is not consulted: every group reads the single shared page's flag.
     */
    public boolean hasMoreStories(int groupId) {
        return getPage().hasMore();
    }

    /**
     * Pages forward from the shared page's fetch tag and appends the response to the page without
     * duplicate checks. A call made while another is in flight returns at once and never invokes
     * its callback.
     */
    public void fetchTrending(final MomentCallback callback) {
        final MomentPage page = getPage();
        if(fetching) {
            return;
        }
        fetching = true;
        StoryListTracker.getInstance().reportRefresh("trending");
        ApiClient3.getApiService().getTrending(page.getFetchTag(), true).enqueue(new ApiClient3.ApiCallback<StoryResponse>() {
            @Override
            public void onResponseSuccess(Call<StoryResponse> call, StoryResponse response) {
                handleResponse(call, response);
            }

            public void handleResponse(Call<StoryResponse> call, StoryResponse response) {
                MomentPage page = getPage();
                fetching = false;
                page.setFetchTag(response.getFetchTag());
                page.addStories(response.getStoryList());
                cacheStories(response.getStoryList());
                // An empty response marks the end: zero stories sets hasMore false.
                page.setHasMore(response.getStoryList().size() != 0);

                if(callback != null) {
                    callback.onResult(0, page);
                }
            }

            @Override
            public void onResponseFail(Call<StoryResponse> call, Throwable t) {
                fetching = false;
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Loads one page into a new MomentPage without touching the shared page, the fetching guard or
     * the cache; an empty cursor falls back to the shared page's fetch tag.
     */
    public void fetchTrendingPage(int pos, String cursor, final ICallback<MomentPage> callback) {
        String pageTag = cursor;
        if (TextUtils.isEmpty(pageTag)) {
            pageTag = getPage().getFetchTag();
        }
        final long start = System.currentTimeMillis();
        ApiClient3.getApiService().getTrending(pageTag, true).enqueue(new ApiClient3.ApiCallback<StoryResponse>() {
            @Override
            public void onResponseSuccess(Call<StoryResponse> call, StoryResponse response) {
                handleResponse(call, response);
            }

            public void handleResponse(Call<StoryResponse> call, StoryResponse response) {
                List<Story> list = response.getStoryList();
                MomentPage result = new MomentPage();
                result.setFetchTag(response.getFetchTag());
                result.addStories(list);
                result.setHasMore(list.size() != 0);
                if(callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onResponseFail(Call<StoryResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Discards the stories already viewed (dropStories removes position + 1 from the front) and
     * this group's cache entries. More than ten remaining answers from memory; otherwise the next
     * page is fetched and merged. Example: position 5 with 30 stories leaves 24 and returns at
     * once; with 15 stories 9 remain and a request is made.
     */
    public void loadMore(final int position, final MomentCallback callback) {
        final MomentPage page = getPage();
        page.dropStories();
        clearGroupCache(position);
        if (page.getStoryCount() > 10) {
            if (callback != null) {
                // Position is reset so the next dropStories counts from the new head; this and the
                // re-caching happen only when a callback is given.
                page.setPosition(0);
                callback.onResult(position, page);
                cacheStories(page.getStories());
            }
            return;
        }
        ApiClient3.getApiService().getTrending(page.getFetchTag(), false).enqueue(new ApiClient3.ApiCallback<StoryResponse>() {
            @Override
            public void onResponseSuccess(Call<StoryResponse> call, StoryResponse response) {
                handleResponse(call, response);
            }

            public void handleResponse(Call<StoryResponse> call, StoryResponse response) {
                // The whole cache is wiped and then refilled with the entire page, not just the
                // new stories.
                cache.removeAll();
                List<Story> stories = page.getStories();
                // Adds response stories missing from the page per equals, appending them in
                // response order.
                for(Story next : response.getStoryList()) {
                    if(!stories.contains(next)) {
                        stories.add(next);
                    }
                }
                cacheStories(page.getStories());
                page.setFetchTag(response.getFetchTag());
                page.setHasMore(response.getStoryList().size() != 0);
                if (callback != null) {
                    page.setPosition(0);
                    // Echoes position back so the caller can match the reply to its request.
                    callback.onResult(position, page);
                }
            }

            @Override
            public void onResponseFail(Call<StoryResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }


    public void setCachedStories(List<Story> stories) {
        cachedStories.clear();
        cachedStories.addAll(stories);
    }

    public List<Story> getCachedStories() {
        return cachedStories;
    }

    /**
     * Picks one story for the follow slot: the first special story if there is one, otherwise the
     * first normal one.
     */
    public void fetchFollowingFeed(final ICallback<Story> callback) {
        ApiClient3.getApiService().followingFeed(null).enqueue(new ApiClient3.ApiCallback<FollowingFeedResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowingFeedResponse> call, FollowingFeedResponse response) {
                handleResponse(call, response);
            }

            public void handleResponse(Call<FollowingFeedResponse> call, FollowingFeedResponse response) {
                if (response != null) {
                    List<Story> stories = response.getNormal();
                    // No normal stories, or just one belonging to an official user, counts as no
                    // feed and is reported as an error even when special stories exist.
                    if(stories == null || stories.isEmpty()
                            || ( stories.size() == 1 && User.isOfficial(stories.get(0).getUserId()))) {
                        if(callback != null) {
                            callback.onError(new NullPointerException());
                        }
                        return;
                    }
                    List<Story> specialStories = response.getSpecial();
                    if (specialStories != null && specialStories.size() > 0) {
                        if (callback != null) {
                            callback.onResult(specialStories.get(0));
                        }
                    } else if (stories != null && stories.size() > 0) {
                        if (callback != null) {
                            callback.onResult(stories.get(0));
                        }
                    } else if(callback != null) {
                        callback.onError(new NullPointerException());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new NullPointerException());
                    }
                }
            }

            @Override
            public void onResponseFail(Call<FollowingFeedResponse> call, Throwable t) {
                if(callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Serves a non-empty shared page right away; more than four stories ends there, otherwise (or
     * with no callback) it also fetches from the page's fetch tag. Example: a page of three
     * stories gives one immediate result and a second after the response.
     */
    public void refreshTrending(final MomentCallback callback) {
        final MomentPage page = getPage();
        if(callback != null) {
            if(page != null && !page.isEmpty()) {
                callback.onResult(0, page);
                if(page.getStoryCount() > 4) {
                    return;
                }
            }
        }
        ApiClient3.getApiService().getTrending(page.getFetchTag(), false).enqueue(new ApiClient3.ApiCallback<StoryResponse>() {
            @Override
            public void onResponseSuccess(Call<StoryResponse> call, StoryResponse response) {
                handleResponse(call, response);
            }

            public void handleResponse(Call<StoryResponse> call, StoryResponse response) {
                MomentPage page = getPage();
                if(cache != null) {
                    // The cache is wiped and only this response's stories go back in, so stories
                    // already on the page stay out of the cache until another method re-caches
                    // them.
                    cache.removeAll();
                }
                page.setFetchTag(response.getFetchTag());
                // Merges rather than appends, so stories already on the page are not repeated.
                page.mergeStories(response.getStoryList());
                cacheStories(response.getStoryList());
                page.setHasMore(response.getStoryList().size() != 0);
                if(callback != null) {
                    callback.onResult(0, page);
                }
            }

            @Override
            public void onResponseFail(Call<StoryResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    @NonNull
    public MomentPage getPage() {
        if (currentPage != null) {
            return currentPage;
        }
        currentPage = new MomentPage();
        return currentPage;
    }

    /**
     * Only ever raises the page position, e.g. 3 then 2 stays 3; loadMore's dropStories later
     * removes position + 1 stories.
     */
    public void updateMaxCount(int position) {
        MomentPage page = getPage();
        if (position > page.getPosition()) {
            page.setPosition(position);
        }
    }

    /**
     * surfacePos is 0 from fetchTrending and refreshTrending, and the caller's position from
     * loadMore.
     */
    interface MomentCallback {
        void onResult(int surfacePos, MomentPage output);
        void onError(Throwable t);
    }

    /**
     * Holder class: the instance is built when getInstance first loads this class, which the JVM
     * does once.
     */
    private static class InstanceHolder {

        private static MomentRepository instance = new MomentRepository();
    }

    /**
     * Two requests: nearby ids with distances, then the stories for the first ten of those ids,
     * each tagged with its distance. Missing or empty data at either stage calls onResult(null)
     * rather than onError; request failures go to onError.
     */
    public void fetchNearby(final ICallback<List<Story>> callback) {
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        double latitude = 0;
        double longitude = 0;
        // A missing user leaves both coordinates 0, and 0,0 is sent as null for both, so the
        // request carries no location.
        if(user != null) {
            latitude = user.getLatitude();
            longitude = user.getLongitude();
        }
        ApiClient3.getApiService().nearby(latitude != 0 || longitude != 0 ? latitude : null,
                latitude != 0 || longitude != 0 ? longitude : null)
                .enqueue(new ApiClient3.ApiCallback<NearbyResponse>() {
                    @Override
                    public void onResponseSuccess(Call<NearbyResponse> call, NearbyResponse respo) {
                        handleResponse(call, respo);
                    }

                    public void handleResponse(Call<NearbyResponse> call, NearbyResponse respo) {
                        if(respo == null) {
                            callback.onResult(null);
                            return;
                        }
                        List<NearbyResponse.NearbyItem> data = respo.getData();
                        if(data == null) {
                            callback.onResult(null);
                            return;
                        }
                        List<Long> ids = new ArrayList<>();
                        // Cleared on each response so distances from an earlier call do not carry
                        // into this one.
                        distances.clear();
                        for(NearbyResponse.NearbyItem item : data) {
                            long id = item.getId();
                            ids.add(item.getId());
                            distances.put(id, item.getDiatance());

                        }
                        if(ids.isEmpty()){
                            callback.onResult(null);
                            return;
                        }
                        lastNearbyTime = System.currentTimeMillis();
                        nearbyIds = ids;
                        // comma-separated list of at most 10 story ids
                        com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
                        for(int i = 0; i < ids.size() && i < 10; i++) {
                            builder.append(ids.get(i)).append(",");
                        }
                        if(TextUtils.isEmpty(builder)) {
                            callback.onResult(null);
                            return;
                        }
                        // Drops the trailing comma, e.g. "11,12," becomes "11,12".
                        builder.deleteCharAt(builder.length() - 1);
                        ApiClient3.getApiService().getStories(builder.toString()).enqueue(new ApiClient3.ApiCallback<StoryResponse>() {
                            @Override
                            public void onResponseSuccess(Call<StoryResponse> call, StoryResponse response) {
                                handleResponse(call, response);
                            }

                            public void handleResponse(Call<StoryResponse> call, StoryResponse response) {
                                if(response == null) {
                                    callback.onResult(null);
                                    return;
                                }
                                List<Story> data = response.getStoryList();
                                if(data == null || data.isEmpty()) {
                                    callback.onResult(null);
                                    return;
                                }

                                for(Story story : data) {
                                    // Stories whose id was not in the nearby list keep their
                                    // existing distance.
                                    Double distance = distances.get(story.getStoryId());
                                    if(distance == null) {
                                        continue;
                                    }
                                    story.setDistance(distance);
                                }
                                // Only a non-empty story list replaces the stories field.
                                stories = data;
                                callback.onResult(data);
                            }

                            @Override
                            public void onResponseFail(Call<StoryResponse> call, Throwable t) {
                                callback.onError(t);
                            }
                        });
                    }

                    @Override
                    public void onResponseFail(Call<NearbyResponse> call, Throwable t) {
                        callback.onError(t);
                    }
                });
    }


}
