/*
 * Collects a phone number and country prefix and passes them to the verification-code screen, for
 * the flow chosen by the "action" extra. The country shown comes from CountryManager at creation
 * and later from the country picker's result. Each edit of the number field strips plus signs,
 * enables or disables the send button, and resizes the text to fit. On send, action 3 first asks
 * the server whether the number is linked to a user and opens the code page only on success; every
 * other action opens it directly. Connection-change and logout events close the screen.
 */
package chat.yee.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.Country;
import chat.yee.android.data.SecurityCodeInfo;
import chat.yee.android.data.request.GetAccountkitRequest;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.event.ConnectionChangedEvent;
import chat.yee.android.event.LogoutEvent2;
import chat.yee.android.helper.CountryManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ToastUtils2;

import com.blankj.utilcode.util.KeyboardUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@SuppressWarnings("unused")
public class InHouseVerifyActivity extends BaseInviteCallActivity {

    static final LogHelper logger = new LogHelper(InHouseVerifyActivity.class.getSimpleName());

    @BindView(R.id.icon_flag)
    ImageView mCountryFlag;
    @BindView(R.id.tv_country_code)
    TextView mCountryCode;
    @BindView(R.id.ll_country_group)
    LinearLayout mCountryGroup;
    @BindView(R.id.tv_send_code)
    TextView mSendCode;
    @BindView(R.id.et_phone_number)
    EditText mEditText;
    @BindView(R.id.tv_title)
    TextView mTitleView;
    /**
     * Picks both the title (as an index into titleResIds) and the send flow: 3 checks the number
     * with the server first, and 4 reports "monkey_sync" as the source page.
     */
    int action;

    /**
     * Indexed by action, so action must lie in 0..4; any other value makes the title lookup in
     * onCreate throw ArrayIndexOutOfBoundsException.
     */
    int[] titleResIds = new int[]{
            R.string.login_process_title_signup,
            R.string.login_process_title_login,
            R.string.login_process_title_reset,
            R.string.login_process_reset_password_title1,
            R.string.string_syncing_page_title1
    };

    /**
     * Pixel bounds for fitTextToWidth; reaching either bound ends that method's loops.
     */
    float maxTextSize = DimensionUtils.dpToPx(20);

    float minTextSize = DimensionUtils.dpToPx(5);
    /**
     * Passed through unchanged to the verification code page in every send path.
     */
    String token;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhouse_verify);
        ButterKnife.bind(this);

        showCountry(CountryManager.getInstance().getSelectedCountry());

        Intent intent = getIntent();
        // A missing extra defaults to 0, which selects the first title and the direct send flow.
        action = intent.getIntExtra("action", 0);
        token = intent.getStringExtra("EXTRA_TOKEN");

        mTitleView.setText(titleResIds[action]);
    }

    /**
     * Runs on every edit, through the TextWatcher that the binding class attaches to the phone
     * field.
     */
    @OnTextChanged(value = R.id.et_phone_number)
    public void onPassWordTextChanged() {
        if (mEditText == null) return;

        String phoneNumber = mEditText.getText().toString().trim();

        // When a plus sign was removed, setText fires this method again with the cleaned text, so
        // this pass stops and leaves the button and size updates to that call.
        if (stripPlusSign(phoneNumber)) return;

        if (TextUtils.isEmpty(phoneNumber)) {
            mSendCode.setAlpha(0.5f);
            mSendCode.setClickable(false);
        } else {
            mSendCode.setAlpha(1);
            mSendCode.setClickable(true);
        }

        // Any exception from resizing is ignored so that typing is never interrupted.
        try {
            fitTextToWidth(phoneNumber);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns true only when it rewrote the field; for example "+4412" becomes "4412" with the
     * cursor at the end.
     */
    private boolean stripPlusSign(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return false;

        if (phoneNumber.contains("+")) {
            String newPhoneNumber = phoneNumber.replace("+", "");
            mEditText.setText(newPhoneNumber);
            mEditText.setSelection(newPhoneNumber.length());
            return true;
        } else {
            return false;
        }
    }

    // Shrinks the text size until the number fits, then grows it while there is room.
    private void fitTextToWidth(String phoneNumber) {
        TextPaint textPaint = mEditText.getPaint();
        float sizeOfTextToShow = textPaint.measureText(phoneNumber);
        float textSize = mEditText.getTextSize();
        // Usable width is the view width minus 36dp; before layout the width is 0, this goes
        // negative, and the method returns without resizing.
        int edittextWidth = mEditText.getWidth() - DimensionUtils.dpToPxInt(36);

        if (edittextWidth <= 0) {
            return;
        }

        // Example: text measuring 300px against 250px of usable width at size 60px is re-measured
        // at 59, 58, … until it fits or the size reaches minTextSize.
        while (sizeOfTextToShow > edittextWidth) {
            textSize = textSize - 1;

            if (textSize <= minTextSize) {
                // setTextSize(float) with no unit uses the view's default unit (sp), unlike the
                // pixel steps used elsewhere in this method.
                mEditText.setTextSize(5);
                return;
            } else {
                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                sizeOfTextToShow = textPaint.measureText(phoneNumber);
            }
        }
        // Then grows the size one pixel at a time, stopping at the first size whose measured width
        // is at least the usable width, or at maxTextSize.
        while (sizeOfTextToShow < edittextWidth) {
            textSize = textSize + 1;

            if (textSize >= maxTextSize) {
                mEditText.setTextSize(20);
                return;
            } else {
                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                sizeOfTextToShow = textPaint.measureText(phoneNumber);
            }
        }
    }

    @SingleClick
    @OnClick({R.id.ll_country_group, R.id.tv_send_code, R.id.iv_back_left})
    public void onViewClicked(View view) {
        // Dispatches by view id, because the binding class routes the country group, send button
        // and back arrow all to this one method.
        switch (view.getId()) {
            case R.id.tv_send_code:
                if (mEditText == null) {
                    return;
                }

                String phoneNumber = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    return;
                }

                // The prefix is whatever text showCountry last put in the code view.
                String code = mCountryCode.getText().toString();
                logger.debug("SendCode code : " + code + "  action : " + action + "  phone : " + phoneNumber);
                if (action == 3) {
                    //已经存在：ok,可以重置密码，not exist :提示手机号码错误
                    GetAccountkitRequest request = new GetAccountkitRequest();
                    // The full number is the prefix text joined directly to the national number,
                    // with no separator.
                    request.setNumber(code + phoneNumber);

                    request.setCountryPrefix(code);

                    request.setNationalumber(phoneNumber);

                    ApiClient3.getApiService().checkPhoneNumberLinkUser(request).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                        @Override
                        public void onResponseSuccess(Call<FollowResponse> call, FollowResponse resultResponse) {
                            logger.debug("SendCode  onResponseSuccess  resultResponse : " + resultResponse);
                            // A null or unsuccessful response shows the wrong-number toast and
                            // stays on this screen; a network failure is only logged.
                            if (resultResponse != null && resultResponse.isSuccess()) {
                                SecurityCodeInfo info = new SecurityCodeInfo(code, phoneNumber);
                                ActivityNavigator.openVerificationCodePage(InHouseVerifyActivity.this, action, 1, info, "login_page", token);
                            } else {
                                ToastUtils2.showWidgetToast(ResourceUtil.getString(R.string.login_process_wrong_number));
                            }
                        }

                        @Override
                        public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                            logger.debug("SendCode  onResponseFail  error : " + t);
                        }
                    });
                } else {
                    // no check
                    SecurityCodeInfo info = new SecurityCodeInfo(code, phoneNumber);
                    // Page index 1 is passed in both branches; only the source-page label depends
                    // on the action.
                    String fromPage = action == 4 ? "monkey_sync" : "login_page";
                    ActivityNavigator.openVerificationCodePage(InHouseVerifyActivity.this, action, 1, info, fromPage, token);
                }
                break;
            case R.id.ll_country_group:
                ActivityNavigator.openSelectCountry(this);
                break;
            case R.id.iv_back_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard 100 ms after resume; showKeyboard re-checks the field because it may
        // be null by the time the post runs.
        mEditText.postDelayed(() -> showKeyboard(), 100);
    }

    private void showKeyboard() {
        if (mEditText != null) {
            KeyboardUtils.showSoftInput(mEditText);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mEditText != null) {
            KeyboardUtils.hideSoftInput(mEditText);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with request code 130 that carries a non-null Country under "data"
        // changes the display; all other results are ignored.
        if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            Country country = data.getParcelableExtra("data");

            if (country != null) {
                showCountry(country);
            }
        }
    }

    private void showCountry(Country country) {
        if (mCountryCode != null && country != null) {
            mCountryCode.setText(country.getCode());
            mCountryFlag.setBackgroundResource(getFlagResId(country.getIcon()));
        }
    }

    @DrawableRes
    private int getFlagResId(String icon) {
        // Looks up the flag drawable by the country's icon name; getIdentifier returns 0 when no
        // drawable of that name exists.
        return getResources().getIdentifier(icon, "drawable", "chat.yee.android");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    /**
     * Both subscribers run on the main thread and finish the screen unless it is already
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(ConnectionChangedEvent event) {
        if (!isFinishing()) finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(LogoutEvent2 event) {
        if (!isFinishing()) finish();
    }
}
