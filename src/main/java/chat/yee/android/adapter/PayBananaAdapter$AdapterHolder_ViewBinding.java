/*
 * Looks up each view of a PayBananaAdapter.AdapterHolder in its inflated item layout by resource
 * id, stores it in the holder's fields, and clears those fields again on unbind. The constructor
 * needs the layout already inflated, since every lookup goes through the source view. Each lookup
 * is required, so a missing id or a view of another class makes ButterKnife throw while the holder
 * is being built.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class PayBananaAdapter$AdapterHolder_ViewBinding implements Unbinder {
    private PayBananaAdapter.AdapterHolder target;

    @UiThread
    public PayBananaAdapter$AdapterHolder_ViewBinding(PayBananaAdapter.AdapterHolder target, View source) {
        this.target = target;

        target.mGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_good_price, "field 'mGoodPrice'", TextView.class);
        target.mGoodDes = Utils.findRequiredViewAsType(source, R.id.tv_good_des, "field 'mGoodDes'", TextView.class);
        target.mGoodPopular = Utils.findRequiredViewAsType(source, R.id.tv_good_popular, "field 'mGoodPopular'", LinearLayout.class);
        target.mGoodBuyDes = Utils.findRequiredViewAsType(source, R.id.rl_good_buy_des, "field 'mGoodBuyDes'", TextView.class);
        target.mBananaIcon = Utils.findRequiredViewAsType(source, R.id.iv_banana, "field 'mBananaIcon'", ImageView.class);
        target.mGoldBananaIcon = Utils.findRequiredViewAsType(source, R.id.iv_gold_banana, "field 'mGoldBananaIcon'", ImageView.class);
        // mGoldBanana and mBananaBtn are stored as plain View, so no class check is made for them.
        target.mGoldBanana = Utils.findRequiredView(source, R.id.gold_banana, "field 'mGoldBanana'");
        target.mBananaBtn = Utils.findRequiredView(source, R.id.banana_view, "field 'mBananaBtn'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PayBananaAdapter.AdapterHolder target = this.target;
        // A second unbind throws rather than doing nothing, because target is set to null on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGoodPrice = null;
        target.mGoodDes = null;
        target.mGoodPopular = null;
        target.mGoodBuyDes = null;
        target.mBananaIcon = null;
        target.mGoldBananaIcon = null;
        target.mGoldBanana = null;
        target.mBananaBtn = null;
    }
}
