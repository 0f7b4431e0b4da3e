/*
 * Shows the settings screen and handles its rows: account toggles, help and social links,
 * sign-out, restoring purchases, setting a password and linking Facebook. onCreate fills the views
 * from the cached current user held in userSettings, and each click handler edits that object,
 * saves it through CurrentUserManager and sends the change to the server. Password changes go
 * through identity checks first. In the US region that is a phone check, started by
 * openPasswordFlow and finished in onActivityResult. Elsewhere it is a Facebook login, started by
 * linkFacebook, whose result also comes back through onActivityResult via callbackManager.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.User;
import chat.yee.android.data.request.FacebookLoginRequest;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.data.response.LinkFacebookResponse;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.SignOutDialog;
import chat.yee.android.event.FlagEvent;
import chat.yee.android.event.IdHolderEvent;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.service.BillingService;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ToastUtils2;
import chat.yee.android.util.tracking.FacebookTracker;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 设置页面
 */
public class SettingActivity extends BaseInviteCallActivity {
    private static final LogHelper logger = new LogHelper(SettingActivity.class
            .getSimpleName());

    /**
     * Created again on every linkFacebook call and fed by onActivityResult; it stays null until
     * the first Facebook attempt, and only the newest instance receives results.
     */
    private CallbackManager callbackManager;
    /**
     * Set true once the state has been saved and cleared again in onResume, so it is true only
     * between a state save and the next resume.
     */
    private boolean instanceStateSaved;
    /**
     * Read permissions asked for on every Facebook login started by linkFacebook.
     */
    private Collection<String> facebookPermissions = Arrays.asList("public_profile", "user_birthday", "user_gender");
    @BindView(R.id.tb_user_online_status)
    TextView mOnlineStatusView;
    @BindView(R.id.tv_setting_pw)
    TextView mPasswordText;
    @BindView(R.id.tv_daily_reminder)
    ToggleButton mGetPairFromOther;
    @BindView(R.id.tv_sign_out_name)
    TextView mSignOutNameView;
    @BindView(R.id.ll_link_facebook)
    LinearLayout mLinkFaceBookView;
    @BindView(R.id.view_dot_link_facebook)
    View mLinkFaceYellowDot;

    @BindView(R.id.scrollview)
    View mScrollView;
    @BindView(R.id.ll_group)
    View allGroup;
    @BindView(R.id.bottom_view)
    View bottomItem;

    @BindView(R.id.ll_appeal_setting)
    View mAppealView;

    @BindView(R.id.view_password_dot)
    View mPasswordTips;

    @BindView(R.id.ll_restore_purchase)
    View mRestorePurchase;

    /**
     * Snapshot of the current user taken once in onCreate and possibly null; handlers check it
     * before use, change it in place and hand it back to CurrentUserManager.setCurrentUser.
     */
    private CurrentUser userSettings;
    private SignOutDialog signOutDialog;

    /**
     * Time in epoch milliseconds until which a FlagEvent counts as a restored purchase; it is 0
     * until the restore row is tapped, so events before then are ignored.
     */
    long restorePurchaseDeadline;

    /**
     * One dialog shared by the restore success and failure messages, created on first use; each
     * show call rewrites all its texts first.
     */
    CommitDialog commitDialog;

    /**
     * Becomes 1 after any tracked settings action so that onDestroy logs one extra "setting_back"
     * action; it stays 0 if the user left without a tracked action.
     */
    int actionState = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // Views must be bound before the user fields below are copied into them.
        ButterKnife.bind(this);
        userSettings = CurrentUserManager.getInstance().getCurrentUser();
        // With no cached user, every view keeps its layout default.
        if (userSettings != null) {
            mAppealView.setVisibility(userSettings.isShowAppeal() ? View.VISIBLE : View.GONE);
            mGetPairFromOther.setChecked(userSettings
                    .isMonkeyChatDoNotGetPairFromOthers());
            mOnlineStatusView.setSelected(userSettings.isUserOnlineSwitch());
            // The yellow dot marks a Facebook link that is still missing, so it is hidden once the
            // account is linked.
            mLinkFaceYellowDot.setVisibility(userSettings.isLinkFaceBook() ? View.GONE : View.VISIBLE);
            if (userSettings.hasPassword()) {
                mPasswordText.setText(R.string.setting_reset_password);
            } else {
                mPasswordText.setText(R.string.setting_set_password);
            }
        }

        // Runs after the first layout pass, when real heights are known, to stretch the bottom
        // item so the content fills at least the whole scroll view.
        mScrollView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {

                                try {
                                    // The listener removes itself first so that the requestLayout
                                    // below does not make it run again on the next pass.
                                    mScrollView
                                            .getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                    if (allGroup.getHeight() < mScrollView
                                            .getHeight()) {
                                        // Example: scroll view 1000 px, group 800 px, bottom item
                                        // 100 px, so the bottom item grows to 100 + 1000 - 800 =
                                        // 300 px; if the group is already as tall as the scroll
                                        // view, nothing changes. Any exception is swallowed and
                                        // the layout stays as it was.
                                        bottomItem.getLayoutParams().height = bottomItem
                                                .getHeight()
                                                + mScrollView.getHeight()
                                                - allGroup.getHeight();

                                        bottomItem.requestLayout();

                                    }

                                } catch (Exception e) {
                                }

                            }
                        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        instanceStateSaved = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        instanceStateSaved = false;

        // The red hint next to the password row shows only while no password is set; it is
        // refreshed on each resume so that it reflects a password set on another screen.
        if (userSettings != null && mPasswordTips != null)
            mPasswordTips.setVisibility(userSettings.hasPassword() ? View.GONE : View.VISIBLE);
    }


    @SingleClick
    @OnClick({R.id.iv_back_left, R.id.ll_about_settings, R.id.ll_block_setting, R.id.ll_rata_us_setting, R.id.ll_support_settings, R.id.ll_snapchat_settings,
            R.id.ll_instgram_settings, R.id.ll_invite_friends_settings, R.id.ll_login_out_setting, R.id.ll_password_setting, R.id.ll_link_facebook, R.id.ll_restore_purchase,
            R.id.ll_appeal_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_appeal_setting:
                ActivityNavigator.openAppeal(this);
                break;
            case R.id.iv_back_left:
                onBackPressed();
                break;
            case R.id.ll_restore_purchase:
                // Opens a 5 second window in which onReceiveSubscribedEvent may also report
                // success from an enabled FlagEvent; the deadline is set even when no billing
                // service exists.
                restorePurchaseDeadline = System.currentTimeMillis() + 5 * 1000;
                if (BillingService.getInstance() != null) {
                    // The fetched result is only cast, not inspected; any successful fetch shows
                    // the success dialog and any error shows the failure dialog.
                    BillingService.getInstance().fetchPrivileges(new ICallback() {
                        @Override
                        public void onResult(Object result) {
                            onPurchaseRestored((Integer) result);
                        }

                        public void onPurchaseRestored(Integer result) {
                            // With the bound view reference gone, no dialog is shown for this
                            // result.
                            if (mRestorePurchase == null) {
                                return;
                            }

                            showRestoreSuccess();
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (mRestorePurchase == null) {
                                return;
                            }

                            showRestoreFailure();
                        }

                    });
                }
                break;
            case R.id.ll_about_settings:
                ActivityNavigator.openAboutMonkey(this);
                trackSettingsAction("about");
                break;
            case R.id.ll_block_setting:
                ActivityNavigator.openBlockList(this);

                break;
            case R.id.ll_instgram_settings:
                ActivityNavigator.openInstagram(this, ResourceUtil.getString(R.string.newinvite_text_msg_noname));
                trackSettingsAction("follow_ins");
                break;
            case R.id.ll_snapchat_settings:
                ActivityNavigator.openSnapchat(this, "example_app");
                trackSettingsAction("follow_snap");
                break;
            case R.id.ll_invite_friends_settings:
                if (userSettings != null) {
                    // The share text is the user's share message and the settings link joined by
                    // one space; with no cached user the tap does nothing and is not tracked.
                    ActivityNavigator.shareInvite(this, userSettings.getShareText() + " " + userSettings.getSettingsPopupLink());
                    trackSettingsAction("invite_friend");
                }
                break;
            case R.id.ll_rata_us_setting:
                ActivityNavigator.openWebViewFromActivity(this, "https://play.google.com/store/apps/details?id=chat.yee.android", false);
                trackSettingsAction("rate_us");
                break;
            case R.id.ll_support_settings:
                // Starting the mail intent fails when no app handles it, and the error becomes a
                // toast; the support action is tracked either way.
                try {
                    Intent mail = new Intent();
                    mail.setAction(Intent.ACTION_SENDTO);
                    mail.addCategory(Intent.CATEGORY_BROWSABLE);
                    mail.setData(Uri.parse("mailto:support@mail.example"));
                    startActivity(mail);
                } catch (Exception e) {
                    ToastUtils2.showCenterTextToast(ResourceUtil.getString(R.string.toast_support_no_mail));
                }
                trackSettingsAction("support");
                break;
            case R.id.ll_login_out_setting:
                // The sign-out dialog is made once and reused for later taps.
                if (signOutDialog == null) {
                    signOutDialog = new SignOutDialog();
                }
                signOutDialog.showDialog(getSupportFragmentManager());
                trackSettingsAction("sign_out");
                break;
            case R.id.ll_password_setting:
                if (userSettings == null) return;
                // In the US region the password is set through phone verification, as type 1.
                // Elsewhere a user without a Facebook id is first asked to link one (type 2), and
                // a linked user verifies with Facebook (type 3).
                if (DeviceUtils.isUsRegion()) {
                    openPasswordFlow(1, null);
                } else {
                    if (TextUtils.isEmpty(userSettings.getFacebookId())) {
                        showLinkFacebookGuide();
                    } else {

                        AnalyticsEvents.logFbClick("reset_password");
                        // 3: verify facebook to reset password
                        linkFacebook(3);
                    }
                }
                break;
            case R.id.ll_link_facebook:
                AnalyticsEvents.logFbClick("settings_link");
                linkFacebook(1);
                break;
        }
    }


    /**
     * Fills the shared dialog with the failure texts and shows it.
     */
    void showRestoreFailure() {
        if (commitDialog == null) {
            commitDialog = new CommitDialog();
        }

        commitDialog.setDesc(R.string.restore_purchase_fail_des);
        commitDialog.setLeftBtnText(R.string.btn_kk);
        commitDialog.setMsg(R.string.restore_purchase_fail_title);
        commitDialog.showDialog(getSupportFragmentManager());
    }


    /**
     * Fills the shared dialog with the success texts; it is reached both from the billing callback
     * and from onReceiveSubscribedEvent.
     */
    void showRestoreSuccess() {
        if (commitDialog == null) {
            commitDialog = new CommitDialog();
        }

        commitDialog.setDesc(R.string.restore_purchase_success_des);
        commitDialog.setLeftBtnText(R.string.btn_kk);
        commitDialog.setMsg(R.string.restore_purchase_success_title);
        commitDialog.showDialog(getSupportFragmentManager());
    }


    /**
     * Shown when a non-US user without a linked Facebook account taps the password row; confirming
     * starts linkFacebook(2), so a successful link goes straight on to setting the password.
     */
    private void showLinkFacebookGuide() {
        final CommitDialog dialog = new CommitDialog();
        dialog.setMsg(ResourceUtil.getString(R.string.setting_guide_link_fb));
        dialog.setLeftBtnText(R.string.btn_link);
        dialog.setCancelText(R.string.btn_cancel);
        dialog.showDialog(getSupportFragmentManager());
        // The listener is attached after showDialog, so it depends on no button being pressed
        // before this call returns.
        dialog.setListener(new CommitDialog.CommitListener() {
            @Override
            public boolean onCommit(CommitDialog commitDialog, View v) {
                if (commitDialog != null) {
                    commitDialog.dismiss();
                }
                AnalyticsEvents.logFbClick("reset_password");
                // 2: link facebook, then set password
                linkFacebook(2);
                return false;
            }


            @Override
            public boolean onCancel(CommitDialog commitDialog, View v) {
                if (commitDialog != null) {
                    commitDialog.dismiss();
                }
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog commitDialog, View v) {

                return false;
            }
        });

    }

    /**
     * type 1 comes from the US password row, type 2 from a fresh Facebook link and type 3 from a
     * Facebook check on an existing link; any other type does nothing. Example: a user who has a
     * password with type 1 must verify by phone first, while without a password type 1 opens the
     * set-password screen in mode 0 with an empty token.
     */
    public void openPasswordFlow(int type, String token) {
        if (userSettings == null) return;
        if (userSettings.hasPassword() && type == 1) {   // 设置过密码需要验证身份后进入设置密码页面
            // The remote config value picks the Account Kit phone flow, whose result comes back
            // under request code 103; any other value uses the in-house verification screen with
            // argument 2.
            if ("account_kit".equals(RemoteConfigManager.getInstance().getAbTestSms())) {
                Intent intent = new Intent(this, AccountKitActivity.class);
                AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration
                        .AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
                intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                        configurationBuilder.build());
                startActivityForResult(intent, 103);
            } else {
                ActivityNavigator.openInHouseVerify(this, 2);
            }

        } else if (type == 1) {  // 直接进入设置密码页面
            ActivityNavigator.openSetPassword(this, 0, "");
        } else if (type == 2 || type == 3) {   // 通过facebook验证过后进入设置密码页面，有token信息//忘记密码
            // Both Facebook paths open the set-password screen in mode 1, passing the Facebook
            // access token as proof of identity.
            ActivityNavigator.openSetPassword(this, 1, token);
        }
    }


    public void linkFacebook(final int type) {
        // A new CallbackManager replaces the old one so that only this call's callback gets the
        // login result that onActivityResult forwards.
        callbackManager = CallbackManager.Factory.create();
        // Logging out first makes Facebook run a fresh login instead of reusing a cached session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, facebookPermissions);
        // The callback is registered right after the login starts; this works because the result
        // arrives later through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object object) {
                handleLoginResult((LoginResult) object);
            }

            public void handleLoginResult(LoginResult loginResult) {
                logger.debug("linkFaceBook success with loginResult:" + loginResult);
                // A missing login result or token is treated like a timeout: toast plus a failed
                // verify event, with no server call.
                if (loginResult == null) {
                    ToastUtils2.showCenterToast(R.string.fb_verify_tip_timeout);
                    AnalyticsEvents.logFbVerify("failed", "registerCallback null");
                    return;
                }
                final AccessToken accessToken = loginResult.getAccessToken();
                logger.debug("linkFaceBook success with accessToken:" + accessToken);
                if (accessToken == null) {
                    ToastUtils2.showCenterToast(R.string.fb_verify_tip_timeout);
                    AnalyticsEvents.logFbVerify("failed", "facebook token null");
                    return;
                }
                final String token = accessToken.getToken();
                String _fbUserId = accessToken.getUserId();
                logger.debug("linkFaceBook success with faceBookId:" + _fbUserId);
                // For type 3 the login only proves identity. The Facebook user id must match the
                // linked id or the "used" toast appears, and no link request is sent.
                if (type == 3) {  // from reset password
                    if (userSettings != null && !TextUtils.isEmpty(_fbUserId) && _fbUserId.equals(userSettings.getFacebookId())) {
                        openPasswordFlow(3, token);
                    } else {
                        ToastUtils2.showCenterToast(R.string.fb_verify_tip_used);
                    }
                    return;
                }
                logger.debug("linkFaceBook success with accessToken");
                // Types 1 and 2 send the token to the server to link this Facebook account.
                FacebookLoginRequest localPassRequest = new FacebookLoginRequest();
                localPassRequest.setFacebookToken(token);

                ApiClient3.getApiService().linkFaceBook(localPassRequest).enqueue(new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object result) {
                        onLinkFacebookSuccess(call, (LinkFacebookResponse) result);
                    }

                    public void onLinkFacebookSuccess(Call<LinkFacebookResponse> call, LinkFacebookResponse resultResponse) {
                        logger.debug("linkFaceBook onResponseSuccess  resultResponse : " + resultResponse);
                        if (resultResponse == null) {
                            ToastUtils2.showCenterToast(R.string.fb_verify_tip_timeout);
                            AnalyticsEvents.logFbVerify("failed", "linkFaceBook null");
                            return;
                        }
                        int result = resultResponse.getResult();
                        // Result 1 means linked. The returned id is cached, the link row and dot
                        // are hidden, type 2 goes on to the password screen with the same token,
                        // and an IdHolderEvent(2) is posted. Result 10003 shows the "used" toast,
                        // and any other code shows the timeout toast.
                        switch (result) {
                            case 1:
                                String faceBookId = resultResponse.getData();
                                logger.debug("linkFaceBook onResponseSuccess  faceBookId : " + faceBookId);
                                // An empty id from the server leaves the cached user unchanged,
                                // but the screen still treats the link as done.
                                if (!TextUtils.isEmpty(faceBookId) && userSettings != null) {
                                    userSettings.setFacebookId(faceBookId);
                                    CurrentUserManager.getInstance().setCurrentUser(userSettings);
                                }
                                // Both the row and the dot are hidden only when the bound row
                                // reference is still present.
                                if (mLinkFaceBookView != null) {
                                    mLinkFaceBookView.setVisibility(View.GONE);
                                    mLinkFaceYellowDot.setVisibility(View.GONE);
                                }

                                if (type == 2) {
                                    openPasswordFlow(2, token);
                                }
                                AnalyticsEvents.logFbVerify("success", null);
                                EventBus.getDefault().post(new IdHolderEvent(2));
                                break;
                            case 10003:
                                ToastUtils2.showCenterToast(R.string.fb_verify_tip_used);
                                AnalyticsEvents.logFbVerify("failed", String.valueOf(result));
                                break;
                            default:
                                ToastUtils2.showCenterToast(R.string.fb_verify_tip_timeout);
                                AnalyticsEvents.logFbVerify("failed", String.valueOf(result));
                                break;
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable error) {
                        logger.debug("linkFaceBook onResponseFail  error : " + error);
                        if (error instanceof ResponseException) {
                            ResponseException exception = (ResponseException) error;
                            if (exception == null) {
                                AnalyticsEvents.logFbVerify("failed", "un_know");
                                return;
                            }
                            AnalyticsEvents.logFbVerify("failed", String.valueOf(exception.getErrorCode()));
                        } else {
                            AnalyticsEvents.logFbVerify("failed", "un_know");
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                logger.debug("linkFaceBook onCancel()");
                ToastUtils2.showCenterToast(R.string.fb_verify_tip_timeout);
                AnalyticsEvents.logFbVerify("failed", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                logger.debug("linkFaceBook onError() error : " + error);
                ToastUtils2.showCenterToast(R.string.fb_verify_tip_timeout);
                AnalyticsEvents.logFbVerify("failed", error == null ? "registerCallback onError" : error.getMessage());
            }
        });
    }

    /**
     * No presenter backs this screen.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // The exit animation is applied after the default back handling finishes the activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    /**
     * Marks that a tracked action happened and reports the same SETTINGS_ACTION event with its
     * action name to three trackers.
     */
    private void trackSettingsAction(String action) {
        actionState = 1;
        FacebookTracker.getInstance().logFacebookEventWithParam("SETTINGS_ACTION", "action", action);
        AnalyticsTracker.getInstance().trackEventWithValues("SETTINGS_ACTION", "action", action);
        AnalyticsReporter.logEvent("SETTINGS_ACTION", "action", action);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Adds one closing "setting_back" action only when an earlier action was tracked, so a
        // screen left with no action logs nothing.
        if (actionState != 0) {
            trackSettingsAction("setting_back");
            actionState = 0;
        }
    }

    @OnClick(R.id.ll_daily_reminder)
    public void onDoNotGetPairFromOthersClicked(View view) {
        boolean selected = mGetPairFromOther.isChecked();
        mGetPairFromOther.setChecked(selected);
        if (userSettings == null) return;
        userSettings.setMonkeyChatDoNotGetPairFromOthers(selected);
        CurrentUserManager.getInstance().setCurrentUser(userSettings);
        updateReceiveUnsolicited(selected);
    }

    @OnClick(R.id.ll_tb_user_online_status)
    public void onStopSharingOnlineStatusClicked(View view) {
        // Turning the online status off needs confirmation in a dialog that can be dismissed by
        // touching outside it; turning it on takes effect at once.
        if (mOnlineStatusView == null) return;
        if (mOnlineStatusView.isSelected()) {
            CommitDialog dialog = new CommitDialog();
            dialog.setMsg(ResourceUtil.getString(R.string.online_status_stop_sharing_hint));
            dialog.setCommitText(ResourceUtil.getString(R.string.btn_turn_off));
            dialog.setCancelText(ResourceUtil.getString(R.string.btn_keep_on));
            dialog.showDialog(getSupportFragmentManager());
            dialog.setCanceledOnOutsideTouch(true);
            dialog.setListener(new CommitDialog.CommitListener() {
                @Override
                public boolean onCommit(CommitDialog commitDialog, View v) {
                    // On confirm the view, the cached user and the server are updated in that
                    // order; cancelling leaves everything on.
                    if (mOnlineStatusView != null) {
                        mOnlineStatusView.setSelected(false);
                        if (userSettings != null) {
                            userSettings.setUserOnlineSwitch(false);
                            CurrentUserManager.getInstance().setCurrentUser(userSettings);
                            updateOnlineStatus(false);
                        }
                    }
                    return false;
                }

                @Override
                public boolean onCancel(CommitDialog commitDialog, View v) {
                    return false;
                }

                @Override
                public boolean onLeftBtnClicked(CommitDialog commitDialog, View v) {
                    return false;
                }
            });
        } else {
            mOnlineStatusView.setSelected(true);
            // With no cached user only the view changes, and nothing is saved or sent.
            if (userSettings == null) return;
            userSettings.setUserOnlineSwitch(true);
            CurrentUserManager.getInstance().setCurrentUser(userSettings);
            updateOnlineStatus(true);
        }
    }

    /**
     * Sends only the online switch field. On success the server's returned User replaces the
     * cached one through updateCurrentUser, and on failure the value set locally stays.
     */
    public void updateOnlineStatus(boolean switchOn) {
        if (userSettings == null)
            return;
        UpdateProfileRequest req = new UpdateProfileRequest();
        req.setUserOnlineSwitch(switchOn);
        ApiClient3.getApiService().updateProfile(req).enqueue(new ApiClient3.ApiCallback() {
            @Override
            public void onResponseSuccess(Call call, Object result) {
                onProfileUpdated(call, (User) result);
            }

            public void onProfileUpdated(Call<User> call, User result) {
                CurrentUserManager.getInstance().updateCurrentUser(result);
            }

            @Override
            public void onResponseFail(Call call, Throwable error) {

            }
        });
    }

    /**
     * Same request shape as updateOnlineStatus but with the receive-unsolicited field; the
     * server's returned User replaces the cached one, and failures are ignored.
     */
    public void updateReceiveUnsolicited(boolean doNotGetPairFromOthers) {
        if (userSettings == null)
            return;
        UpdateProfileRequest req = new UpdateProfileRequest();
        req.setReceiveUnsolicited(doNotGetPairFromOthers);
        ApiClient3.getApiService().updateProfile(req).enqueue(new ApiClient3.ApiCallback() {
            @Override
            public void onResponseSuccess(Call call, Object result) {
                onProfileUpdated(call, (User) result);
            }

            public void onProfileUpdated(Call<User> call, User result) {
                CurrentUserManager.getInstance().updateCurrentUser(result);
            }

            @Override
            public void onResponseFail(Call call, Throwable error) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook result must be forwarded first so that the callback registered in
        // linkFacebook fires; the other request codes are then handled below.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 103:   //reset password after verifying phone
                // The phone-check result is only acted on when the user finished with RESULT_OK
                // and the intent carries data.
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data != null) {
                    final AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                    // An error or cancellation is recorded as a failed check. A missing result
                    // object falls through to the account lookup instead.
                    if (loginResult != null && (loginResult.getError() != null || loginResult.wasCancelled())) {
                        AnalyticsEvents.logSettingResetPwVerify(false);
                    } else {
                        AccountKit.getCurrentAccount(new AccountKitCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                handleAccount((Account) result);
                            }

                            public void handleAccount(Account account) {
                                String phoneNumber = PreferenceStore.getInstance().getString("LOGIN_PHONE_NUMBER");
                                // The verified phone must match the phone saved at login. When no
                                // phone was saved, any verified number is accepted.
                                if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.equals(account.getPhoneNumber().getPhoneNumber())) {
                                    ToastUtils2.showCenterToast(R.string.password_reset_tip_wn);
                                    return;
                                }
                                AnalyticsEvents.logSettingResetPwVerify(true);
                                // The set-password screen opens in mode 2 with the Account Kit
                                // access token as proof of identity.
                                String token = AccountKit.getCurrentAccessToken().getToken();
                                ActivityNavigator.openSetPassword(SettingActivity.this, 2, token);
                            }

                            @Override
                            public void onError(AccountKitError error) {
                                AnalyticsEvents.logSettingResetPwVerify(false);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread. An enabled FlagEvent counts as a restored purchase only inside the
     * 5 second window set when the restore row was tapped, and never while the activity is
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSubscribedEvent(FlagEvent event) {
        if (event == null) return;
        if (restorePurchaseDeadline > System.currentTimeMillis() && event.isEnabled()) {
            if (isFinishing()) {
                return;
            }

            showRestoreSuccess();
        }
    }


}
