package chat.yee.android.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetSuperLikesActivityTest extends SocialTestCase {

    private static GetSuperLikesActivity openGrowthPage() throws Exception {
        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openSuperLikes(host);
        return open(GetSuperLikesActivity.class);
    }

    @Test
    public void sharingTheLinkThenClaimingOnceThreeFriendsJoined() throws Exception {
        Peer[] friends = {peer("Ann", "female"), peer("Bo", "female"), peer("Cy", "female")};
        signIn(newPhoneNumber());
        GetSuperLikesActivity page = openGrowthPage();
        awaitAdvancing(() -> "0/3".contentEquals(((TextView) page.findViewById(R.id.tv_growth)).getText()));
        assertTrue(page.findViewById(R.id.tv_share).isShown());

        click(page.findViewById(R.id.tv_share));
        Intent chooser = startedFor(Intent.ACTION_CHOOSER);
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/share/" + me().id));

        for (Peer friend : friends) {
            befriend(friend, me());
        }
        GetSuperLikesActivity again = openGrowthPage();
        awaitAdvancing(() -> again.findViewById(R.id.tv_claim).isShown());
        click(again.findViewById(R.id.tv_claim));
        // the count can come from the opening's privileges load before the claim's new center shows Share
        awaitAdvancing(() -> "1".contentEquals(((TextView) again.findViewById(R.id.tv_super_like_count)).getText())
                && again.findViewById(R.id.tv_share).isShown());
        assertEquals(1, CurrentUserManager.getInstance().getCurrentUser().getSuperLikeCount());
    }
}
