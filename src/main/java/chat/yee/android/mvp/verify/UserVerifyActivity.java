/*
 * Shows the user's verification options (selfie, Facebook, Yoti, plus an SMS row when the account
 * has a phone) and how many verifications earn the benefit. refreshVerifyStatus fetches every
 * record from the server, stores each kind's status in the selfieStatus, facebookStatus and
 * yotiStatus fields, counts the successes, and passes that count to updateVerifyViews, which sets
 * each row's button, in-review text or verified mark. The Facebook row runs an SDK login, posts
 * the token to the server and then refreshes. Event-bus events from the other verification flows
 * also trigger a refresh, and the click handlers read the shared status fields and button labels.
 */
package chat.yee.android.mvp.verify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.event.HideFeedEvent;
import chat.yee.android.event.SelfieSubmitEvent;
import chat.yee.android.event.VerificationStatusUpdateEvent;
import chat.yee.android.event.YotiVerifyEvent;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.UserVerification;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.UserVerificationResponse;
import chat.yee.android.data.response.VerificationResponse;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.stats.UserVerifyStats;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ToastUtils2;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Arrays;
import java.util.Collection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class UserVerifyActivity extends BaseInviteCallActivity {
    /**
     * Created anew on each Facebook click and null until the first one, so onActivityResult
     * forwards results only after a Facebook login has started.
     */
    private CallbackManager callbackManager;

    private CurrentUser currentUser;
    private String verifyType;
    private boolean hasPhone;
    private int benefitCount;

    /**
     * Each status starts at 0 and is overwritten only when a response holds a record of that kind,
     * so a refresh that lacks a kind keeps the previous value.
     */
    private int selfieStatus;
    /**
     * Also set directly from the Facebook verification response before the follow-up refresh.
     */
    int facebookStatus;
    private int yotiStatus;

    @BindView(R.id.iv_back)
    ImageView mBackView;
    @BindView(R.id.iv_close)
    ImageView mCloseView;
    @BindView(R.id.tv_keep_swiping)
    TextView mKeepSwipingView;
    @BindView(R.id.ll_yoti)
    LinearLayout mYotiAllView;
    @BindView(R.id.tv_selfie_des)
    TextView mSelfieDesView;
    @BindView(R.id.ll_facebook)
    LinearLayout mFacebookAllView;
    @BindView(R.id.ll_selfie)
    LinearLayout mSelfieAllView;
    @BindView(R.id.tv_yoti_des)
    TextView mYotiInReviewView;
    @BindView(R.id.ll_sms)
    LinearLayout mSmsAllView;
    @BindView(R.id.tv_remind)
    TextView mRemindView;
    @BindView(R.id.tv_facebook_des)
    TextView mFacebookDesView;
    @BindView(R.id.ll_yoti_verified)
    LinearLayout mYotiVerifiedView;
    @BindView(R.id.pb_selfie_progress)
    ProgressBar mSelfieProgress;
    @BindView(R.id.tv_yoti_verify)
    TextView mYotiVerifyView;
    @BindView(R.id.pb_yoti_progress)
    ProgressBar mYotiProgressView;
    @BindView(R.id.ll_selfie_verified)
    LinearLayout mSelfieVerifiedView;
    @BindView(R.id.tv_selfie_verify)
    TextView mSelfieVerifyView;
    @BindView(R.id.tv_facebook_verify)
    TextView mFacebookVerifyView;
    @BindView(R.id.pb_facebook_progress)
    ProgressBar mFaceBookProgress;
    @BindView(R.id.ll_facebook_verified)
    LinearLayout mFacebookVerifiedView;

    /**
     * Read permissions requested in every Facebook login started from this screen.
     */
    private Collection<String> facebookPermissions = Arrays.asList("public_profile", "user_birthday",
            "user_gender");

    @Override
    public BasePresenter getPresenter() {
        // No presenter; this screen calls the API client directly.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_verify);
        // Fills every @BindView field; all later view access depends on this running first.
        ButterKnife.bind(this);

        currentUser = CurrentUserManager.getInstance().getCurrentUser();

        Intent intent = getIntent();
        // Read before the early exit below so that onBackPressed can pick the exit animation that
        // matches the launch type.
        verifyType = intent.getStringExtra("type");
        // With no signed-in user there is nothing to show, so the screen closes straight away.
        if (currentUser == null || mRemindView == null) {
            onBackPressed();
            return;
        }
        hasPhone = currentUser.hasPhone();
        // The hint's first number adds one for a phone: with a limit of 2 it reads 3 for a user
        // with a phone and 2 without.
        benefitCount = GeneralConfigHelper.getInstance().getVerificationPassLimit();
        mRemindView.
                setText(ResourceUtil.formatString(R.string.verification_benefit_hint, hasPhone ? benefitCount + 1 : benefitCount,
                        GeneralConfigHelper.getInstance().getVerificationSuperlike()));
        // The launch type picks the controls: swipe_exhaust shows close and a "later" button,
        // swipe_after_like shows only the keep-swiping button, notification shows only close, and
        // any other value, null included, shows the back arrow and leaves the keep-swiping button
        // at its layout visibility.
        if ("swipe_exhaust".equals(verifyType) && mBackView != null) {
            mCloseView.setVisibility(View.VISIBLE);
            mBackView.setVisibility(View.GONE);
            mKeepSwipingView.setVisibility(View.VISIBLE);
            mKeepSwipingView.setText(ResourceUtil.getString(R.string.string_later));
        } else if ("swipe_after_like".equals(verifyType) && mBackView != null) {
            mCloseView.setVisibility(View.GONE);
            mBackView.setVisibility(View.GONE);
            mKeepSwipingView.setVisibility(View.VISIBLE);
            mKeepSwipingView.setText(ResourceUtil.getString(R.string.swipe_matched_btn_swiping));
        } else if ("notification".equals(verifyType) && mBackView != null) {
            mKeepSwipingView.setVisibility(View.GONE);
            mCloseView.setVisibility(View.VISIBLE);
            mBackView.setVisibility(View.GONE);
        } else {
            mCloseView.setVisibility(View.GONE);
            mBackView.setVisibility(View.VISIBLE);
        }
        refreshVerifyStatus();
        mSmsAllView.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the three verify buttons and shows the spinners while the request runs; the callback
     * then draws the rows or shows retry buttons. Called from onCreate, the retry clicks, the
     * Facebook result and the event handlers.
     */
    final void refreshVerifyStatus() {
        if (mSelfieProgress == null) {
            return;
        }
        mSelfieVerifyView.setVisibility(View.GONE);
        mFacebookVerifyView.setVisibility(View.GONE);
        mYotiVerifyView.setVisibility(View.GONE);
        mSelfieProgress.setVisibility(View.VISIBLE);
        mFaceBookProgress.setVisibility(View.VISIBLE);
        mYotiProgressView.setVisibility(View.VISIBLE);

        ApiClient3.getApiService().getUserVerification()
                .enqueue(new ApiClient3.ApiCallback<UserVerificationResponse>() {
                    @Override
                    public void onResponseSuccess(Call<UserVerificationResponse> call, UserVerificationResponse response) {
                        handleUserVerification(call, response);
                    }

                    @Override
                    public void onResponseFail(Call<UserVerificationResponse> call, Throwable throwable) {
                        // Returns at once if the view fields are null, so a late response changes
                        // nothing.
                        if (mSelfieVerifyView == null) {
                            return;
                        }
                        // On failure every verify button reads "retry"; the click handlers compare
                        // the shown label with this string to decide between refetching and
                        // starting a verification flow.
                        mRemindView.setText(ResourceUtil.formatString(R.string.verification_benefit_hint, hasPhone ? benefitCount + 1 : benefitCount,
                                GeneralConfigHelper.getInstance().getVerificationSuperlike()));
                        mSelfieProgress.setVisibility(View.GONE);
                        mFaceBookProgress.setVisibility(View.GONE);
                        mYotiProgressView.setVisibility(View.GONE);
                        mSelfieVerifyView.setText(ResourceUtil.getString(R.string.btn_retry));
                        mFacebookVerifyView.setText(ResourceUtil.getString(R.string.btn_retry));
                        mYotiVerifyView.setText(ResourceUtil.getString(R.string.btn_retry));
                        mSelfieVerifyView.setVisibility(View.VISIBLE);
                        mFacebookVerifyView.setVisibility(View.VISIBLE);
                        mYotiVerifyView.setVisibility(View.VISIBLE);
                        mSelfieVerifiedView.setVisibility(View.GONE);
                        mSelfieDesView.setVisibility(View.GONE);
                        mFacebookDesView.setVisibility(View.GONE);
                        mFacebookVerifiedView.setVisibility(View.GONE);
                        mYotiVerifiedView.setVisibility(View.GONE);
                        mYotiInReviewView.setVisibility(View.GONE);
                    }

                    public void handleUserVerification(Call<UserVerificationResponse> call, UserVerificationResponse response) {

                        if (mSelfieProgress == null) {
                            return;
                        }

                        // Spinners are hidden before the null check, so a null response leaves all
                        // three verify buttons hidden, as refresh set them.
                        mSelfieProgress.setVisibility(View.GONE);
                        mFaceBookProgress.setVisibility(View.GONE);
                        mYotiProgressView.setVisibility(View.GONE);
                        if (response == null) {
                            return;
                        }
                        UserVerification[] userVerifications = response.getData();
                        // No records counts as zero successes, and rows are drawn from whatever
                        // statuses the fields already hold.
                        if (userVerifications == null || userVerifications.length == 0) {
                            updateVerifyViews(0);
                            return;
                        }
                        // Counts records reported as successful, e.g. selfie verified, Facebook in
                        // review and Yoti verified gives 2. Two records of the same kind are both
                        // counted, and the later one's status wins.
                        int verificationSuccessNumber = 0;
                        for (UserVerification userVerification : userVerifications) {
                            // Null records and records of none of the three kinds are skipped.
                            if (userVerification != null && userVerification.isSelfie()) {
                                selfieStatus = userVerification.getStatus();
                                if (userVerification.isVerificationSuccess()) {
                                    verificationSuccessNumber++;
                                }
                            } else if (userVerification != null && userVerification.isFacebook()) {
                                facebookStatus = userVerification.getStatus();
                                if (userVerification.isVerificationSuccess()) {
                                    verificationSuccessNumber++;
                                }
                            } else if (userVerification != null && userVerification.isYoti()) {
                                yotiStatus = userVerification.getStatus();
                                if (userVerification.isVerificationSuccess()) {
                                    verificationSuccessNumber++;
                                }
                            }
                        }
                        updateVerifyViews(verificationSuccessNumber);
                    }
                });
    }

    // Verification status: 0 not verified, 1 in review, 2 verified
    public void updateVerifyViews(int verificationSuccessNumber) {
        // Returns when the view fields are null, as when a user-less onCreate ended early.
        if (mSelfieVerifyView == null) {
            return;
        }

        // Once successes reach the configured limit, only already verified rows keep their mark
        // and all buttons and in-review texts are hidden, so no further verification is offered.
        // With a limit of 2 and 2 successes this branch runs; with a limit of 0 it always runs.
        if (verificationSuccessNumber >= benefitCount) {
            mRemindView.setText(ResourceUtil.getString(R.string.verification_verified_hint));

            if (selfieStatus == 2) {
                mSelfieVerifiedView.setVisibility(View.VISIBLE);
                mSelfieVerifyView.setVisibility(View.GONE);
                mSelfieDesView.setVisibility(View.GONE);
            } else {
                mSelfieVerifyView.setVisibility(View.GONE);
                mSelfieVerifiedView.setVisibility(View.GONE);
                mSelfieDesView.setVisibility(View.GONE);
            }
            if (facebookStatus == 2) {
                mFacebookVerifiedView.setVisibility(View.VISIBLE);
                mFacebookDesView.setVisibility(View.GONE);
                mFacebookVerifyView.setVisibility(View.GONE);
            } else {
                mFacebookVerifyView.setVisibility(View.GONE);
                mFacebookVerifiedView.setVisibility(View.GONE);
                mFacebookDesView.setVisibility(View.GONE);
            }

            if (yotiStatus == 2) {
                mYotiVerifyView.setVisibility(View.GONE);
                mYotiInReviewView.setVisibility(View.GONE);
                mYotiVerifiedView.setVisibility(View.VISIBLE);
            } else {
                mYotiVerifyView.setVisibility(View.GONE);
                mYotiVerifiedView.setVisibility(View.GONE);
                mYotiInReviewView.setVisibility(View.GONE);
            }
        } else {

            mRemindView.
                    setText(ResourceUtil.formatString(R.string.verification_benefit_hint, hasPhone ? benefitCount + 1 : benefitCount,
                            GeneralConfigHelper.getInstance().getVerificationSuperlike()));

            // Case 0 also resets the label to "verify", replacing a "retry" left by an earlier
            // failure so the next click starts the flow. A status outside 0 to 2 reaches default
            // and leaves the row as it was.
            switch (selfieStatus) {
                case 0:
                    mSelfieVerifyView.setText(ResourceUtil.getString(R.string.btn_verify));
                    mSelfieVerifyView.setVisibility(View.VISIBLE);
                    mSelfieVerifiedView.setVisibility(View.GONE);
                    mSelfieDesView.setVisibility(View.GONE);
                    break;
                case 1:
                    mSelfieVerifyView.setVisibility(View.GONE);
                    mSelfieVerifiedView.setVisibility(View.GONE);
                    mSelfieDesView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mSelfieVerifyView.setVisibility(View.GONE);
                    mSelfieDesView.setVisibility(View.GONE);
                    mSelfieVerifiedView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            switch (facebookStatus) {
                case 0:
                    mFacebookVerifyView.setText(ResourceUtil.getString(R.string.btn_verify));
                    mFacebookVerifyView.setVisibility(View.VISIBLE);
                    mFacebookVerifiedView.setVisibility(View.GONE);
                    mFacebookDesView.setVisibility(View.GONE);
                    break;
                case 1:
                    mFacebookVerifyView.setVisibility(View.GONE);
                    mFacebookVerifiedView.setVisibility(View.GONE);
                    mFacebookDesView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mFacebookVerifyView.setVisibility(View.GONE);
                    mFacebookVerifiedView.setVisibility(View.VISIBLE);
                    mFacebookDesView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            switch (yotiStatus) {
                case 0:
                    mYotiVerifyView.setText(ResourceUtil.getString(R.string.btn_verify));
                    mYotiVerifyView.setVisibility(View.VISIBLE);
                    mYotiVerifiedView.setVisibility(View.GONE);
                    mYotiInReviewView.setVisibility(View.GONE);
                    break;
                case 1:
                    mYotiVerifyView.setVisibility(View.GONE);
                    mYotiVerifiedView.setVisibility(View.GONE);
                    mYotiInReviewView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mYotiVerifyView.setVisibility(View.GONE);
                    mYotiVerifiedView.setVisibility(View.VISIBLE);
                    mYotiInReviewView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The launch type chooses the exit: slide to the bottom for swipe_exhaust and
        // notification, slide to the right otherwise.
        super.onBackPressed();
        finish();
        if (("swipe_exhaust".equals(verifyType) || "notification".equals(verifyType))) {
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
        } else
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    @Override
    public void finish() {
        // Only delegates to the base class.
        super.finish();
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar icons on the app's colour.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.upload_line_color)
                .init();
    }

    @OnClick({R.id.iv_back, R.id.iv_close})
    public void onBackClicked() {
        onBackPressed();
    }

    @OnClick(R.id.tv_keep_swiping)
    public void onKeepSwipingClicked() {
        // Keep-swiping closes the screen exactly as back does.
        onBackPressed();
    }

    @SingleClick
    @OnClick(R.id.tv_yoti_verify)
    public void onYotiVerifyClicked(View view) {
        // A "retry" label means the last fetch failed, so the click refetches. Otherwise the Yoti
        // flow opens with the current status; the screen refreshes when a YotiVerifyEvent arrives.
        if (mYotiVerifyView != null && ResourceUtil.getString(R.string.btn_retry).equals(mYotiVerifyView.getText().toString())) {
            refreshVerifyStatus();
        } else {
            ActivityNavigator.openYotiVerify(this, yotiStatus);
            UserVerifyStats.trackUserVerifyClick("yoti");
        }
    }

    @SingleClick
    @OnClick(R.id.tv_selfie_verify)
    public void onSelfieVerifyClicked(View view) {
        if (mSelfieVerifyView != null && ResourceUtil.getString(R.string.btn_retry).equals(mSelfieVerifyView.getText().toString())) {
            refreshVerifyStatus();
        } else {
            // The selfie flow opens here; a SelfieSubmitEvent later causes a refresh.
            ActivityNavigator.openConfirmSelfie(this);
            UserVerifyStats.trackUserVerifyClick("selfie");
        }
    }

    @SingleClick
    @OnClick(R.id.tv_facebook_verify)
    public void onLinkFaceBookClicked(View view) {
        if (mFacebookVerifyView != null && ResourceUtil.getString(R.string.btn_retry).equals(mFacebookVerifyView.getText().toString())) {
            refreshVerifyStatus();
            return;
        }

        // A fresh manager per attempt, kept in the field so onActivityResult can hand it the login
        // result.
        callbackManager = CallbackManager.Factory.create();
        // Logging out first makes the SDK start a new login and return a new token instead of
        // reusing the current session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(UserVerifyActivity.this, facebookPermissions);

        AnalyticsEvents.logFbClick("verify");
        UserVerifyStats.trackUserVerifyClick("fb");
        // Registered after the login starts; this works because the result only arrives later
        // through onActivityResult and the manager created above.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object loginResult) {
                handleFacebookLogin((LoginResult) loginResult);
            }

            @Override
            public void onCancel() {
                // Cancel, error, a null result and a missing token all show the same toast and
                // send nothing to the server.
                ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
            }

            public void handleFacebookLogin(LoginResult loginResult) {
                if (loginResult == null) {
                    ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
                    return;
                }
                AccessToken accessToken = loginResult.getAccessToken();
                if (accessToken == null) {
                    ToastUtils2.showSimpleToast(ResourceUtil.getString(R.string.fb_verify_tip_timeout));
                    return;
                }
                String token = accessToken.getToken();

                // Request body: {"verification_type": 2, "fb_param": {"token": <token>}}.
                JsonObject paramsJsonObject = new JsonObject();
                paramsJsonObject.addProperty("verification_type", 2);
                JsonObject fbParam = new JsonObject();
                fbParam.addProperty("token", token);
                paramsJsonObject.add("fb_param", fbParam);

                ApiClient3.getApiService().updateVerification(paramsJsonObject)
                        .enqueue(new ApiClient3.ApiCallback<VerificationResponse>() {
                            @Override
                            public void onResponseSuccess(Call<VerificationResponse> call, VerificationResponse response) {
                                handleVerificationResponse(call, response);
                            }

                            @Override
                            public void onResponseFail(Call<VerificationResponse> call, Throwable throwable) {
                            }

                            public void handleVerificationResponse(Call<VerificationResponse> call,
                                                                   VerificationResponse response) {
                                // Returns when the response is null or the views are gone, so
                                // HideFeedEvent is not posted either.
                                if (response == null || mRemindView == null) {
                                    return;
                                }

                                // Only result 1 stores the returned status, shows any reason text
                                // and refreshes; the refresh then overwrites facebookStatus again
                                // if the server returns a Facebook record.
                                if (response.getResult() == 1) {
                                    VerificationResponse.VerificationInfo verificationInfo =
                                            response.getData();
                                    if (verificationInfo != null) {
                                        facebookStatus = verificationInfo.getVerificationStatus();
                                        String reason = verificationInfo.getReason();
                                        if (!TextUtils.isEmpty(reason)) {
                                            ToastUtils2.showCenterTextToast(reason);
                                        }
                                        refreshVerifyStatus();
                                    }
                                }
                                // Posted for every non-null response whether or not the result was
                                // 1.
                                HideFeedEvent.post();
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Passes the Facebook login activity's result to the SDK callback before the base class
        // handles it.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread because the refresh changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfieSubmitEvent(SelfieSubmitEvent event) {
        // The null view check keeps an event that arrives with no bound views from starting a
        // request.
        if (mSelfieVerifyView == null || event == null) {
            return;
        }
        refreshVerifyStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveYotiVerifyEvent(YotiVerifyEvent event) {
        // Same guard and refresh, for Yoti results.
        if (mSelfieVerifyView == null || event == null) {
            return;
        }
        refreshVerifyStatus();
    }


    /**
     * A generic status change re-fetches all three rows, not only the one that changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerificationStatusUpdateEvent(VerificationStatusUpdateEvent event) {
        if (mSelfieVerifyView == null || event == null) {
            return;
        }
        refreshVerifyStatus();
    }
}
