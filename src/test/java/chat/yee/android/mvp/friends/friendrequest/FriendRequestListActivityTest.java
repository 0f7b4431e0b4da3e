package chat.yee.android.mvp.friends.friendrequest;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

public class FriendRequestListActivityTest extends SocialTestCase {

    @Test
    public void acceptingARequestMakesTheTwoUsersFriends() throws Exception {
        Peer amy = peer("Amy", "female");
        CurrentUser b = signIn(newPhoneNumber());
        amy.call("POST", "v2/friendships/apply", "{\"user_id\":" + b.getUserId() + ",\"origin\":1}");

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openFriendRequests(host, 1);
        FriendRequestListActivity requests = open(FriendRequestListActivity.class);
        View list = requests.getWindow().getDecorView();
        awaitAdvancing(() -> textsOf(list).contains("Amy"));

        click(list.findViewById(R.id.action_tv));
        awaitAdvancing(() -> amy.call("GET", "v2/friendships/list", null).toString().contains(String.valueOf(b.getUserId())));
        awaitAdvancing(() -> textsOf(list.findViewById(R.id.action_tv)).contains("Message"));
    }

    @Test
    public void inviteRowSharesTheUsersInviteLink() throws Exception {
        signIn(newPhoneNumber());
        // The main screen refreshes the signed-in user when it opens, and with it the invite links.
        CurrentUserManager.getInstance().refreshCurrentUser(null);
        awaitAdvancing(() -> CurrentUserManager.getInstance().getCurrentUser().getMessagePopupLink() != null);

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openFriendRequests(host, 1);
        FriendRequestListActivity requests = open(FriendRequestListActivity.class);
        awaitAdvancing(() -> rowShowing(requests, "Invite friends to Yee") != null);
        click(rowShowing(requests, "Invite friends to Yee"));

        Intent chooser = startedFor(Intent.ACTION_CHOOSER);
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/invite/" + me().id));
    }

    @Test
    public void closingTheScreenBeforeAnAcceptAnswersKeepsTheAppRunning() throws Exception {
        Peer amy = peer("Amy", "female");
        CurrentUser b = signIn(newPhoneNumber());
        amy.call("POST", "v2/friendships/apply", "{\"user_id\":" + b.getUserId() + ",\"origin\":1}");

        ActivityController<FriendRequestListActivity> screen = openRequests();
        try {
            View list = screen.get().getWindow().getDecorView();
            awaitAdvancing(() -> textsOf(list).contains("Amy"));

            click(list.findViewById(R.id.action_tv));
            screen.pause().stop().destroy();
            awaitAdvancing(() -> amy.call("GET", "v2/friendships/list", null).toString().contains(String.valueOf(b.getUserId())));
            idleFor(500);
        } finally {
            close(screen);
        }
    }

    @Test
    public void contactsAccessTakenAwayShowsTheSyncRowAgain() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        signIn(newPhoneNumber());

        ActivityController<FriendRequestListActivity> screen = openRequests();
        try {
            awaitAdvancing(() -> rowShowing(screen.get(), "Contacts synced") != null);

            // the user takes contacts access away in the system settings and comes back
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
            screen.pause().resume();
            awaitAdvancing(() -> rowShowing(screen.get(), "Sync your contacts to find friends") != null);
        } finally {
            close(screen);
        }
    }

    /** Opens the requests screen from another one, with a controller the test drives through pause and destroy. */
    private static ActivityController<FriendRequestListActivity> openRequests() throws Exception {
        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openFriendRequests(host, 1);
        return Robolectric.buildActivity(FriendRequestListActivity.class, started(FriendRequestListActivity.class)).setup();
    }

    private static void close(ActivityController<FriendRequestListActivity> screen) {
        if (!screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    /** The list row that shows the given text, if the list shows it. */
    private static View rowShowing(FriendRequestListActivity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.request_list_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
