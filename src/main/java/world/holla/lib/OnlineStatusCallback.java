package world.holla.lib;

import world.holla.lib.model.OnlineChange;
import world.holla.lib.model.OnlineIds;

public interface OnlineStatusCallback {

    /**
     * The ids online at the time of a subscribe request.
     */
    void onOnlineStatusSynced(OnlineIds onlineIds);

    /**
     * A single user went online or offline.
     */
    void onOnlineStatusChanged(OnlineChange onlineChange);
}
