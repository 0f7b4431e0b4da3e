package chat.yee.android.effect;

import chat.yee.android.effect.filter.FilterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter state of one video stream. A filter set here takes effect when apply() is called on a
 * filter of this stream, the old one included; until then frames keep going through the filter
 * that was active before.
 */
public class VideoEffect {

    private FilterBase filter;

    private FilterBase activeFilter;

    /**
     * Filters replaced before they were applied. They stay attached until the next apply, which
     * may come through one of them, and are detached then.
     */
    private final List<FilterBase> replaced = new ArrayList<>();

    private boolean disposed;

    public FilterBase getFilter() {
        return filter;
    }

    public void setFilter(FilterBase filter) {
        if (disposed) {
            return;
        }
        if (this.filter != null && this.filter != filter && this.filter != activeFilter) {
            replaced.add(this.filter);
        }
        this.filter = filter;
        if (filter != null) {
            filter.attach(this);
        }
    }

    /**
     * Makes the filter set last the one frames go through. The filter that leaves is detached.
     */
    public void applyFilter() {
        detachReplaced();
        if (disposed || activeFilter == filter) {
            return;
        }
        if (activeFilter != null) {
            activeFilter.detach(this);
        }
        activeFilter = filter;
    }

    public void onDispose() {
        disposed = true;
        if (activeFilter != null) {
            activeFilter.detach(this);
        }
        if (filter != null) {
            filter.detach(this);
        }
        detachReplaced();
        activeFilter = null;
        filter = null;
    }

    private void detachReplaced() {
        for (FilterBase replacedFilter : replaced) {
            if (replacedFilter != filter) {
                replacedFilter.detach(this);
            }
        }
        replaced.clear();
    }
}
