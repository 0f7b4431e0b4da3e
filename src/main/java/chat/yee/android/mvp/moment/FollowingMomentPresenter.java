/*
 * Presents the following-feed screen: it fetches the first feed page, merges its "special" and
 * "normal" stories into one list, and pages further stories with a numeric cursor. When the feed
 * is empty or holds just one official story, it loads suggested users instead and tracks which of
 * them are still not followed; once none remain unfollowed, it reloads the feed. The shared state
 * is the story list, the cursor, the suggested users and the unfollowed set, and all of it is
 * mutated by network callbacks and EventBus subscribers. The constructor registers the presenter
 * on the default EventBus and onDestroy unregisters it, so subscribers keep firing while the view
 * is detached; that is why view calls are guarded by isViewAttached().
 */
package chat.yee.android.mvp.moment;

import android.util.SparseArray;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.response.ApiResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.FollowingFeedResponse;
import chat.yee.android.data.story.Story;
import chat.yee.android.event.FeatureToggleEvent;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.StoriesLoadedEvent;
import chat.yee.android.event.ToggleEvent2;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.tracking.StoryListTracker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FollowingMomentPresenter extends BaseMvpPresenter {
    private FollowingMomentListView listView;
    /**
     * Cursor for the next page; null means there are no more pages. hasMore, loadMore and
     * momentAppended all read it.
     */
    private Long nextPage;
    /**
     * Set only by onFeatureToggle, to the inverse of the event's enabled flag, and consumed by
     * refreshIfPending.
     */
    boolean pendingRefresh;
    /**
     * Guards loadMore against a second request while one is in flight; both callbacks clear it so
     * paging can continue or be retried.
     */
    private boolean loadingMore;
    /**
     * Suggested users keyed by user id; a later load overwrites entries with the same id rather
     * than duplicating them.
     */
    private SparseArray<IUser> usersById = new SparseArray<>();
    /**
     * Ids of suggested users not yet followed; when this set becomes empty through a follow, the
     * feed is reloaded.
     */
    HashSet<Integer> unfollowedIds = new HashSet<>();
    /**
     * A single list instance that is cleared and refilled or appended in place, and handed to the
     * view each time.
     */
    private List<Story> stories = new ArrayList<>();
    private final int playerUiTest = RemoteConfigManager.getInstance().getPlayerUiTest();


    public List<Story> getStories() {
        return stories;
    }


    /**
     * The isRegistered check prevents EventBus from rejecting a second registration of the same
     * subscriber.
     */
    public FollowingMomentPresenter(FollowingMomentListView listView) {
        this.listView = listView;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void detachView() {
        // Only drops the view reference; the EventBus registration stays until onDestroy.
        listView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseView getView() {
        return listView;
    }

    /**
     * Rebuilds unfollowedIds from the suggestion response and records every user in usersById. For
     * example, with users 5 (followed) and 7 (not followed), unfollowedIds becomes {7} and
     * usersById holds both users.
     */
    public void loadRecommendations() {
        StoryListTracker.getInstance().reportFollowingRecommendShow();
        ApiClient3.getApiService().followreCommendation().enqueue(new ApiClient3.ApiCallback<ApiResponse<List<User>>>() {
            @Override
            public void onResponseSuccess(Call<ApiResponse<List<User>>> call, ApiResponse<List<User>> response) {
                List<User> users = response.getData();

                ToggleEvent2.post(false);
                unfollowedIds.clear();
                for (User user : users) {
                    if (!User.isFollowingLogic(user)) {
                        unfollowedIds.add(user.getUserId());
                    }
                    usersById.put(user.getUserId(), user);
                }
                if (isViewAttached()) {
                    listView.onNoneList(users);
                }
            }

            @Override
            public void onResponseFail(Call<ApiResponse<List<User>>> call, Throwable t) {
                // A failure only stops both refresh indicators and leaves the existing data
                // unchanged.
                if (isViewAttached()) {
                    listView.onUserFinishRefreshing();
                    listView.onFinishRefreshing();
                }
            }
        });
    }

    /**
     * Loads the first feed page (null cursor) and either replaces the story list or falls back to
     * recommendations.
     */
    public void loadFollowingFeed() {

        // Posting the enabled event makes onFeatureToggle set pendingRefresh back to false on
        // the main thread.
        if (pendingRefresh) {
            FeatureToggleEvent.postEnabled();
        }

        ApiClient3.getApiService().followingFeed(null).enqueue(new ApiClient3.ApiCallback<FollowingFeedResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowingFeedResponse> call, FollowingFeedResponse response) {
                StoryListTracker.getInstance().reportFetch("following");
                if (response != null) {


                    // The cursor is saved before the fallback check, so it is updated even when
                    // recommendations are shown.
                    nextPage = response.getPage();

                    List<Story> tempStories = response.getNormal();
                    // Because && binds tighter than ||, this falls back when the list is null,
                    // when it is empty, or when it holds exactly one story from an official user.
                    if (tempStories == null || tempStories.isEmpty() || tempStories.size() == 1 && User.isOfficial(tempStories.get(0).getUserId())) {
                        if (isViewAttached()) {
                            listView.onUserFinishRefreshing();
                            loadRecommendations();
                        }
                        return;
                    }

                    List<Story> special = response.getSpecial();
                    // The list is cleared only after the fallback check, so a fallback keeps the
                    // previously shown stories.
                    stories.clear();

                    if (special == null || special.isEmpty()) {
                        stories.addAll(tempStories);

                    } else {
                        // With one special story S1 and normal stories N1 and N2, the result is
                        // [S1, N1, N2].
                        if (special.size() <= 1) {
                            stories.addAll(special);
                            stories.addAll(tempStories);
                        } else {

                            // the first normal story goes right after the first special one
                            Story pop = tempStories.remove(0);
                            stories.addAll(special);
                            stories.add(1, pop);
                            stories.addAll(tempStories);

                        }
                    }


                    if (isViewAttached()) {
                        listView.onUpdateList(stories);
                        listView.onFinishRefreshing();
                    }

                    if (stories.size() > 0) {
                        // Only the first merged story is passed to MomentRepository.
                        MomentRepository.getInstance().setFollowStory(stories.get(0));
                    }

                    // True is posted after a non-empty feed, while the recommendations path posts
                    // false.
                    ToggleEvent2.post(true);
                }
            }

            @Override
            public void onResponseFail(Call<FollowingFeedResponse> call, Throwable t) {
                if (isViewAttached()) {
                    listView.onUserFinishRefreshing();
                    listView.onFinishRefreshing();
                }
            }
        });
    }


    /**
     * Returns without a request when there is no cursor or when a page is already loading.
     */
    public void loadMore() {
        if (nextPage == null) {
            return;
        }

        if (loadingMore) {
            return;
        }

        loadingMore = true;

        if (nextPage == null) {
            if (isViewAttached()) {
                listView.onLoadMore(stories, !(nextPage == null));
            }
            return;
        }

        ApiClient3.getApiService().followingFeed(nextPage).enqueue(new ApiClient3.ApiCallback<FollowingFeedResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowingFeedResponse> call, FollowingFeedResponse response) {
                StoryListTracker.getInstance().reportRefresh("following");
                // The flag is cleared before the null-response check, so a null body does not
                // block later pages.
                loadingMore = false;
                if (response != null) {
                    // The cursor advances even when the page has no stories, and the view is told
                    // whether more pages remain.
                    nextPage = response.getPage();

                    List<Story> tempstories = response.getNormal();
                    if (tempstories == null || tempstories.isEmpty()) {
                        if (isViewAttached()) {
                            listView.onLoadMore(stories, !(nextPage == null));
                        }
                        return;
                    }

                    // Later pages are appended as they come, without the special/normal merge used
                    // for the first page.
                    stories.addAll(tempstories);
                    if (isViewAttached()) {
                        listView.onLoadMore(stories, !(nextPage == null));
                    }
                }

            }

            @Override
            public void onResponseFail(Call<FollowingFeedResponse> call, Throwable t) {
                loadingMore = false;
                if (isViewAttached()) {
                    listView.onLoadMoreFail(t);
                }
            }
        });

    }


    /**
     * Collects every suggested user not yet followed and follows them all in one request with the
     * body {"ids": [...]}; if there are none, it only plays the cut animation.
     */
    public void followAllSuggested() {
        JsonArray ids = new JsonArray();
        List<IUser> users = new ArrayList<>();
        for (int i = 0; i < usersById.size(); ++i) {
            IUser user = usersById.valueAt(i);
            if (!User.isFollowingLogic(user)) {
                ids.add(user.getUserId());
                users.add(user);
            }
        }

        if (ids.size() == 0) {
            if (isViewAttached()) {
                listView.showCutAnimation();
            }
            return;
        }

        JsonObject obj = new JsonObject();
        obj.add("ids", ids);
        ApiClient3.getApiService().follow(obj).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                if (isViewAttached()) {
                    listView.showCutAnimation();
                }
                for (IUser user : users) {
                    // Each follow status is incremented by one, as in follow(). The presenter's
                    // hashCode is passed as a tag, and receiveRelationChangedEvent ignores events
                    // whose relation type equals that same hashCode.
                    user.setFollowStatus(user.getFollowStatus() + 1);
                    unfollowedIds.remove(user.getUserId());
                    ConversationUserService.getInstance().updateUserInfo(user, FollowingMomentPresenter.this.hashCode());
                    StoryEventTracker.reportFollow(true, "following_feed", -1L, user.getUserId());
                }
                if (isViewAttached()) {
                    listView.onNotifyUserList();
                }
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {

            }
        });
    }


    public void onPause() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeatureToggle(FeatureToggleEvent event) {
        // A disabled event marks a refresh as pending; an enabled event clears it.
        pendingRefresh = !event.isEnabled();
    }

    /**
     * The feed reloads only if a refresh is pending and a view is attached; the flag is cleared in
     * every case.
     */
    public void refreshIfPending() {
        if (pendingRefresh) {
            if (isViewAttached()) {
                loadFollowingFeed();
            }
        }
        pendingRefresh = false;
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelationChangedEvent(RelationChangedEvent event) {
        // Skips relation events tagged with this presenter's own hashCode, as passed to
        // updateUserInfo.
        if (event.getRelationType() == hashCode()) {
            return;
        }

        IUser eventUser = event.getUser();

        int id = eventUser.getUserId();

        // A followed user leaves the unfollowed set; an unfollowed user is added only if it is one
        // of the suggested users. For example, with unfollowedIds {7}, an event reporting that
        // user 7 is followed empties the set and triggers loadFollowingFeed.
        if (User.isFollowingLogic(eventUser)) {
            unfollowedIds.remove(id);
        } else if (usersById.get(id) != null) {
            unfollowedIds.add(id);
        }

        IUser user = usersById.get(id);
        if (user != null) {
            // The cached suggested user copies the event's follow status so the list shows the
            // change.
            user.setFollowStatus(eventUser.getFollowStatus());
            if (isViewAttached()) {
                listView.onNotifyUserList();
            }

        }

        if (unfollowedIds.isEmpty()) {
            loadFollowingFeed();
        }
    }

    /**
     * isFollowing is the user's current state: true sends an unfollow request and false sends a
     * follow request.
     */
    public void setFollowing(boolean isFollowing, final IUser user) {
        if (isFollowing) {
            unfollow(user);
        } else {
            follow(user);
        }
    }

    private void follow(final IUser user) {
        ApiClient3.getApiService().followUser(user.getUserId()).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                if (user == null) {
                    return;
                }
                // On success, the user's follow status and follower count and the current user's
                // following count each go up by one, and the updated current user is stored back.
                user.setFollowStatus(user.getFollowStatus() + 1);
                user.setFollowerCount(user.getFollowerCount() + 1L);

                ConversationUserService.getInstance().updateUserInfo(user, FollowingMomentPresenter.this.hashCode());
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                if (currentUser != null) {
                    currentUser.setFollowingCount(currentUser.getFollowingCount() + 1L);
                    CurrentUserManager.getInstance().setCurrentUser(currentUser);
                }


                if (isViewAttached()) {
                    listView.onNotifyUserList();
                }

                // Removing the id may empty the set, and refreshIfNoUnfollowed then reloads the
                // feed.
                unfollowedIds.remove(user.getUserId());
                refreshIfNoUnfollowed();
                StoryEventTracker.reportFollow(true, "following_feed_suggestion", -1L, user.getUserId());

            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {

            }
        });
    }

    private void refreshIfNoUnfollowed() {
        if (unfollowedIds.isEmpty()) {
            loadFollowingFeed();
        }
    }

    /**
     * Mirrors follow with decrements and puts the id back into unfollowedIds, so no feed reload
     * follows.
     */
    private void unfollow(final IUser user) {
        ApiClient3.getApiService().unfollowUser(user.getUserId()).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                user.setFollowerCount(user.getFollowerCount() - 1L);
                user.setFollowStatus(user.getFollowStatus() - 1);
                ConversationUserService.getInstance().updateUserInfo(user, FollowingMomentPresenter.this.hashCode());
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                if (currentUser != null) {
                    currentUser.setFollowingCount(currentUser.getFollowingCount() - 1L);
                    CurrentUserManager.getInstance().setCurrentUser(currentUser);
                }

                if (isViewAttached()) {
                    listView.onNotifyUserList();
                }

                unfollowedIds.add(user.getUserId());

                StoryEventTracker.reportFollow(false, "following_feed_suggestion", -1L, user.getUserId());

            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {

            }
        });
    }

    /**
     * True while a next-page cursor is known.
     */
    public boolean hasMore() {
        return nextPage != null;
    }


    /**
     * Appends stories loaded elsewhere, but only for events whose level equals the attached view's
     * hashCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void momentAppended(StoriesLoadedEvent event) {
        if (!isViewAttached()) {
            return;
        }

        if (event.level != listView.hashCode()) {
            return;
        }

        String cursor = event.cursor;


        // A null cursor is compared as "0". For example, with nextPage 42 an event cursor of "42"
        // is ignored as already applied, while "43" sets nextPage to 43 and appends the stories.
        if (String.valueOf(nextPage == null ? 0L : nextPage.longValue()).equals(cursor)) {
            return;
        }

        // A missing or non-numeric cursor sets nextPage to null, which ends paging.
        if (cursor == null) {
            nextPage = null;
        } else {
            try {
                nextPage = Long.parseLong(cursor);
            } catch (NumberFormatException e) {
                nextPage = null;
            }
        }


        if (event.stories != null && event.stories.size() > 0) {
            List<Story> stories = List.class.cast(event.stories);
            if (stories != null) {
                this.stories.addAll(stories);
                listView.onLoadMore(this.stories, nextPage != null);
            }
        }
    }


    /**
     * Returns the raw cursor, which is null when no further page is known.
     */
    public Long getNextPage() {
        return nextPage;
    }
}
