package chat.yee.android.fragment.message;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.Peer;

import static org.junit.Assert.assertFalse;

public class MsgFragmentTest extends SocialTestCase {

    @Test
    public void messageFromAnotherUserShowsInTheConversationList() throws Exception {
        Peer bea = peer("Bea", "female");
        CurrentUser a = signIn(newPhoneNumber());
        runImService();

        MsgFragment fragment = showMessagesTab();

        String conversation = bea.call("GET", "v2/conversations/friends/" + a.getUserId(), null).get("conversation_id").getAsString();
        bea.call("POST", "v2/friendships/conversations/" + conversation + "/message", "{\"content\":\"hello a\",\"type\":1}");
        View list = fragment.getView().findViewById(R.id.convo_list_view);
        awaitAdvancing(() -> textsOf(list).contains("hello a") && textsOf(list).contains("Bea"));
    }

    @Test
    public void newFriendsShowInTheStripUntilTheirFirstMessage() throws Exception {
        Peer cid = peer("Cid", "male");
        Peer dee = peer("Dee", "female");
        String number = newPhoneNumber();
        signIn(number);
        befriend(cid, me());
        befriend(dee, me());
        runImService();
        View strip = showMessagesTab().getView().findViewById(R.id.friendsListView);
        awaitAdvancing(() -> textsOf(strip).contains("Cid") && textsOf(strip).contains("Dee"));

        // after Cid's first message their conversation is an open one, as the user's other phone loads it
        String conversation = cid.call("GET", "v2/conversations/friends/" + me().id, null)
                .get("conversation_id").getAsString();
        cid.call("POST", "v2/friendships/conversations/" + conversation + "/message",
                "{\"content\":\"hi new friend\",\"type\":1}");
        signIn(number);
        runImService();
        MsgFragment again = showMessagesTab();
        View list = again.getView().findViewById(R.id.convo_list_view);
        View newFriends = again.getView().findViewById(R.id.friendsListView);
        awaitAdvancing(() -> textsOf(list).contains("hi new friend") && textsOf(newFriends).contains("Dee"));
        assertFalse(textsOf(newFriends).contains("Cid"));
    }

    /** Opens the messages tab as the main screen does: each tab is added hidden, and selecting it shows it. */
    private static MsgFragment showMessagesTab() {
        AppCompatActivity host = start(AppCompatActivity.class);
        MsgFragment fragment = new MsgFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        return fragment;
    }
}
