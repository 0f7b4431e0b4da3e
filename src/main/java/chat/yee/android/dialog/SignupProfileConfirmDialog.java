/*
 * Shows the signup profile confirmation text with an OK-labelled left button, and closes on a tap
 * outside.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;

public class SignupProfileConfirmDialog extends CommitDialog {

  @Override public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    setMsg(getString(R.string.signup_profile_confirm_des));
    setLeftBtnText(R.string.btn_kk);
    setCanceledOnOutsideTouch(true);
    super.onViewCreated(view, savedInstanceState);
  }
}
