/*
 * Drives the app's sign-in flows and the steps after a successful login. Each entry point (SMS
 * token, Account Kit token, Facebook token, or a full Facebook login started from an activity)
 * builds a request, sends it through ApiClient3, records login details in PreferenceStore and
 * fills a LoginInfo. Unless the server asks for a profile sync first, the response then goes
 * through onLoginSuccess or onLoginSuccessWithSync into fetchCurrentUser, fetchExperiments and
 * navigateAfterLogin, with each step started from the previous network callback. Failures at any
 * step reach the caller's ICallback.onError, and two server error codes also open a dialog on the
 * held activity.
 */
package chat.yee.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import chat.yee.android.R;
import chat.yee.android.activity.AppearDeleteAccountActivity;
import chat.yee.android.activity.ProfileActivity;
import chat.yee.android.base.CCApplication;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.LoginInfo;
import chat.yee.android.data.SecurityCodeInfo;
import chat.yee.android.data.User;
import chat.yee.android.data.exception.ValidationException;
import chat.yee.android.data.request.FacebookLoginRequest;
import chat.yee.android.data.request.GetAccountkitRequest;
import chat.yee.android.data.request.GetSmsRequest;
import chat.yee.android.data.response.ApiResponse;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.data.response.LoginResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.dialog.SpamBanDialog;
import chat.yee.android.dialog.UnderageDialog;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.service.AppFirebaseMessagingService;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.PreferenceStore;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Collection;

import retrofit2.Call;

/**
 * Holds one activity, which is used both to start follow-up screens and to show error dialogs
 * through its support fragment manager.
 */
public class LoginHelper {

    private static final LogHelper log = new LogHelper(LoginHelper.class.getSimpleName());

    /**
     * Read permissions requested when startFacebookLogin launches the SDK login.
     */
    private Collection<String> facebookPermissions = Arrays.asList("public_profile", "user_birthday", "user_gender");

    /**
     * Created on first use by showLoginErrorDialog and reused after that, while the underage
     * dialog is built anew each time.
     */
    private SpamBanDialog loginDialog;

    private AppCompatActivity activity;

    public LoginHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Signs in with an SMS token. isCaching only sets the request's sync field; the navigation
     * step still runs for this path, because onLoginSuccessWithSync is given isCaching true.
     */
    public void loginWithSmsCode(boolean isCaching, SecurityCodeInfo securityCodeInfo, String smsToken, final ICallback<Boolean> callback) {

        final GetSmsRequest smsRequest = new GetSmsRequest();
        smsRequest.setAccountkitToken(smsToken);
        smsRequest.setSync(isCaching);
        // Phone fields are sent only when a phone number is present; the full number is the
        // country code joined directly to the national number, e.g. "1" and "5550100" give
        // "15550100".
        if (securityCodeInfo != null && securityCodeInfo.getPhoneNumber() != null) {
            smsRequest.setNumber(securityCodeInfo.getCountryCode() + securityCodeInfo.getPhoneNumber());
            smsRequest.setCountryPrefix(securityCodeInfo.getCountryCode());
            smsRequest.setNationalumber(securityCodeInfo.getPhoneNumber());
        }

        final String deviceId = DeviceUtils.getDeviceId();
        // The request carries the device language and device id; ApiCallback's onResponseSuccess
        // casts the result and forwards it to handleResponse.
        ApiClient3.getApiService().getAccountkitV4(smsRequest, DeviceUtils.getLanguage(), deviceId).enqueue(new ApiClient3.ApiCallback() {
            public void handleResponse(Call<ApiResponse<LoginResponse>> call, ApiResponse<LoginResponse> response) {
                final LoginResponse loginResponse = response.getData();
                // The login mode is stored before the null check, so phone is recorded even when
                // the response carries no data.
                PreferenceStore.getInstance().putString("LOGIN_MODE", "phone");
                if (loginResponse == null) {
                    onResponseFail(call, new Throwable("Null response"));
                    return;
                }

                PreferenceStore.getInstance().putString("LOGIN_PHONE_NUMBER", loginResponse.getPhoneNumber());

                boolean isLogin = loginResponse.isLogin();
                // The isLogin flag is stored, and when it is false the guideline counter is set to
                // 3.
                PreferenceStore.getInstance().putBoolean("Accountkit_action", isLogin);
                if (!isLogin) {
                    PreferenceStore.getInstance().putInt("RVC_GUIDELINE_TIME", 3);
                }

                LoginInfo loginInfo = new LoginInfo();
                // Phone-code logins are not marked as Account Kit logins.
                boolean verifyFlag = false;
                loginInfo.setAccountKit(verifyFlag);
                // Forgot mode is set when the security code action is 3; a null securityCodeInfo
                // gives forgot false and a null country code.
                loginInfo.setForgot(securityCodeInfo != null && securityCodeInfo.getAction() == 3);
                loginInfo.setToken(smsToken);
                loginInfo.setCycode(securityCodeInfo != null ? securityCodeInfo.getCountryCode() : null);
                loginInfo.setLogin(isLogin);
                loginInfo.setSmsRequest(smsRequest);
                loginInfo.setSecurityCodeInfo(securityCodeInfo);
                loginInfo.setLoginResponse(loginResponse);
                loginInfo.setYeeToken(loginResponse.getToken());

                // When the server asks for a sync, the profile screen opens with loginInfo and the
                // callback reports true without the user being fetched; otherwise the shared
                // post-login chain runs as a phone login.
                if (loginResponse.isNeedSync()) {
                    ActivityNavigator.openProfileWithSource(activity, true, loginInfo);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    onLoginSuccessWithSync(loginResponse, callback, true, loginInfo, false, true);
                }
            }

            @Override
            public void onResponseSuccess(Call call, Object result) {
                handleResponse(call, (ApiResponse<LoginResponse>) result);
            }

            @Override
            public void onResponseFail(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
                log.debug("getAccountkit() onFailure() error = " + t);

                if (t instanceof ResponseException) {
                    ResponseException exception = (ResponseException) t;
                    log.debug("getAccountkit() getAccountkit() ResponseException  exception = " + exception);
                    if (exception == null) {
                        return;
                    }
                    if (exception.getErrorCode() == 101107) {
                        showLoginErrorDialog();
                    } else if (exception.getErrorCode() == 101109) {
                        showAccountErrorDialog();
                    }
                }
            }
        });
    }

    /**
     * Needs a current Account Kit access token; without one, the callback gets an error and no
     * request is sent. Phone fields are filled only when account and account.getPhoneNumber() are non-null.
     */
    public void loginWithAccountKit(Account account, final ICallback callback, final boolean verifyFlag) {
        GetAccountkitRequest getRequest = new GetAccountkitRequest();

        AccessToken accessToken = AccountKit.getCurrentAccessToken();
        if (accessToken == null) {
            if (callback != null) {
                callback.onError(new Throwable("Null AccessToken"));
            }
            return;
        }
        final String token = accessToken.getToken();
        getRequest.setAccountkitToken(token);

        String cycode = null;
        if (account != null && account.getPhoneNumber() != null) {
            getRequest.setNumber(account.getPhoneNumber()
                                        .getRawPhoneNumber());
            cycode = account.getPhoneNumber()
                            .getCountryCode();
            getRequest.setCountryPrefix(cycode);
            getRequest.setNationalumber(account.getPhoneNumber()
                                               .getPhoneNumber());
        }

        final String deviceId = DeviceUtils.getDeviceId();

        // Copied into a final local so the anonymous callback can read the country code collected
        // above.
        final String countryCode = cycode;
        // Uses a different endpoint from the SMS path, and its response is a bare LoginResponse
        // rather than one wrapped in ApiResponse.
        ApiClient3.getApiService().getAccountkitV2(getRequest, DeviceUtils.getLanguage(), deviceId).enqueue(new ApiClient3.ApiCallback() {
            public void handleResponse(Call<LoginResponse> call, final LoginResponse response) {
                if (response == null) {
                    onResponseFail(call, new Throwable("Null response"));
                    return;
                }

                PreferenceStore.getInstance().putString("LOGIN_PHONE_NUMBER", response.getPhoneNumber());

                boolean isLogin = response.isLogin();
                PreferenceStore.getInstance().putBoolean("Accountkit_action", isLogin);
                if (!isLogin) {
                    PreferenceStore.getInstance().putInt("RVC_GUIDELINE_TIME", 3);
                }

                LoginInfo loginInfo = new LoginInfo();
                // verifyFlag becomes the forgot flag, and a true forgot flag makes the callback's
                // final result false.
                loginInfo.setAccountKit(true);
                loginInfo.setForgot(verifyFlag);
                loginInfo.setToken(token);
                loginInfo.setLogin(isLogin);
                loginInfo.setCycode(countryCode);

                // Goes through onLoginSuccess, whose isCaching of false means navigateAfterLogin
                // only reports to the callback and starts no screen. This path writes no
                // LOGIN_MODE.
                onLoginSuccess(response, callback, true, loginInfo, false);
            }

            @Override
            public void onResponseSuccess(Call call, Object result) {
                handleResponse(call, (LoginResponse) result);
            }

            @Override
            public void onResponseFail(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
                log.debug("getAccountkit() onFailure() error = " + t);

                if (t instanceof ResponseException) {
                    ResponseException exception = (ResponseException) t;
                    log.debug("getAccountkit() getAccountkit() ResponseException  exception = " + exception);
                    if (exception == null) {
                        return;
                    }
                    if (exception.getErrorCode() == 101107) {
                        showLoginErrorDialog();
                    } else if (exception.getErrorCode() == 101109) {
                        showAccountErrorDialog();
                    }
                }
            }
        });
    }

    public void loginWithFacebook(String fbToken, boolean isCaching, final ICallback callback) {
        loginWithFacebookToken(fbToken, isCaching, callback, true);
    }

    /**
     * flag becomes the isCaching argument of onLoginSuccessWithSync, so it decides whether
     * navigateAfterLogin starts a screen; loginWithFacebook passes true. The isCaching parameter
     * here only sets the request's sync field.
     */
    public void loginWithFacebookToken(final String accessToken, boolean isCaching, final ICallback callback, final boolean flag) {
        FacebookLoginRequest request = new FacebookLoginRequest();
        request.setFacebookToken(accessToken);
        request.setSync(isCaching);
        ApiClient3.getApiService()
                  .faceBookRegisterYee(request, DeviceUtils.getLanguage(), DeviceUtils.getDeviceId())
                  .enqueue(new ApiClient3.ApiCallback() {
                      public void handleResponse(Call<ApiResponse<LoginResponse>> call, ApiResponse<LoginResponse> response) {
                          final LoginResponse faceBookLoginResponse = response.getData();
                          log.debug("Login faceBookRegister success with faceBookLoginResponse:" + faceBookLoginResponse);
                          // As in the SMS path, the mode is written before the null check.
                          PreferenceStore.getInstance().putString("LOGIN_MODE", "fb");
                          if (faceBookLoginResponse == null) {
                              onResponseFail(call, new Throwable("Null response"));
                              // Each outcome of the Facebook exchange is logged to analytics,
                              // either as success or as failed with a reason.
                              AnalyticsEvents.logFbVerify("failed", "linkFaceBook null");
                              return;
                          }

                          boolean isLogin = faceBookLoginResponse.isLogin();
                          PreferenceStore.getInstance().putBoolean("Accountkit_action", isLogin);
                          if (!isLogin) {
                              PreferenceStore.getInstance().putInt("RVC_GUIDELINE_TIME", 3);
                          }
                          LoginInfo loginInfo = new LoginInfo();
                          loginInfo.setFaceBook();
                          loginInfo.setAccountKit(false);
                          loginInfo.setForgot(false);
                          loginInfo.setLogin(isLogin);
                          loginInfo.setFaceBookToken(accessToken);
                          AnalyticsEvents.logFbVerify("success", null);

                          if (faceBookLoginResponse.isNeedSync()) {
                              ActivityNavigator.openProfileWithSource(activity, true, loginInfo);
                              if (callback != null) {
                                  callback.onResult(true);
                              }
                          } else {
                              // Runs the chain as a Facebook login, with isPhoneLogin false and
                              // isFbLogin true.
                              onLoginSuccessWithSync(faceBookLoginResponse, callback, false, loginInfo, true, flag);
                          }
                      }

                      @Override
                      public void onResponseSuccess(Call call, Object result) {
                          handleResponse(call, (ApiResponse<LoginResponse>) result);
                      }

                      @Override
                      public void onResponseFail(Call call, Throwable t) {
                          log.debug("Login faceBookRegister onResponseFail with error:" + t);
                          if (callback != null) {
                              callback.onError(t);
                          }
                          log.debug("getAccountkit() onFailure() error = " + t);

                          // The failure reason logged is the server error code for a
                          // ResponseException, and un_know otherwise.
                          if (t instanceof ResponseException) {
                              ResponseException exception = (ResponseException) t;
                              log.debug("getAccountkit() getAccountkit() ResponseException  exception = " + exception);

                              if (exception == null) {
                                  AnalyticsEvents.logFbVerify("failed", "un_know");
                                  return;
                              }
                              if (exception.getErrorCode() == 101107) {
                                  showLoginErrorDialog();
                              } else if (exception.getErrorCode() == 101109) {
                                  showAccountErrorDialog();
                              }
                              AnalyticsEvents.logFbVerify("failed", String.valueOf(exception.getErrorCode()));
                          } else {
                              AnalyticsEvents.logFbVerify("failed", "un_know");
                          }
                      }
                  });
    }

    /**
     * Starts the Facebook SDK login, after logging out any earlier Facebook session. The activity
     * parameter is used only to launch the SDK login; later screens and dialogs use the activity
     * given to the constructor. On success the token is exchanged through loginWithFacebook, and
     * callback receives the final outcome or any failure.
     */
    public void startFacebookLogin(Activity activity, CallbackManager callbackManager, final ICallback callback, ICallback initCallback) {
        try {
            com.facebook.login.LoginManager.getInstance().logOut();
            com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, facebookPermissions);
            // The SDK delivers its result to this callback through callbackManager, once the
            // hosting activity passes its activity result to that manager.
            com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {

                @Override
                public void onSuccess(com.facebook.login.LoginResult loginResult) {
                    log.debug("Login success with loginResult:" + loginResult);

                    if (loginResult == null) {
                        if (callback != null) {
                            callback.onError(new Throwable("registerCallback onSuccess  loginResult == null"));
                        }
                        AnalyticsEvents.logFbVerify("failed", "registerCallback null");
                        return;
                    }
                    com.facebook.AccessToken accessToken = loginResult.getAccessToken();
                    log.debug("Login success with accessToken:" + accessToken);
                    if (accessToken == null) {
                        if (callback != null) {
                            callback.onError(new Throwable("registerCallback onSuccess accessToken == null"));
                        }
                        AnalyticsEvents.logFbVerify("failed", "facebook token null");
                        return;
                    }
                    // initCallback is told true only after a non-null token is obtained, just
                    // before the server exchange starts.
                    if (initCallback != null) {
                        initCallback.onResult(true);
                    }
                    final String accessTokenString = accessToken.getToken();
                    log.debug("Login success with accessToken");
                    loginWithFacebook(accessTokenString, true, callback);
                }

                @Override
                public void onCancel() {
                    log.debug("Login onCancel()");
                    if (callback != null) {
                        callback.onError(new Throwable("registerCallback onCancel()"));
                    }
                    AnalyticsEvents.logFbVerify("failed", "cancel");
                }

                @Override
                public void onError(com.facebook.FacebookException error) {
                    log.debug("Login onError() error : " + error);
                    if (callback != null) {
                        callback.onError(error);
                    }
                    AnalyticsEvents.logFbVerify("failed", error == null ? "registerCallback onError" : error.getMessage());
                }
            });

        } catch (Exception ex) {
            // Any exception thrown while starting the SDK login goes to callback instead of
            // propagating to the caller.
            if (callback != null) {
                callback.onError(ex);
            }
        }
    }

    /**
     * The dialog object is kept even when no activity is held, but it is shown only when one is.
     */
    private void showLoginErrorDialog() {
        if (loginDialog == null) {
            loginDialog = new SpamBanDialog();
        }
        if (activity != null) {
            loginDialog.showDialog(activity.getSupportFragmentManager());
        }
    }

    private void showAccountErrorDialog() {
        UnderageDialog underageDialog = new UnderageDialog();
        if (activity != null) {
            underageDialog.showDialog(activity.getSupportFragmentManager());
        }
    }

    /**
     * Sets the user's entity id as the user id in Amplitude, the Facebook app events logger and
     * Firebase Analytics; a null user changes nothing.
     */
    private void trackUserIdentity(User me) {
        if (me != null) {
            com.amplitude.api.Amplitude.getInstance().setUserId(String.valueOf(me.getEntityId()));
            AppEventsLogger.setUserID(String.valueOf(me.getEntityId()));

            FirebaseAnalytics.getInstance(CCApplication.getInstance()).setUserId(String.valueOf(me.getEntityId()));
        }
    }

    /**
     * Used by the Account Kit path. It refreshes the FCM registration with the new token, then
     * fetches the user with isCaching false, so no screen is opened at the end.
     */
    public void onLoginSuccess(final LoginResponse loginResponse, final ICallback callback, final boolean isPhoneLogin, final LoginInfo loginInfo, final boolean isFbLogin) {
        AppFirebaseMessagingService.refreshFcmToken(loginResponse.getToken());
        fetchCurrentUser(loginResponse, callback, isPhoneLogin, loginInfo, isFbLogin, false);
    }

    /**
     * Same as onLoginSuccess, except that the caller passes isCaching, which decides whether
     * navigateAfterLogin opens a screen.
     */
    public void onLoginSuccessWithSync(final LoginResponse loginResponse, final ICallback callback, final boolean isPhoneLogin, final LoginInfo loginInfo, final boolean isFbLogin, final boolean isCaching) {
        AppFirebaseMessagingService.refreshFcmToken(loginResponse.getToken());
        fetchCurrentUser(loginResponse, callback, isPhoneLogin, loginInfo, isFbLogin, isCaching);
    }

    /**
     * First step of the post-login chain. It loads the current user with the new token as bearer
     * header and stores it as the current user, then either diverts to the delete-account screen
     * or continues to fetchExperiments.
     */
    private void fetchCurrentUser(final LoginResponse loginResponse, final ICallback callback, final boolean isPhoneLogin, final LoginInfo loginInfo, final boolean isFbLogin, final boolean isCaching) {
        ApiClient3.getApiService()
                  .getCurrentUser(ApiClient3.toBearerHeader(loginResponse.getToken()),
                          "user,userProfile,userCommon,userMatch,userStory,userBanana,hmuStatus,spotlight,userAccount,song,userGrid,verification,friend")
                  .enqueue(new ApiClient3.ApiCallback() {
                      public void handleResponse(Call<User> call, User user) {

                          // A null user is treated as a failure, so the callback gets an error and
                          // the chain stops.
                          if (user == null) {
                              onResponseFail(call, new Throwable("Null user"));
                              return;
                          }
                          log.debug("getCurrentUser success() FacebookId() : " + user.getFacebookId());
                          trackUserIdentity(user);
                          // The user is stored with the access token, refresh token and login flag
                          // taken from the login response.
                          user.createCurrentUser(loginResponse.getToken(), loginResponse.getRefreshToken(), loginResponse.isLogin());

                          if (user != null && loginResponse != null) {
                              if (isPhoneLogin) {
                                  // Code verification is logged only for phone logins; its first
                                  // argument is the negation of isLogin.
                                  AnalyticsEvents.logCodeVerify(!loginResponse.isLogin(), !user.isCurrentUserInfoEmpty(), user.getUserId(), true, null, GeneralConfigHelper.getInstance().getCachedString(), loginResponse.getCountryPrefix());
                              }
                          }

                          // A user whose account is being deleted is sent to
                          // AppearDeleteAccountActivity with the deletion time, and the callback
                          // gets a ValidationException; no experiments are fetched and no
                          // navigation follows.
                          if (user.isDeletingAccount()) {
                              PreferenceStore.getInstance().putBoolean("SP_HAVE_SIGN_IN_RIREBASE_TOKEN", true);
                              user.setPhone(loginResponse.getPhoneNumber());
                              Intent intent = new Intent(activity, AppearDeleteAccountActivity.class);
                              intent.putExtra("IINTENT_APPEAR_DELETE_ACCOUNT_ACTIVITY", (user.getDeletedAt()));
                              activity.startActivity(intent);

                              if (callback != null) {
                                  callback.onError(new ValidationException("getCurrentUser isDeletingAccount"));
                              }
                          } else {
                              fetchExperiments(user, loginResponse, callback, isPhoneLogin, loginInfo, isFbLogin, isCaching);
                          }

                          // Runs whichever branch was taken above. firstLogin is false only when
                          // the user info is not empty and a password is set.
                          boolean firstLogin = true;
                          if (!user.isCurrentUserInfoEmpty()) {
                              if (user.getHasPassword()) {
                                  firstLogin = false;
                              }
                          }
                          AnalyticsEvents.logUsernameVerify(firstLogin, user.getUserId());
                      }

                      @Override
                      public void onResponseSuccess(Call call, Object result) {
                          handleResponse(call, (User) result);
                      }

                      @Override
                      public void onResponseFail(Call call, Throwable t) {
                          if (callback != null) {
                              callback.onError(t);
                          }
                          log.debug("getCurrentUser failed() error = " + t);

                          // Same dialog handling for the two error codes as in the login requests.
                          if (t instanceof ResponseException) {
                              ResponseException exception = (ResponseException) t;

                              if (exception == null) {
                                  return;
                              }

                              if (exception.getErrorCode() == 101107) {
                                  showLoginErrorDialog();
                              } else if (exception.getErrorCode() == 101109) {
                                  showAccountErrorDialog();
                              }
                          }
                      }
                  });
    }

    /**
     * Resets the config loading state and fetches general configs again. The fetched configs are
     * not used here: success only moves on to navigateAfterLogin, and failure goes to the callback
     * with no navigation.
     */
    private void fetchExperiments(final User user, final LoginResponse loginResponse, final ICallback callback, final boolean isPhoneLogin, final LoginInfo loginInfo, final boolean isFbLogin, final boolean isCaching) {

        CurrentUserManager.getInstance()
                          .resetConfigLoading()
                          .fetchGeneralConfigs(new ICallback<GeneralConfigs>() {
                              @Override
                              public void onResult(GeneralConfigs result) {
                                  log.debug("getExperiments success()");
                                  navigateAfterLogin(user, loginResponse, callback, isPhoneLogin, loginInfo, isFbLogin, isCaching);
                              }

                              @Override
                              public void onError(Throwable t) {
                                  if (callback != null) {
                                      callback.onError(t);
                                  }
                                  log.debug("getExperiments failed() error = " + t);
                              }
                          });
    }

    /**
     * Last step of the chain. With isCaching set, a user with empty info is sent to
     * ProfileActivity with the user as JSON. Otherwise the first missing permission, checked in
     * the order camera, location, record audio, opens its request screen, and with all three
     * granted the video chat screen opens. Without isCaching, no screen is started.
     */
    private void navigateAfterLogin(User user, LoginResponse loginResponse, ICallback callback, boolean isPhoneLogin, LoginInfo loginInfo, boolean isFbLogin, boolean isCaching) {
        log.debug("signInWithCustomToken OnComplete  success()");
        if (isCaching) {
            if (isPhoneLogin || isFbLogin) {
                if (user.isCurrentUserInfoEmpty()) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.putExtra("INTENT_TO_PROFILE_ACTIVITY_WITH_CURRENT_USER_INFO", JsonUtils.toJson(user));
                    activity.startActivity(intent);
                } else {
                    if (!PermissionChecker.hasCameraPermission()) {
                        ActivityNavigator.openCameraPermission(activity);
                    } else if (!PermissionChecker.hasLocationPermission()) {
                        ActivityNavigator.openLocationPermission(activity);
                    } else if (!PermissionChecker.hasRecordAudioPermission()) {
                        ActivityNavigator.openMicPermission(activity);
                    } else {
                        activity.startActivity(new Intent(activity, VideoChatActivity.class));
                        activity.overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
                    }
                }

            } else {
                if (user.isCurrentUserInfoEmpty()) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.putExtra("INTENT_TO_PROFILE_ACTIVITY_WITH_CURRENT_USER_INFO", JsonUtils.toJson(user));
                    activity.startActivity(intent);
                } else {
                    if (!PermissionChecker.hasCameraPermission()) {
                        ActivityNavigator.openCameraPermission(activity);
                    } else if (!PermissionChecker.hasLocationPermission()) {
                        ActivityNavigator.openLocationPermission(activity);
                    } else if (!PermissionChecker.hasRecordAudioPermission()) {
                        ActivityNavigator.openMicPermission(activity);
                    } else {
                        activity.startActivity(new Intent(activity, VideoChatActivity.class));
                        activity.overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
                    }
                }
            }
        }
        // The callback then gets true only for a login that is not in forgot mode, e.g. isLogin
        // true with isForgot false gives true, and isLogin true with isForgot true gives false.
        if (callback != null) {
            callback.onResult(loginResponse.isLogin() && !loginInfo.isForgot());
        }
    }
}
