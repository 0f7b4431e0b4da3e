/*
 * Base class for the app's screens. Each instance colors the status bar, configures the shared
 * analytics client and joins a static list that finishAllActivities walks and then clears.
 * Lifecycle callbacks track four things: whether the activity is resumed, whether its state has
 * been saved, which started activity is on top, and a process-wide foreground flag. They also
 * forward start, stop and destroy to the presenter that getPresenter returns. A loading dialog is
 * built on first use, cannot be cancelled, and can be shown or hidden from any thread, because
 * calls made off the main thread are reposted to the UI thread.
 */
package chat.yee.android.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ThreadUtils;

import com.analytics.sdk.AnalyticsClient;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Set in every onStart. onStop clears it only while it still points at the stopping activity,
     * so stopping an older screen after a newer one has started leaves the newer one in place. It
     * is volatile so reads from other threads see the latest write.
     */
    private static volatile AppCompatActivity topActivity;
    /**
     * True from onSaveInstanceState until the next onResume. BaseFragmentDialog reads it through
     * getHasSavedInstanceState and skips showing or dismissing while the host state is saved.
     */
    private boolean savedStateSaved;
    /**
     * Shared by all instances and not synchronized. Entries are added in onCreate and removed in
     * onDestroy, and finishAllActivities refuses to run off the main thread.
     */
    private static List<AppCompatActivity> activities = new ArrayList<>();

    public boolean getHasSavedInstanceState() {
        return savedStateSaved;
    }

    protected  Handler mainHandler = ThreadUtils.getMainHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initImmersionBar();
        super.onCreate(savedInstanceState);
        resumed = false;
        AnalyticsClient.getInstance().init(this, "YOUR_ANALYTICS_APP_KEY")
                .setApplication(getApplication())
                .setEnabled(true);

        AnalyticsClient.getInstance().setMode(5);

        // This later setMode call is the one left in effect: 2 when verbose logging is on, 5
        // otherwise.
        AnalyticsClient.getInstance().setMaxCount(10)
                .setInterval(30000)
                .setMode(LogHelper.isDebugEnabled() ? 2 : 5);

        // Registers this screen so finishAllActivities can reach it until onDestroy removes it.
        addActivity(this);
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.black15).init();
    }

    protected  void addActivity(AppCompatActivity activity) {
        activities.add(activity);
    }

    protected void removeActivity(AppCompatActivity activity) {
        activities.remove(activity);
    }

    public Handler getMainHandler() { return mainHandler; }

    @Override
    protected void onStart() {
        super.onStart();
        setTopActivity(this);
        // Subclasses may return null from getPresenter when they have no presenter, so every
        // forward is null-checked.
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    public boolean resumed = false;
    public abstract BasePresenter getPresenter();
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Clearing the flag on resume lets dialogs be shown again after a state save.
        savedStateSaved = false;
        // The static flag is only raised here. It is only lowered in onStop, when the process no
        // longer reports foreground importance.
        if (!foreground) {
            foreground = true;
        }
    }

    private static boolean foreground;

    public static AppCompatActivity getTopActivity() {
        return topActivity;
    }

    private void setTopActivity(AppCompatActivity activity) {
        this.topActivity = activity;
    }

    public static void finishAllActivities() {
        if (!ThreadUtils.isMainThread()) {
            throw new IllegalStateException("Must called on main thread");
        }
        // finish only schedules destruction, so the list is cleared here in one step. Each later
        // onDestroy then removes from a list that is already empty.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        LogHelper.logMonkey(getActivityName() + ":onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Another activity may already have become top in its own onStart, so only a matching
        // entry is cleared.
        if (getTopActivity() == this) {
            setTopActivity(null);
        }
        resumed = false;
        if (!isAppInForeground()) {
            foreground = false;
        }
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.logMonkey(getActivityName() + ":onDestroy");
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        removeActivity(this);
        // Dismissing here keeps the dialog window from outliving the activity it belongs to.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogHelper.logMonkey(getActivityName() + ":onSaveInstanceState");
        resumed = false;
        // Stays true until onResume.
        savedStateSaved = true;
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    /**
     * The cast is unchecked: the caller's target type picks V. A mismatched view type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    public <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }

    public String getActivityName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Returns true only when a running process whose name is exactly this package name has
     * importance 100. A null process list counts as background, and app processes with suffixed
     * names are not matched.
     */
    private boolean isAppInForeground() {
        ActivityManager activityManager =
                (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final int IMPORTANCE_FOREGROUND = 100;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private android.app.Dialog loadingDialog;

    /**
     * Off the main thread the call is reposted through showLoadingOnMain, which re-enters this
     * method on the UI thread. The dialog is built once and reused, and neither back nor an
     * outside touch cancels it. show can throw when the activity window is gone; that failure is
     * only printed.
     */
    public void showBlockingLoading() {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(() -> showLoadingOnMain());
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createDefaultDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showLoadingOnMain() {
        showBlockingLoading();
    }

    public void dismissLoading() {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(() -> dismissLoadingOnMain());
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // A finishing activity skips this dismiss; onDestroy dismisses any dialog that is
            // still showing.
            if (!isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void dismissLoadingOnMain() {
        dismissLoading();
    }

}
