/*
 * Runs the password login screen. The two text fields feed trimmed lengths into userNameLength and
 * passwordLength, which enable the login buttons and decide whether a click may send a request. A
 * click swaps the buttons for spinners and calls login, which posts the credentials and then calls
 * syncFaceBook, which sends the EXTRA_TOKEN intent value with the login response's bearer token
 * and hands the result to a LoginHelper. Failures at either step go through onError and
 * resetLoginState, which restore the buttons, dismiss the shared loadingDialog and hide the
 * shield. Facebook login and phone login are separate paths, and both are gated on the storage
 * permission flag.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.LoginInfo;
import chat.yee.android.data.exception.ValidationException;
import chat.yee.android.data.request.SyncFbRequest;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.LoginResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.dialog.SpamBanDialog;
import chat.yee.android.dialog.SyncProgressDialog;
import chat.yee.android.dialog.UnderageDialog;
import chat.yee.android.event.ConnectionChangedEvent;
import chat.yee.android.event.CounterResetEvent;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.helper.LoginHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ToastUtils2;

import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Also acts as its own ICallback: onResult finishes the screen with result code 129, and onError
 * maps error codes onto the hint text and the button state.
 */
public class PasswordLoginActivity extends BaseInviteCallActivity implements ICallback {

    /**
     * Shared with FacebookLoginCallback and FacebookLoginProgressCallback, which log through it.
     */
    static final LogHelper logger = new LogHelper(PasswordLoginActivity.class.getSimpleName());

    @BindView(R.id.tv_des1_welcome_activity)
    View tipsView;
    @BindView(R.id.pb_sending)
    ProgressBar mProgressBar;
    @BindView(R.id.pb_sending_not_us_user)
    ProgressBar mNotUsUserProgressBar;
    @BindView(R.id.tv_go_phone_login)
    TextView mLoginView;
    @BindView(R.id.tv_forget_password)
    TextView mResetView;
    @BindView(R.id.et_password)
    EditText mPasswordEditText;
    @BindView(R.id.shield_view)
    View shieldView;
    @BindView(R.id.tv_login)
    TextView mLoginBtn;
    @BindView(R.id.tv_remind_pw)
    TextView tvRemindPw;
    @BindView(R.id.tv_login_not_us_user)
    TextView mNotUsUserLoginBtn;
    @BindView(R.id.fl_login_in_not_us_user)
    FrameLayout mNotUsUserLoginGroup;
    @BindView(R.id.et_name)
    EditText mUserNameEditText;
    @BindView(R.id.rl_facebook_login)
    RelativeLayout mFaceBookLoginView;
    @BindView(R.id.fl_login_in)
    View mLoginGroup;
    @BindView(R.id.iv_name_icon)
    ImageView mNameIcon;
    @BindView(R.id.iv_pw_icon)
    ImageView mPwIcon;

    @BindView(R.id.ll_us_user)
    LinearLayout mUsUserAllView;
    @BindView(R.id.ll_not_us_user)
    LinearLayout mNotUsUserAllView;

    /**
     * Read from the EXTRA_TOKEN intent extra in onCreate and sent as the body token of the sync
     * request; it is a different value from the bearer token that syncFaceBook receives as a
     * parameter.
     */
    private String token;

    /**
     * Trimmed lengths of the two fields, updated on every text change; they drive the button
     * state, the icon alpha and the minimum-length check in onLoginClicked.
     */
    int userNameLength;
    int passwordLength;

    /**
     * Created on the first login and reused by later attempts; resetLoginState and the sync
     * callbacks dismiss it.
     */
    private SyncProgressDialog loadingDialog;
    /**
     * Replaced on each Facebook login click; onActivityResult forwards results to the latest one.
     */
    private CallbackManager callbackManager;
    private LoginHelper facebookLoginHelper;

    /**
     * Set true only by the permission callback and never cleared here, so once it is granted the
     * phone and Facebook buttons stop re-requesting.
     */
    private boolean storagePermissionGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        ButterKnife.bind(this);

        shieldView.setVisibility(View.GONE);
        // The listener returns true for every touch, so while showShield has the shield visible
        // nothing beneath it receives touches.
        shieldView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        facebookLoginHelper = new LoginHelper(this);
        // Asked at startup; until the grant callback sets the flag, taps on phone or Facebook
        // login only request it again, and the user must tap once more.
        requestStoragePermission();

        token = getIntent().getStringExtra("EXTRA_TOKEN");

        // Only the ll_not_us_user group is shown, but the code still toggles the plain and the
        // NotUsUser button, spinner and group views together, so either layout stays in step.
        mUsUserAllView.setVisibility(View.GONE);
        mNotUsUserAllView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_go_phone_login)
    public void onPhoneLoginClicked(View view) {

        if (storagePermissionGranted) {
            ActivityNavigator.openInHouseVerify(this, 1);
        } else {
            requestStoragePermission();
        }
    }

    public void requestStoragePermission() {
        // Requests the storage permission group through PermissionUtils; the rationale step simply
        // asks again.
        PermissionUtils.permission("android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        storagePermissionGranted = true;
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // App settings open only when some permission was denied permanently; an
                        // ordinary denial just leaves the flag false.
                        if (!permissionsDeniedForever.isEmpty()) {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                })
                .request();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @OnTextChanged(R.id.et_name)
    public void onUserNameTextChanged() {
        if (mUserNameEditText == null) {
            return;
        }
        String accountText = mUserNameEditText.getText().toString().trim();

        // Trimming means whitespace-only input counts as empty; for example, three spaces give
        // length 0 and keep the buttons disabled.
        userNameLength = accountText.length();

        updateLoginButtons();
    }

    /**
     * Enables the login groups once both fields hold at least one non-blank character and clears
     * any hint. This is looser than the 8 and 3 minimums that onLoginClicked checks, so an enabled
     * button can still produce the length hint.
     */
    private void updateLoginButtons() {
        if ((passwordLength < 1) || (userNameLength < 1)) {
            mLoginGroup.setAlpha(0.5f);
            mLoginGroup.setEnabled(false);
            mNotUsUserLoginGroup.setAlpha(0.5f);
            mNotUsUserLoginGroup.setEnabled(false);
        } else {
            // Typing after a failure comes back here, which clears the hint and re-enables the
            // groups that onError disabled.
            tvRemindPw.setText("");
            mLoginGroup.setAlpha(1.0f);
            mLoginGroup.setEnabled(true);
            mLoginGroup.setAlpha(1.0f);
            mNotUsUserLoginGroup.setAlpha(1.0f);
            mNotUsUserLoginGroup.setEnabled(true);
        }
    }

    @OnTextChanged(R.id.et_password)
    public void onPassWordTextChanged() {
        if (mPasswordEditText == null) {
            return;
        }
        String onPassWordText = mPasswordEditText.getText().toString().trim();

        passwordLength = onPassWordText.length();

        updateLoginButtons();
    }

    @SingleClick
    @OnClick({R.id.fl_login_in, R.id.fl_login_in_not_us_user})
    public void onLoginClicked(View view) {
        if (facebookLoginHelper == null) {
            return;
        }

        // Minimum lengths are checked on trimmed text: user name "bob" with password "secret12"
        // passes (3 and 8), while "bo" or a 7-character password only shows the hint and sends
        // nothing.
        if (passwordLength < 8 || userNameLength < 3) {
            tvRemindPw.setText(ResourceUtil.getString(R.string.login_page_input_tip));

            return;
        }

        String password = mPasswordEditText.getText().toString().trim();
        String userName = mUserNameEditText.getText().toString().trim();

        // Swaps the buttons for spinners before the request starts. resetLoginState or onError
        // swaps them back.
        mLoginBtn.setVisibility(View.GONE);
        mNotUsUserLoginBtn.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mNotUsUserProgressBar.setVisibility(View.VISIBLE);

        login(userName, password);

        // Hiding the keyboard is best effort; any exception is swallowed so it cannot undo the
        // login already started.
        try {
            KeyboardDetectHelper.hideKeyboard(this, view);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the progress dialog and posts the username and password asynchronously. A non-null
     * response continues into syncFaceBook; a failure goes to onError and then to the
     * code-specific dialogs or toasts.
     */
    private void login(String userName, String password) {

        if (loadingDialog == null) {
            loadingDialog = new SyncProgressDialog();
        }
        loadingDialog.showDialog(getSupportFragmentManager());

        Map<String, String> param = new HashMap<>();
        param.put("username", userName);
        param.put("password", password);
        ApiClient3.getApiService().login(param).enqueue(new ApiClient3.ApiCallback<LoginResponse>() {
            @Override
            public void onResponseSuccess(Call<LoginResponse> call,
                    LoginResponse result) {
                handleLoginResponse(call, result);
            }

            public void handleLoginResponse(Call<LoginResponse> call,
                    LoginResponse loginResponse) {

                // A null body is a silent failure: the controls are restored with no hint and no
                // analytics.
                if (loginResponse == null) {
                    resetLoginState();
                    return;
                }

                // The phone number and login flag are stored before the sync, so they remain saved
                // even if the sync later fails.
                PreferenceStore.getInstance().putString("LOGIN_PHONE_NUMBER",
                        loginResponse.getPhoneNumber());
                boolean isLogin = loginResponse.isLogin();

                PreferenceStore.getInstance().putBoolean("Accountkit_action",
                        isLogin);

                // RVC_GUIDELINE_TIME is written only when isLogin is false; otherwise its stored
                // value is left alone.
                if (!isLogin) {
                    PreferenceStore.getInstance().putInt("RVC_GUIDELINE_TIME", 3);
                }

                // Bundles the response with fixed flags for LoginHelper; the token inside the
                // bundle is left empty, and the response's own token travels separately to
                // syncFaceBook.
                final LoginInfo info = new LoginInfo();
                info.setAccountKit(false);
                info.setForgot(false);
                info.setToken("");
                info.setLogin(isLogin);
                info.setLoginResponse(loginResponse);

                syncFaceBook(loginResponse.getToken(), info);
            }

            @Override
            public void onResponseFail(Call<LoginResponse> call, Throwable exception) {

                // onError runs first, so the hint, the button state and any UnderageDialog are
                // already in place before the code checks below add their dialog or toast.
                PasswordLoginActivity.this.onError(exception);

                if (exception instanceof ResponseException) {
                    ResponseException responseException = (ResponseException) exception;
                    logger.debug(
                            "getAccountkit() getAccountkit() ResponseException  exception = " + responseException);
                    if (responseException != null) {
                        // 101107 shows the SpamBanDialog, 101109 relies on the UnderageDialog that
                        // onError opens, and 101117 and 101118 a centered toast. Other codes get
                        // only what onError does.
                        if (responseException.getErrorCode() == 101107) {
                            showSpamBanDialog();
                        } else if (responseException.getErrorCode() == 101109) {
                            // The UnderageDialog was already opened by onError.
                        } else if (responseException.getErrorCode() == 101117) {

                            ToastUtils2.showCenterToast(R.string.toast_sync_fb_occupied);
                        } else if (responseException.getErrorCode() == 101118) {

                            ToastUtils2.showCenterToast(R.string.toast_token_expired_sync);
                        }
                    }
                }
            }
        });
    }

    private void showSpamBanDialog() {
        new SpamBanDialog().showDialog(getSupportFragmentManager());
    }

    /**
     * The token parameter shadows the field: the header uses the login response's token, and the
     * request body uses this.token from the intent.
     */
    private void syncFaceBook(String token, final LoginInfo info) {

        SyncFbRequest syncFbRequest = new SyncFbRequest();
        syncFbRequest.setToken(this.token);
        syncFbRequest.setType(1);
        ApiClient3.getApiService()
                .syncFb(ApiClient3.toBearerHeader(token), syncFbRequest)
                .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call,
                            FollowResponse result) {
                        handleSyncResponse(call, result);
                    }

                    public void handleSyncResponse(Call<FollowResponse> call,
                            FollowResponse response) {

                        // A new LoginHelper is created for each sync instead of reusing
                        // facebookLoginHelper.
                        LoginHelper loginHelper = new LoginHelper(PasswordLoginActivity.this);
                        // On success, the dialog closes, a toast shows, connection and counter
                        // events are posted, and the screen finishes. On error, the dialog is
                        // dismissed and the login buttons are restored.
                        ICallback callback = new ICallback() {
                            @Override
                            public void onResult(Object result) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismissSafely();
                                }

                                ToastUtils2.showCenterToast(R.string.toast_sync_succeed);
                                ConnectionChangedEvent.post();
                                CounterResetEvent.post();
                                finish();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismissSafely();
                                }
                                resetLoginState();
                            }
                        };
                        // LoginHelper reports back through the callback above; only its onResult
                        // finishes the screen.
                        loginHelper.onLoginSuccessWithSync(info.getLoginResponse(), callback, true,
                                info, false, false);
                    }

                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable exception) {
                        // A failed sync request takes the same onError path as a failed login,
                        // which dismisses the loading dialog through resetLoginState.
                        PasswordLoginActivity.this.onError(exception);
                    }
                });
    }

    @SingleClick
    @OnClick(R.id.rl_facebook_login)
    public void onFaceBookLoginClicked(View view) {
        if (storagePermissionGranted) {
            // Storing the new CallbackManager in the field lets onActivityResult forward the
            // Facebook result to it.
            callbackManager = CallbackManager.Factory.create();
            // Without a helper the spinners are reset and the click does nothing else.
            if (facebookLoginHelper == null) {
                resetLoginState();
                return;
            }

            AnalyticsEvents.logFbClick("log_in");
            // The progress callback raises the shield; the result callback resets the controls and
            // finishes, and the error callback resets them and shows a toast.
            facebookLoginHelper.startFacebookLogin(this, callbackManager,
                    new FacebookLoginCallback(this),
                    new FacebookLoginProgressCallback(this));
        } else {
            requestStoragePermission();
        }
    }

    @OnFocusChange(R.id.et_name)
    public void onUserNameFocusChange(boolean hasFocus) {
        if (mNameIcon == null) {
            return;
        }

        // The icon is fully opaque while the field is focused or holds non-blank text, and drops
        // to 0.25 only when it is unfocused and empty.
        if (hasFocus) {
            mNameIcon.setAlpha(1.0f);
        } else {
            if (userNameLength > 0) {
                mNameIcon.setAlpha(1.0f);
            } else {
                mNameIcon.setAlpha(0.25f);
            }
        }
    }

    @OnFocusChange(R.id.et_password)
    public void onPasswordFocusChange(boolean hasFocus) {
        if (mPwIcon == null) {
            return;
        }

        // Same rule as the user name icon, using passwordLength.
        if (hasFocus) {
            mPwIcon.setAlpha(1.0f);
        } else {
            if (passwordLength > 0) {
                mPwIcon.setAlpha(1.0f);
            } else {
                mPwIcon.setAlpha(0.25f);
            }
        }
    }

    /**
     * Makes the touch-blocking shield visible. It is called when Facebook
     * login reports progress.
     */
    public void showShield() {
        if (shieldView != null) {
            shieldView.setVisibility(View.VISIBLE);
        }
    }

    public void resetLoginState() {
        // Does nothing unless the shield, button and spinner are all present; the try block keeps
        // a failing dismiss or view call from escaping.
        if (shieldView == null || mLoginBtn == null || mProgressBar == null) {
            return;
        }

        try {
            if (loadingDialog != null) {
                loadingDialog.dismissSafely();
            }
            shieldView.setVisibility(View.GONE);
            mLoginBtn.setVisibility(View.VISIBLE);
            mNotUsUserLoginBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mNotUsUserProgressBar.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Posting ConnectionChangedEvent also reaches close, which ends the screen when it is not
     * already finishing; result code 129 goes back to the caller.
     */
    @Override
    public void onResult(Object result) {
        AnalyticsEvents.logPasswordVerify(true, null);
        ConnectionChangedEvent.post();
        setResult(129);
        finish();
    }

    @Override
    public void onError(Throwable error) {
        // Analytics is wrapped so that a logging failure cannot skip the UI reset. The label is
        // the numeric error code, the exception's class name, or "error" for null.
        try {
            if (error instanceof ResponseException) {
                AnalyticsEvents.logPasswordVerify(false, String.valueOf(((ResponseException) error).getErrorCode()));
            } else {
                AnalyticsEvents.logPasswordVerify(false, error == null ? "error" : error.getClass().getSimpleName());
            }
        } catch (Exception ignored) {
        }
        resetLoginState();
        if (tvRemindPw == null) {
            return;
        }

        // After a failure both login groups stay disabled until the next text change calls
        // updateLoginButtons; only a ValidationException re-enables them at once.
        mLoginGroup.setAlpha(0.5f);
        mLoginGroup.setEnabled(false);
        mNotUsUserLoginGroup.setAlpha(0.5f);
        mNotUsUserLoginGroup.setEnabled(false);

        mLoginBtn.setVisibility(View.VISIBLE);
        mNotUsUserLoginBtn.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mNotUsUserProgressBar.setVisibility(View.GONE);

        // Code 101108 shows the failure hint, while 101107 and 101109 clear it, with 101109 also
        // opening the UnderageDialog; any other code shows the timeout hint.
        if (error != null && error instanceof ResponseException) {
            int errorCode = ((ResponseException) error).getErrorCode();
            if (errorCode == 101108) {
                tvRemindPw.setText(ResourceUtil.getString(R.string.login_page_tip_fail));
            } else if (errorCode == 101107) {
                tvRemindPw.setText("");
            } else if (errorCode == 101109) {
                tvRemindPw.setText("");
                showErrorDialog();
            } else {
                tvRemindPw.setText(ResourceUtil.getString(R.string.login_page_tip_timeout));
            }
        } else {
            // For errors that are not ResponseExceptions, a ValidationException leaves the hint
            // untouched and re-enables the groups, while anything else, null included, shows the
            // timeout hint.
            if (error != null && error instanceof ValidationException) {
                mLoginGroup.setAlpha(1.0f);
                mLoginGroup.setEnabled(true);
                mNotUsUserLoginGroup.setAlpha(1.0f);
                mNotUsUserLoginGroup.setEnabled(true);
            } else {
                tvRemindPw.setText(ResourceUtil.getString(R.string.login_page_tip_timeout));

            }
        }
    }

    private void showErrorDialog() {
        new UnderageDialog().showDialog(getSupportFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the Facebook SDK sees every result, including ones this method then
        // handles itself.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 101 with RESULT_OK passes the data on to this screen's caller and leaves;
        // any other result restores the login controls.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);

            onBackPressed();
            return;
        }

        resetLoginState();
    }

    @Override
    public void onBackPressed() {
        // The extra finish and the slide-out transition run after the default back handling.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(ConnectionChangedEvent event) {
        if (isFinishing()) {
            return;
        }
        finish();
    }
}
