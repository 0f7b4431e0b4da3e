/*
 * Binds the header's progress bar with Butter Knife. The constructor finds the view by id and
 * assigns it to the header's field, and unbind sets the field back to null. Each binding can be
 * unbound once; a second unbind throws IllegalStateException.
 */
package chat.yee.android.mvp.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class TwinklingRefreshLayoutHeader_ViewBinding implements Unbinder {
    private TwinklingRefreshLayoutHeader target;

    @UiThread
    public TwinklingRefreshLayoutHeader_ViewBinding(TwinklingRefreshLayoutHeader target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a ProgressBar; the field description goes
        // into that error message.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading_view_refresh_view, "field 'mProgressBar'",
                ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TwinklingRefreshLayoutHeader target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field, so any later unbind hits the null check and throws.
        this.target = null;

        target.mProgressBar = null;
    }
}
