/*
 * Connects UnlockPlanBFragment to the views of its layout and later disconnects them. The
 * constructor looks up each required view in source by id and stores it in a field of target. For
 * the title, search box, clear, back, settings, invite and bar views it also attaches listeners
 * that forward events to target's handler methods. Those views are kept in this object's own
 * fields because unbind must still reach them after target's fields are nulled. unbind may run
 * once per binding: it clears target's view fields, detaches each listener it added and drops its
 * own references.
 */
package chat.yee.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class UnlockPlanBFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a second call.
   */
  private UnlockPlanBFragment target;

  private View searchEditView;

  /**
   * Kept so unbind can pass this exact watcher instance to removeTextChangedListener; a different
   * instance would not match, and this one would stay attached.
   */
  private TextWatcher searchEditTextWatcher;

  private View searchClearView;

  private View searchBackView;

  private View goToSettingView;

  private View titleView;

  private View inviteView;

  private View barView;

  @UiThread
  public UnlockPlanBFragment_ViewBinding(final UnlockPlanBFragment target, View source) {
    this.target = target;

    View view;
    // The view serves both as a field and as a click source, so it is looked up once and then
    // cast. The description string names both uses and appears in the error raised when the id is
    // missing from source.
    view = Utils.findRequiredView(source, R.id.tv_title_unlock_planb_fragment, "field 'mTitle' and method 'onTitleClicked'");
    target.mTitle = Utils.castView(view, R.id.tv_title_unlock_planb_fragment, "field 'mTitle'", TextView.class);
    titleView = view;
    // DebouncingOnClickListener routes the click through doClick and drops extra clicks that
    // arrive in a quick burst, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View paramView) {
        target.onTitleClicked(paramView);
      }
    });
    // Views needed only as fields are found and type-checked in one call; a view of another class
    // raises an error naming the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_unlock_planb_fragment, "field 'mRecyclerView'", RecyclerView.class);
    target.mUnlockSuccessText = Utils.findRequiredViewAsType(source, R.id.ll_unlock_success_unlock_planb_fragment, "field 'mUnlockSuccessText'", LinearLayout.class);
    target.mUnlockPlanB = Utils.findRequiredViewAsType(source, R.id.rl_unlock_planb_fragment, "field 'mUnlockPlanB'", CardView.class);
    target.mSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_icon_search_view_unlock_planb_fragment, "field 'mSearchIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.edt_search_view_unlock_planb_fragment, "field 'mSearchEdit', method 'onSearchEditFocusChanged', and method 'onSearchTextChanged'");
    target.mSearchEdit = Utils.castView(view, R.id.edt_search_view_unlock_planb_fragment, "field 'mSearchEdit'", EditText.class);
    searchEditView = view;
    // Only the focus state is forwarded; the view argument is dropped.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View paramView, boolean paramBoolean) {
        target.onSearchEditFocusChanged(paramBoolean);
      }
    });
    // Only onTextChanged forwards, and it passes no text, so target learns that the query changed
    // but not what it changed to.
    searchEditTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable paramEditable) {
      }

      @Override
      public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
      }

      @Override
      public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        target.onSearchTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(searchEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_clear_search_view_unlock_planb_fragment, "field 'mSearchClear' and method 'onClearSearchClicked'");
    target.mSearchClear = Utils.castView(view, R.id.iv_clear_search_view_unlock_planb_fragment, "field 'mSearchClear'", ImageView.class);
    searchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View paramView) {
        target.onClearSearchClicked(paramView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_search_view_unlock_planb_fragment, "field 'mSearchBack' and method 'onBackSearchClicked'");
    target.mSearchBack = Utils.castView(view, R.id.iv_back_search_view_unlock_planb_fragment, "field 'mSearchBack'", ImageView.class);
    searchBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View paramView) {
        target.onBackSearchClicked(paramView);
      }
    });
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.ll_search_view_unlock_planb_fragment, "field 'mSearchView'", LinearLayout.class);
    target.mSearchNothing = Utils.findRequiredViewAsType(source, R.id.tv_search_nothing_planb_fragment, "field 'mSearchNothing'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_go_to_setting_unlock_planb_fragment, "field 'mGoToSetting' and method 'onGetPermissionClicked'");
    target.mGoToSetting = Utils.castView(view, R.id.tv_go_to_setting_unlock_planb_fragment, "field 'mGoToSetting'", TextView.class);
    goToSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View paramView) {
        // Unlike the other click handlers, onGetPermissionClicked is called with no arguments.
        target.onGetPermissionClicked();
      }
    });
    target.mProgressImageView = Utils.findRequiredViewAsType(source, R.id.iv_progress_dialog_unlock_planb_fragment, "field 'mProgressImageView'", ImageView.class);
    target.mNoPermissionRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_no_permission_unlock_planb_fragment, "field 'mNoPermissionRelativeLayout'", RelativeLayout.class);
    target.mNoFriendRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_no_friend_unlock_planb_fragment, "field 'mNoFriendRelativeLayout'", RelativeLayout.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.tv_all_cover_view_unlock_planb_fragment, "field 'mCoverView'", TextView.class);
    target.mInviteCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_invite_count_unlock_planb_fragment, "field 'mInviteCountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_invite_unlock_planb_fragment, "field 'mInviteLinearLayout' and method 'onSendMessageClicked'");
    target.mInviteLinearLayout = Utils.castView(view, R.id.ll_invite_unlock_planb_fragment, "field 'mInviteLinearLayout'", LinearLayout.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View paramView) {
        target.onSendMessageClicked(paramView);
      }
    });
    target.mTitleRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_title_unlock_planb_fragment, "field 'mTitleRelativeLayout'", RelativeLayout.class);
    // This view is bound only for its click handler. target has no field for it, so unbind clears
    // its listener but nulls nothing on target.
    view = Utils.findRequiredView(source, R.id.ll_unlock_planb_fragment, "method 'onBarClicked'");
    barView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View paramView) {
        target.onBarClicked(paramView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockPlanBFragment target = this.target;
    // A second call fails here rather than dereferencing the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Nulling target's fields lets the fragment outlive its view hierarchy without holding on to
    // the old views.
    target.mTitle = null;
    target.mRecyclerView = null;
    target.mUnlockSuccessText = null;
    target.mUnlockPlanB = null;
    target.mSearchIcon = null;
    target.mSearchEdit = null;
    target.mSearchClear = null;
    target.mSearchBack = null;
    target.mSearchView = null;
    target.mSearchNothing = null;
    target.mGoToSetting = null;
    target.mProgressImageView = null;
    target.mNoPermissionRelativeLayout = null;
    target.mNoFriendRelativeLayout = null;
    target.mCoverView = null;
    target.mInviteCountTextView = null;
    target.mInviteLinearLayout = null;
    target.mTitleRelativeLayout = null;

    // Each listener is an anonymous class that captures target. Removing it means a view retained
    // elsewhere no longer keeps the fragment reachable.
    titleView.setOnClickListener(null);
    titleView = null;
    searchEditView.setOnFocusChangeListener(null);
    ((TextView) searchEditView).removeTextChangedListener(searchEditTextWatcher);
    searchEditTextWatcher = null;
    searchEditView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
    searchBackView.setOnClickListener(null);
    searchBackView = null;
    goToSettingView.setOnClickListener(null);
    goToSettingView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;

    barView.setOnClickListener(null);
    barView = null;
  }
}
