package chat.yee.android.mvp.widget.flowview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one view per tag to a TagFlowLayout.
 */
public abstract class TagAdapter<T> {

    private final List<T> tags;

    public TagAdapter(List<T> tags) {
        this.tags = tags != null ? tags : new ArrayList<T>();
    }

    public int getCount() {
        return tags.size();
    }

    public T getItem(int position) {
        return tags.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
