/*
 * Shows a RecyclerView of ColorItem swatches and marks the selected one. Rows are inflated into an
 * inner holder. Both the adapter's bindViewHolder and the holder's own bindData cast the item to
 * ColorItem and end in setItem, which toggles a background highlight and sets the swatch drawable.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IViewHolder;
import chat.yee.android.data.ColorItem;

public class ChangeColorRVAdapter extends BaseListAdapter {

    private Context context;

    public ChangeColorRVAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected ChangeColorRVAdapterHolder createItemHolder( ViewGroup parent, int viewType) {
        return new ChangeColorRVAdapterHolder(LayoutInflater.from(context).inflate(R.layout.item_change_color_adapter, parent, false), context);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((ChangeColorRVAdapterHolder) holder, (ColorItem) item, position);
    }

    protected void bindItem(ChangeColorRVAdapterHolder holder, ColorItem item, int position) {
        holder.setItem(item,position);
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public  class ChangeColorRVAdapterHolder extends RecyclerView.ViewHolder implements IViewHolder{

        @BindView(R.id.iv_item_change_color_adapter)
        ImageView mChangeImageView;
        @BindView(R.id.iv_item_bg_change_color_adapter)
        ImageView mItemBg;

        private Context context;

        @Override
        public void bindData(Object data, int position) {
            setItem((ColorItem) data,position);
        }

        public ChangeColorRVAdapterHolder(View itemView,Context context) {
            super(itemView);
            // Binding runs in the constructor, so the image views exist before any setItem call.
            ButterKnife.bind(this, itemView);
            this.context = context;
        }

        public void setItem(ColorItem item, int position) {
            // The highlight background shows only for the selected item and is removed from layout
            // otherwise, so a recycled row never keeps a stale highlight.
            if (item.isSelected()) {
                mItemBg.setVisibility(View.VISIBLE);
            } else {
                mItemBg.setVisibility(View.GONE);
            }
            mChangeImageView.setImageDrawable(item.getmDrawable());
        }
    }

}
