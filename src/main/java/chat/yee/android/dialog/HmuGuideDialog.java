/*
 * Sets up a CommitDialog as a guide prompt: title, description, cancel and turn-on button texts,
 * and closing on a touch outside. A commit click is then forwarded to an optional listener through
 * onHmuNow.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.util.ResourceUtil;

public class HmuGuideDialog extends CommitDialog {

    private HmuGuideDialog.HmuGuideDialogListener listener;

    public void setListener(HmuGuideDialog.HmuGuideDialogListener listener) {
        this.listener = listener;
    }

    public interface HmuGuideDialogListener {
        void onHmuNow();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // All setup happens before super.onViewCreated, so the base class's onViewCreated runs
        // with these values already stored.
        setMsg(getString(R.string.hmu_tutorial_title));
        setDesc(ResourceUtil.getString(R.string.hmu_tutorial_des));
        setCancelText(R.string.btn_cancel);
        setLeftBtnText(R.string.btn_turn_on);
        setCanceledOnOutsideTouch(true);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onCommitClicked(View view) {
        // The base commit handling runs first, then the listener is told; a null listener is
        // allowed.
        super.onCommitClicked(view);

        if (listener != null) {
            listener.onHmuNow();
        }
    }
}
