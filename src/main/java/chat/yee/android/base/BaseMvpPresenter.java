package chat.yee.android.base;

import android.os.Handler;
import android.os.Looper;

import chat.yee.android.util.ThreadUtils;

/**
 * Base of the app's presenters. The view is the subclass's own (getView); once onDestroy has
 * dropped it through the detach hook, isViewAttached is false and work this presenter posted to
 * the main thread and has not run yet is dropped. Subclasses clear their view in one of the hooks
 * detachView, detach, onDetach or clearView; each default passes on to the next.
 */
public abstract class BaseMvpPresenter<V extends BaseView> implements BasePresenter {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract V getView();

    public BaseView getBaseView() {
        return getView();
    }

    public boolean isViewAttached() {
        return getBaseView() != null;
    }

    public boolean isAppInForeground() {
        return CCApplication.getInstance().hasStartedActivities();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        detachView();
    }

    protected void detachView() {
        detach();
    }

    protected void detach() {
        onDetach();
    }

    protected void onDetach() {
        clearView();
    }

    protected void clearView() {
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public void runDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    /**
     * Runs r at once on the main thread, else posts it there.
     */
    public void runOnUiThread(Runnable r) {
        if (ThreadUtils.isMainThread()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public void runInBackground(Runnable r) {
        ThreadUtils.runInBackground(r);
    }
}
