package chat.yee.android.mvp.verify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserVerifyActivityTest extends ProfiledTestCase {

    @Test
    public void aSelfieIsUploadedAndWaitsForReview() throws Exception {
        signInWithProfile("Ada");
        grantRecording();
        UserVerifyActivity verify = start(UserVerifyActivity.class);
        await(() -> verify.findViewById(R.id.tv_selfie_verify).getVisibility() == View.VISIBLE);
        clearStarted();

        // selfie: instructions, gesture, then the camera; a frame without a face is refused
        verify.findViewById(R.id.tv_selfie_verify).performClick();
        Activity confirm = next(verify, ConfirmSelfieActivity.class);
        confirm.findViewById(R.id.tv_start).performClick();
        Activity gesture = next(confirm, GestureVerifyActivity.class);
        gesture.findViewById(R.id.tv_start).performClick();
        Activity camera = next(gesture, SelfieVerifyActivity.class);
        camera.findViewById(R.id.iv_take_view).performClick();
        awaitAdvancing(() -> RuntimeEnvironment.getApplication().getString(R.string.selfie_verification_wrong_gesture_alert)
                .equals(toastText()));

        // a photo with a face goes to the server's upload URL and the selfie waits for review
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "selfie.webp");
        Bitmap bitmap = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
        }
        ActivityNavigator.openSelfieVerifyCommit(camera, photo.getPath(), new PointF(0.5f, 0.5f));
        SelfieVerifyCommitActivity commit = (SelfieVerifyCommitActivity) next(camera, SelfieVerifyCommitActivity.class);
        commit.findViewById(R.id.tv_submit).performClick();
        await(commit::isFinishing);
        await(() -> verify.findViewById(R.id.tv_selfie_des).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, verify.findViewById(R.id.tv_selfie_verify).getVisibility());
    }

    @Test
    public void keepSwipingIsOfferedOnlyToAUserSentFromSwiping() throws Exception {
        signInWithProfile("Ada");
        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openUserVerify(host, "me_btn");
        UserVerifyActivity fromMe = open(UserVerifyActivity.class);
        assertFalse(fromMe.findViewById(R.id.tv_keep_swiping).isShown());

        ActivityNavigator.openUserVerify(host, "swipe_after_like");
        UserVerifyActivity fromSwiping = open(UserVerifyActivity.class);
        TextView keepSwiping = fromSwiping.findViewById(R.id.tv_keep_swiping);
        assertEquals(fromSwiping.getString(R.string.swipe_matched_btn_swiping), keepSwiping.getText().toString());
        click(keepSwiping);
        assertTrue(fromSwiping.isFinishing());
    }

    @Test
    public void aFrameThatCannotBeSavedLeavesTheSelfieScreenFree() throws Exception {
        signInWithProfile("Ada");
        grantRecording();
        SelfieVerifyActivity camera = start(SelfieVerifyActivity.class);
        click(camera.findViewById(R.id.iv_take_view));
        View loading = camera.findViewById(R.id.pb_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // the recording's folder turns into a plain file, so the frame has nowhere to be saved
        File vedit = FileUtil.getVeditDir(RuntimeEnvironment.getApplication());
        FileUtil.deleteDirectory(vedit.getPath());
        assertTrue(vedit.createNewFile());
        awaitAdvancing(() -> loading.getVisibility() == View.GONE);
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }
}
