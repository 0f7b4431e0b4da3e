/*
 * Connects the seven view fields of a SuperDMAdapter.AdapterHolder to views found by id under a
 * given root view, and clears them again. The constructor keeps the holder and fills each field.
 * unbind drops the holder reference and nulls every field, and a second call throws
 * IllegalStateException.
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

public class SuperDMAdapter$AdapterHolder_ViewBinding implements Unbinder {

  private SuperDMAdapter.AdapterHolder target;

  @UiThread
  public SuperDMAdapter$AdapterHolder_ViewBinding(SuperDMAdapter.AdapterHolder target,
      View source) {
    this.target = target;

    target.mProductPriceText = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'mProductPriceText'", TextView.class);
    target.mProductDesText = Utils.findRequiredViewAsType(source, R.id.tv_product_des, "field 'mProductDesText'", TextView.class);
    // The id tv_product_popular has to resolve to a LinearLayout here, because that is the type
    // this field is cast to.
    target.mProductPopularLL = Utils.findRequiredViewAsType(source, R.id.tv_product_popular, "field 'mProductPopularLL'", LinearLayout.class);
    target.mProductBuyCount = Utils.findRequiredViewAsType(source, R.id.rl_product_buy_count, "field 'mProductBuyCount'", TextView.class);
    target.mItemAll = Utils.findRequiredViewAsType(source, R.id.rl_product_buy, "field 'mItemAll'", LinearLayout.class);
    target.mProductBuyDes = Utils.findRequiredViewAsType(source, R.id.rl_product_buy_des, "field 'mProductBuyDes'", TextView.class);
    // Untyped lookup: any View with this id is accepted, matching the field's plain View type.
    target.mBuyCountGroup = Utils.findRequiredView(source, R.id.product_buy_count_group, "field 'mBuyCountGroup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperDMAdapter.AdapterHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first is what lets the null check above reject a repeated unbind.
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
