package chat.yee.android.dialog;

import android.view.View;

import org.junit.Test;

import chat.yee.android.Peer;
import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.mvp.moment.playback.MomentSetPlayActivity;

public class StoryLikedListDialogTest extends ProfiledTestCase {

    @Test
    public void likedListOfOwnMomentShowsEachUserWhoLikedIt() throws Exception {
        Peer bea = peer("Bea", "female");
        Peer cy = peer("Cy", "male");
        signInWithProfile("Ada");
        MyStory posted = postMoment("Sunset");
        bea.call("POST", "v3/stories/" + posted.getStoryId() + "/like", null);
        cy.call("POST", "v3/stories/" + posted.getStoryId() + "/like", null);

        MomentSetPlayActivity player = openPlayer(posted);
        awaitAdvancing(() -> player.findViewById(R.id.like_view) != null && player.findViewById(R.id.like_view).isShown());
        click(player.findViewById(R.id.like_view));
        View likers = shown(player, StoryLikedListDialog.class).getView();
        awaitAdvancing(() -> textsOf(likers).contains("Bea") && textsOf(likers).contains("Cy"));
    }
}
