package chat.yee.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import butterknife.internal.DebouncingOnClickListener;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.SecurityCodeInfo;
import chat.yee.android.data.response.SecurityCodeResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.LoginHelper;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.util.ApiClient2;
import chat.yee.android.util.PreferenceStore;
import stubs.server.YeeServer;
import world.holla.lib.ConnectionWorkerThread;
import world.holla.lib.IMMessager;
import world.holla.lib.IMMessagerService;
import world.holla.lib.requirement.ActiveActivitiesRequirementProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the app in Robolectric against the replacement server (stubs.server), which the "yee.server" setting points
 * every client at. The server is started once for the whole run. Tests share one JVM, so what a new process would have
 * fresh is reset around each test here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static YeeServer server;

    private static int phoneCounter = 5550100;

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private static final List<Intent> startedIntents = new ArrayList<>();

    private static final List<Intent> imRequests = new ArrayList<>();

    private static final List<Peer> peers = new ArrayList<>();

    private static ServiceController<IMMessagerService> imService;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new YeeServer().start(0);
        }
        System.setProperty("yee.server", server.getBaseUrl());
    }

    @Before
    public void freshProcess() {
        freshPreferences();
        // ButterKnife takes one tap per frame and enables taps again with a runnable posted for the next frame; a test
        // that ended right after a tap dropped that runnable with its looper.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // EventBus hands events posted off the main thread to main-thread subscribers with one message at a time, and
        // sends no other until that message has run; a test that ended while one was queued dropped it with its looper,
        // and EventBus would wait for it for good. As in a new process, it has nothing pending.
        Object mainPoster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (mainPoster) {
            Object pending = ReflectionHelpers.getField(mainPoster, "queue");
            while (ReflectionHelpers.callInstanceMethod(pending, "poll") != null) {
                // dropped: posted for the screens of an earlier test
            }
            ReflectionHelpers.setField(mainPoster, "handlerActive", false);
        }
        // The IM library was set up with the first test's Application and counts the started activities through it;
        // as in a new process, it counts this test's activities, from none.
        Application first = ReflectionHelpers.getField(IMMessager.getInstance(), "appContext");
        Application app = RuntimeEnvironment.getApplication();
        if (first != null && first != app) {
            List<Application.ActivityLifecycleCallbacks> callbacks = ReflectionHelpers.getField(first,
                    "mActivityLifecycleCallbacks");
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                if (callback.getClass().getEnclosingClass() == ActiveActivitiesRequirementProvider.class) {
                    app.registerActivityLifecycleCallbacks(callback);
                }
            }
        }
        Object requirementChecker = ReflectionHelpers.getField(IMMessager.getInstance(), "requirementChecker");
        ReflectionHelpers.setField(ReflectionHelpers.getField(requirementChecker, "requirement"), "activeCount", 0);
        // Android hands the app's connectivity receiver the sticky network state when it registers; Robolectric does not.
        NetWorkStateManager.refreshNetworkState();
        ChatStateServiceManager.getInstance().release();
        AppManager.getInstance().logout();
        startedIntents.clear();
        imRequests.clear();
        peers.clear();
    }

    /**
     * The screens the test started are closed (their presenters leave the event bus and the match state machines), and
     * the IM service and its worker stop, so that no socket serves a user of this test in the next one.
     */
    @After
    public void endProcess() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the test
            }
        }
        screens.clear();
        destroyImService();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ConnectionWorkerThread && thread.isAlive()) {
                ((ConnectionWorkerThread) thread).stopThread();
                // A worker stopped while it waits for a started screen would wake in a later test and connect as this
                // test's user, so that the later user's connect finds a socket open. As with its process, it ends here:
                // the interrupt ends its wait with an error, which is dropped.
                thread.setUncaughtExceptionHandler((t, e) -> { });
                thread.interrupt();
            }
        }
        ChatStateServiceManager.getInstance().release();
        AppManager.getInstance().logout();
        freshPreferences();
    }

    /**
     * The app's preference store keeps the preferences of the Application it was first asked from; each test has its
     * own, empty ones (as a new install).
     */
    private static void freshPreferences() {
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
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

    /**
     * Like await, but the main looper's clock moves on by a frame at each turn, so that delayed work (and, with frames
     * paused, a pending layout pass that holds back all other main-thread work) runs.
     */
    protected static void awaitAdvancing(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            advance(16);
            Thread.sleep(5);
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

    /** Moves the main looper's clock on by the given time, running what falls due. */
    protected static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls the app with a callback and waits for its answer: the result, or the Throwable it reports. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static Object answer(Consumer<ICallback> call) throws Exception {
        Object[] outcome = new Object[1];
        boolean[] answered = new boolean[1];
        call.accept(new ICallback() {
            @Override
            public void onResult(Object result) {
                outcome[0] = result;
                answered[0] = true;
            }

            @Override
            public void onError(Throwable t) {
                outcome[0] = t;
                answered[0] = true;
            }
        });
        await(() -> answered[0]);
        return outcome[0];
    }

    /**
     * Signs a user in the way the app does after the phone-code screens, which are reached signed out: the code is
     * requested and checked through the phone-code API (the server's code is read from the server), then LoginHelper
     * logs in with the token it gives. The screens and services the login starts are taken from the host (the IM
     * service stays for runImService).
     */
    protected static CurrentUser signIn(String number) throws Exception {
        AppManager.getInstance().logout();
        SecurityCodeInfo info = new SecurityCodeInfo("1", number);
        SecurityCodeResponse sent = ApiClient2.getEndpointService().sendVerifyCode(info.toSendJson()).execute().body();
        assertEquals(1, sent.getResult());
        info.setSecurityCode(server.lastCodeFor("1" + number));
        SecurityCodeResponse checked = ApiClient2.getEndpointService().checkVerifyCode(info.toCheckJson()).execute().body();
        assertEquals(1, checked.getResult());

        ActivityController<AppCompatActivity> helper = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Object outcome = answer(callback -> new LoginHelper(helper.get())
                .loginWithSmsCode(false, info, checked.getData(), callback));
        assertTrue(String.valueOf(outcome), outcome instanceof Boolean);
        helper.pause().stop().destroy();
        clearStarted();
        collectImRequests();
        return CurrentUserManager.getInstance().getCurrentUser();
    }

    /** A new user with a profile, driven by the test through the server; the app's user is the one signed in after. */
    protected static Peer peer(String firstName, String gender) throws Exception {
        return peer(firstName, gender, newPhoneNumber());
    }

    protected static Peer peer(String firstName, String gender, String phoneNumber) throws Exception {
        signIn(phoneNumber);
        Peer peer = me();
        peers.add(peer);
        peer.call("POST", "v2/me/profile", "{\"first_name\":\"" + firstName + "\",\"gender\":\"" + gender
                + "\",\"birth_date\":\"1999-05-01\",\"country\":\"Norway\"}");
        return peer;
    }

    /** The peers this test made. */
    protected static List<Peer> peers() {
        return peers;
    }

    /** The app's current user as a Peer, for calls its other screens (or its other phone) would make. */
    protected static Peer me() {
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        return new Peer(user.getUserId(), user.getImId(), user.getToken());
    }

    /** Makes the two users friends on the server: a request and its acceptance. */
    protected static void befriend(Peer one, Peer other) throws Exception {
        one.call("POST", "v2/friendships/apply", "{\"user_id\":" + other.id + ",\"origin\":1}");
        other.call("POST", "v2/friendships/accept/" + one.id, null);
    }

    /** Destroys the running IMMessagerService, as Android does with a service that the app stopped. */
    protected static void destroyImService() {
        if (imService != null) {
            imService.destroy();
            imService = null;
        }
    }

    /**
     * Does for IMMessagerService what Android does after the app's stopService and startService calls (Robolectric
     * only records them): once the last service the app requested is for the current user, the running one is
     * destroyed and that one is started. The app connects it while one of its screens is started.
     */
    protected static void runImService() throws Exception {
        String imId = CurrentUserManager.getInstance().getCurrentUser().getImId();
        await(() -> {
            collectImRequests();
            return !imRequests.isEmpty()
                    && imRequests.get(imRequests.size() - 1).getStringExtra("EXTRA_USER").contains("\"" + imId + "\"");
        });
        Intent last = imRequests.get(imRequests.size() - 1);
        imRequests.clear();
        destroyImService();
        imService = Robolectric.buildService(IMMessagerService.class, last).create().startCommand(0, 1);
    }

    private static void collectImRequests() {
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() != null && IMMessagerService.class.getName().equals(next.getComponent().getClassName())) {
                imRequests.add(next);
            }
        }
    }

    /** Starts the screen as Android does (create, start, resume); it is closed again after the test. */
    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** Waits until the app starts the given screen, and starts it with the app's intent. */
    protected static <T extends Activity> T open(Class<T> screen) throws Exception {
        return start(screen, started(screen));
    }

    /** Hands an intent that the app started for an open screen (e.g. single-top, CLEAR_TOP) to that screen. */
    protected static void deliverNewIntent(Activity activity, Intent intent) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == activity) {
                controller.newIntent(intent);
                return;
            }
        }
        throw new AssertionError("not started by the test");
    }

    /** Waits until the app starts an activity of the given class, and takes its intent from those started. */
    protected static Intent started(Class<? extends Activity> screen) throws Exception {
        return takeStarted(intent -> intent.getComponent() != null
                && screen.getName().equals(intent.getComponent().getClassName()));
    }

    /** Waits until the app starts an activity for the given action (a share chooser, an SMS), and takes its intent. */
    protected static Intent startedFor(String action) throws Exception {
        return takeStarted(intent -> action.equals(intent.getAction()));
    }

    private static Intent takeStarted(Predicate<Intent> wanted) throws Exception {
        Intent[] found = new Intent[1];
        awaitAdvancing(() -> {
            for (Intent intent : collectStarted()) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    break;
                }
            }
            return found[0] != null;
        });
        startedIntents.remove(found[0]);
        return found[0];
    }

    /** The activities started so far and not yet taken, oldest first. */
    protected static List<Intent> collectStarted() {
        List<Intent> newest = new ArrayList<>();
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            newest.add(0, next);
        }
        startedIntents.addAll(newest);
        return startedIntents;
    }

    /** Drops the screens started so far. */
    protected static void clearStarted() {
        collectStarted().clear();
    }

    /**
     * Taps a view the user sees and lets the main looper run what the tap posts (ButterKnife takes one tap per frame).
     */
    protected static void click(View view) {
        assertTrue("not shown", view.isShown());
        assertTrue("not clicked", view.performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void grant(String... permissions) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Waits until the screen shows a fragment (a dialog, a panel) of the given class, on a window the user sees. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        awaitAdvancing(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isAdded() && f.getView() != null && f.getView().isShown()
                        && f.getView().isAttachedToWindow()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The texts that the shown views under the given one show, one a line. */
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

    /** The text of the last toast the app showed (its toasts carry their own view), or null. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView() != null ? toast.getView().findViewById(R.id.toast_text) : null;
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
