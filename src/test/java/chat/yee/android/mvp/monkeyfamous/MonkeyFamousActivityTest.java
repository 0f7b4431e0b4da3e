package chat.yee.android.mvp.monkeyfamous;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.MonkeyFamous;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonkeyFamousActivityTest extends ProfiledTestCase {

    /** The author page the share renders into the duet's container (it is removed once captured). */
    private View authorPage;

    private static int famousId;

    @Test
    public void matchesAFamousClipRecordsTheDuetAndSharesItToSnapchat() throws Exception {
        FamousChatActivity duet = recordDuetAndShare("com.snapchat.android");
        // the share dialog starts the share to the first app installed: Snapchat
        awaitAdvancing(() -> {
            Intent next = shadowOf(duet).peekNextStartedActivity();
            return next != null && "com.snapchat.android".equals(next.getPackage());
        });
        assertAuthorPageIsNineBySixteenOfTheScreen(duet);
    }

    @Test
    public void sharesTheDuetThroughTheChooserWhenInstagramIsTheOnlyApp() throws Exception {
        // Instagram gets the top author page and is shared with a chooser intent, not with the Snapchat SDK
        FamousChatActivity duet = recordDuetAndShare("com.instagram.android");
        Intent chooser = startedFor(Intent.ACTION_CHOOSER);
        assertEquals("com.instagram.android", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
        assertAuthorPageIsNineBySixteenOfTheScreen(duet);
    }

    private void assertAuthorPageIsNineBySixteenOfTheScreen(FamousChatActivity duet) {
        View container = duet.findViewById(R.id.container);
        View content = duet.findViewById(android.R.id.content);
        assertEquals(content.getWidth(), container.getWidth());
        assertEquals(content.getHeight(), container.getHeight());
        assertNotNull(authorPage);
        assertEquals(container.getHeight(), authorPage.getHeight());
        assertEquals(container.getHeight() * 9 / 16, authorPage.getWidth());
    }

    @Test
    public void backBeforeTheClipGetsItsSurfaceKeepsTheClipPausedBehindTheQuitDialog() throws Exception {
        Intent duetIntent = acceptMatch();
        // one who has made a duet before may leave the next one with back
        PreferenceStore.getInstance().putBoolean("FINISH_MONKEY_FAMOUS_FIRST_TIME", true);
        FamousChatActivity duet = start(FamousChatActivity.class, duetIntent);
        awaitAdvancing(() -> duet.findViewById(R.id.video_canvas) != null);
        duet.onBackPressed();
        shown(duet, CommitDialog.class);
        // the platform gives the clip's player its surface only now: the clip loads, and stays paused
        TextureView canvas = duet.findViewById(R.id.video_canvas);
        canvas.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        awaitAdvancing(() -> duet.mPlayerView.getPlayer().getDuration() > 0);
        assertFalse(duet.mPlayerView.isPlaying());
    }

    @Test
    public void theCameraPromptOfAFirstDuetKeepsTheDuetOpenAndItRecordsOnceAllowed() throws Exception {
        Intent duetIntent = acceptMatch();
        // the camera is not granted yet: the duet asks for it, and the platform's prompt pauses the duet
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<FamousChatActivity> duet =
                Robolectric.buildActivity(FamousChatActivity.class, duetIntent).setup();
        try {
            Intent prompt = startedFor("android.content.pm.action.REQUEST_PERMISSIONS");
            duet.pause();
            assertFalse(duet.get().isFinishing());
            // the user allows the camera; back in front, the duet previews and records
            grant(Manifest.permission.CAMERA);
            shadowOf(duet.get()).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                            new String[]{Manifest.permission.CAMERA})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                            new int[]{PackageManager.PERMISSION_GRANTED}));
            duet.resume();
            awaitAdvancing(() -> duet.get().findViewById(R.id.video_canvas) != null);
            TextureView canvas = duet.get().findViewById(R.id.video_canvas);
            canvas.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
            View shareView = duet.get().findViewById(R.id.share_view);
            awaitAdvancing(() -> shareView.isShown() && shareView.isEnabled());
        } finally {
            duet.pause().stop().destroy();
        }
    }

    /** Matches a famous clip, records the duet with only the given app installed, and taps "Share". */
    private FamousChatActivity recordDuetAndShare(String app) throws Exception {
        Intent duetIntent = acceptMatch();

        // the duet: the clip plays while the camera records; then the result is shared
        PackageInfo installed = new PackageInfo();
        installed.packageName = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        FamousChatActivity duet = start(FamousChatActivity.class, duetIntent);
        // the platform gives the clip's player its surface once the player's view is laid out
        awaitAdvancing(() -> duet.findViewById(R.id.video_canvas) != null);
        TextureView canvas = duet.findViewById(R.id.video_canvas);
        canvas.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        View shareView = duet.findViewById(R.id.share_view);
        awaitAdvancing(() -> shareView.isShown() && shareView.isEnabled());

        // the saved duet (DCIM/Monkey_<time it is saved>.mp4) has a cover frame, as a real video has
        Bitmap frame = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (long t = System.currentTimeMillis(), end = t + 20000; t < end; t++) {
            ShadowMediaMetadataRetriever.addFrame(new File(dcim, "Monkey_" + t + ".mp4").getPath(), 1000000L, frame);
        }
        ((ViewGroup) duet.findViewById(R.id.container)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) {
                        if (child.getId() == R.id.author_panel) authorPage = child;
                    }
                    public void onChildViewRemoved(View parent, View child) { }
                });
        // "Share" opens the share dialog, which starts the share to the only app installed
        click(shareView);
        return duet;
    }

    /** Signs Ada in, matches a famous clip (2 s long) and accepts it; returns the intent that opens the duet. */
    private Intent acceptMatch() throws Exception {
        signInWithProfile("Ada");
        grantRecording();
        byte[] clip = "famous-clip".getBytes("UTF-8");
        String name = "Star";
        // added once: a new screen matches the first clip added, so a second clip would never come
        if (famousId == 0) {
            famousId = server.addFamous(name, clip, true);
        }
        int id = famousId;

        MonkeyFamousActivity famous = start(MonkeyFamousActivity.class,
                new Intent().putExtra("FROM", "trending_all"));
        // the materials load, a match comes after a few seconds; accepting downloads the clip and opens the duet
        RecyclerView materials = famous.findViewById(R.id.rlv_select_famous);
        await(() -> materials.getAdapter() != null);
        awaitAdvancing(() -> ((TextView) famous.findViewById(R.id.match_user_info)).getText().toString().contains(name));
        assertEquals(View.VISIBLE, famous.findViewById(R.id.ll_accept).getVisibility());
        famous.findViewById(R.id.ll_accept).performClick();
        awaitAdvancing(() -> {
            Intent next = shadowOf(famous).peekNextStartedActivity();
            return next != null && FamousChatActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent duetIntent = shadowOf(famous).getNextStartedActivity();
        MonkeyFamous match = duetIntent.getParcelableExtra("data");
        assertEquals(id, match.getId());
        assertTrue(new File(match.getLocalVideoPath()).length() == clip.length);
        ShadowMediaMetadataRetriever.addMetadata(match.getLocalVideoPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return duetIntent;
    }
}
