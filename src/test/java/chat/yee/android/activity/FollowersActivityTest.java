package chat.yee.android.activity;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonPrimitive;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

public class FollowersActivityTest extends SocialTestCase {

    @Test
    public void followingBackAndUnfollowingAFollower() throws Exception {
        Peer bea = peer("Bea", "female");
        signIn(newPhoneNumber());
        bea.call("POST", "v2/users/" + me().id + "/follow", null);

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openFollowers(host, null);
        FollowersActivity followers = open(FollowersActivity.class);
        awaitAdvancing(() -> textsOf(followers.findViewById(R.id.rv_follower_activity)).contains("Bea"));

        click(followers.findViewById(R.id.ll_follower_state_item_follower_activity_adapter));
        awaitAdvancing(() -> followers.findViewById(R.id.ll_mutual_state_item_follower_activity_adapter).isShown());
        awaitAdvancing(() -> followings().contains(new JsonPrimitive(bea.id)));

        click(followers.findViewById(R.id.ll_mutual_state_item_follower_activity_adapter));
        clickInDialog(followers, R.id.tv_unfollow_un_follow_dialog);
        awaitAdvancing(() -> followers.findViewById(R.id.ll_follower_state_item_follower_activity_adapter).isShown());
        awaitAdvancing(() -> !followings().contains(new JsonPrimitive(bea.id)));
    }
}
