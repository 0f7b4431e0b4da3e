package chat.yee.android.mvp.widget.animator;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator of the in-app bar list: bars fade in when added and fade out when removed, with
 * the durations the caller sets. Changes are not cross-faded, so a rebound bar keeps its view.
 */
public class BarItemAnimator extends DefaultItemAnimator {

    public BarItemAnimator() {
        setSupportsChangeAnimations(false);
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}
