/*
 * Shows a paged list of the accounts one user follows: the signed-in user when the intent carries
 * no "IUSER" extra, otherwise the user passed in. onCreate resolves userId and fetches the first
 * page behind a loading dialog. Load-more taps then fetch further pages with the cursor returned
 * by the previous response. Follow and unfollow actions from the adapter change counts on the
 * shared CurrentUser and redraw from the adapter's items. EventBus events from other screens patch
 * rows in place. The cursor, the accumulated followings list and the selected position and user
 * are state shared by these callbacks.
 */
package chat.yee.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.FollowingAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallbackTwoResponse;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.dialog.UnFollowDialog;
import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.UserActionEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.manager.FollowListLoader;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.EdgeSpaceItemDecoration;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FollowingActivity extends BaseInviteCallActivity implements FollowingAdapter.FollowingAdapterListener, UnFollowDialog.UnFollowDialogListener {
    private static final LogHelper logger = new LogHelper(FollowingActivity.class.getSimpleName());

    @BindView(R.id.rv_following_activity)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout_following_activity)
    TwinklingRefreshLayout mTwinklingRefreshLayout;
    @BindView(R.id.tv_no_following_tips_follower_activity)
    TextView mTips;
    @BindView(R.id.iv_back_following_activity)
    ImageView mLeftBack;

    /**
     * Id whose followings are fetched; initUserFromIntent must set it before loadFollowings reads
     * it.
     */
    private int userId;
    /**
     * Paging token taken from the last response. It is null before the first request, which is
     * sent with null. After that, a null value makes loadMoreFollowings stop instead of fetching.
     */
    private String cursor;
    private Dialog loadingDialog;
    private FollowingAdapter adapter;
    private IUser targetUser;
    /**
     * True when no target user was passed; it picks the empty-state text and the tracking source
     * label.
     */
    private boolean isSelf;
    private UnFollowDialog unFollowDialog;
    /**
     * Row index of the last following or avatar tap, -1 when none; unFollowClicked's success
     * callback uses it to find the row to update.
     */
    private int selectedPosition = -1;
    private IUser selectedUser;
    /**
     * Accumulated rows. The first page replaces it, load-more appends to it, and follow, unfollow
     * and relation events replace it with the adapter's list.
     */
    private List<IUser> followings = new ArrayList<>();
    private GestureDetector gestureDetector;
    private EdgeSpaceItemDecoration itemDecoration;
    private CurrentUser currentUser;
    private CustomLinearLayoutManager layoutManager;

    private final int initialPageCount = 2;
    private final int pageIncrement = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);
        ButterKnife.bind(this);

        // initUserFromIntent runs first because loadFollowings sends userId with the request.
        initUserFromIntent();

        loadFollowings();

        setupRefreshLayout();

        setupGestureDetector();

        // Guarded so a second register call on the same instance is avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Resolves the listed user. When there is no intent, or no target user and no signed-in user,
     * it calls onBackPressed; the return only leaves this method.
     */
    public void initUserFromIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            onBackPressed();
            return;
        }

        targetUser = intent.getParcelableExtra("IUSER");
        currentUser = CurrentUserManager.getInstance().getCurrentUser();

        if (targetUser == null) {
            isSelf = true;
            if (currentUser != null) {
                userId = currentUser.getUserId();
            } else {
                onBackPressed();
            }
        } else {
            isSelf = false;
            userId = targetUser.getUserId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The dialog is dismissed before the window goes away, so a showing dialog is not left
        // attached to a destroyed activity.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public void setupGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a quick, mostly horizontal swipe to the right closes the screen. For
                // example, x moving 100→300 with y moving 50 at 500 px/s passes all three checks
                // and calls onBackPressed.
                final float x1 = e1.getX();
                final float x2 = e2.getX();
                final float y1 = e1.getY();
                final float y2 = e2.getY();

                if (Math.abs(velocityX) < 80) {
                    // gesture not fast enough, do nothing.

                    return false;

                } else if ((Math.abs(y1 - y2)) > Math.abs(x1 - x2)) {
                    // mostly vertical movement, discard

                    return false;

                } else if ((x2 - x1) > 20) {
                    // fling to right

                    onBackPressed();
                }

                // The default SimpleOnGestureListener result is false, so the fling is not
                // reported as consumed.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public void loadFollowings() {
        showLoading();

        // The activity's hashCode goes along with the request; the same value is used to tag user
        // updates this screen sends out.
        FollowListLoader.fetchFollowing(hashCode(), userId, cursor, new ICallbackTwoResponse<List<IUser>, String>() {

            @Override
            public void onResult(List<IUser> iUsers, String s) {
                handleResult(iUsers, s);
            }

            public void handleResult(List<IUser> iUsers, String s) {
                // The returned cursor is stored even when null, which ends paging on the next
                // load-more tap.
                cursor = s;

                showFollowings(iUsers);
                hideLoading();

                mTwinklingRefreshLayout.setEnableLoadmore(true);
                setFooterVisible(false);

                // The first page becomes the base list that later pages are appended to.
                followings = iUsers;
            }

            @Override
            public void onError(Throwable t) {
                // On failure only the dialog is hidden; the list and load-more state stay as they
                // were.
                hideLoading();
            }
        });
    }

    public void loadMoreFollowings() {
        if (cursor == null) {
            mTwinklingRefreshLayout.setEnableLoadmore(false);
            setFooterVisible(true);
            return;
        }

        FollowListLoader.fetchFollowing(hashCode(), userId, cursor, new ICallbackTwoResponse<List<IUser>, String>() {

            @Override
            public void onResult(List<IUser> iUsers, String s) {
                handleResult(iUsers, s);
            }

            public void handleResult(List<IUser> iUsers, String s) {
                // An empty or null page counts as the end: the cursor is kept, load-more is
                // disabled and the footer spacing is shown.
                if (iUsers != null && iUsers.size() > 0) {
                    cursor = s;
                    followings.addAll(iUsers);
                    // The whole accumulated list is passed, and the adapter's setItems swaps it
                    // in.
                    showFollowings(followings);
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                    setFooterVisible(false);
                } else {
                    mTwinklingRefreshLayout.setEnableLoadmore(false);
                    setFooterVisible(true);
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    public void showFollowings(List<IUser> iUsers) {
        // Empty result: the list is hidden and a tip is shown. For another user's list the tip is
        // formatted with that user's first name. Nothing happens if the view is not bound.
        if (iUsers == null || iUsers.size() <= 0 || mRecyclerView == null) {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
                if (isSelf) {
                    mTips.setText(ResourceUtil.getString(R.string.moment_zerofollowing_txt));
                } else {
                    mTips.setText(ResourceUtil.formatString(R.string.othersprofile_zerofollowing_txt, targetUser.getFirstName()));
                }
                mTips.setVisibility(View.VISIBLE);
            }

            return;
        }

        mTips.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // The layout manager and the 40dp edge decoration are created on the first non-empty
        // result. Until then itemDecoration is null and setFooterVisible does nothing.
        if (layoutManager == null) {
            layoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);

            itemDecoration = new EdgeSpaceItemDecoration(DimensionUtils.dpToPxInt(40.0F));

            mRecyclerView.addItemDecoration(itemDecoration);
        }

        // The first call attaches a new adapter; later calls only replace its items.
        if (adapter == null) {
            adapter = new FollowingAdapter(this, currentUser);
            adapter.setListener(this);
            adapter.resetItems(iUsers);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(iUsers);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void setupRefreshLayout() {
        // Pull-down refresh is off and automatic loading is off, so new pages come only from a
        // manual load-more at the bottom.
        mTwinklingRefreshLayout.setEnableRefresh(false);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        mTwinklingRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadMoreFollowings();
                // The load-more indicator is closed right after the request is sent, not when the
                // response arrives.
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Runs when the unfollow dialog is confirmed. It snapshots currentUser so the callback works
     * on the same object. A tracking event is sent at once, whatever the server answers.
     */
    @Override
    public void unFollowClicked() {
        dismissUnFollowDialog();

        if (selectedUser == null) {
            return;
        }

        final CurrentUser current = currentUser;

        if (current == null) {
            return;
        }

        ApiClient3.getApiService().unfollowUser(selectedUser.getUserId()).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {

            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse followResponse) {
                handleUnfollowSuccess(call, followResponse);
            }

            public void handleUnfollowSuccess(Call<FollowResponse> call, FollowResponse followResponse) {
                if (adapter == null) {
                    return;
                }

                // A success that arrives after the signed-in user changed is ignored, so counts
                // are not applied to a different account.
                if (current.getUserId() != CurrentUserManager.getInstance().getUserId()) {
                    return;
                }

                // The following count goes down by one and the updated user is stored back.
                current.setFollowingCount(current.getFollowingCount() - 1);
                CurrentUserManager.getInstance().setCurrentUser(current);

                // The stored position must still be within the adapter's items before the row is
                // touched.
                if (selectedPosition > -1 && adapter != null && adapter.getItemCount() > selectedPosition) {
                    final List<IUser> list = adapter.getItems();

                    if (list == null) {
                        return;
                    }

                    final IUser user = list.get(selectedPosition);

                    if (user != null) {
                        user.setFollowerCount(user.getFollowerCount() - 1);
                        // The row's follower count and follow status each go down by one, then the
                        // change is passed on with this activity's hashCode as the tag.
                        user.setFollowStatus(user.getFollowStatus() - 1);

                        ConversationUserService.getInstance().updateUserInfo(user, FollowingActivity.this.hashCode());

                        showFollowings(list);
                        followings = list;
                    }
                }
            }

            @Override
            public void onResponseFail(Call call, Throwable t) {

            }
        });

        // The source label depends on isSelf; the target id is -1 when the signed-in user's own
        // list is shown.
        StoryEventTracker.reportFollow(false, isSelf ? "editprofile_followinglist" : "otherprofile_followinglist", -1, targetUser == null ? -1 : targetUser.getUserId());
    }

    /**
     * A single dialog instance is reused; the user and listener are set again on each show.
     */
    public void showUnFollowDialog(IUser user) {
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

    /**
     * The adapter reports a follow; the following count is raised by one and the list is redrawn
     * from the adapter's items.
     */
    @Override
    public void onFollowerClicked(IUser user, int position) {
        if (currentUser == null) {
            return;
        }

        currentUser.setFollowingCount(currentUser.getFollowingCount() + 1);
        CurrentUserManager.getInstance().setCurrentUser(currentUser);
        CurrentUserManager.getInstance().setCurrentUser(currentUser);

        if (adapter != null) {
            final List<IUser> list = adapter.getItems();
            showFollowings(list);
            followings = list;
        }

        StoryEventTracker.reportFollow(true, isSelf ? "editprofile_followinglist" : "otherprofile_followinglist", -1, targetUser == null ? -1 : targetUser.getUserId());
    }

    /**
     * The selection is stored for unFollowClicked, which reads it after the dialog is confirmed.
     */
    @Override
    public void onFollowingClicked(IUser user, int position) {
        if (currentUser == null) {
            return;
        }
        selectedPosition = position;
        selectedUser = user;
        showUnFollowDialog(user);
    }

    /**
     * The selection is stored here as well; onResume redraws all rows when the profile screen
     * returns.
     */
    @Override
    public void onAvatarClicked(IUser user, int position) {
        this.selectedPosition = position;
        this.selectedUser = user;
        ActivityNavigator.openUserProfile(this, user, "followinglist");
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createBlackDialog(this);
        }

        // Guarded because the factory result is checked for null before it is shown.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Skipped while finishing; onDestroy dismisses and releases the dialog then.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @OnClick(R.id.iv_back_following_activity)
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // The screen leaves with a slide-out-to-the-right animation.
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUserUpdate(UserActionEvent event) {
        if (event.type == hashCode()) {
            return;
        }

        if (adapter == null) {
            return;
        }

        final IUser user = event.user;

        if (user == null) {
            return;
        }

        adapter.updateUser(user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelationChangedEvent(RelationChangedEvent event) {
        if (adapter == null) {
            return;
        }

        if (event == null) {
            return;
        }

        final List<IUser> list = adapter.getItems();
        final IUser user = event.getUser();

        if (user == null || list == null || list.size() <= 0) {
            return;
        }

        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            final IUser u = list.get(i);

            if (u == null) {
                continue;
            }

            if (user.getUserId() == u.getUserId() && u.getFollowStatus() != user.getFollowStatus()) {
                pos = i;
                break;
            }
        }

        if (pos > -1) {
            list.remove(pos);
            list.add(pos, user);
            adapter.resetItems(list);
            adapter.notifyItemChanged(pos);
            followings = list;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the decoration's edge space, which is used as the end-of-list footer, and redraws
     * the rows so the spacing is laid out again.
     */
    public void setFooterVisible(boolean visible) {
        if (itemDecoration == null) {
            return;
        }
        itemDecoration.setEnabled(visible);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
