/*
 * Application entry point. On creation it sets up crash reporting, native libraries, logging, the
 * analytics and attribution SDKs, the chat socket and an identity-check scenario, and registers a
 * lifecycle tracker. The tracker counts started activities. Going from none to one resyncs server
 * time and resources, marks video and chat as foreground, and, given storage permission, starts a
 * session with a fresh id; going back to none marks them background and logs the session end.
 * Attribution callbacks hand their "Custom_param" string to handleDeepLinkParams, which may store
 * a supported share link and then either starts an install report or saves the string under a
 * preference key. An install report reposts itself on the main handler every 5 seconds until its
 * request succeeds.
 */
package chat.yee.android.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.request.InstallRequest;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.event.ReloadEvent2;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CrashHandler;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.helper.ServerTimeSync;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.manager.NetWorkStateManager;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.video.VideoServiceProvider;
import chat.yee.android.stats.AppEventStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceCache;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.amplitude.api.Amplitude;
import com.analytics.sdk.AnalyticsClient;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.getkeepsafe.relinker.ReLinker;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

public class CCApplication extends MultiDexApplication {

    private static final String TAG = "CCApplication";
    private static CCApplication instance;
    /**
     * Normally returns the system-created application, because the constructor stores it. Only
     * when none exists yet is one constructed here and onCreate run on it.
     */
    public static CCApplication getInstance() {
        if(instance != null) {
            return instance;
        }
        instance = new CCApplication();
        instance.onCreate();
        return instance;
    }

    public CCApplication() {
        // Set in the constructor so getInstance works before onCreate finishes.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppManager.getInstance().init(this);

        sessionStarted = false;
        instance = this;

        // The lifecycle tracker replaces this with a fresh id each time a session starts.
        sessionId = generateSessionId();

        // Crash handler
        if (LogHelper.isDebugEnabled()) {
            new CrashHandler(this);
        } else {
            Crashlytics crashlyticsKit = new Crashlytics.Builder()
                    .core(new CrashlyticsCore.Builder()
                            .disabled(LogHelper.isDebugEnabled())
                            .build())
                    .build();
            Fabric.with(this, crashlyticsKit);
        }

        FirebaseApp.initializeApp(getApplicationContext());

        // Each library is loaded separately; see loadNativeLibraries.
        loadNativeLibraries();

        NetWorkStateManager.register(this);

        Utils.init(getApplicationContext());
        // Console logging follows the debug flag; writing logs to file is switched off.
        LogUtils.getConfig()
                .setLogSwitch(LogHelper.isDebugEnabled())
                .setGlobalTag("MonkeyApp")
                .setLogHeadSwitch(true)
                .setLog2FileSwitch(false)
                .setDir("")
                .setFilePrefix("")
                .setBorderSwitch(false)
                .setConsoleFilter(LogUtils.V)
                .setFileFilter(LogUtils.V)
                .setStackDeep(1);

        AnalyticsTracker.getInstance().init(this, 6);
        // Gives the tracker the session id created above.
        AnalyticsTracker.getInstance().updateProperty(sessionId);

        FacebookSdk.sdkInitialize(getApplicationContext());

        AppEventsLogger.activateApp(this);

        // Pre initial remote config manager
        RemoteConfigManager.getInstance();

        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
        // Registered before any activity starts, so startedActivityCount begins from zero.
        registerActivityLifecycleCallbacks(tracker);
        ChatMessageManager.initSocket(this);

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Only acts when is_first_launch is exactly the string "true". A missing key reads
                // as false, and an empty Custom_param does nothing.
                if (conversionData == null) return;
                Log.i(TAG, " AppsFlyer onInstall Custom_param : " + conversionData.toString());
                boolean is_first_launch = "true".equals(conversionData.get("is_first_launch"));
                //handle deep linking when the value is true
                if (is_first_launch) {
                    String deepLinkParams = conversionData.get("Custom_param");

                    if (TextUtils.isEmpty(deepLinkParams)) return;
                    handleDeepLinkParams(deepLinkParams, is_first_launch);
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                if (attributionData == null) return;
                Log.i(TAG, " AppsFlyer onAppOpenAttribution Custom_param : " + attributionData.toString());
                String deepLinkParams = attributionData.get("Custom_param");
                boolean is_first_launch = "true".equals(attributionData.get("is_first_launch"));
                if (!TextUtils.isEmpty(deepLinkParams)) {
                    handleDeepLinkParams(deepLinkParams, is_first_launch);
                }
            }

        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        Amplitude.getInstance().initialize(this, "YOUR_AMPLITUDE_API_KEY");

        // If the builder throws, the error is logged and yotiscenario is still null when passed to
        // addScenario.
        com.yoti.mobile.android.sdk.model.Scenario yotiscenario = null;
        try {
            yotiscenario = new com.yoti.mobile.android.sdk.model.Scenario.Builder()
                    .setUseCaseId("chat.yee.android")
                    .setClientSDKId("YOUR_YOTI_ID")
                    .setScenarioId("YOUR_YOTI_SCENARIO_ID")
                    .setCallbackAction("YOTI_CALLBACK")
                    .setBackendCallbackAction("BACKEND_CALLBACK")
                    .create();
        } catch (com.yoti.mobile.android.sdk.exceptions.ScenarioException scenarioException) {
            Log.e(TAG, "Invalid scenario!!", scenarioException);
        }
        com.yoti.mobile.android.sdk.YotiSDK.addScenario(yotiscenario);
    }

    /**
     * Forwards ReLinker's messages to the debug log, so they are dropped unless verbose logging is
     * on.
     */
    private static ReLinker.Logger relinkerLogger = new ReLinker.Logger() {
        @Override
        public void log(String s) {
            LogHelper.debugTag(TAG, s);
        }
    };

    public void handleDeepLinkParams(String deepLinkParams, boolean is_first_launch) {
        if (TextUtils.isEmpty(deepLinkParams)) return;
        // Fields are positional and depend on the count. "1:groupchat" gives install and
        // shareLink; "1:0:groupchat" adds needToken before shareLink; a fourth field is userId.
        // Any other count leaves all four null.
        String[] deepLinkParamsArr = deepLinkParams.split(":");
        if (deepLinkParamsArr == null) return;


        String install = null;
        String needToken = null;
        String shareLink = null;
        String userId = null;

        switch (deepLinkParamsArr.length) {
            case 1:
                install = deepLinkParamsArr[0];
                break;
            case 2:
                install = deepLinkParamsArr[0];
                shareLink = deepLinkParamsArr[1];
                break;
            case 3:
                install = deepLinkParamsArr[0];
                needToken = deepLinkParamsArr[1];
                shareLink = deepLinkParamsArr[2];
                break;
            case 4:
                install = deepLinkParamsArr[0];
                needToken = deepLinkParamsArr[1];
                shareLink = deepLinkParamsArr[2];
                userId = deepLinkParamsArr[3];
                break;

        }
        Log.i(TAG, " AppsFlyer install : " + install + " needToken : " + needToken + " shareLink : " + shareLink);
        // userId only comes from the four-field form, which then also tracks the invite entrance
        // with its share link.
        if (!TextUtils.isEmpty(userId)) {
            AppEventStats.trackInviteLinkEntrance(shareLink, userId);
        }
        // A supported link is stored for later use, and ReloadEvent2 announces it.
        if (isSupportedLink(shareLink)) {
            PreferenceStore.getInstance().putString("APPSFLYER_GROUP_CHAT", shareLink);
            ReloadEvent2.post();
        }

        // Install "1" only acts on a first launch, while "0" acts on any launch. needToken "0"
        // reports at once. needToken "1" reports only when a current user with info exists;
        // otherwise the whole parameter string is saved under APPSFLYER_SOURCE. Example:
        // "1:1:groupchat" on a first launch with no signed-in user is saved, not reported. Any
        // other install or needToken value does nothing here.
        if ("1".equals(install)) {
            if (is_first_launch) {
                if ("0".equals(needToken)) {
                    startInstallReport(deepLinkParams);
                } else if ("1".equals(needToken)) {
                    CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                    if (currentUser != null && !currentUser.isCurrentUserInfoEmpty()) {
                        startInstallReport(deepLinkParams);
                    } else {
                        PreferenceStore.getInstance().putString("APPSFLYER_SOURCE", deepLinkParams);
                    }
                }
            }
        } else if ("0".equals(install)) {
            if ("0".equals(needToken)) {
                startInstallReport(deepLinkParams);
            } else if ("1".equals(needToken)) {
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                if (currentUser != null && !currentUser.isCurrentUserInfoEmpty()) {
                    startInstallReport(deepLinkParams);
                } else {
                    PreferenceStore.getInstance().putString("APPSFLYER_SOURCE", deepLinkParams);
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match against a fixed set; null gives false.
     */
    public boolean isSupportedLink(String shareLink) {
        return "message_sms_link".equals(shareLink)
                || "message_popup_link".equals(shareLink)
                || "groupchat_sms_link".equals(shareLink)
                || "groupchat_popup_link".equals(shareLink)
                || "settings_popup_link".equals(shareLink)
                || "groupchat".equals(shareLink);
    }

    private void loadNativeLibraries() {
        // Each library has its own try, so an exception from one does not stop the others from
        // loading.
        try {
            ReLinker.log(relinkerLogger).loadLibrary(this, "agora-rtc-sdk-jni");
        } catch (Exception e) {

        }
        try {
            ReLinker.log(relinkerLogger).loadLibrary(this, "NvStreamingSdkCore");
        } catch (Exception e) {

        }

        try {
            ReLinker.log(relinkerLogger).loadLibrary(this, "gdx");
        } catch (Exception e) {

        }
        try {
            ReLinker.log(relinkerLogger).loadLibrary(this, "gdx-box2d");
        } catch (Exception e) {

        }
    }

    /**
     * Incremented on each activity start and decremented on each stop; above zero means at least
     * one activity is started.
     */
    private int startedActivityCount;

    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Passes every created activity to the attribution SDK for deep link handling.
            AppsFlyerLib.getInstance().sendDeepLinkData(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;

            // Continues only for the first started activity or while no session has started yet.
            // Example: a second activity starting after a session began returns here. A second
            // activity starting when storage permission had been missing retries the session
            // without resyncing.
            if(startedActivityCount != 1 && sessionStarted) return;

            // Foreground work runs only on the change from zero started activities to one.
            if(startedActivityCount == 1) {
                ServerTimeSync.syncServerTime();
                ResourceCache.getInstance().syncVersions();
                VideoServiceProvider.getInstance().setForeground(true);
                ChatMessageManager.getInstance().setOnline(true);
            }

            // Without storage permission no session starts, and sessionStarted stays false so a
            // later start retries.
            if (!DeviceUtils.hasStoragePermission()) {
                return;
            }

            // Each foreground session gets a new id, shared by all the start events below.
            sessionId = generateSessionId();
            AnalyticsTracker.getInstance().updateProperty(sessionId);

            CurrentUser currentUser = AppManager.getInstance().getCurrentUser();
            AnalyticsTracker.getInstance().trackUser(currentUser);
            FacebookTracker.getInstance().logFacebookEventWithParam("SESSION_START", "session_id", sessionId);
            AmplitudeTracker.getInstance().logEventWithParam("SESSION_START", "session_id", sessionId);
            AnalyticsTracker.getInstance().trackEventWithValues("SESSION_START", "session_id", sessionId);
            AnalyticsTracker.getInstance().setEventCheck(true);

            // sessionStarted is never reset once set, so this flush runs once per process.
            if(!sessionStarted) {
                sessionStarted = true;
                AnalyticsClient.getInstance().flush();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // Zero means every activity has stopped, so the app is treated as in the background.
            if(startedActivityCount == 0) {
                VideoServiceProvider.getInstance().setForeground(false);
                ChatMessageManager.getInstance().setOnline(false);
                // SESSION_END is only logged after a session has started in this process.
                if (sessionStarted) {
                    FacebookTracker.getInstance().logFacebookEventWithParam("SESSION_END", "session_id", sessionId);
                    AnalyticsTracker.getInstance().trackEventWithValues("SESSION_END", "session_id", sessionId);
                }
                AnalyticsTracker.getInstance().setEventCheck(true);
                AnalyticsClient.getInstance().flush();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    public boolean hasStartedActivities() {
        return startedActivityCount > 0;
    }

    private boolean sessionStarted = false;

    private String sessionId;

    /**
     * Random UUID, so every call gives a new id.
     */
    public static String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Repeats the install request until it succeeds. Each run that lacks storage permission, or
     * whose request fails, posts itself again 5 seconds later.
     */
    private class InstallReportTask implements Runnable {

        private String source;

        public InstallReportTask(String source) {
            this.source = source;
        }

        @Override
        public void run() {
            if (DeviceUtils.hasStoragePermission()) {
                InstallRequest request = new InstallRequest();
                request.setSource(source);
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                if (currentUser != null) {
                    // The user id is optional; without a current user only the source is sent.
                    request.setCurrentUserId(currentUser.getUserId());
                }
                ApiClient3.getApiService().install(request).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                        onInstallSuccess(call, response);
                    }

                    public void onInstallSuccess(Call<FollowResponse> call, FollowResponse response) {
                        // Success ends the retries, since nothing reposts the task.
                        installTask = null;
                        Log.i(TAG, " AppsFlyer  install onResponseSuccess : " + response);
                    }

                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                        scheduleRetry();
                        Log.i(TAG, " AppsFlyer install onResponseFail : " + t);
                    }
                });
            } else {
                scheduleRetry();
            }
        }

        public void scheduleRetry() {
            // The task runs on the main looper, but the request itself is enqueued asynchronously,
            // so it does not block the main thread.
            ThreadUtils.getMainHandler().postDelayed(this, 5000);
        }
    }

    private InstallReportTask installTask;

    public void startInstallReport(String source) {
        // The first attempt runs 5 seconds after this call, not immediately.
        installTask = new InstallReportTask(source);
        installTask.scheduleRetry();
    }
}
