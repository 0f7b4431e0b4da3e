package chat.yee.android.mvp.moment.playback;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.story.Story;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MomentSetPlayActivityTest extends ProfiledTestCase {

    @Test
    public void playsAMomentAndLikesAndFollowsItsAuthor() throws Exception {
        MyStory posted = momentOfAnotherUser("Bo", "Sunset");
        MomentSetPlayActivity player = play(posted);
        TextView likeCount = player.findViewById(R.id.like_count_view);
        int before = Integer.parseInt(likeCount.getText().toString());

        player.findViewById(R.id.like_view).performClick();
        idleFor(100);
        player.findViewById(R.id.follow_view).performClick();
        awaitAdvancing(() -> {
            Story fresh = ApiClient3.getApiService().getStory(posted.getStoryId()).execute().body();
            return fresh.isLiked() && fresh.getLikeCount() == 1 && fresh.isFollowed();
        });
        // The like's answer may reach the page after the follow's; the count is then one more.
        await(() -> String.valueOf(before + 1).contentEquals(likeCount.getText()));
    }

    @Test
    public void sharesAMomentToSnapchat() throws Exception {
        PackageInfo snapchat = new PackageInfo();
        snapchat.packageName = "com.snapchat.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(snapchat);
        MomentSetPlayActivity player = play(momentOfAnotherUser("Bo", "Sunset"));

        click(player.findViewById(R.id.share_view));
        Intent share = startedFor(Intent.ACTION_SEND);
        assertEquals("com.snapchat.android", share.getPackage());
        assertEquals("video/*", share.getType());
    }

    /** Opens the player on the moment as the moment lists do, once it shows its author. */
    private static MomentSetPlayActivity play(MyStory posted) throws Exception {
        MomentSetPlayActivity player = openPlayer(posted);
        await(() -> player.findViewById(R.id.first_name_view) != null
                && "Bo".contentEquals(((TextView) player.findViewById(R.id.first_name_view)).getText()));
        return player;
    }
}
