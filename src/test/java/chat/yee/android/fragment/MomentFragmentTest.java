package chat.yee.android.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.story.Story;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.mvp.moment.MomentListFragment;
import chat.yee.android.mvp.moment.playback.MomentSetPlayActivity;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MomentFragmentTest extends ProfiledTestCase {

    @Test
    public void trendingListsOthersMomentsAndOpensThePlayer() throws Exception {
        MyStory posted = momentOfAnotherUser("Bo", "Sunset");

        VideoChatActivity main = start(VideoChatActivity.class);
        main.findViewById(R.id.rbt_moment_video_chat_activity).performClick();
        idleFor(200);
        MomentFragment moments = find(main.getSupportFragmentManager().getFragments(), MomentFragment.class);
        assertNotNull(moments);
        assertEquals(false, moments.isHidden());
        MomentListFragment trending = find(moments.getChildFragmentManager().getFragments(), MomentListFragment.class);
        RecyclerView list = trending.getView().findViewById(R.id.moment_list);
        await(() -> row(list, posted.getStoryId()) != null);

        View cover = row(list, posted.getStoryId()).findViewById(R.id.monent_cover);
        cover.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MomentSetPlayActivity.class.getName(), play.getComponent().getClassName());
    }

    /** The laid-out row that shows the story, or null. */
    private static View row(RecyclerView list, long storyId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof BaseViewHolder && ((BaseViewHolder<?>) holder).getData() instanceof Story
                    && ((Story) ((BaseViewHolder<?>) holder).getData()).getStoryId() == storyId) {
                return holder.itemView;
            }
        }
        return null;
    }
}
