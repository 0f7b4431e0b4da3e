package chat.yee.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Forwards creation, binding, counts, view types, ids and the other overridden callbacks to
 * wrappedAdapter unchanged. Subclasses layer position changes on top.
 */
public class WrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final RecyclerView.Adapter<VH> wrappedAdapter;

    public WrapperAdapter(RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Forward every change of the wrapped adapter to this adapter's observers
        this.wrappedAdapter.a(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                WrapperAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void a(int positionStart, int itemCount) {
                WrapperAdapter.this.a(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                WrapperAdapter.this.b(fromPosition, toPosition);
            }

            @Override
            public void b(int positionStart, int itemCount) {
                WrapperAdapter.this.c(positionStart, itemCount);
            }

            @Override
            public void c(int positionStart, int itemCount) {
                WrapperAdapter.this.d(positionStart, itemCount);
            }
        });
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int pos, @NonNull List<Object> payloads) {
        // Null or empty payloads go through this.onBindViewHolder(holder, pos), so a subclass
        // override such as HeaderFooterAdapter's position shift applies. Any exception thrown
        // while binding is swallowed.
        try {
            if (payloads == null || payloads.isEmpty()) {
                onBindViewHolder(holder, pos);
            } else {
                wrappedAdapter.onBindViewHolder(holder, pos, payloads);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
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
    public void a(VH holder) {
        wrappedAdapter.a(holder);
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void c(VH holder) {
        wrappedAdapter.c(holder);
    }

    @Override
    public void d(VH holder) {
        wrappedAdapter.d(holder);
    }

    @Override
    public void a(RecyclerView.AdapterDataObserver observer) {
        wrappedAdapter.a(observer);
    }

    @Override
    public void b(RecyclerView.AdapterDataObserver observer) {
        wrappedAdapter.b(observer);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        wrappedAdapter.a(recyclerView);
    }

    @Override
    public void b(RecyclerView recyclerView) {
        wrappedAdapter.b(recyclerView);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }
}
