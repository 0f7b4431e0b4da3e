package chat.yee.android.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.activity.SettingActivity;
import chat.yee.android.dialog.EditProfileGuideClaimDialog;
import chat.yee.android.dialog.ProfileIntegrityDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.profile.EditProfilePlusActivity;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MeFragmentTest extends ProfiledTestCase {

    @Test
    public void showsTheProfileProgressAndPaysAGuideTaskRewardInSuperLikes() throws Exception {
        MeFragment me = openMeTab();
        // the rows of the fields she left empty are hidden
        for (int row : new int[]{R.id.location_view, R.id.mood_view, R.id.bio_view, R.id.music_name, R.id.sc_view}) {
            assertFalse(me.getView().findViewById(row).isShown());
        }

        // the guide-task panel: name, birthday and gender make 30 %; the tasks' super likes add up
        await(() -> me.getView().findViewById(R.id.task_progress_view) != null);
        assertEquals("30%", ((TextView) me.getView().findViewById(R.id.task_progress_view)).getText().toString());
        assertEquals("x40", ((TextView) me.getView().findViewById(R.id.task_banana_view)).getText().toString());

        // it opens the task list; the profile task is done and its reward is paid in super likes
        ((View) me.getView().findViewById(R.id.task_progress_view).getParent()).performClick();
        await(() -> find(me.getChildFragmentManager().getFragments(), ProfileIntegrityDialog.class) != null);
        ProfileIntegrityDialog tasks = find(me.getChildFragmentManager().getFragments(), ProfileIntegrityDialog.class);
        RecyclerView list = tasks.getView().findViewById(R.id.rl_guide_task);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        assertEquals(5, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_value).performClick();
        await(() -> find(tasks.getChildFragmentManager().getFragments(), EditProfileGuideClaimDialog.class) != null);
        EditProfileGuideClaimDialog claimed = find(tasks.getChildFragmentManager().getFragments(),
                EditProfileGuideClaimDialog.class);
        assertEquals("x5", ((TextView) claimed.getView().findViewById(R.id.tv_add_banana_count)).getText().toString());
        JsonArray superLikes = me().call("GET", "v2/ups?privileges=4", null).getAsJsonArray("data");
        assertEquals(5, superLikes.get(0).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void theSettingsAndEditProfileButtonsShowAndOpenTheirScreens() throws Exception {
        MeFragment me = openMeTab();
        View page = me.getView();

        tap(me.getActivity(), page.findViewById(R.id.setting_view));
        assertNotNull(open(SettingActivity.class));
        tap(me.getActivity(), page.findViewById(R.id.edit_view));
        assertNotNull(open(EditProfilePlusActivity.class));
    }

    @Test
    public void aGuideTaskAnswerThatComesAfterTheMeScreenIsGoneIsDropped() throws Exception {
        MeFragment me = openMeTab();
        await(() -> me.getView().findViewById(R.id.task_progress_view) != null);
        // the tasks are asked for again, and the Me screen is gone before they come
        ReflectionHelpers.setField(CurrentUserManager.getInstance(), "guideTasks", null);
        ((View) me.getView().findViewById(R.id.task_progress_view).getParent()).performClick();
        me.getFragmentManager().beginTransaction().remove(me).commitNow();
        await(() -> ReflectionHelpers.getField(CurrentUserManager.getInstance(), "guideTasks") != null);
    }

    /** Signs Ada in with her profile and opens the main screen's Me tab once her profile has loaded. */
    private static MeFragment openMeTab() throws Exception {
        signInWithProfile("Ada");
        VideoChatActivity main = start(VideoChatActivity.class);
        main.findViewById(R.id.rbt_me_video_chat_activity).performClick();
        idleFor(300);
        MeFragment me = find(main.getSupportFragmentManager().getFragments(), MeFragment.class);
        assertNotNull(me);
        await(() -> "Ada".contentEquals(((TextView) me.getView().findViewById(R.id.name_view)).getText()));
        return me;
    }

    /** Taps the screen in the middle of the part of the view that the user sees. */
    private static void tap(Activity screen, View view) {
        Rect seen = new Rect();
        assertTrue("not seen", view.isShown() && view.getGlobalVisibleRect(seen));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, seen.exactCenterX(), seen.exactCenterY(), 0);
            screen.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
