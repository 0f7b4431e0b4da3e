package chat.yee.android.activity;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeleteAccountStartActivityTest extends ScreenTestCase {

    @Test
    public void deletedAccountIsSignedOutAndCanBeRestoredAtTheNextLogin() throws Exception {
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        String phone = newPhoneNumber();
        signIn(phone);
        AboutMonkeyActivity about = start(AboutMonkeyActivity.class);
        click(about.findViewById(R.id.ll_delete_account));
        DeleteAccountStartActivity start = open(DeleteAccountStartActivity.class);
        click(start.findViewById(R.id.tv_delete_account_activity));
        DeleteAccountMiddleActivity middle = open(DeleteAccountMiddleActivity.class);
        clearStarted();
        click(middle.findViewById(R.id.tv_delete_account_middle_activity));
        assertTrue(collectStarted().isEmpty());
        ((RadioButton) middle.findViewById(R.id.rb2_delete_account_middle_activity)).setChecked(true);
        click(middle.findViewById(R.id.tv_delete_account_middle_activity));

        DeleteAccountEndActivity end = open(DeleteAccountEndActivity.class);
        EditText confirm = end.findViewById(R.id.edit_delete_account_end_activity);
        confirm.setText("delete");
        click(end.findViewById(R.id.tv_delete_account_end_activity));
        idleFor(300);
        assertNotNull(CurrentUserManager.getInstance().getCurrentUser());
        confirm.setText("DELETE");
        click(end.findViewById(R.id.tv_delete_account_end_activity));
        assertNotNull(started(LoginActivity.class));
        assertNull(CurrentUserManager.getInstance().getCurrentUser());

        LoginActivity login = start(LoginActivity.class);
        advance(1000);
        click(login.findViewById(R.id.tv_get_started_welcome_activity));
        passPhoneCode(open(InHouseVerifyActivity.class), phone);
        AppearDeleteAccountActivity appear = open(AppearDeleteAccountActivity.class);
        assertFalse(((TextView) appear.findViewById(R.id.tv_description)).getText().toString().isEmpty());
        click(appear.findViewById(R.id.tv_confirm));
        assertNotNull(started(WelcomeActivity.class));
        assertEquals(0, ApiClient3.getApiService().getCurrentUser(ApiClient3.getAuthHeader(), "user").execute().body()
                .getDeletedAt());
    }
}
