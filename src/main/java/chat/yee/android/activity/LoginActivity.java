/*
 * Landing sign-in screen. On creation it logs landing analytics, stores a login flag, zeroes badge
 * counts, finishes other activities and builds the agreement text with tappable EULA and privacy
 * links. Each resume schedules a storage permission request one second later. Both sign-up buttons
 * go ahead only once that permission is granted, and otherwise ask for it again. Facebook sign-up
 * runs through LoginHelper with a CallbackManager that onActivityResult feeds, and account-kit
 * results for request codes 101 and 102 become a LoginHelper account login. One shared progress
 * dialog is shown and dismissed across these callbacks.
 */
package chat.yee.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseActivity;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.event.ConnectionChangedEvent;
import chat.yee.android.event.FriendListRefreshEvent;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.CountryManager;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.helper.LoginHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ToastUtils2;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.CallbackManager;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the confetti generator, handing out bitmap confetti built from a single lazily
 * decoded image.
 */
public class LoginActivity extends BaseInviteCallActivity
        implements ConfettoGenerator {

    @BindView(R.id.tv_get_started_welcome_activity)
    View mGetStarted;

    static final LogHelper logger = new LogHelper(LoginActivity.class.getSimpleName());

    private LoginHelper loginHelper;
    /**
     * Created fresh on each Facebook sign-up attempt and null before the first one, so
     * onActivityResult forwards results to it only after a Facebook attempt.
     */
    private CallbackManager callbackManager;

    /**
     * Created lazily by showLoadingOnMain and reused; every login exit path closes it through
     * dismissLoadingDialog.
     */
    private Dialog loadingDialog;
    @BindView(R.id.tv_des1_us_user)
    TextView mTextview;

    /**
     * Set only by the permission callback's onGranted and never reset here, so once true it gates
     * both sign-up buttons for the life of this instance.
     */
    private boolean storagePermissionGranted;
    /**
     * Set on a permanent denial; it makes the delayed task skip requests until the permission has
     * been granted in system settings.
     */
    private boolean storagePermissionDeniedForever;
    /**
     * True in the US region; it decides whether the get-started button is shown, and its negation
     * feeds the account-kit login flag for request 102.
     */
    private boolean showGetStarted;

    /**
     * Posted with a delay from scheduleStoragePermissionRequest, so the permission request runs after the
     * screen has resumed.
     */
    private Runnable requestPermissionTask = new Runnable() {
        @Override
        public void run() {
            // After a permanent denial it asks again only once the permission was granted in
            // settings, so a resume does not reopen the settings page.
            if (!storagePermissionDeniedForever || PermissionChecker.hasStoragePermission()) {
                requestStoragePermission();
            }
        }
    };


    /**
     * Overridden with empty bodies, so whatever the base class does when adding or removing
     * activities is skipped for this screen.
     */
    @Override
    protected void addActivity(AppCompatActivity activity) {
    }

    @Override
    protected void removeActivity(AppCompatActivity activity) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        // Read before the views are bound, because the button visibility below and the account-kit
        // login flag both depend on it.
        showGetStarted = DeviceUtils.isUsRegion();

        ButterKnife.bind(this);

        AmplitudeTracker.getInstance().logEvent("LANDING_PAGE");
        FacebookTracker.getInstance().logEvent("LANDING_PAGE");

        AnalyticsTracker.getInstance().trackEvent("LANDING_PAGE");

        PreferenceStore.getInstance().putBoolean("LOGIN_STATUS", true);
        //reset badge counts
        BadgeNumberHelper.getInstance().setCounts(0, 0);
        BaseActivity.finishAllActivities();


        CountryManager.getInstance().getSelectedCountry();
        loginHelper = new LoginHelper(this);

        if (showGetStarted) {
            mGetStarted.setVisibility(View.VISIBLE);
        } else {
            mGetStarted.setVisibility(View.GONE);
        }

        setupAgreementText();
    }

    /**
     * Turns bracketed markers in the agreement string into clickable links. The string resource
     * must contain both markers, and each range comes from the first occurrence. The EULA start is
     * taken before its brackets are removed, and the privacy start only after that, so both
     * offsets refer to the final text. For example, "Read [EULA] and [Privacy Policy]" gives EULA
     * at 5..9. The text then becomes "Read EULA and [Privacy Policy]", so privacy runs from 14 to
     * 28.
     */
    private void setupAgreementText() {

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();


        String agreementText = ResourceUtil.getString(R.string.verfiy_phone_des_new);
        int eulaStart = agreementText.indexOf("[EULA]");
        agreementText = agreementText.replace("[EULA]", "EULA");
        int privacyStart = agreementText.indexOf("[Privacy Policy]");
        int privacyEnd = privacyStart + "Privacy Policy".length();
        agreementText = agreementText.replace("[Privacy Policy]", "Privacy Policy");
        stringBuilder.append(agreementText);


        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                onEulaClicked(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link styling from super and overrides only the text colour.
                ds.setColor(ResourceUtil.getColor(R.color.black20));
            }
        };

        // The fixed length 4 matches "EULA" once its brackets are gone.
        stringBuilder.setSpan(clickableSpan, eulaStart, eulaStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                onPrivacyPolicyClicked(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourceUtil.getColor(R.color.black20));
            }
        };

        stringBuilder.setSpan(clickableSpan, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        mTextview.setText(stringBuilder);
        // LinkMovementMethod is what lets taps on the spans reach their onClick handlers.
        mTextview.setMovementMethod(LinkMovementMethod.getInstance());
        mTextview.setText(stringBuilder);
    }


    /**
     * Asks for the storage permission group and returns early when the views are not bound. The
     * rationale callback always continues the request. A permanent denial records
     * storagePermissionDeniedForever and opens the app's system settings page. An ordinary denial
     * changes nothing, so the next tap or resume asks again.
     */
    public void requestStoragePermission() {
        if (mGetStarted == null) {
            return;
        }
        PermissionUtils
                .permission("android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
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
                        if (!permissionsDeniedForever.isEmpty()) {
                            storagePermissionDeniedForever = true;
                            PermissionUtils.launchAppDetailsSettings();
                        }


                    }


                })
                .request();
    }


    /**
     * Removes any pending copy before posting, so repeated resumes leave exactly one request
     * queued, one second out.
     */
    public void scheduleStoragePermissionRequest() {
        if (mGetStarted == null) {
            return;
        }
        mGetStarted.removeCallbacks(requestPermissionTask);
        mGetStarted.postDelayed(requestPermissionTask, 1000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the in-house verification screen with argument 0 only when storage permission is
     * granted; otherwise the tap just requests the permission again.
     */
    @OnClick(R.id.tv_get_started_welcome_activity)
    public void onAccountkitBtnClicked(View view) {
        if (storagePermissionGranted) {
            AnalyticsEvents.logLandingPageClick("phone");
            ActivityNavigator.openInHouseVerify(this, 0);
        } else {
            requestStoragePermission();
        }
    }

    @SingleClick
    @OnClick(R.id.rl_sign_up_facebook)
    public void onSignUpFaceBookClicked(View view) {
        if (storagePermissionGranted) {
            // A new manager for each attempt; onActivityResult hands Facebook's activity results
            // to it.
            callbackManager = CallbackManager.Factory.create();
            final LoginActivity activity = this;

            if (loginHelper == null) {
                dismissLoadingDialog();
                return;
            }
            AnalyticsEvents.logFbClick("sign_up");
            AnalyticsEvents.logLandingPageClick("fb");
            // The second callback's onResult shows the progress dialog while the login runs. The
            // first callback closes the dialog, and its onResult finishes this screen whatever the
            // Boolean value is.
            loginHelper.startFacebookLogin(activity, callbackManager, new ICallback<Boolean>() {
                                @Override
                                public void onResult(Boolean isLogin) {
                                    logger.debug("onSignUpFaceBookClicked onResult() isLogin = " + isLogin);
                                    dismissLoadingDialog();
                                    activity.finish();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    logger.debug("onSignUpFaceBookClicked onError failed() error = " + t);

                                    dismissLoadingDialog();

                                    // Only a ResponseException with error code 2 stays silent;
                                    // every other failure shows the timeout toast.
                                    if (t instanceof ResponseException) {
                                        ResponseException e = (ResponseException) t;
                                        if (e == null) {
                                            ToastUtils2.showBottomToast(R.string.fb_verify_tip_timeout);
                                            return;
                                        }

                                        // error code 2 shows no toast
                                        if (e.getErrorCode() != 2) {
                                            ToastUtils2.showBottomToast(R.string.fb_verify_tip_timeout);
                                        }

                                    } else {
                                        ToastUtils2.showBottomToast(R.string.fb_verify_tip_timeout);
                                    }
                                }
                            }
                            , new ICallback<Boolean>() {
                                @Override
                                public void onResult(Boolean aBoolean) {
                                    logger.debug("onSignUpFaceBookClicked 22 onResult() aBoolean = " + aBoolean);
                                    showLoadingOnMain();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    logger.debug("onSignUpFaceBookClicked 22 onResult() error = " + t);
                                }
                            }

            );
        } else {
            requestStoragePermission();
        }
    }

    public void onEulaClicked(View view) {
        openWebPage("https://app.example/eula");
    }


    public void onPrivacyPolicyClicked(View view) {
        openWebPage("https://app.example/privacy");
    }

    /**
     * Hands the address to WebViewActivity under the INTENT_TO_WEBVIEW_ACTIVITY_WITH_URL extra
     * key.
     */
    public void openWebPage(String url) {
        Intent webIntent = new Intent(this, WebViewActivity.class);
        webIntent.putExtra("INTENT_TO_WEBVIEW_ACTIVITY_WITH_URL", url);
        startActivity(webIntent);
    }


    /**
     * Delivered on the main thread. A connection change hides the dialog and closes this screen
     * unless it is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(ConnectionChangedEvent event) {
        dismissLoadingDialog();
        if (!isFinishing()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(FriendListRefreshEvent event) {
        if (isFinishing()) {
            return;
        }
    }


    /**
     * Forwards every result to Facebook's CallbackManager first, then handles the account-kit
     * requests 101 and 102. Request 102 with result 129 returns without touching the dialog. Any
     * other request code, or a result that is not OK, dismisses the dialog. For request 101 with
     * data, that case also logs a failed verification. For example, a cancelled login result that
     * has no error is logged as "cancel".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 102 && resultCode == 129) {
            return;
        }

        if ((requestCode != 102 && requestCode != 101) || resultCode != RESULT_OK) {
            if (requestCode == 101 && data != null) {
                AccountKitLoginResult loginResult =
                        data.getParcelableExtra("account_kit_log_in_result");
                // The error stays null when there is no result, when the result is a plain
                // success, or when it was cancelled without an error, and all of these log
                // "cancel".
                AccountKitError error = loginResult == null || (loginResult.getError() == null && !loginResult.wasCancelled()) ? null : loginResult.getError();
                AnalyticsEvents.logCodeVerify(false, false, 0, false,
                        error == null ? "cancel" : "error", "accountkit", null);
            }

            dismissLoadingDialog();
            return;
        }

        // Only requests 101 or 102 with RESULT_OK reach this point.
        showLoadingOnMain();
        if (data != null) {
            AccountKitLoginResult loginResult =
                    data.getParcelableExtra("account_kit_log_in_result");
            // A missing login result counts as success, just like one that has no error and was
            // not cancelled.
            if (loginResult == null || (loginResult.getError() == null && !loginResult.wasCancelled())) {
                logger.debug("AccountKitLoginResult success()");
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(final Account account) {

                        logger.debug("AccountKit.getCurrentAccount success()");
                        if (loginHelper == null) {
                            dismissLoadingDialog();
                            return;
                        }
                        // Caches "accountkit" as the login method; the error path below reads it
                        // back for its analytics event.
                        GeneralConfigHelper.getInstance().setCachedString("accountkit");
                        // The last argument is true only for request 102 outside the US region. On
                        // a result, the screen finishes only when the value is true.
                        loginHelper.loginWithAccountKit(account, new ICallback<Boolean>() {
                            @Override
                            public void onResult(Boolean aBoolean) {
                                dismissLoadingDialog();
                                if (aBoolean) {
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                logger.debug("accountKitLogin failed() error = " + t);
                                dismissLoadingDialog();
                                AnalyticsEvents.logCodeVerify(false, false, 0, true, null, GeneralConfigHelper.getInstance().getCachedString(), account.getPhoneNumber().getCountryCode());
                            }
                        }, !showGetStarted && requestCode == 102);

                    }

                    @Override
                    public void onError(AccountKitError accountKitError) {
                        dismissLoadingDialog();
                        logger.debug("AccountKit.getCurrentAccount onError() error = " + accountKitError);
                    }

                });
            } else {
                // Reached when the result was cancelled or carries an error. It logs "error"
                // whenever an error is present, even for a cancelled result.
                AnalyticsEvents.logCodeVerify(false, false, 0, false, loginResult.getError() == null ? "cancel" : "error", "accountkit", null);
                dismissLoadingDialog();
                logger.debug("AccountKitLoginResult failed()");
            }
        }

    }

    @Override
    public BasePresenter getPresenter() {
        // This screen works without a presenter.
        return null;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Because every resume reschedules the check, coming back from the settings page triggers
        // a fresh request once the permission has been granted there.
        scheduleStoragePermissionRequest();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadingDialog != null) {
            loadingDialog = null;
        }
    }

    /**
     * Decoded on first use and shared by every confetto generated afterwards.
     */
    private Bitmap confettiBitmap;

    @Override
    public Confetto generateConfetto(Random random) {
        if (confettiBitmap == null) {
            confettiBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_emoji_login_monkey);
        }
        return new BitmapConfetto(confettiBitmap);
    }


    /**
     * Creates the dialog on the first call and shows it only when it is not already showing, so
     * calls from several callbacks display it once.
     */
    public void showLoadingOnMain() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createProgressDialog(this);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog is absent or hidden, or when the activity is finishing, so
        // every exit path can call it without its own checks.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
