/*
 * Searches users by first name as the user types and shows the matches in a paged list. Text edits
 * are delayed through SearchTask on a shared handler. After 600 ms, or at once on the keyboard
 * search action, search() sends a query with the nextPage cursor. It then turns the returned uids
 * into user objects through ConversationUserService before showing them. Both callbacks drop
 * replies whose keyword no longer equals the field text, so stale results are not shown. Load-more
 * repeats the query with the stored cursor, and onDestroyView cancels any pending search before
 * unbinding views.
 */
package chat.yee.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.adapter.FriendListAdapter;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.BlockUser;
import chat.yee.android.data.FriendListResponse;
import chat.yee.android.data.IUser;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class FriendListSearchFragment extends BaseFragment implements FriendListAdapter.ViewClickListener {
    Unbinder unbinder;

    FriendListAdapter adapter;

    @BindView(R.id.ic_search_view)
    View icSearchView;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.clear_view)
    View clearView;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_llt)
    LinearLayout emptyLlt;
    @BindView(R.id.ll_searching)
    LinearLayout mSearchingView;
    @BindView(R.id.tv_searching_text)
    TextView mSearchingText;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;

    /**
     * Paging cursor for the next request: null asks for the first page. A first-page search resets
     * it, and it is set again only after that page's users arrive.
     */
    private String nextPage;

    /**
     * Handler that runs the delayed SearchTask; every schedule and cancel goes through this one
     * handler.
     */
    protected Handler handler = ThreadUtils.getHandler();

    /**
     * One reused task, so removeCallbacks on it cancels whichever search is still pending.
     */
    SearchTask searchTask = new SearchTask();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_friend_list_search, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A click listener on the root makes it consume taps on empty areas instead of letting
        // them fall through.
        view.setOnClickListener(FriendListSearchFragment::onRootClick);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
        setupRefreshLayout();
    }

    @OnTextChanged(R.id.search_et)
    public void onUserNameTextChanged() {
        if (searchEt == null) {
            return;
        }
        String keyword = searchEt.getText().toString().trim();
        boolean isEmpty = TextUtils.isEmpty(keyword);
        ViewUtils.setVisibilityChanged(clearView, !isEmpty);
        if (isEmpty) {
            if (handler != null) {
                handler.removeCallbacks(searchTask);
            }
            // The stored keyword is forgotten so that typing the same word again is not skipped by
            // matchesKeyword. For example, "bob", then "", then "bob" searches twice.
            searchTask.setKeyword(null);
        } else {
            scheduleSearch(keyword);
        }

        hideEmptyView();
        showSearchingView(!isEmpty);
        resetAdapter();
        mSearchingText.setText(ResourceUtil.formatString(R.string.string_searching, keyword));
    }


    private void initListeners() {
        searchEt.requestFocus();
        ViewUtils.showKeyboard(searchEt);
        searchEt.setOnEditorActionListener(this::onEditorAction);
        icSearchView.setOnClickListener(this::onSearchIconClick);
        clearView.setOnClickListener(this::onClearClick);
    }

    /**
     * The search key starts a first-page search at once without the delay, and returning true
     * consumes the action. Other actions fall through to default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ViewUtils.hideKeyboard(view);
            String keyword = "" + searchEt.getText();
            if (!TextUtils.isEmpty(keyword)) {
                keyword = keyword.trim();
            }
            search(keyword, true);
            return true;
        }
        return false;
    }

    private void onSearchIconClick(View v) {
        closeSearch();
    }

    private void onClearClick(View v) {
        searchEt.setText("");
    }

    /**
     * Only load-more is enabled; pull-to-refresh stays off. A load-more with an empty field ends
     * the footer animation straight away, because there is nothing to query.
     */
    public void setupRefreshLayout() {
        if (getActivity() == null) {
            return;
        }
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(getActivity()));
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                String keyword = ("" + searchEt.getText()).trim();
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword, false);
                } else {
                    mRefreshLayout.finishLoadmore();
                }
            }
        });
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Two-step fetch: searchFriend returns uids and a next-page cursor, and fetchUsers resolves
     * the uids to users. firstPage clears the list and cursor first; otherwise the stored nextPage
     * continues from the last page.
     */
    private void search(final String keyword, final boolean firstPage) {
        hideEmptyView();
        if (TextUtils.isEmpty(keyword)) {
            resetAdapter();
            showSearchingView(false);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("first_name", keyword);
        ApiClient3.getApiService().checkerUserName(params);

        if (firstPage) {
            showSearchingView(true);
            resetAdapter();
            nextPage = null;
            mSearchingText.setText(ResourceUtil.formatString(R.string.string_searching, keyword));
        }

        ApiClient3.getApiService().searchFriend(nextPage, params).enqueue(new ApiClient3.ApiCallback() {

            @Override
            public void onResponseSuccess(Call call, Object body) {
                handleSearchResult(call, (FriendListResponse) body);
            }

            @Override
            public void onResponseFail(Call call, Throwable throwable) {
                LogUtils.d("onResponseFail doFetch onResponseFail error =  " + throwable);
                onSearchFailed();
            }

            public void handleSearchResult(Call<FriendListResponse> call, final FriendListResponse response) {
                if (searchEt == null) {
                    return;
                }
                String currentKeyword = searchEt.getText().toString().trim();
                // Checks that the reply still matches the trimmed field text. A load-more reply
                // that is dropped must still finish the footer, or its spinner would keep running.
                if (TextUtils.isEmpty(keyword) || !keyword.equals(currentKeyword) || TextUtils.isEmpty(currentKeyword)) {
                    if (!firstPage) {
                        mRefreshLayout.finishLoadmore();
                    }
                    return;
                }
                String responseNextPage = response.getNextPage();
                // Load-more stays available only while the server returns a cursor.
                mRefreshLayout.setEnableLoadmore(responseNextPage != null);
                int[] uids = response.getData();
                // Missing data is treated as zero uids.
                if (uids == null) {
                    uids = new int[0];
                }
                // An empty first page shows the empty view and hides the list. An empty later page
                // falls through to fetchUsers with no uids.
                if (firstPage && uids.length == 0) {
                    showEmptyView();
                    ViewUtils.setVisibilityChanged(mRefreshLayout, false);
                    showSearchingView(false);
                    return;
                }
                ConversationUserService.getInstance().fetchUsers("user,userProfile,userRelation,blockStatus,friend,userCommon", false, new ICallback() {
                    @Override
                    public void onResult(Object results) {
                        handleUsers((List<IUser>) results);
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtils.d("onResponseFail doFetch onResponseFail error user=  " + error);
                        onSearchFailed();
                    }

                    public void handleUsers(List<IUser> users) {
                        if (searchEt == null) {
                            return;
                        }
                        // The cursor is stored only here, after users arrive, so a load-more
                        // started during the user fetch reuses the previous cursor.
                        nextPage = response.getNextPage();
                        String latestKeyword = searchEt.getText().toString().trim();
                        if (TextUtils.isEmpty(keyword) || !keyword.equals(latestKeyword) || TextUtils.isEmpty(latestKeyword)) {
                            return;
                        }

                        showSearchingView(false);
                        // The views may already be unbound when this late callback runs.
                        if (mRefreshLayout == null) {
                            return;
                        }
                        // The first page replaces the list; later pages append and end the
                        // load-more animation.
                        if (firstPage) {
                            if (users.size() > 0) {
                                hideEmptyView();
                                ViewUtils.setVisibilityChanged(mRefreshLayout, true);
                                showUsers(users, false);
                            } else {
                                showEmptyView();
                                resetAdapter();
                            }
                        } else {
                            mRefreshLayout.finishLoadmore();
                            showUsers(users, true);
                        }
                    }
                }, uids);
            }

        });
    }

    private void resetAdapter() {
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the layout manager and adapter the first time results arrive. Appending needs an
     * explicit notify; replacing goes through setData.
     */
    private void showUsers(List<IUser> users, boolean loadMore) {
        if (adapter == null) {
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(
                    getContext(), OrientationHelper.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            adapter = new FriendListAdapter(getActivity(), this);
            mRecyclerView.setAdapter(adapter);
        }
        ViewUtils.setVisibilityChanged(mRefreshLayout, true);
        if (loadMore) {
            adapter.addItems(users);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setData(users);
        }
    }

    private void showEmptyView() {
        ViewUtils.setVisibilityChanged(emptyLlt, true);
    }

    private void hideEmptyView() {
        ViewUtils.setVisibilityChanged(emptyLlt, false);
    }

    private void showSearchingView(boolean show) {
        ViewUtils.setVisibilityChanged(mSearchingView, show);
    }

    /**
     * Hides the searching label and stops the load-more footer; rows already shown stay in the
     * list.
     */
    private void onSearchFailed() {
        if (mRefreshLayout == null) {
            return;
        }
        showSearchingView(false);
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Holds the last scheduled keyword. The keyword is kept after the task runs and cleared when
     * the field is emptied.
     */
    private class SearchTask implements Runnable {
        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * A stored keyword of null never matches, so any keyword is scheduled after a clear.
         */
        public boolean matchesKeyword(String keyword) {
            return this.keyword != null && this.keyword.equals(keyword);
        }

        @Override
        public void run() {
            FriendListSearchFragment.this.search(keyword, true);
        }
    }

    /**
     * Skips the request when the keyword equals the stored one. For example, "abc" followed by
     * "abc " trims to the same word and does not search again. Otherwise it replaces the pending
     * task with a new 600 ms delay.
     */
    private void scheduleSearch(String keyword) {
        if (handler != null && !searchTask.matchesKeyword(keyword)) {
            handler.removeCallbacks(searchTask);
            searchTask.setKeyword(keyword);
            handler.postDelayed(searchTask, 600);
        }
    }

    // Swallows clicks on the root view.
    private static void onRootClick(View v) {
    }

    /**
     * Clearing the text also runs onUserNameTextChanged, which cancels any pending search. The
     * activity then handles back navigation.
     */
    private void closeSearch() {
        if (searchEt != null) {
            ViewUtils.hideKeyboard(searchEt);
            searchEt.setText("");
        }
        if (adapter != null) {
            adapter.clear();
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    

    /**
     * Pending searches are removed before unbinding so that none runs against views that have been
     * set to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacks(searchTask);
        }
        unbinder.unbind();
    }

    @Override
    public <PRESENTER extends BasePresenter> PRESENTER createPresenter() {
        return null;
    }

    /**
     * RecyclerView 处理
     */

    @Override
    public void onClickAvatar(IUser user, int position) {// 点击用户头像
        ActivityNavigator.openUserProfile(this.getActivity(), user, "friend_list");
    }

    /**
     * A null user is ignored. Otherwise the DM click is tracked with the user's friendship source
     * before the conversation opens.
     */
    @Override
    public void onClickDm(IUser user, int position) {
        if (user == null) {
            return;
        }
        FriendEventStats.trackDmButton("friend_list",
                String.valueOf(user.getFriendShipFrom()));
        FriendActions.openConversation(user, getActivity());
    }

    @Override
    public void onClickAccept(IUser user, int pos) {
    }

    @Override
    public void onClickAdd(IUser user, int position) {
    }

    /**
     * Finds the first listed user whose uid matches and whose block status differs, updates it in
     * place and refreshes only that row. For example, uid 7 at index 2 with a changed status
     * refreshes row 2. Matching users whose status is unchanged are skipped, and any exception is
     * swallowed.
     */
    public void updateBlockStatus(RelationChangedEvent2 event) {
        try {
            if (adapter == null || event == null) {
                return;
            }
            List<IUser> users = adapter.getItems();
            BlockUser blockUser = event.getBlockUser();
            if (blockUser == null || users == null || users.size() <= 0) {
                return;
            }
            int pos = -1;
            for (int i = 0; i < users.size(); i++) {
                IUser user = users.get(i);
                if (user != null) {
                    if (blockUser.getUid() == user.getUserId()) {
                        if (user.getBlockStatus() != blockUser.getBlockStatus()) {
                            user.setBlockStatus(blockUser.getBlockStatus());
                            pos = i;
                            break;
                        }
                    }
                }
            }
            if (pos > -1) {
                adapter.resetItems(users);
                adapter.notifyItemChanged(pos);
            }
        } catch (Exception e) {
        }
    }
}
