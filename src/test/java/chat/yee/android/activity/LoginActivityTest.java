package chat.yee.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import com.facebook.FacebookActivity;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.code.VerificationCodePageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends ScreenTestCase {

    @Test
    public void newPhoneUserSignsUpThroughTheCodeScreensAndGoesToProfileSetup() throws Exception {
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        LoginActivity login = start(LoginActivity.class);
        advance(1000);
        click(login.findViewById(R.id.tv_get_started_welcome_activity));

        passPhoneCode(open(InHouseVerifyActivity.class), newPhoneNumber());
        assertNotNull(started(ProfileActivity.class));
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        assertNotNull(user);
        assertNotNull(user.getToken());
    }

    @Test
    public void wrongCodeAndInvalidNumberShowTheirTips() throws Exception {
        InHouseVerifyActivity verify = start(InHouseVerifyActivity.class);
        String number = newPhoneNumber();
        VerificationCodeActivity codeScreen = requestCode(verify, number);
        String code = server.lastCodeFor(countryCode(verify) + number);
        typeCode(codeScreen, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        VerificationCodePageActivity check = open(VerificationCodePageActivity.class);
        TextView tips = check.findViewById(R.id.tv_code_tips);
        awaitAdvancing(() -> check.getString(R.string.login_process_error_tip).equals(tips.getText().toString()));
        assertEquals(View.VISIBLE, check.findViewById(R.id.iv_back_left).getVisibility());
        advance(2000);
        assertTrue(collectStarted().isEmpty());
        assertNull(CurrentUserManager.getInstance().getCurrentUser());

        verify = start(InHouseVerifyActivity.class);
        ((EditText) verify.findViewById(R.id.et_phone_number)).setText("12");
        click(verify.findViewById(R.id.tv_send_code));
        VerificationCodePageActivity send = open(VerificationCodePageActivity.class);
        TextView sendTips = send.findViewById(R.id.tv_code_tips);
        awaitAdvancing(() -> send.getString(R.string.login_sending_page_number_valid_tip).equals(sendTips.getText().toString()));
        advance(2000);
        assertTrue(collectStarted().isEmpty());
    }

    @Test
    public void facebookLoginThatTheUserLeavesShowsTheRetryTipAndStaysOnTheLanding() throws Exception {
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        LoginActivity login = start(LoginActivity.class);
        advance(1000);
        click(login.findViewById(R.id.rl_sign_up_facebook));
        // the SDK opens its login screen; Facebook can't be reached here, so the user leaves it
        Intent facebook = started(FacebookActivity.class);
        assertNull(toastText());
        Shadows.shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        idleFor(100);
        assertEquals(login.getString(R.string.fb_verify_tip_timeout), toastText());
        assertFalse(login.isFinishing());
    }

    @Test
    public void storageDeniedForGoodOpensTheSettingsOnceAndAGrantThereIsTakenOnReturn() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        try {
            LoginActivity login = controller.get();
            advance(1000);
            answerPermissions(login, false);
            assertNotNull(startedFor(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

            // back from the settings page without allowing storage: no new prompt, no settings page again
            controller.pause().stop().restart().start().resume();
            advance(1000);
            assertTrue(collectStarted().isEmpty());

            // allowed there this time: one tap goes on
            grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            controller.pause().stop().restart().start().resume();
            advance(1000);
            click(login.findViewById(R.id.tv_get_started_welcome_activity));
            assertNotNull(started(InHouseVerifyActivity.class));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
