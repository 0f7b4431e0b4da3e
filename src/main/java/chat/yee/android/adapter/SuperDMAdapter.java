/*
 * Lists BillingProduct items with price, subtitle, count and a popular badge, and tracks which one
 * is selected. createHolder builds the rows, and the holder's onBind draws each from the product's
 * own isSelected flag. Selection arrives through onBindViewHolderSelection into updateSelection,
 * which moves the flag from the old product to the new one and redraws every row.
 * getSelectedProduct prefers the cached product and otherwise scans the list for a flagged item.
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

public class SuperDMAdapter extends BaseListAdapter {

  private Context context;
  /**
   * Null until updateSelection first sets it; while null, getSelectedProduct scans the items.
   */
  private BillingProduct selectedProduct;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
    bindHolder((AdapterHolder) holder, (BillingProduct) data, position);
  }

  @Override
  protected void onBindViewHolderSelection(RecyclerView.ViewHolder holder, int position) {
    updateSelection((AdapterHolder) holder, position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  protected AdapterHolder createHolder(ViewGroup parent, int viewType) {
    // context is never assigned, so fall back to the parent's context
    Context inflaterContext = context != null ? context : parent.getContext();
    return new AdapterHolder(
        LayoutInflater.from(inflaterContext).inflate(R.layout.dialog_super_dm_item, parent, false));
  }

  protected void bindHolder(AdapterHolder adapterHolder, BillingProduct product, int position) {
    adapterHolder.bindData(product, position);
  }

  /**
   * Example: item 0 is flagged and position 2 is chosen. getSelectedProduct returns item 0, item 2
   * is flagged and cached, item 0 is unflagged, and notifyDataSetChanged rebinds all rows.
   * Choosing the product already selected skips all of this, and the base selection handling runs
   * in both cases.
   */
  protected void updateSelection(AdapterHolder viewHolder, int position) {
    BillingProduct previousSelect = getSelectedProduct();
    BillingProduct currentSelect = (BillingProduct) getItem(position);
    // Compares references, so only the same product object counts as no change.
    if (currentSelect != previousSelect) {
      currentSelect.setSelected(true);
      selectedProduct = currentSelect;
      if (previousSelect != null) {
        previousSelect.setSelected(false);
      }
      notifyDataSetChanged();
    }

    super.onBindViewHolderSelection(viewHolder, position);
  }

  /**
   * Without a cached product, returns the first flagged item, or null for an empty list or no
   * flagged item; the scan result is not stored.
   */
  public BillingProduct getSelectedProduct() {
    if (selectedProduct != null) {
      return selectedProduct;
    }

    int itemSize = getItemCount();
    for (int i = 0; i < itemSize; i++) {
      BillingProduct product = (BillingProduct) getItem(i);
      if (product.isSelected()) {
        return product;
      }
    }

    return null;
  }

  public static class AdapterHolder extends BaseViewHolder<BillingProduct> {

    @BindView(R.id.tv_product_popular)
    LinearLayout mProductPopularLL;
    @BindView(R.id.tv_product_price)
    TextView mProductPriceText;
    @BindView(R.id.tv_product_des)
    TextView mProductDesText;
    @BindView(R.id.rl_product_buy_count)
    TextView mProductBuyCount;
    @BindView(R.id.rl_product_buy)
    LinearLayout mItemAll;
    @BindView(R.id.rl_product_buy_des)
    TextView mProductBuyDes;
    @BindView(R.id.product_buy_count_group)
    View mBuyCountGroup;

    public AdapterHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBind(BillingProduct product, int position) {
      // Also skips binding after the view fields were cleared by unbind.
      if (product == null || mProductPriceText == null) {
        return;
      }

      // price
      mProductPriceText.setText(String.valueOf(product.getBananaPrice()));

      // description
      String subtitle = product.getSubtitle();
      // An empty or null subtitle hides the description view, so it takes no space.
      if (TextUtils.isEmpty(subtitle)) {
        mProductDesText.setVisibility(View.GONE);
      } else {
        mProductDesText.setVisibility(View.VISIBLE);
        mProductDesText.setText(subtitle);
      }

      // count
      mProductBuyCount.setText(String.valueOf(product.getContent()));

      // popular
      mProductPopularLL.setVisibility(product.isPopular() ? View.VISIBLE : View.GONE);

      // status
      boolean isSelected = product.isSelected();
      mItemAll.setSelected(isSelected);
      mProductBuyCount.setSelected(isSelected);
      mProductBuyDes.setSelected(isSelected);
      mBuyCountGroup.setSelected(isSelected);
    }
  }
}
