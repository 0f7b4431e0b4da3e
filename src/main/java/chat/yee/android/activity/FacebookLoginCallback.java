/*
 * Receives the final outcome of a Facebook login started from PasswordLoginActivity. On a result
 * it posts logout and connection events, restores the login controls and closes the screen. On an
 * error it restores the controls and shows a timeout toast.
 */
package chat.yee.android.activity;

import chat.yee.android.R;
import chat.yee.android.base.ICallback;
import chat.yee.android.event.ConnectionChangedEvent;
import chat.yee.android.event.LogoutEvent2;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ToastUtils2;

class FacebookLoginCallback implements ICallback<Boolean> {
    final PasswordLoginActivity activity;

    FacebookLoginCallback(PasswordLoginActivity passwordLoginActivity) {
        activity = passwordLoginActivity;
    }

    /**
     * The isLogin value is only logged; every result takes the same path.
     */
    @Override
    public void onResult(Boolean isLogin) {
        PasswordLoginActivity.logger.debug("onSignUpFaceBookClicked onResult() isLogin = " + isLogin);
        LogoutEvent2.post();
        ConnectionChangedEvent.post();
        activity.resetLoginState();
        activity.finish();
    }

    @Override
    public void onError(Throwable th) {
        PasswordLoginActivity.logger.debug("onSignUpFaceBookClicked onError failed() error = " + th);
        activity.resetLoginState();
        ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
    }
}
