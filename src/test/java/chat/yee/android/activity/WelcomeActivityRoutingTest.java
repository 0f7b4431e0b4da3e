package chat.yee.android.activity;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import chat.yee.android.AppTestCase;
import chat.yee.android.R;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WelcomeActivityRoutingTest extends AppTestCase {

    @Test
    public void signedInUserGoesToProfileSetupThenEachMissingPermissionThenTheMainScreen() throws Exception {
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        signIn(newPhoneNumber());
        launch();
        assertNotNull(started(ProfileActivity.class));

        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setFirstName("Carla");
        request.setBirthday("1999-02-03");
        request.setGender("female");
        assertTrue(ApiClient3.getApiService().updateProfile(request).execute().isSuccessful());

        launch();
        assertNotNull(started(GetPermissionCameraActivity.class));
        grant("android.permission.CAMERA");
        launch();
        assertNotNull(started(GetPermissionLocationActivity.class));
        grant("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        launch();
        assertNotNull(started(GetPermissionMicActivity.class));
        grant("android.permission.RECORD_AUDIO");
        launch();
        Intent main = started(VideoChatActivity.class);
        assertEquals(16, main.getIntExtra("TWOP_INVITE_INTENT_MAIN_KEY", 0));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndAnOptionalOneIsShownOncePerDay() throws Exception {
        try {
            server.setAppVersions("99.0", "99.0", "Please update");
            launch();
            Intent forced = started(UpdateAPPActivity.class);
            assertTrue(collectStarted().isEmpty());
            assertTrue(forced.getBooleanExtra("bool", false));
            UpdateAPPActivity update = start(UpdateAPPActivity.class, forced);
            assertEquals(View.GONE, update.findViewById(R.id.close_btn).getVisibility());
            update.onBackPressed();
            assertFalse(update.isFinishing());

            server.setAppVersions(null, "99.0", "A new version");
            launch();
            Intent optional = started(UpdateAPPActivity.class);
            assertFalse(optional.getBooleanExtra("bool", true));
            update = start(UpdateAPPActivity.class, optional);
            click(update.findViewById(R.id.close_btn));
            assertTrue(update.isFinishing());

            clearStarted();
            launch();
            assertNotNull(started(LoginActivity.class));
            idleFor(1000);
            assertTrue(collectStarted().isEmpty());
        } finally {
            server.setAppVersions(null, null, null);
        }
    }

    private static void launch() {
        start(WelcomeActivity.class);
    }
}
