package com.lanrario.datawarehouse;

import android.app.Application;
import android.text.TextUtils;

import com.lanrario.datawarehouse.callback.BaseGetObjectCallback;
import com.lanrario.datawarehouse.callback.BaseSetObjectCallback;
import com.lanrario.datawarehouse.data.DwhEvent;
import com.lanrario.datawarehouse.data.DwhUser;
import com.lanrario.datawarehouse.data.request.TrackDwhEventRequest;
import com.lanrario.datawarehouse.helper.DwhEventHelper;
import com.lanrario.datawarehouse.util.ApiClient;
import com.lanrario.datawarehouse.util.DeviceUtil;
import com.lanrario.datawarehouse.util.PauseAndResumeableTimer;
import com.lanrario.datawarehouse.util.SharedPrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings of the data warehouse: the application, the current user and session, the server
 * clock, and the upload of stored events. Events are uploaded every 30 seconds once the upload
 * thread has started, and at once on checkDwhEvent(true). Uploaded events are deleted.
 */
public class DwhConfig {

    static final String KEY_AUTHORIZATION = "CURRENT_DWH_AUTHORIZATION";

    private static final long UPLOAD_INTERVAL = 30 * 1000;

    private static Application sApplication;
    private static int sApplicationId;

    private static volatile String sSessionId;
    private static volatile DwhUser sUser;
    private static volatile long sServerTimeOffset;

    private static PauseAndResumeableTimer sUploadTimer;
    private static final AtomicBoolean sUploading = new AtomicBoolean(false);
    private static final AtomicInteger sLoopId = new AtomicInteger(0);

    /**
     * applicationId is the project id sent as app_id with every event.
     */
    public static void init(Application application, int applicationId) {
        sApplication = application;
        sApplicationId = applicationId;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static int getApplicationId() {
        return sApplicationId;
    }

    /**
     * Sets the session id that later events carry.
     */
    public static void updateProperty(String sessionId) {
        sSessionId = sessionId;
    }

    static String getSessionId() {
        return sSessionId;
    }

    /**
     * Event times follow the server clock from here on.
     */
    public static void setServerTime(long serverTimeMillis) {
        sServerTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }

    static long currentTimeMillis() {
        return System.currentTimeMillis() + sServerTimeOffset;
    }

    /**
     * The user's token becomes the authorization that new events are stored and uploaded with.
     */
    public static void createDwhUser(DwhUser user) {
        sUser = user;
        if (sApplication != null && user != null && !TextUtils.isEmpty(user.getToken())) {
            SharedPrefUtils.getInstance().putString(KEY_AUTHORIZATION, user.getToken());
        }
    }

    static DwhUser getDwhUser() {
        return sUser;
    }

    /**
     * Starts the periodic upload once; later calls do nothing.
     */
    public static synchronized void startDwhThread() {
        if (sApplication == null || sUploadTimer != null) {
            return;
        }
        sUploadTimer = new PauseAndResumeableTimer(DwhConfig::uploadEvents, UPLOAD_INTERVAL, UPLOAD_INTERVAL);
        sUploadTimer.schedule();
    }

    /**
     * true uploads the stored events now.
     */
    public static void checkDwhEvent(boolean check) {
        if (check && sApplication != null) {
            uploadEvents();
        }
    }

    /**
     * One round at a time: the stored events are grouped by authorization and each group goes up
     * in one request. Events without an authorization wait until a user is known.
     */
    private static void uploadEvents() {
        if (!sUploading.compareAndSet(false, true)) {
            return;
        }
        DwhEventHelper.getInstance().getEventList(new BaseGetObjectCallback<List<DwhEvent>>() {
            @Override
            public void onFetched(List<DwhEvent> events) {
                Map<String, List<DwhEvent>> byAuth = new LinkedHashMap<>();
                for (DwhEvent event : events) {
                    if (TextUtils.isEmpty(event.getAuth())) {
                        continue;
                    }
                    List<DwhEvent> group = byAuth.get(event.getAuth());
                    if (group == null) {
                        group = new ArrayList<>();
                        byAuth.put(event.getAuth(), group);
                    }
                    group.add(event);
                }
                if (byAuth.isEmpty()) {
                    sUploading.set(false);
                    return;
                }
                AtomicInteger remaining = new AtomicInteger(byAuth.size());
                for (Map.Entry<String, List<DwhEvent>> entry : byAuth.entrySet()) {
                    upload(entry.getKey(), entry.getValue(), remaining);
                }
            }

            @Override
            public void onError(String message) {
                sUploading.set(false);
            }
        });
    }

    private static void upload(String auth, List<DwhEvent> events, AtomicInteger remaining) {
        int loopId = sLoopId.incrementAndGet();
        long uploadTime = currentTimeMillis();
        String logSource = DeviceUtil.getPackageName();
        String appId = String.valueOf(DeviceUtil.getProjectId());
        String dataVersion = DeviceUtil.getMainVersion();
        List<TrackDwhEventRequest.DwhEventItem> items = new ArrayList<>(events.size());
        for (DwhEvent event : events) {
            TrackDwhEventRequest.DwhEventItem item = new TrackDwhEventRequest.DwhEventItem();
            item.setAt(event.getAt());
            item.setEventName(event.getEventName());
            item.setUploadTime(uploadTime);
            item.setLogSource(logSource);
            item.setAppId(appId);
            item.setDataVersion(dataVersion);
            item.setSessionId(event.getSessionId());
            item.setUserId(event.getUserId());
            item.setAttributes(toMap(event.getAttributes()));
            item.setUserProperties(toMap(event.getUserProperties()));
            item.setLoopId(loopId);
            items.add(item);
        }
        TrackDwhEventRequest request = new TrackDwhEventRequest();
        request.setEvents(items);

        ApiClient.getEndpoint().trackEvents(auth, request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    DwhEventHelper.getInstance().deleteDwhEvents(events, new BaseSetObjectCallback<Boolean>() {
                        @Override
                        public void onFinished(Boolean data) {
                            finishUpload(remaining);
                        }

                        @Override
                        public void onError(String message) {
                            finishUpload(remaining);
                        }
                    });
                } else {
                    finishUpload(remaining);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finishUpload(remaining);
            }
        });
    }

    private static void finishUpload(AtomicInteger remaining) {
        if (remaining.decrementAndGet() == 0) {
            sUploading.set(false);
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
