package chat.yee.android.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;

import chat.yee.android.Peer;
import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.story.IStory;
import chat.yee.android.mvp.moment.playback.MomentSetPlayActivity;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;

public class StoryLikedListDialogTest extends ProfiledTestCase {

    @Test
    public void likedListOfOwnMomentShowsEachUserWhoLikedIt() throws Exception {
        Peer bea = peer("Bea", "female");
        Peer cy = peer("Cy", "male");
        signInWithProfile("Ada");
        MyStory posted = postMoment("Sunset");
        bea.call("POST", "v3/stories/" + posted.getStoryId() + "/like", null);
        cy.call("POST", "v3/stories/" + posted.getStoryId() + "/like", null);

        ArrayList<IStory> list = new ArrayList<>();
        list.add(ApiClient3.getApiService().getStory(posted.getStoryId()).execute().body());
        ActivityNavigator.openMomentPlayer(start(AppCompatActivity.class), null, null, list, 0, 1, 0, null, 1);
        MomentSetPlayActivity player = open(MomentSetPlayActivity.class);
        awaitAdvancing(() -> player.findViewById(R.id.like_view) != null && player.findViewById(R.id.like_view).isShown());
        click(player.findViewById(R.id.like_view));
        View likers = shown(player, StoryLikedListDialog.class).getView();
        awaitAdvancing(() -> textsOf(likers).contains("Bea") && textsOf(likers).contains("Cy"));
    }
}
