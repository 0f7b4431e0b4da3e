/*
 * Shows the user's recent matches read from MatchRecordCache, 20 records per page and at most 200
 * records in all, grouped under day headers. A load starts in loadRecords, queries the cache on a
 * background thread in fetchRecords, fetches any users the adapter does not yet hold, and normally
 * ends in showRecords, which drops records whose user is missing or blocked, inserts header rows
 * and hands the list to the adapter. The loading and refreshing flags and the loadedCount,
 * totalCount and insertedCount counters are shared by these steps, and every path resets the flags
 * in refreshEmptyState. Some block events and every screen-switch event reload the list from
 * offset 0, and the follow buttons call the follow API and adjust counts on the user and the
 * current user.
 */
package chat.yee.android.mvp.match;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.event.ScreenSwitchEvent;
import chat.yee.android.event.UserActionEvent;
import chat.yee.android.adapter.MatchHistoryAdapter;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.BaseUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.db.MatchRecord;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.dialog.UnFollowDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.EdgeSpaceItemDecoration;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.stats.MatchStats;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ViewUtils;
import chat.yee.android.util.cache.MatchRecordCache;

import com.badlogic.gdx.utils.IntArray;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MatchHistoryActivity extends BaseInviteCallActivity implements MatchHistoryAdapter.ViewClickListener {

    private TwinklingRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private View emptyTipsView;

    private MatchHistoryAdapter adapter;

    /**
     * Start of today in local time; it and the three boundaries below are set once, by the first
     * initDayBoundaries call, and then bucket records in getSectionType.
     */
    private long todayStartMillis;

    private long yesterdayStartMillis;

    private long sixDaysAgoStartMillis;

    private long twentyNineDaysAgoStartMillis;

    private BaseFragmentDialog unFollowDialog;

    private Dialog progressDialog;

    private EdgeSpaceItemDecoration itemSpaceDecoration;

    /**
     * Cache records consumed so far, including those later filtered out as blocked, so it is the
     * offset of the next page.
     */
    private int loadedCount = 0;

    /**
     * Set while a load is in flight so overlapping loads and reloads are dropped; cleared in
     * refreshEmptyState.
     */
    private boolean loading = false;

    /**
     * Set by reloadRecords so showRecords clears the adapter and restarts the sections from the
     * top.
     */
    private boolean refreshing = false;

    /**
     * Adapter row count after the last load, header rows included.
     */
    private int totalCount = 0;

    /**
     * Header rows inserted so far, subtracted from totalCount so the 200 cap counts only records.
     */
    private int insertedCount = 0;

    boolean needRefresh;

    int pausedPosition;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * The first onResume follows onCreate, which has already started loading, so it is skipped.
     */
    private boolean skipNextResume = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_history);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        emptyTipsView = findViewById(R.id.empty_tips_view);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Load-more and pull-to-refresh start disabled; showRecords turns load-more on once a full
        // page has arrived.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScroll(false);

        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        final boolean interactionBan = currentUser != null && currentUser.isInteractionBan();
        adapter = new MatchHistoryAdapter(interactionBan);
        adapter.setViewClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        itemSpaceDecoration = new EdgeSpaceItemDecoration(DimensionUtils.dpToPxInt(40.0F));
        recyclerView.addItemDecoration(itemSpaceDecoration);

        refreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));

        refreshLayout.setOnRefreshListener(refreshListener);

        EventBus eventBus = EventBus.getDefault();
        // EventBus rejects a second register call for the same subscriber, so registration is
        // checked first; onDestroy unregisters.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        loadNextPage();

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                MatchStats.reportMatchHistoryEnter();
            }
        });
    }

    /**
     * Callable from any thread: off the main thread it reposts itself to the UI thread and
     * returns. The dialog is created once and cannot be cancelled, so it stays until the load
     * ends.
     */
    public void showLoadingOnMain() {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingOnMain();
                }
            });
            return;
        }
        if (progressDialog == null) {
            progressDialog = ProgressDialogFactory.getInstance().createBlackDialog(MatchHistoryActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            // Showing a dialog can throw when the activity's window is no longer valid, so the
            // failure is only logged.
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also reposts itself to the UI thread when needed, and skips the dismiss while the activity
     * is finishing.
     */
    public void dismissLoadingOnMain() {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingOnMain();
                }
            });
            return;
        }
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends every load path: clears both flags, takes totalCount from the adapter, shows the empty
     * tips when there are no rows and hides the loading dialog.
     */
    private void refreshEmptyState() {
        loading = false;
        refreshing = false;
        totalCount = adapter.getCount();
        ViewUtils.setVisibilityChanged(emptyTipsView, totalCount <= 0);
        dismissLoadingOnMain();
    }

    /**
     * Reloads as many rows as were loaded so far, from offset 0. showRecords replaces the adapter
     * contents, because refreshing is set.
     */
    private void reloadRecords() {
        // A reload asked for during a load is dropped, not queued.
        if (loading) {
            return;
        }
        refreshing = true;
        // Example: after three pages loadedCount is 60, so the reload queries offset 0 for 60
        // records; the counters restart at 0 so fetchRecords counts them and the cap afresh.
        final int count = loadedCount;
        loadedCount = 0;
        totalCount = 0;
        insertedCount = 0;
        loadRecords(loadedCount, count);
    }

    /**
     * Page size 20, the same size showRecords compares against to decide whether more pages may
     * exist.
     */
    private void loadNextPage() {
        loadRecords(loadedCount, 20);
    }

    private void loadRecords(final int offset, final int count) {
        if (loading) {
            return;
        }
        loading = true;
        showLoadingOnMain();
        // The cache query must not run on the main thread, so a call from the main thread is moved
        // to a background thread.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    fetchRecords(offset, count);
                }
            });
        } else {
            fetchRecords(offset, count);
        }
    }

    private void fetchRecords(int offset, int count) {
        // Runs off the main thread; all view work is posted with runOnUiThread.
        final MatchHistoryAdapter adapter = this.adapter;

        // At most 200 records are shown, headers not counted
        int remain = 200 - (totalCount - insertedCount);
        // Cap reached: load-more is turned off and the state reset without querying the cache.
        if (remain <= 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnableLoadmore(false);
                    setLoadMoreEnabled(true);
                    refreshLayout.finishLoadmore();
                    refreshEmptyState();
                }
            });
            return;
        }
        int size = Math.min(remain, count);
        final List<MatchRecord> records = MatchRecordCache.getInstance().queryRange(offset, size);
        // No more cached records: same ending as the cap branch.
        if (records == null || records.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnableLoadmore(false);
                    setLoadMoreEnabled(true);
                    refreshLayout.finishLoadmore();
                    refreshEmptyState();
                }
            });
            return;
        }

        // Counted before any filtering or user fetch, so the next page starts after these records
        // even if this load fails.
        loadedCount += records.size();

        // Collects each user id the adapter does not hold yet, each only once, so only those users
        // are fetched.
        IntArray userIds = new IntArray(records.size());
        for (int i = 0; i < records.size(); i++) {
            MatchRecord record = records.get(i);
            if (adapter.getUser(record.getUserId()) == null) {
                if (!userIds.contains(record.getUserId())) {
                    userIds.add(record.getUserId());
                }
            }
        }

        // Every user is already known, so the records go straight to showRecords on the UI thread
        // with no fetched users.
        if (userIds.size == 0) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRecords(records, Collections.<IUser>emptyList());
            }
        });
            return;
        }

        // The same hashCode is passed to updateUserInfo, and receiveUserUpdatedEvent ignores
        // events whose type equals it.
        ConversationUserService.getInstance().fetchUsers("user,userProfile,userRelation,blockStatus,friend",
                false, new ICallback() {
                    @Override
                    public void onResult(Object data) {
                        onUsersLoaded((List<IUser>) data);
                    }

                    public void onUsersLoaded(final List<IUser> users) {
                        showRecords(records, users);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the records of this page are not shown, but the flags are
                        // still reset so later loads can run.
                        refreshLayout.finishLoadmore();
                        refreshEmptyState();
                    }
                }, hashCode(), userIds.toArray());
    }

    /**
     * Fetched users are added to the adapter first so the getUser lookups in the loop below find
     * them.
     */
    private void showRecords(List<MatchRecord> records, List<IUser> users) {
        final MatchHistoryAdapter adapter = this.adapter;
        adapter.addUsers(users);

        initDayBoundaries();

        int amount = records.size();
        // A reload replaces the whole list, so sections start from the top
        int startIdx = refreshing ? 0 : adapter.getCount();
        int lastType = getSectionType(startIdx > 0 ? (MatchRecord) adapter.getItem(startIdx - 1) : null);
        List<MatchRecord> blockedRecords = null;
        // Section headers keyed by their final position in the filtered list
        SparseArray<MatchRecord> headers = new SparseArray<>(1);
        for (int i = 0, blockedCount = 0; i < amount; i++) {
            MatchRecord record = records.get(i);
            IUser user = adapter.getUser(record.getUserId());
            if (user == null || BaseUser.isBlocked(user)) {
                if (blockedRecords == null) {
                    blockedRecords = new ArrayList<>();
                }
                blockedRecords.add(record);
                blockedCount++;
                continue;
            }

            int sectionType = getSectionType(record);
            if (sectionType != lastType) {
                lastType = sectionType;
                MatchRecord header = new MatchRecord();
                header.setChatType(sectionType);
                // The key is the header's final index: headers already placed, plus this record's
                // index, minus blocked records before it. Example: [A today, B blocked, C
                // yesterday] gives keys 0 and 1+2-1=2, and the list becomes [header, A, header,
                // C].
                headers.put(headers.size() + i - blockedCount, header);
            }
        }
        if (blockedRecords != null) {
            records.removeAll(blockedRecords);
        }

        int headerCount = headers.size();
        if (headerCount > 0) {
            insertedCount += headerCount;
            for (int i = 0; i < headerCount; i++) {
                // Keys of a SparseArray are iterated in ascending order, and each key already
                // counts the headers before it, so inserting in this order keeps every index
                // right.
                records.add(headers.keyAt(i), headers.valueAt(i));
            }
        }

        // Clearing here, not when the reload starts, keeps the old rows on screen until the
        // replacement is ready.
        if (refreshing) {
            this.adapter.clear();
        }
        if (!records.isEmpty()) {
            this.adapter.addItems(records);
        }
        this.adapter.refresh();
        // amount is what the cache returned before filtering; fewer than a full page means the
        // cache is exhausted, so load-more is turned off and the spacing decoration on.
        if (amount < 20) {
            refreshLayout.setEnableLoadmore(false);
            setLoadMoreEnabled(true);
        } else {
            refreshLayout.setEnableLoadmore(true);
            setLoadMoreEnabled(false);
        }
        refreshLayout.finishLoadmore();
        refreshEmptyState();
    }

    /**
     * Returns 0 for no record, a header's negative chatType as is, and otherwise -1 today, -2
     * yesterday, -3 within six days, -4 within 29 days, -5 older. Example: 3 days before today's
     * start gives -3, 40 days before gives -5.
     */
    private int getSectionType(MatchRecord record) {
        if (record == null) {
            return 0;
        }
        if (record.getChatType() < 0) {
            return record.getChatType();
        }
        long createAt = record.getCreateAt();
        return createAt >= todayStartMillis ? -1
                : createAt >= yesterdayStartMillis ? -2
                : createAt >= sixDaysAgoStartMillis ? -3
                : createAt >= twentyNineDaysAgoStartMillis ? -4
                : -5;
    }

    /**
     * Uses the device's local time zone; the guard makes the boundaries fixed for the rest of this
     * activity's life.
     */
    private void initDayBoundaries() {
        if (todayStartMillis > 0) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        todayStartMillis = calendar.getTimeInMillis();
        long oneDayMillis = TimeUnit.DAYS.toMillis(1);
        yesterdayStartMillis = todayStartMillis - oneDayMillis;
        sixDaysAgoStartMillis = todayStartMillis - 6 * oneDayMillis;
        twentyNineDaysAgoStartMillis = todayStartMillis - 29 * oneDayMillis;
    }

    @Override
    public void onClickAvatar(View view, MatchRecord record, int viewType, int position) {
        if (record.getUserInfo() != null) {
            ActivityNavigator.openUserProfileWithSource(this, record.getUserInfo(),
                    "recent_match", position);
        }
    }

    @Override
    public void onClickFollow(View view, MatchRecord record, int position) {
        followUser(view, record, position);
    }

    @Override
    public void onClickDm(IUser user) {
        if (user == null) {
            return;
        }
        FriendEventStats.trackDmButton("recent_match", String.valueOf(user.getFriendShipFrom()));
        FriendActions.openConversation(user, this);
    }

    /**
     * The same user can appear in several rows; every other row with that user id is notified with
     * the status payload, while the tapped row is notified by position by the caller.
     */
    private void updateSameUserRecords(MatchRecord excepted, String status) {
        MatchHistoryAdapter adapter = this.adapter;
        int count = adapter.getCount();
        int userId = excepted.getUserId();
        for (int i = 0; i < count; i++) {
            MatchRecord record = (MatchRecord) adapter.getItem(i);
            if (record != excepted && record.getUserId() == userId) {
                adapter.notifyItemChanged(i, status);
            }
        }
    }

    /**
     * Rows are recycled, so the button is re-enabled only while its tag is still this record; a
     * view rebound to another record meanwhile is left alone.
     */
    private void setFollowButtonEnabled(final View rootView, final MatchRecord record) {
        Object object = rootView.getTag();
        if (object == record) {
            rootView.setEnabled(true);
        }
    }

    private void followUser(View view, final MatchRecord record, final int position) {
        final View rootView = view;
        final IUser user = record.getUserInfo();
        if (user == null) {
            return;
        }

        // Statuses 1 and 3 ask for unfollow confirmation; any other status follows at once.
        int followStatus = user.getFollowStatus();
        if (followStatus == 1
                || followStatus == 3) {
            showUnFollowDialog(view, record, position);
        } else {
            // Disabled until the request finishes, so repeated taps send no second request.
            view.setEnabled(false);
            ApiClient3.getApiService().followUser(user.getUserId()).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                @Override
                public void onResponseSuccess(Call<FollowResponse> call, FollowResponse data) {
                    onFollowSuccess(call, data);
                }

                public void onFollowSuccess(Call<FollowResponse> call, FollowResponse data) {
                    setFollowButtonEnabled(rootView, record);
                    user.setFollowerCount(user.getFollowerCount() + 1);
                    // Status moves up by one, for example 0 to 1 or 2 to 3, and the caller's
                    // follower count and the current user's following count rise with it.
                    user.setFollowStatus(user.getFollowStatus() + 1);
                    ConversationUserService.getInstance().updateUserInfo(user, MatchHistoryActivity.this.hashCode());
                    CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                    if (currentUser != null) {
                        currentUser.setFollowingCount(currentUser.getFollowingCount() + 1);
                        CurrentUserManager.getInstance().setCurrentUser(currentUser);
                    }
                    adapter.notifyItemChanged(position, "Update Follow Status");
                    updateSameUserRecords(record, "Update Follow Status");
                }

                @Override
                public void onResponseFail(Call<FollowResponse> call, Throwable throwable) {
                    setFollowButtonEnabled(rootView, record);
                }
            });
            // Reported right after the request is queued, whatever its result.
            StoryEventTracker.reportFollow(true, "recent_match", -1L, user.getUserId());
        }
    }

    /**
     * Reached only from the unfollow dialog; the dialog is dismissed whether the request succeeds
     * or fails.
     */
    private void unfollowUser(View view, final MatchRecord record, final int position) {
        final View rootView = view;
        final IUser user = record.getUserInfo();
        if (user == null) {
            return;
        }

        ApiClient3.getApiService().unfollowUser(user.getUserId()).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse data) {
                onUnfollowSuccess(call, data);
            }

            public void onUnfollowSuccess(Call<FollowResponse> call, FollowResponse data) {
                dismissUnFollowDialog();
                setFollowButtonEnabled(rootView, record);
                user.setFollowerCount(user.getFollowerCount() - 1);
                // Reverse of the follow path: 1 becomes 0 and 3 becomes 2, and both counts drop by
                // one.
                user.setFollowStatus(user.getFollowStatus() - 1);
                ConversationUserService.getInstance().updateUserInfo(user, MatchHistoryActivity.this.hashCode());
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                if (currentUser != null) {
                    currentUser.setFollowingCount(currentUser.getFollowingCount() - 1);
                    CurrentUserManager.getInstance().setCurrentUser(currentUser);
                }
                adapter.notifyItemChanged(position, "Update Follow Status");
                updateSameUserRecords(record, "Update Follow Status");
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable throwable) {
                dismissUnFollowDialog();
                setFollowButtonEnabled(rootView, record);
            }
        });
        StoryEventTracker.reportFollow(false, "recent_match", -1L, user.getUserId());
    }

    public void showUnFollowDialog(View view, final MatchRecord record, final int position) {
        final View rootView = view;
        IUser user = record.getUserInfo();
        if (user == null) {
            return;
        }

        final UnFollowDialog fragment = new UnFollowDialog();
        // Kept so dismissUnFollowDialog can close it when the unfollow request ends; each new
        // dialog replaces the reference.
        unFollowDialog = fragment;
        fragment.setData(user, "story_playing");
        fragment.setListener(new UnFollowDialog.UnFollowDialogListener() {
            @Override
            public void unFollowClicked() {
                unfollowUser(rootView, record, position);
            }
        });
        fragment.showDialog(getSupportFragmentManager());
    }

    public void dismissUnFollowDialog() {
        if (unFollowDialog != null) {
            unFollowDialog.dismissSafely();
            unFollowDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        // Later resumes clear the adapter's selected index and refresh it.
        needRefresh = false;

        if (adapter != null) {
            adapter.selectedIndex = -1;
            adapter.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausedPosition = -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBlockChangeEvent(RelationChangedEvent2 event) {
        int actionType = event.getBlockStatus();
        // Only block statuses 1 and 3 reload, so the blocked filter in showRecords runs again.
        if (actionType == 1 || actionType == 3) {
            reloadRecords();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUserReportedEvent(ScreenSwitchEvent switchEvent) {
        // Every ScreenSwitchEvent reloads the list.
        reloadRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUserUpdatedEvent(UserActionEvent actionEvent) {
        // Events carrying this activity's hashCode are ignored; other events update the user
        // cached in the adapter.
        if (actionEvent.type == hashCode()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        IUser user = actionEvent.user;
        if (user == null) {
            return;
        }
        adapter.updateUser(user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only load-more is handled, as pull-to-refresh stays disabled.
     */
    private RefreshListenerAdapter refreshListener = new RefreshListenerAdapter() {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    /**
     * Turns the edge-space decoration on or off and refreshes the adapter; callers pass true
     * exactly when load-more is turned off.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        EdgeSpaceItemDecoration decoration = itemSpaceDecoration;
        if (decoration == null) {
            return;
        }
        decoration.setEnabled(loadMoreEnabled);
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set after the back handling has run.
        super.onBackPressed();
        overridePendingTransition(R.anim.exit_stop_original_place,
                R.anim.exit_to_right);
    }
}
