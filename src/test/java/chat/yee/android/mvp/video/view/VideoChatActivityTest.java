package chat.yee.android.mvp.video.view;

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
import chat.yee.android.fragment.MsgFragment;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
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
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.tv_tap_to_start).isShown());
        ((RadioButton) activity.findViewById(R.id.rbt_msg_video_chat_activity)).setChecked(true);
        advance(300);
        assertTrue(visible(activity, MsgFragment.class));
        assertFalse(activity.findViewById(R.id.tv_tap_to_start).isShown());
        ((RadioButton) activity.findViewById(R.id.rbt_me_video_chat_activity)).setChecked(true);
        advance(300);
        assertTrue(visible(activity, MeFragment.class));
        assertFalse(visible(activity, MsgFragment.class));

        // a notification's link: the messages tab, then the chat with the user it names
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChatActivity.class)
                .putExtra("FROM_NOTIFICATION_LINK", "monkey://message_list/chat?user_id=" + maya.id);
        VideoChatActivity linked = Robolectric.buildActivity(VideoChatActivity.class, intent).setup().get();
        waitFor(() -> Shadows.shadowOf(linked).peekNextStartedActivity() != null);
        assertTrue(visible(linked, MsgFragment.class));
        Intent chat = Shadows.shadowOf(linked).getNextStartedActivity();
        assertEquals(TextChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    private static boolean visible(VideoChatActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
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

    private static VideoChatPresenterImpl presenter(VideoChatActivity activity) {
        return (VideoChatPresenterImpl) activity.getPresenter();
    }

    private static boolean inState(int id) {
        return ChatStateServiceManager.getInstance().getState().matchesId(id);
    }

    /** Opens the main screen for the signed-in user and taps "tap to start" (passing the face-check guide). */
    static VideoChatActivity startMatching() throws Exception {
        runImService();
        pauseFrames();
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class).setup().get();
        activity.findViewById(R.id.tv_tap_to_start).performClick();
        advance(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChecKFaceGuideDialog) {
                f.getView().findViewById(R.id.commit).performClick();
            }
        }
        advance(500);
        waitFor(() -> inState(6));
        return activity;
    }

    /** The app's user accepts, the peer accepts and joins the video channel: the chat is connected. */
    static RtcEngine connect(VideoChatActivity activity, Peer peer, CurrentUser me) throws Exception {
        MatchedUsers match = presenter(activity).getMatchedUsers();
        activity.findViewById(R.id.accept).performClick();
        peer.command(me.getImId(), "{\"type\":4,\"msg\":{\"action\":\"ready\",\"type\":1,\"ext\":{\"chat_id\":\""
                + match.getMatchId() + "\"}}}");
        RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "peer", new IRtcEngineEventHandler() {
        });
        engine.enableVideo();
        engine.joinChannel(match.getChannelKey(), match.getChannelName(), null, peer.id);
        waitFor(() -> inState(11));
        advance(500);
        return engine;
    }
}
