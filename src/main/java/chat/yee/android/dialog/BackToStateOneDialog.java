/*
 * Confirmation dialog built on CommitDialog. It fills in its message, its button labels and
 * outside-touch dismissal before the base view setup runs, and tells an optional listener when the
 * commit button is tapped.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;

public class BackToStateOneDialog extends CommitDialog {

    /**
     * Optional. When null, the commit button only does the base handling.
     */
    private BackToStateOneDialogListener backToStateOneListener;

    public void setListener(BackToStateOneDialogListener listener) {
        backToStateOneListener = listener;
    }

    @Override
    protected void onCommitClicked(View view) {
        // The base commit handling runs first, then backToStateOneListener is notified.
        super.onCommitClicked(view);
        if (null != backToStateOneListener) {
            backToStateOneListener.onBackToStateOneClick();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setMsg(getString(R.string.quit_stage2_pop_des));
        setCancelText(R.string.btn_cancel);
        setLeftBtnText(R.string.btn_kk);
        setCanceledOnOutsideTouch(true);
        super.onViewCreated(view, savedInstanceState);
    }

    public interface BackToStateOneDialogListener {
        void onBackToStateOneClick();
    }
}
