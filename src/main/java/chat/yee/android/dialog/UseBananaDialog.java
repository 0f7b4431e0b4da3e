/*
 * Confirms spending bananas on a billing product. ButterKnife binds the views in onCreateView and
 * unbinds them in onDestroyView. Each onResume refreshes the content from the current user and the
 * stored fields, and dismisses the dialog if the views, the product or the user is missing. Redeem
 * passes the product to the listener and then closes; the outer layout and the close icon only
 * close.
 */
package chat.yee.android.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.TextUtil;

public class UseBananaDialog extends BaseFragmentDialog {

    /**
     * Receives the dialog's stored product when redeem is tapped.
     */
    public interface OnClickListener {
        void onRedeemClicked(BillingProduct product);
    }

    @BindView(R.id.iv_close)
    ImageView mClose;
    @BindView(R.id.tv_my_banana_count)
    TextView mMyBananaTextView;
    @BindView(R.id.tv_des)
    TextView mDesText;
    @BindView(R.id.iv_user_banana_icon)
    ImageView mUserBananaImg;
    @BindView(R.id.tv_title)
    TextView mProductTitleText;
    @BindView(R.id.tv_banana_price)
    TextView mBananaPriceText;
    @BindView(R.id.tv_product)
    TextView mProductNameText;
    @BindView(R.id.tv_redeem)
    TextView mRedeem;
    @BindView(R.id.rl_use_banana_dialog)
    RelativeLayout mUseBananaDialog;
    Unbinder unbinder;

    /**
     * Optional; an empty or null value hides the description view.
     */
    private String description;
    /**
     * Required: without it, onResume dismisses the dialog at once.
     */
    private BillingProduct product;
    /**
     * Optional; when it is null, redeem only closes the dialog.
     */
    private OnClickListener redeemListener;

    /**
     * Set as the user-banana image on every resume; a null drawable clears that image.
     */
    private Drawable icon;
    private String productTitle;
    /**
     * Optional; an empty or null value hides the product-name view.
     */
    private String productName;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the shown balance follows the current user's value each time
        // the dialog returns to the foreground.
        super.onResume();

        final CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        // A null mMyBananaTextView means the views are not bound. That case, a missing product or
        // a missing user closes the dialog instead of filling it partly.
        if (mMyBananaTextView == null || product == null || user == null) {
            dismissSafely();
            return;
        }

        // The balance comes from the current user, not from the product.
        mMyBananaTextView.setText(TextUtil.formatWithCommas(user.getBananas()));

        if (TextUtils.isEmpty(description)) {
            mDesText.setVisibility(View.GONE);
        } else {
            mDesText.setVisibility(View.VISIBLE);
            mDesText.setText(description);
        }

        mUserBananaImg.setImageDrawable(icon);

        mProductTitleText.setText(productTitle);

        if (TextUtils.isEmpty(productName)) {
            mProductNameText.setVisibility(View.GONE);
        } else {
            mProductNameText.setVisibility(View.VISIBLE);
            mProductNameText.setText(productName);
        }

        // The price is shown with String.valueOf, so a price of 1500 appears as "1500", without
        // the formatting applied to the balance.
        mBananaPriceText.setText(String.valueOf(product.getBananaPrice()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the base teardown; a second call would throw in the binding.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_use_banana;
    }

    /**
     * Both the outer layout and the close icon route to this handler.
     */
    @OnClick({R.id.rl_use_banana_dialog, R.id.iv_close})
    public void onCancelClicked(final View v) {
        dismissSafely();
    }

    @OnClick(R.id.tv_redeem)
    public void onRedeemClicked(final View v) {
        // The listener runs before dismissal and receives the same product that onResume
        // displayed.
        if (redeemListener != null) {
            redeemListener.onRedeemClicked(product);
        }
        dismissSafely();
    }
}
