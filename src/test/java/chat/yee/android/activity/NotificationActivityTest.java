package chat.yee.android.activity;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonPrimitive;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

public class NotificationActivityTest extends SocialTestCase {

    @Test
    public void newFollowerIsNotifiedAndFollowedBack() throws Exception {
        Peer bea = peer("Bea", "female");
        signIn(newPhoneNumber());
        bea.call("POST", "v2/users/" + me().id + "/follow", null);

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openNotificationCenter(host);
        NotificationActivity notifications = open(NotificationActivity.class);
        awaitAdvancing(() -> textsOf(notifications.findViewById(R.id.rv_notification_activity)).contains("Bea"));

        click(notifications.findViewById(R.id.ll_follower_state_item_notification_adapter));
        awaitAdvancing(() -> notifications.findViewById(R.id.ll_mutual_state_item_notification_adapter).isShown());
        awaitAdvancing(() -> followings().contains(new JsonPrimitive(bea.id)));
    }
}
