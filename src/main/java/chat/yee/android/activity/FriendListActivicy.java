/*
 * Shows a list of friends, either the signed-in user's own or those of another user passed in the
 * launching intent, and lets the viewer add, accept, message or open the profile of each. Friend
 * ids arrive page by page from the friend-list API, keyed by the nextPage cursor. Each page of ids
 * is then expanded into full user objects by ConversationUserService before it reaches the
 * adapter. The first page shows either the list or the empty view, and later pages are appended
 * through load-more. EventBus relation and block events patch single rows in place, and search
 * opens in a fragment that is added once and shown on demand.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.FriendListAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.BlockUser;
import chat.yee.android.data.FriendListResponse;
import chat.yee.android.data.IUser;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.fragment.FriendListSearchFragment;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ViewUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Receives the row button callbacks from FriendListAdapter, and its views and click handlers are
 * bound by ButterKnife in onCreate.
 */
public class FriendListActivicy extends BaseInviteCallActivity implements FriendListAdapter.ViewClickListener {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_tips)
    TextView mEmptyTips;
    @BindView(R.id.ll_empty)
    LinearLayout mEmptyView;
    @BindView(R.id.ll_search_view)
    View searchView;
    @BindView(R.id.tv_empty_btn)
    View emptyBtn;

    /**
     * Created on the first successful page in updateFriends, so it stays null until data has
     * arrived and every handler checks it first.
     */
    private FriendListAdapter adapter;
    /**
     * Paging cursor sent with each request: "0" for the first page, then whatever the previous
     * response returned as its next page.
     */
    private String nextPage;
    /**
     * Whose friends are listed: the intent user's id, or the current user's id when no user was
     * passed or its id was 0.
     */
    private int userId;
    /**
     * Stays null when the intent carries no "data" user, and that null is what isOwnList treats as
     * viewing one's own list.
     */
    private IUser user;
    /**
     * Created and added to the container on the first search tap, then only shown again on later
     * taps.
     */
    private FriendListSearchFragment searchFragment;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list_activicy);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            user = intent.getParcelableExtra("data");
            if (user != null) {
                userId = user.getUserId();
            }
        }
        // Covers both a missing extra and a passed user whose id is 0, so a request always goes
        // out with some user id.
        if (userId == 0) {
            userId = CurrentUserManager.getInstance().getUserId();
        }
        if (isOwnList()) {
            mEmptyTips.setText(ResourceUtil.getString(R.string.friend_empty));
            emptyBtn.setVisibility(View.VISIBLE);
        } else {
            // Runs only when user is non-null, and the pronoun in the empty message is picked from
            // that user's gender.
            mEmptyTips.setText(ResourceUtil.formatString(R.string.string_other_profile_no_friend, ResourceUtil.getString(user.isMale() ? R.string.string_him : R.string.string_her)));
            emptyBtn.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Load-more starts off, so the user cannot trigger a second request before the first page
        // has answered.
        mRefreshLayout.setEnableLoadmore(false);
        // Refresh stays off, so the first page is loaded just once, from onCreate. Load-more is
        // turned on once that page has arrived.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));
        // Each load-more gesture fetches the page named by the current nextPage and appends it.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadFriends(false);
            }
        });

        loadFirstPage();
        // The search bar appears only on one's own list.
        ViewUtils.setVisibilityChanged(searchView, isOwnList());
    }

    private boolean isOwnList() {
        return user == null;
    }

    /**
     * hasMoreData really picks append versus replace: later pages pass true and their users are
     * added to the list, while the first page passes false and replaces whatever the adapter held.
     */
    private void updateFriends(List<IUser> users, boolean hasMoreData) {
        if (adapter == null) {
            adapter = new FriendListAdapter(this, this);
            mRecyclerView.setAdapter(adapter);
        }
        if (hasMoreData) {
            adapter.addItems(users);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setItems(users);
        }
    }

    /**
     * Two-stage load: the API returns a cursor and an int array of user ids, then fetchUsers turns
     * those ids into IUser objects. first decides whether failures or an empty result switch to
     * the empty view, and whether the users replace or extend the list.
     */
    private void loadFriends(final boolean first) {
        ApiClient3.getApiService().friendList(nextPage, userId).enqueue(
                new ApiClient3.ApiCallback<FriendListResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FriendListResponse> call, FriendListResponse response) {
                        handleFriendList(call, response);
                    }

                    @Override
                    public void onResponseFail(Call<FriendListResponse> call, Throwable t) {
                        // The null check skips all view work once the bindings have been cleared,
                        // for example after the activity is gone. On a later page a failure only
                        // stops the footer spinner and keeps the rows already shown.
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishLoadmore();
                            if (first) {
                                ViewUtils.setVisibilityChanged(mEmptyView, true);
                                ViewUtils.setVisibilityChanged(mRefreshLayout, false);
                            }
                        }
                    }

                    void handleFriendList(Call<FriendListResponse> call, FriendListResponse response) {
                        if (mRefreshLayout == null) return;
                        // The cursor is advanced before the ids are checked, so the next load-more
                        // uses the server's value even for an empty page.
                        nextPage = response.getNextPage();

                        // A null id array is treated like an empty one, so the checks below never
                        // see null.
                        int[] uids = response.getData();
                        if (uids == null) {
                            uids = new int[0];
                        }

                        final int length = uids.length;
                        // An empty page ends paging: the spinner stops and load-more is disabled.
                        if (uids.length == 0) {
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        }
                        // Only an empty first page shows the empty view. An empty later page still
                        // goes on to fetchUsers with the empty array.
                        if (first && uids.length == 0) {
                            ViewUtils.setVisibilityChanged(mEmptyView, true);
                            ViewUtils.setVisibilityChanged(mRefreshLayout, false);
                        } else {
                            // Requests these related parts of each user for the ids in uids,
                            // passed as the last argument. The result comes back on the callback
                            // below.
                            ConversationUserService.getInstance().fetchUsers("user,userProfile,userRelation,blockStatus,friend,userCommon", true, new ICallback<List<IUser>>() {
                                @Override
                                public void onResult(List<IUser> users) {
                                    onUsersLoaded(users);
                                }

                                public void onUsersLoaded(List<IUser> users) {
                                    if (mRefreshLayout == null) {
                                        return;
                                    }
                                    // Leaves load-more on only if this page had ids. For example,
                                    // a 20-id page keeps it on, while a 0-id page keeps it off.
                                    mRefreshLayout.setEnableLoadmore(length != 0);

                                    if (first) {
                                        ViewUtils.setVisibilityChanged(mEmptyView, false);
                                        ViewUtils.setVisibilityChanged(mRefreshLayout, true);

                                        // Refresh is disabled in onCreate, so this only resets the
                                        // layout's header state.
                                        mRefreshLayout.finishRefreshing();
                                        updateFriends(users, false);
                                    } else {
                                        mRefreshLayout.finishLoadmore();
                                        updateFriends(users, true);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Same handling as an API failure: the footer stops, and only
                                    // a failed first page falls back to the empty view.
                                    if (mRefreshLayout != null) {
                                        mRefreshLayout.finishLoadmore();
                                        if (first) {
                                            ViewUtils.setVisibilityChanged(mEmptyView, true);
                                            ViewUtils.setVisibilityChanged(mRefreshLayout, false);
                                        }
                                    }
                                }
                            }, uids);
                        }
                    }
                }
        );
    }

    /**
     * Resets the cursor to "0" before loading, so the request starts at the first page whatever
     * cursor an earlier load left behind.
     */
    private void loadFirstPage() {
        nextPage = "0";
        loadFriends(true);
    }

    @OnClick(R.id.iv_left_back)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * position is captured so that only that row is redrawn once the add succeeds. Errors are
     * ignored and leave the row unchanged.
     */
    @Override
    public void onClickAdd(final IUser user, final int position) {
        // 4 goes to addFriend and is also the tracked value, so change both together.
        FriendActions.addFriend(user, 4, hashCode(), new ICallback<IUser>() {
            @Override
            public void onResult(IUser value) {
                onFriendAdded(value);
            }

            public void onFriendAdded(IUser value) {
                FriendEventStats.trackAddFriend("friend_list", String.valueOf(4));

                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    @Override
    public void onClickDm(final IUser user, int position) {
        if (user == null) return;
        // The source value tracked here is the one stored on the user object, unlike onClickAdd,
        // which tracks a fixed value.
        FriendEventStats.trackDmButton("friend_list", String.valueOf(user.getFriendShipFrom()));
        FriendActions.openConversation(user, this);
    }

    @Override
    public void onClickAccept(final IUser user, final int position) {
        if (user == null) {
            return;
        }
        // Rows with a null user are ignored. On success only the clicked row is redrawn, and
        // failures are silently dropped.
        FriendActions.acceptFriend(user, hashCode(), new ICallback<IUser>() {
            @Override
            public void onResult(IUser value) {
                onFriendAccepted(value);
            }

            public void onFriendAccepted(IUser value) {
                // Reads getFriendShipFrom from the clicked row's user, not from the returned
                // value.
                FriendEventStats.trackAcceptFriend("friend_list", String.valueOf(user.getFriendShipFrom()));

                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    @Override
    public void onClickAvatar(IUser user, int pos) {
        ActivityNavigator.openUserProfile(this, user, "friend_list");
    }

    public void showSearchFragment() {
        if (searchFragment == null) {
            searchFragment = new FriendListSearchFragment();
            // Adding happens once. The show transaction below runs on every call and goes onto the
            // back stack, so Back hides the search again.
            getSupportFragmentManager().beginTransaction().add(R.id.search_group, searchFragment).commit();
        }
        getSupportFragmentManager().beginTransaction().show(searchFragment).addToBackStack(null).commit();
    }

    @OnClick(R.id.ll_search_view)
    public void onSearchViewClicked() {
        showSearchFragment();
    }

    @OnClick(R.id.tv_empty_btn)
    public void emptyClick() {
        ActivityNavigator.openVideoChat(this);
    }

    /**
     * Runs on the main thread, so it can touch the adapter directly. It swaps in the event's user
     * object for the matching row when its friend status differs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelationChangedEvent(RelationChangedEvent relationChangedEvent) {
        if (adapter == null || relationChangedEvent == null) {
            return;
        }
        List<IUser> userList = adapter.getItems();
        IUser user = relationChangedEvent.getUser();
        if (user != null && (userList != null && userList.size() > 0)) {
            int currPos = -1;
            // Scans for the first row with the same user id whose friend status differs. A row
            // whose status already matches is skipped, and the scan goes on, so a change that
            // makes no difference redraws nothing.
            for (int i = 0; i < userList.size(); i++) {
                IUser iUser = userList.get(i);
                if (iUser != null) {
                    if (user.getUserId() == iUser.getUserId()) {
                        if (iUser.getFriendStatus() == user.getFriendStatus()) {
                            continue;
                        }
                        currPos = i;
                        break;
                    }
                }
            }
            if (currPos > -1) {
                // Replaces the old object at the same index with the event's user, then hands the
                // list back to the adapter and redraws just that row.
                userList.remove(currPos);
                userList.add(currPos, user);
                adapter.resetItems(userList);
                adapter.notifyItemChanged(currPos);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBlockChangeEvent(RelationChangedEvent2 relationChangedEvent) {
        // The search fragment is told about every block change, even before the list has loaded.
        if (searchFragment != null) {
            searchFragment.updateBlockStatus(relationChangedEvent);
        }

        if (adapter == null || relationChangedEvent == null) {
            return;
        }
        List<IUser> userList = adapter.getItems();
        BlockUser user = relationChangedEvent.getBlockUser();
        if (user != null && (userList != null && userList.size() > 0)) {
            int currPos = -1;
            for (int i = 0; i < userList.size(); i++) {
                IUser iUser = userList.get(i);
                if (iUser != null) {
                    if (user.getUid() == iUser.getUserId()) {
                        if (iUser.getBlockStatus() == user.getBlockStatus()) {
                            continue;
                        }
                        currPos = i;
                        // Unlike the relation handler, this updates the existing row object in
                        // place rather than replacing it.
                        iUser.setBlockStatus(user.getBlockStatus());
                        break;
                    }
                }
            }
            if (currPos > -1) {
                adapter.resetItems(userList);
                adapter.notifyItemChanged(currPos);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws all rows on return, so any state that changed while another screen was on
            // top is shown.
            adapter.notifyDataSetChanged();
        }
    }
}
