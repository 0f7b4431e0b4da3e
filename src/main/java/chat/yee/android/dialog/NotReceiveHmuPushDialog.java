/*
 * Shows a confirm dialog with a fixed message and left-button text, and passes the commit tap on
 * to an optional listener.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;

/**
 * 警告提示框
 */
public class NotReceiveHmuPushDialog extends CommitDialog {

    public interface NotReceiveHmuPushDialogListener {

        void onNotReceiveHMUPushClicked();
    }

    private NotReceiveHmuPushDialogListener listener;

    public void setListener(NotReceiveHmuPushDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // These values are set before super.onViewCreated is called, so they are already in place
        // when the base dialog's view setup runs.
        setMsg(getString(R.string.hmu_mute_popup));
        setLeftBtnText(R.string.btn_kk);
        setCanceledOnOutsideTouch(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onCommitClicked(View view) {
        // The base handling runs first. The listener is called only if one was set; with no
        // listener, a tap still goes through CommitDialog alone.
        super.onCommitClicked(view);
        if (listener != null) {
            listener.onNotReceiveHMUPushClicked();
        }
    }
}
