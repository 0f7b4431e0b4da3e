/*
 * Shows each list item as a line of text in a RecyclerView row. The overridden createItemHolder
 * inflates constellation_layout_item, casts its root to TextView and wraps it in a
 * ConstellationHolder. The overridden onBindItem casts the item to String and passes it to the
 * holder's showText. A layout whose root is not a TextView, or an item that is not a String, ends
 * in a ClassCastException.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IViewHolder;

public class ConstellationAdapter extends BaseListAdapter {
    /**
     * Used only to get the LayoutInflater when rows are created.
     */
    private Context context;

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindConstellation((ConstellationHolder) viewHolder, (String) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createConstellationHolder(parent, viewType);
    }

    public ConstellationAdapter(Context context) {
        this.context = context;
    }

    protected ConstellationHolder createConstellationHolder(ViewGroup parent, int viewType) {
        return new ConstellationHolder((TextView) LayoutInflater.from(context).inflate(R.layout.constellation_layout_item, parent, false));
    }

    protected void bindConstellation(ConstellationHolder viewHolder, String content, int pos) {
        viewHolder.showText(content, pos);
    }

    public static class ConstellationHolder extends RecyclerView.ViewHolder implements IViewHolder {
        /**
         * The holder's own root view, assigned in the constructor.
         */
        TextView label;

        @Override
        public void bindData(Object data, int pos) {
            showText((String) data, pos);
        }

        public ConstellationHolder(TextView view) {
            super(view);
            this.label = view;
        }

        /**
         * pos is accepted but not used, and the null check lets a holder without a label bind
         * without failing.
         */
        public void showText(String text, int pos) {
            if (label != null) {
                label.setText(text);
            }
        }
    }
}
