/*
 * Shows the result of checking a security code and then finishes the flow chosen by the action
 * extra. onCreate reads the intent, builds VerificationCodePresenter and starts it with request,
 * and the presenter reports back through the view methods. When a token arrives, action 2 checks
 * the phone number before opening set-password. Action 4 runs a server login and then a sync
 * request under a progress dialog, and other actions log in with the code through LoginHelper.
 * While the back button is hidden, back presses are ignored.
 */
package chat.yee.android.mvp.code;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.LoginInfo;
import chat.yee.android.data.SecurityCodeInfo;
import chat.yee.android.data.request.GetAccountkitRequest;
import chat.yee.android.data.request.SyncFbRequest;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.LoginResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.dialog.SpamBanDialog;
import chat.yee.android.dialog.SyncProgressDialog;
import chat.yee.android.dialog.UnderageDialog;
import chat.yee.android.event.ConnectionChangedEvent;
import chat.yee.android.event.CounterResetEvent;
import chat.yee.android.event.LogoutEvent2;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.helper.LoginHelper;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ApiClient3.ApiCallback;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ToastUtils2;

import com.blankj.utilcode.util.LogUtils;

import retrofit2.Call;

public class VerificationCodePageActivity extends BaseInviteCallActivity
        implements VerificationCodeContract.VerificationCodeView {
    /**
     * Indexed by action in onCreate, so action must be between 0 and 4. Index 2 is the reset title
     * and index 4 the syncing title, matching the action 2 and action 4 branches of
     * onTokenReceived.
     */
    int[] titleResIds = new int[]{
            R.string.login_process_title_signup,
            R.string.login_process_title_login,
            R.string.login_process_title_reset,
            R.string.login_process_reset_password_title1,
            R.string.string_syncing_page_title1
    };
    VerificationCodeContract.Presenter presenter;
    private int action;
    /**
     * The EXTRA_TOKEN extra. syncFacebook puts it in the sync request body, and onCodeVerified
     * passes it on to the next code page.
     */
    private String token;
    private Dialog loadingDialog;
    /**
     * Created in onCreate after the presenter starts; loginWithVerifiedCode stops if it is still
     * null.
     */
    private LoginHelper loginHelper;

    /**
     * Created for action 4 in onTokenReceived and dismissed by each outcome of the login and sync
     * chain.
     */
    private SyncProgressDialog progressDialog;

    @BindView(R.id.iv_code_tips)
    ImageView mCodeTipsIcon;
    @BindView(R.id.pb_code_tips)
    CircularProgressView mCodeTipsLoading;
    @BindView(R.id.tv_code_tips)
    TextView mCodeTipsText;
    @BindView(R.id.tv_title)
    TextView mTitleView;
    @BindView(R.id.iv_back_left)
    View mBackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code_result);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // action defaults to 0 when the extra is absent. A missing data extra finishes the screen
        // before the presenter, LoginHelper or title are set up.
        token = intent.getStringExtra("EXTRA_TOKEN");

        int type = intent.getIntExtra("type", 0);
        String analyticsSource = intent.getStringExtra("source");
        action = intent.getIntExtra("action", 0);
        SecurityCodeInfo securityCodeInfo = intent.getParcelableExtra("data");
        if (securityCodeInfo == null) {
            //数据错误
            finish();
            return;
        }
        createPresenter(type, securityCodeInfo, analyticsSource, action).request();

        loginHelper = new LoginHelper(this);

        mTitleView.setText(titleResIds[action]);
    }

    public VerificationCodeContract.Presenter createPresenter(int type, SecurityCodeInfo
            securityCodeInfo, String analyticsSource, int action) {
        presenter = new VerificationCodePresenter(this, securityCodeInfo,
                type, analyticsSource, action);
        return presenter;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showCodeTips(boolean isLoading, @DrawableRes int icon, @StringRes int tips) {
        // Returns early when the views were not bound.
        if (mCodeTipsLoading == null) return;

        // Loading shows the indeterminate spinner in place of the icon.
        if (isLoading) {
            mCodeTipsLoading.setVisibility(View.VISIBLE);
            mCodeTipsLoading.setIndeterminate(true);
            mCodeTipsIcon.setVisibility(View.GONE);
        } else {
            mCodeTipsLoading.setVisibility(View.GONE);

            // The icon starts at scale 0. The 300 ms bounce grows it to 1.1 at 67 percent, about
            // 201 ms, then settles back to 1 at the end.
            mCodeTipsIcon.setScaleX(0f);
            mCodeTipsIcon.setScaleY(0f);
            mCodeTipsIcon.setVisibility(View.VISIBLE);
            mCodeTipsIcon.setBackgroundResource(icon);

            PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.67f, 1.1f),
                    Keyframe.ofFloat(1f, 1f));
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.67f, 1.1f),
                    Keyframe.ofFloat(1f, 1f));
            ObjectAnimator bouncer = ObjectAnimator.ofPropertyValuesHolder(mCodeTipsIcon, pvhX,
                    pvhY);
            bouncer.setDuration(300);
            bouncer.start();
        }
        mCodeTipsText.setText(ResourceUtil.getString(tips));
    }

    @Override
    public void onTokenReceived(SecurityCodeInfo securityCodeInfo, String token) {
        // For action 2, the code's phone number must equal the stored login number, or no number
        // may be stored, before set-password opens with mode 3 and the token. On a mismatch a
        // toast is shown and the screen leaves through onBackPressed. showBackButton runs first so
        // that call is not ignored.
        if (action == 2) {
            //重置密码
            String loginPhoneNumber = PreferenceStore.getInstance()
                    .getString("LOGIN_PHONE_NUMBER");
            if (TextUtils.isEmpty(loginPhoneNumber)
                    || loginPhoneNumber.equals(securityCodeInfo.getPhoneNumber())) {
                //手机号一致,进入设置密码界面
                AnalyticsEvents.logSettingResetPwVerify(true);
                ConnectionChangedEvent.post();
                ActivityNavigator.openSetPassword(this, 3,
                        token);
                finish();
            } else {
                //手机号不一致
                ToastUtils2.showCenterToast(R.string.password_reset_tip_wn);
                showBackButton();
                onBackPressed();
                ConnectionChangedEvent.post();
            }
        } else if (action == 4) {
            // Action 4 keeps a progress dialog up for the whole server login and sync chain.
            progressDialog = new SyncProgressDialog();
            progressDialog.showDialog(getSupportFragmentManager());

            requestAccountKit(securityCodeInfo, token);//进入后台同步
        } else {
            loginWithVerifiedCode(securityCodeInfo, token);
        }
    }

    /**
     * Builds the request from the code token and, when a phone number is present, from the full
     * number: country code followed by national number, so country code 1 and number 5551234 give
     * 15551234. Auto-register is off.
     */
    public void requestAccountKit(final SecurityCodeInfo securityInfo, final String codeSecurityToken) {
        GetAccountkitRequest request = new GetAccountkitRequest();
        request.setAccountkitToken(codeSecurityToken);
        if (securityInfo != null && securityInfo.getPhoneNumber() != null) {
            request.setNumber(securityInfo.getCountryCode() + securityInfo.getPhoneNumber());
            request.setCountryPrefix(securityInfo.getCountryCode());
            request.setNationalumber(securityInfo.getPhoneNumber());
        }
        request.setAutoRegister(false);
        String deviceId = DeviceUtils.getDeviceId();
        String lang = DeviceUtils.getLanguage();

        ApiClient3.getApiService().getAccountkitV3(request, lang, deviceId)
                .enqueue(new ApiCallback<LoginResponse>() {
                    @Override
                    public void onResponseSuccess(Call<LoginResponse> call,
                                                  LoginResponse response) {
                        onAccountKitSuccess(call, response);
                    }

                    // On success the login response and the code data are packed into a LoginInfo.
                    // It is marked as forgot when the code's own action is 3, and the returned
                    // server token authorizes the sync.
                    private void onAccountKitSuccess(Call<LoginResponse> call,
                                                     LoginResponse data) {
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setAccountKit(false);
                        loginInfo.setForgot(securityInfo.getAction() == 3);
                        loginInfo.setToken(codeSecurityToken);
                        loginInfo.setCycode(securityInfo.getCountryCode());
                        loginInfo.setLogin(true);
                        loginInfo.setGetAccountkitRequest(request);
                        loginInfo.setSecurityCodeInfo(securityInfo);
                        loginInfo.setLoginResponse(data);
                        loginInfo.setYeeToken(data.getToken());
                        syncFacebook(data.getToken(), loginInfo);
                    }

                    // Any failure hides the back button and the progress dialog. Only four error
                    // codes lead further: two show a toast and finish, one opens SpamBanDialog and
                    // one opens UnderageDialog. Other failures leave the screen open with back
                    // presses ignored.
                    @Override
                    public void onResponseFail(Call<LoginResponse> call,
                                               Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismissSafely();
                        }
                        hideBackButton();
                        if (t instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) t;
                            if (responseException.getErrorCode() == 101117) {
                                //此fb 同步的账户已存在
                                ToastUtils2.showCenterToast(R.string.toast_sync_fb_occupied);
                                ConnectionChangedEvent.post();
                                finish();
                            } else if (responseException.getErrorCode() == 101112) {
                                //accountKit没有手机号
                                ToastUtils2.showCenterToast(R.string.toast_sync_phone_empty);
                                ConnectionChangedEvent.post();
                                finish();
                            } else if (responseException.getErrorCode() == 101107) {
                                //spam
                                showErrorDialog();
                            } else if (responseException.getErrorCode()
                                    == 101109) {
                                //是否未成年
                                showConfirmDialog();
                            }
                        }

                    }
                });
    }

    private void showConfirmDialog() {
        UnderageDialog underageDialog = new UnderageDialog();
        underageDialog.showDialog(getSupportFragmentManager());
    }

    private void showErrorDialog() {
        SpamBanDialog dialog = new SpamBanDialog();
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Here token is the server token from the login response and goes into the bearer header. The
     * request body carries this.token, the code token from the intent, and type 1 is sent as it
     * stands.
     */
    private void syncFacebook(String token, final LoginInfo loginInfo) {
        SyncFbRequest request = new SyncFbRequest();
        request.setToken(this.token);
        request.setType(1);
        ApiClient3.getApiService().syncFb(ApiClient3.toBearerHeader(token), request).
                enqueue(new ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call,
                                                  FollowResponse response) {
                        onSyncSuccess(call, response);
                    }

                    private void onSyncSuccess(Call<FollowResponse> call,
                                               FollowResponse response) {
                        // A new LoginHelper completes the login from the stored login response.
                        // The callback, the booleans and loginInfo are passed through as they
                        // stand.
                        LoginHelper loginHelper = new LoginHelper(
                                VerificationCodePageActivity.this);
                        loginHelper.onLoginSuccessWithSync(
                                loginInfo.getLoginResponse(),
                                new ICallback() {
                                    // On success the dialog is closed, a toast is shown and
                                    // ConnectionChangedEvent is posted before finish;
                                    // CounterResetEvent is posted after finish is requested.
                                    @Override
                                    public void onResult(Object result) {
                                        if (progressDialog != null) {
                                            progressDialog.dismissSafely();
                                        }
                                        ToastUtils2.showCenterToast(R.string.toast_sync_succeed);
                                        ConnectionChangedEvent.post();
                                        finish();

                                        CounterResetEvent.post();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        hideBackButton();
                                        if (progressDialog != null) {
                                            progressDialog.dismissSafely();
                                        }
                                    }
                                },
                                true, loginInfo, false, false);
                    }

                    // Failures hide the back button and the dialog. Two error codes show a toast
                    // and finish; anything else leaves the screen open.
                    @Override
                    public void onResponseFail(Call<FollowResponse> call,
                                               Throwable t) {
                        hideBackButton();
                        if (progressDialog != null) {
                            progressDialog.dismissSafely();
                        }
                        if (t instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) t;
                            if (responseException.getErrorCode() == 101117) {
                                //此fb 同步的账户已存在
                                ToastUtils2.showCenterToast(R.string.toast_sync_fb_occupied);
                                ConnectionChangedEvent.post();
                                finish();
                            } else if (responseException.getErrorCode() ==
                                    101118) {
                                //token过期
                                ToastUtils2.showCenterToast(R.string.toast_token_expired_sync);
                                ConnectionChangedEvent.post();
                                finish();
                            }
                        }
                    }
                });

    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * Opens the code page again with the same action and token, then closes this one through
     * onBackPressed, which does nothing while the back button is hidden.
     */
    @Override
    public void onCodeVerified(SecurityCodeInfo securityCodeInfo) {
        ActivityNavigator.openVerificationCode(this, action, securityCodeInfo, token);
        onBackPressed();
    }

    @Override
    public void hideBackButton() {
        if (mBackView != null) {
            mBackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBackButton() {
        if (mBackView != null) {
            mBackView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_back_left)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * A hidden back button blocks both the system back key and the back view. Otherwise the
     * default back handling runs, finish is also called, and the exit slides to the right.
     */
    @Override
    public void onBackPressed() {
        if (mBackView != null && mBackView.getVisibility() == View.GONE) {
            return;
        }
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance()
                    .createProgressDialog(this);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Skipped once the activity is finishing.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The loading dialog is shown before the null check, so the early return hides it again. The
     * activity's action is copied onto the code data before the SMS-code login. A true result
     * posts ConnectionChangedEvent and a false one posts LogoutEvent2, and both finish the screen.
     * An error hides the back button and the dialog and logs a failed code verification with the
     * cached config string and the country code.
     */
    public void loginWithVerifiedCode(final SecurityCodeInfo securityCodeInfo, String token) {
        showLoading();

        if (loginHelper == null) {
            hideLoading();
            return;
        }
        securityCodeInfo.setAction(action);
        loginHelper.loginWithSmsCode(true, securityCodeInfo,
                token, new ICallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        onLoginResult(result);
                    }

                    private void onLoginResult(Boolean result) {
                        hideLoading();
                        if (result) {
                            ConnectionChangedEvent.post();
                        } else {
                            LogoutEvent2.post();
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.d("accountKitLogin failed() error = " + t);
                        hideBackButton();
                        hideLoading();
                        AnalyticsEvents.logCodeVerify(false,
                                false,
                                0, true,
                                null,
                                GeneralConfigHelper.getInstance().getCachedString(),
                                securityCodeInfo.getCountryCode());
                    }
                });
    }

}
