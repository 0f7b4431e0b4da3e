/*
 * Passes every RecyclerView adapter call to a wrapped adapter, so a subclass such as
 * HeaderFooterAdapter overrides only the calls it changes. The constructor registers an observer
 * on the wrapped adapter that repeats each change notification on this adapter. As a result, a
 * RecyclerView that holds the wrapper sees changes made through the wrapped adapter. Positions
 * pass through unchanged in both calls and notifications, and any shifting is left to subclasses.
 */
package chat.yee.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class WrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Set once in the constructor; every delegating method below and the registered observer use
     * this instance.
     */
    protected final RecyclerView.Adapter<VH> wrappedAdapter;

    public WrapperAdapter(RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Forward every change of the wrapped adapter to this adapter's observers
        this.wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                WrapperAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                WrapperAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // The move is reported as a single notifyItemMoved from fromPosition to
                // toPosition.
                WrapperAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                WrapperAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                WrapperAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // View creation is left entirely to the wrapped adapter unless a subclass intercepts its
        // own view types first.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int pos, @NonNull List<Object> payloads) {
        // Null or empty payloads go through this.onBindViewHolder(holder, pos), so a subclass
        // override such as HeaderFooterAdapter's position shift applies.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, pos);
        } else {
            wrappedAdapter.onBindViewHolder(holder, pos, payloads);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The position is passed as given; subclasses that add rows must translate it before
        // calling here.
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(VH holder) {
        // The recycling and window callbacks are forwarded so the wrapped adapter can release or
        // restore per-holder state as if it were attached directly.
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Forwarded so the wrapped adapter receives the RecyclerView; HeaderFooterAdapter calls
        // this through super before reading the layout manager.
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Returned as a raw type; HeaderFooterAdapter uses it to send change notifications that come
     * back through the observer.
     */
    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }
}
