package world.holla.lib;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;

import chat.yee.android.SocialTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.Peer;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.chatservice.ConversationManager;

public class IMMessagerTest extends SocialTestCase {

    @Test
    public void rejectedImTokenIsRenewedAndMessagesStillArrive() throws Exception {
        Peer bea = peer("Bea", "female");
        CurrentUser a = signIn(newPhoneNumber());
        // Another login of the same account elsewhere: the IM token the app holds is no longer valid.
        me().call("POST", "v2/me/imlogin", null);
        start(AppCompatActivity.class);
        runImService();
        // The server refuses the socket; the app asks for a new IM token and logs in with it, which starts the service again.
        runImService();

        String conversation = bea.say(a.getUserId(), "still there?");
        awaitAdvancing(() -> {
            Conversation c = ConversationManager.getInstance().getConversationById(conversation);
            DBMessage last = ChatMessageManager.getInstance().getLastMessage(c);
            return last != null && "still there?".equals(last.getContent());
        });
    }
}
