/*
 * Binds the seven view fields of MatchControlAdapter.AdapterHolder to the children of one product
 * row and clears them again. ButterKnife.bind in the holder's constructor creates this binder with
 * the holder and its item view. unbind may then run once, after which every bound field of the
 * holder is null.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class MatchControlAdapter$AdapterHolder_ViewBinding implements Unbinder {
  private MatchControlAdapter.AdapterHolder target;

  @UiThread
  public MatchControlAdapter$AdapterHolder_ViewBinding(MatchControlAdapter.AdapterHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the row layout lacks the id or the view has
    // another type, so a bound holder never holds a missing view.
    target.mProductPriceText = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'mProductPriceText'", TextView.class);
    target.mProductDesText = Utils.findRequiredViewAsType(source, R.id.tv_product_des, "field 'mProductDesText'", TextView.class);
    target.mProductPopularLL = Utils.findRequiredViewAsType(source, R.id.tv_product_popular, "field 'mProductPopularLL'", LinearLayout.class);
    target.mProductBuyCount = Utils.findRequiredViewAsType(source, R.id.rl_product_buy_count, "field 'mProductBuyCount'", TextView.class);
    target.mItemAll = Utils.findRequiredViewAsType(source, R.id.rl_product_buy, "field 'mItemAll'", LinearLayout.class);
    target.mProductBuyDes = Utils.findRequiredViewAsType(source, R.id.rl_product_buy_des, "field 'mProductBuyDes'", TextView.class);
    target.mBuyCountGroup = Utils.findRequiredView(source, R.id.product_buy_count_group, "field 'mBuyCountGroup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchControlAdapter.AdapterHolder target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductPriceText = null;
    target.mProductDesText = null;
    target.mProductPopularLL = null;
    target.mProductBuyCount = null;
    target.mItemAll = null;
    target.mProductBuyDes = null;
    target.mBuyCountGroup = null;
  }
}
