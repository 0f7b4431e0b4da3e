package world.holla.lib.requirement;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Present while the device has a connected active network. Read live on each call.
 */
public class NetworkRequirement implements Requirement {

    private final Application application;

    public NetworkRequirement(Application application) {
        this.application = application;
    }

    @Override
    public boolean isPresent() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
