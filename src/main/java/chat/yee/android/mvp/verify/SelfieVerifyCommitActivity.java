/*
 * Shows a captured selfie and submits it for verification in two network steps. onCreate reads the
 * image path and a face point from the intent and loads the picture. Pressing submit dims the
 * buttons, fetches an upload URL, uploads the image file to that URL, and then sends the same URL
 * as the selfie photo in a verification update. The buttons' alpha of 0.5 doubles as the busy flag
 * that blocks back, retake and further submits, and each failure path calls restoreButtons to
 * clear it. A successful verification posts two events and finishes the screen.
 */
package chat.yee.android.mvp.verify;

import android.graphics.PointF;
import android.os.Bundle;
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
import chat.yee.android.data.response.ApiResponse2;
import chat.yee.android.data.response.VerificationResponse;
import chat.yee.android.event.HideFeedEvent;
import chat.yee.android.event.SelfieSubmitEvent;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.FaceImageView;
import chat.yee.android.stats.UserVerifyStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.PictureHelper;
import chat.yee.android.util.ToastUtils2;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.io.File;

import retrofit2.Call;

public class SelfieVerifyCommitActivity extends BaseInviteCallActivity {

    @BindView(R.id.iv_back)
    ImageView mBackView;
    @BindView(R.id.iv_user_photo)
    FaceImageView mUserPhoto;
    @BindView(R.id.pb_loading)
    CircularProgressView mLoadingView;
    @BindView(R.id.tv_retake)
    TextView mRetakeView;
    @BindView(R.id.tv_submit)
    TextView mSubmitView;

    /**
     * Local file path of the selfie, taken from the "source" extra; it is used both for display
     * and as the file that gets uploaded.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_verify_commit);
        ButterKnife.bind(this);

        imagePath = getIntent().getStringExtra("source");
        // The "data" extra must be present; without it getParcelableExtra returns null and the
        // next line throws.
        PointF facePositionF = getIntent().getParcelableExtra("data");
        mUserPhoto.setFacePosition(facePositionF.x, facePositionF.y);
        Glide.with(SelfieVerifyCommitActivity.this).load(imagePath).into(mUserPhoto);
    }

    @OnClick({R.id.iv_back, R.id.tv_retake, R.id.tv_submit})
    public void onViewClicked(View view) {
        // A dimmed retake button means a submission is in progress
        if (mRetakeView != null && mRetakeView.getAlpha() == 0.5f) {
            return;
        }
        // Back and retake do the same thing here: both close this screen through onBackPressed.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_retake:
                onBackPressed();
                break;
            case R.id.tv_submit:
                uploadSelfie();
                // The submit is tracked as soon as the upload starts, before any network result is
                // known.
                UserVerifyStats.trackSelfieVerifySubmit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a submission is running (buttons dimmed to 0.5), back presses are ignored, so the
        // user stays on this screen until restoreButtons resets the alpha to 1.
        if (mRetakeView != null && mRetakeView.getAlpha() == 0.5f) {
            return;
        }
        super.onBackPressed();
        // Plays the exit animation pair after the activity finishes.
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    /**
     * Sends the uploaded URL as the selfie; for a URL u the body is
     * {"verification_type":1,"selfie_param":{"photo_url":u}}.
     */
    private void submitVerification(String photo) {
        JsonObject submitBody = new JsonObject();
        submitBody.addProperty("verification_type", Integer.valueOf(1));
        JsonObject body = new JsonObject();
        body.addProperty("photo_url", photo);
        submitBody.add("selfie_param", body);

        ApiClient3.getApiService().updateVerification(submitBody).enqueue(new ApiClient3.ApiCallback<VerificationResponse>() {
            @Override
            public void onResponseSuccess(Call<VerificationResponse> call, VerificationResponse data) {
                handleVerificationResponse(call, data);
            }

            public void handleVerificationResponse(Call<VerificationResponse> call, VerificationResponse data) {
                // The bound views become null once the bindings are cleared, so a response
                // arriving after teardown does nothing.
                if (mBackView == null) {
                    return;
                }
                // Buttons are restored before the result is checked, so a result other than 1 or a
                // missing data object leaves the screen open and usable again, with no toast.
                restoreButtons();
                if (data != null && data.getResult() == 1) {
                    VerificationResponse.VerificationInfo info = data.getData();
                    if (info != null) {
                        // Broadcasts the new verification status, then posts the hide-feed event,
                        // then closes this screen.
                        SelfieSubmitEvent.post(info.getVerificationStatus());
                        HideFeedEvent.post();
                        restoreButtons();
                        finish();
                    }
                }
            }

            @Override
            public void onResponseFail(Call<VerificationResponse> call, Throwable t) {
                SelfieVerifyCommitActivity.this.showSubmitFailed();
            }
        });
    }

    /**
     * Starts step one: shows the spinner and dims all three buttons to 0.5, which onViewClicked
     * and onBackPressed read as the in-progress flag.
     */
    private void uploadSelfie() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setIndeterminate(true);
        mRetakeView.setAlpha(0.5f);
        mSubmitView.setAlpha(0.5f);
        mBackView.setAlpha(0.5f);
        ApiClient3.getApiService().getVerificationUploadurl().enqueue(new ApiClient3.ApiCallback<ApiResponse2<String>>() {
            @Override
            public void onResponseSuccess(Call<ApiResponse2<String>> call, ApiResponse2<String> data) {
                handleUploadUrl(call, data);
            }

            public void handleUploadUrl(Call<ApiResponse2<String>> call, ApiResponse2<String> response) {
                // A null response or an empty URL ends the flow here, with the buttons restored
                // but no failure toast.
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    PictureHelper.uploadPicture(response.getData(), new File(imagePath), new PictureHelper.PictureUploadListener() {
                        @Override
                        public void uploadSuccess() {
                            // The upload URL itself is what gets submitted as the photo URL.
                            submitVerification(response.getData());
                        }

                        @Override
                        public void uploadFailed() {
                            // Switched onto the UI thread with runOnUiThread because the failure
                            // path shows a toast and changes views.
                            runOnUiThread(() -> SelfieVerifyCommitActivity.this.showSubmitFailed());
                        }
                    });
                } else {
                    SelfieVerifyCommitActivity.this.restoreButtons();
                }
            }

            @Override
            public void onResponseFail(Call<ApiResponse2<String>> call, Throwable t) {
                // A failed URL request restores the buttons silently, unlike a failed upload or
                // submission, which also show a toast.
                SelfieVerifyCommitActivity.this.restoreButtons();
            }
        });
    }

    private void showSubmitFailed() {
        // Skips the toast as well once the bindings are cleared.
        if (mLoadingView == null) {
            return;
        }
        ToastUtils2.showCenterToast(R.string.selfie_verification_submit_failed_hint);
        restoreButtons();
    }

    private void restoreButtons() {
        // Checks only mLoadingView and relies on all the bound fields being cleared together in
        // unbind.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mRetakeView.setAlpha(1f);
            mSubmitView.setAlpha(1f);
            mBackView.setAlpha(1f);
        }
    }

    /**
     * No presenter is used; all of the logic lives in this activity.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
