package chat.yee.android.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.net.URI;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.LoginHelper;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MonekyToYeeActivityTest extends ScreenTestCase {

    @Test
    public void facebookUserSyncsTheirOldAccountByPasswordAndFacebookThenLogsIntoIt() throws Exception {
        String phone = newPhoneNumber();
        CurrentUser old = olderAccountThenFacebookSignUp(phone);
        String facebookToken = "fb-token-" + phone;
        ProfileActivity profile = open(ProfileActivity.class);
        CommitDialog sync = shown(profile, CommitDialog.class);
        click(sync.getView().findViewById(R.id.commit_btn));

        MonekyToYeeActivity monkey = open(MonekyToYeeActivity.class);
        click(monkey.findViewById(R.id.rl_sign_up_facebook));
        PasswordLoginActivity password = open(PasswordLoginActivity.class);
        TextView tip = password.findViewById(R.id.tv_remind_pw);
        ((EditText) password.findViewById(R.id.et_name)).setText("old_" + phone);
        ((EditText) password.findViewById(R.id.et_password)).setText("short");
        click(password.findViewById(R.id.fl_login_in_not_us_user));
        assertEquals(password.getString(R.string.login_page_input_tip), tip.getText().toString());
        ((EditText) password.findViewById(R.id.et_password)).setText("wrongpass1");
        click(password.findViewById(R.id.fl_login_in_not_us_user));
        await(() -> password.getString(R.string.login_page_tip_fail).equals(tip.getText().toString()));

        ((EditText) password.findViewById(R.id.et_password)).setText("oldpass12");
        click(password.findViewById(R.id.fl_login_in_not_us_user));
        await(() -> password.isFinishing() && monkey.isFinishing());
        assertEquals(old.getUserId(), CurrentUserManager.getInstance().getUserId());

        // the Facebook account now leads to the old account
        AppManager.getInstance().logout();
        assertEquals(Boolean.TRUE, answer(callback -> new LoginHelper(profile)
                .loginWithFacebookToken(facebookToken, false, callback, false)));
        assertEquals(old.getUserId(), CurrentUserManager.getInstance().getUserId());
    }

    @Test
    public void phoneSignUpSyncsTheOlderAccountFromTheProfileScreen() throws Exception {
        // an older account made with Facebook, with a user name and a password but no phone
        String phone = newPhoneNumber();
        AppCompatActivity host = start(AppCompatActivity.class);
        answer(callback -> new LoginHelper(host).loginWithFacebookToken("fb-old-" + phone, false, callback, false));
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setFirstName("Olga");
        request.setUniqueName("olga_" + phone);
        request.setPassword("oldpass12");
        assertTrue(ApiClient3.getApiService().updateProfile(request).execute().isSuccessful());
        int old = CurrentUserManager.getInstance().getUserId();
        AppManager.getInstance().logout();

        // a new phone sign-up is offered the sync on the profile screen and brings the older account over
        passPhoneCode(start(InHouseVerifyActivity.class), phone);
        ProfileActivity profile = open(ProfileActivity.class);
        CommitDialog sync = shown(profile, CommitDialog.class);
        click(sync.getView().findViewById(R.id.commit_btn));
        await(() -> profile.getString(R.string.toast_sync_succeed).equals(toastText()));
        assertEquals("Olga", ((EditText) profile.findViewById(R.id.tv_name_profile_activity)).getText().toString());
        assertEquals(old, CurrentUserManager.getInstance().getUserId());
        assertEquals(old, signIn(phone).getUserId());
    }

    @Test
    public void facebookSignUpWhoseLoginFailsAfterDecliningTheSyncIsOfferedTheSyncAgain() throws Exception {
        String phone = newPhoneNumber();
        olderAccountThenFacebookSignUp(phone);
        ProfileActivity profile = open(ProfileActivity.class);
        CommitDialog sync = shown(profile, CommitDialog.class);

        // the server can't be reached as the user declines the sync: the choice comes back
        int port = URI.create(server.getBaseUrl()).getPort();
        server.stop();
        try {
            click(sync.getView().findViewById(R.id.cancel_btn));
            awaitAdvancing(() -> profile.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof CommitDialog && f != sync && f.isAdded()));
        } finally {
            server.start(port);
        }
    }

    /**
     * An older account with a user name and a password, then a Facebook sign-up that is offered the sync with it:
     * LoginHelper opens the profile screen with the login info.
     */
    private CurrentUser olderAccountThenFacebookSignUp(String phone) throws Exception {
        CurrentUser old = signIn(phone);
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setUniqueName("old_" + phone);
        request.setPassword("oldpass12");
        assertTrue(ApiClient3.getApiService().updateProfile(request).execute().isSuccessful());
        AppManager.getInstance().logout();
        AppCompatActivity login = start(AppCompatActivity.class);
        assertEquals(Boolean.TRUE, answer(callback -> new LoginHelper(login)
                .loginWithFacebookToken("fb-token-" + phone, true, callback, true)));
        return old;
    }
}
