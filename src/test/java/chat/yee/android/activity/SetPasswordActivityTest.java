package chat.yee.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import chat.yee.android.R;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SetPasswordActivityTest extends ScreenTestCase {

    @Test
    public void userSetsAUniqueNameAndPasswordFromSettingsAndCanLogInWithThem() throws Exception {
        signIn(newPhoneNumber());
        UpdateProfileRequest taken = new UpdateProfileRequest();
        taken.setUniqueName("taken_name");
        assertTrue(ApiClient3.getApiService().updateProfile(taken).execute().isSuccessful());

        String phone = newPhoneNumber();
        signIn(phone);
        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.ll_password_setting));
        SetPasswordActivity screen = open(SetPasswordActivity.class);
        EditText name = screen.findViewById(R.id.et_username);
        TextView nameRemind = screen.findViewById(R.id.tv_remind_name);
        View send = screen.findViewById(R.id.fl_send);

        name.setText("taken_name");
        typePasswords(screen, "secret123", "secret123");
        awaitAdvancing(() -> screen.getString(R.string.sign_up_tip_username4).equals(nameRemind.getText().toString()));
        assertFalse(send.isEnabled());
        name.setText("a-b");
        assertEquals(screen.getString(R.string.sign_up_tip_username2), nameRemind.getText().toString());
        typePasswords(screen, "aaaaaaaa", "aaaaaaaa");
        assertEquals(screen.getString(R.string.sign_up_tip_password2),
                ((TextView) screen.findViewById(R.id.tv_remind_pw)).getText().toString());

        name.setText("phone_" + phone);
        typePasswords(screen, "secret123", "secret123");
        awaitAdvancing(send::isEnabled);
        click(send);
        awaitAdvancing(screen::isFinishing);
        assertTrue(login("phone_" + phone, "secret123"));
    }

    @Test
    public void passwordIsResetAfterThePhoneCodeAndTheSamePasswordIsRefused() throws Exception {
        String phone = newPhoneNumber();
        signIn(phone);
        UpdateProfileRequest first = new UpdateProfileRequest();
        first.setUniqueName("reset_" + phone);
        first.setPassword("oldpass12");
        assertTrue(ApiClient3.getApiService().updateProfile(first).execute().isSuccessful());
        signIn(phone);

        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.ll_password_setting));
        passPhoneCode(open(InHouseVerifyActivity.class), phone);
        SetPasswordActivity screen = open(SetPasswordActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_name_profile_activity).getVisibility());

        typePasswords(screen, "oldpass12", "oldpass12");
        click(screen.findViewById(R.id.fl_send));
        TextView confirmRemind = screen.findViewById(R.id.tv_remind_cpw);
        awaitAdvancing(() -> screen.getString(R.string.password_reset_tip_same).equals(confirmRemind.getText().toString()));

        typePasswords(screen, "newpass34", "newpass34");
        click(screen.findViewById(R.id.fl_send));
        awaitAdvancing(screen::isFinishing);
        assertTrue(login("reset_" + phone, "newpass34"));
        assertFalse(login("reset_" + phone, "oldpass12"));
    }

    @Test
    public void aUserWithAProfileChoosesAUniqueNameAndTheSameNameRetypedIsCheckedAgain() throws Exception {
        String phone = newPhoneNumber();
        signIn(phone);
        UpdateProfileRequest profile = new UpdateProfileRequest();
        profile.setFirstName("Carla");
        assertTrue(ApiClient3.getApiService().updateProfile(profile).execute().isSuccessful());
        answer(CurrentUserManager.getInstance()::refreshCurrentUser);

        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.ll_password_setting));
        SetPasswordActivity screen = open(SetPasswordActivity.class);
        EditText name = screen.findViewById(R.id.et_username);
        View namePass = screen.findViewById(R.id.iv_user_pass);
        assertTrue(name.isShown());

        name.setText("carla_" + phone);
        awaitAdvancing(() -> namePass.isShown() && !namePass.isEnabled());
        name.setText("ca");
        name.setText("carla_" + phone);
        typePasswords(screen, "secret123", "secret123");
        awaitAdvancing(screen.findViewById(R.id.fl_send)::isEnabled);
    }

    private static void typePasswords(SetPasswordActivity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.et_pw)).setText(password);
        ((EditText) screen.findViewById(R.id.et_cpw)).setText(confirm);
    }

    private static boolean login(String name, String password) throws Exception {
        Map<String, String> param = new HashMap<>();
        param.put("username", name);
        param.put("password", password);
        return ApiClient3.getApiService().login(param).execute().isSuccessful();
    }
}
