package chat.yee.android.mvp.video;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;

import chat.yee.android.AppTestCase;
import chat.yee.android.Peer;
import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/** Helpers for the tests of the main screen's jobs: matching, the video chat, its states and panels. */
public abstract class VideoTestCase extends AppTestCase {

    /** The server outlives the test: this test's users leave its match and knock queues. */
    @After
    public void leaveMatchQueues() {
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        if (user != null) {
            peers().add(me());
        }
        for (Peer peer : peers()) {
            try {
                peer.call("POST", "v2/matches/cancel/onep", null);
                peer.call("DELETE", "v3/knock/request", null);
            } catch (IOException e) {
                // signed out on the server
            }
        }
    }

    /**
     * From here on frames come only when the test lets time run (advance): the main screen's endless animations
     * would otherwise move the clock on by themselves and run out its chat timers.
     */
    protected static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the IM session of the signed-in user and opens the main screen, with frames paused. */
    protected static VideoChatActivity openMainScreen() throws Exception {
        runImService();
        pauseFrames();
        VideoChatActivity activity = start(VideoChatActivity.class);
        advance(100);
        return activity;
    }

    protected static boolean visible(VideoChatActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return true;
            }
        }
        return false;
    }

    protected static VideoChatPresenterImpl presenter(VideoChatActivity activity) {
        return (VideoChatPresenterImpl) activity.getPresenter();
    }

    protected static boolean inState(int id) {
        return ChatStateServiceManager.getInstance().getState().matchesId(id);
    }

    /**
     * Waits until the match state machine is in the given state, and the screen has heard of it: the machine moves on
     * the IM thread and tells its listeners on the main thread, where (with frames paused) a pending layout pass holds
     * the message back until the next frame.
     */
    protected static void awaitState(int id) throws Exception {
        awaitAdvancing(() -> inState(id));
        advance(16);
    }

    /** Opens the main screen for the signed-in user and taps "tap to start" (passing the face-check guide). */
    protected static VideoChatActivity startMatching() throws Exception {
        VideoChatActivity activity = openMainScreen();
        click(activity.findViewById(R.id.tv_tap_to_start));
        click(shown(activity, ChecKFaceGuideDialog.class).getView().findViewById(R.id.commit));
        advance(500);
        awaitState(6);
        return activity;
    }

    /** Starts matching, and the peer asks for a 1P match: the two are matched. */
    protected static VideoChatActivity matchedWith(Peer peer) throws Exception {
        VideoChatActivity activity = startMatching();
        peer.call("GET", "v2/matches/request/onep?request_id=r" + peer.id + "&match_mode=1", null);
        awaitState(7);
        return activity;
    }

    /** The app's user accepts, the peer accepts and joins the video channel: the chat is connected. */
    protected static RtcEngine connect(VideoChatActivity activity, Peer peer, CurrentUser me) throws Exception {
        MatchedUsers match = presenter(activity).getMatchedUsers();
        click(activity.findViewById(R.id.accept));
        peer.command(me.getImId(), "{\"type\":4,\"msg\":{\"action\":\"ready\",\"type\":1,\"ext\":{\"chat_id\":\""
                + match.getMatchId() + "\"}}}");
        RtcEngine engine = joinChannel(peer, match.getChannelKey(), match.getChannelName());
        awaitState(11);
        advance(500);
        return engine;
    }

    /** The peer's app joins the video channel with its own engine, under the peer's id. */
    protected static RtcEngine joinChannel(Peer peer, String channelKey, String channelName) throws Exception {
        RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "peer", new IRtcEngineEventHandler() {
        });
        engine.enableVideo();
        engine.joinChannel(channelKey, channelName, null, peer.id);
        return engine;
    }
}
