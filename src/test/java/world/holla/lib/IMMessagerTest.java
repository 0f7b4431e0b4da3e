package world.holla.lib;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import chat.yee.android.SocialTestCase;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.Peer;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.chatservice.ConversationManager;
import world.holla.lib.model.User;
import world.holla.lib.socket.IWebSocketEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        await(AppComponentHolder.getComponent().webSocketEntry()::isOpen);

        String conversation = bea.say(a.getUserId(), "still there?");
        awaitAdvancing(() -> {
            Conversation c = ConversationManager.getInstance().getConversationById(conversation);
            DBMessage last = ChatMessageManager.getInstance().getLastMessage(c);
            return last != null && "still there?".equals(last.getContent());
        });
    }

    @Test
    public void userSignedOutInTheBackgroundStaysOfflineWhenTheAppIsOpenedAgain() throws Exception {
        Peer bea = peer("Bea", "female");
        CurrentUser a = signIn(newPhoneNumber());
        runImService();
        await(() -> online(bea, a));
        // No screen is shown: the session ends on the server, and the app's next request signs the user out.
        server.expireToken(a.getToken(), true);
        answer(CurrentUserManager.getInstance()::refreshCurrentUser);
        // Android destroys the service that the sign-out stopped.
        await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        destroyImService();
        await(() -> !online(bea, a));

        start(AppCompatActivity.class);
        idleFor(1000);
        assertFalse(online(bea, a));
    }

    @Test
    public void syncedConversationKeepsItsCreationTimeApartFromItsLastReadTime() throws Exception {
        Peer bea = peer("Bea", "female");
        CurrentUser a = signIn(newPhoneNumber());
        String conversation = bea.say(a.getUserId(), "hi");
        long created = me().call("GET", "v2/conversations/friends/" + bea.id, null).get("created_at").getAsLong();
        // Read on another phone a minute later.
        me().call("POST", "v2/conversations/read", "{\"conversation_ids\":{\"" + conversation + "\":" + (created + 60000) + "}}");
        start(AppCompatActivity.class);
        runImService();

        awaitAdvancing(() -> ChatMessageManager.getInstance().getLastMessage(
                ConversationManager.getInstance().getConversationById(conversation)) != null);
        Object[] synced = new Object[1];
        IMMessager.getInstance().getConversation(bea.imId, c -> synced[0] = c.get());
        await(() -> synced[0] != null);
        assertEquals(created, ((world.holla.lib.model.Conversation) synced[0]).getCreatedAt().getTime());
    }

    @Test
    public void closedConnectionTellsItsListenersWhichUserItWasFor() throws Exception {
        CurrentUser a = signIn(newPhoneNumber());
        start(AppCompatActivity.class);
        runImService();
        IWebSocketEntry socket = AppComponentHolder.getComponent().webSocketEntry();
        await(socket::isOpen);
        class Closes implements IWebSocketEntry.StatusListener {
            volatile User user;
            volatile boolean closed;
            @Override public void onOpened(User user) { }
            @Override public void onActive(User user, long activeTime) { }
            @Override public void onError(User user, Exception e) { }
            @Override public void onClosed(User user, int status, String reason, boolean remote) {
                this.user = user;
                closed = true;
            }
        }
        Closes closes = new Closes();
        socket.registerStatusListener(closes);
        // The app stops the IM service, which closes the connection.
        destroyImService();
        await(() -> closes.closed);
        assertEquals(a.getImId(), closes.user == null ? null : closes.user.getUid());
    }

    private static boolean online(Peer viewer, CurrentUser user) throws Exception {
        return viewer.call("GET", "v2/users/" + user.getUserId(), null).get("online").getAsBoolean();
    }
}
