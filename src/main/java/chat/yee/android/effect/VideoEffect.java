package chat.yee.android.effect;

import chat.yee.android.effect.filter.FilterBase;

/**
 * Filter state of one video stream. A filter set here takes effect when apply() is called on a
 * filter of this stream, the old one included; until then frames keep going through the filter
 * that was active before.
 */
public class VideoEffect {

    private FilterBase filter;

    private FilterBase activeFilter;

    private boolean disposed;

    public FilterBase getFilter() {
        return filter;
    }

    public void setFilter(FilterBase filter) {
        if (disposed) {
            return;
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
        activeFilter = null;
        filter = null;
    }
}
