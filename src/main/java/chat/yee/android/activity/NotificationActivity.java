/*
 * Shows the current user's follow and like notifications as a paged list. Each page is fetched
 * first, then any users and liked stories it lacks, and only then is it turned into list items.
 * loadNotifications drives that chain of requests and fills usersById and storiesById. Those maps
 * persist across pages, so later pages skip lookups already done. buildNotificationItems appends
 * the page's items to the adapter's list and showNotificationItems binds them, while nextPage
 * carries the cursor from one response to the next load-more request. Unfollows go through
 * UnFollowDialog, with selectedUser and selectedPosition carrying the chosen row from the click to
 * the confirmation.
 */
package chat.yee.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.NotificationAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.NotificationBean;
import chat.yee.android.data.NotificationFollowAndLike;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.NotificationResponse;
import chat.yee.android.data.response.StoryResponse;
import chat.yee.android.data.story.IStory;
import chat.yee.android.data.story.Story;
import chat.yee.android.dialog.UnFollowDialog;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.EdgeSpaceItemDecoration;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.cache.StoryCacheManager;

import com.badlogic.gdx.utils.IntArray;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Acts as listener both for the adapter's row clicks and for the unfollow dialog's confirm button,
 * passing itself to each in showNotificationItems and showUnFollowDialog.
 */
public class NotificationActivity extends BaseInviteCallActivity
        implements NotificationAdapter.NotificationAdapterListener,
        UnFollowDialog.UnFollowDialogListener {

    @BindView(R.id.iv_back_left)
    ImageView mBack;

    @BindView(R.id.rv_notification_activity)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh_notification_activity)
    TwinklingRefreshLayout mTwinklingRefreshLayout;

    @BindView(R.id.tv_no_follower_tips_notification_activity)
    TextView mTips;

    /**
     * Created lazily by the first showLoadingDialog and then reused; dismissLoadingDialog is the
     * only place that hides it, and it also refreshes the empty-state tip.
     */
    private Dialog loadingDialog;

    /**
     * Read once in onCreate; the follow and unfollow handlers change its following count and write
     * it back through CurrentUserManager.
     */
    private CurrentUser currentUser;

    /**
     * Cursor for getNotifications: it is 0 for the first request and is replaced by each
     * response's next page value before that page is processed.
     */
    private long nextPage;

    private CustomLinearLayoutManager layoutManager;

    /**
     * Users keyed by id, kept across pages, so a user already fetched is not requested again
     * unless one of their likes names a story not cached yet.
     */
    private SparseArray<IUser> usersById = new SparseArray<>();

    /**
     * Liked stories keyed by story id, filled from StoryCacheManager or the getStories request;
     * buildNotificationItems drops a like whose story is missing here.
     */
    private LongSparseArray<IStory> storiesById = new LongSparseArray<>();

    private NotificationAdapter adapter;

    private UnFollowDialog unFollowDialog;

    /**
     * Set by follow-button and avatar clicks; unFollowClicked reads it for the id to unfollow.
     */
    private IUser selectedUser;

    /**
     * -1 means no row is chosen. Both follow-button and avatar clicks set it; the row it names when
     * the unfollow is confirmed is the one the unfollow updates.
     */
    private int selectedPosition = -1;

    /**
     * Created together with the layout manager in showNotificationItems, so it stays null until
     * the first non-empty page is shown.
     */
    private EdgeSpaceItemDecoration itemDecoration;

    /**
     * No presenter is used; the activity makes its requests itself.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        this.currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            onBackPressed();
            return;
        }
        loadNotifications(true);
        initRefreshLayout();
    }

    @Override
    protected boolean isBarHandled(ShowableEvent event) {
        return event == null || event.getMsgType() != 34;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-to-refresh stays off and only load-more at the bottom is on; each load-more asks for
     * the page at nextPage without the blocking dialog.
     */
    public void initRefreshLayout() {
        mTwinklingRefreshLayout.setEnableRefresh(false);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        mTwinklingRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadNotifications(false);
                // The footer is closed as soon as the request is queued; the new rows arrive later
                // through the callbacks in loadNotifications.
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Load chain: notifications, then missing users, then liked stories not in StoryCacheManager, then
     * buildNotificationItems. Every failure or empty result ends in dismissLoadingDialog so the
     * dialog does not stay up.
     */
    public void loadNotifications(boolean needToShowDialog) {
        if (needToShowDialog) {
            showLoadingDialog();
        }
        ApiClient3.getApiService().getNotifications(nextPage)
                .enqueue(new ApiClient3.ApiCallback<NotificationResponse>() {
                    @Override
                    public void onResponseSuccess(Call<NotificationResponse> call, NotificationResponse response) {
                        onNotificationsLoaded(call, response);
                    }

                    public void onNotificationsLoaded(Call<NotificationResponse> call, NotificationResponse response) {
                        if (response == null) {
                            dismissLoadingDialog();
                            return;
                        }
                        // The cursor is stored before the list is checked, so an empty last page
                        // still updates it.
                        nextPage = response.getNextPage();
                        final List<NotificationBean> notificationList = response.getNotificationBeanList();
                        // An empty or missing list is treated as the end of the data: load-more is
                        // switched off and the item decoration is enabled through
                        // setFooterLoading.
                        if (notificationList == null || notificationList.isEmpty()) {
                            dismissLoadingDialog();
                            mTwinklingRefreshLayout.setEnableLoadmore(false);
                            setFooterLoading(true);
                            return;
                        }
                        final List<Long> likeStoryIds = new ArrayList<>();
                        final IntArray usersId = new IntArray();
                        for (NotificationBean notification : notificationList) {
                            if (notification == null) {
                                continue;
                            }
                            // Keeps the largest created-at seen under
                            // NOTIFICATION_LAST_CREATED_AT, re-reading the stored value for each
                            // notification. For example, with 100 stored and a page of 150 then
                            // 120, 150 is written and 120 leaves it unchanged.
                            final long createdAt = notification.getCreatedAt();
                            final long lastNotificationCreatedAt =
                                    PreferenceStore.getInstance().getLong("NOTIFICATION_LAST_CREATED_AT");
                            if (createdAt > lastNotificationCreatedAt) {
                                PreferenceStore.getInstance().putLong("NOTIFICATION_LAST_CREATED_AT", createdAt);
                            }
                            final int userId = notification.getUserId();
                            final long storyId = notification.getStoryId();
                            // A user id is queued only once per page, and only when usersById has
                            // no entry or its like names a story not cached yet, so the user
                            // request leads on to the story request.
                            if (!usersId.contains(userId) && (usersById.get(userId) == null
                                    || (notification.isLikeMessage() && storiesById.get(storyId) == null))) {
                                usersId.add(userId);
                            }
                            // Story ids are collected without a duplicate check, so one story
                            // liked twice on a page appears twice in likeStoryIds.
                            if (notification.isLikeMessage() && storiesById.get(storyId) == null) {
                                likeStoryIds.add(notification.getStoryId());
                            }
                        }
                        // An empty usersId also means no like named an uncached story, because
                        // such a like would have queued its user, so nothing further needs
                        // fetching.
                        if (usersId.size == 0) {
                            buildNotificationItems(notificationList);
                            return;
                        }
                        // The ids in usersId are fetched with the fields named in the first
                        // argument and tagged with getRequestTag; the result arrives in onResult
                        // as a list of IUser.
                        ConversationUserService.getInstance().fetchUsers("user,userProfile,userRelation,blockStatus,friend",
                                false, new ICallback() {

                                    @Override
                                    public void onResult(Object object) {
                                        onUsersLoaded((List<IUser>) object);
                                    }

                                    public void onUsersLoaded(List<IUser> users) {
                                        // A missing or empty user list ends the chain without
                                        // building, so this page's notifications are not shown.
                                        if (users == null || users.isEmpty() || usersById == null) {
                                            dismissLoadingDialog();
                                            return;
                                        }
                                        for (final IUser user : users) {
                                            if (user == null) {
                                                continue;
                                            }
                                            // Writes by key, so a user fetched again replaces the
                                            // earlier entry.
                                            usersById.append(user.getUserId(), user);
                                        }
                                        if (likeStoryIds == null || likeStoryIds.isEmpty()) {
                                            buildNotificationItems(notificationList);
                                            return;
                                        }
                                        final com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
                                        // Stories found in StoryCacheManager go straight into
                                        // storiesById. Only the rest are added to the builder for
                                        // the getStories request.
                                        for (final Long storyId : likeStoryIds) {
                                            final MyStory myStory =
                                                    StoryCacheManager.getInstance().getMyStory(storyId);
                                            if (myStory != null && storiesById != null) {
                                                storiesById.append(storyId,
                                                        myStory);
                                                continue;
                                            }
                                            builder.append(storyId).append(",");
                                        }
                                        // The builder is empty only when every liked story came
                                        // from the cache.
                                        if (TextUtils.isEmpty(builder)) {
                                            buildNotificationItems(notificationList);
                                        } else {
                                            // Drops the trailing comma so the ids go out as a
                                            // plain list such as 11,12.
                                            builder.deleteCharAt(builder.length() - 1);
                                            ApiClient3.getApiService()
                                                    .getStories(builder.toString())
                                                    .enqueue(new ApiClient3.ApiCallback<StoryResponse>() {
                                                        @Override
                                                        public void onResponseSuccess(Call<StoryResponse> call, StoryResponse response) {
                                                            onStoriesLoaded(call, response);
                                                        }

                                                        public void onStoriesLoaded(Call<StoryResponse> ignored, StoryResponse response) {
                                                            if (response == null) {
                                                                dismissLoadingDialog();
                                                                return;
                                                            }
                                                            final List<Story> stories = response.getStoryList();
                                                            // An empty story list ends the chain without
                                                            // building, even though the users fetched for this
                                                            // page are already stored.
                                                            if (stories == null || stories.isEmpty() || usersById == null) {
                                                                dismissLoadingDialog();
                                                                return;
                                                            }
                                                            for (Story story : stories) {
                                                                if (story == null || usersById == null) {
                                                                    continue;
                                                                }
                                                                storiesById.append(story.getStoryId(), story);
                                                            }
                                                            buildNotificationItems(notificationList);
                                                        }

                                                        @Override
                                                        public void onResponseFail(Call<StoryResponse> ignored, Throwable throwable) {
                                                            dismissLoadingDialog();
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        dismissLoadingDialog();
                                    }
                                }, getRequestTag(), usersId.toArray());
                    }

                    @Override
                    public void onResponseFail(Call<NotificationResponse> call, Throwable throwable) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Turns one page of notifications into list items. When an adapter exists, the items are
     * appended to its current list, so pages accumulate in one list. A notification whose user is
     * missing from usersById is skipped, and so is a like whose story is missing from storiesById.
     */
    public void buildNotificationItems(List<NotificationBean> notificationList) {
        if (notificationList == null || notificationList.isEmpty() || usersById == null || storiesById == null) {
            dismissLoadingDialog();
            return;
        }
        List<NotificationFollowAndLike> notes;
        if (adapter != null) {
            notes = adapter.getItems();
        } else {
            notes = new ArrayList<>();
        }
        for (int i = 0; i < notificationList.size(); i++) {
            final NotificationBean notification = notificationList.get(i);
            if (notification == null) {
                continue;
            }
            final int userId = notification.getUserId();
            final IUser user = usersById.get(userId);
            if (user == null) {
                continue;
            }
            // The first notification of a page has no predecessor on the page, so when kept it
            // always starts a new like or follow item.
            if (i == 0) {
                if (notification.isLikeMessage()) {
                    final IStory story = storiesById.get(notification.getStoryId());
                    if (story == null) {
                        continue;
                    }
                    final NotificationFollowAndLike note = new NotificationFollowAndLike();
                    note.setLikeMessage(true);
                    note.setUser(user);
                    note.setStory(story);
                    // A like item holds a user list from the start so that a following like can be
                    // merged into it.
                    final List<IUser> users = new ArrayList<>();
                    users.add(user);
                    note.setCreatedAt(notification.getCreatedAt());
                    note.setUserList(users);
                    notes.add(note);
                    continue;
                }
                final NotificationFollowAndLike note = new NotificationFollowAndLike();
                note.setFollowMessage(true);
                note.setUser(user);
                note.setCreatedAt(notification.getCreatedAt());
                notes.add(note);
                continue;
            }
            if (notification.isLikeMessage()) {
                final IStory story = storiesById.get(notification.getStoryId());
                if (story == null) {
                    continue;
                }
                final NotificationBean preNotification = notificationList.get(i - 1);
                // Consecutive likes on the same story are merged into the previous item
                if (preNotification != null &&
                        preNotification.isLikeMessage() &&
                        preNotification.getStoryId() == notification.getStoryId() &&
                        TimeUtils.isCloseInTime(preNotification.getCreatedAt(),
                                notification.getCreatedAt()) &&
                        !notes.isEmpty()) {
                    // Example: A likes story 5, then B likes story 5 close in time; B is added to
                    // A's item, giving users [A, B], and the item changes from a like to a merged
                    // entry.
                    final NotificationFollowAndLike note = notes.get(notes.size() - 1);
                    if (note == null) {
                        continue;
                    }
                    final List<IUser> userList = note.getUserList();
                    if (userList == null) {
                        continue;
                    }
                    userList.add(user);
                    note.setUserList(userList);
                    note.setLikeMessage(false);
                    note.setPolymerizationMessage(true);
                    continue;
                }
                final NotificationFollowAndLike note = new NotificationFollowAndLike();
                note.setLikeMessage(true);
                note.setUser(user);
                note.setStory(story);
                final List<IUser> users = new ArrayList<>();
                users.add(user);
                note.setCreatedAt(notification.getCreatedAt());
                note.setUserList(users);
                notes.add(note);
                continue;
            }
            // Any notification that is not a like is shown as a follow item.
            final NotificationFollowAndLike note = new NotificationFollowAndLike();
            note.setFollowMessage(true);
            note.setUser(user);
            note.setCreatedAt(notification.getCreatedAt());
            notes.add(note);
        }
        // On later pages this is the same list object the adapter already holds, now grown by this
        // page's items.
        showNotificationItems(notes);
    }

    @OnClick(R.id.iv_back_left)
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    /**
     * Creates the dialog once and shows it only if it is not already up.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createBlackDialog(this);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Every exit of the load chain ends here, so besides hiding the dialog it sets the empty-state
     * tip: visible when there is no adapter or the adapter has no rows, hidden otherwise.
     * Dismissal is skipped while the activity is finishing or destroyed, and any exception from
     * dismiss is ignored.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {

            }
        }
        if (mTips == null) {
            return;
        }
        if (adapter == null) {
            mTips.setVisibility(View.VISIBLE);
        } else if (adapter.getItemCount() > 0) {
            mTips.setVisibility(View.GONE);
        } else {
            mTips.setVisibility(View.VISIBLE);
        }
    }

    public void showNotificationItems(List<NotificationFollowAndLike> followers) {
        // With no bound list view, only the dialog and tip are handled.
        if (mRecyclerView == null) {
            dismissLoadingDialog();
            return;
        }
        // An empty result hides the list and shows the tip.
        if (followers == null || followers.isEmpty()) {
            mTips.setVisibility(View.VISIBLE);
            mTwinklingRefreshLayout.setVisibility(View.GONE);
            dismissLoadingDialog();
            return;
        }
        mTips.setVisibility(View.GONE);
        mTwinklingRefreshLayout.setVisibility(View.VISIBLE);
        // The layout manager and the 40dp edge decoration are attached once, on the first
        // non-empty page.
        if (layoutManager == null) {
            layoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            itemDecoration = new EdgeSpaceItemDecoration(DimensionUtils.dpToPxInt(40.0F));
            mRecyclerView.addItemDecoration(itemDecoration);
        }
        // The first page creates the adapter with resetItems; later pages hand the grown list to
        // setItems.
        if (adapter == null) {
            adapter = new NotificationAdapter(this);
            adapter.setListener(this);
            adapter.resetItems(followers);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(followers);
        }
        dismissLoadingDialog();
    }

    @Override
    public void onFollowerClicked(IUser profile, int position) {
        if (currentUser == null || profile == null) {
            return;
        }
        currentUser.setFollowingCount(currentUser.getFollowingCount() + 1);
        CurrentUserManager.getInstance().setCurrentUser(currentUser);
        StoryEventTracker.reportFollow(true, "notify_center",
                -1L, profile.getUserId());
    }

    @Override
    public void onFollowingClicked(IUser profile, int position) {
        this.selectedPosition = position;
        this.selectedUser = profile;
        showUnFollowDialog(profile);
    }

    @Override
    public void onAvatarClicked(IUser user, int position) {
        this.selectedPosition = position;
        this.selectedUser = user;
        ActivityNavigator.openUserProfile(this, selectedUser,
                "notify_center");
    }

    /**
     * One dialog instance is reused, with its data and listener reset on each show.
     */
    public void showUnFollowDialog(IUser profile) {
        if (unFollowDialog == null) {
            unFollowDialog = new UnFollowDialog();
        }
        unFollowDialog.setData(profile, null);
        unFollowDialog.setListener(this);
        unFollowDialog.showDialog(getSupportFragmentManager());
    }

    public void dismissUnFollowDialog() {
        if (unFollowDialog != null) {
            unFollowDialog.dismissSafely();
        }
    }

    @Override
    public void unFollowClicked() {
        dismissUnFollowDialog();
        if (selectedUser == null) {
            return;
        }
        final int unfollowPosition = selectedPosition;
        ApiClient3.getApiService().unfollowUser(selectedUser.getUserId())
                .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                        onUnfollowSuccess(call, response);
                    }

                    // On success the current user's following count drops by one. The row's user
                    // loses one follower (a count of 10 becomes 9), and its follow status is
                    // lowered by one. That change is pushed to ConversationUserService before the
                    // row is redrawn.
                    public void onUnfollowSuccess(Call<FollowResponse> call, FollowResponse response) {
                        if (currentUser == null || adapter == null) {
                            return;
                        }
                        currentUser.setFollowingCount(currentUser.getFollowingCount() - 1);
                        CurrentUserManager.getInstance().setCurrentUser(currentUser);
                        // A negative or out-of-range position skips the row update; the following
                        // count has already been lowered by then.
                        if (unfollowPosition >= 0 && adapter != null && adapter.getItemCount() > unfollowPosition) {
                            final NotificationFollowAndLike note = (NotificationFollowAndLike) adapter.getItem(unfollowPosition);
                            if (note == null) {
                                return;
                            }
                            final IUser user = note.getUser();
                            if (user == null) {
                                return;
                            }
                            user.setFollowerCount(user.getFollowerCount() - 1);
                            user.setFollowStatus(user.getFollowStatus() - 1);
                            ConversationUserService.getInstance().updateUserInfo(user, NotificationActivity.this.hashCode());
                            adapter.notifyItemChanged(unfollowPosition);
                        }
                    }

                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable throwable) {

                    }
                });

        StoryEventTracker.reportFollow(false, "notify_center",
                -1L, selectedUser.getUserId());
    }

    /**
     * Tags the user requests with this activity's hash code, the same value that the unfollow
     * passes to updateUserInfo.
     */
    private int getRequestTag() {
        return this.hashCode();
    }

    /**
     * Called with true once the last page is reached: it enables the item decoration and rebinds
     * all rows so the change shows. Before the first page is shown there is no decoration, so the
     * call does nothing.
     */
    public void setFooterLoading(boolean noMoreIndex) {
        if (itemDecoration == null) {
            return;
        }
        itemDecoration.setEnabled(noMoreIndex);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
