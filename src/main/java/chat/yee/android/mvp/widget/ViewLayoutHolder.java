/*
 * Stores a view together with the object its getLayoutParams() returned at construction, in
 * private fields.
 */
package chat.yee.android.mvp.widget;

import android.view.View;
import android.view.ViewGroup;

public class ViewLayoutHolder {
    private View view;
    private ViewGroup.LayoutParams layoutParams;

    public ViewLayoutHolder(View view) {
        this.view = view;
        this.layoutParams = view.getLayoutParams();
    }
}
