/*
 * Shows the user's blocked accounts in a paged list and lets the user block or unblock each one.
 * On creation it asks BlockListPresenter for the list under a loading dialog. The presenter
 * answers through the BlockListContract.View methods, and onLoadMore appends each page of users
 * and keeps pull-up load-more enabled while more pages remain. Unblocking goes through the
 * presenter, while re-blocking is confirmed in a dialog and sent from this activity. Both paths
 * update the row in place and report the new status to ConversationUserService.
 */
package chat.yee.android.mvp.block;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.adapter.BlockListAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.BlockStatusResponse;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.EdgeSpaceItemDecoration;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ApiClient3.ApiCallback;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

import retrofit2.Call;

public class BlockListActivity extends BaseInviteCallActivity implements
        BlockListAdapter.ViewClickListener, BlockListContract.View {

    View noBlockView;
    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;

    /**
     * Created lazily by showLoading and reused for every later show.
     */
    private Dialog loadingDialog;
    /**
     * Created once in onCreate; the null checks elsewhere cover calls made before that point.
     */
    private BlockListPresenter presenter;

    private BlockListAdapter adapter;
    private CustomLinearLayoutManager layoutManager;
    /**
     * Constructed with 40 dp converted to pixels; setFooterVisible turns it on or off.
     */
    private EdgeSpaceItemDecoration itemDecoration;

    /**
     * Hands the base activity the presenter created in onCreate, which is null until then.
     */
    @Override
    public BasePresenter getPresenter() {
        return getBlockListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_block_list);
        noBlockView = findViewById(R.id.tv_no_block);
        recyclerView = findViewById(R.id.rv_block_list);
        refreshLayout = findViewById(R.id.refresh_layout);

        // The null check keeps a presenter that was already set.
        if (presenter == null) {
            presenter = new BlockListPresenter(this);
        }

        initRefreshLayout();
        // loadBlockList only enqueues the request. The loading dialog shown next stays up until
        // the presenter calls onFinishRefreshing.
        loadBlockList();
        showLoading();
    }

    public void onBackClicked(View v) {
        onBackPressed();
    }

    private void loadBlockList() {
        if (presenter != null) {
            presenter.loadBlockList();
        }
    }

    @Override
    public void onClickAvatar(IUser user, int position) {
        ActivityNavigator.openUserProfile(this, user, "");
    }

    @Override
    public void onClickUnBlock(final IUser user, final int position) {
        // Unblocking is confirmed first. Only onCommit acts, and it passes the row position so the
        // presenter can refresh that row through updateItem. Every listener method returns false.
        CommitDialog commitDialog = new CommitDialog();
        commitDialog.setCancelable(false);
        commitDialog.setMsg(getString(R.string.popup_unblock_check_title, user.getFirstName()))
                .setDesc(R.string.popup_unblock_check_des)
                .setCancelText(R.string.btn_cancel)
                .setLeftBtnText(R.string.string_unblock)
                .setListener(new CommitDialog.CommitListener() {
                    @Override
                    public boolean onCommit(CommitDialog commitDialog, View v) {
                        if (presenter != null) {
                            presenter.unblockUser(user, position);
                        }
                        return false;
                    }

                    @Override
                    public boolean onCancel(CommitDialog commitDialog, View v) {
                        return false;
                    }

                    @Override
                    public boolean onLeftBtnClicked(CommitDialog dialog, View v) {
                        return false;
                    }
                });

        commitDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onClickBlock(final IUser user, final int position) {
        // Blocking again from this list is sent by this activity itself, not through the
        // presenter.
        confirmBlock(user, position);
    }

    /**
     * Initial load failures need nothing more here, because the presenter has already called
     * onFinishRefreshing, which hides the loading dialog.
     */
    @Override
    public void onInitFail(Throwable throwable) {
    }

    /**
     * Each page from the presenter is appended. Load-more stays enabled only while the presenter
     * reports IDs left to fetch.
     */
    @Override
    public void onLoadMore(List<IUser> list, boolean hasMore) {
        showUsers(list);
        setLoadMoreEnabled(hasMore);
    }

    /**
     * The presenter also calls this with a NullPointerException when the server list is empty. By
     * then noBlock has already shown the empty label.
     */
    @Override
    public void onLoadMoreFail(Throwable e) {
    }

    /**
     * Ends both the first-load dialog and the footer's load-more animation, since the presenter
     * uses this one callback for both cases.
     */
    @Override
    public void onFinishRefreshing() {
        hideLoading();

        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * position is the adapter index passed in from the click callback, so the row is updated in
     * place without reloading the list.
     */
    @Override
    public void updateItem(IUser user, int position) {
        if (adapter != null) {
            adapter.updateItem(position, user);
        }
    }

    /**
     * Only shows the empty label; showUsers hides it again once a non-empty page arrives.
     */
    @Override
    public void noBlock() {
        if (noBlockView != null) {
            noBlockView.setVisibility(View.VISIBLE);
        }
    }

    private void showUsers(List<IUser> list) {
        // If the empty label was not found, the page is dropped without touching the list.
        if (noBlockView == null) return;

        if (list != null && list.size() > 0) {
            noBlockView.setVisibility(View.GONE);
        }

        // The first page builds the list: a vertical layout manager, the 40 dp edge decoration and
        // the adapter. The adapter is filled with resetItems before setAdapter, so no separate
        // notify is needed.
        if (adapter == null) {
            layoutManager = new CustomLinearLayoutManager(this,
                    CustomLinearLayoutManager.VERTICAL,
                    false);
            recyclerView.setLayoutManager(layoutManager);

            itemDecoration = new EdgeSpaceItemDecoration(
                    DimensionUtils.dpToPxInt(40.0F));
            recyclerView.addItemDecoration(itemDecoration);

            adapter = new BlockListAdapter(this, this);
            if (list != null) {
                adapter.resetItems(list);
            }

            recyclerView.setAdapter(adapter);
        } else {
            // Later pages are appended, and the whole list is rebound with notifyDataSetChanged.
            if (list != null) {
                adapter.addItems(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The footer spacing is the inverse of load-more. With hasMore false, load-more is turned off
     * and the decoration is enabled; with hasMore true, the decoration is disabled.
     */
    private void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadmore(enabled);
        setFooterVisible(!enabled);
    }

    /**
     * Pull-to-refresh is off, and only pull-up load-more is used; auto load-more is off, so the
     * user's pull triggers it. The setFooterVisible call here returns early because itemDecoration
     * is not created until the first page reaches showUsers.
     */
    public void initRefreshLayout() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        setFooterVisible(false);
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));
        // Each pull-up asks the presenter for the next page of up to 20 IDs, and
        // onFinishRefreshing later stops the footer animation.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadMore();
            }
        });
    }

    private void loadMore() {
        if (presenter != null) {
            presenter.loadNextPage();
        }
    }

    public BlockListPresenter getBlockListPresenter() {
        return presenter;
    }

    /**
     * Returns early when the state is unchanged, so the full rebind from notifyDataSetChanged only
     * happens on a real switch.
     */
    public void setFooterVisible(boolean visible) {
        if (itemDecoration == null) return;

        if (itemDecoration.isEnabled() == visible) {
            return;
        }

        itemDecoration.setEnabled(visible);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One dialog is reused, and show is skipped while it is visible, so the calls from onCreate
     * and blockUser never open a second dialog.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createBlackDialog(this);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Dismissal is skipped once the activity is finishing or destroyed, and any exception from
        // dismiss is swallowed. A network callback that arrives after the screen closes therefore
        // does nothing here.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()
                && !isDestroyed()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the identity hash, which blockUser passes to ConversationUserService.setBlockStatus
     * along with the new status.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    private void confirmBlock(final IUser user, final int position) {
        // A null user is ignored. A null first name becomes an empty string, so the formatted
        // title and description are still built.
        if (user == null) return;

        CommitDialog commitDialog = new CommitDialog();
        commitDialog
                .setCommitText(ResourceUtil.getString(R.string.string_block))
                .setCancelText(ResourceUtil.getString(R.string.btn_cancel));

        String name = user.getFirstName();
        if (user.getFirstName() == null) {
            name = "";
        }
        commitDialog.setMsg(
                ResourceUtil.formatString(R.string.popup_block_check_title, name));
        commitDialog.showDialog(getSupportFragmentManager());
        commitDialog.setDesc(
                ResourceUtil.formatString(R.string.popup_block_check_des, name));
        // Commit dismisses the dialog and then sends the block request; cancel only dismisses, and
        // the left button does nothing.
        commitDialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog commitDialog, View view) {
                if (commitDialog != null) {
                    commitDialog.dismiss();
                }
                blockUser(user, position);
                return false;
            }

            @Override
            public boolean onCancel(CommitDialog commitDialog, View view) {
                if (commitDialog != null) {
                    commitDialog.dismiss();
                }
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View view) {
                return false;
            }
        });
    }

    /**
     * On success the returned status is copied onto the user and reported to
     * ConversationUserService with this activity's hashCode, and the row is refreshed if the list
     * exists. On failure only the loading dialog is hidden, and the row keeps its old status.
     */
    private void blockUser(final IUser user, final int position) {
        showLoading();

        ApiClient3.getApiService()
                .blockUser(user.getUserId())
                .enqueue(new ApiCallback<BlockStatusResponse>() {
                    @Override
                    public void onResponseSuccess
                            (Call<BlockStatusResponse> call, BlockStatusResponse response) {

                        hideLoading();

                        if (user != null) {
                            user.setBlockStatus(response.getBlockStatus());
                            ConversationUserService.getInstance().setBlockStatus(
                                    user.getUserId(), response.getBlockStatus(),
                                    BlockListActivity.this.hashCode());
                            if (adapter != null && recyclerView != null) {
                                adapter.updateItem(position, user);
                            }
                        }
                    }

                    @Override
                    public void onResponseFail(Call<BlockStatusResponse> call, Throwable e) {
                        hideLoading();
                    }
                });
    }

}
