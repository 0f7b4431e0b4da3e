/*
 * Binds the dashboard fragment's views and click and focus handlers from an inflated layout, then
 * releases them again. The constructor looks up each view by resource id, assigns it to a field on
 * the fragment, and wires the interactive views to handler methods on that fragment. The private
 * View fields keep the views that got listeners, so that unbind can detach those listeners. Call
 * unbind once, after the constructor; a second call throws.
 */
package chat.yee.android.mvp.twop.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind. unbind uses it to detect a second call.
   */
  private DashboardFragment target;

  /**
   * The framework-typed references here are kept only so unbind can clear listeners. The
   * fragment's own fields get nulled first, so these are needed.
   */
  private View searchInputView;

  private View clearSearchView;

  private View closeSearchView;

  private View searchIconView;

  private View goInviteView;

  private View inviteView;

  /**
   * Must run on the UI thread because it touches views and installs listeners on them.
   */
  @UiThread
  public DashboardFragment_ViewBinding(final DashboardFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is absent from source or has the
    // wrong type. The quoted description names the field or method in that error message.
    target.mMyAvatarView = Utils.findRequiredViewAsType(source, R.id.myAvatarView, "field 'mMyAvatarView'", ImageView.class);
    target.mOtherAvatarView = Utils.findRequiredViewAsType(source, R.id.otherAvatarView, "field 'mOtherAvatarView'", ImageView.class);
    target.mPairProgressView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mPairProgressView'", CircularProgressView.class);
    target.mOtherNameView = Utils.findRequiredViewAsType(source, R.id.otherNameView, "field 'mOtherNameView'", TextView.class);
    target.mFriendsListView = Utils.findRequiredViewAsType(source, R.id.friendsListView, "field 'mFriendsListView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyFriendsView, "field 'mEmptyView'");
    target.mSearchView = Utils.findRequiredView(source, R.id.searchPanel, "field 'mSearchView'");
    // One lookup is used for two things: the cast EditText field and the focus listener, which
    // forwards every focus gain and loss.
    view = Utils.findRequiredView(source, R.id.edt_search_view, "field 'mSearchInputView' and method 'onSearchEditFocusChanged'");
    target.mSearchInputView = Utils.castView(view, R.id.edt_search_view, "field 'mSearchInputView'", EditText.class);
    searchInputView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onSearchEditFocusChanged(hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_search_view, "field 'mClearSearchView' and method 'onClearSearch'");
    target.mClearSearchView = view;
    clearSearchView = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled. This stops a double tap from calling onClearSearch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_search_view, "field 'mCloseSearchView' and method 'onCloseSearch'");
    target.mCloseSearchView = view;
    closeSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search_icon_search_view, "field 'mSearchIconView' and method 'onSearchClick'");
    target.mSearchIconView = view;
    searchIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClick();
      }
    });
    target.mTeamPanel = Utils.findRequiredView(source, R.id.item_team, "field 'mTeamPanel'");
    target.mFriendsPanel = Utils.findRequiredView(source, R.id.item_friends, "field 'mFriendsPanel'");
    target.mTwoPTeamTipsView = Utils.findRequiredView(source, R.id.twop_team_tips_view, "field 'mTwoPTeamTipsView'");
    target.mEmptySearchView = Utils.findRequiredView(source, R.id.empty_search_view, "field 'mEmptySearchView'");
    target.mRootContainer = Utils.findRequiredView(source, R.id.fragment_layout, "field 'mRootContainer'");
    target.mCurrentUserCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_current_user_creator, "field 'mCurrentUserCreatorView'", ImageView.class);
    // The same view becomes the RelativeLayout field and the click source, and the clicked view is
    // passed through to the handler.
    view = Utils.findRequiredView(source, R.id.rl_go_invite, "field 'mInviteView' and method 'onShareInviteClick'");
    target.mInviteView = Utils.castView(view, R.id.rl_go_invite, "field 'mInviteView'", RelativeLayout.class);
    goInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareInviteClick(v);
      }
    });
    target.mFriendRequestView = Utils.findRequiredViewAsType(source, R.id.tv_friend_request_count, "field 'mFriendRequestView'", TextView.class);
    // This view is bound only to a click method, with no fragment field. The private reference
    // here is the only way unbind can reach it.
    view = Utils.findRequiredView(source, R.id.inviteView, "method 'onInviteClick'");
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    // A second unbind is rejected rather than failing later on already-cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields means that any later use of them after unbind fails with a
    // NullPointerException instead of acting on stale views.
    target.mMyAvatarView = null;
    target.mOtherAvatarView = null;
    target.mPairProgressView = null;
    target.mOtherNameView = null;
    target.mFriendsListView = null;
    target.mEmptyView = null;
    target.mSearchView = null;
    target.mSearchInputView = null;
    target.mClearSearchView = null;
    target.mCloseSearchView = null;
    target.mSearchIconView = null;
    target.mTeamPanel = null;
    target.mFriendsPanel = null;
    target.mTwoPTeamTipsView = null;
    target.mEmptySearchView = null;
    target.mRootContainer = null;
    target.mCurrentUserCreatorView = null;
    target.mInviteView = null;
    target.mFriendRequestView = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable. Each reference is nulled right after its listener is cleared.
    searchInputView.setOnFocusChangeListener(null);
    searchInputView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    closeSearchView.setOnClickListener(null);
    closeSearchView = null;
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    goInviteView.setOnClickListener(null);
    goInviteView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
  }
}
