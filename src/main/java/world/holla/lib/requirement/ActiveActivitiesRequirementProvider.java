package world.holla.lib.requirement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of the application and notifies listeners on every start and
 * stop, so the connection runs only while the app is in the foreground.
 */
public class ActiveActivitiesRequirementProvider extends RequirementNotifier {

    private final ActiveCountRequirement requirement = new ActiveCountRequirement();

    public ActiveActivitiesRequirementProvider(Application application) {
        // Registered for the life of the process, like the connectivity receiver.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                requirement.acquire();
                notifyListeners();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                requirement.release();
                notifyListeners();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean hasActiveActivities() {
        return requirement.isPresent();
    }
}
