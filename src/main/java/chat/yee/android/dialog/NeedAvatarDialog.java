/*
 * Decides whether the current user may continue to an action that needs a profile photo.
 * showIfNeeded returns true only when a user exists, has images, has a non-empty first name and
 * has an audited major image. If images or the first name are missing, it shows this dialog with a
 * shortcut to the profile editor. If the image is still under review, it shows a toast instead.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.util.ActivityNavigator;

public class NeedAvatarDialog extends BaseFragmentDialog {

    /**
     * Every blocking case returns false, so callers go on only when the result is true. Example: a
     * user with images and a first name whose major image is not yet audited gets the review toast
     * and false.
     */
    public static boolean showIfNeeded(FragmentManager fragmentManager) {
        final CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        // With no current user, nothing is shown and the caller is stopped.
        if (currentUser == null) {
            return false;
        } else if (!currentUser.hasImages() || TextUtils.isEmpty(currentUser.getFirstName())) {
            final NeedAvatarDialog dialog = new NeedAvatarDialog();
            dialog.setCanceledOnOutsideTouch(true);
            dialog.showDialog(fragmentManager);
            return false;
        } else if (!currentUser.isMajorImageAudited()) {
            MiddleToast.showResource(R.string.toast_knock_in_review);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // upload photo
        view.findViewById(R.id.upload_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // If the fragment has no activity, navigation is skipped, but the dialog is still
                // dismissed.
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Opens the profile editor with the fixed tag knock_no_photo.
                    ActivityNavigator.openEditProfile(activity, "knock_no_photo");
                }
                dismissSafely();
            }
        });

        view.findViewById(R.id.btn_close).setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(final View v) {
        dismissSafely();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_need_avatar_to_mc;
    }

}
