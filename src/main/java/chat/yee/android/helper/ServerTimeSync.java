/*
 * Requests the server's current time and stores it in AppManager. It lets only one request run at
 * a time and starts a new one at most once every five seconds. syncServerTimeIfDue creates the
 * private instance as an in-flight marker, enqueues the request with device and user details, and
 * records the start time. Both response callbacks call reset to clear the marker.
 */
package chat.yee.android.helper;

import android.os.SystemClock;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.ServerTimeResponse;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DeviceUtils;

import retrofit2.Call;

/**
 * 同步服务器时间
 */

public class ServerTimeSync {

    /**
     * Non-null while a request is in flight. Both the success and failure paths call reset(), so
     * a later sync can run once the request has finished.
     */
    private static volatile ServerTimeSync instance = null;

    public static void syncServerTime() {
        syncServerTimeIfDue(false);
    }

    public static synchronized void syncServerTimeIfDue(boolean bypassTimer) {
        // Both the in-flight check and the five-second window must pass. For example, a sync
        // started at elapsed time 10000 ms blocks calls up to 15000. bypassTimer is only sent with
        // the server request and does not skip this check.
        if (instance == null && Math.abs(SystemClock.elapsedRealtime() - lastSyncTime) > 5 * 1000) {
            instance = new ServerTimeSync();
            instance.requestServerTime(bypassTimer);
            lastSyncTime = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Elapsed-realtime stamp of the last started request. It starts at 0, so the first call runs
     * once the device has been up more than five seconds.
     */
    private static long lastSyncTime;

    private ServerTimeSync() {
    }

    public void requestServerTime(boolean bypassTimer) {
        String lang = DeviceUtils.getLanguage();
        String deviceId = DeviceUtils.getDeviceId();
        String osVersion = DeviceUtils.getOsVersion();
        String countryCode = DeviceUtils.getCountryCode();
        String model = DeviceUtils.getSanitizedModel();
        // userId is sent as null when nobody is signed in.
        String userId = null;
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            userId = String.valueOf(currentUser.getUserId());
        }
        ApiClient3.getApiService().getServerTime(bypassTimer, deviceId, lang, osVersion, countryCode, userId, "chat.yee.android", model)
                .enqueue(new ApiClient3.ApiCallback<ServerTimeResponse>() {
                    @Override
                    public void onResponseSuccess(Call<ServerTimeResponse> call, ServerTimeResponse serverTimeResponse) {
                        onServerTimeLoaded(call, serverTimeResponse);
                    }

                    public void onServerTimeLoaded(Call<ServerTimeResponse> call, ServerTimeResponse serverTimeResponse) {
                        // 记录下来
                        AppManager.getInstance().setServerTime(serverTimeResponse.getTime());
                        reset();
                    }

                    @Override
                    public void onResponseFail(Call<ServerTimeResponse> call, Throwable t) {
                        if (t != null) {
                            t.printStackTrace();
                        }
                        reset();
                    }
                });
    }

}
