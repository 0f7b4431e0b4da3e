/*
 * Shows an error dialog for a failed match request. Its retry text and container click both
 * forward to an optional listener via notifyHideClicked, and the dialog does not dismiss itself.
 * The dismissable flag set from outside is reported to the base class through isActivitySaved.
 * ButterKnife binds the views in onCreateView and unbinds them in onDestroyView.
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

public class MatchRequestErrorDialog extends BaseFragmentDialog {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * May stay null, in which case clicks do nothing.
     */
    private MatchRequestErrorDialogListener listener;

    public void setListener(MatchRequestErrorDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Stays false unless the owner calls setActivitySaved.
     */
    private boolean dismissable;

    @Override
    protected boolean isActivitySaved() {
        // The flag set by setActivitySaved is what the base class reads through this override.
        return dismissable;
    }

    public void setActivitySaved(boolean dismissable) {
        this.dismissable = dismissable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @BindView(R.id.tv_connect_again_match_request_error_dialog)
    TextView mConnectAgain;

    @BindView(R.id.rl_match_request_error_dialog)
    RelativeLayout relativeLayout;

    Unbinder unbinder;

    /**
     * Both the retry text and the container end in the same callback, so the listener gets no hint
     * about which one was tapped.
     */
    @OnClick(R.id.tv_connect_again_match_request_error_dialog)
    public void connectAgainClicked(View view) {
        notifyHideClicked();
    }

    @OnClick(R.id.rl_match_request_error_dialog)
    public void onHidDialogClicked(View view) {
        notifyHideClicked();
    }

    /**
     * Public, so the owner can raise the listener callback without a click.
     */
    public void notifyHideClicked() {
        if (listener != null) {
            listener.onMatchRequestErrorDialogHideClicked();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_match_request_error;
    }

    public interface MatchRequestErrorDialogListener {

        void onMatchRequestErrorDialogHideClicked();
    }
}
