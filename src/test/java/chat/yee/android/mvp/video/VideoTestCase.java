package chat.yee.android.mvp.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;
import chat.yee.android.AppTestCase;
import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.mvp.video.call.VideoChatPresenterImpl;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import world.holla.lib.ConnectionWorkerThread;
import world.holla.lib.IMMessagerService;

import static org.junit.Assert.assertTrue;

/** Helpers for the tests of the main screen's jobs: a second user, the IM service, time, visible texts. */
public abstract class VideoTestCase extends AppTestCase {

    private static ServiceController<IMMessagerService> imService;

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private static final List<Peer> peers = new ArrayList<>();

    /**
     * The system hands a connectivity receiver the sticky network state when it registers; Robolectric does not, so the
     * app's network state is read here as its receiver would on that broadcast.
     */
    @Before
    public void readNetworkState() {
        NetWorkStateManager.refreshNetworkState();
    }

    /**
     * As in a new process: the match state machines start afresh, without the listeners of earlier tests' screens, and
     * no IM connection worker of an earlier session still drives the shared socket (Robolectric keeps the JVM, and a
     * service it was not asked to destroy keeps its thread).
     */
    @Before
    public void freshProcessState() {
        ChatStateServiceManager.getInstance().release();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ConnectionWorkerThread && thread.isAlive()) {
                ((ConnectionWorkerThread) thread).stopThread();
            }
        }
    }

    /**
     * ButterKnife takes one tap per frame and re-enables taps with a runnable for the next frame; a test that ended
     * right after a tap left them disabled (its looper, with that runnable, is gone).
     */
    @Before
    public void tapsEnabled() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * From here on frames come only when the test lets time run (advance): the main screen's endless animations
     * would otherwise move the clock on by themselves and run out its chat timers.
     */
    protected static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A signed-up user with a profile, driven by the test through the server; the app's user is signed in after. */
    protected static Peer newPeer(String firstName, String gender) throws Exception {
        CurrentUser user = signIn(newPhoneNumber());
        Peer peer = new Peer(user.getUserId(), user.getImId(), user.getToken());
        peers.add(peer);
        peer.call("POST", "v2/me/profile", "{\"first_name\":\"" + firstName + "\",\"gender\":\"" + gender
                + "\",\"birth_date\":\"1999-05-01\",\"country\":\"Norway\"}");
        return peer;
    }

    /** Starts an activity as the system does (create, start, resume); the test's end destroys it. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Hands an intent that the app started for an open activity (e.g. CLEAR_TOP) to that activity, as the system does. */
    protected static void deliverNewIntent(Activity activity, Intent intent) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.newIntent(intent);
                return;
            }
        }
        throw new AssertionError("not opened by the test");
    }

    /** Makes two users friends through the server, as their apps would (each asks the other). */
    protected static void makeFriends(Peer a, Peer b) throws Exception {
        a.call("POST", "v2/friendships/apply", "{\"user_id\":" + b.id + "}");
        b.call("POST", "v2/friendships/apply", "{\"user_id\":" + a.id + "}");
    }

    /** The signed-in user of the app as a Peer, for setup calls that its own other screens would make. */
    protected static Peer asPeer(CurrentUser user) {
        return new Peer(user.getUserId(), user.getImId(), user.getToken());
    }

    /**
     * Destroys the test's screens (their presenters leave the shared state machine and event bus) and ends the IM
     * session and its service, so that its socket does not outlive the test.
     */
    @After
    public void endScreensAndImSession() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        opened.clear();
        // the server outlives the test: take this test's users out of its match and knock queues
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser2();
        if (user != null) {
            peers.add(asPeer(user));
        }
        for (Peer peer : peers) {
            try {
                peer.call("POST", "v2/matches/cancel/onep", null);
                peer.call("DELETE", "v3/knock/request", null);
            } catch (IOException e) {
                // signed out on the server
            }
        }
        peers.clear();
        // as a new process would: the match state machines start afresh, without the old screens' listeners
        ChatStateServiceManager.getInstance().release();
        ConversationUserService.getInstance().close();
        if (imService != null) {
            imService.destroy();
            imService = null;
        }
    }

    /** Runs the IM service that the app's login asked for (Robolectric starts no service by itself). */
    protected static void runImService() {
        Intent last = null;
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() != null && IMMessagerService.class.getName().equals(next.getComponent().getClassName())) {
                last = next;
            }
        }
        if (last != null) {
            imService = Robolectric.buildService(IMMessagerService.class, last).create().startCommand(0, 1);
        }
    }

    /** Lets the main looper's clock run on (animations, posted delays). */
    protected static void advance(long millis) throws Exception {
        for (long i = 0; i < millis; i += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        idleFor(20);
    }

    /**
     * Waits (10 s at most) until the condition holds, letting the screen's clock run on by a frame at each turn: with
     * frames paused, a pending layout pass holds back all other main-thread work until its frame comes.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The texts that the shown views under the given one show. */
    protected static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static boolean started(Activity activity, Class<?> type) {
        return nextStarted(activity, type) != null;
    }

    /** The next intent the activity started for the given screen, skipping others (null: none). */
    protected static Intent nextStarted(Activity activity, Class<?> type) {
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    protected static boolean visible(VideoChatActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T dialog(VideoChatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    protected static VideoChatPresenterImpl presenter(VideoChatActivity activity) {
        return (VideoChatPresenterImpl) activity.getPresenter();
    }

    protected static boolean inState(int id) {
        return ChatStateServiceManager.getInstance().getState().matchesId(id);
    }

    /** Opens the main screen for the signed-in user and taps "tap to start" (passing the face-check guide). */
    protected static VideoChatActivity startMatching() throws Exception {
        runImService();
        pauseFrames();
        VideoChatActivity activity = open(VideoChatActivity.class, null);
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
    protected static RtcEngine connect(VideoChatActivity activity, Peer peer, CurrentUser me) throws Exception {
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
