/*
 * Drives the screen where a user sets a password, and a unique name if the account has none,
 * before moving on in the app. Each text change re-checks its field and sets or clears one bit of
 * validState. The submit group is enabled only when all three bits are set, and name availability
 * is asked of the server after a one-second pause in typing. Submitting sends an
 * UpdateProfileRequest. On success, sign-up goes straight to routeNext, while other modes first
 * run a shrink, scale-out and Lottie animation chain. routeNext either logs out (forgot-password
 * login) or opens the profile, a permission screen or the video chat, then finishes.
 */
package chat.yee.android.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.LoginInfo;
import chat.yee.android.data.User;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.event.FriendListRefreshEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;

import com.airbnb.lottie.LottieAnimationView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import retrofit2.Call;

public class LoginSignUpActivity extends BaseInviteCallActivity {
    @BindView(R.id.iv_back_left)
    View mBackView;

    @BindView(R.id.tv_tips)
    View mTipsView;

    @BindView(R.id.iv_name_icon)
    ImageView mUserNameIcon;

    @BindView(R.id.iv_name_pass)
    ImageView mUserNamePass;

    @BindView(R.id.iv_pw_icon)
    ImageView mPasswordIcon;

    @BindView(R.id.iv_pw_pass)
    ImageView mPwPass;

    @BindView(R.id.iv_cpw_icon)
    ImageView mCpwIcon;

    @BindView(R.id.tv_remind_name)
    TextView mUserNameRemind;

    @BindView(R.id.et_name_text)
    EditText mUserNameEditText;

    @BindView(R.id.et_pw_text)
    EditText mPwEditText;

    @BindView(R.id.et_cpw_text)
    EditText mCPwEditText;

    @BindView(R.id.tv_remind_pw)
    TextView mPwRemind;

    @BindView(R.id.tv_remind_cpw)
    TextView mCPwRemind;

    @BindView(R.id.fl_next_group)
    View mSendGroup;

    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.view_shield)
    View shieldView;

    @BindView(R.id.tv_title)
    TextView mTitleView;

    @BindView(R.id.iv_cpw_pass)
    ImageView mCPwPass;

    @BindView(R.id.tv_username)
    TextView mTvUsername;

    @BindView(R.id.lottie_view)
    LottieAnimationView mLottieView;

    @BindView(R.id.pb_sending)
    ProgressBar pbSending;

    // Bit flags: 1 = user name valid, 2 = password valid, 4 = confirmation matches
    int validState;

    /**
     * True when the LoginInfo extra is not a login. It selects the analytics event, the timeout
     * text, and whether success skips the animation chain.
     */
    private boolean signUpMode;

    /**
     * Lengths of the trimmed texts, cached by the text handlers so the focus handlers can dim an
     * icon whose field is blank.
     */
    private int userNameLength;
    private int passwordLength;
    private int confirmPasswordLength;

    private LoginInfo loginInfo;
    /**
     * Combined with a false signUpMode, this marks the forgot-password login: the back arrow is
     * shown, and both routeNext and onDestroy log out.
     */
    boolean forgot;

    private CurrentUser currentUser;

    /**
     * One reused runnable that holds the name waiting for its server check; it is posted and
     * removed on mainHandler.
     */
    UsernameCheckTask usernameCheckTask = new UsernameCheckTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_sign_up);

        Intent intent = getIntent();
        // The caller must pass a LoginInfo under "source"; both mode flags are read from it on the
        // next lines.
        loginInfo = intent.getParcelableExtra("source");
        signUpMode = !loginInfo.isLogin();
        forgot = loginInfo.isForgot();

        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        currentUser = AppManager.getInstance().getCurrentUser();

        // With no current user the screen closes at once, and the return skips all view setup.
        if (currentUser == null) {
            finish();
            return;
        }

        shieldView.setVisibility(View.GONE);
        // While visible, the shield swallows every touch, which blocks input while a request is in
        // flight.
        shieldView.setOnTouchListener(LoginSignUpActivity::consumeTouch);
        // An existing unique name is shown as read-only text and bit 1 is set up front, so only
        // the two password bits still have to become valid.
        if (!TextUtils.isEmpty(currentUser.getUniqueName())) {
            mTvUsername.setText(currentUser.getUniqueName());
            mUserNameIcon.setAlpha(1.0f);
            validState |= 1;

            mUserNameEditText.setVisibility(View.GONE);
            mTvUsername.setVisibility(View.VISIBLE);
        }

        if (forgot && !signUpMode) {
            mBackView.setVisibility(View.VISIBLE);
            mTipsView.setVisibility(View.GONE);
        } else {
            mBackView.setVisibility(View.GONE);
            mTipsView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(currentUser.getUniqueName())) {
            mTitleView.setText(R.string.login_process_reset_password_title3);
        } else  {
            mTitleView.setText(R.string.login_process_reset_password_title2);
        }
        // Starts disabled; updateSendButtonState enables it only once validState reaches 7.
        mSendGroup.setEnabled(false);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.iv_back_left)
    public void onBackClicked(View v) {
        finish();
    }

    @OnClick(R.id.fl_next_group)
    public void onViewClicked(View v) {
        if (signUpMode) {
            AnalyticsEvents.logSignUpUsernamePage();
        } else {
            AnalyticsEvents.logSignInUsernamePage("confirm");
        }
        KeyboardDetectHelper.hideKeyboard(this, v);
        shieldView.setVisibility(View.VISIBLE);
        tvSign.setVisibility(View.GONE);
        pbSending.setVisibility(View.VISIBLE);
        // Trimmed the same way as in the validation handlers, so the value sent is the value that
        // was checked.
        String password = mPwEditText.getText().toString().trim();
        String userName = mUserNameEditText.getText().toString().trim();
        String accountToken = loginInfo.getToken();
        boolean accountKit = loginInfo.isAccountKit();

        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setPassword(password);
        request.setUniqueName(userName);

        if (!TextUtils.isEmpty(accountToken)) {
            if (accountKit) {
                request.setToken(accountToken);
            } else {
                request.setUaaToken(accountToken);
            }
        }

        // Runs asynchronously; both callbacks can arrive after the user has left the screen.
        ApiClient3.getApiService().updateProfile(request)
                .enqueue(new ApiClient3.ApiCallback<User>() {
                    @Override
                    public void onResponseSuccess(Call call, User response) {
                        onUserUpdated(call, response);
                    }

                    // Stores the returned user first, so that routeNext and later screens read the
                    // updated profile.
                    void onUserUpdated(Call<User> call, User user) {
                        CurrentUserManager.getInstance().updateCurrentUser(user);
                        if (signUpMode) {
                            routeNext();
                        } else {
                            shrinkSendGroup();
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable tr) {
                        // Returns when the views are null, so a late callback changes nothing.
                        if (mCPwRemind == null) {
                            return;
                        }

                        if (mSendGroup == null) {
                            return;
                        }

                        // Unblocks input but leaves the button disabled and dimmed until an edit
                        // re-runs validation and updateSendButtonState.
                        mSendGroup.setEnabled(false);
                        mSendGroup.setAlpha(0.5f);
                        tvSign.setVisibility(View.VISIBLE);
                        pbSending.setVisibility(View.GONE);
                        shieldView.setVisibility(View.GONE);
                        // A timeout gets a mode-specific text; server error 105113 gets the
                        // same-password tip; any other failure gets the generic login timeout
                        // text.
                        if (tr instanceof TimeoutException) {
                            if (signUpMode) {
                                mCPwRemind.setText(ResourceUtil.getString(R.string.sign_up_tip_timeout));
                            } else {
                                mCPwRemind.setText(ResourceUtil.getString(R.string.account_info_guide_tip_timeout));
                            }
                        } else if (tr instanceof ResponseException) {
                            ResponseException rr = (ResponseException) tr;
                            if (rr.getErrorCode() == 105113) {
                                mCPwRemind.setText(ResourceUtil.getString(R.string.password_reset_tip_same));
                            } else {
                                mCPwRemind.setText(ResourceUtil.getString(R.string.login_page_tip_timeout));
                            }

                        } else {
                            mCPwRemind.setText(ResourceUtil.getString(R.string.login_page_tip_timeout));
                        }
                    }
                });
    }

    /**
     * Animates the button width from its current value down to 52dp over 255 ms, rewriting the
     * layout params on each frame. For example, at density 3 the target is 156 px. When the
     * animation ends, scaleOutSendGroup continues the chain.
     */
    private void shrinkSendGroup() {
        if (mSendGroup == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mSendGroup.getLayoutParams();
        ValueAnimator va = ValueAnimator.ofInt(mSendGroup.getWidth(), DimensionUtils.dpToPxInt(52f));

        va.setDuration(255);
        va.addUpdateListener(valueAnimator -> updateSendGroupWidth(lp, valueAnimator));
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scaleOutSendGroup();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
    }

    /**
     * Each frame writes the animated int into the shared layout params; requestLayout is what
     * makes the new width take effect.
     */
    private void updateSendGroupWidth(ViewGroup.LayoutParams lp, ValueAnimator valueAnimator) {
        if (mSendGroup == null || lp == null) {
            return;
        }
        lp.width = (int) valueAnimator.getAnimatedValue();
        mSendGroup.requestLayout();
    }

    /**
     * Scales the button from 1 to 0 over 195 ms. It then plays the set_password Lottie file, and
     * routeNext runs only when that animation ends.
     */
    private void scaleOutSendGroup() {
        ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
        va.setDuration(195);
        va.addUpdateListener(this::updateSendGroupScale);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLottieView.setVisibility(View.VISIBLE);
                mLottieView.setAnimation("set_password.json");
                mLottieView.playAnimation();
                mLottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        routeNext();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
    }

    /**
     * Applies the same factor to both axes, so the group shrinks evenly toward its pivot.
     */
    private void updateSendGroupScale(ValueAnimator animator) {
        if (mSendGroup == null) {
            return;
        }
        Float scale = (Float) animator.getAnimatedValue();
        mSendGroup.setScaleX(scale);
        mSendGroup.setScaleY(scale);
    }


    /**
     * Each of the three focus handlers keeps its icon fully opaque while the field is focused or
     * non-empty, and drops it to 0.25 when the field is blank and unfocused.
     */
    @OnFocusChange(R.id.et_name_text)
    public void onUserNameFocusChange(boolean hasFocus) {
        if (mUserNameIcon == null) {
            return;
        }
        if (hasFocus) {
            mUserNameIcon.setAlpha(1f);
        } else {
            if (userNameLength > 0) {
                mUserNameIcon.setAlpha(1f);
            } else {
                mUserNameIcon.setAlpha(0.25f);
            }
        }
    }

    @OnFocusChange(R.id.et_pw_text)
    public void onPasswordFocusChange(boolean hasFocus) {
        if (mPasswordIcon == null) {
            return;
        }
        if (hasFocus) {
            mPasswordIcon.setAlpha(1f);
        } else {
            if (passwordLength > 0) {
                mPasswordIcon.setAlpha(1f);
            } else {
                mPasswordIcon.setAlpha(0.25f);
            }
        }
    }

    @OnFocusChange(R.id.et_cpw_text)
    public void onConfirmPasswordFocusChange(boolean hasFocus) {
        if (mCpwIcon == null) {
            return;
        }
        if (hasFocus) {
            mCpwIcon.setAlpha(1f);
        } else {
            if (confirmPasswordLength > 0) {
                mCpwIcon.setAlpha(1f);
            } else {
                mCpwIcon.setAlpha(0.25f);
            }
        }
    }

    /**
     * The password is valid at 8 or more trimmed characters that also pass isPasswordComplex; for
     * example, "abc" gets the length tip. Only a valid password sets bit 2.
     */
    @OnTextChanged(R.id.et_pw_text)
    public void onPassWordTextChanged() {
        if (mPwEditText == null) {
            return;
        }
        // The bit is cleared before checking, so an edit that breaks a formerly valid password
        // cannot leave it set.
        validState &= ~2;

        String passwordText = mPwEditText.getText().toString().trim();
        passwordLength = passwordText.length();
        if (passwordText.length() < 8) {
            mPwRemind.setText(ResourceUtil.getString(R.string.sign_up_tip_password1));
            mPwPass.setVisibility(View.VISIBLE);
            mPwPass.setEnabled(true);
        } else if (!isPasswordComplex(passwordText)) {
            mPwRemind.setText(ResourceUtil.getString(R.string.sign_up_tip_password2));
            mPwPass.setVisibility(View.VISIBLE);
            mPwPass.setEnabled(true);
        } else {
            mPwRemind.setText("");
            mPwPass.setVisibility(View.VISIBLE);
            mPwPass.setEnabled(false);
            validState |= 2;
        }
        // The confirmation is re-checked because a confirmation that matched the old password may
        // not match the new one.
        onConfirmPassWordTextChanged();
    }

    @OnTextChanged(R.id.et_cpw_text)
    public void onConfirmPassWordTextChanged() {
        if (mPwEditText == null) {
            return;
        }
        validState &= ~4;

        String passwordText = mPwEditText.getText().toString().trim();
        String cPasswordText = mCPwEditText.getText().toString().trim();
        confirmPasswordLength = cPasswordText.length();
        if (TextUtils.isEmpty(cPasswordText)) {
            mCPwRemind.setText("");
            mCPwPass.setVisibility(View.GONE);
        } else {
            if (!cPasswordText.equals(passwordText)) {
                mCPwRemind.setText(ResourceUtil.getString(R.string.sign_up_tip_password_confirm));
                mCPwPass.setVisibility(View.VISIBLE);
                mCPwPass.setEnabled(true);
            } else {
                mCPwRemind.setText("");
                mCPwPass.setVisibility(View.VISIBLE);
                mCPwPass.setEnabled(false);
                validState |= 4;
            }
        }

        updateSendButtonState();
    }

    /**
     * 7 means bits 1, 2 and 4 are all set. Any missing bit, for example 3 while the confirmation
     * is pending, keeps the button disabled and at half opacity.
     */
    private void updateSendButtonState() {
        if (mSendGroup == null) {
            return;
        }
        if (validState == 7) {
            mSendGroup.setEnabled(true);
            mSendGroup.setAlpha(1f);
        } else {
            mSendGroup.setEnabled(false);
            mSendGroup.setAlpha(0.5f);
        }
    }

    @OnEditorAction(value = {R.id.et_name_text, R.id.et_pw_text})
    public boolean onCpwEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            try {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    // noinspection WrongConstant
                    View nextFocus = parent.focusSearch(view, View.FOCUS_FORWARD);
                    if (nextFocus != null) {
                        //noinspection WrongConstant
                        nextFocus.requestFocus(View.FOCUS_FORWARD);
                    }
                }
            } catch (Exception exc) {

            }
            return true;
        }
        return false;
    }

    @OnTextChanged(R.id.et_name_text)
    public void onUserNameTextChanged() {
        if (mUserNameEditText == null) {
            return;
        }
        validState &= ~1;
        String userNameText = mUserNameEditText.getText().toString().trim();
        userNameLength = userNameText.length();
        if (TextUtils.isEmpty(userNameText)) {
            showUserNameTip(ResourceUtil.getString(R.string.username_empty));
        } else if (userNameText.length() < 3) {
            showUserNameTip(ResourceUtil.getString(R.string.sign_up_tip_username1));
        } else if (TextUtil.hasInvalidChars((CharSequence) userNameText)) {
            showUserNameTip(ResourceUtil.getString(R.string.sign_up_tip_username3));
        } else if (!isValidUserName(userNameText)) {
            showUserNameTip(ResourceUtil.getString(R.string.sign_up_tip_username2));
        } else {
            mUserNameRemind.setText("");
            scheduleUserNameCheck(userNameText);
        }
    }

    /**
     * Debounces the server check by 1 s. A name equal to the one still waiting to be checked is
     * not scheduled again. Without a handler no check runs and bit 1 stays clear.
     */
    private void scheduleUserNameCheck(String userName) {
        if (mainHandler == null) {
            return;
        }
        if (usernameCheckTask.matchesUsername(userName)) {
            return;
        }
        mainHandler.removeCallbacks(usernameCheckTask);
        usernameCheckTask.setUsername(userName);
        mainHandler.postDelayed(usernameCheckTask, 1000L);
    }

    /**
     * Asks the server whether the name is available. Each callback acts only when the checked name
     * still equals the field text, so answers for names the user has since changed are ignored.
     */
    private void checkUserNameAvailable(String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("unique_name", userName);

        ApiClient3.getApiService().checkerUserName(params)
                .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call call, FollowResponse response) {
                        onUsernameChecked(call, response);
                    }

                    void onUsernameChecked(Call<FollowResponse> call, FollowResponse followResponse) {
                        if (mUserNameEditText == null) {
                            return;
                        }
                        String userNameText = mUserNameEditText.getText().toString().trim();

                        // A successful answer is the only path that sets bit 1 for a typed name.
                        if (followResponse.isSuccess() && !TextUtils.isEmpty(userName) && userName.equals(userNameText)) {
                            showUserNameTip("");
                            mUserNamePass.setVisibility(View.VISIBLE);
                            mUserNamePass.setEnabled(false);
                            validState |= 1;
                            updateSendButtonState();
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable tr) {
                        if (mUserNameEditText == null) {
                            return;
                        }
                        String userNameText = mUserNameEditText.getText().toString().trim();

                        if (!TextUtils.isEmpty(userName) && userName.equals(userNameText)) {

                            // Only a ResponseException updates the tip and mark; other failures
                            // leave the field as it was.
                            if (tr instanceof ResponseException) {
                                ResponseException rr = (ResponseException) tr;
                                showUserNameError(rr.getErrorCode());

                                mUserNamePass.setVisibility(View.VISIBLE);
                                mUserNamePass.setEnabled(true);
                            }
                        }

                    }
                });
    }


    /**
     * Accepts one or more ASCII letters, digits, underscores or dots and nothing else, so "a.b_1"
     * passes and "a-b" fails.
     */
    private boolean isValidUserName(String userName) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9_.]+$");
        return pattern.matcher(userName).matches();
    }

    /**
     * Counts how many of three classes appear (letters, digits, and characters that are neither
     * word characters nor whitespace) and how many distinct characters appear. Two classes and
     * three distinct characters are required. For example, "aaaaaaa1" has 2 classes but only {a,1}
     * and fails, while "abababa1" has {a,b,1} and passes. An underscore counts as none of the
     * three classes.
     */
    private boolean isPasswordComplex(String password) {
        int complexity = 0;
        if (containsPattern("[A-Za-z]", password)) {
            complexity++;
        }
        if (containsPattern("[0-9]", password)) {
            complexity++;
        }
        if (containsPattern("[^\\w\\s]+", password)) {
            complexity++;
        }
        int charChange = 0;
        if (!TextUtils.isEmpty(password)) {
            Set<Character> charSet = new HashSet<>();
            for (char c : password.toCharArray())
                charSet.add(c);
            charChange = charSet.size();
        }
        return complexity >= 2 && charChange >= 3;
    }

    /**
     * Uses find, so a single match anywhere in the input is enough.
     */
    private boolean containsPattern(String pattern, String input) {
        Pattern compPattern = Pattern.compile(pattern);
        return compPattern.matcher(input).find();
    }

    /**
     * The mark is always shown. It is disabled for an empty tip and enabled otherwise, the same
     * pairing the password marks use for valid and invalid input.
     */
    private void showUserNameTip(String s) {
        if (mUserNameRemind == null) {
            return;
        }
        mUserNameRemind.setText(s);
        if (TextUtils.isEmpty(s)) {
            mUserNamePass.setVisibility(View.VISIBLE);
            mUserNamePass.setEnabled(false);
        } else {
            mUserNamePass.setVisibility(View.VISIBLE);
            mUserNamePass.setEnabled(true);
        }
    }

    /**
     * Four server codes map to tips; any other code leaves the current tip text in place.
     */
    private void showUserNameError(int errorCode) {
        if (mUserNameRemind == null) {
            return;
        }
        int strResId = 0;
        switch (errorCode) {
            case 105107:
                strResId = R.string.sign_up_tip_username1;
                break;
            case 105108:
                strResId = R.string.sign_up_tip_username2;
                break;
            case 105109:
                strResId = R.string.sign_up_tip_username4;
                break;
            case 105110:
                strResId = R.string.sign_up_tip_username5;
                break;
        }
        if (strResId != 0) {
            mUserNameRemind.setText(ResourceUtil.getString(strResId));
        }
    }

    /**
     * Holds at most one pending name; scheduleUserNameCheck replaces it and reposts the task.
     */
    private class UsernameCheckTask implements Runnable {
        private String username;

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * A null pending name never matches, so once the task has run, the same name can be
         * scheduled again.
         */
        public boolean matchesUsername(String username) {
            return this.username != null && this.username.equals(username);
        }

        @Override
        public void run() {
            // The field is cleared before the request so that a later edit back to this name is
            // not skipped as a duplicate.
            String name = username;
            username = null;
            checkUserNameAvailable(name);
        }
    }

    /**
     * The back key does nothing here; the back arrow, shown only in the forgot-password login, is
     * the visible way out.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * The forgot-password login only logs out, including an AccountKit sign-out for AccountKit
     * logins. Otherwise the first match wins: an empty profile opens ProfileActivity, then a
     * missing camera, location or microphone permission opens its screen in that order, and with
     * everything in place the video chat opens.
     */
    public void routeNext() {
        if (!signUpMode && forgot) {
            AppManager.getInstance().logout();
            CurrentUserManager.getInstance().setAppUpdateLoading(false);
            if (loginInfo != null && loginInfo.isAccountKit()) {
                com.facebook.accountkit.AccountKit.logOut();
            }
        } else if (currentUser != null && currentUser.isCurrentUserInfoEmpty()) {
            Intent newIntent = new Intent(this, ProfileActivity.class);
            startActivity(newIntent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
        } else if (!PermissionChecker.hasCameraPermission()) {
            ActivityNavigator.openCameraPermission(this);
        } else if (!PermissionChecker.hasLocationPermission()) {
            ActivityNavigator.openLocationPermission(this);
        } else if (!PermissionChecker.hasRecordAudioPermission()) {
            ActivityNavigator.openMicPermission(this);
        } else {
            Intent newIntent = new Intent(this, VideoChatActivity.class);
            startActivity(newIntent);
            overridePendingTransition(R.anim.enter_from_middle_alpha,
                    R.anim.exit_to_bottom);
        }

        // Reached on every branch, so the screen never stays open after routing.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the forgot-password login logs out even without a successful update. After
        // routeNext this runs a second time, because that method also finishes.
        if (!signUpMode && forgot) {
            AppManager.getInstance().logout();
            CurrentUserManager.getInstance().setAppUpdateLoading(false);
        }
    }

    /**
     * Returns true for each event, so nothing beneath the shield receives a touch.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }
}
