package chat.yee.android.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;

/**
 * Reminder shown after several matches in a row were left to time out: people on the other side
 * are waiting, so accept or skip them. Its one button closes it, and every way of closing it
 * reaches the dialog listener.
 */
public class DontIngorePeopleDialog extends CommitDialog {

    private DontIngorePeopleDialogListener dialogListener;

    private boolean hasSavedInstanceState;

    public void setDialogListener(DontIngorePeopleDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * The host's saved state, so no fragment transaction is attempted after it was saved.
     */
    public void setHasSavedInstanceState(boolean hasSavedInstanceState) {
        this.hasSavedInstanceState = hasSavedInstanceState;
    }

    @Override
    protected boolean isActivitySaved() {
        return hasSavedInstanceState || super.isActivitySaved();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setMsg(R.string.popup_dont_ignore_title);
        setDesc(R.string.popup_dont_ignore_des);
        setCommitText(getString(R.string.btn_kk));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    public interface DontIngorePeopleDialogListener {
        void onDismiss();
    }
}
