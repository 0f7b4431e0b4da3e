/*
 * Runs the screen where a user types a security code. It reads the code info, an action index and
 * a token from the launching intent, and titles the page by that index. Input changes set the send
 * button's opacity, and onSendCode reads that opacity as the enabled flag before forwarding the
 * filled info to the next verification page. A Handler counts down sixty seconds before the resend
 * link becomes fully opaque and usable. Bus events show the error hint or close the screen.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.SecurityCodeInfo;
import chat.yee.android.event.ClearCacheEvent;
import chat.yee.android.event.ConnectionChangedEvent;
import chat.yee.android.event.LogoutEvent2;
import chat.yee.android.mvp.widget.SecurityCodeView;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ResourceUtil;

import com.blankj.utilcode.util.KeyboardUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerificationCodeActivity extends BaseInviteCallActivity {
    private SecurityCodeInfo securityCodeInfo;
    /**
     * Index into the title array in onCreate, also forwarded unchanged to each next page; only 0
     * to 4 have a title.
     */
    private int action;
    private String token;
    private Handler handler;
    /**
     * Wall-clock milliseconds at which the resend link unlocks.
     */
    private long resendDeadline;

    @BindView(R.id.iv_back_left)
    ImageView ivBackLeft;
    @BindView(R.id.codeview)
    SecurityCodeView mCodeView;
    @BindView(R.id.tv_send_code)
    TextView mSendCode;
    @BindView(R.id.tv_resend_code)
    TextView mResendCode;
    @BindView(R.id.tv_error_tips)
    TextView mErrorTips;
    @BindView(R.id.tv_title)
    TextView mTitleView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        securityCodeInfo = intent.getParcelableExtra("data");
        action = intent.getIntExtra("action", 0);
        token = intent.getStringExtra("EXTRA_TOKEN");

        // Without the code info there is nothing to verify, so the screen closes before any
        // listener or countdown exists; that is why onDestroy checks the handler for null.
        if (securityCodeInfo == null) {
            finish();
            return;
        }

        mCodeView.setOnInputChangeListener((allFilled, code) -> updateSendButton(allFilled, code));
        startResendCountdown();
        int[] titleIds = {
                R.string.login_process_title_signup,
                R.string.login_process_title_login,
                R.string.login_process_title_reset,
                R.string.login_process_reset_password_title1,
                R.string.string_syncing_page_title1};
        // Picks one of the five titles in the order listed; an action outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException here.
        mTitleView.setText(titleIds[action]);

        mCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard action runs the same opacity-gated send as a tap; returning false
                // leaves the event unconsumed.
                onSendCode(mCodeView);
                return false;
            }
        });
    }

    /**
     * Opacity stands in for the enabled state: 1.0 only when every box is filled, which onSendCode
     * compares exactly. Any edit also hides a visible error hint, so the hint raised by
     * verificationCodeFailedEvent clears once the user retypes.
     */
    private void updateSendButton(boolean isAllFilled, String code) {
        mSendCode.setAlpha(isAllFilled ? 1.0f : 0.5f);
        if (mErrorTips != null && mErrorTips.getVisibility() == View.VISIBLE) {
            mErrorTips.setVisibility(View.INVISIBLE);
        }
    }

    private void startResendCountdown() {
        resendDeadline = System.currentTimeMillis() + 60000L;

        handler = new Handler(new Handler.Callback() {
            // Handler to call on the UI thread.
            @Override
            public boolean handleMessage(Message msg) {
                if (mResendCode == null) {
                    return false;
                }

                // Rounds up so a partial second still counts: 59,400 ms left gives ceil(59.4) =
                // 60, and 300 ms gives 1; only at zero or below does the unlock branch run.
                int timeLeftInSeconds = (int) Math.ceil((resendDeadline - System.currentTimeMillis()) / 1000f);
                if (timeLeftInSeconds > 0) {
                    mResendCode.setAlpha(0.5f);
                    mResendCode.setText(ResourceUtil.getString(R.string.login_verify_page_resend_btn) + "(" + timeLeftInSeconds + ")");

                    // Reinsert the message here.
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // No message is posted here, so the loop ends; full opacity is what
                    // onViewResendCodeClicked requires.
                    mResendCode.setAlpha(1.0f);
                    mResendCode.setText(ResourceUtil.getString(R.string.login_verify_page_resend_btn));
                }
                return false;
            }
        });
        // The first tick runs at once, so the count shows without a one-second blank.
        handler.sendEmptyMessage(1);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    @SingleClick
    @OnClick(R.id.tv_send_code)
    public void onSendCode(View view) {
        // The exact float compare works because updateSendButton only sets 1.0f or 0.5f. The typed
        // code is written onto the shared info object, then forwarded with the value 2 and the
        // same action and token.
        if (mSendCode.getAlpha() == 1.0f) {
            // only allow send code after input all the filled.
            securityCodeInfo.setSecurityCode(mCodeView.getCode());
            ActivityNavigator.openVerificationCodePage(this, action, 2, securityCodeInfo, "verify_retry", token);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCodeView.focusFirstEmpty();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this);

    }

    @OnClick(R.id.iv_back_left)
    public void onViewClicked() {
        onBackPressed();
    }

    @OnClick(R.id.tv_resend_code)
    public void onViewResendCodeClicked() {
        // Opacity below 1.0 means the countdown is still running, so the tap is ignored; a null
        // view means the bindings are gone.
        if (mResendCode == null || mResendCode.getAlpha() != 1.0f) {
            return;
        }
        // Disabling first blocks a second tap before finish takes effect; this screen is replaced
        // by a page opened with 1 instead of onSendCode's 2.
        mResendCode.setEnabled(false);
        ActivityNavigator.openVerificationCodePage(this, action, 1, securityCodeInfo, "verify_retry", token);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending tick, so the callback stops re-posting itself
            // after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void verificationCodeFailedEvent(ClearCacheEvent clearCacheEvent) {
        if (mErrorTips != null) {
            mErrorTips.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(ConnectionChangedEvent event) {
        // The guard keeps a later event from finishing an activity that is already on its way out.
        if (!isFinishing()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(LogoutEvent2 event) {
        if (!isFinishing()) {
            finish();
        }
    }
}
