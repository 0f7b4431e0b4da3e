/*
 * Lists BillingProduct offers and keeps one of them selected. onItemClick moves the selection flag
 * from the old product to the tapped one and remembers the choice in selectedProduct. Each row
 * shows the flag by setting its views' selected state. getSelectedProduct returns the remembered
 * product or, before any change, the first item already flagged.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.billing.BillingProduct;

public class KnockAdapter extends BaseListAdapter {
    private Context context;
    /**
     * Null until a tap changes the selection; while it is null, getSelectedProduct falls back to
     * the items' own flags.
     */
    private BillingProduct selectedProduct;

    public KnockAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindProduct((AdapterHolder) holder, (BillingProduct) item, position);
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int selectedPosition) {
        updateSelection((AdapterHolder) holder, selectedPosition);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected AdapterHolder createHolder(ViewGroup parent, int i) {
        // Inflates with the context given to the constructor rather than the parent's.
        return new AdapterHolder(
                LayoutInflater.from(this.context).inflate(R.layout.dialog_knock_item, parent, false)
        );
    }

    protected void bindProduct(AdapterHolder holder, BillingProduct product, int position) {
        holder.bindData(product, position);
    }

    /**
     * Example: with item 0 flagged, a tap on item 2 flags item 2, clears item 0, stores item 2 and
     * redraws the list; tapping item 2 again changes nothing. The item at index must be non-null,
     * since setSelected is called on it.
     */
    protected void updateSelection(AdapterHolder holder, int index) {
        BillingProduct lastSelectedProduct = getSelectedProduct();
        BillingProduct newlySelectedProduct = (BillingProduct) getItem(index);
        if (newlySelectedProduct != lastSelectedProduct) {
            newlySelectedProduct.setSelected(true);
            this.selectedProduct = newlySelectedProduct;
            if (lastSelectedProduct != null) {
                lastSelectedProduct.setSelected(false);
            }
            // A full redraw is needed because two rows change their look: the old selection and
            // the new one.
            notifyDataSetChanged();
        }
        // The base click handling runs whether or not the selection changed.
        super.onItemClick(holder, index);
    }

    public BillingProduct getSelectedProduct() {
        if (this.selectedProduct != null) {
            return this.selectedProduct;
        }
        int itemCount = getItemCount();
        // Returns the first flagged item without caching it, so if several items are flagged the
        // lowest index wins.
        for (int i = 0; i < itemCount; i++) {
            BillingProduct product = (BillingProduct) getItem(i);
            if (product.isSelected()) {
                return product;
            }
        }
        return null;
    }

    public static class AdapterHolder extends BaseViewHolder<BillingProduct> {
        @BindView(R.id.rl_product_buy)
        LinearLayout mItemAll;
        @BindView(R.id.rl_product_buy_count)
        TextView mProductBuyCount;
        @BindView(R.id.tv_product_des)
        TextView mProductDesText;
        @BindView(R.id.tv_product_popular)
        LinearLayout mProductPopularLL;
        @BindView(R.id.tv_product_price)
        TextView mProductPriceText;

        @BindView(R.id.product_buy_count_group)
        View mBuyCountGroup;


        public AdapterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind(BillingProduct product, int position) {
            // A row whose product is null or whose views are unbound keeps whatever it showed
            // before.
            if (product != null && mProductPriceText != null) {
                mProductPriceText.setText(String.valueOf(product.getBananaPrice()));

                String productDes = product.getSubtitle();
                if (TextUtils.isEmpty(productDes)) {
                    mProductDesText.setVisibility(View.GONE);
                } else {
                    mProductDesText.setVisibility(View.VISIBLE);
                    mProductDesText.setText(productDes);
                }

                mProductBuyCount.setText(String.valueOf(product.getContent()));
                mProductPopularLL.setVisibility(
                        product.isPopular() ? View.VISIBLE : View.GONE);

                final boolean isSelected = product.isSelected();
                // The row, the count text and the count group all take the same selected state, so
                // their selectors change together.
                mItemAll.setSelected(isSelected);
                mProductBuyCount.setSelected(isSelected);
                mBuyCountGroup.setSelected(isSelected);
            }
        }
    }
}
