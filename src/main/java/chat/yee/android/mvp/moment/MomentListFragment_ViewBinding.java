/*
 * Assigns MomentListFragment's momentList, refreshLayout and back_top from a root view and sends
 * back_top taps to onViewClicked through a debouncing listener. unbind is reached through the
 * Unbinder kept in onDestroyView. It nulls those fields and detaches the listener.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class MomentListFragment_ViewBinding implements Unbinder {
    private MomentListFragment target;

    private View viewBackTop;

    @UiThread
    public MomentListFragment_ViewBinding(final MomentListFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type, and the error
        // message names the field.
        target.momentList = Utils.findRequiredViewAsType(source, R.id.moment_list, "field 'momentList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.back_top, "field 'back_top' and method 'onViewClicked'");
        target.back_top = view;
        viewBackTop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MomentListFragment target = this.target;
        // A second unbind throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.momentList = null;
        target.refreshLayout = null;
        target.back_top = null;

        viewBackTop.setOnClickListener(null);
        viewBackTop = null;
    }
}
