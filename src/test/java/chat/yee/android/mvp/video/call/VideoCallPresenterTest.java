package chat.yee.android.mvp.video.call;

import org.junit.Test;

import java.lang.reflect.Field;

import chat.yee.android.R;
import chat.yee.android.activity.TextChatActivity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.VideoCallResponse;
import chat.yee.android.Peer;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.util.FriendActions;

public class VideoCallPresenterTest extends VideoTestCase {

    @Test
    public void friendCalledFromTheChatAcceptsAndTheCallComesUp() throws Exception {
        Peer maya = peer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        befriend(me(), maya);
        VideoChatActivity home = openMainScreen();
        FriendActions.openConversationById(maya.id, home, "test");
        TextChatActivity chat = open(TextChatActivity.class);
        advance(300);

        chat.findViewById(R.id.request_chat).performClick();
        awaitAdvancing(() -> chat.findViewById(R.id.request_chat).isActivated());
        // what Maya's app got with the call push: she accepts ("ready") and joins the call's channel
        Field field = TextChatActivity.class.getDeclaredField("videoCallInfo");
        field.setAccessible(true);
        VideoCallResponse call = (VideoCallResponse) field.get(chat);
        maya.command(me.getImId(), "{\"type\":4,\"msg\":{\"action\":\"ready\",\"type\":2,\"ext\":{\"chat_id\":\""
                + call.getChat_id() + "\"}}}");
        joinChannel(maya, call.getChannel_key(), call.getChannel_name());

        // the call is up: the main screen comes forward with Maya's video
        started(VideoChatActivity.class);
    }
}
