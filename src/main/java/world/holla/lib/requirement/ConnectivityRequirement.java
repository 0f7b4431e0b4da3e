/*
 * Reports network connectivity and notifies registered listeners whenever the system sends a
 * connectivity-change broadcast. The current state is read on demand from a NetworkRequirement
 * built on the same Application.
 */
package world.holla.lib.requirement;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectivityRequirement extends RequirementNotifier {

    private final NetworkRequirement connectivity;

    public ConnectivityRequirement(final Application application) {

        connectivity = new NetworkRequirement(application);

        // The receiver is registered on the application context in the constructor, so listeners
        // hear every broadcast from construction on. It does not check whether the state actually
        // changed before notifying.
        application.getApplicationContext().registerReceiver(new BroadcastReceiver() {

            @Override public void onReceive(Context context, Intent intent) {
                notifyListeners();
            }

        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    public boolean isConnected() {
        return connectivity.isPresent();
    }

}
