package chat.yee.android;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.lanrario.datawarehouse.DwhConfig;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import chat.yee.android.activity.VideoEditActivity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.VideoClip;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.story.IStory;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.dialog.SelectColorDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.manager.StoryUploadManager;
import chat.yee.android.mvp.moment.MomentRepository;
import chat.yee.android.mvp.moment.playback.MomentSetPlayActivity;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertTrue;

/**
 * Signs in a new user who has already filled in the profile screens (name, birthday, gender), the
 * state the main screen and its tabs start from; moments and the video SDK.
 */
public abstract class ProfiledTestCase extends AppTestCase {

    /**
     * The video SDK is one per process, like the real one: a recording or playback an earlier test
     * left running is stopped, as the screens do when they pause.
     */
    @Before
    public void stopVideoSdk() {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context != null) {
            context.stopRecording();
            context.stop();
        }
    }

    /** The moment lists are kept once per process: as in a new process, a test starts with none loaded. */
    @Before
    public void freshMoments() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName(MomentRepository.class.getName() + "$InstanceHolder"), "instance",
                new MomentRepository());
    }

    protected static CurrentUser signInWithProfile(String firstName) throws Exception {
        signIn(newPhoneNumber());
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setFirstName(firstName);
        request.setBirthday("2000-01-01");
        request.setGender("female");
        assertTrue(ApiClient3.getApiService().updateProfile(request).execute().isSuccessful());
        Object user = answer(CurrentUserManager.getInstance()::refreshCurrentUser);
        assertTrue(String.valueOf(user), user instanceof CurrentUser);
        return (CurrentUser) user;
    }

    /** The camera, microphone and storage permissions, as a user who records videos has granted them. */
    protected static void grantRecording() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The first of the fragments that is of the given class, or null. */
    protected static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Posts a moment of the signed-in user the way the editor does: a recorded clip of three seconds,
     * a text sticker typed in the colour dialog, then "post"; returns once the server has published it.
     */
    protected static MyStory postMoment(String text) throws Exception {
        VideoEditActivity edit = openEditor();
        edit.findViewById(R.id.btn_add_text_local_video_preview_activity).performClick();
        SelectColorDialog dialog = shown(edit, SelectColorDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.edt_add_text_select_color_dialog)).setText(text);
        dialog.getView().findViewById(R.id.tv_add_text_down_select_color_dialog).performClick();
        idleFor(100);

        int before = myStories().size();
        edit.findViewById(R.id.ll_select_tree_local_video_preview_activity).performClick();
        awaitAdvancing(edit::isFinishing);
        awaitAdvancing(() -> !StoryUploadManager.getInstance().isUploading()
                && myStories().size() == before + 1 && myStories().get(0).getVideoUrl() != null);
        return myStories().get(0);
    }

    /** The moment editor, opened on a recorded clip of three seconds. */
    protected static VideoEditActivity openEditor() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File clip = File.createTempFile("clip", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        VideoInfo info = new VideoInfo();
        info.setVideoFrom("capture");
        info.setSource("trending");
        info.setMusicEntry(true);
        List<VideoClip> clips = new ArrayList<>();
        clips.add(new VideoClip(clip.getPath(), 3000000L));
        info.setClipList(clips);
        info.setTotalDuration(3000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("INTENT_KEY_VIDEO_INFO", info);
        return start(VideoEditActivity.class, intent);
    }

    /** Opens the moment player on the moment, as the moment lists do. */
    protected static MomentSetPlayActivity openPlayer(MyStory posted) throws Exception {
        ArrayList<IStory> list = new ArrayList<>();
        list.add(ApiClient3.getApiService().getStory(posted.getStoryId()).execute().body());
        ActivityNavigator.openMomentPlayer(start(AppCompatActivity.class), null, null, list, 0, 1, 0, "END_OF_DATA", 123);
        return open(MomentSetPlayActivity.class);
    }

    /** A moment that another user posted; the app's user is a new one with a profile. */
    protected static MyStory momentOfAnotherUser(String author, String text) throws Exception {
        signInWithProfile(author);
        MyStory posted = postMoment(text);
        signInWithProfile("Ada");
        return posted;
    }

    /** The signed-in user's own moments, newest first, as the server lists them. */
    protected static List<MyStory> myStories() throws Exception {
        return ApiClient3.getApiService().getMyStory(null).execute().body().getMyStoryList();
    }

    /** The latest data-warehouse event whose text holds all the parts, once an upload has brought it to the server. */
    protected static String uploadedDwhEvent(String... parts) throws Exception {
        // an upload round an earlier test left waiting for its answer (that test's looper is gone) is over
        ReflectionHelpers.<AtomicBoolean>getStaticField(DwhConfig.class, "sUploading").set(false);
        String[] found = new String[1];
        await(() -> {
            DwhConfig.checkDwhEvent(true);
            for (String text : server.dwhEvents()) {
                if (Arrays.stream(parts).allMatch(text::contains)) {
                    found[0] = text;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
