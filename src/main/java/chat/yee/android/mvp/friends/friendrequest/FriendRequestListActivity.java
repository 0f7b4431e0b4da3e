/*
 * Shows the find-friends screen: a few fixed header rows followed by pages of incoming friend
 * requests. onCreate reads the entry source, sets up the views, the paging footer and the adapter,
 * then creates the presenter over that adapter and asks it for the first page. The presenter
 * reports back through onRefresh, onLoadMore and onPushRefresh, which rebuild, append to or insert
 * into the adapter's rows. Row actions from the adapter go to the presenter, to FriendActions or
 * to the share flow. The contacts permission decides which header row leads the list, both when
 * rows are built and on each resume.
 */
package chat.yee.android.mvp.friends.friendrequest;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.FriendRequestEvent;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.FriendRequestListResponse;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.FriendActions;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendRequestListActivity extends BaseInviteCallActivity implements FriendRequestContract.View {
    FriendRequestPresenter presenter;
    FriendRequestListAdapter adapter;

    @BindView(R.id.iv_right_close)
    ImageView mRightCloseView;
    @BindView(R.id.request_list_rv)
    RecyclerView requestListRv;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.iv_back_left)
    ImageView ivBackLeft;
    @BindView(R.id.title_tv)
    TextView titleTv;

    private CommitDialog commitDialog;
    /**
     * Read from the "data" extra, defaulting to 1. Source 3 shows the close button instead of
     * back, and source 2 picks the group-chat invite link.
     */
    private int entrySource;

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request_list);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        entrySource = intent.getIntExtra("data", 1);

        setupViews();
        setupRefreshLayout();
        setupRecyclerView();

        // The adapter must already exist, since it is passed as the presenter's two views.
        presenter = new FriendRequestPresenter(this, adapter, adapter);
        presenter.refreshList();

        FriendEventStats.trackFindFriend(getEntrySourceName(entrySource));
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkContactsPermission();
    }

    /**
     * Runs only without contacts permission and only while getRequestItems() is non-empty. It turns the
     * first item of view type 2 into type 1, writes it to slot 0 of getRequestItems(), and redraws row 0.
     */
    private void checkContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (adapter != null && adapter.getRequestItems() != null && !adapter.getRequestItems().isEmpty()) {
                List<FriendRequestListResponse.ItemData> items = adapter.getItems();

                int index = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getViewType() == 2) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    FriendRequestListResponse.ItemData item = (FriendRequestListResponse.ItemData) adapter.getItems().get(index);
                    item.setViewType(1);
                    adapter.getRequestItems().set(0, item);

                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    private void setupRefreshLayout() {
        // Pull-down refresh is off, and the bottom footer loads more as the list reaches its end;
        // loadMore answers through onLoadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                presenter.refreshList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                presenter.loadMore();
            }
        });
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new FriendRequestListAdapter(this, new FriendRequestListAdapter.FriendRequestItemListener() {
            @Override
            public void acceptRequest(int pos, FriendRequestListResponse.ItemData item) {
                if (item == null) return;
                // The row position goes to the presenter as the request's data, with "find_friend"
                // as the source.
                presenter.acceptRequestByUser(item.getUser(), pos, "find_friend");
            }

            @Override
            public void openConvo(int pos, FriendRequestListResponse.ItemData item) {
                if (item == null) return;

                // Without a user object, the conversation is opened by requester id alone, and no
                // DM event is tracked.
                if (item.getUser() == null) {
                    FriendActions.openConversationById(item.getRequester_id(), FriendRequestListActivity.this, "find_friend");
                } else {
                    FriendActions.openConversation(item.getUser(), FriendRequestListActivity.this);
                    FriendEventStats.trackDmButton("find_friend", "" + item.getUser().getFriendShipFrom());
                }
            }

            @Override
            public void ignoreRequest(int pos, FriendRequestListResponse.ItemData item) {
                // Ignoring first asks for confirmation; the ignore itself runs only from the
                // dialog's commit.
                showIgnoreDialog(item.getUser(), pos);
                FriendEventStats.trackIgnoreFriend(item.getOrigin());
            }

            @Override
            public void inviteFriend() {
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                if (currentUser != null) {
                    // The share text and a link are joined by one space. Entry source 2 uses the
                    // group-chat link and every other source uses the message link. Nothing
                    // happens without a current user.
                    String message = currentUser.getShareText() + " " + (entrySource == 2 ? currentUser.getGroupChatPopupLink() : currentUser.getMessagePopupLink());
                    ActivityNavigator.shareInvite(FriendRequestListActivity.this, message);
                    FriendEventStats.trackInviteClick("find_friend", getEntrySourceName(entrySource));
                }
            }

        }, entrySource);
        requestListRv.setLayoutManager(linearLayoutManager);
        requestListRv.setAdapter(adapter);

        // The header rows are shown before the first page arrives.
        adapter.setItems(createDefaultItems());
    }

    private void setupViews() {
        // Entry source 3 shows a close button on the right and hides the back arrow. Every other
        // source does the reverse.
        if (entrySource == 3) {
            ivBackLeft.setVisibility(View.GONE);
            mRightCloseView.setVisibility(View.VISIBLE);
        } else {
            mRightCloseView.setVisibility(View.GONE);
            ivBackLeft.setVisibility(View.VISIBLE);
        }

        ivBackLeft.setOnClickListener(this::onBackClick);
        mRightCloseView.setOnClickListener(this::onCloseClick);
        titleTv.setText(getString(R.string.find_friends_title));
    }

    private void onBackClick(View view) {
        finish();
        // Back slides the screen out to the right; close, below, slides it out to the bottom.
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    private void onCloseClick(View view) {
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    }

    @Override
    public void onRefresh(List<FriendRequestListResponse.ItemData> users, boolean hasMore) {
        // The refresh indicator is stopped before either branch runs.
        refreshLayout.finishRefreshing();
        if (users == null || users.isEmpty()) {
            // An empty first page still keeps the header rows and adds one type 6 row after them.
            showEmptyPlaceholder();
        } else {
            if (adapter != null) {
                adapter.clearItems();

                // A new header list is built each time, so the permission state at this moment
                // decides the first row.
                List<FriendRequestListResponse.ItemData> list = createDefaultItems();
                list.addAll(users);

                adapter.addItems(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showEmptyPlaceholder() {
        if (adapter == null) return;

        adapter.clearItems();

        List<FriendRequestListResponse.ItemData> newList = createDefaultItems();
        newList.add(new FriendRequestListResponse.ItemData(6));
        adapter.addItems(newList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(List<FriendRequestListResponse.ItemData> users, boolean hasMore) {
        refreshLayout.finishLoadmore();

        // An empty page turns paging off for good on this screen.
        if (users == null || users.isEmpty()) {
            refreshLayout.setEnableLoadmore(false);
        } else {
            // For example, 5 users with hasMore false are appended, and auto-load and load-more
            // are switched off.
            refreshLayout.setEnableLoadmore(hasMore);
            refreshLayout.setAutoLoadMore(hasMore);
            if (adapter != null) {
                adapter.addItems(users);
                adapter.notifyDataSetChanged();
                if (!hasMore) {
                    refreshLayout.setEnableLoadmore(false);
                }
            }
        }
    }

    @Override
    public void onPushRefresh(List<FriendRequestListResponse.ItemData> users) {
        // Pushed requests are dropped while the screen is closing or before the adapter exists.
        if (adapter == null || isFinishing()) {
            return;
        }
        if (users == null || users.isEmpty()) {
            return;
        }
        // New requests go in at the position the adapter gives for its first request row, ahead of
        // the rows already there. Only that range is announced, so the other rows are not rebound.
        int startIndex = adapter.indexOfFirstRequest();
        adapter.insertItems(startIndex, users);
        adapter.notifyItemRangeInserted(startIndex, users.size());
    }

    /**
     * Delivered on the main thread, so the adapter can be touched safely from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushFriendRequest(FriendRequestEvent event) {
        if (adapter == null || isFinishing()) {
            return;
        }
        if (presenter != null) {
            presenter.fetchNewRequests();
        }
    }

    private void showIgnoreDialog(IUser user, int index) {
        // A null user or a negative position shows no dialog.
        if (user == null || index < 0) return;

        // The dialog is created once and reused, and its button texts are set only at that time.
        if (commitDialog == null) {
            commitDialog = new CommitDialog();
            commitDialog.setCommitText(getString(R.string.btn_igore));
            commitDialog.setCancelText(getString(R.string.btn_cancel));
        }
        // The listener is replaced on every call, so commit always ignores the user and position
        // passed in most recently.
        commitDialog.setListener(new CommitDialog.CommitListener() {

            @Override
            public boolean onCommit(CommitDialog dialog, View v) {
                presenter.ignoreRequestByUser(user, index);
                FriendEventStats.trackConfirmIgnoreFriend();
                return false;
            }

            @Override
            public boolean onCancel(CommitDialog dialog, View v) {
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View v) {
                return false;
            }

        });
        commitDialog.setMsg(getString(R.string.friend_ignore_popup_tips));
        commitDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Returns a new mutable list, so callers can append to it. The first row is type 1 without
     * contacts permission and type 2 with it, followed by types 3 and 4.
     */
    public List<FriendRequestListResponse.ItemData> createDefaultItems() {
        List<FriendRequestListResponse.ItemData> list = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            list.add(new FriendRequestListResponse.ItemData(1));
        } else {
            list.add(new FriendRequestListResponse.ItemData(2));
        }
        list.add(new FriendRequestListResponse.ItemData(3));
        list.add(new FriendRequestListResponse.ItemData(4));

        return list;
    }

    /**
     * Maps the entry source to its stats name; any value other than 1, 2 or 3 gives null.
     */
    public static String getEntrySourceName(int entrySource) {
        switch (entrySource) {
            case 1:
                return "message";
            case 2:
                return "group_chat_dashboard";
            case 3:
                return "in_app_bar";
            default:
                return null;
        }
    }

}
