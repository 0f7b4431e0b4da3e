/*
 * Shows a Yoti verification screen with an installed-or-download indicator for the Yoti app and
 * one of three panels chosen by an integer verification status. The status first comes from the
 * launching intent's "data" extra and is drawn by showVerificationStatus. The Yoti SDK button's
 * callbacks swap it with a progress bar while a scenario starts. When a later intent carries a
 * token string in the same "data" extra, the token is posted to the server, and the server's
 * status replaces the local one, is redrawn and is broadcast as an event.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.event.HideFeedEvent;
import chat.yee.android.event.YotiVerifyEvent;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.response.VerificationResponse;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.stats.UserVerifyStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.ResourceUtil;

import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.yoti.mobile.android.sdk.YotiSDKButton;

import retrofit2.Call;

public class YotiVerifyActivity extends BaseInviteCallActivity {

    /**
     * Package name checked for installation in onCreate and passed to openPlayStore by the
     * download link.
     */
    private static final String YOTI_APP_PACKAGE = "com.yoti.mobile.android.live";

    @BindView(R.id.iv_back)
    ImageView mBackView;
    @BindView(R.id.tv_download_yoti)
    TextView mDownloadYotiView;
    @BindView(R.id.iv_yoti_downloaded)
    ImageView mYotiDownloadedView;
    @BindView(R.id.ll_verify_yoti)
    RelativeLayout mVerifyYotiView;
    @BindView(R.id.ll_yoti_verified)
    LinearLayout mYotiVerifiedView;
    @BindView(R.id.tv_yoti_in_review)
    TextView mYotiInReviewView;
    @BindView(R.id.yoti_button)
    YotiSDKButton mYotiSDKButton;
    @BindView(R.id.pb_yoti_progress)
    ProgressBar mYotiProgressView;
    @BindView(R.id.tv_get_super_like_count)
    TextView mGetSuperLikeCountView;

    /**
     * Drives showVerificationStatus: 0 shows the verify panel, 1 the in-review text, 2 the
     * verified panel, and any other value leaves visibility unchanged. It is set from the launch
     * intent and overwritten by a successful server response.
     */
    private int verificationStatus;

    // Repeated clicks are filtered by the SingleClick aspect
    @SingleClick
    @OnClick(R.id.tv_download_yoti)
    public void onDownLoadYotiClicked(View view){
        openPlayStore(YOTI_APP_PACKAGE);
    }

    @Override
    public void initImmersionBar() {
        // Uses dark status-bar text and icons on the given bar color.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.upload_line_color)
                .init();
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yoti_verify);
        ButterKnife.bind(this);
        // Only one of the download link and the installed checkmark is shown, based on whether the
        // Yoti package is installed and enabled at creation; it is not rechecked later in this
        // class.
        if (DeviceUtils.isPackageEnabled(YOTI_APP_PACKAGE)) {
            mDownloadYotiView.setVisibility(View.GONE);
            mYotiDownloadedView.setVisibility(View.VISIBLE);
        } else {
            mDownloadYotiView.setVisibility(View.VISIBLE);
            mYotiDownloadedView.setVisibility(View.GONE);
        }
        // getIntExtra falls back to 0, the verify panel, when the extra is missing or not an int,
        // while handleIntent reads the same key as a String token.
        verificationStatus = getIntent().getIntExtra("data", 0);
        showVerificationStatus(null);
        // Fills the tip text with the super-like count from the general config.
        mGetSuperLikeCountView.setText(ResourceUtil.formatString(R.string.yoti_verification_super_likes_tip, GeneralConfigHelper.getInstance().getVerificationSuperlike()));
        // While a scenario starts, the button is swapped for the progress bar, and a start error
        // brings the button back; the null check skips the swap once the bound views have been
        // cleared.
        mYotiSDKButton.setOnYotiButtonClickListener(new YotiSDKButton.OnYotiButtonClickListener() {
            @Override
            public void onStartScenario() {
                if (mYotiSDKButton != null) {
                    mYotiSDKButton.setVisibility(View.GONE);
                    mYotiProgressView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartScenarioError(com.yoti.mobile.android.sdk.exceptions.YotiSDKException startError) {
                if (mYotiSDKButton != null) {
                    mYotiSDKButton.setVisibility(View.VISIBLE);
                    mYotiProgressView.setVisibility(View.GONE);
                }
            }
        });
        // Once the Yoti app has been called, the button is restored and the progress bar hidden.
        mYotiSDKButton.setOnYotiCalledListener(new YotiSDKButton.OnYotiCalledListener() {
            @Override
            public void onYotiCalled() {
                if (mYotiSDKButton != null) {
                    mYotiSDKButton.setVisibility(View.VISIBLE);
                    mYotiProgressView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one rather than the
        // launch intent.
        setIntent(intent);
        // This is the only caller of handleIntent, so a token is processed only when an intent
        // reaches an already running instance, not on first creation.
        handleIntent(intent);
    }

    // The Yoti token arrives in the "data" extra and is sent to the server for verification
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String token = intent.getStringExtra("data");
            // An empty or missing token does nothing: no tracking and no request.
            if (!TextUtils.isEmpty(token)) {
                UserVerifyStats.trackYotiVerifyClick();
                JsonObject body = new JsonObject();
                // Request body shape: {"verification_type": 3, "yoti_param": {"token": token}}.
                body.addProperty("verification_type", 3);
                JsonObject yotiParam = new JsonObject();
                yotiParam.addProperty("token", token);
                body.add("yoti_param", yotiParam);
                ApiClient3.getApiService()
                        .updateVerification(body)
                        .enqueue(new ApiClient3.ApiCallback<VerificationResponse>() {
                            @Override
                            public void onResponseSuccess(Call<VerificationResponse> call, VerificationResponse response) {
                                // A null response or cleared views do nothing; otherwise the
                                // progress bar is hidden. Status, panel and YotiVerifyEvent change
                                // only when result is 1 and data is present, while HideFeedEvent
                                // is posted for any non-null response.
                                if (response != null && mYotiVerifiedView != null) {
                                    mYotiProgressView.setVisibility(View.GONE);
                                    if (response.getResult() == 1) {
                                        VerificationResponse.VerificationInfo info = response.getData();
                                        if (info != null) {
                                            verificationStatus = info.getVerificationStatus();
                                            showVerificationStatus(info.getReason());
                                            YotiVerifyEvent.post(verificationStatus);
                                        }
                                    }
                                    HideFeedEvent.post();
                                }
                            }

                            @Override
                            public void onResponseFail(Call<VerificationResponse> call, Throwable error) {
                                // On failure the local status is left as it was, but the panels
                                // are set as for status 0.
                                if (mYotiVerifiedView == null){
                                    return;
                                }
                                mYotiProgressView.setVisibility(View.GONE);
                                mYotiVerifiedView.setVisibility(View.GONE);
                                mYotiInReviewView.setVisibility(View.GONE);
                                mVerifyYotiView.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }
    }

    /**
     * Reads the field rather than a parameter, so callers must set verificationStatus first, as
     * the success callback does before calling it.
     */
    public void showVerificationStatus(String reason) {
        if (mYotiVerifiedView == null){
            return;
        }
        // For example, status 1 hides the verify and verified panels and shows the in-review text.
        switch (verificationStatus) {
            case 0:
                mYotiVerifiedView.setVisibility(View.GONE);
                mYotiInReviewView.setVisibility(View.GONE);
                mVerifyYotiView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mVerifyYotiView.setVisibility(View.GONE);
                mYotiVerifiedView.setVisibility(View.GONE);
                mYotiInReviewView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mYotiInReviewView.setVisibility(View.GONE);
                mVerifyYotiView.setVisibility(View.GONE);
                mYotiVerifiedView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set right after finish, which is when overridePendingTransition
        // applies to a closing activity.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    // Opens the app's page in the Play Store, falling back to the web page
    public void openPlayStore(String packageName) {
        try {
            // An empty name returns inside the try, so no web fallback opens either.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Targets the Play Store app; if no activity can handle the intent, startActivity
            // throws and the catch opens the Yoti store web page in the app's web view instead.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ActivityNavigator.openWebViewFromActivity(this,
                    "https://play.google.com/store/apps/details?id=com.yoti.mobile.android.live", false);
        }
    }

}
