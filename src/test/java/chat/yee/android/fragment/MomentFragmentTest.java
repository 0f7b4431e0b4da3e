package chat.yee.android.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.story.Story;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.moment.FollowingListFragment;
import chat.yee.android.mvp.moment.MomentListFragment;
import chat.yee.android.mvp.moment.playback.MomentSetPlayActivity;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.stats.StorySession;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MomentFragmentTest extends ProfiledTestCase {

    @Test
    public void trendingListsOthersMomentsAndOpensThePlayer() throws Exception {
        MyStory posted = momentOfAnotherUser("Bo", "Sunset");

        VideoChatActivity main = start(VideoChatActivity.class);
        RecyclerView list = trendingList(main);
        await(() -> !tiles(list, posted.getStoryId()).isEmpty());

        View cover = tiles(list, posted.getStoryId()).get(0).findViewById(R.id.monent_cover);
        cover.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MomentSetPlayActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void scrollingPastTheLastPageLoadsNoMore() throws Exception {
        signInWithProfile("Bo");
        MyStory first = postMoment("Sunset");
        MyStory second = postMoment("Sunrise");
        signInWithProfile("Ada");

        RecyclerView list = trendingList(start(VideoChatActivity.class));
        await(() -> !tiles(list, first.getStoryId()).isEmpty() && !tiles(list, second.getStoryId()).isEmpty());
        scroll(list);
        scroll(list);
        assertEquals(1, tiles(list, first.getStoryId()).size());
        assertEquals(1, tiles(list, second.getStoryId()).size());
    }

    @Test
    public void followingFeedLoadedBehindTrendingShowsOneEntryTile() throws Exception {
        CurrentUser bo = signInWithProfile("Bo");
        MyStory posted = postMoment("Sunset");
        signInWithProfile("Ada");
        assertTrue(ApiClient3.getApiService().followUser(bo.getUserId()).execute().isSuccessful());
        answer(CurrentUserManager.getInstance().resetConfigLoading()::fetchGeneralConfigs);

        VideoChatActivity main = start(VideoChatActivity.class);
        trendingList(main);
        MomentFragment moments = find(main.getSupportFragmentManager().getFragments(), MomentFragment.class);
        FollowingListFragment following = find(moments.getChildFragmentManager().getFragments(), FollowingListFragment.class);
        RecyclerView list = following.getView().findViewById(R.id.moment_list);
        await(() -> !tiles(list, posted.getStoryId()).isEmpty());

        moments.getView().findViewById(R.id.moment_following).performClick();
        idleFor(200);
        // the famous-moments entry and Bo's story
        assertEquals(2, following.getMomentCount());
    }

    @Test
    public void leavingTheMomentsReportsTheCoversItsSessionCounted() throws Exception {
        StorySession.finishSession(); // none left running by an earlier test
        CurrentUser bo = signInWithProfile("Bo");
        MyStory first = postMoment("Sunset");
        MyStory second = postMoment("Sunrise");
        CurrentUser ada = signInWithProfile("Ada");
        assertTrue(ApiClient3.getApiService().followUser(bo.getUserId()).execute().isSuccessful());

        VideoChatActivity main = start(VideoChatActivity.class);
        trendingList(main);
        MomentFragment moments = find(main.getSupportFragmentManager().getFragments(), MomentFragment.class);
        moments.getView().findViewById(R.id.moment_following).performClick();
        RecyclerView following = find(moments.getChildFragmentManager().getFragments(), FollowingListFragment.class)
                .getView().findViewById(R.id.moment_list);
        await(() -> !tiles(following, first.getStoryId()).isEmpty() && !tiles(following, second.getStoryId()).isEmpty());
        // following takes in the covers it has on screen when it is shown; Bo's two were laid out behind trending, so
        // they are taken in when the moments are shown again
        main.findViewById(R.id.rbt_me_video_chat_activity).performClick();
        idleFor(200);
        main.findViewById(R.id.rbt_moment_video_chat_activity).performClick();
        idleFor(200);
        // going to trending starts a session, which counts the covers following had; leaving the moments reports it
        moments.getView().findViewById(R.id.moment_tree).performClick();
        main.findViewById(R.id.rbt_me_video_chat_activity).performClick();
        idleFor(200);

        assertEquals("2", storySession(ada, "trending").get("cover_show_count").getAsString());
    }

    private static void scroll(RecyclerView list) throws Exception {
        for (int i = 0; i < 4; i++) {
            list.scrollBy(0, 3000);
            idleFor(100);
        }
    }

    /** The attributes of the user's STORY_SESSION event of the tree, once it has reached the data warehouse. */
    private static JsonObject storySession(CurrentUser user, String tree) throws Exception {
        String text = uploadedDwhEvent("\"event\":\"STORY_SESSION\"", "\"tree\":\"" + tree + "\"",
                "\"user_id\":\"" + user.getUserId() + "\"");
        return new JsonParser().parse(text).getAsJsonObject().getAsJsonObject("attributes");
    }

    /** Opens the moments tab of the main screen; its trending list. */
    private static RecyclerView trendingList(VideoChatActivity main) throws Exception {
        main.findViewById(R.id.rbt_moment_video_chat_activity).performClick();
        idleFor(200);
        MomentFragment moments = find(main.getSupportFragmentManager().getFragments(), MomentFragment.class);
        assertNotNull(moments);
        assertEquals(false, moments.isHidden());
        MomentListFragment trending = find(moments.getChildFragmentManager().getFragments(), MomentListFragment.class);
        return trending.getView().findViewById(R.id.moment_list);
    }

    /** The laid-out tiles that show the story. */
    private static List<View> tiles(RecyclerView list, long storyId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof BaseViewHolder && ((BaseViewHolder<?>) holder).getData() instanceof Story
                    && ((Story) ((BaseViewHolder<?>) holder).getData()).getStoryId() == storyId) {
                tiles.add(holder.itemView);
            }
        }
        return tiles;
    }
}
