package chat.yee.android.fragment.message;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.Peer;

public class MsgFragmentTest extends SocialTestCase {

    @Test
    public void messageFromAnotherUserShowsInTheConversationList() throws Exception {
        Peer bea = peer("Bea", "female");
        CurrentUser a = signIn(newPhoneNumber());
        runImService();

        AppCompatActivity host = start(AppCompatActivity.class);
        MsgFragment fragment = new MsgFragment();
        // As the main screen does: every tab is added hidden, and selecting the messages tab shows it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();

        String conversation = bea.call("GET", "v2/conversations/friends/" + a.getUserId(), null).get("conversation_id").getAsString();
        bea.call("POST", "v2/friendships/conversations/" + conversation + "/message", "{\"content\":\"hello a\",\"type\":1}");
        View list = fragment.getView().findViewById(R.id.convo_list_view);
        awaitAdvancing(() -> textsOf(list).contains("hello a") && textsOf(list).contains("Bea"));
    }
}
