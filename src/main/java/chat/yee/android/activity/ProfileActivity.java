/*
 * Collects a first name, birthday and gender for the signed-in user, checks them as they change,
 * and sends them to the server as a profile update. When started with a LoginInfo extra it first
 * shows a blocking sync prompt whose four outcomes open a separate sync screen, sync over SMS, or
 * log in again; the sync and login callbacks refill the form through fillForm on success and
 * reopen the prompt on failure. Name checks, birthday text changes, gender clicks and fillForm all
 * end in updateNextButton, which derives nextEnabled from the visible name error, the trimmed name
 * length, the birthday text and the gender code. A successful submit updates the cached current
 * user, may report a stored install source, then routes to the first missing permission screen or
 * the video chat screen and finishes.
 */
package chat.yee.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.LoginInfo;
import chat.yee.android.data.User;
import chat.yee.android.data.request.InstallRequest;
import chat.yee.android.data.request.SyncFbRequest;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.DatePickerDialog;
import chat.yee.android.dialog.SignupProfileConfirmDialog;
import chat.yee.android.dialog.SyncProgressDialog;
import chat.yee.android.dialog.UnderageDialog;
import chat.yee.android.event.CounterResetEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.LoginHelper;
import chat.yee.android.helper.NameValidator;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.stats.ProfileEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.ToastUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Holds the form state in plain fields and treats the visibility of mNameRemind as the single flag
 * for an invalid name, so local checks, server errors and the Next button all meet there.
 */
public class ProfileActivity extends BaseInviteCallActivity {

    /**
     * Tapping this root layout hides the keyboard through onBaseViewClicked.
     */
    @BindView(R.id.rl_all_profile_activity)
    LinearLayout mBaseRelativeLayout;
    @BindView(R.id.tv_name_profile_activity)
    EditText mFirstName;

    @BindView(R.id.tv_birthdat_profile_activity)
    TextView mBirthDay;
    @BindView(R.id.iv_birthdat_profile_activity)
    ImageView mBirthdayImageView;
    @BindView(R.id.iv_name_profile_activity)
    ImageView mNameImageView;

    @BindView(R.id.ll_gender_profile_activity)
    LinearLayout llGender;

    @BindView(R.id.ll_birthday_profile_activity)
    LinearLayout llBirthday;

    @BindView(R.id.ll_name_profile_activity)
    LinearLayout llName;

    /**
     * Visible means the name is invalid; updateNextButton reads this visibility instead of
     * re-running the checks.
     */
    @BindView(R.id.tv_remind_name_profile_activity)
    TextView mNameRemind;
    @BindView(R.id.ll_guy_profile_activity)
    LinearLayout mGuy;
    @BindView(R.id.tv_guy_profile_activity)
    TextView mGuyTextView;
    @BindView(R.id.ll_girl_profile_activity)
    LinearLayout mGirl;
    @BindView(R.id.iv_girl_profile_activity)
    ImageView mGirlImageView;
    @BindView(R.id.iv_guy_profile_activity)
    ImageView mGuyImageView;
    @BindView(R.id.tv_girl_profile_activity)
    TextView mGirlTextView;
    /**
     * Stays clickable at all times; its alpha shows the state and onNextClicked checks
     * nextEnabled.
     */
    @BindView(R.id.rl_next_profile_activity)
    RelativeLayout mNext;
    @BindView(R.id.tv_next_profile_activity)
    TextView mNextTextView;

    /**
     * Rebuilt on every birthday tap and cleared in onDestroy.
     */
    private DatePickerDialog datePicker;
    /**
     * Created on the first gender tap and reused; dismissed in goToNextStep.
     */
    private SignupProfileConfirmDialog genderDialog;

    private CurrentUser currentUser;
    // 0 = not chosen, 1 = female, 2 = male
    private int gender;
    /**
     * Mirrors the Next button alpha. Only updateNextButton sets it.
     */
    private boolean nextEnabled;

    /**
     * From the boolean "data" extra; when true, both gender buttons ignore taps and onCreate sets
     * the gender code from the cached user.
     */
    private boolean prefilled;
    /**
     * Built lazily by showLoading and dropped by hideLoading.
     */
    private Dialog loadingDialog;
    /**
     * From the "source" extra; null skips the sync prompt entirely.
     */
    private LoginInfo loginInfo;
    /**
     * True for a Facebook login; then birthday and gender taps are ignored, so those values come
     * only from fillForm.
     */
    boolean syncOnSignup;
    private long birthdayMillis;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding has to come before the focus listener and fillForm, which both use the bound
        // views.
        ButterKnife.bind(this);
        currentUser = CurrentUserManager.getInstance().getCurrentUser();

        // The name icon is dimmed to 0.25 only when the field loses focus while empty after
        // trimming; gaining focus always brightens it.
        mFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNameImageView.setAlpha(1f);
                } else {
                    if (TextUtils.isEmpty(mFirstName.getText().toString().trim())) {
                        mNameImageView.setAlpha(0.25f);
                    } else {
                        mNameImageView.setAlpha(1f);
                    }
                }
            }
        });

        loginInfo = getIntent().getParcelableExtra("source");
        if (loginInfo != null) {
            // Without loginInfo this stays false, so birthday and gender stay editable.
            syncOnSignup = loginInfo.isFacebookLogin();
        }

        // Runs before the prefilled branch below, so with "data" set that branch has the last word
        // on the gender code.
        fillForm();

        prefilled = getIntent().getBooleanExtra("data", false);
        // Any user that is not female gets code 2. Only the code changes here; the buttons keep
        // what fillForm drew.
        if (prefilled && currentUser != null) {
            if (currentUser.isFemale()) {
                gender = 1;
            } else {
                gender = 2;
            }
        }

        getIntent().getBooleanExtra("bool", false);

        // Shows the sync prompt only when loginInfo was passed.
        showSyncDialog(true);
        AnalyticsEvents.logYourProfileShow();
    }

    /**
     * The latest sync prompt; each showSyncDialog(true) replaces it with a new instance.
     */
    private CommitDialog syncDialog;
    /**
     * Set by the sync event so onResume can close the prompt again.
     */
    boolean syncDone;

    /**
     * Does nothing without loginInfo or when arrival is false. The prompt cannot be closed by back
     * or an outside touch, so the user has to pick one of its two buttons.
     */
    private void showSyncDialog(boolean arrival) {
        if (loginInfo == null) {
            return;
        }
        if (arrival) {
            syncDialog = new CommitDialog();
            // Facebook and SMS logins get different texts, and both listener methods branch on the
            // same check.
            if (loginInfo.isFacebookLogin()) {
                syncDialog.setDesc(R.string.popup_exsiting_user_des);
                syncDialog.setMsg(R.string.popup_exsiting_user_title);
                syncDialog.setLeftBtnText(R.string.btn_yes_sync);
                syncDialog.setCancelText(R.string.btn_no_sync);
            } else {
                syncDialog.setDesc(R.string.popup_sync_des);
                syncDialog.setMsg(R.string.popup_sync_title);
                syncDialog.setLeftBtnText(R.string.btn_sync);
                syncDialog.setCancelText(R.string.btn_no);
            }
            syncDialog.setCancelable(false);
            syncDialog.setCanceledOnOutsideTouch(false);
            syncDialog.setListener(new CommitDialog.EmptyCommitListener() {
                @Override
                public boolean onCommit(CommitDialog dialog, View view) {
                    AnalyticsEvents.logMonkeySync(true);
                    // For Facebook the sync runs in a separate screen that receives the Facebook
                    // token, and this branch returns true rather than deferring to the base
                    // listener.
                    if (loginInfo.isFacebookLogin()) {
                        Intent intent = new Intent(ProfileActivity.this, MonekyToYeeActivity.class);
                        intent.putExtra("EXTRA_TOKEN", loginInfo.getFbToken());
                        startActivity(intent);
                        return true;
                    }
                    // SMS accounts are synced in place from this screen.
                    syncSmsProfile();
                    return super.onCommit(dialog, view);
                }

                @Override
                public boolean onCancel(CommitDialog dialog, View view) {
                    AnalyticsEvents.logMonkeySync(false);
                    // Declining for Facebook logs in with the Facebook token without syncing;
                    // declining for SMS logs in with the SMS code.
                    if (loginInfo.isFacebookLogin()) {
                        loginWithFacebook();
                        return false;
                    }

                    syncAccount();
                    return super.onCancel(dialog, view);
                }
            });
            syncDialog.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Posts the SMS token with the Yee token as a bearer header, then completes the login with
     * sync through LoginHelper. Either failure closes the progress dialog and reopens the sync
     * prompt, so the user can try again.
     */
    private void syncSmsProfile() {
        final SyncProgressDialog progressDialog = new SyncProgressDialog();
        progressDialog.showDialog(getSupportFragmentManager());
        SyncFbRequest request = new SyncFbRequest();
        request.setToken(loginInfo.getToken());
        ApiClient3.getApiService().syncSms(ApiClient3.toBearerHeader(loginInfo.getYeeToken()), request).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                new LoginHelper(ProfileActivity.this).onLoginSuccessWithSync(loginInfo.getLoginResponse(), new ICallback() {
                    @Override
                    public void onResult(Object o) {
                        if (progressDialog != null) {
                            progressDialog.dismissSafely();
                        }
                        ToastUtils2.showCenterToast(R.string.toast_sync_succeed);
                        // Reloads the form because the cached user may have changed during the
                        // sync.
                        fillForm();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (progressDialog != null) {
                            progressDialog.dismissSafely();
                        }
                        showSyncDialog(true);
                    }
                }, true, loginInfo, false, false);
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismissSafely();
                }
                showSyncDialog(true);
            }
        });
    }

    private void loginWithFacebook() {
        // The callback receives a Boolean result but only refills the form with it; a login error
        // reopens the prompt.
        new LoginHelper(this).loginWithFacebookToken(loginInfo.getFbToken(), false, new ICallback() {
            @Override
            public void onResult(Object result) {
                onLoginSuccess((Boolean) result);
            }

            @Override
            public void onError(Throwable throwable) {
                showSyncDialog(true);
            }

            void onLoginSuccess(Boolean isNewUser) {
                fillForm();
            }
        }, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a sync event has been handled, each resume closes the prompt again, so it stays
        // closed when the user comes back from the sync screen.
        if (syncDone && syncDialog != null) {
            syncDialog.dismissSafely();
        }
    }

    /**
     * When delivered, refreshes the form from the cached user, records that the sync finished and
     * closes the prompt; it runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSncyMonkeyEvent(CounterResetEvent e) {
        fillForm();
        syncDone = true;
        if (syncDialog != null) {
            syncDialog.dismissSafely();
        }
    }

    private void syncAccount() {
        // Logs in with the stored account and SMS token without syncing; success refills the form
        // and failure reopens the prompt.
        new LoginHelper(this).loginWithSmsCode(false, loginInfo.getAccount(), loginInfo.getToken(), new ICallback() {
            @Override
            public void onResult(Object result) {
                Boolean isNewUser = (Boolean) result;
                fillForm();
            }

            @Override
            public void onError(Throwable throwable) {
                showSyncDialog(true);
            }
        });
    }

    /**
     * Re-reads the cached user on each call, so it reflects any login or sync that replaced it.
     * Facebook fields take priority: a non-empty Facebook gender that is neither male nor female
     * leaves the gender code unchanged and does not fall back to the stored gender. The birthday
     * text is left as is when both sources are empty, and setting texts here fires the bound text
     * listeners.
     */
    public void fillForm() {
        currentUser = CurrentUserManager.getInstance().getCurrentUser();
        // The view check covers a call made before binding.
        if (currentUser != null && mFirstName != null) {
            mFirstName.setText(currentUser.getFirstName());
            if (!TextUtils.isEmpty(currentUser.getFacebookBirthday())) {
                mBirthDay.setText(currentUser.getFacebookBirthday());
            } else if (!TextUtils.isEmpty(currentUser.getBirthday())) {
                mBirthDay.setText(currentUser.getBirthday());
            }

            String facebookGander = currentUser.getFacebookGender();
            String gender = currentUser.getGender();
            if (!TextUtils.isEmpty(facebookGander)) {
                if (currentUser.isFacebookMale()) {
                    setGenderSelected(true);
                    this.gender = 2;
                } else if (currentUser.isFacebookFemale()) {
                    setGenderSelected(false);
                    this.gender = 1;
                }
            } else if (!TextUtils.isEmpty(gender)) {
                if (currentUser.isMale()) {
                    setGenderSelected(true);
                    this.gender = 2;
                } else if (currentUser.isFemale()) {
                    setGenderSelected(false);
                    this.gender = 1;
                }
            }
            // Runs last because setGenderSelected only repaints and never touches the button.
            updateNextButton();
        }

    }

    /**
     * Runs on every edit. Checks stop at the first failing rule and show one message, in an order
     * that depends on the branch: with the emoji check it is emoji, special characters, digits,
     * then length; otherwise digits, special characters, then length. Example: a two-character
     * name that passes the earlier rules gets the three-character message.
     */
    @OnTextChanged(R.id.tv_name_profile_activity)
    public void onFirstnameTextChanged() {
        if (mFirstName == null) {
            return;
        }

        String name = mFirstName.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            showNameError(ResourceUtil.getString(R.string.firstname_empty));
        } else {
            mNameImageView.setAlpha(1f);
            if (NameValidator.needsEmojiCheck(name)) {
                if (NameValidator.containsEmoji(name)) {
                    showNameError(ResourceUtil.getString(R.string.firstname_error_emoji));
                } else if (hasSpecialCharacters(name)) {
                    showNameError(ResourceUtil.getString(R.string.firstname_special_characters));
                } else if (hasDigits(name)) {
                    showNameError(ResourceUtil.getString(R.string.firstname_error_number));
                } else if (name.length() < 3) {
                    showNameError(ResourceUtil.getString(R.string.firstname_3words));
                } else {
                    mNameRemind.setVisibility(View.INVISIBLE);
                }
            } else {
                if (hasDigits(name)) {
                    showNameError(ResourceUtil.getString(R.string.firstname_error_number));
                } else if (hasSpecialCharacters(name)) {
                    showNameError(ResourceUtil.getString(R.string.firstname_special_characters));
                } else if (name.length() < 3) {
                    showNameError(ResourceUtil.getString(R.string.firstname_3words));
                } else {
                    mNameRemind.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Needed because the branches that only hide the message do not refresh the button
        // themselves.
        updateNextButton();
    }

    /**
     * Compiles the pattern on every call and uses find, so one listed character anywhere, or two
     * or more whitespace characters in a row, is enough to fail.
     */
    private boolean hasSpecialCharacters(String para) {
        Pattern p = Pattern.compile("[-`._*,;$%#@!-)(&^~{}|~`:\"<>/?+=·＊，\\\\(\\\\)；＄％＃@！＿～（）＆＾｛｝：‘’“”＜＞／？＋＝\\[\\]]|\\s{2,}");
        Matcher matcher = p.matcher(para);
        return matcher.find();
    }

    /**
     * Making mNameRemind visible is what disables Next, because updateNextButton treats a visible
     * remind as an invalid name. Any new name error has to go through this method.
     */
    public void showNameError(String errorText) {
        if (mNameRemind == null) {
            return;
        }
        // The message is made visible before updateNextButton runs, which is what turns Next off.
        mNameRemind.setVisibility(View.VISIBLE);
        mNameRemind.setText(errorText);
        updateNextButton();
    }

    /**
     * matches needs the whole name to fit, which the surrounding .* allow around a digit, so one
     * digit anywhere makes it true.
     */
    public boolean hasDigits(String name) {
        return Pattern.compile(".*\\d+.*").matcher(name).matches();
    }

    /**
     * Fires for picker choices and for text set by fillForm; empty text dims the birthday icon and
     * keeps Next off.
     */
    @OnTextChanged(R.id.tv_birthdat_profile_activity)
    public void onBirthDayTextChanged() {
        if (TextUtils.isEmpty(mBirthDay.getText().toString())) {
            mBirthdayImageView.setAlpha(0.25f);
        } else {
            mBirthdayImageView.setAlpha(1f);
        }
        updateNextButton();
    }

    /**
     * Ignored for Facebook logins, leaving the birthday as fillForm set it.
     */
    @OnClick(R.id.ll_birthday_profile_activity)
    public void onBirthDayClicked() {
        if (syncOnSignup) {
            return;
        }

        showBirthdayPicker();
    }

    /**
     * Shows the confirmation dialog, then marks girl and sets code 1; prefilled and Facebook
     * signups cannot change gender here.
     */
    @OnClick(R.id.ll_girl_profile_activity)
    public void onGirlClicked() {
        if (prefilled) {
            return;
        }
        if (syncOnSignup) {
            return;
        }

        showGenderConfirmDialog();
        setGenderSelected(false);
        this.gender = 1;
        updateNextButton();
    }

    /**
     * Only repaints: the chosen option gets the blue stroke background and blue text, the other
     * the 247 shape and black text. Callers set the gender code and refresh the button themselves.
     */
    private void setGenderSelected(boolean guySelected) {
        if (guySelected) {
            mGirl.setBackgroundResource(R.drawable.shape_247_20dp);
            mGuy.setBackgroundResource(R.drawable.shape_blue_stoke_20dp);

            mGirlImageView.setAlpha(1f);
            mGuyImageView.setAlpha(0.5f);
            mGirlTextView.setTextColor(ResourceUtil.getColor(R.color.black));
            mGuyTextView.setTextColor(ResourceUtil.getColor(R.color.blue));
        } else {
            mGirl.setBackgroundResource(R.drawable.shape_blue_stoke_20dp);
            mGuy.setBackgroundResource(R.drawable.shape_247_20dp);

            mGirlImageView.setAlpha(0.5f);
            mGuyImageView.setAlpha(1f);
            mGirlTextView.setTextColor(ResourceUtil.getColor(R.color.blue));
            mGuyTextView.setTextColor(ResourceUtil.getColor(R.color.black));
        }
    }

    /**
     * Same as onGirlClicked, with code 2 and the guy option marked.
     */
    @OnClick(R.id.ll_guy_profile_activity)
    public void onGuyClicked() {
        if (prefilled) {
            return;
        }
        if (syncOnSignup) {
            return;
        }

        showGenderConfirmDialog();
        setGenderSelected(true);
        this.gender = 2;
        updateNextButton();
    }

    /**
     * Hides the soft keyboard when the user taps outside the name field.
     */
    @OnClick(R.id.rl_all_profile_activity)
    public void onBaseViewClicked() {
        if (mFirstName != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            if (manager != null) {
                manager.hideSoftInputFromWindow(mFirstName.getWindowToken(), 0);
            }
        }
    }

    /**
     * Each tap is logged in analytics, but submitProfile runs only when the last updateNextButton
     * enabled it.
     */
    @OnClick(R.id.rl_next_profile_activity)
    public void onNextClicked() {
        if (nextEnabled) {
            submitProfile();
        }
        AnalyticsEvents.logYourProfileClick();
    }

    /**
     * Reuses one dialog instance for repeated gender taps.
     */
    public void showGenderConfirmDialog() {
        if (genderDialog == null) {
            genderDialog = new SignupProfileConfirmDialog();
        }
        genderDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Builds a new picker on each tap. The chosen date is written as year-month-day text, which
     * fires onBirthDayTextChanged and is what submitProfile sends; the parsed midnight time of
     * that date goes into birthdayMillis.
     */
    private void showBirthdayPicker() {
        datePicker = new DatePickerDialog(this, R.style.date_picker_dialog, true);
        datePicker.setListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void ok(DatePickerDialog dialog, String year, String month, String day, long timeStamp) {
                mBirthDay.setText(year + "-" + month + "-" + day);
                String date = year + "-" + month + "-" + day + " 00:00:00";
                birthdayMillis = TimeUtils.parseDateTime(date);
                dialog.dismissPicker();
            }

            @Override
            public void cancel(DatePickerDialog dialog) {
                dialog.dismissPicker();
            }
        });
        datePicker.showPicker();
    }


    /**
     * Enabled only when all hold: no visible name error, a non-empty name of at least three
     * characters after trimming, non-empty birthday text, and a gender code other than 0. Example:
     * the name "  ab " trims to length 2, so alpha drops to 0.5 and nextEnabled is false even with
     * birthday and gender set.
     */
    public void updateNextButton() {
        if (mNameRemind.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(mFirstName.getText().toString()) && mFirstName.getText().toString().trim().length() >= 3
                && !TextUtils.isEmpty(mBirthDay.getText().toString()) && gender != 0) {
            mNext.setAlpha(1f);
            nextEnabled = true;
        } else {
            mNext.setAlpha(0.5f);
            nextEnabled = false;
        }
    }

    /**
     * No presenter; this activity calls the API itself.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Caches the returned user and reports it to analytics only when the manager says the update
     * took. If an install source is stored it is sent first; success clears it so it is not sent
     * again, failure keeps it, and both outcomes continue to goToNextStep.
     */
    public void onUserUpdated(User user) {
        CurrentUserManager currentUserManager = CurrentUserManager.getInstance();
        if (currentUserManager.updateCurrentUser(user)) {
            CurrentUserManager.reportUserToAnalytics(currentUserManager.getCurrentUser());
        }

        String source = PreferenceStore.getInstance().getString("APPSFLYER_SOURCE");
        if (TextUtils.isEmpty(source)) {
            goToNextStep();
        } else {
            InstallRequest request = new InstallRequest();
            request.setSource(source);
            CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                request.setCurrentUserId(currentUser.getUserId());
            }

            ApiClient3.getApiService().install(request).enqueue(
                new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                        PreferenceStore.getInstance().putString("APPSFLYER_SOURCE", "");
                        goToNextStep();
                    }

                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable error) {
                        goToNextStep();
                    }
                });
        }
    }

    /**
     * Opens only the first missing permission screen in the order camera, location, microphone, or
     * the video chat screen when all are granted. Example: with camera granted but location
     * missing, the location screen opens. Whichever screen opens, the gender and loading dialogs
     * are closed and this activity finishes, so back does not return to the form.
     */
    public void goToNextStep() {
        if (!PermissionChecker.hasCameraPermission()) {
            ActivityNavigator.openCameraPermission(this);
        } else if (!PermissionChecker.hasLocationPermission()) {
            ActivityNavigator.openLocationPermission(this);
        } else if (!PermissionChecker.hasRecordAudioPermission()) {
            ActivityNavigator.openMicPermission(this);
        } else {
            startActivity(new Intent(this, VideoChatActivity.class));
            overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
        }

        if (genderDialog != null) {
            genderDialog.dismissSafely();
        }
        hideLoading();
        AnalyticsEvents.logSignUpLogin(String.valueOf(!PreferenceStore.getInstance().getBoolean("Accountkit_action")), PreferenceStore.getInstance().getString("LOGIN_MODE", "phone"));
        finish();
    }

    /**
     * Only hides the loading dialog; any error message is set by the caller.
     */
    public void onProfileUpdateFailed() {
        hideLoading();
    }

    public void submitProfile() {
        // Loading is shown before the token check, so the sign-out branch has to hide it again.
        showLoading();
        if (TextUtils.isEmpty(CurrentUserManager.getInstance().getToken())) {
            ActivityNavigator.signOut(this, "database_error", null);
            hideLoading();
        } else {
            // Sends the trimmed name, the birthday text as displayed, and code 1 as female with
            // any other code as male; from the Next button, nextEnabled ensures the code is 1 or
            // 2.
            UpdateProfileRequest request = new UpdateProfileRequest();

            request.setFirstName( mFirstName.getText().toString().trim());
            request.setBirthday( mBirthDay.getText().toString());
            request.setGender(gender == 1 ? "female" : "male");


            ApiClient3.getApiService().updateProfile( request).enqueue(
                    new ApiClient3.ApiCallback<User>() {
                        @Override
                        public void onResponseSuccess(Call<User> call, User user) {
                            onUserUpdated(user);
                            ProfileEventStats.trackAccountInfoVerify(true, null);
                        }

                        @Override
                        public void onResponseFail(Call<User> call, Throwable error) {
                            // Only server error responses are tracked and mapped: five codes show
                            // a name message through showNameError, which also disables Next, and
                            // one shows the underage dialog; other codes are only tracked. Every
                            // failure ends by hiding the loading dialog.
                            if (error instanceof ResponseException) {
                                ResponseException e = (ResponseException) error;
                                if (e != null) {
                                    int ec = e.getErrorCode();
                                    ProfileEventStats.trackAccountInfoVerify(false, String.valueOf(ec));
                                    switch (ec) {
                                        case 105103:
                                            showNameError(ResourceUtil.getString(R.string.firstname_empty));
                                            break;
                                        case 105104:
                                            showNameError(ResourceUtil.getString(R.string.firstname_special_characters));
                                            break;
                                        case 105105:
                                            showNameError(ResourceUtil.getString(R.string.firstname_3duplicated));
                                            break;
                                        case 105106:
                                            showNameError(ResourceUtil.getString(R.string.firstname_blacklistwords));
                                            break;
                                        case 105117:
                                            showNameError(ResourceUtil.getString(R.string.tips_name_blackword));
                                            ProfileEventStats.trackEditProfileSubmitFailed("name");
                                            break;
                                        case 101109:
                                            showUnderageDialog();
                                            break;
                                    }
                                }
                            }
                            onProfileUpdateFailed();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (datePicker != null) {
            datePicker = null;
        }
        if (genderDialog != null) {
            genderDialog = null;
        }

        // Closes a loading dialog that is still showing when the activity goes away.
        hideLoading();
    }

    public void showLoading() {
        // Reuses the held dialog if there is one, otherwise asks the factory for one.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createProgressDialog(this);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Dropping the reference makes the next showLoading build a new dialog.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private void showUnderageDialog() {
        // Shows a new dialog on each call.
        new UnderageDialog().showDialog(getSupportFragmentManager());
    }
}
