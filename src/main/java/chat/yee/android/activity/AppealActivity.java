/*
 * Lets a banned user send an appeal. onCreate picks the first ban type that applies to the current
 * user, stores its code in reasonSource and shows a matching hint. A text watcher shows how many
 * of 200 characters remain and dims the send button while the box is empty. Sending trims the
 * text, skips empty input, and posts source and reason to the appeal endpoint. The submitting flag
 * blocks repeat taps until a reply arrives.
 */
package chat.yee.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.AppealResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ToastUtils2;

import java.util.HashMap;

import retrofit2.Call;

public class AppealActivity extends BaseInviteCallActivity {

    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.tv_surplus)
    TextView tvSurplus;
    @BindView(R.id.tv_send)
    TextView mSendView;

    private CurrentUser currentUser;
    /**
     * Holds 1, 2 or 3 for the RVC, moment and interaction ban checks in that order. It stays 0
     * when there is no user or no ban applies, and is sent as it is.
     */
    int reasonSource;
    /**
     * True while a request is in flight; both callbacks reset it.
     */
    boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        ButterKnife.bind(this);
        currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            // The checks run in order, so a user with several bans appeals only the first match.
            if (currentUser.isRVCBan()) {
                reasonSource = 1;
                etReason.setHint(R.string.appeal_rvc_ban);
            } else if (currentUser.isMomentBan()) {
                reasonSource = 2;
                etReason.setHint(R.string.appeal_moment_post_ban);
            } else if (currentUser.isInteractionBan()) {
                reasonSource = 3;
                etReason.setHint(R.string.appeal_interaction_ban);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnTextChanged(value = R.id.et_reason, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void editTextDetailChange(Editable editable) {
        // Example: 50 characters leave 150, while 250 characters give -50, which is clamped to 0.
        int length = 200 - editable.length();
        if (length <= 0) {
            length = 0;
        }
        // Only an empty box leaves 200, so that is the one case that dims send.
        if (length >= 200) {
            mSendView.setAlpha(0.5f);
            length = 200;
        } else {
            // Alpha only dims the button; send stays clickable, and empty text is filtered in
            // onViewClickedSend.
            if (mSendView.getAlpha() != 1f) {
                mSendView.setAlpha(1f);
            }
        }
        tvSurplus.setText(String.valueOf(length));
    }

    @OnClick(R.id.iv_left_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @OnClick(R.id.tv_send)
    public void onViewClickedSend() {
        if (etReason == null) {
            return;
        }
        // Whitespace-only input trims to empty and is not sent.
        String content = etReason.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Checked after validation, so a tap with empty text never sets the flag.
        if (submitting) {
            return;
        }

        submitting = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", reasonSource);
        params.put("reason", content);
        ApiClient3.getApiService().appeal(params).enqueue(new ApiClient3.ApiCallback<AppealResponse>() {
            @Override
            public void onResponseSuccess(Call<AppealResponse> call, AppealResponse body) {
                submitting = false;
                ToastUtils2.showBottomToast(R.string.toast_appeal_succeed);
                // The reply can arrive after the user has left, so the screen is closed only while
                // still live, and any exception from closing is dropped.
                if (!isFinishing() && !isDestroyed()) {
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onResponseFail(Call<AppealResponse> call, Throwable t) {
                // Failure only re-enables sending; nothing is shown to the user here.
                submitting = false;
            }
        });
    }
}
