/*
 * Wraps another RecyclerView adapter and adds an optional header row at position 0 and an optional
 * footer row at the last position, each held as a plain View. getItemCount adds one row for each
 * View present. getItemViewType and onBindViewHolder shift positions down by one when a header
 * exists and then delegate to the wrapped adapter. onCreateViewHolder wraps the header or footer
 * View in a bare holder. Header and footer changes are signalled through the wrapped adapter, and
 * WrapperAdapter's observer forwards them to this adapter as notifyDataSetChanged.
 */
package chat.yee.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import chat.yee.android.base.BaseListAdapter;

public class HeaderFooterAdapter extends WrapperAdapter {
    private View header;

    private View footer;

    private RecyclerView.LayoutManager layoutManager;

    public HeaderFooterAdapter(@NonNull RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void setHeader(View headerView) {
        this.header = headerView;
        RecyclerView.Adapter adapter = getWrappedAdapter();
        if (adapter instanceof BaseListAdapter) {
            BaseListAdapter baseAdapter = (BaseListAdapter) adapter;
            // Only a wrapped BaseListAdapter is told whether a header is present; other adapter
            // types skip this step.
            baseAdapter.setHasHeader(hasHeader());
        }
        // Notifying the wrapped adapter reaches this adapter's RecyclerView through the observer
        // registered in WrapperAdapter's constructor.
        adapter.notifyDataSetChanged();
    }

    public void setFooter(View footerView) {
        this.footer = footerView;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void removeFooter() {
        this.footer = null;
        getWrappedAdapter().notifyDataSetChanged();
    }

    /**
     * Header and footer rows take their span size from the grid manager's getSpanCount(), and all other rows
     * take 1. Other layout managers are left untouched.
     */
    private void applySpanSizeLookup(RecyclerView.LayoutManager manager) {
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeader = position == 0 && hasHeader();
                    // With a header, a footer and 3 wrapped items, getItemCount is 5, so positions
                    // 0 and 4 span the whole grid row and positions 1 to 3 take one span each.
                    boolean isFooter = position == getItemCount() - 1 && hasFooter();
                    if (isFooter || isHeader) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    private boolean hasHeader() {
        return header != null;
    }

    public boolean hasFooter() {
        return footer != null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so onCreateViewHolder can check for a staggered grid when it builds header and
        // footer holders.
        this.layoutManager = recyclerView.getLayoutManager();
        applySpanSizeLookup(layoutManager);
    }

    @Override
    public int getItemCount() {
        // Example: 3 wrapped items plus a header and no footer give 4 rows.
        return super.getItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // 111 marks the header row, 112 the footer row
        if (hasHeader() && position == 0) {
            return 111;
        }
        // The header is checked first, so with both views and no wrapped items the count is 2:
        // position 0 is the header and position 1 the footer.
        if (hasFooter() && position == getItemCount() - 1) {
            return 112;
        }
        // With a header, adapter position 3 maps to wrapped position 2.
        int correctedPosition = hasHeader() ? position - 1 : position;
        return super.getItemViewType(correctedPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headerOrFooter = null;
        if (viewType == 111) {
            headerOrFooter = header;
        } else if (viewType == 112) {
            headerOrFooter = footer;
        }

        // Any view type other than 111 or 112 leaves headerOrFooter null, and that type is created
        // by the wrapped adapter.
        if (headerOrFooter != null) {
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams layoutParams = headerOrFooter.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams sgl;
                // The View's existing width and height are kept; a View without layout params gets
                // match-parent width and wrap-content height.
                if (layoutParams != null) {
                    sgl = new StaggeredGridLayoutManager.LayoutParams(
                            layoutParams.width, layoutParams.height);
                } else {
                    sgl = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Full span lets the header or footer cross every column of the staggered grid
                // instead of filling one cell.
                sgl.setFullSpan(true);
                headerOrFooter.setLayoutParams(sgl);
            }
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // hold the View.
            return new RecyclerView.ViewHolder(headerOrFooter) {
            };
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows have nothing to bind, because their content is the View itself.
        if (getItemViewType(position) == 111 || getItemViewType(position) == 112) {
            return;
        }
        // Same one-row shift as in getItemViewType, so the wrapped adapter receives its own
        // positions.
        int correctedPosition = hasHeader() ? position - 1 : position;
        super.onBindViewHolder(holder, correctedPosition);
    }
}
