/*
 * Binds MatchReceiveErrorDialog's retry text and root container by id and sends their clicks to
 * connectAgainClicked and onHidDialogClicked. unbind clears the fields and listeners and may be
 * called only once.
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

public class MatchReceiveErrorDialog_ViewBinding implements Unbinder {
    private MatchReceiveErrorDialog target;

    /**
     * These are kept so unbind can detach their click listeners.
     */
    private View connectAgainView;
    private View hideDialogView;

    @UiThread
    public MatchReceiveErrorDialog_ViewBinding(MatchReceiveErrorDialog target, View source) {
        this.target = target;

        View view;
        // The lookup throws when the id is missing. castView then checks that the view really is a
        // TextView.
        view = Utils.findRequiredView(source, R.id.tv_connect_again_receive_error_dialog, "field 'mConnectAgain' and method 'connectAgainClicked'");
        target.mConnectAgain = Utils.castView(view, R.id.tv_connect_again_receive_error_dialog, "field 'mConnectAgain'", TextView.class);
        connectAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.connectAgainClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_match_receive_error_dialog, "field 'relativeLayout' and method 'onHidDialogClicked'");
        target.relativeLayout = Utils.castView(view, R.id.rl_match_receive_error_dialog, "field 'relativeLayout'", RelativeLayout.class);
        hideDialogView = view;
        // Debounced, so rapid repeat taps on the background do not call the listener more than
        // once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHidDialogClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MatchReceiveErrorDialog target = this.target;
        // A second call fails because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConnectAgain = null;
        target.relativeLayout = null;

        connectAgainView.setOnClickListener(null);
        connectAgainView = null;
        hideDialogView.setOnClickListener(null);
        hideDialogView = null;
    }
}
