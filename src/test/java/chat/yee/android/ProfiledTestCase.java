package chat.yee.android;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs in a new user who has already filled in the profile screens (name, birthday, gender), the
 * state the main screen and its tabs start from.
 */
public abstract class ProfiledTestCase extends AppTestCase {

    /**
     * The video SDK is one per process, like the real one: a recording or playback an earlier test
     * left running is stopped, as the screens do when they pause.
     */
    @org.junit.Before
    public void stopVideoSdk() throws Exception {
        // ButterKnife lets one click through per frame and re-enables clicks with a post on the clicked
        // view; a post on a view that never gets attached is never run, which would block every later
        // bound click in this process.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        com.meicam.sdk.NvsStreamingContext context = com.meicam.sdk.NvsStreamingContext.getInstance();
        if (context != null) {
            context.stopRecording();
            context.stop();
        }
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started =
            new java.util.ArrayList<>();

    /** Starts the screen as Android does (create, start, resume); it is closed again after the test. */
    protected static <T extends android.app.Activity> T start(Class<T> type) {
        return start(type, null);
    }

    protected static <T extends android.app.Activity> T start(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = intent == null
                ? org.robolectric.Robolectric.buildActivity(type) : org.robolectric.Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /**
     * Screens left open would keep their EventBus subscriptions and the main screen's presenter
     * (match state listeners, billing) alive into the next test; the click debounce flag is left open.
     */
    @org.junit.After
    public void closeScreens() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignore) {
                // already finished or destroyed by the test
            }
        }
        started.clear();
        // as a new process would: the match state machines start afresh, without the closed screens' listeners
        chat.yee.android.service.state.chat.ChatStateServiceManager.getInstance().release();
        chat.yee.android.service.ConversationUserService.getInstance().close();
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Forgets the screens started so far (sign-in routing included), so the next one read is new. */
    protected static void drainStartedActivities() {
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // skip
        }
    }

    protected static CurrentUser signInWithProfile(String firstName) throws Exception {
        signIn(newPhoneNumber());
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setFirstName(firstName);
        request.setBirthday("2000-01-01");
        request.setGender("female");
        assertTrue(ApiClient3.getApiService().updateProfile(request).execute().isSuccessful());
        final Object[] done = new Object[1];
        CurrentUserManager.getInstance().refreshCurrentUser(new ICallback<CurrentUser>() {
            @Override
            public void onResult(CurrentUser result) {
                done[0] = result;
            }

            @Override
            public void onError(Throwable t) {
                done[0] = t;
            }
        });
        await(() -> done[0] != null);
        assertTrue(String.valueOf(done[0]), done[0] instanceof CurrentUser);
        drainStartedActivities();
        return (CurrentUser) done[0];
    }

    /**
     * Like await, but the main looper's clock moves on (50 ms a round), so delayed work such as the
     * video SDK's recording ticks and playback clock runs. Fails after 10 s of real time.
     */
    protected static void awaitTicking(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The text of the last toast shown, also for the app's own toast layout (view_toast). */
    protected static String latestToastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
            return ((android.widget.TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Posts a moment of the signed-in user the way the editor does: a recorded clip of three seconds,
     * a text sticker typed in the colour dialog, then "post"; returns once the server has published it.
     */
    protected static chat.yee.android.data.db.MyStory postMoment(String text) throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File clip = java.io.File.createTempFile("clip", ".mp4",
                org.robolectric.RuntimeEnvironment.getApplication().getCacheDir());
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        chat.yee.android.data.VideoInfo info = new chat.yee.android.data.VideoInfo();
        info.setVideoFrom("capture");
        info.setSource("trending");
        info.setMusicEntry(true);
        java.util.List<chat.yee.android.data.VideoClip> clips = new java.util.ArrayList<>();
        clips.add(new chat.yee.android.data.VideoClip(clip.getPath(), 3000000L));
        info.setClipList(clips);
        info.setTotalDuration(3000000L);
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                chat.yee.android.activity.VideoEditActivity.class).putExtra("INTENT_KEY_VIDEO_INFO", info);
        chat.yee.android.activity.VideoEditActivity edit = start(chat.yee.android.activity.VideoEditActivity.class, intent);

        edit.findViewById(R.id.btn_add_text_local_video_preview_activity).performClick();
        idleFor(100);
        chat.yee.android.dialog.SelectColorDialog dialog = (chat.yee.android.dialog.SelectColorDialog)
                edit.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof chat.yee.android.dialog.SelectColorDialog).findFirst().get();
        ((android.widget.EditText) dialog.getView().findViewById(R.id.edt_add_text_select_color_dialog)).setText(text);
        dialog.getView().findViewById(R.id.tv_add_text_down_select_color_dialog).performClick();
        idleFor(100);

        int before = myStories().size();
        edit.findViewById(R.id.ll_select_tree_local_video_preview_activity).performClick();
        awaitTicking(edit::isFinishing);
        awaitTicking(() -> !chat.yee.android.manager.StoryUploadManager.getInstance().isUploading()
                && myStories().size() == before + 1 && myStories().get(0).getVideoUrl() != null);
        return myStories().get(0);
    }

    /** The signed-in user's own moments, newest first, as the server lists them. */
    protected static java.util.List<chat.yee.android.data.db.MyStory> myStories() throws Exception {
        return ApiClient3.getApiService().getMyStory(null).execute().body().getMyStoryList();
    }
}
