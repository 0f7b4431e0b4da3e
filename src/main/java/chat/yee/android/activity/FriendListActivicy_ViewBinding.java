/*
 * Wires FriendListActivicy to its layout for ButterKnife: it looks up each bound view by id,
 * stores it in the activity's field, and attaches debouncing click listeners that forward to the
 * activity's handler methods. unbind undoes all of it and may run only once.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FriendListActivicy_ViewBinding implements Unbinder {
  private FriendListActivicy target;

  private View leftBackView;

  private View searchClickView;

  private View emptyBtnView;

  @UiThread
  public FriendListActivicy_ViewBinding(final FriendListActivicy target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, and the quoted
    // text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onViewClicked'");
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    // Kept in a private field so that unbind can remove the listener even after target.ivLeftBack
    // has been nulled.
    leftBackView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mEmptyTips = Utils.findRequiredViewAsType(source, R.id.empty_tips, "field 'mEmptyTips'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mEmptyView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_search_view, "field 'searchView' and method 'onSearchViewClicked'");
    target.searchView = view;
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_empty_btn, "field 'emptyBtn' and method 'emptyClick'");
    target.emptyBtn = view;
    emptyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emptyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListActivicy target = this.target;
    // Nulling target right after this check makes a second unbind throw instead of clearing things
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.ivLeftBack = null;
    target.mRefreshLayout = null;
    target.mEmptyTips = null;
    target.mEmptyView = null;
    target.searchView = null;
    target.emptyBtn = null;

    // Detaching the listeners stops them from holding the activity through the views.
    leftBackView.setOnClickListener(null);
    leftBackView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    emptyBtnView.setOnClickListener(null);
    emptyBtnView = null;
  }
}
