package world.holla.lib;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import chat.yee.android.AppTestCase;

public class IMMessagerTest extends AppTestCase {

    private static ServiceController<IMMessagerService> service;

    /**
     * Does for IMMessagerService what Android does after the app's startService and stopService calls (Robolectric
     * only records them): the running service is destroyed and the last one requested is started, once IMMessager has
     * requested one for the current IM user.
     */
    public static void runImService(String imId) throws Exception {
        // Android delivers the sticky connectivity broadcast to the app's receiver when it registers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        if (service != null) {
            service.destroy();
            service = null;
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
        service = Robolectric.buildService(IMMessagerService.class, last[0]).create().startCommand(0, 1);
    }
}
