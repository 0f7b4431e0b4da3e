/*
 * Shows purchasable BillingProduct entries in a RecyclerView, with a retry row in place of an
 * empty product. The base adapter asks getItemViewType for a type, createItemViewHolder picks one
 * of two holders by that type, and bindItem casts the item and hands it to the holder's bindData.
 * Each holder keeps the listener it got when it was built, so product and retry clicks reach
 * whichever PayBananaAdapterListener was set at creation time. Product rows also read the current
 * user from CurrentUserManager to decide how a golden banana product is shown.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ResourceUtil;

public class PayBananaAdapter extends BaseListAdapter {
    /**
     * Copied into each holder at construction; holders built before setListener keep a null
     * listener and drop their clicks.
     */
    PayBananaAdapterListener listener;
    private Context context;

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        // Unchecked cast: list items must be BillingProduct and holders must come from
        // createHolder.
        bindHolder((BaseViewHolder<BillingProduct>) holder, (BillingProduct) data, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PayBananaAdapter(Context context) {
        this.context = context;
    }

    protected BaseViewHolder<BillingProduct> createHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the product row and any other type inflates the retry row; attachToRoot
        // is false because RecyclerView adds the view itself.
        if (viewType == 0)
            return new AdapterHolder(LayoutInflater.from(context).inflate(R.layout.adapter_banana_page_item, parent, false), listener);
        else
            return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.adapter_banana_page_empty, parent, false), listener);
    }

    @Override
    public int getItemViewType(int position) {
        BillingProduct item = (BillingProduct) getItem(position);
        // An item whose isEmpty() is true gets type 1; a null or non-empty item gets 0, so a list
        // [product, emptyMarker] yields types 0 and 1.
        return item != null && item.isEmpty() ? 1 : 0;
    }

    protected void bindHolder(BaseViewHolder<BillingProduct> holder, BillingProduct product, int position) {
        holder.bindData(product, position);
    }

    public void setListener(PayBananaAdapterListener listener) {
        this.listener = listener;
    }

    public interface PayBananaAdapterListener {
        void onProductClicked(BillingProduct product, int position);

        void onRetryClicked();
    }

    public static class EmptyHolder extends BaseViewHolder<BillingProduct> {
        PayBananaAdapterListener listener;
        @BindView(R.id.tv_retry)
        TextView mRetryView;

        public EmptyHolder(View view, PayBananaAdapterListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bindItem(BillingProduct data, int position) {
            // The click listener is set on every bind and data is never read, so the row looks the
            // same for any item.
            mRetryView.setOnClickListener(view -> onRetryClick(view));
        }

        private void onRetryClick(View view) {
            if (listener != null) {
                listener.onRetryClicked();
            }
        }
    }

    public static class AdapterHolder extends BaseViewHolder<BillingProduct> {
        PayBananaAdapterListener listener;
        @BindView(R.id.tv_good_price)
        TextView mGoodPrice;
        @BindView(R.id.tv_good_des)
        TextView mGoodDes;
        @BindView(R.id.tv_good_popular)
        LinearLayout mGoodPopular;
        @BindView(R.id.rl_good_buy_des)
        TextView mGoodBuyDes;
        @BindView(R.id.iv_banana)
        ImageView mBananaIcon;
        @BindView(R.id.iv_gold_banana)
        ImageView mGoldBananaIcon;
        @BindView(R.id.gold_banana)
        View mGoldBanana;
        @BindView(R.id.banana_view)
        View mBananaBtn;

        public AdapterHolder(View view, PayBananaAdapterListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bindItem(BillingProduct product, int position) {
            // Every visibility below is set on each bind, because a recycled holder keeps whatever
            // state the previous product left.
            mGoodPrice.setText(product.getPrice());
            if (TextUtils.isEmpty(product.getSubtitle())) {
                mGoodDes.setVisibility(View.GONE);
            } else {
                mGoodDes.setVisibility(View.VISIBLE);
                mGoodDes.setText(product.getSubtitle());
            }
            mGoodPopular.setVisibility(product.isPopular() ? View.VISIBLE : View.GONE);
            mGoodBuyDes.setText(String.valueOf(product.getContent()));
            // feature type 11: golden banana product
            if (product.getFeatureType() == 11) {
                mGoodBuyDes.setVisibility(View.GONE);
                mBananaIcon.setVisibility(View.GONE);
                mGoldBananaIcon.setVisibility(View.VISIBLE);
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                // A user who already has golden banana sees the string_cropped_capital text
                // instead of the price and the gold marker instead of the buy button, with
                // subtitle and popular badge hidden; a null user takes the else branch.
                if (currentUser != null && currentUser.isGoldenBanana()) {
                    mBananaBtn.setVisibility(View.GONE);
                    mGoldBanana.setVisibility(View.VISIBLE);
                    mGoodDes.setVisibility(View.GONE);
                    mGoodPopular.setVisibility(View.GONE);
                    mGoodPrice.setText(ResourceUtil.getString(R.string.string_cropped_capital));
                } else {
                    mBananaBtn.setVisibility(View.VISIBLE);
                    mGoldBanana.setVisibility(View.GONE);
                }
            } else {
                mGoodBuyDes.setVisibility(View.VISIBLE);
                mBananaIcon.setVisibility(View.VISIBLE);
                mGoldBananaIcon.setVisibility(View.GONE);
                mBananaBtn.setVisibility(View.VISIBLE);
                mGoldBanana.setVisibility(View.GONE);
            }
            // A new lambda per bind captures this product and position, so a click reports the
            // values from the latest bind.
            itemView.setOnClickListener(view -> onProductClick(product, position, view));
        }

        private void onProductClick(BillingProduct product, int position, View view) {
            // Clicks are ignored while mGoldBanana is visible, which happens only for the golden
            // banana product shown to a user who already has it, and when no listener was given.
            if (listener != null && mGoldBanana.getVisibility() == View.GONE) {
                listener.onProductClicked(product, position);
            }
        }
    }
}
