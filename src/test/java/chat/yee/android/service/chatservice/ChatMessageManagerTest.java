package chat.yee.android.service.chatservice;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import chat.yee.android.Peer;
import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.activity.LoginActivity;
import chat.yee.android.activity.SettingActivity;
import chat.yee.android.activity.TextChatActivity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.dialog.SignOutDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.FriendActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class ChatMessageManagerTest extends SocialTestCase {

    @Test
    public void chatShowsTheOtherUserOnlineWhileTheyAreConnected() throws Exception {
        Peer bea = peer("Bea", "female");
        String beaImToken = CurrentUserManager.getInstance().getCurrentUser().getImToken();
        CurrentUser a = signIn(newPhoneNumber());
        runImService();
        AppCompatActivity host = start(AppCompatActivity.class);
        View list = showMessagesTab(host).getView().findViewById(R.id.convo_list_view);
        bea.say(a.getUserId(), "hello a");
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
        View first = showMessagesTab(start(AppCompatActivity.class)).getView().findViewById(R.id.convo_list_view);
        bea.say(a.getUserId(), "hello a");
        cy.say(a.getUserId(), "hi a");
        awaitAdvancing(() -> textsOf(first).contains("hello a") && textsOf(first).contains("hi a"));

        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.ll_login_out_setting));
        click(shown(settings, SignOutDialog.class).getView().findViewById(R.id.commit_btn));
        assertNotNull(started(LoginActivity.class));

        CurrentUser d = signIn(newPhoneNumber());
        runImService();
        View second = showMessagesTab(start(AppCompatActivity.class)).getView().findViewById(R.id.convo_list_view);
        cy.say(d.getUserId(), "hi d");
        awaitAdvancing(() -> textsOf(second).contains("hi d"));
        assertFalse(textsOf(second), textsOf(second).contains("Bea") || textsOf(second).contains("hi a"));
    }

    @Test
    public void earlierPageOfAChatHoldsTheMessagesBeforeTheOldestShown() throws Exception {
        Peer bea = peer("Bea", "female");
        CurrentUser a = signIn(newPhoneNumber());
        runImService();
        start(AppCompatActivity.class);
        String id = bea.say(a.getUserId(), "one");
        bea.say(a.getUserId(), "two");
        bea.say(a.getUserId(), "three");
        Conversation[] chat = new Conversation[1];
        awaitAdvancing(() -> {
            chat[0] = ConversationManager.getInstance().getConversationById(id);
            DBMessage last = ChatMessageManager.getInstance().getLastMessage(chat[0]);
            return last != null && "three".equals(last.getContent());
        });

        // the page the chat asks the IM service for when the user pulls down with "three" the oldest shown
        long oldestShown = ChatMessageManager.getInstance().getLastMessage(chat[0]).getCreatedAt();
        List<String> page = new ArrayList<>();
        for (Object m : (List<?>) answer(callback -> NightFuryChatService.getInstance().fetchMessages(
                chat[0].getImConversationId(), bea.imId, oldestShown, 2, false, callback))) {
            page.add(((DBMessage) m).getContent());
        }
        assertEquals("[two, one]", page.toString());
    }
}
