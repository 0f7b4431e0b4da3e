/*
 * Connects the invite-friend screen's layout to its activity. The constructor looks up each view
 * in the given root, stores it in a field of the target activity, and hooks seven click views and
 * the search field to the target's handler methods. unbind reverses this once: it clears the
 * target's fields and detaches each listener it added. The activity's view fields are therefore
 * valid only between construction and unbind.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class DashboardInviteFriendActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private DashboardInviteFriendActivity target;

  /**
   * The view* fields keep each view that received a listener, so unbind can still detach it after
   * the target's own fields have been nulled.
   */
  private View viewSearchEdit;

  /**
   * The same watcher instance is kept so it can be removed later. removeTextChangedListener
   * matches by instance, so a new watcher would not detach this one.
   */
  private TextWatcher searchEditTextWatcher;

  private View viewSearchClear;

  private View viewRefreshContacts;

  private View viewSearchBack;

  private View viewSearchView;

  private View viewInviteFriendAll;

  private View viewGoToSetting;

  private View viewBack;

  /**
   * Must run on the main thread. Each findRequired* call throws, naming the quoted field and
   * method, when the id is absent from source. castView throws when the view is not of the stated
   * class. A layout missing any of these ids cannot be bound.
   */
  @UiThread
  public DashboardInviteFriendActivity_ViewBinding(DashboardInviteFriendActivity target,
      View source) {
    this.target = target;

    View view;
    target.mSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_icon_search_view, "field 'mSearchIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.edt_search_view, "field 'mSearchEdit' and method 'onSearchTextChanged'");
    target.mSearchEdit = Utils.castView(view, R.id.edt_search_view, "field 'mSearchEdit'", EditText.class);
    viewSearchEdit = view;
    // Only onTextChanged forwards, and it passes no arguments, so the handler must read the
    // current text from mSearchEdit itself. It also fires for text set from code, not just typing.
    searchEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSearchTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_clear_search_view, "field 'mSearchClear' and method 'onClearSearchClicked'");
    target.mSearchClear = Utils.castView(view, R.id.iv_clear_search_view, "field 'mSearchClear'", ImageView.class);
    viewSearchClear = view;
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This handler and the other click handlers shown here with a View parameter receive the
        // clicked view. onRefreshClicked, onGetPermissionClicked and the mBack handler take no
        // arguments.
        target.onClearSearchClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tv_refresh_contacts_dashboard_invite_friend_activity, "field 'mRefreshContacts' and method 'onRefreshClicked'");
    target.mRefreshContacts = Utils.castView(view, R.id.iv_tv_refresh_contacts_dashboard_invite_friend_activity, "field 'mRefreshContacts'", ImageView.class);
    viewRefreshContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_search_view, "field 'mSearchBack' and method 'onBackSearchClicked'");
    target.mSearchBack = Utils.castView(view, R.id.iv_back_search_view, "field 'mSearchBack'", ImageView.class);
    viewSearchBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackSearchClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchPanel, "field 'mSearchView' and method 'onSearchViewClicked'");
    target.mSearchView = Utils.castView(view, R.id.searchPanel, "field 'mSearchView'", RelativeLayout.class);
    viewSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchViewClicked(v);
      }
    });
    target.mUpdated = Utils.findRequiredViewAsType(source, R.id.tv_updated_dashboard_invite_friend_activity, "field 'mUpdated'", TextView.class);
    target.mRvTitle = Utils.findRequiredViewAsType(source, R.id.tv_rv_title_dashboard_invite_friend_activity, "field 'mRvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_friends_fragment, "field 'mRecyclerView'", RecyclerView.class);
    target.mInviteFriend = Utils.findRequiredViewAsType(source, R.id.rl_invite_friend_activity, "field 'mInviteFriend'", RelativeLayout.class);
    // The whole-screen container calls the View-taking onBackClicked, while mBack further down
    // calls the no-argument overload. The two routes reach different methods.
    view = Utils.findRequiredView(source, R.id.rl_all_invite_friend_activity, "field 'mInviteFriendAll' and method 'onBackClicked'");
    target.mInviteFriendAll = Utils.castView(view, R.id.rl_all_invite_friend_activity, "field 'mInviteFriendAll'", RelativeLayout.class);
    viewInviteFriendAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
    target.mSearchNothing = Utils.findRequiredViewAsType(source, R.id.tv_search_nothing_dashboard_invite_friend_activity, "field 'mSearchNothing'", TextView.class);
    target.mFaceSettingRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_no_permission_dashboard_invite_friend_activity, "field 'mFaceSettingRelativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_go_to_setting_dashboard_invite_friend_activity, "field 'mGoToSetting' and method 'onGetPermissionClicked'");
    target.mGoToSetting = Utils.castView(view, R.id.tv_go_to_setting_dashboard_invite_friend_activity, "field 'mGoToSetting'", TextView.class);
    viewGoToSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetPermissionClicked();
      }
    });
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.tv_all_View_dashboard_invite_friend_activity, "field 'mCoverView'", TextView.class);
    target.mNoFriendRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_no_friend_dashboard_invite_friend_activity, "field 'mNoFriendRelativeLayout'", RelativeLayout.class);
    target.mProgressImageView = Utils.findRequiredViewAsType(source, R.id.iv_progress_dialog_dashboard_invite_friend_activity, "field 'mProgressImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back_dashboard_invite_friend_activity, "field 'mBack' and method 'onBackClicked'");
    target.mBack = Utils.castView(view, R.id.iv_back_dashboard_invite_friend_activity, "field 'mBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardInviteFriendActivity target = this.target;
    // A second unbind throws instead of returning quietly, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code that reads these activity fields gets null, so the activity must not
    // touch its views past unbind.
    target.mSearchIcon = null;
    target.mSearchEdit = null;
    target.mSearchClear = null;
    target.mRefreshContacts = null;
    target.mSearchBack = null;
    target.mSearchView = null;
    target.mUpdated = null;
    target.mRvTitle = null;
    target.mRecyclerView = null;
    target.mInviteFriend = null;
    target.mInviteFriendAll = null;
    target.mSearchNothing = null;
    target.mFaceSettingRelativeLayout = null;
    target.mGoToSetting = null;
    target.mCoverView = null;
    target.mNoFriendRelativeLayout = null;
    target.mProgressImageView = null;
    target.mBack = null;

    ((TextView) viewSearchEdit).removeTextChangedListener(searchEditTextWatcher);
    searchEditTextWatcher = null;
    viewSearchEdit = null;
    viewSearchClear.setOnClickListener(null);
    viewSearchClear = null;
    viewRefreshContacts.setOnClickListener(null);
    viewRefreshContacts = null;
    viewSearchBack.setOnClickListener(null);
    viewSearchBack = null;
    viewSearchView.setOnClickListener(null);
    viewSearchView = null;
    viewInviteFriendAll.setOnClickListener(null);
    viewInviteFriendAll = null;
    viewGoToSetting.setOnClickListener(null);
    viewGoToSetting = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
