package chat.yee.android.mvp.widget.wheel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical wheel picker. Equal top and bottom padding of (height - item height) / 2 puts the first
 * item in the middle band, and a snap helper stops every scroll with one item centred there, so
 * the first visible position of the layout manager is the selected one. Items above and below the
 * band stay drawn.
 */
public class WheelRecyclerView extends RecyclerView {

    private ScrollListener scrollListener;

    public WheelRecyclerView(Context context) {
        this(context, null);
    }

    public WheelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) {
            scrollListener.scrollChanged(state);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) {
            return;
        }
        View item = getChildAt(0);
        int pad = Math.max(0, (getHeight() - item.getHeight()) / 2);
        if (pad != getPaddingTop() || pad != getPaddingBottom()) {
            // The item that sat at the old top edge is brought to the new band, so a position
            // scrolled to before the first layout stays selected.
            LayoutManager layoutManager = getLayoutManager();
            int first = layoutManager instanceof LinearLayoutManager
                    ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : NO_POSITION;
            setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
            if (first != NO_POSITION) {
                scrollToPosition(first);
            }
        }
    }

    public interface ScrollListener {
        void scrollChanged(int scrollState);
    }
}
