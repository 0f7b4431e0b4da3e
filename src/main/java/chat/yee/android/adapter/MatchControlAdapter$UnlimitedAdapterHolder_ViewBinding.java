/*
 * Binds the price, title and subtitle TextViews of MatchControlAdapter.UnlimitedAdapterHolder to
 * its item view and clears them on unbind. tv_product_price and tv_subtitle share ids with the
 * other rows' layouts, but each lookup searches only the given source view.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class MatchControlAdapter$UnlimitedAdapterHolder_ViewBinding implements Unbinder {
  private MatchControlAdapter.UnlimitedAdapterHolder target;

  @UiThread
  public MatchControlAdapter$UnlimitedAdapterHolder_ViewBinding(MatchControlAdapter.UnlimitedAdapterHolder target,
      View source) {
    this.target = target;

    // A missing or wrongly typed view makes construction fail.
    target.mProductPriceText = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'mProductPriceText'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTitleView'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchControlAdapter.UnlimitedAdapterHolder target = this.target;
    // Clearing this.target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductPriceText = null;
    target.mTitleView = null;
    target.mSubtitle = null;
  }
}
