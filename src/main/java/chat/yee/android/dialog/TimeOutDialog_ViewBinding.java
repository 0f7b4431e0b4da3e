/*
 * Binds TimeOutDialog's two views and forwards their clicks to connectAgainClicked and
 * onHidDialogClicked, both of which end in the same listener call. Each clicked view is kept so
 * unbind can clear its listener. unbind runs once, from the dialog's onDestroyView.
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

public class TimeOutDialog_ViewBinding implements Unbinder {
    private TimeOutDialog target;
    private View viewConnectAgain;

    private View viewHideDialog;

    @UiThread
    public TimeOutDialog_ViewBinding(final TimeOutDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id, naming the field and method in the error.
        view = Utils.findRequiredView(source, R.id.tv_connect_again_time_out_dialog, "field 'mConnectAgain' and method 'connectAgainClicked'");
        target.mConnectAgain = Utils.castView(view, R.id.tv_connect_again_time_out_dialog,
                "field 'mConnectAgain'", TextView.class);
        viewConnectAgain = view;
        // Debouncing keeps a quick double tap from notifying the listener twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.connectAgainClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_time_out_dialog, "field 'relativeLayout' and method 'onHidDialogClicked'");
        target.relativeLayout = Utils.castView(view, R.id.rl_time_out_dialog,
                "field 'relativeLayout'", RelativeLayout.class);
        viewHideDialog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHidDialogClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeOutDialog target = this.target;
        // Only one unbind is allowed; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConnectAgain = null;
        target.relativeLayout = null;

        // Detaching the listeners drops their hold on the dialog, after its view fields were
        // cleared above.
        viewConnectAgain.setOnClickListener(null);
        viewConnectAgain = null;
        viewHideDialog.setOnClickListener(null);
        viewHideDialog = null;
    }
}
