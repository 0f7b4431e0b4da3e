/*
 * Shows a paged list of users from the follow-requests endpoint and lets the current user open,
 * unfollow or ignore each one. loadFollowRequests gets one page of user ids using the nextPage
 * cursor. ConversationUserService then turns those ids into full users, which showUsers either
 * sets as the first adapter content or appends. Row taps arrive through the SearchFollowAdapter
 * listener. The unfollow flow stores the tapped row in selectedIndex and selectedUser before the
 * dialog's unFollowClicked callback reads them. RelationChangedEvent posts, received between the
 * EventBus register in onCreate and unregister in onDestroy, update the follow status of rows
 * already shown.
 */
package chat.yee.android.mvp.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.SearchFollowAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.FollowRequestsResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.IgnoreFollowResponse;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.UnFollowDialog;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.EdgeSpaceItemDecoration;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.tracking.FacebookTracker;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SearchFriendActivity extends BaseInviteCallActivity implements SearchFollowAdapter.FollowersAdapterListener, UnFollowDialog.UnFollowDialogListener{


    @BindView(R.id.go_search)
    TextView go_search;

    @BindView(R.id.rv_search_activity)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_no_follower)
    TextView mTips;

    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mTwinklingRefreshLayout;

    @BindView(R.id.ani_back)
    View ani_back;

    @BindView(R.id.tv_go_serach)
    View tv_go_serach;
    @BindView(R.id.view)
    View view;

    /**
     * Created together with the layout manager on the first non-empty page; stays null until then,
     * which makes setFooterLoading a no-op.
     */
    private EdgeSpaceItemDecoration spacingDecoration;
    private CustomLinearLayoutManager layoutManager;

    private SearchFollowAdapter followAdapter;

    /**
     * Paging cursor sent with each follow-request call. It is null for the first call and is
     * replaced by the server's next-page value after every successful response.
     */
    private String nextPage;

    private CurrentUser userProfile;
    private UnFollowDialog unFollowDialog;
    /**
     * Row index and user of the last following or avatar tap; unFollowClicked reads them after the
     * dialog confirms.
     */
    private int selectedIndex;
    private IUser selectedUser;

    /**
     * Set to -1 on both pause and resume.
     */
    int pendingPosition;
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        ButterKnife.bind(this);

        userProfile = CurrentUserManager.getInstance().getCurrentUser();
        setupRefreshLayout();
        // true marks the first load, so an empty first page or a failed first load shows the empty
        // tip instead of the list.
        loadFollowRequests(true);
        trackEnter();

        // The guard keeps a second register call away from EventBus, which throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }



    public void setupRefreshLayout() {
        // Pull-to-refresh is off; only the bottom load-more gesture is used, and each one asks for
        // the next page with refresh false.
        mTwinklingRefreshLayout.setEnableRefresh(false);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        mTwinklingRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout superRefreshLayout) {
                super.onLoadMore(superRefreshLayout);

                loadFollowRequests(false);
            }
        });
    }

    private void loadFollowRequests(final boolean refresh) {
        // Example: nextPage is null on the first call; if the reply has ids 7 and 9 and a
        // non-empty next page, load-more stays on, the cursor moves forward and users 7 and 9 are
        // fetched and shown.
        ApiClient3.getApiService().getFollowRequests(nextPage).enqueue(new ApiClient3.ApiCallback<FollowRequestsResponse>() {

            @Override
            public void onResponseSuccess(Call<FollowRequestsResponse> call, FollowRequestsResponse response) {
                handleFollowRequests(call,response);
            }

            public void handleFollowRequests(Call<FollowRequestsResponse> call, FollowRequestsResponse response) {

                final int[] userIds = response.getUserIds();
                String nextP = response.getNextPage();


                // Only the first load switches to the empty tip here; an empty later page leaves
                // the rows already shown.
                if (refresh && (userIds == null || userIds.length == 0) && mRecyclerView != null && mTips != null) {
                    mRecyclerView.setVisibility(View.GONE);
                    mTips.setVisibility(View.VISIBLE);
                }

                // No next page: load-more is turned off so an empty cursor is never sent again
                if (TextUtils.isEmpty(nextP)) {
                    mTwinklingRefreshLayout.setEnableLoadmore(false);
                }
                nextPage = nextP;

                // No more users to load: stop loading and show the end of the list. Ids that came
                // with the last page are still fetched below.
                if (userIds == null || userIds.length == 0 || TextUtils.isEmpty(nextP)) {

                    // Ends the load-more spinner and turns on the edge spacing decoration to mark
                    // the end of the list.
                    mTwinklingRefreshLayout.finishLoadmore();
                    setFooterLoading(true);
                    if (userIds == null || userIds.length == 0) {
                        // Nothing to fetch, so the method ends without calling the user service.
                        return;
                    }
                }

                // Asks for full user records for this page's ids, with the listed field groups,
                // tagged with this activity's hash code.
                ConversationUserService.getInstance().fetchUsers(
                        "user,userProfile,userRelation,blockStatus,friend",
                        true,
                        new ICallback() {
                            @Override
                            public void onResult(Object data) {
                                // Unchecked cast: the callback data is used as a list of users.
                                final List<IUser> users = (List<IUser>) data;

                                // Returns without touching any view when the refresh layout field
                                // is null.
                                if (mTwinklingRefreshLayout == null) {
                                    return;
                                }

                                showUsers(users);

                                mTwinklingRefreshLayout.finishLoadmore();
                                mTwinklingRefreshLayout.finishRefreshing();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (mTwinklingRefreshLayout == null) {
                                    return;
                                }

                                mTwinklingRefreshLayout.finishLoadmore();
                                mTwinklingRefreshLayout.finishRefreshing();
                                // A failed load-more keeps the rows already shown; only the first
                                // load falls back to the empty tip.
                                if (refresh) {
                                    showUsers(null);
                                }

                            }
                        }, SearchFriendActivity.this.hashCode(), userIds);

            }

            @Override
            public void onResponseFail(Call<FollowRequestsResponse> call, Throwable t) {

                // Same handling as a failed user fetch: stop both spinners, and show the empty tip
                // only on the first load.
                if (mTwinklingRefreshLayout == null) {
                    return;
                }

                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                if (refresh) {
                    showUsers(null);
                }
            }
        });
    }

    /**
     * Null or empty input hides the list and shows the tip even when earlier pages are in the
     * adapter. Otherwise the first call builds the layout manager, a 40dp edge decoration and the
     * adapter, and every later call appends.
     */
    public void showUsers(List<IUser> users) {
        if (null == users || users.size() <= 0 || mRecyclerView == null) {

            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
            }

            return;
        }

        mTips.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        if (layoutManager == null) {
            layoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            spacingDecoration = new EdgeSpaceItemDecoration(DimensionUtils.dpToPxInt(40.0F));
            mRecyclerView.addItemDecoration(spacingDecoration);
        }

        // resetItems sets the first page; later pages go through addItems followed by a full
        // redraw.
        if(followAdapter == null){
            followAdapter = new SearchFollowAdapter(this);
            followAdapter.setListener(this);
            followAdapter.resetItems(users);
            mRecyclerView.setAdapter(followAdapter);
        } else {
            followAdapter.addItems(users);
            followAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFollowBackClicked(final IUser user, final int position) {

        if (null == userProfile) {
            return;
        }
        // Adds one to the stored following count and saves the profile back, for example 10
        // becomes 11.
        final long newFollowingCount = userProfile.getFollowingCount() + 1;
        userProfile.setFollowingCount(newFollowingCount);
        CurrentUserManager.getInstance().setCurrentUser(userProfile);

    }

    @Override
    public void onFollowingClicked(IUser user, final int position) {

        if (null == userProfile) {
            return;
        }

        // Kept in fields because the dialog's confirm callback carries no user or position.
        selectedIndex = position;
        selectedUser = user;
        showUnFollowDialog(selectedUser);
    }

    @Override
    public void onAvatarClicked(IUser user, int position) {
        selectedIndex = position;
        selectedUser = user;
        // Opens the profile with request code 105 and the source tag used in this screen's follow
        // reports.
        ActivityNavigator.openUserProfileForResult(this, selectedUser, "new_followerlist", 105);
    }

    @Override
    public void onIgnoreLongClicked(final IUser user, final int position) {
        // Asks for confirmation before the ignore request is sent; touching outside cancels.
        final CommitDialog commitDialog = new CommitDialog();
        commitDialog.setCanceledOnOutsideTouch(true);
        commitDialog.setMsg(R.string.search_ignore_text)
                .setCommitText(getString(R.string.btn_yes))
                .setCancelText(R.string.btn_cancel);
        commitDialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog dialog, View buttonView) {
                dialog.dismiss();
                // The dialog is dismissed before the request, so the row disappears only later,
                // when a result of 1 arrives.
                ApiClient3.getApiService().ignoreSearchFollow(user.getUserId()).enqueue(new ApiClient3.ApiCallback<IgnoreFollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<IgnoreFollowResponse> call, IgnoreFollowResponse response) {
                        handleIgnoreResult(call, response);
                    }

                    public void handleIgnoreResult(Call<IgnoreFollowResponse> call, IgnoreFollowResponse response) {
                        // Only a result of 1 removes the row. The row is looked up again by the
                        // user id, since rows above it may have been removed since the long-click.
                        int index = -1;
                        List<IUser> items = followAdapter.getItems();
                        for (int i = 0; items != null && i < items.size(); i++) {
                            if (items.get(i).getUserId() == user.getUserId()) {
                                index = i;
                                break;
                            }
                        }
                        if(response.getResult() == 1 && index > -1){
                            followAdapter.removeItemAt(index);
                            followAdapter.notifyDataSetChanged();
                            // After the last row is removed the tip is shown; the recycler view's
                            // visibility is left unchanged.
                            if(followAdapter.getItemCount() == 0){
                                mTips.setVisibility(View.VISIBLE);
                            }

                        }

                    }

                    @Override
                    public void onResponseFail(Call<IgnoreFollowResponse> call, Throwable t) {

                    }
                });

                // Returns true after dismissing and sending the request; the cancel and
                // left-button handlers return false.
                return true;
            }

            @Override
            public boolean onCancel(CommitDialog dialog, View buttonView) {
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View buttonView) {
                return false;
            }
        });
        commitDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Used from onPause so no row stays highlighted when the user leaves the screen.
     */
    private void clearSelection() {
        pendingPosition = -1;
        if (followAdapter != null) {
            followAdapter.clearHighlight();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearSelection();
    }


    public void showUnFollowDialog(IUser user) {
        // One dialog instance is reused; its data and listener are set again before every show.
        if (unFollowDialog == null) {
            unFollowDialog = new UnFollowDialog();
        }
        unFollowDialog.setData(user, null);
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


        if(null == userProfile || null == selectedUser){
            return;
        }
        // Copies the index now so a later tap that changes selectedIndex does not change which row
        // this reply updates.
        final int unfollowIndex = selectedIndex;

        ApiClient3.getApiService().unfollowUser(selectedUser.getUserId()).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {

            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                handleUnfollowResult(call,response);
            }

            public void handleUnfollowResult(Call<FollowResponse> call, FollowResponse response) {
                if (null == userProfile || null == followAdapter) {
                    return;
                }

                // selectedUser is read when the reply arrives, so a tap made meanwhile changes the
                // reported id; -1 is sent when it is null.
                StoryEventTracker.reportFollow(false, "new_followerlist", -1L, selectedUser == null ? -1 : selectedUser.getUserId());

                // Takes one from the stored following count and saves the profile, for example 11
                // becomes 10.
                final long newFollowingCount = userProfile.getFollowingCount() - 1;
                userProfile.setFollowingCount(newFollowingCount);
                CurrentUserManager.getInstance().setCurrentUser(userProfile);

                // unfollowIndex is checked against the current item count because the list can
                // change while the dialog is open. The item is re-read from the adapter at that
                // index.
                if(unfollowIndex > -1 && followAdapter != null && followAdapter.getItemCount() > unfollowIndex) {
                    IUser selectedUser = (IUser) followAdapter.getItem(unfollowIndex);
                    if (selectedUser != null) {
                        // Both the row's follower count and follow status drop by one, then the
                        // change goes to the user service under this activity's tag and only that
                        // row is redrawn.
                        selectedUser.setFollowerCount(selectedUser.getFollowerCount() - 1);
                        selectedUser.setFollowStatus(selectedUser.getFollowStatus() - 1);
                        ConversationUserService.getInstance().updateUserInfo(selectedUser, SearchFriendActivity.this.hashCode());

                        followAdapter.notifyItemChanged(unfollowIndex);
                    }
                }
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default handling, finish and an exit animation that slides the screen to the
        // bottom.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    }

    @OnClick({R.id.iv_back})
    public void onBackViewClicked() {
        onBackPressed();
    }

    @OnClick({R.id.go_search})
    public void onViewClicked() {
        openSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pendingPosition = -1;
        if (followAdapter != null) {
            followAdapter.notifyDataSetChanged();
        }

        pendingRefresh = false;
    }

    boolean pendingRefresh;


    public void openSearch() {
        // Opens the search screen with request code 1 and a custom enter animation.
        startActivityForResult(new Intent(this, SearchFriendFunctionActivity.class), 1);
        overridePendingTransition(R.anim.search_enter, R.anim.dialog_alpha_out);
    }

    public void trackEnter() {
        // The same event name goes to three separate trackers.
        FacebookTracker.getInstance().logEvent("SEARCHUSER_ENTER");
        AnalyticsTracker.getInstance().trackEvent("SEARCHUSER_ENTER");
        AnalyticsReporter.logEvent("SEARCHUSER_ENTER");
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches this activity after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelationChangedEvent(RelationChangedEvent relationEvent) {
        if (followAdapter == null || relationEvent == null) {
            return;
        }

        List<IUser> items = followAdapter.getItems();
        IUser updatedUser = relationEvent.getUser();
        if (updatedUser != null && items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                IUser user = items.get(i);
                if (user.getUserId() == updatedUser.getUserId()) {
                    // Only the first row with a matching id is checked, and it is redrawn only
                    // when its follow status actually differs.
                    if(user.getFollowStatus() != updatedUser.getFollowStatus()){
                        user.setFollowStatus(updatedUser.getFollowStatus());
                        followAdapter.notifyItemChanged(i);
                    }
                    break;

                }
            }
        }
    }

    /**
     * Turns the edge spacing decoration on or off and redraws all rows; before the first page is
     * shown there is no decoration, so nothing happens.
     */
    public void setFooterLoading(boolean loading) {
        if (spacingDecoration == null) {
            return;
        }

        spacingDecoration.setEnabled(loading);
        if (followAdapter != null) {
            followAdapter.notifyDataSetChanged();
        }
    }

}
