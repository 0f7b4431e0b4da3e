/*
 * Lists the followers of either the signed-in user or a user passed in the intent, pages through
 * them with a cursor-based loader, and lets the viewer follow or unfollow entries. onCreate reads
 * the intent to pick mUserId and loads the first page behind a progress dialog. It also wires the
 * refresh layout so that pulling up fetches the next page with the saved cursor. Unfollowing goes
 * through a confirmation dialog whose callback calls the API and adjusts counts on the current
 * user and the selected row. EventBus events keep rows in step with changes made elsewhere, and a
 * rightward fling or the back icon closes the screen with a slide-out animation.
 */
package chat.yee.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.FollowersAdapter;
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

/**
 * 关注列表页
 */
public class FollowersActivity extends BaseInviteCallActivity
    implements FollowersAdapter.FollowersAdapterListener, UnFollowDialog.UnFollowDialogListener {

  private static final LogHelper LOG = new LogHelper(FollowersActivity.class.getSimpleName());

  @BindView(R.id.rv_follower_activity)
  RecyclerView mRecyclerView;

  @BindView(R.id.refresh_layout_follower_activity)
  TwinklingRefreshLayout mTwinklingRefreshLayout;

  @BindView(R.id.tv_no_follower_tips_follower_activity)
  TextView mTips;

  @BindView(R.id.iv_left_back_follower_activity)
  ImageView mLeftBack;

  @BindView(R.id.rl_follower_activity)
  RelativeLayout mFollowersRelativeLayout;

  /**
   * Created by updateList on the first non-empty result and null until then, which several
   * handlers check before touching the list.
   */
  private FollowersAdapter mAdapter;
  /**
   * Created together with the layout manager in updateList; setLoading does nothing while it is
   * null.
   */
  private EdgeSpaceItemDecoration mItemDecoration;
  private CustomLinearLayoutManager mLayoutManager;
  /**
   * Row index of the last following or avatar click, -1 before any; unFollowClicked uses it to
   * find the row to adjust.
   */
  private int mSelectedPosition = -1;
  private Dialog mLoadingDialog;
  private UnFollowDialog mUnFollowDialog;

  /**
   * Null for the first request; after loadMoreFollowers has started, null means no further page.
   */
  private String mCursor;
  /**
   * Rows loaded so far: replaced by the first page and extended by each later page.
   */
  private List<IUser> mUsers = new ArrayList<>();

  private CurrentUser mCurrentUser;        // 登录用户
  /**
   * Id whose followers are fetched; stays 0 if readIntent finds no user.
   */
  private int mUserId;
  /**
   * Null when the screen shows the signed-in user's own followers.
   */
  private IUser mProfileUser;
  /**
   * User chosen on a following or avatar click, read by unFollowClicked.
   */
  private IUser mUnFollowTarget;
  /**
   * True exactly when no profile user came in the intent; it picks the empty-list text and the
   * tracking source.
   */
  private boolean mIsSelfProfile;

  private GestureDetector mGestureDetector;

  private final int mTypeFollowers = 2;
  private final int mTypeFollowing = 1;

  /**
   * Followers keyed by user id, so a repeated id overwrites the earlier entry; cleared in
   * onDestroy.
   */
  SparseArray<IUser> mUserCache = new SparseArray<>();

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_followers);
    ButterKnife.bind(this);

    // Must run before loadFirstPage, which reads mUserId for the fetch.
    readIntent();
    loadFirstPage();
    initRefreshLayout();
    setupGestureDetector();

    // EventBus throws when the same subscriber registers twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * With no intent, or with no profile user and no signed-in user, the screen closes through
   * onBackPressed and mUserId stays 0.
   */
  public void readIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      mProfileUser = intent.getParcelableExtra("IUSER");
      mCurrentUser = CurrentUserManager.getInstance().getCurrentUser();
      if (mProfileUser == null) {
        mIsSelfProfile = true;
        // 没有传递AccountId,使用当前Account的id
        if (mCurrentUser != null) {
          mUserId = mCurrentUser.getUserId();
        } else {
          this.onBackPressed();
        }
      } else {
        mIsSelfProfile = false;
        // 传递的AccountId,使用传递过来的id
        mUserId = mProfileUser.getUserId();
      }
    } else {
      this.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The dialog is dismissed and dropped here, so the hideLoading call below finds it null and
    // does nothing.
    if (mLoadingDialog != null) {
      if (mLoadingDialog.isShowing()) {
        mLoadingDialog.dismiss();
      }
      mLoadingDialog = null;
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    mUserCache.clear();
    hideLoading();
    dismissUnFollowDialog();
  }

  public void setupGestureDetector() {
    // 向右滑动退出界面
    mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

      @Override
      public boolean onFling(MotionEvent start, MotionEvent end, float velocityX,
          float velocityY) {

        // A fling closes the screen only if its horizontal speed is at least 80 px/s, it moves
        // more sideways than vertically, and it ends more than 20 px right of its start. For
        // example, x 100→150 and y 200→210 at 500 px/s goes back, but the same move leftward does
        // not.
        float x1 = start.getX();
        float x2 = end.getX();
        float y1 = start.getY();
        float y2 = end.getY();
        if (Math.abs(velocityX) < 80) {
          return false;
        }
        if (Math.abs(y1 - y2) > Math.abs(x1 - x2)) {
          return false;
        }
        if (x2 - x1 > 20) {
          FollowersActivity.this.onBackPressed();
        }
        return super.onFling(start, end, velocityX, velocityY);
      }
    });
  }

  public void loadFirstPage() {
    showLoading();
    // Passes the current mCursor, which is still null here, and this activity's hashCode() as its
    // tag.
    FollowListLoader.fetchFollowers(hashCode(), mUserId, mCursor, new ICallbackTwoResponse() {
      @Override
      public void onResult(Object result1, Object result2) {
        handleResult((List<IUser>) result1, (String) result2);
      }

      // Replaces the list rather than appending to it, and the returned cursor becomes the
      // starting point for loadMoreFollowers; an empty result leaves the empty-state tip that
      // updateList shows.
      public void handleResult(List<IUser> results, String cursor) {
        mCursor = cursor;
        updateList(results);
        hideLoading();
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        setLoading(false);
        mUsers = results;
        cacheUsers(results);
      }

      @Override
      public void onError(Throwable error) {
        hideLoading();
      }
    });
  }

  /**
   * true turns the edge-space decoration on and false turns it off, then every row rebinds so the
   * change is drawn; before the first non-empty page there is no decoration and the call is
   * ignored.
   */
  public void setLoading(boolean loading) {
    if (mItemDecoration == null) {
      return;
    }
    mItemDecoration.setEnabled(loading);
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  public void loadMoreFollowers() {
    // A null cursor is treated as the end: load-more is switched off and the decoration on, with
    // no request sent.
    if (mCursor == null) {
      mTwinklingRefreshLayout.setEnableLoadmore(false);
      setLoading(true);
      return;
    }

    FollowListLoader
        .fetchFollowers(hashCode(), mUserId, mCursor, new ICallbackTwoResponse() {
          @Override
          public void onResult(Object result1, Object result2) {
            handleResult((List<IUser>) result1, (String) result2);
          }

          public void handleResult(List<IUser> results, String cursor) {
            // An empty or null page is handled like the end of the list; otherwise rows are
            // appended and the cursor advances, so 20 loaded plus 20 returned gives updateList 40
            // rows.
            if (results != null && results.size() > 0) {
              mCursor = cursor;
              mUsers.addAll(results);
              updateList(mUsers);
              mTwinklingRefreshLayout.setEnableLoadmore(true);
              setLoading(false);
              cacheUsers(results);
            } else {
              mTwinklingRefreshLayout.setEnableLoadmore(false);
              setLoading(true);
            }
          }

          @Override
          public void onError(Throwable error) {

          }
        });
  }

  /**
   * Non-empty results show the list and hide the tip, building the layout manager, decoration and
   * adapter on first use; later calls only swap the items. Empty or null results hide the list and
   * show a tip instead.
   */
  public void updateList(List<IUser> results) {
    if (results != null && results.size() > 0 && mRecyclerView != null) {
      mTips.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);

      if (mLayoutManager == null) {
        mLayoutManager = new CustomLinearLayoutManager(this, 1,
            false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 40dp is converted to pixels for the current screen density.
        mItemDecoration = new EdgeSpaceItemDecoration(DimensionUtils.dpToPxInt(40.0F));
        mRecyclerView.addItemDecoration(mItemDecoration);
      }

      if (mAdapter == null) {
        mAdapter = new FollowersAdapter(this, mCurrentUser);
        mAdapter.setListener(this);
        // A new adapter gets its rows through resetItems before being attached; later lists go
        // through setItems.
        mAdapter.resetItems(results);
        mRecyclerView.setAdapter(mAdapter);
      } else {
        mAdapter.setItems(results);
      }
    } else {
      if (mRecyclerView != null) {
        mRecyclerView.setVisibility(View.GONE);

        // readIntent sets mProfileUser whenever mIsSelfProfile is false, so the other branch has a
        // user whose first name it can read.
        if (mIsSelfProfile) {
          mTips.setText(ResourceUtil.getString(R.string.moment_zerofollower_txt));
        } else {
          mTips.setText(ResourceUtil
              .formatString(R.string.othersprofile_zerofollower_txt, mProfileUser.getFirstName()));
        }

        mTips.setVisibility(View.VISIBLE);
      }
    }
  }


  /**
   * Pull-to-refresh is off and more rows load only on a manual pull-up. Each pull calls
   * loadMoreFollowers and then finishes the footer without waiting for the fetch callback.
   */
  public void initRefreshLayout() {
    mTwinklingRefreshLayout.setEnableRefresh(false);
    mTwinklingRefreshLayout.setEnableLoadmore(true);
    mTwinklingRefreshLayout.setAutoLoadMore(false);
    mTwinklingRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(this));
    mTwinklingRefreshLayout
        .setOnRefreshListener(new RefreshListenerAdapter() {

          @Override
          public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            loadMoreFollowers();
            refreshLayout.finishLoadmore();
          }
        });
  }


  // 一个人取关一个用户
  @Override
  public void unFollowClicked() {
    // The dialog is closed first, so it disappears even when the early return below is taken.
    dismissUnFollowDialog();
    if (mUnFollowTarget == null || mCurrentUser == null) {
      return;
    }

    // The user object is captured now, and the response is applied only if the signed-in id still
    // matches it; a response that arrives after an account change alters nothing.
    final CurrentUser currentUser = mCurrentUser;
    ApiClient3.getApiService().unfollowUser(mUnFollowTarget.getUserId())
        .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {

          @Override
          public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
            if (mAdapter == null) {
              return;
            }

            if (currentUser.getUserId() != CurrentUserManager.getInstance().getUserId()) {
              // 不是同一个用户
              return;
            }

            // The signed-in user's following count drops by one. The selected row then loses one
            // follower, and its follow status goes down by one before being passed to
            // ConversationUserService and redrawn.
            currentUser.setFollowingCount(currentUser.getFollowingCount() - 1);
            CurrentUserManager.getInstance().setCurrentUser(currentUser);

            // The saved index is checked against the adapter's current size, since the list may
            // have changed after the click.
            if (mSelectedPosition > -1 && mAdapter != null
                && mAdapter.getItemCount() > mSelectedPosition) {
              List<IUser> results = mAdapter.getItems();
              if (results == null) {
                return;
              }

              IUser user = results.get(mSelectedPosition);
              if (user != null) {
                user.setFollowerCount(user.getFollowerCount() - 1);
                user.setFollowStatus(user.getFollowStatus() - 1);
                ConversationUserService.getInstance().updateUserInfo(user, FollowersActivity.this.hashCode());
                updateList(results);
                mUsers = results;
              }
            }
          }

          @Override
          public void onResponseFail(Call<FollowResponse> call, Throwable t) {

          }
        });

    // Tracking runs as soon as the request is queued, whether or not it later succeeds, with -1
    // when there is no profile user.
    StoryEventTracker.reportFollow(false,
        mIsSelfProfile ? "editprofile_followerlist" : "otherprofile_followerlist",
        -1L,
        mProfileUser == null ? -1 : mProfileUser.getUserId());
  }

  /**
   * One dialog instance is reused; each call binds it to the given user and to this activity as
   * listener.
   */
  public void showUnFollowDialog(IUser user) {
    if (mUnFollowDialog == null) {
      mUnFollowDialog = new UnFollowDialog();
    }

    mUnFollowDialog.setData(user, null);
    mUnFollowDialog.setListener(this);
    mUnFollowDialog.showDialog(getSupportFragmentManager());
  }

  public void dismissUnFollowDialog() {
    if (mUnFollowDialog != null) {
      mUnFollowDialog.dismissSafely();
    }
  }

  /**
   * Adds one to the signed-in user's following count and redraws from the adapter's own items;
   * this method sends nothing to the server.
   */
  @Override
  public void onFollowerClicked(IUser accountInfo, int position) {
    if (mCurrentUser == null) {
      return;
    }

    mCurrentUser.setFollowingCount(mCurrentUser.getFollowingCount() + 1);
    CurrentUserManager.getInstance().setCurrentUser(mCurrentUser);

    if (mAdapter != null) {
      List<IUser> follower = mAdapter.getItems();
      updateList(follower);
      mUsers = follower;
    }

    StoryEventTracker.reportFollow(true,
        mIsSelfProfile ? "editprofile_followerlist" : "otherprofile_followerlist",
        -1L, mProfileUser == null ? -1 : mProfileUser.getUserId());
  }

  /**
   * A following click only opens the confirmation; the unfollow request is sent in
   * unFollowClicked.
   */
  @Override
  public void onFollowingClicked(IUser accountInfo, int position) {
    mSelectedPosition = position;
    mUnFollowTarget = accountInfo;
    showUnFollowDialog(accountInfo);
  }

  @Override
  public void onAvatarClicked(IUser accountInfo, int position) {
    // Also records the row and user, so a later unFollowClicked acts on this avatar's user.
    mSelectedPosition = position;
    mUnFollowTarget = accountInfo;
    ActivityNavigator.openUserProfile(this, accountInfo, "followerlist");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveUserUpdate(UserActionEvent event) {
    // Events whose type equals this activity's hashCode() are skipped; that is the same value this
    // class passes as its tag to fetchFollowers and updateUserInfo.
    if (event.type != hashCode() && mAdapter != null) {
      IUser user = event.user;
      if (user == null) {
        return;
      }
      mAdapter.updateUser(user);
    }
  }

  private void cacheUsers(List<IUser> results) {
    if (results != null) {
      for (int i = 0; i < results.size(); i++) {
        IUser account = results.get(i);
        mUserCache.put(account.getUserId(), account);
      }
    }
  }

  private void cacheUser(IUser user) {
    if (user != null) {
      mUserCache.put(user.getUserId(), user);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

  }

  /**
   * Rebinds every row on return, so the rows show any changes made to their user objects in the
   * meantime.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The dialog is created once and reused, and show is skipped if it is already visible.
   */
  public void showLoading() {
    if (mLoadingDialog == null) {
      mLoadingDialog = ProgressDialogFactory.getInstance().createBlackDialog(this);
    }
    if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
      mLoadingDialog.show();
    }
  }

  /**
   * Dismissal is skipped while the activity is finishing.
   */
  public void hideLoading() {
    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      if (!this.isFinishing()) {
        mLoadingDialog.dismiss();
      }
    }

  }

  @OnClick(R.id.iv_left_back_follower_activity)
  public void onBackClicked() {
    this.onBackPressed();
  }

  /**
   * Each exit path goes through here and gets the slide-to-right exit animation: the back key, the
   * back icon, the swipe and readIntent's early close.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    overridePendingTransition(R.anim.exit_stop_original_place,
        R.anim.exit_to_right);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (mGestureDetector != null) {
      // The detector only observes; its result is ignored and every event still goes through
      // normal dispatch.
      mGestureDetector.onTouchEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveRelationChangedEvent(RelationChangedEvent event) {
    if (mAdapter != null && event != null) {
      List<IUser> results = mAdapter.getItems();
      IUser user = event.getUser();
      if (user == null || results == null || results.size() <= 0) {
        return;
      }
      int position = -1;
      for (int i = 0; i < results.size(); i++) {
        IUser listedUser = results.get(i);
        if (listedUser != null && user.getUserId() == listedUser.getUserId()) {
          if (listedUser.getFollowStatus() != user.getFollowStatus()) {
            position = i;
            break;
          }
        }
      }

      if (position > -1) {
        cacheUser(user);
        // Removing and adding at the same index keeps the order; notifyItemChanged then marks that
        // position for rebinding.
        results.remove(position);
        results.add(position, user);
        mAdapter.resetItems(results);
        mAdapter.notifyItemChanged(position);
        mUsers = results;
      }
    }
  }

  @Override
  public BasePresenter getPresenter() {
    return null;
  }
}
