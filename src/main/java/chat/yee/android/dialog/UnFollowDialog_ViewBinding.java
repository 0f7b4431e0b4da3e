/*
 * Connects UnFollowDialog's view fields and click handlers to its layout, and reverses that in
 * unbind. The constructor finds each required view by id, casts it to the field's type and stores
 * it on the target. It also keeps its own references to the clickable views so that unbind can
 * detach their listeners. unbind clears the target first and throws if it is called again.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class UnFollowDialog_ViewBinding implements Unbinder {
    private UnFollowDialog target;

    private View unFollowView;
    private View dialogLayoutView;

    @UiThread
    public UnFollowDialog_ViewBinding(final UnFollowDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this descriptive text if the id is absent, so the layout
        // must contain every view listed here.
        view = Utils.findRequiredView(source, R.id.tv_unfollow_un_follow_dialog, "field 'mUnFollow' and method 'onUnFollowClicked'");
        target.mUnFollow = Utils.castView(view, R.id.tv_unfollow_un_follow_dialog, "field 'mUnFollow'", TextView.class);
        unFollowView = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double
        // tap calls onUnFollowClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUnFollowClicked(clickedView);
            }
        });
        // mTitle and mCancel get no click listener here; they are only looked up and cast.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_un_follow_dialog, "field 'mTitle'", TextView.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel_un_follow_dialog, "field 'mCancel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_un_follow_dialog, "field 'relativeLayout', method 'onHidDialogClicked', and method 'onCancelClicked'");
        target.relativeLayout = Utils.castView(view, R.id.rl_un_follow_dialog, "field 'relativeLayout'", RelativeLayout.class);
        dialogLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // A click on the outer layout calls both handlers in this order, and each of them
                // calls dismissSafely.
                target.onHidDialogClicked(clickedView);
                target.onCancelClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UnFollowDialog target = this.target;
        // A second unbind reaches this check, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mUnFollow = null;
        target.mTitle = null;
        target.mCancel = null;
        target.relativeLayout = null;

        // Listeners are removed from the stored views so that those views no longer reference the
        // target.
        unFollowView.setOnClickListener(null);
        unFollowView = null;
        dialogLayoutView.setOnClickListener(null);
        dialogLayoutView = null;
    }
}
