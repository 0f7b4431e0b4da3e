/*
 * Drives a user profile screen. The constructor masks an under-age user, fetches the full user,
 * and then pages in that user's stories, passing each result to the attached view. Follow,
 * unfollow, block and the friend actions call the API or FriendActions. On success they update the
 * shared user object or pass on the returned user, then notify the view. EventBus subscribers keep
 * the user and its moment list in step with changes made elsewhere. The constructor registers on
 * EventBus, so onDestroy must run to unregister.
 */
package chat.yee.android.mvp.profile;

import android.content.Context;
import android.text.TextUtils;

import chat.yee.android.R;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.BaseUser;
import chat.yee.android.data.BlockUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.request.ReportRequest;
import chat.yee.android.data.response.BlockStatusResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.ReportResponse;
import chat.yee.android.data.response.StoryResponse;
import chat.yee.android.data.story.IStory;
import chat.yee.android.data.story.Story;
import chat.yee.android.event.MomentFocusedEvent;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.event.ScreenSwitchEvent;
import chat.yee.android.event.StoriesLoadedEvent;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FieldCopier;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.OnlineStatusHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class UserProfilePresenter extends BaseMvpPresenter implements UserProfileContract.Presenter {
    private IUser user;
    private UserProfileContract.CView view;
    /**
     * Cursor for the next stories page. It starts null, loadMoments sends it, and each successful
     * page replaces it with the server's next-page value.
     */
    private String pageNumber;
    /**
     * Set when a profile or stories load starts. Only the loadMoments callbacks clear it, so a
     * profile load that ends without loading moments (the under-age path) leaves it true.
     */
    private boolean loading;
    /**
     * Rewritten on every sanitizeUser call, so it reflects the most recently sanitized user.
     */
    private boolean underAge;

    private String statsSource;
    private int fromPosition;

    private int sourceType;  // where to fire relation-changed event, and determine if to discard event from itself

    /**
     * The view is assigned first because sanitizeUser reads the activity context from it for
     * under-age users.
     */
    public UserProfilePresenter(int sourceType, IUser user,
                                UserProfileContract.CView view, String statsSource, int fromPosition) {
        this.view = view;
        this.sourceType = sourceType;

        // This clears the song on the caller's object only for under-age users.
        if (User.isUnderAge(user)) user.setSong(null);

        // With inPlace true, the masking is applied to the object the caller passed in, not to a
        // copy.
        this.user = sanitizeUser(user, true);

        this.statsSource = statsSource;
        this.fromPosition = fromPosition;

        // Runs after sanitizeUser so that loadProfile sees the correct underAge flag.
        loadProfile();

        // The check keeps a second register call from throwing when the presenter is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Returns an adult user unchanged. For an under-age user it removes images and song, replaces
     * the first name with a string resource, and zeroes the published, shown, follower and
     * following counts. With inPlace false, it masks a new User filled by FieldCopier rather than
     * the argument itself. It also sets underAge as a side effect.
     */
    private IUser sanitizeUser(IUser user, boolean inPlace) {
        if (!User.isUnderAge(user)) {
            this.underAge = false;
            return user;
        }

        this.underAge = true;

        // Requires a non-null view, because the masked name comes from the activity context.
        Context context = view.getActivityContext();
        String underageName = context.getString(R.string.firstname_underage);

        if (!inPlace) {
            IUser newUser = new User();
            FieldCopier.copyFields(user, newUser);
            user = newUser;
        }

        user.setImages(null);
        user.setSong(null);

        user.setFirstName(underageName);

        user.setPublishNum(0);
        user.setShowNum(0);
        user.setFollowerCount(0);
        user.setFollowingCount(0);

        return user;
    }

    private void loadProfile() {
        if (underAge) {
            // An under-age profile shows the masked user right away and an empty moment list 500
            // ms later, without waiting for the network.
            runOnUiThread(this::notifyUserUpdated);
            runDelayed(this::notifyMomentsLoaded, 500);
        }

        loading = true;

        // The comma-separated string selects which parts of the user the service returns. The
        // final true flag is passed through unchanged.
        ConversationUserService.getInstance().fetchUser(user.getUserId(),
                "user,userProfile,userRelation,blockStatus,friend,userCommon,userStory,song,userGrid",
                true, new ICallback<IUser>() {
                    @Override
                    public void onResult(IUser user) {
                        onUserLoaded(user);
                    }

                    // The online status is cached even when the view is already gone. The user is
                    // then swapped for a masked copy if needed, and moments are loaded or skipped
                    // depending on age.
                    void onUserLoaded(IUser user) {
                        if (user != null) {
                            OnlineStatusHelper.getInstance().cacheStatus(user.getUserId(), user.isOnline());
                        }

                        if (!isViewAttached()) return;

                        if (user != null) {
                            // A copy is masked here, so the fetched object itself stays untouched,
                            // and this.user now points at the new instance.
                            UserProfilePresenter.this.user = sanitizeUser(user, false);
                            view.onUserUpdated(UserProfilePresenter.this.user);
                        }

                        // underAge now reflects the freshly fetched user when one arrived;
                        // otherwise it reflects the constructor's user.
                        if (!underAge) {
                            loadMoments();
                        }
                        else {
                            view.onMomentLoaded(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;

                        // On a failed fetch, an adult profile still tries to load stories, while
                        // an under-age one stays on the moments already posted by the delayed
                        // call.
                        if (!underAge) {
                            loadMoments();
                        }
                    }
                });
    }

    private void notifyUserUpdated() {
        if (isViewAttached()) view.onUserUpdated(user);
    }

    private void notifyMomentsLoaded() {
        if (isViewAttached()) view.onMomentLoaded(null);
    }

    @Override
    public IUser getUser() {
        return user;
    }

    @Override
    public boolean isUnderAge() {
        return underAge;
    }

    @Override
    public String getPageNumber() {
        return pageNumber;
    }

    @Override
    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Loads the user's moments starting at the current page number.
     */
    @Override
    public void loadMoments() {
        // Each call sends whatever pageNumber currently holds, so calling it again before a
        // response arrives requests the same page twice.
        loading = true;

        Call<StoryResponse> call = ApiClient3.getApiService()
                .getOtherProfileStories(user.getUserId(), pageNumber);
        call.enqueue(new ApiClient3.ApiCallback<StoryResponse>() {
            @Override
            public void onResponseSuccess(Call<StoryResponse> call, StoryResponse values) {
                onStoriesLoaded(call, values);
            }

            void onStoriesLoaded(Call<StoryResponse> call, StoryResponse response) {
                if (!isViewAttached()) return;

                // Stored before the view is notified. receiveMomentAppendedEvent later compares
                // incoming cursors with this value.
                pageNumber = response.getNextPage();
                List<Story> list = response.getStoryList();

                view.onMomentLoaded(list);

                // Because of the early return above, loading stays true when the view detached
                // before the response arrived.
                loading = false;
            }

            @Override
            public void onResponseFail(Call<StoryResponse> call, Throwable t) {
                if (isViewAttached()) {
                    view.onMomentLoadFailed(t);
                }

                loading = false;
            }
        });
    }

    @Override
    public void follow() {
        Call<FollowResponse> request = ApiClient3.getApiService()
                .followUser(user.getUserId(), null, null);
        request.enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse values) {
                onFollowSuccess(call, values);
            }

            // The counts are adjusted locally instead of being read from the response. For
            // example, followerCount 10 with followStatus 0 becomes 11 with status 1. The same
            // object is what getUser returns.
            void onFollowSuccess(Call<FollowResponse> call, FollowResponse response) {
                if (!isViewAttached()) return;

                final IUser updated = user;

                // update data
                updated.setFollowerCount(updated.getFollowerCount() + 1);
                updated.setFollowStatus(updated.getFollowStatus() + 1);

                // notify view
                view.onFollowSuccess(updated);

                // notify service
                ConversationUserService.getInstance().updateUserInfo(updated, sourceType);

                // stats api
                StoryEventTracker.reportFollow(true, statsSource, -1L, updated.getUserId());
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                if (!isViewAttached()) return;

                view.onFollowFailed(t);
            }
        });
    }

    @Override
    public void unfollow() {
        Call<FollowResponse> request = ApiClient3.getApiService()
                .unfollowUser(user.getUserId());
        request.enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse values) {
                onUnfollowSuccess(call, values);
            }

            // Mirrors onFollowSuccess with decrements. For example, followerCount 11 with status 1
            // becomes 10 with status 0.
            void onUnfollowSuccess(Call<FollowResponse> call, FollowResponse response) {
                if (!isViewAttached()) return;

                final IUser updated = user;

                // update data
                updated.setFollowerCount(updated.getFollowerCount() - 1);
                updated.setFollowStatus(updated.getFollowStatus() - 1);

                // notify view
                view.onFollowCancelled(updated);

                // notify service
                ConversationUserService.getInstance().updateUserInfo(updated, sourceType);

                // stats api
                StoryEventTracker.reportFollow(false, statsSource, -1L, updated.getUserId());
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                if (!isViewAttached()) return;

                view.onFollowCancelFailed(t);
            }
        });
    }

    @Override
    public void report() {
        ReportRequest request = new ReportRequest();
        request.setSource("profile");

        // Captured at call time, so the callback acts on the same user even if loadProfile has
        // since replaced this.user.
        final IUser reportedUser = user;

        Call<ReportResponse> call = ApiClient3.getApiService()
                .otherProfileReportUser(reportedUser.getUserId(), request);

        call.enqueue(new ApiClient3.ApiCallback<ReportResponse>() {
            @Override
            public void onResponseSuccess(Call<ReportResponse> call, ReportResponse values) {
                onReportSuccess(call, values);
            }

            void onReportSuccess(Call<ReportResponse> call, ReportResponse response) {
                if (!isViewAttached()) return;

                view.onReported(reportedUser);

                // Announces the report together with the user's id and this presenter's
                // sourceType.
                ScreenSwitchEvent.post(reportedUser.getUserId(), sourceType);
            }

            @Override
            public void onResponseFail(Call<ReportResponse> call, Throwable t) {
                if (!isViewAttached()) return;

                view.onReportFailed(t);
            }
        });
    }

    @Override
    public void block() {
        final IUser blockedUser = user;

        Call<BlockStatusResponse> call = ApiClient3.getApiService()
                .blockUser(blockedUser.getUserId());

        call.enqueue(new ApiClient3.ApiCallback<BlockStatusResponse>() {
            @Override
            public void onResponseSuccess(Call<BlockStatusResponse> call, BlockStatusResponse values) {
                onBlockSuccess(call, values);
            }

            // The conversation is hidden first. The block status stored locally and sent to the
            // service is the value the server returned, not an assumed one.
            void onBlockSuccess(Call<BlockStatusResponse> call, BlockStatusResponse response) {
                if (!isViewAttached()) return;

                // hide conversation
                ConversationManager.getInstance().hideConversationById(blockedUser.getUserId());

                // update data
                blockedUser.setBlockStatus(response.getBlockStatus());

                // notify view
                view.onBlocked(blockedUser);

                // notify service
                ConversationUserService.getInstance().setBlockStatus(
                        blockedUser.getUserId(), response.getBlockStatus(), sourceType);
            }

            @Override
            public void onResponseFail(Call<BlockStatusResponse> call, Throwable t) {
                if (!isViewAttached()) return;

                view.onBlockFailed(t);
            }
        });
    }

    @Override
    public void addFriend() {
        FriendActions.addFriend(user, fromPosition, sourceType, new ICallback<IUser>() {
            @Override
            public void onResult(IUser user) {
                onFriendAdded(user);
            }

            void onFriendAdded(IUser user) {
                // Tracked before the attachment check, so the stats call is made even after the
                // view has gone.
                FriendEventStats.trackAddFriend("profile", String.valueOf(fromPosition));
                if (!isViewAttached()) return;

                view.onAddFriendSuccess(user);
            }

            @Override
            public void onError(Throwable t) {
                if (!isViewAttached()) return;

                view.onAddFriendFailed();
            }
        });
    }

    @Override
    public void accept() {
        FriendActions.acceptFriend(user, sourceType, new ICallback<IUser>() {
            @Override
            public void onResult(IUser user) {
                onFriendAccepted(user);
            }

            void onFriendAccepted(IUser user) {
                // Unlike addFriend, the source recorded is the friendship origin on the returned
                // user, not fromPosition.
                FriendEventStats.trackAcceptFriend("profile",
                        String.valueOf(user.getFriendShipFrom()));
                if (!isViewAttached()) return;

                view.onAddFriendSuccess(user);
            }

            @Override
            public void onError(Throwable t) {
                if (!isViewAttached()) return;

                view.onAddFriendFailed();
            }
        });
    }

    @Override
    public void showDm() {
        if (!isViewAttached()) return;

        final IUser targetUser = user;
        // For a blocked user the request is silently ignored, and the view gets no callback.
        if (BaseUser.isBlocked(targetUser)) return;

        view.onShowDm(targetUser);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBlockChangedEvent(RelationChangedEvent2 event) {
        // Events carrying this presenter's own sourceType are skipped.
        if (event.getRelationType() == sourceType) return;

        if (!isViewAttached()) return;

        final BlockUser from = event.getBlockUser();
        // Only an event about the displayed user changes anything. Just the block status is copied
        // before the view refreshes.
        if (from != null && user.getUserId() == from.getUid()) {
            user.setBlockStatus(event.getBlockUser().getBlockStatus());
            view.onUserUpdated(user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelationChangedEvent(RelationChangedEvent event) {
        // discard event from itself
        if (event.getRelationType() == sourceType) return;

        if (!isViewAttached()) return;

        final IUser from = event.getUser();
        final IUser user = this.user;
        // Copies only the follow status and follower count from the other screen's user object,
        // leaving every other field as it is.
        if (from != null && user.getUserId() == from.getUserId()) {
            user.setFollowStatus(from.getFollowStatus());
            user.setFollowerCount(from.getFollowerCount());

            view.onUserUpdated(user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMomentAppendedEvent(final StoriesLoadedEvent event) {
        // discard event from other
        if (sourceType != event.level) return;

        if (!isViewAttached()) return;

        final String cursor = event.cursor;
        // An empty pageNumber makes the event be ignored. So does a cursor equal to the stored
        // one, because that page has already been applied. For example, stored "2" and event
        // cursor "3" updates the cursor to "3" and appends the stories.
        if (!TextUtils.isEmpty(pageNumber) && !pageNumber.equals(cursor)) {
            pageNumber = cursor;

            final List<IStory> stories = event.stories;
            // An empty or null story list still advances the cursor but sends nothing to the view.
            if (stories != null && stories.size() > 0) {
                view.onMomentLoaded((List<Story>) ArrayList.class.cast(stories));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMomentFocusedEvent(final MomentFocusedEvent event) {
        // discard event from other
        if (sourceType != event.level) return;

        if (!isViewAttached()) return;

        view.onMomentFocused(event);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must run, or the EventBus registration made in the constructor keeps this presenter
        // subscribed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void detachView() {
        // Clears the view reference. Every view access in this class sits behind an isViewAttached
        // check.
        view = null;
    }
}
