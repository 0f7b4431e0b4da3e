package chat.yee.android;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import chat.yee.android.activity.ScreenTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.mvp.video.Peer;
import world.holla.lib.IMMessagerService;

/** Two users (one of them the app's, the other a Peer on the server), the IM service and what the screens show. */
public abstract class SocialTestCase extends ScreenTestCase {

    private static ServiceController<IMMessagerService> imService;

    /** Android hands the app's receiver the sticky connectivity broadcast as soon as it registers. */
    @Before
    public void networkUp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Signs a new user in and gives it a profile; the app's current user is the one signed in after it. */
    protected static Peer peer(String firstName) throws Exception {
        CurrentUser user = signIn(newPhoneNumber());
        Peer peer = new Peer(user.getUserId(), user.getImId(), user.getToken());
        peer.call("POST", "v2/me/profile", "{\"first_name\":\"" + firstName
                + "\",\"gender\":\"female\",\"birth_date\":\"1999-05-01\"}");
        return peer;
    }

    /**
     * Does for IMMessagerService what Android does after the app's startService and stopService calls (Robolectric
     * only records them): the running service is destroyed and the last one requested is started, once IMMessager has
     * requested one for the given IM user.
     */
    protected static void runImService(String imId) throws Exception {
        if (imService != null) {
            imService.destroy();
            imService = null;
        }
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
        imService = Robolectric.buildService(IMMessagerService.class, last[0]).create().startCommand(0, 1);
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
