package chat.yee.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.activity.BananaActivity;
import chat.yee.android.activity.WelcomeActivity;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.event.ShowableEvent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppFirebaseMessagingServiceTest extends ProfiledTestCase {

    @Test
    public void aPushIsANotificationInTheBackgroundAndABarInTheForeground() throws Exception {
        // no screen started: the push becomes a system notification that opens the launcher
        push("m1", 1, "Someone followed you");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Someone followed you", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("FROM_NOTIFICATION", 0));
        assertEquals("1", open.getStringExtra("type"));

        // a screen in the foreground: the same kind of push is shown in-app as a bar with the sender
        CurrentUser follower = signIn(newPhoneNumber());
        signIn(newPhoneNumber());
        BananaActivity screen = start(BananaActivity.class);
        push("m2", follower.getUserId(), "Someone followed you");
        RecyclerView bars = screen.findViewById(R.id.rl_base_call_activity);
        await(() -> bars.getAdapter() != null && ((BaseListAdapter<?, ?>) bars.getAdapter()).getItems().stream()
                .anyMatch(bar -> bar instanceof ShowableEvent && ((ShowableEvent) bar).getSenderId() == follower.getUserId()));
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void aPushWhoseImageCannotBeLoadedIsStillANotification() throws Exception {
        push("m1", 1, "Someone followed you", server.getBaseUrl() + "/files/no-such-image.jpg");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Someone followed you", shadowOf(notification).getContentText().toString());
    }

    private static void push(String msgId, int senderId, String text) {
        push(msgId, senderId, text, null);
    }

    private static void push(String msgId, int senderId, String text, String image) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        intent.putExtra("type", "1");
        intent.putExtra("data", "{\"msg_id\":\"" + msgId + "\",\"msg_type\":29,\"sender_id\":" + senderId
                + ",\"content\":\"" + text + "\"" + (image == null ? "" : ",\"image\":\"" + image + "\"") + "}");
        intent.putExtra("notification", "{\"title\":\"Yee\",\"content\":\"" + text + "\"}");
        Robolectric.buildService(AppFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }
}
