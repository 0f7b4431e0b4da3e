/*
 * Face-detection callback for the done button on EditProfilePlusActivity. A true result lets
 * saveProfile run. A false result sets firstPhotoPromptShown, so the next press saves directly,
 * closes the loading dialog and shows a one-button first-photo prompt.
 */
package chat.yee.android.mvp.profile;

import chat.yee.android.R;
import chat.yee.android.base.ICallback;
import chat.yee.android.dialog.CommitDialog;

class PhotoPermissionCallback implements ICallback<Boolean> {
    private PhotoPermissionCallback() {
    }

    @Override
    public void onResult(Boolean hasFace) {
        if (hasFace) {
            activity.saveProfile();
        } else {
            activity.firstPhotoPromptShown = true;
            activity.dismissLoadingDialog();
            CommitDialog dialog = new CommitDialog();
            dialog.setDarkStyle(true);
            dialog.setMsg(R.string.popup_first_photo_des).setLeftBtnText(R.string.btn_kk);
            dialog.showDialog(activity.getSupportFragmentManager());
        }
    }

    static PhotoPermissionCallback create(EditProfilePlusActivity activity) {
        PhotoPermissionCallback callback = new PhotoPermissionCallback();
        callback.activity = activity;
        return callback;
    }

    @Override
    public void onError(Throwable e) {
        // An error only closes the loading dialog, and nothing is saved.
        activity.dismissLoadingDialog();
    }

    public EditProfilePlusActivity activity;
}
