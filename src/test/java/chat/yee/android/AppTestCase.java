package chat.yee.android;

import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.SecurityCodeInfo;
import chat.yee.android.data.response.SecurityCodeResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.LoginHelper;
import chat.yee.android.util.ApiClient2;
import stubs.server.YeeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the app in Robolectric against the replacement server (stubs.server), which the "yee.server" setting points
 * every client at. The server is started once for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static YeeServer server;

    private static int phoneCounter = 5550100;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new YeeServer().start(0);
        }
        System.setProperty("yee.server", server.getBaseUrl());
    }

    /** Each test starts with no user signed in: the app's user manager outlives a test. */
    @Before
    public void signOutBefore() {
        AppManager.getInstance().logout();
    }

    /** A phone number no other test has used in this run. */
    protected static String newPhoneNumber() {
        return String.valueOf(phoneCounter++);
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for the given time, so that server answers and posted work arrive. */
    protected static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Signs a new user in the way the app does after the phone-code screens: the code is requested and checked through
     * the phone-code API (the server's code is read from the server), then LoginHelper logs in with the token it gives.
     */
    protected static CurrentUser signIn(String number) throws Exception {
        SecurityCodeInfo info = new SecurityCodeInfo("1", number);
        SecurityCodeResponse sent = ApiClient2.getEndpointService().sendVerifyCode(info.toSendJson()).execute().body();
        assertEquals(1, sent.getResult());
        info.setSecurityCode(server.lastCodeFor("1" + number));
        SecurityCodeResponse checked = ApiClient2.getEndpointService().checkVerifyCode(info.toCheckJson()).execute().body();
        assertEquals(1, checked.getResult());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final Object[] outcome = new Object[1];
        new LoginHelper(activity).loginWithSmsCode(false, info, checked.getData(), new ICallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                outcome[0] = Boolean.TRUE;
            }

            @Override
            public void onError(Throwable t) {
                outcome[0] = t;
            }
        });
        await(() -> outcome[0] != null);
        assertEquals(Boolean.TRUE, outcome[0]);
        return CurrentUserManager.getInstance().getCurrentUser2();
    }
}
