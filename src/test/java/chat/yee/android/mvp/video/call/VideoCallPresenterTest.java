package chat.yee.android.mvp.video.call;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import chat.yee.android.R;
import chat.yee.android.activity.TextChatActivity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.base.ActionMessage;
import chat.yee.android.data.response.VideoCallResponse;
import chat.yee.android.Peer;
import chat.yee.android.event.VideoCallTimeOutEvent;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.service.video.VideoServiceProvider;
import chat.yee.android.util.FriendActions;

import static org.junit.Assert.assertNotEquals;

public class VideoCallPresenterTest extends VideoTestCase {

    @Test
    public void friendCalledFromTheChatAcceptsAndTheCallComesUp() throws Exception {
        Peer maya = peer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        befriend(me(), maya);
        VideoCallResponse call = callFromTheChat(maya, openMainScreen());
        // what Maya's app got with the call push: she accepts ("ready") and joins the call's channel
        maya.command(me.getImId(), "{\"type\":4,\"msg\":{\"action\":\"ready\",\"type\":2,\"ext\":{\"chat_id\":\""
                + call.getChat_id() + "\"}}}");
        joinChannel(maya, call.getChannel_key(), call.getChannel_name());

        // the call is up: the main screen comes forward with Maya's video
        started(VideoChatActivity.class);
    }

    @Test
    public void aCallThatTimesOutWhileMatchingStopsIsNotJoined() throws Exception {
        Peer maya = peer("Maya", "female");
        signIn(newPhoneNumber());
        befriend(me(), maya);
        VideoCallResponse call = callFromTheChat(maya, startMatching());

        // Maya accepts as the 30 s run out: the join waits for matching to stop, and the call times out meanwhile
        ActionMessage ready = new ActionMessage();
        ready.setType(ActionMessage.TYPE_VIDEO_CALL);
        ready.setAction("ready");
        ready.postByType();
        EventBus.getDefault().post(new VideoCallTimeOutEvent(call.getChat_id()));
        awaitState(0);
        joinChannel(maya, call.getChannel_key(), call.getChannel_name());
        advance(1000);

        // the timed-out call's channel is not joined
        assertNotEquals(call.getChannel_name(),
                VideoServiceProvider.getInstance().getService(call.getVideo_service()).getChannel());
    }

    @Test
    public void acceptingAnotherCallEndsTheCallOnScreenInItsChat() throws Exception {
        Peer maya = peer("Maya", "female");
        Peer bob = peer("Bob", "male");
        CurrentUser me = signIn(newPhoneNumber());
        befriend(me(), maya);
        befriend(me(), bob);
        // the user calls Maya from her chat; she accepts and the call comes up
        FriendActions.openConversationById(maya.id, openMainScreen(), "test");
        TextChatActivity chat = open(TextChatActivity.class);
        advance(300);
        chat.findViewById(R.id.request_chat).performClick();
        awaitAdvancing(() -> chat.findViewById(R.id.request_chat).isActivated());
        VideoCallResponse call = ReflectionHelpers.getField(chat, "videoCallInfo");
        maya.command(me.getImId(), "{\"type\":4,\"msg\":{\"action\":\"ready\",\"type\":2,\"ext\":{\"chat_id\":\""
                + call.getChat_id() + "\"}}}");
        joinChannel(maya, call.getChannel_key(), call.getChannel_name());
        started(VideoChatActivity.class);
        advance(500);

        // Bob calls meanwhile (the phone rings), and the user takes his call from its bar over Maya's chat
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        bob.call("POST", "v2/videocall/request/" + me.getUserId(), null);
        awaitAdvancing(() -> chat.findViewById(R.id.iv_accept_video_call) != null
                && chat.findViewById(R.id.iv_accept_video_call).isShown());
        click(chat.findViewById(R.id.iv_accept_video_call));

        // the call with Maya is over: her chat says so
        awaitAdvancing(() -> textsOf(chat.findViewById(R.id.recycle_chat_messages)).contains("Call ended"));
    }

    /** The user opens the chat with the friend from the main screen and calls them; the call as the server made it. */
    private VideoCallResponse callFromTheChat(Peer friend, VideoChatActivity home) throws Exception {
        FriendActions.openConversationById(friend.id, home, "test");
        TextChatActivity chat = open(TextChatActivity.class);
        advance(300);
        chat.findViewById(R.id.request_chat).performClick();
        awaitAdvancing(() -> chat.findViewById(R.id.request_chat).isActivated());
        Field field = TextChatActivity.class.getDeclaredField("videoCallInfo");
        field.setAccessible(true);
        return (VideoCallResponse) field.get(chat);
    }
}
