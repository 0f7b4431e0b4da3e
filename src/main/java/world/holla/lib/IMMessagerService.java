/*
 * Background service that keeps a ConnectionWorkerThread running for one user. startMessager puts
 * the user into the intent as JSON and starts the service. onStartCommand parses the user back and
 * starts the thread or reuses a live one. A static serviceStarted flag and a registered lifecycle
 * callback restart the service when an activity resumes after the flag was cleared by onDestroy or
 * never set. stopMessager unregisters the callback and stops the service. Injection in onCreate
 * reads AppComponentHolder, so the holder must be initialised before the service starts.
 */
package world.holla.lib;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import timber.log.Timber;

import javax.inject.Inject;

import world.holla.lib.model.User;
import world.holla.lib.requirement.ActiveActivitiesRequirementProvider;
import world.holla.lib.requirement.ConnectivityRequirement;
import world.holla.lib.socket.IWebSocketEntry;
import world.holla.lib.util.JsonUtils;
import world.holla.lib.util.StringUtils;

/**
 * Calling {@link #startMessager(Context, User)} to starting this service.
 * <p/>
 * This implementation does not bind.
 * <p/>
 * {@link #startMessager(Context, User)} will register a {@link ServiceRestartCallbacks},
 * {@link ServiceRestartCallbacks} will restart this service in {@link Activity#onResume()}.
 * <p/>
 * {@link #stopMessager(Context)} will unregister {@link ServiceRestartCallbacks}.
 * <p/>
 * {@link ConnectionWorkerThread} will be always reuse if thread has been started.
 */
public class IMMessagerService extends Service {

    @Inject
    IWebSocketEntry webSocketEntry;

    @Inject
    ActiveActivitiesRequirementProvider activeActivitiesRequirementProvider;

    @Inject
    ConnectivityRequirement networkRequirementProvider;

    private ConnectionWorkerThread syncThread;
    /**
     * Static and volatile because the static methods, the lifecycle callbacks and the service
     * instance all read and write these fields.
     */
    private static volatile ServiceRestartCallbacks restartCallbacks;
    private static volatile boolean serviceStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        // If AppComponentHolder.init was never called, getComponent returns null and
        // setBaseComponent throws a NullPointerException.
        IMMessagerServiceComponent component = IMMessagerServiceComponentImpl.builder()
                .setBaseComponent(AppComponentHolder.getComponent())
                .build();
        component.inject(this);

        Timber.d("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no user to connect as.
        if (intent == null) {
            Timber.e("Failed to start IMMessagerService, it should be started with Intent");
            return START_NOT_STICKY;
        }

        String userJson = intent.getStringExtra("EXTRA_USER");
        // Ends without touching the thread when StringUtils.isNotEmpty rejects the extra.
        if (!StringUtils.isNotEmpty(userJson)) {
            return START_NOT_STICKY;
        }

        // orNull turns a failed parse into null, which is handled just below.
        User user = JsonUtils.fromJson(userJson, User.class).orNull();
        if (user == null) {
            Timber.d("Can not parse user from %s", userJson);
            return START_NOT_STICKY;
        }

        // A live thread is reused. An absent or finished thread is replaced, and either way it
        // receives the user through updateUser.
        if (syncThread == null || !syncThread.isAlive()) {
            syncThread = new ConnectionWorkerThread(webSocketEntry, networkRequirementProvider, activeActivitiesRequirementProvider, user);
            syncThread.start();
        }
        syncThread.updateUser(user);

        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        // Restarting is left to ServiceRestartCallbacks.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (syncThread != null) {
            // Nulling the field afterwards makes the next onStartCommand build a new thread.
            syncThread.stopThread();
        }
        syncThread = null;

        // Clearing the flag lets the next resumed activity start the service again.
        serviceStarted = false;

        super.onDestroy();
    }

    public static void startMessager(Context activity, User user) {
        final String userJson = JsonUtils.toJson(user).get();

        // Any exception from startService is swallowed. serviceStarted then stays false, so the
        // resume callback retries later.
        try {
            final Intent intent = new Intent(activity, IMMessagerService.class);
            intent.putExtra("EXTRA_USER", userJson);
            activity.startService(intent);
            serviceStarted = true;
        } catch (Exception e) {
        }

        Application app = (Application) activity.getApplicationContext();
        // Replaces any earlier callbacks, so only one stays registered and it carries the latest
        // user JSON.
        if (restartCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(restartCallbacks);
        }
        restartCallbacks = new ServiceRestartCallbacks(app, userJson);
        app.registerActivityLifecycleCallbacks(restartCallbacks);
    }

    /**
     * Does not clear serviceStarted itself; onDestroy does that once the service stops.
     */
    public static void stopMessager(Context activity) {
        Application app = (Application) activity.getApplicationContext();
        app.unregisterActivityLifecycleCallbacks(restartCallbacks);
        activity.stopService(new Intent(activity, IMMessagerService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Acts only on activity resume. It restarts the service with the stored user JSON unless
     * serviceStarted says it is already running.
     */
    private static class ServiceRestartCallbacks implements Application.ActivityLifecycleCallbacks {

        private final Application application;
        private final String userExtra;

        public ServiceRestartCallbacks(Application application, String userExtra) {
            this.application = application;
            this.userExtra = userExtra;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Timber.d("onActivityResumed %s", serviceStarted);
            try {
                // The flag check keeps every resume from issuing another startService.
                if (serviceStarted) return;

                Intent intent = new Intent(application, IMMessagerService.class);
                intent.putExtra("EXTRA_USER", userExtra);
                application.startService(intent);
                serviceStarted = true;
            } catch (Exception exception) {
                Timber.e("Failed to start IMMessageService. message=%s", exception.getMessage());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
