/*
 * Configures a confirm dialog that says the camera permission is still missing and offers to open
 * the app's system settings page. Every text, flag and the listener are set before the superclass
 * onViewCreated runs. Commit and cancel both close the dialog themselves, and each callback
 * returns false.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.util.ResourceUtil;

import com.blankj.utilcode.util.PermissionUtils;

public class CameraPermissionDialog extends CommitDialog {

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        // Back press and a tap outside both close this dialog.
        setBackCancelable(true);
        setCanceledOnOutsideTouch(true);
        setCommitText(ResourceUtil.getString(R.string.btn_sure));
        setMsg(ResourceUtil.getString(R.string.permission_settings_title_camera_recheck));
        setDesc(ResourceUtil.getString(R.string.permission_settings_des_camera_recheck));

        setListener(new CommitListener() {
            @Override
            public boolean onCommit(final CommitDialog dialog, final View view) {
                // Opens the system app-details screen through PermissionUtils, where the user can
                // grant the camera permission by hand.
                PermissionUtils.launchAppDetailsSettings();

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

        // Called last, so the superclass receives the texts, flags and listener already in place.
        super.onViewCreated(view, savedInstanceState);
    }
}
