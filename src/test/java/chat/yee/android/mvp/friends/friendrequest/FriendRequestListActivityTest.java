package chat.yee.android.mvp.friends.friendrequest;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.mvp.video.Peer;
import chat.yee.android.util.ActivityNavigator;


public class FriendRequestListActivityTest extends SocialTestCase {

    @Test
    public void acceptingARequestMakesTheTwoUsersFriends() throws Exception {
        Peer amy = peer("Amy");
        CurrentUser b = signIn(newPhoneNumber());
        amy.call("POST", "v2/friendships/apply", "{\"user_id\":" + b.getUserId() + ",\"origin\":1}");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityNavigator.openFriendRequests(host, 1);
        FriendRequestListActivity requests = open(FriendRequestListActivity.class);
        View list = requests.getWindow().getDecorView();
        awaitAdvancing(() -> textsOf(list).contains("Amy"));

        click(list.findViewById(R.id.action_tv));
        awaitAdvancing(() -> amy.call("GET", "v2/friendships/list", null).toString().contains(String.valueOf(b.getUserId())));
        awaitAdvancing(() -> textsOf(list.findViewById(R.id.action_tv)).contains("Message"));
    }
}
