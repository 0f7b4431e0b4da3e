package chat.yee.android.activity;

import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonPrimitive;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

public class NotificationActivityTest extends SocialTestCase {

    @Test
    public void likeAndNewFollowerAreNotifiedAndTheFollowerIsFollowedBack() throws Exception {
        Peer bea = peer("Bea", "female");
        signIn(newPhoneNumber());
        momentLikedBy(bea);
        bea.call("POST", "v2/users/" + me().id + "/follow", null);

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openNotificationCenter(host);
        NotificationActivity notifications = open(NotificationActivity.class);
        awaitAdvancing(() -> textsOf(notifications.findViewById(R.id.rv_notification_activity)).contains("Bea\nliked your moment\n"));

        click(notifications.findViewById(R.id.ll_follower_state_item_notification_adapter));
        awaitAdvancing(() -> notifications.findViewById(R.id.ll_mutual_state_item_notification_adapter).isShown());
        awaitAdvancing(() -> followings().contains(new JsonPrimitive(bea.id)));
    }

    @Test
    public void aLikeOnTheNextPageIsListedThoughItsUserCameWithTheFirstPage() throws Exception {
        Peer bea = peer("Bea", "female");
        signIn(newPhoneNumber());
        momentLikedBy(bea);
        // twenty newer follows fill the first page
        for (int i = 0; i < 20; i++) {
            bea.call("POST", "v2/users/" + me().id + "/follow", null);
            bea.call("POST", "v2/users/" + me().id + "/unfollow", null);
        }

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openNotificationCenter(host);
        NotificationActivity notifications = open(NotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.rv_notification_activity);
        awaitAdvancing(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        advance(100);
        pullUp(notifications.findViewById(R.id.refresh_notification_activity));
        awaitAdvancing(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return textsOf(list).contains("Bea\nliked your moment\n");
        });
    }

    /** The signed-in user posts a moment and the peer likes it. */
    private void momentLikedBy(Peer peer) throws Exception {
        peer.call("POST", "v3/stories/" + me().postMoment().get("id") + "/like", null);
    }

    /** A finger pulling the list up past its end, as for loading more. */
    private static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, from - 30 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, from - 300, 0));
    }
}
