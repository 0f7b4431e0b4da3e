package chat.yee.android.mvp.video;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import chat.yee.android.AppTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.service.ConversationUserService;
import world.holla.lib.IMMessagerService;

import static org.junit.Assert.assertTrue;

/** Helpers for the tests of the main screen's jobs: a second user, the IM service, time, visible texts. */
public abstract class VideoTestCase extends AppTestCase {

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
        peer.call("POST", "v2/me/profile", "{\"first_name\":\"" + firstName + "\",\"gender\":\"" + gender
                + "\",\"birth_date\":\"1999-05-01\",\"country\":\"Norway\"}");
        return peer;
    }

    private static ServiceController<IMMessagerService> imService;

    /** Ends the IM session and its service, so that its socket does not outlive the test. */
    @After
    public void endImSession() {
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
}
