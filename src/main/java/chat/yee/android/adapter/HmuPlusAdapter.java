/*
 * Shows a list of billing products priced in bananas, with one selected row tracked by adapter
 * position. Each bind sets the row's selected look and fills in the price, content text, popular
 * tag and subtitle. A click on an undimmed row moves the selection and redraws the whole list. A
 * click on the row that is already selected also reports it to the listener. Free rows are dimmed
 * when the current user has no free uses left, and dimmed rows ignore clicks.
 */
package chat.yee.android.adapter;

import android.content.Context;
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
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ResourceUtil;

public class HmuPlusAdapter extends BaseListAdapter<BillingProduct, HmuPlusAdapter.AdapterHolder> {

    /**
     * Defaults to 0, so the first row starts selected. It is an adapter position and is not
     * adjusted when the list contents change.
     */
    private int selectedPosition;

    /**
     * Taken lazily from the first parent passed to createHolder and reused for later inflation.
     */
    private Context context;

    /**
     * When null, clicks still move the selection but repeat clicks are not reported.
     */
    PayBananaAdapterListener listener;

    public interface PayBananaAdapterListener {
        void onProductRepeatClick(BillingProduct product, int pos);
    }

    @Override
    protected AdapterHolder createHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        return new AdapterHolder(LayoutInflater.from(context).inflate(R.layout.dialog_hum_plus_item, parent, false));
    }

    @Override
    protected void bindHolder(AdapterHolder holder, BillingProduct item, int pos) {

        // A row looks selected only when its position equals the stored selectedPosition.
        holder.setSelectedState(selectedPosition == pos);
        holder.bindData(item, pos);
        // A new listener is set on each bind and captures this bind's item and pos. Because every
        // click triggers a full redraw, these captures are refreshed after each change.
        holder.itemView.setOnClickListener((v) -> {
            // dimmed items are not selectable
            if(holder.itemGroup.getAlpha()!=1.0f){
                return;
            }
            if (listener != null) {
                // The check runs before selectedPosition is updated, so only a second click on the
                // same row is reported. For example, with row 2 selected, clicking 2 reports it,
                // while clicking 4 only selects 4.
                if (selectedPosition == pos) {
                    listener.onProductRepeatClick(item, pos);
                }
            }
            selectedPosition = pos;
            // A full redraw is needed so the previously selected row also rebinds and loses its
            // selected state.
            notifyDataSetChanged();
        });

    }

    public static class AdapterHolder extends BaseViewHolder<BillingProduct> {

        @BindView(R.id.tv_good_price)
        TextView tvBananaPrice;

        @BindView(R.id.tv_good_des)
        TextView nGoodDes;

        @BindView(R.id.tv_good_popular)
        LinearLayout mGoodPopular;

        @BindView(R.id.rl_good_buy_des)
        TextView mGoodBuyTime;
        @BindView(R.id.item_group)
        LinearLayout itemGroup;
        @BindView(R.id.tv_unit)
        TextView mUnit;
        @BindView(R.id.ll_dur)
        View mDurGroup;
        @BindView(R.id.ic_banana)
        View iconPriceBanana;

        public AdapterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindItem(BillingProduct item, int pos) {
            int bananaPrice = item.getBananaPrice();
            // A banana price of 0 marks a free product, shown with a text label instead of a
            // number and without the banana icon.
            if (bananaPrice == 0) {
                tvBananaPrice.setText(ResourceUtil.getString(R.string.banana_spend_hmu_plus_free));
                iconPriceBanana.setVisibility(View.GONE);
                // A free row stays clickable only while the user has free uses left. For example,
                // a count of 0 sets alpha 0.5, and the click handler then ignores the row.
                if(CurrentUserManager.getInstance().getHmuFreeCount()>0) {
                    itemGroup.setAlpha(1.0f);
                }else {
                    itemGroup.setAlpha(0.5f);
                }
            } else {
                iconPriceBanana.setVisibility(View.VISIBLE);
                // Alpha is reset because a recycled holder may still be dimmed from a free row.
                itemGroup.setAlpha(1.0f);
                tvBananaPrice.setText(String.valueOf(item.getBananaPrice()));
            }

            mGoodBuyTime.setText(String.valueOf(item.getContent()));
            mGoodPopular.setVisibility(item.isPopular() ? View.VISIBLE : View.GONE);
            // The subtitle view is hidden when the subtitle is null or empty, and shown with the
            // text otherwise.
            if (TextUtils.isEmpty(item.getSubtitle())) {
                nGoodDes.setVisibility(View.GONE);
            } else {
                nGoodDes.setVisibility(View.VISIBLE);
                nGoodDes.setText(item.getSubtitle());
            }
        }

        /**
         * Sets the selected state on the row group, unit text, content text and duration group
         * together. Dimming and click handling are handled separately.
         */
        public void setSelectedState(boolean selected) {
            itemGroup.setSelected(selected);
            mUnit.setSelected(selected);
            mGoodBuyTime.setSelected(selected);
            mDurGroup.setSelected(selected);
        }
    }
}
