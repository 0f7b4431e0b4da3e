package chat.yee.android.activity;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NotificationActivityTest extends SocialTestCase {

    @Test
    public void likeAndNewFollowerAreNotifiedAndTheFollowerIsFollowedBack() throws Exception {
        Peer bea = peer("Bea", "female");
        signIn(newPhoneNumber());
        JsonObject moment = me().call("POST", "v2/stories", "{}");
        new OkHttpClient().newCall(new Request.Builder().url(moment.get("video_upload_url").getAsString())
                .put(RequestBody.create(null, new byte[1])).build()).execute().close();
        bea.call("POST", "v3/stories/" + moment.get("id") + "/like", null);
        bea.call("POST", "v2/users/" + me().id + "/follow", null);

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openNotificationCenter(host);
        NotificationActivity notifications = open(NotificationActivity.class);
        awaitAdvancing(() -> textsOf(notifications.findViewById(R.id.rv_notification_activity)).contains("Bea\nliked your moment\n"));

        click(notifications.findViewById(R.id.ll_follower_state_item_notification_adapter));
        awaitAdvancing(() -> notifications.findViewById(R.id.ll_mutual_state_item_notification_adapter).isShown());
        awaitAdvancing(() -> followings().contains(new JsonPrimitive(bea.id)));
    }
}
