/*
 * Binds SelectCountryActivity's back icon, country list and sticky header label from source, and
 * routes back-icon clicks to onBackClicked. unbind releases all three views. Only the back icon
 * carries a listener, so it is the one view this object keeps for later detaching.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class SelectCountryActivity_ViewBinding implements Unbinder {
  private SelectCountryActivity target;

  private View viewBack;

  @UiThread
  public SelectCountryActivity_ViewBinding(final SelectCountryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onBackClicked'");
    target.mBack = Utils.castView(view, R.id.iv_back, "field 'mBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_select_country_activity, "field 'mRecyclerView'", RecyclerView.class);
    target.tvStickyHeaderView = Utils.findRequiredViewAsType(source, R.id.sticky_view, "field 'tvStickyHeaderView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCountryActivity target = this.target;
    // Throws on a repeated unbind, because the first call already cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBack = null;
    target.mRecyclerView = null;
    target.tvStickyHeaderView = null;

    // Detaching the listener removes the anonymous listener's hold on the activity through the
    // view.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
