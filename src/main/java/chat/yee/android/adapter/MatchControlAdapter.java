/*
 * Shows billing products as three kinds of purchasable rows and keeps at most one of them
 * selected. getItemViewType classifies each product, createHolder inflates the matching row, and
 * each holder's bind draws the product and highlights or dims it from its isSelected flag.
 * Selection lives both in the products' flags and in the cached selectedItem; setData settles it
 * for a new list, and handleItemClick moves it and reports to the listener.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import chat.yee.android.util.DimensionUtils;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class MatchControlAdapter extends BaseListAdapter<BillingProduct, RecyclerView.ViewHolder> {

	private Context context;

	/**
	 * Receives selection and repeat-click events from handleItemClick; set it with
	 * setOnItemRepeatClickListener before any row is clicked.
	 */
	OnItemRepeatClickListener listener;

	/**
	 * Cached selected product; null after setData on an empty list.
	 */
	private BillingProduct selectedItem;

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder holder, BillingProduct item, int position) {
		bindItem((BaseViewHolder<BillingProduct>) holder, item, position);
	}

	@Override
	protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
		handleItemClick((BaseViewHolder<BillingProduct>) holder, position);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public MatchControlAdapter(Context context) {
		this.context = context;
	}

	/** Create a BaseViewHolder<BillingProduct> for given view type.
	 * @param parent the parent ViewGroup of the new holder.
	 * @param viewType the viewType of the view holder to inflate.
	 * @return a BaseViewHolder<BillingProduct>.
	 */
	protected BaseViewHolder<BillingProduct> createHolder(ViewGroup parent, int viewType) {
		// View types follow getItemViewType: 1 is a normal product row, 3 a subscription row, and
		// any other value, in practice 2, an unlimited row.
		if (viewType == 1)
			return new AdapterHolder(LayoutInflater.from(context).inflate(R.layout.dialog_match_control_item, parent, false));
		if (viewType == 3) {
			return new SubAdapterHolder(LayoutInflater.from(context).inflate(R.layout.dialog_match_control_sub_item, parent, false));
		}
		return new UnlimitedAdapterHolder(LayoutInflater.from(context).inflate(R.layout.dialog_match_control_unlimited_item, parent, false));
	}

	/** Bind the view holder for the given position.
	 * @param holder the holder to bind data to.
	 * @param item the item to bind data from.
	 * @param position the position of the item in the adapter's data set.
	 */
	protected void bindItem(BaseViewHolder<BillingProduct> holder, BillingProduct item, int position) {
		holder.bindData(item, position);
	}

	@Override
	public int getItemViewType(int position) {
		// Unlimited is tested before sub, so a product flagged as both becomes type 2 and gets the
		// unlimited layout.
		if (getItem(position).isUnlimited()) {
			return 2;
		}
		if (getItem(position).isSub()) {
			return 3;
		}
		return 1;
	}

	/** Handle the click of the item in the given holder.
	 * @param holder the holder that was clicked.
	 * @param position the position of the item in the adapter that was clicked.
	 */
	protected void handleItemClick(BaseViewHolder<BillingProduct> holder, int position) {
		// Out-of-range positions, such as -1, are ignored.
		if (position < 0 || position >= getItemCount())
			return;
		BillingProduct preItem = getSelectedItem();
		BillingProduct item = getItem(position);
		// Products are compared by reference: a new row gets its flag set, the old one is cleared
		// and all rows redraw; tapping the already selected row only fires OnItemRepeatClick.
		if (preItem != item) {
			item.setSelected(true);
			selectedItem = item;
			if (preItem != null)
				preItem.setSelected(false);
			notifyDataSetChanged();
			listener.OnItemSelect(item);
		} else {
			listener.OnItemRepeatClick(preItem);
		}
	}

	/**
	 * The first product already flagged wins and every later one is unflagged; if none is flagged,
	 * the last product is selected. For [A, B*, C*] B stays selected and C is cleared; for [A, B,
	 * C] C becomes selected; an empty list leaves no selection.
	 */
	public void setData(List<BillingProduct> billingItemListList) {
		selectedItem = null;
		for (int i = 0; i < billingItemListList.size(); i++){
			BillingProduct p = billingItemListList.get(i);
			if(selectedItem != null){
				p.setSelected(false);
			} else if(p.isSelected()){
				selectedItem = p;
			} else if(selectedItem == null && i == billingItemListList.size() - 1){
				p.setSelected(true);
				selectedItem = p;
			}
		}
		super.resetItems(billingItemListList);
	}

	/**
	 * Returns the cached selection, or else the first item whose own flag is set, or null when
	 * none is.
	 */
	public BillingProduct getSelectedItem() {
		if (selectedItem != null)
			return selectedItem;
		int counts = getItemCount();
		for (int i = 0; i < counts; i++) {
			BillingProduct product = getItem(i);
			if (product.isSelected())
				return product;
		}
		return null;
	}

	public void setOnItemRepeatClickListener(OnItemRepeatClickListener listener){
		this.listener = listener;
	}


	/**
	 * Row for ordinary products: banana price, optional description, popular badge and content
	 * count, with the selection flag copied into four views' selected state.
	 */
	public static class AdapterHolder extends BaseViewHolder<BillingProduct> {

		@BindView(R.id.tv_product_price) TextView mProductPriceText;
		@BindView(R.id.tv_product_des) TextView mProductDesText;
		@BindView(R.id.tv_product_popular) LinearLayout mProductPopularLL;
		@BindView(R.id.rl_product_buy_count) TextView mProductBuyCount;
		@BindView(R.id.rl_product_buy) LinearLayout mItemAll;
		@BindView(R.id.rl_product_buy_des) TextView mProductBuyDes;
		@BindView(R.id.product_buy_count_group) View mBuyCountGroup;

		public AdapterHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@Override
		protected void bind(BillingProduct item, int position) {
			// Also returns when the price view is unbound, leaving the row's previous content in
			// place.
			if (item == null || mProductPriceText == null)
				return;
			mProductPriceText.setText(String.valueOf(item.getBananaPrice()));
			String subtitle = item.getSubtitle();
			if (TextUtils.isEmpty(subtitle)) {
				mProductDesText.setVisibility(View.GONE);
			} else {
				mProductDesText.setVisibility(View.VISIBLE);
				mProductDesText.setText(subtitle);
			}
			mProductBuyCount.setText(String.valueOf(item.getContent()));
			mProductPopularLL.setVisibility(item.isPopular() ? View.VISIBLE : View.GONE);
			boolean isSelected = item.isSelected();
			mItemAll.setSelected(isSelected);
			mProductBuyCount.setSelected(isSelected);
			mProductBuyDes.setSelected(isSelected);
			mBuyCountGroup.setSelected(isSelected);
		}

	}

	public static class SubAdapterHolder extends BaseViewHolder<BillingProduct> {

		@BindView(R.id.tv_product_price) TextView mProductPriceText;
		@BindView(R.id.tv_then) TextView thenView;
		@BindView(R.id.tv_label) TextView labelView;
		@BindView(R.id.tv_subtitle) TextView subtitleView;
		@BindView(R.id.tv_tips) TextView mTvTipsView;

		public SubAdapterHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@Override
		protected void bind(BillingProduct item, int position) {
			if (item == null)
				return;
			SkuDetails skuDetails = item.getSkuDetails();
			// Without SkuDetails there is no introductory price or period to format, so the row
			// keeps whatever it showed before.
			if (skuDetails == null)
				return;
			String format = item.getExtraValue("title");
			String formatValue = skuDetails.getIntroductoryPrice();
			String text = String.format(format, formatValue);
			// When formatting changed the text, everything after the price's length is drawn at
			// 20sp, which matches the part after the price only if the format puts the price
			// first. With "%s/week" and "$0.99", text is "$0.99/week" and the span covers
			// characters 5 to 10, "/week". A format without a placeholder comes back unchanged and
			// is set as plain text.
			if (!text.equals(format)) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) DimensionUtils.spToPx(20));
				ssb.setSpan(span, formatValue.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mProductPriceText.setText(ssb);
			} else {
				mProductPriceText.setText(text);
			}
			thenView.setText(String.format(item.getExtraValue("bottom_right"), item.getPrice()));
			labelView.setText(item.getExtraValue("top_right"));
			String subtitle = item.getSubtitle();
			// A null subtitle yields an empty line; otherwise the subtitle is a format filled with
			// the introductory period.
			subtitleView.setText(subtitle == null ? "" : String.format(subtitle, skuDetails.getIntroductoryPricePeriod()));
			mTvTipsView.setText(item.getExtraValue("bottom_left"));
			if (item.isSelected()) {
				itemView.setAlpha(1.0f);
			} else {
				itemView.setAlpha(0.5f);
			}
		}

	}

	/**
	 * Row for unlimited products: banana price, subtitle and the extra "title" value, dimmed to
	 * half opacity like the subscription row when unselected.
	 */
	public static class UnlimitedAdapterHolder extends BaseViewHolder<BillingProduct> {

		@BindView(R.id.tv_product_price) TextView mProductPriceText;
		@BindView(R.id.tv_name) TextView mTitleView;
		@BindView(R.id.tv_subtitle) TextView mSubtitle;

		public UnlimitedAdapterHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@Override
		protected void bind(BillingProduct item, int position) {
			if (item == null)
				return;
			mProductPriceText.setText(String.valueOf(item.getBananaPrice()));

			mSubtitle.setText(item.getSubtitle());
			mTitleView.setText(item.getExtraValue("title"));
			if (item.isSelected()) {
				itemView.setAlpha(1.0f);
			} else {
				itemView.setAlpha(0.5f);
			}
		}
	}

	/**
	 * OnItemSelect fires after a different product becomes selected and notifyDataSetChanged has
	 * run; OnItemRepeatClick fires, with that same product, when the selected row is tapped again.
	 */
	public interface OnItemRepeatClickListener{

		void OnItemSelect(BillingProduct item);

		void OnItemRepeatClick(BillingProduct item);

	}

}
