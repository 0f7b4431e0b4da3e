/*
 * Lets the user search other users by name and act on the results. Submitting the keyboard action
 * clears earlier results and calls searchUser, whose callback lists the returned users through
 * showUsers and keeps the server's next-page cursor, so the load-more gesture fetches the
 * following page for the same keyword. Tapping a row's following control stores that row and user,
 * then opens a confirm dialog; its unFollowClicked sends the unfollow and lowers the counts on
 * both the logged-in user and the row. RelationChangedEvent posts on EventBus update the follow
 * status of a matching listed user, and lifecycle callbacks show or hide the soft keyboard.
 */
package chat.yee.android.mvp.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.SearchAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.SearchUserResponse;
import chat.yee.android.dialog.UnFollowDialog;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.EdgeSpaceItemDecoration;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.tracking.FacebookTracker;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SearchFriendFunctionActivity extends BaseInviteCallActivity implements SearchAdapter.FollowersAdapterListener, UnFollowDialog.UnFollowDialogListener {

    @BindView(R.id.edt_search_view)
    EditText ed_search;
    @BindView(R.id.rv_search_activity)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_no_follower)
    TextView mTips;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mTwinklingRefreshLayout;
    @BindView(R.id.iv_clear_search_view)
    ImageView mClearSearchView;
    @BindView(R.id.ll_searching)
    View searching;
    @BindView(R.id.tv_searching_text)
    TextView tv_searching_text;
    /**
     * Cleared together with the adapter's items whenever a new search starts or the search box
     * becomes empty.
     */
    SparseArray<IUser> userCache = new SparseArray<>();
    private SearchAdapter searchAdapter;
    private CustomLinearLayoutManager layoutManager;
    private EdgeSpaceItemDecoration spacingDecoration;
    private UnFollowDialog unFollowDialog;
    /**
     * Read once in onCreate; the follow and unfollow handlers change its following count and store
     * it back through CurrentUserManager, and both return early while it is null.
     */
    private CurrentUser loginUser;
    /**
     * Set together with clickedPosition by the following and avatar taps, so the later unfollow
     * callback knows whom to unfollow and which adapter row to update.
     */
    private IUser selectedUser;
    private int clickedPosition;
    /**
     * Server cursor for the next page, where null means the first page. It is replaced only when a
     * page returns users, so an empty page keeps the previous cursor.
     */
    private String nextPageCursor;


    /**
     * Holds the moment until which further submissions are ignored, i.e. the submit time plus 500
     * ms, not the time of the last search.
     */
    public long lastSearchTime;
    /**
     * Keyword of the latest searchUser call, reused by load-more so later pages query the same
     * name.
     */
    String searchKeyword;

    /**
     * -1 means no highlighted row; both onPause and onResume reset it.
     */
    int highlightedPosition;
    boolean pendingFocus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before setupSearchInput and setupRefreshLayout because both
        // use the bound views. The isRegistered check avoids registering twice, which EventBus
        // rejects.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_function);
        ButterKnife.bind(this);
        loginUser = CurrentUserManager.getInstance().getCurrentUser();
        setupSearchInput();
        setupRefreshLayout();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setupSearchInput() {
        ed_search.addTextChangedListener(searchTextWatcher);
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (ed_search != null) {
                    String keyword = ed_search.getText().toString();
                    // Returning false for an empty keyword searches nothing and leaves the editor
                    // action to default handling.
                    if (TextUtils.isEmpty(keyword))
                        return false;

                    // Ignore repeated submissions within 500 ms
                    if (lastSearchTime > System.currentTimeMillis()) {
                        return true;
                    }
                    // Example: a submit at t=1000 sets 1500, so a second submit at t=1200 returns
                    // true without searching, while one at t=1600 goes ahead.
                    lastSearchTime = System.currentTimeMillis() + 500L;
                    // Must be reset before searchUser reads it, or the new keyword would start
                    // from the old keyword's cursor.
                    nextPageCursor = null;

                    // The keyword is wrapped in double quotes inside the searching message.
                    tv_searching_text.setText(getString(R.string.string_searching, "\"" + keyword + "\""));

                    // Only the searching indicator stays visible. Old rows are wiped before the
                    // request, so the previous keyword's users are never shown while the new
                    // search loads.
                    searching.setVisibility(View.VISIBLE);
                    mTips.setVisibility(View.GONE);
                    mTwinklingRefreshLayout.setVisibility(View.GONE);
                    if (searchAdapter != null) {
                        searchAdapter.clearItems();
                        userCache.clear();
                        searchAdapter.notifyDataChanged();
                    }
                    searchUser(keyword);
                    KeyboardDetectHelper.hideKeyboard(SearchFriendFunctionActivity.this, ed_search);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Pull-down refresh is off and only bottom load-more is on. Load-more re-runs searchUser with
     * the saved keyword and the current nextPageCursor, which appends the next page.
     */
    public void setupRefreshLayout() {
        mTwinklingRefreshLayout.setEnableRefresh(false);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        mTwinklingRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout twinklingRefreshLayout) {
                super.onLoadMore(twinklingRefreshLayout);
                searchUser(searchKeyword);
            }
        });
    }

    /**
     * Sends the keyword as the "name" parameter, plus nextPageCursor, to the search endpoint. The
     * callback runs later and may arrive after the views were unbound, hence the null checks on
     * views.
     */
    private void searchUser(final String keyword) {
        searchKeyword = keyword;
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", keyword);
        Call<SearchUserResponse> call = ApiClient3.getApiService().searchUser(map, nextPageCursor);
        call.enqueue(new ApiClient3.ApiCallback<SearchUserResponse>() {
            @Override
            public void onResponseSuccess(Call<SearchUserResponse> call, SearchUserResponse response) {
                handleSearchResponse(call, response);
            }

            @Override
            public void onResponseFail(Call<SearchUserResponse> call, Throwable t) {
                // A failed page stops the load-more spinner and turns the bottom spacing on. The
                // no-result tip appears only if nothing is listed yet, so a failed later page
                // keeps the rows already loaded.
                if (mTwinklingRefreshLayout != null) {
                    mTwinklingRefreshLayout.finishLoadmore();
                    setFooterVisible(true);
                }
                if (searching != null) {
                    searching.setVisibility(View.GONE);
                }
                if ((searchAdapter == null || searchAdapter.getItemCount() == 0) && mTips != null) {
                    mTips.setVisibility(View.VISIBLE);
                    mTips.setText(R.string.search_no_friend);
                }
                if (t != null)
                    reportSearchError(t.getMessage());
            }

            public void handleSearchResponse(Call<SearchUserResponse> call, SearchUserResponse response) {
                List<User> users = response.getData();
                String next_page = response.getNext_page();
                // The views are null after unbind, for example when the activity closed while the
                // request was in flight.
                if (mTwinklingRefreshLayout == null || searching == null) {
                    return;
                }
                List<User> list = List.class.cast(response.getData());
                searching.setVisibility(View.GONE);
                // Load-more stays enabled only while the server returns a non-empty next_page.
                mTwinklingRefreshLayout.setEnableLoadmore(!TextUtils.isEmpty(next_page));
                if (users != null && users.size() != 0) {
                    nextPageCursor = next_page;
                    searching.setVisibility(View.GONE);
                    mTwinklingRefreshLayout.setVisibility(View.VISIBLE);
                    showUsers(users);
                    mTwinklingRefreshLayout.finishLoadmore();
                } else {
                    // An empty page with no stored cursor means the first page found nobody, so
                    // the tip replaces the list; an empty later page leaves the listed rows
                    // untouched.
                    if (TextUtils.isEmpty(nextPageCursor)) {
                        searching.setVisibility(View.GONE);
                        mTwinklingRefreshLayout.setVisibility(View.GONE);
                        mTips.setVisibility(View.VISIBLE);
                        mTips.setText(R.string.search_no_friend);
                    }
                    mTwinklingRefreshLayout.finishLoadmore();
                    setFooterVisible(true);
                }
            }
        });

    }

    /**
     * The first call with users creates the layout manager, a 40 dp edge spacing decoration and
     * the adapter. Later calls append to the adapter, which is how load-more pages build up until
     * a new search clears the items.
     */
    public void showUsers(List<User> users) {
        if (users != null && users.size() > 0 && mRecyclerView != null) {
            mTips.setVisibility(View.GONE);
            mTwinklingRefreshLayout.setVisibility(View.VISIBLE);
            if (layoutManager == null) {
                layoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(layoutManager);
                spacingDecoration = new EdgeSpaceItemDecoration(DimensionUtils.dpToPxInt(40.0F));
                mRecyclerView.addItemDecoration(spacingDecoration);
            }
            if (searchAdapter == null) {
                searchAdapter = new SearchAdapter(this);
                searchAdapter.setListener(this);
                searchAdapter.resetItems(users);
                mRecyclerView.setAdapter(searchAdapter);
            } else {
                searchAdapter.addItems(users);
                searchAdapter.notifyDataChanged();
            }
        } else if (mRecyclerView != null) {
            mTwinklingRefreshLayout.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(R.string.search_username_tips);
        }
    }

    @Override
    public void onFollowBackClicked(IUser user, int position) {
        // Adds one to the logged-in user's following count and stores the user back in
        // CurrentUserManager; no request is sent from here.
        if (loginUser == null) {
            return;
        }
        loginUser.setFollowingCount(loginUser.getFollowingCount() + 1L);
        CurrentUserManager.getInstance().setCurrentUser(loginUser);
    }

    @Override
    public void onFollowingClicked(IUser user, int position) {
        if (loginUser == null) {
            return;
        }
        // The position and user must be stored before the dialog opens, because unFollowClicked
        // reads them after the user confirms.
        clickedPosition = position;
        selectedUser = user;
        showUnFollowDialog(user);
    }

    @Override
    public void onAvatarClicked(IUser user, int position) {
        clickedPosition = position;
        selectedUser = user;
        if (ed_search != null) {
            ViewUtils.hideKeyboard(ed_search);
        }
        // Opens the tapped user's profile for a result, with source "search_result" and request
        // code 105.
        ActivityNavigator.openUserProfileForResult(this, user, "search_result", 105);
    }

    private void resetSelection() {
        highlightedPosition = -1;
        if (searchAdapter != null) {
            searchAdapter.clearHighlight();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the highlight on pause means a returning user sees no stale selected row.
        resetSelection();
        if (ed_search != null) {
            KeyboardDetectHelper.hideKeyboard(this, ed_search);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ed_search != null) {
            KeyboardUtils.hideSoftInput(ed_search);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows are redrawn on every resume, and the soft keyboard is scheduled to open on the
        // search field 500 ms later.
        highlightedPosition = -1;
        if (searchAdapter != null)
            searchAdapter.notifyDataChanged();
        pendingFocus = false;
        ed_search.postDelayed(this::showKeyboard, 500);
    }

    private void showKeyboard() {
        if (ed_search != null) {
            KeyboardUtils.showSoftInput(ed_search);
        }
    }

    public void showUnFollowDialog(IUser user) {
        // A single dialog instance is reused; data and listener are set again on every call so it
        // always shows the user just tapped.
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
        // The dialog is dismissed before the checks, so it closes even when no unfollow request is
        // sent.
        dismissUnFollowDialog();
        if (loginUser == null || selectedUser == null) {
            return;
        }
        Call<FollowResponse> call = ApiClient3.getApiService().unfollowUser(selectedUser.getUserId());
        call.enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                handleUnfollowResponse(call, response);
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {

            }

            public void handleUnfollowResponse(Call<FollowResponse> call, FollowResponse response) {
                if (loginUser == null || searchAdapter == null) {
                    return;
                }

                // Reports the unfollow and lowers the logged-in user's following count by one. For
                // the row at clickedPosition it lowers the follower count and follow status by one
                // each, e.g. 10 followers become 9, passes the user to ConversationUserService
                // keyed by this activity's hashCode, and redraws that row. The bounds check skips
                // the row if the list shrank after the tap.
                StoryEventTracker.reportFollow(false, "search_result", -1L, selectedUser == null ? -1 : selectedUser.getUserId());
                loginUser.setFollowingCount(loginUser.getFollowingCount() - 1L);
                CurrentUserManager.getInstance().setCurrentUser(loginUser);
                if (clickedPosition > -1 && searchAdapter != null && searchAdapter.getItemCount() > clickedPosition) {
                    IUser user = (IUser) searchAdapter.getItem(clickedPosition);
                    if (user != null) {
                        user.setFollowerCount(user.getFollowerCount() - 1L);
                        user.setFollowStatus(user.getFollowStatus() - 1);
                        ConversationUserService.getInstance().updateUserInfo(user, hashCode());
                        searchAdapter.refreshItem(clickedPosition);
                    }
                }
            }
        });
    }

    @OnClick({R.id.iv_clear_search_view, R.id.iv_search_icon_search_view})
    public void onViewClicked(View view) {
        // Only the clear button acts here. Setting empty text triggers the watcher's empty branch,
        // which clears the results; the search icon tap does nothing.
        if (view.getId() == R.id.iv_clear_search_view) {
            ed_search.setText("");
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackViewClicked() {
        onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (ed_search != null) {
            // After a restart, the keyboard is hidden 200 ms later on the search field.
            ed_search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ed_search != null) {
                        ViewUtils.hideKeyboard(ed_search);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied after super.onBackPressed so it replaces the default
        // transition of the closing activity.
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    }

    public void reportSearchError(String string) {
        // The same SEARCHUSER_ERROR event with the error message goes to three analytics trackers.
        FacebookTracker.getInstance().logFacebookEventWithParam("SEARCHUSER_ERROR", "error", string);
        AnalyticsTracker.getInstance().trackEventWithValues("SEARCHUSER_ERROR", "error", string);
        AnalyticsReporter.logEvent("SEARCHUSER_ERROR", "error", string);
    }

    /**
     * Runs on the main thread. It scans the listed users for the first one with the event's user
     * id and refreshes that row only when the follow status differs, then stops at that match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelationChangedEvent(RelationChangedEvent event) {
        if (searchAdapter == null || event == null) {
            return;
        }

        List<User> dataSource = searchAdapter.getItems();
        IUser event_user = event.getUser();
        if (event_user == null || dataSource == null || dataSource.size() <= 0) {
            return;
        }

        int count = dataSource.size();
        for (int i = 0; i < count; i++) {
            User current = dataSource.get(i);
            if (current.getUserId() != event_user.getUserId()) {
                continue;
            }
            if (current.getFollowStatus() != event_user.getFollowStatus()) {
                current.setFollowStatus(event_user.getFollowStatus());
                searchAdapter.refreshItem(i);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching an activity that
        // is being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void setFooterVisible(boolean enable) {
        // Toggles the bottom spacing decoration. This does nothing before the first results
        // arrive, since showUsers creates the decoration.
        if (spacingDecoration == null) {
            return;
        }
        spacingDecoration.setEnabled(enable);
        if (searchAdapter != null) {
            searchAdapter.notifyDataChanged();
        }
    }

    /**
     * Only afterTextChanged acts. An empty box clears the results and shows the hint; any text
     * shows the clear button and the list container but starts no search, since searching happens
     * only on the editor action.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                mClearSearchView.setVisibility(View.GONE);
                mTwinklingRefreshLayout.setVisibility(View.GONE);
                searching.setVisibility(View.GONE);
                if (searchAdapter != null) {
                    searchAdapter.clearItems();
                    userCache.clear();
                    searchAdapter.notifyDataChanged();
                }
                mTips.setVisibility(View.VISIBLE);
                mTips.setText(R.string.search_username_tips);
            } else {
                mClearSearchView.setVisibility(View.VISIBLE);
                mTwinklingRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    };
}
