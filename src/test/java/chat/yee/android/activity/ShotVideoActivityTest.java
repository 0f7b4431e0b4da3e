package chat.yee.android.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.dialog.CutMusicDialog;
import chat.yee.android.util.ActivityNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShotVideoActivityTest extends ProfiledTestCase {

    @Test
    public void holdingTheButtonRecordsClipsThatGoToTheEditor() throws Exception {
        ShotVideoActivity shot = openRecording();
        View button = shot.findViewById(R.id.fl_shot_video_shot_video_activity);
        clearStarted();

        // a clip shorter than a second is thrown away
        hold(button, 500);
        shot.findViewById(R.id.iv_finish).performClick();
        assertNull(shadowOf(shot).getNextStartedActivity());

        // two clips of two seconds are handed to the editor, recorded to files
        hold(button, 2000);
        hold(button, 2000);
        shot.findViewById(R.id.iv_finish).performClick();
        Intent edit = shadowOf(shot).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        VideoInfo info = edit.getParcelableExtra("INTENT_KEY_VIDEO_INFO");
        assertEquals(2, info.getClipList().size());
        assertTrue(info.isStopGo());
        assertTrue(info.getTotalDuration() > 3000000L);
        assertTrue(new File(info.getClipList().get(0).getPath()).exists());
    }

    @Test
    public void cuttingBeforeAnyMusicIsChosenOpensTheCutSheet() throws Exception {
        ShotVideoActivity shot = openRecording();

        // the video carries no audio clip yet; the sheet opens on it all the same
        click(shot.findViewById(R.id.iv_cut));
        CutMusicDialog sheet = shown(shot, CutMusicDialog.class);
        assertTrue(sheet.getView().findViewById(R.id.tv_trim).isShown());
        assertTrue(sheet.getView().findViewById(R.id.tv_done).isShown());
        assertFalse(shot.findViewById(R.id.iv_cut).isShown());
        // the volume tab lines the music label up with the video label once, and the sheet goes on showing it
        click(sheet.getView().findViewById(R.id.tv_volume));
        assertTrue(sheet.getView().findViewById(R.id.volume_group).isShown());
    }

    /** Ada, allowed to record, opens the recording screen as the trending page does. */
    private static ShotVideoActivity openRecording() throws Exception {
        signInWithProfile("Ada");
        grantRecording();
        WelcomeActivity host = Robolectric.buildActivity(WelcomeActivity.class).get();
        ActivityNavigator.openShotVideo(host, 125, 2, "trending", "trending_post");
        return start(ShotVideoActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
    }

    private static void hold(View button, long millis) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        advance(300 + millis);
        long u = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, 10, 10, 0));
        advance(200);
    }
}
