/*
 * Pairs the verification-code result screen with its presenter. The presenter drives the code
 * request and verification, and it reports tips, back-button state and results through the view.
 */
package chat.yee.android.mvp.code;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.SecurityCodeInfo;

public class VerificationCodeContract {

    /**
     * Declared without a modifier, so only classes in this package can implement it.
     */
    interface VerificationCodeView extends BaseView {

        void showCodeTips(boolean isLoading, @DrawableRes int icon, @StringRes int tips);

        void hideBackButton();

        void showBackButton();

        void goBack();

        void onCodeVerified(SecurityCodeInfo securityCodeInfo);

        void onTokenReceived(SecurityCodeInfo securityCodeInfo, String token);
    }

    public interface Presenter extends BasePresenter {

        void request();

        void requestCode();

        void verificationCode();
    }
}
