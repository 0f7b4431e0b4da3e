/*
 * Links a Facebook account to the signed-in user, or lets the user skip. In both cases it then
 * opens the login/sign-up screen with the LoginInfo this screen was started with. Tapping the link
 * view logs out of any earlier Facebook session, starts a read-permission login and registers a
 * callback. The SDK only delivers the result because onActivityResult forwards it to the
 * CallbackManager created on that tap. A successful login passes its access token to
 * handleLoginResult, which sends the token to the server through ApiClient3 and acts on the
 * numeric result. Each failure path logs an fbVerify "failed" event with a reason, and all of them
 * except a failed network call also show a toast.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.LoginInfo;
import chat.yee.android.data.request.FacebookLoginRequest;
import chat.yee.android.data.response.LinkFacebookResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ToastUtils2;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collection;

import retrofit2.Call;

/**
 * Back is swallowed, so the only ways off this screen are a successful link or the skip view.
 */
public class LinkFaceBookActivity extends BaseInviteCallActivity{

    static final LogHelper logger = new LogHelper(LinkFaceBookActivity.class.getSimpleName());


    @BindView(R.id.iv_back_left)
    ImageView mBackLeft;

    @BindView(R.id.tv_link_facebook)
    TextView mLinkFacebookView;

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used, and all the work happens in the activity itself.
        return null;
    }

    /**
     * A new one is created on each link tap and it stays null until the first tap, which is why
     * onActivityResult checks it.
     */
    private CallbackManager callbackManager;

    /**
     * These are the read permissions requested from Facebook at login.
     */
    private Collection<String> permissions = Arrays.asList(
            "public_profile", "user_birthday", "user_gender"
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_face_book);
        ButterKnife.bind(this);
        loginInfo = getIntent().getParcelableExtra("source");
    }

    @SingleClick
    @OnClick(R.id.tv_link_facebook)
    public void onLinkFaceBookClicked(View view) {
        callbackManager = CallbackManager.Factory.create();
        // Logging out first clears any cached Facebook session, so each tap runs a fresh login.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);

        AnalyticsEvents.logFbClick("forgot_password");

        // The callback is registered after the login call starts; this works because the result
        // arrives later through onActivityResult, which feeds this callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                logger.debug("linkFaceBook onCancel()");
                // A cancel shows the same timeout tip as an error does.
                ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
                AnalyticsEvents.logFbVerify("failed", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                logger.debug("linkFaceBook onError() error : " + error);
                ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
                // The reason falls back to a fixed text when the SDK passes a null error.
                AnalyticsEvents.logFbVerify("failed",
                        error == null ? "registerCallback onError" : error.getMessage());

            }
        });
    }

    /**
     * Checks the login result and its access token, then posts the token string in a
     * FacebookLoginRequest to linkFaceBook. A null result or a null token ends with a toast and a
     * failure event, and no request is sent.
     */
    public void handleLoginResult(LoginResult loginResult) {
        logger.debug("linkFaceBook success with loginResult:" + loginResult);

        if (loginResult == null) {
            ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
            AnalyticsEvents.logFbVerify("failed",
                    "registerCallback null");

            return;
        }

        AccessToken accessToken = loginResult.getAccessToken();
        logger.debug("linkFaceBook success with accessToken:" + accessToken);
        if (accessToken == null) {
            ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
            AnalyticsEvents.logFbVerify("failed",
                    "facebook token null");
            return;
        }

        String token = accessToken.getToken();
        logger.debug("linkFaceBook success with accessToken: <removed>");

        FacebookLoginRequest requestFacebookToken = new FacebookLoginRequest();
        requestFacebookToken.setFacebookToken(token);


        ApiClient3.getApiService().linkFaceBook(requestFacebookToken).enqueue(new ApiClient3.ApiCallback<LinkFacebookResponse>() {
            @Override
            public void onResponseSuccess(Call<LinkFacebookResponse> call, LinkFacebookResponse resultResponse) {
                logger.debug("linkFaceBook onResponseSuccess " + " resultResponse : " + resultResponse);
                if (resultResponse == null) {
                    ToastUtils2.showWidgetToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
                    AnalyticsEvents.logFbVerify("failed",
                            "linkFaceBook null");
                    return;
                }

                int result = resultResponse.getResult();
                // Only result 1 leads on to the next screen. 10003 shows the fb_verify_tip_used
                // message, and any other value shows the timeout tip; both log the numeric code as
                // the failure reason.
                switch (result) {
                    case 10003:
                        ToastUtils2.showWidgetToast(ResourceUtil.getString(R.string.fb_verify_tip_used));
                        AnalyticsEvents.logFbVerify("failed", String.valueOf(result));
                        break;
                    case 1:
                        String faceBookId = resultResponse.getData();
                        logger.debug("linkFaceBook onResponseSuccess " + " faceBookId : " + faceBookId);
                        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                        // The Facebook id is stored on the cached user only when it is non-empty
                        // and a user exists, but success still navigates on even when nothing is
                        // stored.
                        if (!TextUtils.isEmpty(faceBookId) && currentUser != null) {
                            currentUser.setFacebookId(faceBookId);
                            CurrentUserManager.getInstance().setCurrentUser(currentUser);
                        }
                        AnalyticsEvents.logFbVerify("success", null);

                        // This is the same exit as skip: request code 101 with the original
                        // loginInfo, then this screen finishes.
                        ActivityNavigator.openLoginSignUp(LinkFaceBookActivity.this, 101,
                                loginInfo);
                        finish();
                        break;
                    default:
                        ToastUtils2.showWidgetToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
                        AnalyticsEvents.logFbVerify("failed", String.valueOf(result));
                        break;


                }
            }

            @Override
            public void onResponseFail(Call<LinkFacebookResponse> call, Throwable error) {
                logger.debug("linkFaceBook onResponseFail  error : " + error);
                // A ResponseException supplies its error code as the reason, and any other
                // throwable is logged as "un_know". No toast is shown on this path.
                if (error instanceof ResponseException) {
                    ResponseException responseException = (ResponseException) error;
                    if (responseException == null) {
                        AnalyticsEvents.logFbVerify("failed", "un_know");
                    } else {
                        AnalyticsEvents.logFbVerify("failed", String.valueOf(responseException.getErrorCode()));
                    }
                } else {
                    AnalyticsEvents.logFbVerify("failed", "un_know");

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // This is null until the link view is tapped, so any result before then goes only to the
        // superclass.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Read from the "source" extra in onCreate and passed on unchanged to the login/sign-up
     * screen; it is null when the extra is absent.
     */
    LoginInfo loginInfo;

    @SingleClick
    @OnClick(R.id.tv_skip)
    public void onSkipClicked(View view) {
        returnToSource();
    }


    /**
     * Shared exit that opens login/sign-up with request code 101 and the incoming loginInfo, then
     * finishes this activity.
     */
    private void returnToSource() {
        ActivityNavigator.openLoginSignUp(this, 101,
                loginInfo);
        finish();
    }
}
