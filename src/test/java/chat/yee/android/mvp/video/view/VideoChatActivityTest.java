package chat.yee.android.mvp.video.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import chat.yee.android.AppTestCase;
import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.mvp.video.Peer;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import world.holla.lib.IMMessagerService;

public class VideoChatActivityTest extends chat.yee.android.mvp.video.VideoTestCase {

    static long t0 = System.currentTimeMillis();
    static void log(Object o) { System.out.println("T+" + (System.currentTimeMillis() - t0) + " clk=" + android.os.SystemClock.uptimeMillis() + " " + o); }


    static void fragments(VideoChatActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            log("  frag " + f.getClass().getSimpleName() + " visible=" + f.isVisible());
        }
    }

    @Test
    public void matchesTwoUsers() throws Exception {
        ShadowLog.stream = System.out;
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        CurrentUser p = signIn(newPhoneNumber());
        Peer peer = new Peer(p.getUserId(), p.getImId(), p.getToken());
        peer.call("POST", "v2/me/profile", "{\"first_name\":\"Maya\",\"gender\":\"female\",\"birth_date\":\"1999-05-01\",\"country\":\"Norway\"}");
        CurrentUser me = signIn(newPhoneNumber());
        log("signed in");
        ChatStateServiceManager.getInstance().getOnePService().registerStateListener(new chat.yee.android.service.state.chat.IChatStateService.MatchStateAdapter() {
            @Override public void onMatchingPauseEnter() { log("ENTER MatchingPause"); }
            @Override public void onMatchingPauseExit() { log("EXIT MatchingPause"); }
            @Override public void onMatchingEnter() { log("ENTER Matching"); }
            @Override public void onMatchingExit() { log("EXIT Matching"); }
            @Override public void onMatchReceivedEnter() { log("ENTER MatchReceived"); }
            @Override public void onMatchReceivedExit() { log("EXIT MatchReceived"); }
            @Override public void onAcceptByMyselfEnter() { log("ENTER AcceptByMyself"); }
            @Override public void onAcceptByMyselfExit() { log("EXIT AcceptByMyself"); }
            @Override public void onAcceptByOtherEnter() { log("ENTER AcceptByOther"); }
            @Override public void onAcceptByOtherExit() { log("EXIT AcceptByOther"); }
            @Override public void onConnectingEnter() { log("ENTER Connecting"); }
            @Override public void onConnectingExit() { log("EXIT Connecting"); }
            @Override public void onConnectedEnter() { log("ENTER Connected"); }
            @Override public void onConnectedExit() { log("EXIT Connected"); }
            @Override public void onIdleEnter() { log("ENTER idle"); }
            @Override public void onIdleExit() { }
        });
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class).setup().get();
        log("activity up");
        Intent svc = null;
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            svc = next;
        }
        Robolectric.buildService(IMMessagerService.class, svc).create().startCommand(0, 1);
        idleFor(500);
        log("service");
        activity.findViewById(R.id.tv_tap_to_start).performClick();
        advance(500);
        log("tapped");
        fragments(activity);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof chat.yee.android.dialog.ChecKFaceGuideDialog) f.getView().findViewById(R.id.commit).performClick();
        }
        advance(1000);
        fragments(activity);
        log("STATE " + ChatStateServiceManager.getInstance().getState());
        log(peer.call("GET", "v2/matches/request/onep?request_id=r1&match_mode=1", null));
        await(() -> !ChatStateServiceManager.getInstance().getState().matchesId(6));
        log("STATE " + ChatStateServiceManager.getInstance().getState());
        idleFor(300);
        log("STATE " + ChatStateServiceManager.getInstance().getState());
        log("TEXT " + textsOf(activity.getWindow().getDecorView()));
        String matchId = ((chat.yee.android.mvp.video.call.VideoChatPresenterImpl) activity.getPresenter()).getMatchedUsers().getMatchId();
        String channel = ((chat.yee.android.mvp.video.call.VideoChatPresenterImpl) activity.getPresenter()).getMatchedUsers().getChannelName();
        activity.findViewById(R.id.accept).performClick();
        idleFor(300);
        log("STATE " + ChatStateServiceManager.getInstance().getState());
        peer.command(me.getImId(), "{\"type\":4,\"msg\":{\"action\":\"ready\",\"type\":1,\"ext\":{\"chat_id\":\"" + matchId + "\"}}}");
        io.agora.rtc.RtcEngine engine = io.agora.rtc.RtcEngine.create(RuntimeEnvironment.getApplication(), "x", new io.agora.rtc.IRtcEngineEventHandler() {});
        engine.enableVideo();
        engine.joinChannel(null, channel, null, peer.id);
        Object last = null;
        for (int i = 0; i < 300; i++) {
            Object st = ChatStateServiceManager.getInstance().getState();
            if (st != last) { log("STATE* " + st); last = st; }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        log("STATE " + ChatStateServiceManager.getInstance().getState());
        advance(1000);
        log("TEXT " + textsOf(activity.getWindow().getDecorView()));
    }
}
