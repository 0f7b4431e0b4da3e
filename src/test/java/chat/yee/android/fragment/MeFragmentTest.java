package chat.yee.android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.dialog.EditProfileGuideClaimDialog;
import chat.yee.android.dialog.ProfileIntegrityDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MeFragmentTest extends ProfiledTestCase {

    @Test
    public void showsTheProfileAndPaysAGuideTaskReward() throws Exception {
        signInWithProfile("Ada");
        VideoChatActivity main = start(VideoChatActivity.class);
        main.findViewById(R.id.rbt_me_video_chat_activity).performClick();
        idleFor(300);
        MeFragment me = find(main.getSupportFragmentManager().getFragments(), MeFragment.class);
        assertNotNull(me);
        await(() -> "Ada".contentEquals(((TextView) me.getView().findViewById(R.id.name_view)).getText()));

        // the guide-task panel opens the task list; the profile task is done and its reward is paid
        await(() -> me.getView().findViewById(R.id.task_progress_view) != null);
        ((View) me.getView().findViewById(R.id.task_progress_view).getParent()).performClick();
        await(() -> find(me.getChildFragmentManager().getFragments(), ProfileIntegrityDialog.class) != null);
        ProfileIntegrityDialog tasks = find(me.getChildFragmentManager().getFragments(), ProfileIntegrityDialog.class);
        RecyclerView list = tasks.getView().findViewById(R.id.rl_guide_task);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        assertEquals(5, list.getAdapter().getItemCount());
        int before = CurrentUserManager.getInstance().getCurrentUser2().getBananas();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_value).performClick();
        await(() -> find(tasks.getChildFragmentManager().getFragments(), EditProfileGuideClaimDialog.class) != null);
        await(() -> CurrentUserManager.getInstance().getCurrentUser2().getBananas() == before + 5);
    }
}
