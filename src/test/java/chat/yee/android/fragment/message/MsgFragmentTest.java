package chat.yee.android.fragment.message;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.Peer;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.service.AppFirebaseMessagingService;
import world.holla.lib.AppComponentHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void aConversationShowsHowLongAgoItsLastMessageCame() throws Exception {
        Peer bea = peer("Bea", "female");
        CurrentUser a = signIn(newPhoneNumber());
        runImService();
        View first = showMessagesTab(start(AppCompatActivity.class)).getView().findViewById(R.id.convo_list_view);
        bea.say(a.getUserId(), "hello a");
        awaitAdvancing(() -> textsOf(first).contains("hello a"));

        // the user opens the list again a quarter of a minute later
        Thread.sleep(15000);
        View list = showMessagesTab(start(AppCompatActivity.class)).getView().findViewById(R.id.convo_list_view);
        awaitAdvancing(() -> textsOf(list).contains("hello a"));
        String shown = textsOf(list.findViewById(R.id.time_view));
        assertTrue(shown, shown.matches("1[5-9]s\n|2[0-9]s\n"));
    }

    @Test
    public void newFriendsShowInTheStripUntilTheirFirstMessage() throws Exception {
        Peer cid = peer("Cid", "male");
        Peer dee = peer("Dee", "female");
        Peer eve = peer("Eve", "female");
        signIn(newPhoneNumber());
        befriend(cid, me());
        befriend(dee, me());
        me().say(eve.id, "an open chat");
        runImService();
        VideoChatActivity main = start(VideoChatActivity.class);
        ((RadioButton) main.findViewById(R.id.rbt_msg_video_chat_activity)).setChecked(true);
        View tab = shown(main, MsgFragment.class).getView();
        ViewGroup strip = tab.findViewById(R.id.friendsListView);
        View list = tab.findViewById(R.id.convo_list_view);
        awaitAdvancing(() -> textsOf(strip).contains("Cid") && textsOf(strip).contains("Dee")
                && textsOf(list).contains("an open chat"));
        // the strip's tiles lie side by side
        assertEquals(strip.getChildAt(0).getTop(), strip.getChildAt(1).getTop());

        // Cid's first messages, once the app's socket is open, move the conversation from the strip to the list, and
        // the Chats badge counts it
        await(AppComponentHolder.getComponent().webSocketEntry()::isOpen);
        cid.say(me().id, "hi new friend");
        cid.say(me().id, "are you there");
        View badge = main.findViewById(R.id.tv_message_yellow_dot);
        awaitAdvancing(() -> textsOf(list).contains("are you there") && !textsOf(strip).contains("Cid")
                && "1\n".equals(textsOf(badge)));
        assertTrue(textsOf(strip).contains("Dee"));
    }

    @Test
    public void aFollowShowsItsCountOnTheNotificationsButton() throws Exception {
        CurrentUser follower = signIn(newPhoneNumber());
        signIn(newPhoneNumber());
        VideoChatActivity main = start(VideoChatActivity.class);
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        push.putExtra("type", "1");
        push.putExtra("data", "{\"msg_id\":\"f1\",\"msg_type\":29,\"sender_id\":" + follower.getUserId()
                + ",\"content\":\"Someone followed you\"}");
        Robolectric.buildService(AppFirebaseMessagingService.class, push).create().startCommand(0, 1);

        ((RadioButton) main.findViewById(R.id.rbt_msg_video_chat_activity)).setChecked(true);
        View spot = shown(main, MsgFragment.class).getView().findViewById(R.id.tv_notification_yellow_spot);
        awaitAdvancing(() -> "1\n".equals(textsOf(spot)));
    }
}
