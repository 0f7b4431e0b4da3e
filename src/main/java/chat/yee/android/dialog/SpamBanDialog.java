/*
 * Tells the user about a spam ban with an OK-labelled left button. A commit click runs the base
 * handling and then closes the dialog with dismissSafely.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;

public class SpamBanDialog extends CommitDialog {

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        setMsg(getString(R.string.spam_ban_pop));
        setLeftBtnText(R.string.btn_kk);
        setCanceledOnOutsideTouch(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onCommitClicked(final View v) {
        super.onCommitClicked(v);
        dismissSafely();
    }
}
