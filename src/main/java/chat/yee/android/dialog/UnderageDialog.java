/*
 * Informs an underage user. On commit it signs the user out with the reason "database_error" and a
 * fixed numeric code passed as a string. Back press closes the dialog, but a tap outside does not.
 * Cancel only dismisses, and the left-button callback only returns false. All texts and the
 * listener are set before the superclass onViewCreated.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ResourceUtil;

public class UnderageDialog extends CommitDialog {
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        setBackCancelable(true);
        setCanceledOnOutsideTouch(false);
        setCommitText(ResourceUtil.getString(R.string.popup_guideline_btn));
        setMsg(ResourceUtil.getString(R.string.underage_pop_title));
        setDesc(ResourceUtil.getString(R.string.underage_pop_des));

        setListener(new CommitListener() {
            @Override
            public boolean onCommit(final CommitDialog dialog, final View view) {
                // The sign-out starts before dismiss, while getActivity still returns the host
                // activity. String.valueOf passes the code in string form.
                ActivityNavigator.signOut(getActivity(), "database_error",
                        String.valueOf(101109));

                if (dialog != null) {
                    dialog.dismiss();
                }
                return false;
            }

            @Override
            public boolean onCancel(final CommitDialog dialog, final View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(final CommitDialog dialog, final View view) {
                return false;
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

}
