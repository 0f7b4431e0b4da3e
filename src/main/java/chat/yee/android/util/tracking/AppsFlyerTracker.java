/*
 * Sends AppsFlyer events and the customer user id through a lazily created singleton that uses
 * double-checked locking, and copies each event into LogCache.
 */
package chat.yee.android.util.tracking;

import chat.yee.android.base.CCApplication;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.db.LogData;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.cache.LogCache;

import com.appsflyer.AppsFlyerLib;

public class AppsFlyerTracker {

    private static AppsFlyerTracker instance;

    public static AppsFlyerTracker getInstance() {
        if (instance == null) {
            synchronized (AppsFlyerTracker.class) {
                if (instance == null) {
                    instance = new AppsFlyerTracker();
                }
            }
        }
        return instance;
    }

    private AppsFlyerTracker() {
    }

    public void logEvent(String event) {
        // No event values are sent, and the application object from CCApplication serves as the
        // context.
        AppsFlyerLib.getInstance().trackEvent(CCApplication.getInstance(), event, null);
        LogCache.getInstance().log(new LogData(TimeUtils.currentTimestamp(), "AppsFlyer Event: " + event, "no value", 1));
    }

    public void setCustomerUserId(CurrentUser currentUser) {
        // A null user is ignored; otherwise the numeric user id is sent as a string.
        if (currentUser != null) {
            AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(currentUser.getUserId()));
        }
    }
}
