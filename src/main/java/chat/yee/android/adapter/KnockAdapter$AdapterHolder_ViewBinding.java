/*
 * Fills the six view fields of a KnockAdapter.AdapterHolder by id from a row's views, and unbind
 * clears them; unbind may run only once, after construction.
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

public class KnockAdapter$AdapterHolder_ViewBinding implements Unbinder {
    private KnockAdapter.AdapterHolder target;

    @UiThread
    public KnockAdapter$AdapterHolder_ViewBinding(KnockAdapter.AdapterHolder holder, View source) {
        this.target = holder;
        holder.mProductPriceText = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'mProductPriceText'", TextView.class);
        holder.mProductDesText = Utils.findRequiredViewAsType(source, R.id.tv_product_des, "field 'mProductDesText'", TextView.class);
        // The cast class decides what the layout must contain, not the id's prefix:
        // tv_product_popular must be a LinearLayout and rl_product_buy_count a TextView, or
        // construction fails.
        holder.mProductPopularLL = Utils.findRequiredViewAsType(source, R.id.tv_product_popular, "field 'mProductPopularLL'", LinearLayout.class);
        holder.mProductBuyCount = Utils.findRequiredViewAsType(source, R.id.rl_product_buy_count, "field 'mProductBuyCount'", TextView.class);
        holder.mItemAll = Utils.findRequiredViewAsType(source, R.id.rl_product_buy, "field 'mItemAll'", LinearLayout.class);
        // findRequiredView only checks that the view exists and does no cast, since mBuyCountGroup
        // is declared as a plain View.
        holder.mBuyCountGroup = Utils.findRequiredView(source, R.id.product_buy_count_group, "field 'mBuyCountGroup'");
    }

    @Override
    @CallSuper
    public void unbind() {
        KnockAdapter.AdapterHolder holder = this.target;
        if (holder == null) {
            // A second unbind throws here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.mProductPriceText = null;
        holder.mProductDesText = null;
        holder.mProductPopularLL = null;
        holder.mProductBuyCount = null;
        holder.mItemAll = null;
        holder.mBuyCountGroup = null;
    }
}
