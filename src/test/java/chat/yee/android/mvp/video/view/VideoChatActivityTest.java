package chat.yee.android.mvp.video.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import chat.yee.android.R;
import chat.yee.android.activity.TextChatActivity;
import chat.yee.android.fragment.MeFragment;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
import chat.yee.android.dialog.RYCScanFaceDialog;
import chat.yee.android.mvp.video.Peer;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoChatActivityTest extends VideoTestCase {

    @Test
    public void tabsSwitchAndNotificationLinkOpensChat() throws Exception {
        Peer maya = newPeer("Maya", "female");
        signIn(newPhoneNumber());
        pauseFrames();
        VideoChatActivity activity = open(VideoChatActivity.class, null);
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
        VideoChatActivity linked = open(VideoChatActivity.class, intent);
        waitFor(() -> started(linked, TextChatActivity.class));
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
        VideoChatActivity activity = open(VideoChatActivity.class, null);
        activity.findViewById(R.id.tv_tap_to_start).performClick();
        advance(500);
        dialog(activity, ChecKFaceGuideDialog.class).getView().findViewById(R.id.commit).performClick();
        advance(500);
        RYCScanFaceDialog scan = dialog(activity, RYCScanFaceDialog.class);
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
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        Peer maya = newPeer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        VideoChatActivity activity = startMatching();

        maya.call("GET", "v2/matches/request/onep?request_id=m1&match_mode=1", null);
        waitFor(() -> inState(7));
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
    public void timeIsAddedWhenBothAskInEachRound() throws Exception {
        Peer maya = newPeer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        VideoChatActivity activity = startMatching();
        maya.call("GET", "v2/matches/request/onep?request_id=m2&match_mode=1", null);
        waitFor(() -> inState(7));
        String addTime = "v2/matches/" + presenter(activity).getMatchedUsers().getMatchId() + "/addtime";
        connect(activity, maya, me);

        // round 1: the app's user asks first, the peer's request completes it
        long before = activity.getMillisInFuture();
        activity.findViewById(R.id.ll_time_view).performClick();
        idleFor(300);
        assertTrue(maya.call("POST", addTime, null).getAsJsonObject("data").get("added").getAsBoolean());
        waitFor(() -> activity.getMillisInFuture() > before + 50000);

        // round 2: the peer asks first and waits for the app's user
        long second = activity.getMillisInFuture();
        assertFalse(maya.call("POST", addTime, null).getAsJsonObject("data").get("added").getAsBoolean());
        idleFor(300);
        activity.findViewById(R.id.ll_time_view).performClick();
        waitFor(() -> activity.getMillisInFuture() > second + 50000);
    }




}
