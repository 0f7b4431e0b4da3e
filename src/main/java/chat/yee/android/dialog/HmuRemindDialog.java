/*
 * Sets up a CommitDialog as a reminder prompt with a message, no/stop button texts and closing on
 * a touch outside. A commit click is reported to an optional listener through onCancelHmu.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;

public class HmuRemindDialog extends CommitDialog {
    private HmuRemindDialog.HmuRemindDialogListener listener;

    public interface HmuRemindDialogListener {
        void onCancelHmu();
    }

    public void setHmuRemindDialogListener(HmuRemindDialog.HmuRemindDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // As in HmuGuideDialog, the values are stored before super.onViewCreated runs.
        setMsg(getString(R.string.hmu_instatus_popup));
        setCancelText(R.string.string_no);
        setLeftBtnText(R.string.string_stop);
        setCanceledOnOutsideTouch(true);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onCommitClicked(View view) {
        // The listener is notified after the base handler and is skipped when none was set.
        super.onCommitClicked(view);

        if (listener != null) {
            listener.onCancelHmu();
        }
    }
}
