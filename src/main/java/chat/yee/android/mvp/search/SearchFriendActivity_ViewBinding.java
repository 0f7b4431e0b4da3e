/*
 * Binds SearchFriendActivity's annotated fields to views in the inflated layout and connects the
 * search and back buttons to its click handlers. The constructor looks up each required view by
 * id, casts where a type is needed and assigns it to the activity, keeping the two clickable views
 * so unbind can detach their listeners. unbind clears every field and listener and may run only
 * once.
 */
package chat.yee.android.mvp.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class SearchFriendActivity_ViewBinding implements Unbinder {
  private SearchFriendActivity target;

  private View goSearchView;
  private View backView;

  @UiThread
  public SearchFriendActivity_ViewBinding(final SearchFriendActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.go_search, "field 'go_search' and method 'onViewClicked'");
    target.go_search = Utils.castView(view, R.id.go_search, "field 'go_search'", TextView.class);
    goSearchView = view;
    // Debounced listeners forward clicks to the activity; rapid repeat taps are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search_activity, "field 'mRecyclerView'", RecyclerView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tv_no_follower, "field 'mTips'", TextView.class);
    target.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mTwinklingRefreshLayout'", TwinklingRefreshLayout.class);
    target.ani_back = Utils.findRequiredView(source, R.id.ani_back, "field 'ani_back'");
    target.tv_go_serach = Utils.findRequiredView(source, R.id.tv_go_serach, "field 'tv_go_serach'");
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFriendActivity target = this.target;
    // A second unbind finds target already null and throws, so unbind must run at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.go_search = null;
    target.mRecyclerView = null;
    target.mTips = null;
    target.mTwinklingRefreshLayout = null;
    target.ani_back = null;
    target.tv_go_serach = null;
    target.view = null;

    // Listeners are removed before the references are dropped so the views no longer call back
    // into the activity.
    goSearchView.setOnClickListener(null);
    goSearchView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
