package chat.yee.android.mvp.video.view;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import chat.yee.android.Peer;
import chat.yee.android.R;
import chat.yee.android.activity.TextChatActivity;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
import chat.yee.android.dialog.RYCScanFaceDialog;
import chat.yee.android.dialog.ReportDialog;
import chat.yee.android.fragment.MeFragment;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.service.state.chat.ChatStateServiceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class VideoChatActivityTest extends VideoTestCase {

    @Test
    public void tabsSwitchAndNotificationLinkOpensChat() throws Exception {
        Peer maya = peer("Maya", "female");
        signIn(newPhoneNumber());
        pauseFrames();
        VideoChatActivity activity = start(VideoChatActivity.class);
        advance(100);
        // the home tab: "tap to start" on the screen, not pushed off it
        assertTrue(activity.findViewById(R.id.tv_tap_to_start).getGlobalVisibleRect(new Rect()));
        ((RadioButton) activity.findViewById(R.id.rbt_msg_video_chat_activity)).setChecked(true);
        advance(300);
        assertTrue(visible(activity, MsgFragment.class));
        assertFalse(visible(activity, MeFragment.class));
        ((RadioButton) activity.findViewById(R.id.rbt_me_video_chat_activity)).setChecked(true);
        advance(300);
        assertTrue(visible(activity, MeFragment.class));
        assertFalse(visible(activity, MsgFragment.class));

        // a notification's link: the messages tab, then the chat with the user it names
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChatActivity.class)
                .putExtra("FROM_NOTIFICATION_LINK", "monkey://message_list/chat?user_id=" + maya.id);
        VideoChatActivity linked = start(VideoChatActivity.class, intent);
        started(TextChatActivity.class);
        assertTrue(visible(linked, MsgFragment.class));
    }

    @Test
    public void aClosedMainScreenLeavesNoListenersOnTheChatStateServices() throws Exception {
        signIn(newPhoneNumber());
        pauseFrames();
        ActivityController<VideoChatActivity> screen = Robolectric.buildActivity(VideoChatActivity.class).setup();
        screen.pause().stop().destroy();
        ChatStateServiceManager services = ChatStateServiceManager.getInstance();
        List<?> oneP = ReflectionHelpers.getField(services.getOnePService(), "listeners");
        List<?> twoP = ReflectionHelpers.getField(services.getTwoPService(), "listeners");
        assertFalse(oneP.contains(ReflectionHelpers.getField(screen.get(), "onePStateListener")));
        assertFalse(twoP.contains(ReflectionHelpers.getField(screen.get(), "stateChangeListener")));
    }

    @Test
    public void faceScanMustPassBeforeMatching() throws Exception {
        server.setConfig("face_identify_group", 2);
        try {
            signIn(newPhoneNumber());
        } finally {
            server.setConfig("face_identify_group", 1);
        }
        pauseFrames();
        VideoChatActivity activity = start(VideoChatActivity.class);
        click(activity.findViewById(R.id.tv_tap_to_start));
        advance(500);
        click(shown(activity, ChecKFaceGuideDialog.class).getView().findViewById(R.id.commit));
        advance(500);
        RYCScanFaceDialog scan = shown(activity, RYCScanFaceDialog.class);
        advance(3000);
        // no face in front of the camera: no matching, and closing the scan goes back to the start
        assertTrue(inState(0));
        click(scan.getView().findViewById(R.id.iv_close));
        advance(500);
        assertTrue(activity.findViewById(R.id.tv_tap_to_start).isShown());
        assertTrue(inState(0));
    }

    @Test
    public void twoUsersAreMatchedAndVideoChatUntilAReportEndsIt() throws Exception {
        Peer maya = peer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        VideoChatActivity activity = matchedWith(maya);
        advance(300);
        String shown = textsOf(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Meet Maya"));
        MatchedUsers match = presenter(activity).getMatchedUsers();
        assertEquals(1, match.getUserCount());
        assertEquals(maya.id, match.getUserAt(0).getUserId());

        connect(activity, maya, me);
        assertTrue(presenter(activity).isAgoraConnected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video1).getVisibility());

        // reporting the only other user of a 1P chat ends it: back to matching
        click(activity.findViewById(R.id.report_button));
        advance(300);
        click(shown(activity, ReportDialog.class).getView().findViewById(R.id.nude));
        awaitState(6);
    }

    @Test
    public void inAChatTimeIsAddedWhenBothAskFriendsAreMadeAndPeaceOutEndsIt() throws Exception {
        Peer maya = peer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        VideoChatActivity activity = matchedWith(maya);
        MatchedUsers match = presenter(activity).getMatchedUsers();
        String addTime = "v2/matches/" + match.getMatchId() + "/addtime";
        connect(activity, maya, me);

        // time, round 1: the app's user asks first, the peer's request completes it
        long before = activity.getMillisInFuture();
        click(activity.findViewById(R.id.ll_time_view));
        awaitAdvancing(() -> ReflectionHelpers.<Boolean>getField(presenter(activity), "addTimeConfirmed"));
        assertTrue(maya.call("POST", addTime, null).getAsJsonObject("data").get("added").getAsBoolean());
        awaitAdvancing(() -> activity.getMillisInFuture() > before + 50000);

        // round 2: the peer asks first and waits for the app's user
        long second = activity.getMillisInFuture();
        assertFalse(maya.call("POST", addTime, null).getAsJsonObject("data").get("added").getAsBoolean());
        idleFor(300);
        click(activity.findViewById(R.id.ll_time_view));
        awaitAdvancing(() -> activity.getMillisInFuture() > second + 50000);

        // both add each other: the server makes them friends, and the app shows the chat as a friends chat
        click(activity.findViewById(R.id.rl_state_one_add_friend));
        maya.call("POST", "v2/matches/" + match.getMatchId() + "/addfriend/" + me.getUserId(), null);
        maya.command(me.getImId(), "{\"type\":2,\"msg\":{\"type\":\"friend\",\"sender\":" + maya.id
                + ",\"match_id\":\"" + match.getMatchId() + "\",\"body\":\"" + me.getUserId() + "\"}}");
        awaitAdvancing(() -> presenter(activity).isFriendState());
        assertTrue(maya.call("GET", "v2/friendships/list", null).toString().contains(String.valueOf(me.getUserId())));

        // friends talk without a countdown, until one of them peaces out: back to matching
        click(activity.findViewById(R.id.pceout_view));
        awaitState(6);
    }

    @Test
    public void aTextChatShowsTheMessagesBothSendAndNextEndsIt() throws Exception {
        Peer maya = peer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        VideoChatActivity activity = startMatching();
        // text mode, switched on in the match panel
        click(activity.findViewById(R.id.ll_show_match_control_result));
        advance(300);
        click(activity.findViewById(R.id.tb_text_mode_settings_fragment));
        activity.onBackPressed();
        advance(2500);
        awaitState(6);
        idleFor(500);
        maya.call("GET", "v2/matches/request/onep?request_id=r" + maya.id + "&match_mode=2", null);
        awaitState(7);
        MatchedUsers match = presenter(activity).getMatchedUsers();
        connect(activity, maya, me);

        EditText field = activity.findViewById(R.id.editText);
        assertTrue(field.isShown());
        field.setText("hi Maya");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        maya.command(me.getImId(), "{\"type\":2,\"msg\":{\"type\":\"text\",\"sender\":" + maya.id
                + ",\"match_id\":\"" + match.getMatchId() + "\",\"body\":\"hello\"}}");
        View list = activity.findViewById(R.id.recyclerView);
        awaitAdvancing(() -> textsOf(list).contains("hi Maya") && textsOf(list).contains("hello"));
        // the white messages stand on a dark ground
        assertNotNull(activity.findViewById(R.id.root_container).getBackground());

        // the next button comes up a few seconds into the chat, and ends it: back to matching
        advance(6000);
        click(activity.findViewById(R.id.ll_text_mode_next));
        awaitState(6);
    }
}
