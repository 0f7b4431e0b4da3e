/*
 * Asks the user to confirm signing out. A commit click runs the base handling and then signs out
 * through ActivityNavigator with the reason "logout".
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.util.ActivityNavigator;

public class SignOutDialog extends CommitDialog {

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        setMsg(getString(R.string.sign_out_check_pop_title));
        setCancelText(R.string.btn_cancel);
        setLeftBtnText(R.string.sign_out_check_pop_btn_1);
        setCanceledOnOutsideTouch(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onCommitClicked(final View v) {
        super.onCommitClicked(v);
        // The third argument is null here, whereas UnderageDialog passes a numeric code in that
        // position.
        ActivityNavigator.signOut(getActivity(), "logout", null);
    }

}
