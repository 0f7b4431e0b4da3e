package chat.yee.android.mvp.moment.playback;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import chat.yee.android.Peer;
import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.story.Story;
import chat.yee.android.dialog.ActionSheetDialog;
import chat.yee.android.dialog.OtherProfileReportDialog;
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

    @Test
    public void aReportThatFailedIsSentAgainWhenRepeated() throws Exception {
        signInWithProfile("Bo");
        Peer bo = me();
        MyStory posted = postMoment("Sunset");
        signInWithProfile("Ada");
        MomentSetPlayActivity player = play(posted);
        bo.call("DELETE", "v2/stories/" + posted.getStoryId(), null); // the server now refuses reports of it

        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            click(player.findViewById(R.id.more_view));
            click(shown(player, ActionSheetDialog.class).getView().findViewById(R.id.report_button));
            click(shown(player, OtherProfileReportDialog.class).getView().findViewById(R.id.tv_report_spam));
            await(() -> ShadowToast.getLatestToast() != null);
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_middle_toast_text);
            assertEquals(player.getString(R.string.string_connect_failed), toast.getText().toString());
        }
    }

    /** Opens the player on the moment as the moment lists do, once it shows its author. */
    private static MomentSetPlayActivity play(MyStory posted) throws Exception {
        MomentSetPlayActivity player = openPlayer(posted);
        await(() -> player.findViewById(R.id.first_name_view) != null
                && "Bo".contentEquals(((TextView) player.findViewById(R.id.first_name_view)).getText()));
        return player;
    }
}
