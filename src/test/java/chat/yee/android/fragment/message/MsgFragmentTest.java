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

        MsgFragment fragment = showMessagesTab(start(AppCompatActivity.class));

        bea.say(a.getUserId(), "hello a");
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
        View strip = showMessagesTab(start(AppCompatActivity.class)).getView().findViewById(R.id.friendsListView);
        awaitAdvancing(() -> textsOf(strip).contains("Cid") && textsOf(strip).contains("Dee"));

        // after Cid's first message their conversation is an open one, as the user's other phone loads it
        cid.say(me().id, "hi new friend");
        signIn(number);
        runImService();
        MsgFragment again = showMessagesTab(start(AppCompatActivity.class));
        View list = again.getView().findViewById(R.id.convo_list_view);
        View newFriends = again.getView().findViewById(R.id.friendsListView);
        awaitAdvancing(() -> textsOf(list).contains("hi new friend") && textsOf(newFriends).contains("Dee"));
        assertFalse(textsOf(newFriends).contains("Cid"));
    }
}
