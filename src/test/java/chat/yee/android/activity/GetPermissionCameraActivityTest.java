package chat.yee.android.activity;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.dialog.CameraPermissionDialog;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GetPermissionCameraActivityTest extends ScreenTestCase {

    @Test
    public void grantingCameraLocationAndMicLeadsThroughTheGuidelinesToTheMainScreen() throws Exception {
        GetPermissionCameraActivity camera = start(GetPermissionCameraActivity.class);
        click(camera.findViewById(R.id.rl_get_permission_camera));
        answerPermissions(camera, true);
        assertTrue(camera.isFinishing());

        GetPermissionLocationActivity location = open(GetPermissionLocationActivity.class);
        click(location.findViewById(R.id.rl_get_permission_location));
        answerPermissions(location, true);

        GetPermissionMicActivity mic = open(GetPermissionMicActivity.class);
        click(mic.findViewById(R.id.rl_get_permission_mic));
        answerPermissions(mic, true);

        PositiveGuideActivity positive = open(PositiveGuideActivity.class);
        click(positive.findViewById(R.id.rl_show_guide_dialog));
        CommunityGuideActivity guide = open(CommunityGuideActivity.class);
        click(guide.findViewById(R.id.tv_agree));
        assertNotNull(started(VideoChatActivity.class));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void cameraDeniedForeverShowsTheSettingsNoticeAndLocationDeniedStillGoesOn() throws Exception {
        GetPermissionCameraActivity camera = start(GetPermissionCameraActivity.class);
        click(camera.findViewById(R.id.rl_get_permission_camera));
        answerPermissions(camera, false);
        assertFalse(camera.isFinishing());
        assertTrue(camera.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CameraPermissionDialog));

        GetPermissionLocationActivity location = start(GetPermissionLocationActivity.class);
        click(location.findViewById(R.id.rl_get_permission_location));
        answerPermissions(location, false);
        assertNotNull(started(GetPermissionMicActivity.class));

        // with location already allowed, a camera grant goes straight on to the microphone screen
        grant("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CAMERA");
        camera = start(GetPermissionCameraActivity.class);
        click(camera.findViewById(R.id.rl_get_permission_camera));
        assertNotNull(started(GetPermissionMicActivity.class));
        assertTrue(collectStarted().isEmpty());
    }
}
