/*
 * Lets a signed-in user set a password, or change an existing one, and choose a unique user name
 * when the profile has none. Typing in the name, password and confirmation fields runs checks that
 * set or clear three bits in validationFlags, and the send button is enabled only when all three
 * are set. Name checks are delayed through UserNameChecker and then confirmed by the server.
 * Sending posts one profile update built from the fields and the intent's token, then either plays
 * an animation and finishes or restores the form and shows an error.
 */
package chat.yee.android.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnticipateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.event.IdHolderEvent;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.User;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ToastUtils2;
import chat.yee.android.util.ApiClient3;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class SetPasswordActivity extends BaseInviteCallActivity {

    @BindView(R.id.ll_name_profile_activity)
    View mUserNameGroup;

    @BindView(R.id.tv_remind_name)
    TextView mUserNameRemind;

    @BindView(R.id.et_username)
    EditText mUserNameEditText;

    @BindView(R.id.iv_user_pass)
    ImageView mUserNamePass;

    @BindView(R.id.tv_remind_pw)
    TextView mPwRemind;

    @BindView(R.id.et_pw)
    EditText mPwEditText;

    @BindView(R.id.iv_pw_pass)
    ImageView mPwPass;

    @BindView(R.id.tv_remind_cpw)
    TextView mCPwRemind;

    @BindView(R.id.et_cpw)
    EditText mCPwEditText;

    @BindView(R.id.iv_cpw_pass)
    ImageView mCPwPass;

    @BindView(R.id.scrollview)
    View mScrollView;

    @BindView(R.id.fl_send)
    View mSend;

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.tv_tips)
    TextView mTips;

    @BindView(R.id.tv_username)
    TextView mTvUsername;

    @BindView(R.id.view_shield)
    View mShieldView;

    @BindView(R.id.pb_confirm)
    View mProgressBar;

    @BindView(R.id.tv_confirm)
    View mConfirm;

    @BindView(R.id.iv_right)
    View mRightIcon;

    /**
     * Single shared runnable, so rescheduling it through the main handler replaces any name check
     * that has not run yet.
     */
    UserNameChecker userNameChecker = new UserNameChecker();

    /**
     * Read once in onCreate; if there is no current user the activity finishes before any view
     * setup.
     */
    private CurrentUser profile;

    /**
     * Optional token from the "data" extra; source decides which request field it is sent in.
     */
    private String token;

    private int source;

    /**
     * Fixed at creation, so analytics and the success event still describe the starting state
     * after the server reply changes the profile.
     */
    private boolean passwordMissing;

    // Bit 1: user name valid, bit 2: password valid, bit 4: confirmation matches
    int validationFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        final Intent intent = getIntent();
        // Missing extra gives 0, which matches no case in onSendClicked, so no token is sent.
        source = intent.getIntExtra("source", 0);
        token = intent.getStringExtra("data");

        profile = CurrentUserManager.getInstance().getCurrentUser();
        if (profile == null) {
            finish();
            return;
        }

        // A user who already has a name only sees it as text, and bit 1 is set up front because no
        // name check will ever run.
        if (!TextUtils.isEmpty(profile.getUniqueName())) {
            mTvUsername.setText(profile.getUniqueName());
            validationFlags |= 1;
            mUserNameEditText.setVisibility(View.GONE);
            mTvUsername.setVisibility(View.VISIBLE);
        }

        passwordMissing = !profile.hasPassword();

        // Users who already have a password get the reset layout: the name group and tips are
        // hidden and the hints ask for a new password.
        if (profile.hasPassword()) {
            mUserNameGroup.setVisibility(View.GONE);
            mTips.setVisibility(View.GONE);

            mTitle.setText(R.string.password_reset_title2);
            mPwEditText.setHint(R.string.string_new_password);
            mCPwEditText.setHint(R.string.string_reenter_password);
        }

        // Consumes every touch, so while the shield is visible during a request nothing behind it
        // can be tapped.
        mShieldView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Starts disabled because validationFlags cannot equal 7 before the password fields are
        // filled.
        mSend.setEnabled(false);
    }

    /**
     * Sets bit 2 only for a trimmed password of at least 8 characters that isStrongPassword
     * accepts; the pass icon is enabled for a failing input and disabled for a passing one.
     */
    @OnTextChanged(R.id.et_pw)
    public void onPassWordTextChanged() {
        if (mPwEditText == null) {
            return;
        }
        // Cleared first so any input that fails a rule leaves the bit off.
        validationFlags &= ~2;
        final String password = mPwEditText.getText().toString().trim();
        if (password.length() < 8) {
            mPwRemind.setText(ResourceUtil.getString(R.string.sign_up_tip_password1));
            mPwPass.setVisibility(View.VISIBLE);
            mPwPass.setEnabled(true);
        } else if (!isStrongPassword(password)) {
            mPwRemind.setText(ResourceUtil.getString(R.string.sign_up_tip_password2));
            mPwPass.setVisibility(View.VISIBLE);
            mPwPass.setEnabled(true);
        } else {
            mPwRemind.setText("");
            mPwPass.setVisibility(View.VISIBLE);
            mPwPass.setEnabled(false);
            validationFlags |= 2;
        }

        // Re-checks the confirmation so editing the password after a match clears bit 4; for
        // example confirm "abc12345" with the password changed to "abc1234" no longer matches.
        onConfirmPassWordTextChanged();
    }

    /**
     * Sets bit 4 only when a non-empty confirmation equals the password, both trimmed, then
     * refreshes the send button.
     */
    @OnTextChanged(R.id.et_cpw)
    public void onConfirmPassWordTextChanged() {
        if (mPwEditText == null) {
            return;
        }
        validationFlags &= ~4;
        final String password = mPwEditText.getText().toString().trim();
        final String confirmPassWord = mCPwEditText.getText().toString().trim();
        // An empty confirmation shows no message and hides the icon, but bit 4 stays cleared.
        if (TextUtils.isEmpty(confirmPassWord)) {
            mCPwRemind.setText("");
            mCPwPass.setVisibility(View.GONE);
        } else if (!confirmPassWord.equals(password)) {
            mCPwRemind.setGravity(Gravity.CENTER_HORIZONTAL);
            mCPwRemind.setText(ResourceUtil.getString(R.string.sign_up_tip_password_confirm));
            mCPwPass.setVisibility(View.VISIBLE);
            mCPwPass.setEnabled(true);
        } else {
            mCPwRemind.setText("");
            mCPwPass.setVisibility(View.VISIBLE);
            mCPwPass.setEnabled(false);
            validationFlags |= 4;
        }

        updateSendButton();
    }

    /**
     * Fields are nulled when the binding is unbound, so this guard keeps late callbacks away from
     * released views.
     */
    private void updateSendButton() {
        if (mSend == null) {
            return;
        }

        // 7 means all of bits 1, 2 and 4; for example a valid name and password with a mismatched
        // confirmation gives 3, so the button stays disabled at half opacity.
        if (validationFlags == 7) {
            mSend.setEnabled(true);
            mSend.setAlpha(1f);
        } else {
            mSend.setEnabled(false);
            mSend.setAlpha(0.5f);
        }
    }

    /**
     * Bound to the name and password fields only; on a "next" action it moves focus to the next
     * focusable view, and any exception from the focus search is ignored.
     */
    @OnEditorAction({R.id.et_username, R.id.et_pw})
    public boolean onCpwEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            try {
                final ViewParent viewParent = v.getParent();
                if (viewParent != null) {
                    final View nextView = viewParent.focusSearch(v, View.FOCUS_FORWARD);
                    if (nextView != null) {
                        nextView.requestFocus(View.FOCUS_FORWARD);
                    }
                }
            } catch (Exception e) {

            }
            // Returning true consumes the action so the default handling does not also run.
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Local rules run in order and the first failure sets its message; only a name that passes all
     * of them is sent to the delayed server check.
     */
    @OnTextChanged(R.id.et_username)
    public void onUserNameTextChanged() {
        if (mUserNameEditText == null) {
            return;
        }
        // Bit 1 is cleared on each edit and only a later successful server response for the same
        // text sets it again.
        validationFlags &= ~1;
        final String userName = mUserNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            setUserNameRemind(ResourceUtil.getString(R.string.username_empty));
        } else if (userName.length() < 3) {
            setUserNameRemind(ResourceUtil.getString(R.string.sign_up_tip_username1));
        } else if (TextUtil.hasInvalidChars((CharSequence) userName)) {
            setUserNameRemind(ResourceUtil.getString(R.string.sign_up_tip_username3));
        } else if (!isValidUserName(userName)) {
            setUserNameRemind(ResourceUtil.getString(R.string.sign_up_tip_username2));
        } else {
            mUserNameRemind.setText("");
            scheduleUserNameCheck(userName);
        }
    }

    /**
     * Asks the server whether the name is accepted, and in both callbacks ignores a reply for a
     * name that no longer matches the trimmed text in the field, so a slow reply cannot mark a
     * newer entry valid.
     */
    private void checkUserName(final String name) {
        final Map<String, String> map = new HashMap<>();
        map.put("unique_name", name);
        ApiClient3.getApiService().checkerUserName(map).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                if (mUserNameEditText != null) {
                    final String currentInputName = mUserNameEditText.getText().toString().trim();
                    if (response.isSuccess()) {
                        // Only a successful reply for the current text sets bit 1 and refreshes
                        // the send button.
                        if (!TextUtils.isEmpty(name) && name.equals(currentInputName)) {
                            setUserNameRemind("");
                            mUserNamePass.setVisibility(View.VISIBLE);
                            mUserNamePass.setEnabled(false);
                            validationFlags |= 1;

                            updateSendButton();
                        }
                    }
                }
            }

            @Override
            public void onResponseFail(Call call, Throwable ex) {
                if (mUserNameEditText != null) {
                    final String currentInputName = mUserNameEditText.getText().toString().trim();
                    // A failure that is not a ResponseException changes nothing, leaving bit 1
                    // cleared.
                    if (!TextUtils.isEmpty(name) && name.equals(currentInputName)) {
                        if (ex instanceof ResponseException) {
                            ResponseException re = (ResponseException) ex;
                            showUserNameError(re.getErrorCode());
                            mUserNamePass.setVisibility(View.VISIBLE);
                            mUserNamePass.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runnable that checks the most recently scheduled name. pendingName is cleared when the
     * check runs.
     */
    private class UserNameChecker implements Runnable {

        /**
         * Name waiting to be checked; null once the runnable has started its check.
         */
        private String pendingName;

        public void setName(String name) {
            this.pendingName = name;
        }

        /**
         * Lets scheduleUserNameCheck skip rescheduling when the same name is already waiting.
         */
        public boolean isCheckingName(String name) {
            return pendingName != null && pendingName.equals(name);
        }

        @Override
        public void run() {
            // The name is copied before pendingName is cleared, so the same name can be scheduled
            // again after this check starts.
            final String name = pendingName;
            pendingName = null;
            checkUserName(name);
        }
    }

    /**
     * Accepts only ASCII letters, digits, underscore and dot, with at least one character; the
     * pattern is compiled on each call.
     */
    private boolean isValidUserName(final String userName) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9_.]+$");
        return pattern.matcher(userName).matches();
    }

    // Strong means at least two character classes and at least three distinct characters
    private boolean isStrongPassword(final String password) {
        int passwordTypeNames = 0;
        if (matchesPattern("[A-Za-z]", password)) {
            passwordTypeNames++;
        }
        if (matchesPattern("[0-9]", password)) {
            passwordTypeNames++;
        }
        // Counts any character that is neither a word character nor whitespace, so an underscore
        // does not count as a symbol.
        if (matchesPattern("[^\\w\\s]+", password)) {
            passwordTypeNames++;
        }
        // Counts distinct characters with a set; for "aaaaaaa1" the set is {a, 1}, size 2.
        int uniqueChars = 0;
        if (!TextUtils.isEmpty(password)) {
            final char[] chars = password.toCharArray();
            final HashSet<Character> charHashSet = new HashSet<>();
            for (int i = 0; i < chars.length; ++i) {
                charHashSet.add(chars[i]);
            }
            uniqueChars = charHashSet.size();
        }

        // "aaaaaaa1" has two classes but only 2 distinct characters and fails; "abc12345" has two
        // classes and 8 distinct characters and passes.
        return passwordTypeNames >= 2 && uniqueChars >= 3;
    }

    /**
     * Uses find, so the pattern only has to match somewhere in the input.
     */
    private boolean matchesPattern(final String pattern, final String input) {
        final Pattern p = Pattern.compile(pattern);
        return p.matcher(input).find();
    }

    /**
     * An empty message marks the name as passing by disabling the pass icon; any text enables it
     * to show a failure.
     */
    private void setUserNameRemind(String remind) {
        if (mUserNameRemind != null) {
            mUserNameRemind.setText(remind);
            if (TextUtils.isEmpty(remind)) {
                mUserNamePass.setVisibility(View.VISIBLE);
                mUserNamePass.setEnabled(false);
            } else {
                mUserNamePass.setVisibility(View.VISIBLE);
                mUserNamePass.setEnabled(true);
            }
        }
    }

    /**
     * Maps three server error codes to their own message strings; any other code falls back to
     * sign_up_tip_username1.
     */
    private void showUserNameError(int err) {
        if (mUserNameRemind != null) {
            int id = R.string.sign_up_tip_username1;
            switch (err) {
                case 105108:
                    id = R.string.sign_up_tip_username2;
                    break;
                case 105109:
                    id = R.string.sign_up_tip_username4;
                    break;
                case 105110:
                    id = R.string.sign_up_tip_username5;
                    break;
            }

            mUserNameRemind.setText(ResourceUtil.getString(id));
        }
    }

    @OnClick(R.id.iv_left_back)
    public void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Shows the shield and progress, then sends one profile update with the trimmed password, a
     * user name only when the profile has none, and the token in the field chosen by source.
     */
    @OnClick(R.id.fl_send)
    public void onSendClicked(View view) {
        if (profile.hasPassword()) {
            AnalyticsEvents.logResetUsernamePage("confirm");
        } else {
            AnalyticsEvents.logSetUsernamePage("confirm");
        }
        KeyboardDetectHelper.hideKeyboard(SetPasswordActivity.this, view);
        // The progress and confirm views are toggled only under the shield check, as one group.
        if (mShieldView != null) {
            mShieldView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mConfirm.setVisibility(View.GONE);
        }
        final String password = mPwEditText.getText().toString().trim();
        final UpdateProfileRequest request = new UpdateProfileRequest();

        request.setPassword(password);
        if (TextUtils.isEmpty(profile.getUniqueName())) {
            request.setUniqueName(mUserNameEditText.getText().toString().trim());
        }
        // Only sources 1, 2 and 3 attach the token; any other value sends the request without one.
        if (!TextUtils.isEmpty(token)) {
            switch (source) {
                case 1:
                    request.setFacebookToken(token);
                    break;
                case 2:
                    request.setToken(token);
                    break;
                case 3:
                    request.setUaaToken(token);
                    break;
            }
        }

        ApiClient3.getApiService().updateProfile(request).enqueue(new ApiClient3.ApiCallback<User>() {
            @Override
            public void onResponseSuccess(Call<User> call, User user) {
                // The stored user is replaced before the animation so later screens see the new
                // profile.
                CurrentUserManager.getInstance().updateCurrentUser(user);

                // The event is posted only when the user had no password at creation.
                if (profile != null && passwordMissing) {
                    EventBus.getDefault().post(new IdHolderEvent(1));
                }

                AnalyticsEvents.logSettingSetPwConfirm(true, passwordMissing);

                playSuccessAnimation();
            }

            @Override
            public void onResponseFail(Call call, Throwable ex) {
                AnalyticsEvents.logSettingSetPwConfirm(false, passwordMissing);
                // On any failure the shield is removed and the send button disabled, so the user
                // must edit a field before trying again.
                if (ex != null) {
                    if (mShieldView != null) {
                        mShieldView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        mConfirm.setVisibility(View.VISIBLE);
                        mSend.setEnabled(false);
                        mSend.setAlpha(0.5f);
                    }
                    if (ex instanceof ResponseException) {
                        ResponseException re = (ResponseException) ex;
                        final int errorCode = re.getErrorCode();
                        // For this code both password bits are cleared and both icons enabled, so
                        // the button stays off until the password is typed again and passes the
                        // checks.
                        if (errorCode == 105113) {
                            if (mCPwRemind != null) {
                                mCPwRemind.setGravity(Gravity.CENTER);
                                mCPwRemind.setText(ResourceUtil.getString(R.string.password_reset_tip_same));

                                mPwPass.setEnabled(true);
                                mCPwPass.setEnabled(true);
                                validationFlags &= ~2;
                                validationFlags &= ~4;
                            }
                        } else if (errorCode == 101103 || errorCode == 105112) {
                            // These two codes close the screen and show a toast instead of keeping
                            // the form open.
                            finish();
                            ToastUtils2.showToast(R.string.password_reset_tip_wn);
                        }
                    } else {
                        // Failures that are not ResponseException show a generic failure text
                        // under the confirmation field.
                        if (mCPwRemind != null) {
                            mCPwRemind.setText(ResourceUtil.getString(R.string.password_reset_tip_fail));
                        }
                    }
                }
            }
        });
    }

    /**
     * Shrinks the send button and slides it down by its height over 170 ms, swaps its background
     * and shows the check icon, animates it back over 200 ms, then finishes 500 ms later with a
     * downward exit transition.
     */
    private void playSuccessAnimation() {
        if (mSend == null) {
            return;
        }
        if (mScrollView != null) {
            // The cast requires the scroll view to sit in a RelativeLayout; its bottom margin is
            // dropped to 0 before the animation.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            params.bottomMargin = 0;
            mScrollView.requestLayout();
        }

        mSend.animate().scaleX(0.9f).scaleY(0.9f).translationY(mSend.getHeight()).setDuration(170)
                .setInterpolator(new AnticipateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The first phase may end after unbind has nulled the views.
                if (mSend == null) {
                    return;
                }
                mSend.setBackgroundResource(R.drawable.shape_green_top_12dp);
                mRightIcon.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mSend.animate().scaleX(1f).scaleY(1f).translationY(0f).setDuration(200).setInterpolator(new AnticipateInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                getMainHandler().postDelayed(() -> finishWithAnimation(), 500);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            private void finishWithAnimation() {
                                overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
                                finish();
                            }
                        }).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Debounces name checks: each new name cancels the waiting check and starts a 1000 ms delay,
     * so only the name left in the field after typing pauses reaches the server.
     */
    private void scheduleUserNameCheck(final String userName) {
        // Skipped when this exact name is already waiting, so its delay is not restarted.
        if (mainHandler != null && !userNameChecker.isCheckingName(userName)) {
            mainHandler.removeCallbacks(userNameChecker);
            userNameChecker.setName(userName);
            mainHandler.postDelayed(userNameChecker, 1000);
        }
    }

    /**
     * The exit transition is set after super so it applies to the closing activity; the analytics
     * event is skipped when onCreate finished early for a missing user.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
        if (profile == null) {
            return;
        }

        if (passwordMissing) {
            AnalyticsEvents.logSetUsernamePage("return");
        } else {
            AnalyticsEvents.logResetUsernamePage("return");
        }
    }

    /**
     * Returns no presenter; the base class must handle null here.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
