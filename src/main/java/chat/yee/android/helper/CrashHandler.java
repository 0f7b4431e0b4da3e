/*
 * Installs itself as the default handler for uncaught exceptions on construction and keeps the
 * handler it replaced. On a crash it logs, may save a CrashReport in debug mode, and then chains
 * to the old handler.
 */
package chat.yee.android.helper;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import chat.yee.android.logging.LogHelper;

/**
 * Crash handler for the application.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    public CrashHandler(Application application) {
        this.context = application;
        // The old handler must be read before setDefaultUncaughtExceptionHandler(this). Otherwise
        // the saved handler would be this object and the chain would call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.i("App", "Uncaught Exception: " + System.currentTimeMillis());
        e.printStackTrace();
        if (!reportCrash(t, e)) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }

    /**
     * Returns false on both paths, so uncaughtException passes every crash on to the previous
     * handler when there is one.
     */
    protected boolean reportCrash(Thread t, Throwable e) {
        if (LogHelper.isDebugEnabled()) {
            new CrashReport("AppCrash", e).save(this.context);
            return false;
        }
        return false;
    }
}
