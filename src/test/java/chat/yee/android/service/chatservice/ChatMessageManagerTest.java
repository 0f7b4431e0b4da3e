package chat.yee.android.service.chatservice;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;

import java.net.URI;

import chat.yee.android.Peer;
import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.activity.LoginActivity;
import chat.yee.android.activity.SettingActivity;
import chat.yee.android.activity.TextChatActivity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.SignOutDialog;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.FriendActions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class ChatMessageManagerTest extends SocialTestCase {

    @Test
    public void chatShowsTheOtherUserOnlineWhileTheyAreConnected() throws Exception {
        Peer bea = peer("Bea", "female");
        String beaImToken = CurrentUserManager.getInstance().getCurrentUser2().getImToken();
        CurrentUser a = signIn(newPhoneNumber());
        runImService();
        AppCompatActivity host = start(AppCompatActivity.class);
        View list = messagesTab(host);
        say(bea, a, "hello a");
        awaitAdvancing(() -> textsOf(list).contains("Bea"));

        FriendActions.openConversationById(bea.id, host, "test");
        View online = open(TextChatActivity.class).findViewById(R.id.online_view);
        assertFalse(online.isShown());
        WebSocketClient beaApp = new WebSocketClient(new URI(System.getProperty("yee.server").replace("http", "ws")
                + "/im?accessToken=" + beaImToken)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { }
        };
        beaApp.connectBlocking();
        awaitAdvancing(online::isShown);
        beaApp.closeBlocking();
        awaitAdvancing(() -> !online.isShown());
    }

    @Test
    public void userSignedInAfterASignOutSeesNoneOfTheFirstUsersConversations() throws Exception {
        Peer bea = peer("Bea", "female");
        Peer cy = peer("Cy", "male");
        CurrentUser a = signIn(newPhoneNumber());
        runImService();
        View first = messagesTab(start(AppCompatActivity.class));
        say(bea, a, "hello a");
        say(cy, a, "hi a");
        awaitAdvancing(() -> textsOf(first).contains("hello a") && textsOf(first).contains("hi a"));

        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.ll_login_out_setting));
        click(shown(settings, SignOutDialog.class).getView().findViewById(R.id.commit_btn));
        assertNotNull(started(LoginActivity.class));

        CurrentUser d = signIn(newPhoneNumber());
        runImService();
        View second = messagesTab(start(AppCompatActivity.class));
        say(cy, d, "hi d");
        awaitAdvancing(() -> textsOf(second).contains("hi d"));
        assertFalse(textsOf(second), textsOf(second).contains("Bea") || textsOf(second).contains("hi a"));
    }

    /** Adds the messages tab to the screen as the main screen does (hidden, then shown), and returns its list. */
    private static View messagesTab(AppCompatActivity host) {
        MsgFragment fragment = new MsgFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        return fragment.getView().findViewById(R.id.convo_list_view);
    }

    /** The peer writes to the user in their conversation. */
    private static void say(Peer from, CurrentUser to, String text) throws Exception {
        String conversation = from.call("GET", "v2/conversations/friends/" + to.getUserId(), null)
                .get("conversation_id").getAsString();
        from.call("POST", "v2/friendships/conversations/" + conversation + "/message",
                "{\"content\":\"" + text + "\",\"type\":1}");
    }
}
