/*
 * Answers progress from the Facebook login flow by showing PasswordLoginActivity's touch-blocking
 * shield; errors are only logged.
 */
package chat.yee.android.activity;

import chat.yee.android.base.ICallback;

class FacebookLoginProgressCallback implements ICallback<Boolean> {
    final PasswordLoginActivity activity;

    FacebookLoginProgressCallback(PasswordLoginActivity passwordLoginActivity) {
        activity = passwordLoginActivity;
    }

    @Override
    public void onResult(Boolean aBoolean) {
        PasswordLoginActivity.logger.debug("onSignUpFaceBookClicked 22 onResult() aBoolean = " + aBoolean);
        activity.showShield();
    }

    /**
     * The shield is left as it is; only resetLoginState hides it again.
     */
    @Override
    public void onError(Throwable th) {
        PasswordLoginActivity.logger.debug("onSignUpFaceBookClicked 22 onResult() error = " + th);
    }
}
