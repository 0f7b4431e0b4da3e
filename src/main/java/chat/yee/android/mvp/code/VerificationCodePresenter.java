/*
 * Drives the phone-code screen. request() uses mode to choose between sending a code to codeInfo's
 * number and checking a code against the server. Each path shows a loading tip and makes an
 * asynchronous call. It then maps the server's integer result to a tip icon and text, an analytics
 * event and, on success, a view callback after a 1.5 s pause. All tips, and both delayed
 * callbacks, are skipped while the app is not in the foreground. Analytics are logged either way.
 */
package chat.yee.android.mvp.code;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import chat.yee.android.R;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.SecurityCodeInfo;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.data.response.SecurityCodeResponse;
import chat.yee.android.event.ClearCacheEvent;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ApiClient2;

import retrofit2.Call;

public class VerificationCodePresenter extends BaseMvpPresenter implements VerificationCodeContract.Presenter{
    private VerificationCodeContract.VerificationCodeView view;
    private int mode;  // 1=Request code; 2=Verify code
    /**
     * Request data for both endpoints. The same object is passed back to the view on success.
     */
    private SecurityCodeInfo codeInfo;
    private String source;
    /**
     * Passed through only to the phone-token analytics event.
     */
    private int entrySource;

    VerificationCodePresenter(VerificationCodeContract.VerificationCodeView view, SecurityCodeInfo codeInfo, int mode, String source, int entrySource) {
        this.view = view;
        this.mode = mode;
        this.codeInfo = codeInfo;
        this.source = source;
        this.entrySource = entrySource;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    protected void detach() {
        this.view = null;
    }

    @Override
    public void request() {
        // A mode other than 1 or 2 makes request() do nothing.
        if (mode == 1) {
            requestCode();
        }else if (mode == 2) {
            verificationCode();
        }
    }

    @Override
    public void requestCode() {
        // Returning before the tip means a request made in the background never reaches the
        // server.
        if (!isAppInForeground()) {
            return;
        }
        // The loading tip stays until a response callback replaces it with an icon tip.
        showLoadingTip(R.string.login_sending_page_sending_tip);
        sendCode(codeInfo);
    }

    @Override
    public void verificationCode() {
        if (!isAppInForeground()) {
            return;
        }
        showLoadingTip(R.string.login_verify_page_verifying_tip);
        verifyCode(codeInfo);
    }

    /**
     * Posts codeInfo.toSendJson() to the send endpoint. Result 1 shows the sent tip, logs success
     * and, after 1500 ms, calls view.onCodeVerified. Results 10001 and 10002 each show their own
     * warning tip. Any other result shows the generic error tip. Every result is logged with the
     * code as a string.
     */
    public void sendCode(SecurityCodeInfo codeInfo) {
        // Used only in analytics. For example, country code "44" and number "7000" give "44-7000".
        final String phone = codeInfo.getCountryCode() + "-" + codeInfo.getPhoneNumber();
        ApiClient2.getEndpointService().sendVerifyCode(
            codeInfo.toSendJson()).enqueue(new ApiClient2.ApiCallback<SecurityCodeResponse>() {
                @Override
                public void onSuccess(Call<SecurityCodeResponse> call, SecurityCodeResponse response) {
                    if (!isAppInForeground()) {
                        return;
                    }

                    if (response == null) {
                        return;
                    }
                    int result = response.getResult();
                    // This runs before the switch, so every result, including failures, overwrites
                    // the cached string that the analytics calls below read back.
                    GeneralConfigHelper.getInstance().setCachedString(response.getData());
                    switch (result) {
                        case 1:
                            showTipsWithIcon(R.drawable.icon_login_sent, R.string.login_sending_page_sent_tip);
                            // The pause keeps the sent tip visible before the view moves on.
                            // notifyCodeVerified checks the foreground again because the app may
                            // have gone to the background during the delay.
                            postDelayed(() -> notifyCodeVerified(codeInfo, response), 1500);
                            AnalyticsEvents.logPhoneToken(true, source, null, GeneralConfigHelper.getInstance().getCachedString(), phone,
                                codeInfo.getCountryCode(), entrySource);
                            break;
                        case 10001: // 不合法手机号
                            showTipsWithIcon(R.drawable.icon_login_warning, R.string.login_sending_page_number_valid_tip);
                            AnalyticsEvents.logPhoneToken(false, source, String.valueOf(result), GeneralConfigHelper.getInstance().getCachedString(), phone, codeInfo.getCountryCode(),
                                entrySource);
                            break;
                        case 10002: // 请求次数已达上限
                            showTipsWithIcon(R.drawable.icon_login_warning, R.string.login_sending_page_limit_tip);
                            AnalyticsEvents.logPhoneToken(false, source, String.valueOf(result), GeneralConfigHelper.getInstance().getCachedString(), phone, codeInfo.getCountryCode(),
                                entrySource);
                            break;

                        default:
                            showTipsWithIcon(R.drawable.icon_login_warning, R.string.login_process_error_tip);
                            AnalyticsEvents.logPhoneToken(false, source, String.valueOf(result), GeneralConfigHelper.getInstance().getCachedString(), phone, codeInfo.getCountryCode(),
                                entrySource);
                            break;
                    }
                }

                private void notifyCodeVerified(SecurityCodeInfo codeInfo, SecurityCodeResponse response) {
                    if (!isAppInForeground()) {
                        return;
                    }
                    view.onCodeVerified(codeInfo);
                    // The same data was already cached when the response arrived. This writes it
                    // again after the view has been told.
                    GeneralConfigHelper.getInstance().setCachedString(response.getData());
                }

                @Override
                public void onError(Call<SecurityCodeResponse> call, Throwable t) {
                    // The tip depends on the foreground, but the failure below is logged in both
                    // cases.
                    if (isAppInForeground()) {
                        showTipsWithIcon(R.drawable.icon_login_warning, R.string.login_process_error_tip);
                    }

                    // A ResponseException carries a server error code, which is logged. Any other
                    // throwable is logged as "error". Both cases log "un_know" instead of the
                    // cached string.
                    if (t instanceof ResponseException) {
                        AnalyticsEvents.logPhoneToken(false, source, String.valueOf(((ResponseException) t).getErrorCode()), "un_know", phone, codeInfo.getCountryCode(),
                            entrySource);
                    } else {
                        AnalyticsEvents.logPhoneToken(false, source, "error", "un_know", phone, codeInfo.getCountryCode(), entrySource);
                    }
                }
            });
    }

    /**
     * Posts codeInfo.toCheckJson() to the check endpoint. Result 1 hides the back button, shows
     * the success tip and, after 1500 ms, hands the response data to view.onTokenReceived. Result
     * 20001 clears cached state and goes back. Other results and call errors restore the back
     * button and show the generic error tip.
     */
    private void verifyCode(SecurityCodeInfo codeInfo) {
        showLoadingTip(R.string.login_verify_page_verifying_tip);
        ApiClient2.getEndpointService().checkVerifyCode(
            codeInfo.toCheckJson()).enqueue(new ApiClient2.ApiCallback<SecurityCodeResponse>() {
                @Override
                public void onSuccess(Call<SecurityCodeResponse> call, SecurityCodeResponse response) {
                    if (!isAppInForeground()) {
                        return;
                    }
                    int result = response.getResult();
                    switch (result) {
                        case 1:
                            view.hideBackButton();
                            showTipsWithIcon(R.drawable.icon_login_sent, R.string.login_verify_page_success_tip);
                            // The back button stays hidden through this 1.5 s pause until the view
                            // receives the token.
                            postDelayed(() -> notifyTokenReceived(codeInfo, response), 1500);
                            break;

                        case 20001:
                            // This result shows no tip. It posts ClearCacheEvent and leaves the
                            // screen, and is logged as a failed check like the default case.
                            ClearCacheEvent.post();
                            view.showBackButton();
                            view.goBack();
                            AnalyticsEvents.logCodeVerify(false, false, 0, false, String.valueOf(result), GeneralConfigHelper.getInstance().getCachedString(), codeInfo.getCountryCode());
                            break;

                        default:
                            view.showBackButton();
                            showTipsWithIcon(R.drawable.icon_login_warning, R.string.login_process_error_tip);
                            AnalyticsEvents.logCodeVerify(false, false, 0, false, String.valueOf(result), GeneralConfigHelper.getInstance().getCachedString(), codeInfo.getCountryCode());
                            break;
                    }
                }

                private void notifyTokenReceived(SecurityCodeInfo codeInfo, SecurityCodeResponse response) {
                    if (!isAppInForeground()) {
                        return;
                    }
                    view.onTokenReceived(codeInfo, response.getData());
                }

                @Override
                public void onError(Call<SecurityCodeResponse> call, Throwable t) {
                    if (isAppInForeground()) {
                        view.showBackButton();
                        showTipsWithIcon(R.drawable.icon_login_warning, R.string.login_process_error_tip);
                    }

                    // Logged even when the app is in the background and no tip was shown.
                    AnalyticsEvents.logCodeVerify(false, false, 0, false, "error", GeneralConfigHelper.getInstance().getCachedString(), codeInfo.getCountryCode());

                }
            });
    }

    /**
     * Every tip goes through here, so no tip reaches the view while the app is in the background.
     */
    private void showCodeTips(boolean showLoading, @DrawableRes int tipIcon, @StringRes int tipContent) {
        if (!isAppInForeground()) {
            return;
        }
        view.showCodeTips(showLoading, tipIcon, tipContent);
    }

    private void showTipsWithIcon(@DrawableRes int tipIcon, @StringRes int tipContent) {
        showCodeTips(false, tipIcon, tipContent);
    }

    private void showLoadingTip(@StringRes int tipContent) {
        // A loading tip has no icon resource, so 0 is passed together with showLoading set to
        // true.
        showCodeTips(true, 0, tipContent);
    }
}
