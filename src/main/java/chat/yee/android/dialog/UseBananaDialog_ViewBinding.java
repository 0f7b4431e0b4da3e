/*
 * Connects UseBananaDialog's view fields and click handlers to its layout, and reverses that in
 * unbind. The constructor finds each required view by id, casts it to its field type and stores it
 * on the target. The outer layout, the close icon and the redeem text also get debouncing click
 * listeners and are kept here so unbind can remove those listeners. The layout and close icon call
 * onCancelClicked, redeem calls onRedeemClicked, and unbind may run only once.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class UseBananaDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind treats null as already cleared.
     */
    private UseBananaDialog target;

    private View dialogLayoutView;
    private View closeView;
    private View redeemView;

    @UiThread
    public UseBananaDialog_ViewBinding(final UseBananaDialog target, View source) {
        this.target = target;

        View view;
        // If this id is absent, the lookup fails with this descriptive text, so the layout must
        // contain the view.
        view = Utils.findRequiredView(source, R.id.rl_use_banana_dialog, "field 'mUseBananaDialog' and method 'onCancelClicked'");
        target.mUseBananaDialog = Utils.castView(view, R.id.rl_use_banana_dialog, "field 'mUseBananaDialog'", RelativeLayout.class);
        dialogLayoutView = view;
        // Debouncing ignores repeated taps in quick succession, so a fast double tap cancels once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelClicked(clickedView);
            }
        });
        // Views with no click handler are only looked up and cast.
        target.mMyBananaTextView = Utils.findRequiredViewAsType(source, R.id.tv_my_banana_count, "field 'mMyBananaTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mClose' and method 'onCancelClicked'");
        target.mClose = Utils.castView(view, R.id.iv_close, "field 'mClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelClicked(clickedView);
            }
        });
        target.mDesText = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mDesText'", TextView.class);
        target.mUserBananaImg = Utils.findRequiredViewAsType(source, R.id.iv_user_banana_icon, "field 'mUserBananaImg'", ImageView.class);
        target.mProductTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mProductTitleText'", TextView.class);
        target.mBananaPriceText = Utils.findRequiredViewAsType(source, R.id.tv_banana_price, "field 'mBananaPriceText'", TextView.class);
        target.mProductNameText = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'mProductNameText'", TextView.class);
        // Redeem is debounced too, so quick repeated taps do not call onRedeemClicked again before
        // the listener resets.
        view = Utils.findRequiredView(source, R.id.tv_redeem, "field 'mRedeem' and method 'onRedeemClicked'");
        target.mRedeem = Utils.castView(view, R.id.tv_redeem, "field 'mRedeem'", TextView.class);
        redeemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRedeemClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UseBananaDialog target = this.target;
        // A second unbind call throws here, because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field the constructor assigned is set to null, so the dialog holds no views after
        // onDestroyView.
        target.mUseBananaDialog = null;
        target.mMyBananaTextView = null;
        target.mClose = null;
        target.mDesText = null;
        target.mUserBananaImg = null;
        target.mProductTitleText = null;
        target.mBananaPriceText = null;
        target.mProductNameText = null;
        target.mRedeem = null;

        // Detaching the listeners stops the stored views from referencing the dialog after
        // unbinding.
        dialogLayoutView.setOnClickListener(null);
        dialogLayoutView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        redeemView.setOnClickListener(null);
        redeemView = null;
    }
}
