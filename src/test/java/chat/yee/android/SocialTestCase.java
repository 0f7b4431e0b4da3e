package chat.yee.android;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import chat.yee.android.activity.ScreenTestCase;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.Peer;
import chat.yee.android.service.ConversationUserService;
import world.holla.lib.IMMessagerService;

/** Two users (one of them the app's, the other a Peer on the server), the IM service and what the screens show. */
public abstract class SocialTestCase extends ScreenTestCase {

    private static ServiceController<IMMessagerService> imService;

    /** Android hands the app's receiver the sticky connectivity broadcast as soon as it registers. */
    @Before
    public void networkUp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * ButterKnife takes one tap per frame: a tap disables its clicks until a runnable posted for the next frame. When a
     * test before this one ended right after a tap, Robolectric dropped that runnable with the test's looper.
     */
    @Before
    public void clicksEnabled() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The service stops with the test, as with a process that ends: its socket must not serve the next test's user. */
    @After
    public void imServiceStopped() {
        if (imService != null) {
            imService.destroy();
            imService = null;
        }
    }

    /** Signs a new user in and gives it a profile; the app's current user is the one signed in after it. */
    protected static Peer peer(String firstName) throws Exception {
        return peer(firstName, newPhoneNumber());
    }

    protected static Peer peer(String firstName, String phoneNumber) throws Exception {
        CurrentUser user = signIn(phoneNumber);
        Peer peer = new Peer(user.getUserId(), user.getImId(), user.getToken());
        peer.call("POST", "v2/me/profile", "{\"first_name\":\"" + firstName
                + "\",\"gender\":\"female\",\"birth_date\":\"1999-05-01\"}");
        return peer;
    }

    /** The app's current user as a Peer, for calls its other screens would make. */
    protected static Peer me() {
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser2();
        return new Peer(user.getUserId(), user.getImId(), user.getToken());
    }

    /** Makes the two users friends on the server: a request and its acceptance. */
    protected static void befriend(Peer one, Peer other) throws Exception {
        one.call("POST", "v2/friendships/apply", "{\"user_id\":" + other.id + ",\"origin\":1}");
        other.call("POST", "v2/friendships/accept/" + one.id, null);
    }

    /**
     * Does for IMMessagerService what Android does after the app's stopService and startService calls (Robolectric
     * only records them): once IMMessager has requested the service for the given IM user, the running one is
     * destroyed and the last one requested is started.
     */
    protected static void runImService(String imId) throws Exception {
        Intent[] last = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(IMMessagerService.class.getName())) {
                    last[0] = next;
                }
            }
            return last[0] != null && last[0].getStringExtra("EXTRA_USER").contains("\"" + imId + "\"");
        });
        if (imService != null) {
            imService.destroy();
        }
        imService = Robolectric.buildService(IMMessagerService.class, last[0]).create().startCommand(0, 1);
    }

    /** Waits until the app starts an activity for the given action (a share chooser, an SMS), and takes its intent. */
    protected static Intent startedFor(String action) throws Exception {
        Intent[] found = new Intent[1];
        awaitAdvancing(() -> {
            for (Intent intent : collectStarted()) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        collectStarted().remove(found[0]);
        return found[0];
    }

    /** Taps the view with the given id in the dialog that the screen shows. */
    protected static void clickInDialog(FragmentActivity screen, int id) throws Exception {
        View[] found = new View[1];
        awaitAdvancing(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                    found[0] = fragment.getView().findViewById(id);
                }
            }
            return found[0] != null;
        });
        click(found[0]);
    }

    /** The user as the app fetches it from the server, for the screens that take one. */
    protected static IUser fetchUser(int userId) throws Exception {
        Object[] result = new Object[1];
        ConversationUserService.getInstance().fetchUser(userId, "user,userProfile,userRelation,blockStatus,friend", true,
                new ICallback<IUser>() {
                    @Override
                    public void onResult(IUser user) {
                        result[0] = user;
                    }

                    @Override
                    public void onError(Throwable t) {
                        result[0] = t;
                    }
                });
        await(() -> result[0] != null);
        return (IUser) result[0];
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
}
