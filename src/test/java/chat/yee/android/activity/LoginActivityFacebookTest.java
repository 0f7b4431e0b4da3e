package chat.yee.android.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import com.facebook.FacebookActivity;

import chat.yee.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginActivityFacebookTest extends ScreenTestCase {

    @Test
    public void facebookLoginThatTheUserLeavesShowsTheRetryTipAndStaysOnTheLanding() throws Exception {
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
}
