/*
 * Shows a timeout notice whose "connect again" text and whole-area background both report back
 * through one listener call. The dialog does not dismiss itself and leaves that to the listener.
 * Views are bound in onCreateView and released in onDestroyView. setActivitySaved sets the value
 * that isActivitySaved returns.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;

public class TimeOutDialog extends BaseFragmentDialog {

    @BindView(R.id.tv_connect_again_time_out_dialog)
    TextView mConnectAgain;

    @BindView(R.id.rl_time_out_dialog)
    RelativeLayout relativeLayout;

    private TimeOutDialogListener listener;

    /**
     * Set only by setActivitySaved; false until then.
     */
    private boolean cancelable;

    @Override
    protected boolean isActivitySaved() {
        return cancelable;
    }

    Unbinder unbinder;

    public interface TimeOutDialogListener {

        void onTimeOutDialogHideClicked();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void setListener(TimeOutDialogListener lis) {
        listener = lis;
    }

    public void setActivitySaved(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_time_out;
    }

    @OnClick(R.id.tv_connect_again_time_out_dialog)
    public void connectAgainClicked(View view) {

        // Both click targets share one callback, so the listener cannot tell which of them was
        // tapped.
        notifyHideClicked();
    }

    @OnClick(R.id.rl_time_out_dialog)
    public void onHidDialogClicked(View view) {
        notifyHideClicked();
    }

    /**
     * Does nothing without a listener, so a tap before setListener has no effect.
     */
    public void notifyHideClicked() {

        if (listener != null) {
            listener.onTimeOutDialogHideClicked();
        }
    }
}
