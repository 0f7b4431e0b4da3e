package chat.yee.android.mvp.video.view;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoChatActivityTest extends VideoTestCase {

    @Test
    public void tabsSwitchAndNotificationLinkOpensChat() throws Exception {
        Peer maya = peer("Maya", "female");
        signIn(newPhoneNumber());
        pauseFrames();
        VideoChatActivity activity = start(VideoChatActivity.class);
        advance(100);
        assertTrue(activity.findViewById(R.id.tv_tap_to_start).isShown());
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
    public void faceScanMustPassBeforeMatching() throws Exception {
        server.setConfig("face_identify_group", 2);
        try {
            signIn(newPhoneNumber());
        } finally {
            server.setConfig("face_identify_group", 1);
        }
        pauseFrames();
        VideoChatActivity activity = start(VideoChatActivity.class);
        activity.findViewById(R.id.tv_tap_to_start).performClick();
        advance(500);
        shown(activity, ChecKFaceGuideDialog.class).getView().findViewById(R.id.commit).performClick();
        advance(500);
        RYCScanFaceDialog scan = shown(activity, RYCScanFaceDialog.class);
        advance(3000);
        // no face in front of the camera: no matching, and closing the scan goes back to the start
        assertTrue(inState(0));
        scan.getView().findViewById(R.id.iv_close).performClick();
        advance(500);
        assertTrue(activity.findViewById(R.id.tv_tap_to_start).isShown());
        assertTrue(inState(0));
    }

    @Test
    public void twoUsersAreMatchedAndVideoChat() throws Exception {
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
    }

    @Test
    public void inAChatTimeIsAddedWhenBothAskFriendsAreMadeAndAReportEndsIt() throws Exception {
        Peer maya = peer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        VideoChatActivity activity = matchedWith(maya);
        MatchedUsers match = presenter(activity).getMatchedUsers();
        String addTime = "v2/matches/" + match.getMatchId() + "/addtime";
        connect(activity, maya, me);

        // time, round 1: the app's user asks first, the peer's request completes it
        long before = activity.getMillisInFuture();
        activity.findViewById(R.id.ll_time_view).performClick();
        awaitAdvancing(() -> ReflectionHelpers.<Boolean>getField(presenter(activity), "addTimeConfirmed"));
        assertTrue(maya.call("POST", addTime, null).getAsJsonObject("data").get("added").getAsBoolean());
        awaitAdvancing(() -> activity.getMillisInFuture() > before + 50000);

        // round 2: the peer asks first and waits for the app's user
        long second = activity.getMillisInFuture();
        assertFalse(maya.call("POST", addTime, null).getAsJsonObject("data").get("added").getAsBoolean());
        idleFor(300);
        activity.findViewById(R.id.ll_time_view).performClick();
        awaitAdvancing(() -> activity.getMillisInFuture() > second + 50000);

        // both add each other: the server makes them friends, and the app shows the chat as a friends chat
        activity.findViewById(R.id.rl_state_one_add_friend).performClick();
        maya.call("POST", "v2/matches/" + match.getMatchId() + "/addfriend/" + me.getUserId(), null);
        maya.command(me.getImId(), "{\"type\":2,\"msg\":{\"type\":\"friend\",\"sender\":" + maya.id
                + ",\"match_id\":\"" + match.getMatchId() + "\",\"body\":\"" + me.getUserId() + "\"}}");
        awaitAdvancing(() -> presenter(activity).isFriendState());
        assertTrue(maya.call("GET", "v2/friendships/list", null).toString().contains(String.valueOf(me.getUserId())));

        // reporting the only other user of a 1P chat ends it: back to matching
        activity.findViewById(R.id.report_button).performClick();
        advance(300);
        shown(activity, ReportDialog.class).getView().findViewById(R.id.nude).performClick();
        awaitState(6);
    }
}
