/*
 * Binds eight views of a product row to the holder, six cast to specific widget classes and two
 * kept as plain View, and nulls all of them on unbind. The constructor must run first, and a
 * second unbind throws IllegalStateException.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import chat.yee.android.R;

public class HmuPlusAdapter$AdapterHolder_ViewBinding implements Unbinder {
  private HmuPlusAdapter.AdapterHolder target;

  @UiThread
  public HmuPlusAdapter$AdapterHolder_ViewBinding(HmuPlusAdapter.AdapterHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class; the
    // quoted field name appears in that error.
    target.tvBananaPrice = Utils.findRequiredViewAsType(source, R.id.tv_good_price, "field 'tvBananaPrice'", TextView.class);
    target.nGoodDes = Utils.findRequiredViewAsType(source, R.id.tv_good_des, "field 'nGoodDes'", TextView.class);
    target.mGoodPopular = Utils.findRequiredViewAsType(source, R.id.tv_good_popular, "field 'mGoodPopular'", LinearLayout.class);
    target.mGoodBuyTime = Utils.findRequiredViewAsType(source, R.id.rl_good_buy_des, "field 'mGoodBuyTime'", TextView.class);
    target.itemGroup = Utils.findRequiredViewAsType(source, R.id.item_group, "field 'itemGroup'", LinearLayout.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mUnit'", TextView.class);
    // findRequiredView only checks that the view exists, with no class check, since the holder
    // only calls View methods such as setSelected and setVisibility on these two.
    target.mDurGroup = Utils.findRequiredView(source, R.id.ll_dur, "field 'mDurGroup'");
    target.iconPriceBanana = Utils.findRequiredView(source, R.id.ic_banana, "field 'iconPriceBanana'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HmuPlusAdapter.AdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields marks this binding as used up, so the check above catches a
    // repeated unbind.
    this.target = null;

    target.tvBananaPrice = null;
    target.nGoodDes = null;
    target.mGoodPopular = null;
    target.mGoodBuyTime = null;
    target.itemGroup = null;
    target.mUnit = null;
    target.mDurGroup = null;
    target.iconPriceBanana = null;
  }
}
