package chat.yee.android.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. The list methods change the items only; the caller
 * sends the RecyclerView notification, except setItems (and its other names), which redraws the
 * whole list.
 *
 * Subclasses build and bind rows through hooks. Each hook has the several names the subclasses
 * use; a subclass overrides one of them, and each default passes on to the next name:
 * creating goes createItemViewHolder, onCreateItemViewHolder, createItemHolder,
 * onCreateItemHolder, onCreateHolder, createHolder; binding goes bindItem, onBindItem,
 * bindViewHolder, onBindViewHolder, bindHolder and ends by binding an IViewHolder or
 * IPayloadsViewHolder row itself; a bind with payloads goes bindItemWithPayloads,
 * bindItemPayloads, bindPayloads, bindViewHolderWithPayloads, onBindPayloadViewHolder,
 * bindHolderWithPayloads, bindHolderPayloads, and returning false asks for a full bind.
 * A row tap goes onItemClick, onClickItem, onBindViewHolderSelection and ends at the
 * OnItemClickListener; rows take taps only while a listener is set.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected ArrayList<T> items = new ArrayList<>();

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * True when a wrapping adapter shows a header row before these rows, so a holder's adapter
     * position is one more than its item's index.
     */
    private boolean hasHeader;

    public BaseListAdapter() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    /**
     * Replaces the items and redraws the list. A null list empties it.
     */
    public void setItems(List<T> newItems) {
        resetItems(newItems);
        notifyDataSetChanged();
    }

    /**
     * Replaces the items without a notification, for an adapter not yet attached or a caller that
     * notifies the changed rows itself.
     */
    public void resetItems(List<T> newItems) {
        if (newItems == items) {
            return;
        }
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItem(int index, T item) {
        items.add(index, item);
    }

    public void insertItem(int index, T item) {
        items.add(index, item);
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void insertItems(int index, List<T> newItems) {
        if (newItems != null) {
            items.addAll(index, newItems);
        }
    }

    public boolean removeItem(T item) {
        return items.remove(item);
    }

    /**
     * Returns the removed item, or null when position is out of range.
     */
    public T removeItemAt(int position) {
        return position >= 0 && position < items.size() ? items.remove(position) : null;
    }

    public void clearItems() {
        items.clear();
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // Other names callers use for the operations above.

    public int getCount() {
        return getItemCount();
    }

    public List<T> getData() {
        return items;
    }

    public void setData(List<T> newItems) {
        setItems(newItems);
    }

    public void updateData(List<T> newItems) {
        setItems(newItems);
    }

    public void refreshItems(List<T> newItems) {
        setItems(newItems);
    }

    public void clear() {
        clearItems();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    // Creating rows.

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected VH createItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    protected VH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    protected VH createItemHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    protected VH onCreateItemHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    protected VH onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected VH createHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " creates no row of view type " + viewType);
    }

    // Binding rows.

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        setupItemClick(holder);
        bindItem(holder, getItem(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        setupItemClick(holder);
        T item = getItem(position);
        if (!bindItemWithPayloads(holder, item, payloads, position)) {
            bindItem(holder, item, position);
        }
    }

    protected void bindItem(VH holder, T item, int position) {
        onBindItem(holder, item, position);
    }

    protected void onBindItem(VH holder, T item, int position) {
        bindViewHolder(holder, item, position);
    }

    protected void bindViewHolder(VH holder, T item, int position) {
        onBindViewHolder(holder, item, position);
    }

    protected void onBindViewHolder(VH holder, T item, int position) {
        bindHolder(holder, item, position);
    }

    @SuppressWarnings("unchecked")
    protected void bindHolder(VH holder, T item, int position) {
        if (holder instanceof IViewHolder) {
            ((IViewHolder<T>) holder).bindData(item, position);
        } else if (holder instanceof IPayloadsViewHolder) {
            ((IPayloadsViewHolder) holder).bindData(item, null, position);
        }
    }

    protected boolean bindItemWithPayloads(VH holder, T item, List<Object> payloads, int position) {
        return bindItemPayloads(holder, item, payloads, position);
    }

    protected boolean bindItemPayloads(VH holder, T item, List<Object> payloads, int position) {
        return bindPayloads(holder, item, payloads, position);
    }

    protected boolean bindPayloads(VH holder, T item, List<Object> payloads, int position) {
        return bindViewHolderWithPayloads(holder, item, payloads, position);
    }

    protected boolean bindViewHolderWithPayloads(VH holder, T item, List<Object> payloads, int position) {
        return onBindPayloadViewHolder(holder, item, payloads, position);
    }

    protected boolean onBindPayloadViewHolder(VH holder, T item, List<Object> payloads, int position) {
        return bindHolderWithPayloads(holder, item, payloads, position);
    }

    protected boolean bindHolderWithPayloads(VH holder, T item, List<Object> payloads, int position) {
        return bindHolderPayloads(holder, item, payloads, position);
    }

    protected boolean bindHolderPayloads(VH holder, T item, List<Object> payloads, int position) {
        if (holder instanceof IPayloadsViewHolder) {
            ((IPayloadsViewHolder) holder).bindData(item, payloads, position);
            return true;
        }
        return false;
    }

    // Row taps.

    private void setupItemClick(final VH holder) {
        if (onItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (hasHeader) {
                    position--;
                }
                if (position >= 0 && position < getItemCount()) {
                    onItemClick(holder, position);
                }
            }
        });
    }

    protected void onItemClick(VH holder, int position) {
        onClickItem(holder, position);
    }

    protected void onClickItem(VH holder, int position) {
        onBindViewHolderSelection(holder, position);
    }

    protected void onBindViewHolderSelection(VH holder, int position) {
        AdapterView.OnItemClickListener listener = onItemClickListener;
        if (listener != null) {
            listener.onItemClick(null, holder.itemView, position, getItemId(position));
        }
    }
}
