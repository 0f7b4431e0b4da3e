package chat.yee.android.activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;

import static org.junit.Assert.assertNotNull;

public class LoginActivityTest extends ScreenTestCase {

    @Test
    public void newPhoneUserSignsUpThroughTheCodeScreensAndGoesToProfileSetup() throws Exception {
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        advance(1000);
        click(login.findViewById(R.id.tv_get_started_welcome_activity));

        passPhoneCode(open(InHouseVerifyActivity.class), newPhoneNumber());
        assertNotNull(started(ProfileActivity.class));
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser2();
        assertNotNull(user);
        assertNotNull(user.getToken());
    }
}
