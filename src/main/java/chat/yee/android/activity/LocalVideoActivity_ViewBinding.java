/*
 * Connects LocalVideoActivity's fields to views in a given root and routes close taps to
 * onClosedClicked through a debouncing listener. The constructor finds each required view by id.
 * unbind nulls the three fields, removes the close listener, and throws if it is called again
 * after the bindings are cleared.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class LocalVideoActivity_ViewBinding
implements Unbinder {
    private LocalVideoActivity target;
    private View closeView;

    @UiThread
    public LocalVideoActivity_ViewBinding(final LocalVideoActivity target, View source) {
        this.target = target;
        // The close icon is both a field and a click target, so it is found once and cast for the
        // field; the recycler and tip views are fields only.
        View view = Utils.findRequiredView(source, R.id.iv_close_local_video_activity, "field 'mClose' and method 'onClosedClicked'");
        target.mClose = Utils.castView(view, R.id.iv_close_local_video_activity, "field 'mClose'", ImageView.class);
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View v) {
                target.onClosedClicked();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_local_video_activity, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoVideoTips = Utils.findRequiredViewAsType(source, R.id.tv_no_video, "field 'mNoVideoTips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalVideoActivity target = this.target;
        if (target == null) {
            // A second call throws, because target is nulled on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mClose = null;
        target.mRecyclerView = null;
        target.mNoVideoTips = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
