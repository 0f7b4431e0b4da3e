package chat.yee.android.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's threads: the main thread, a pool for background jobs, and one worker thread with its
 * own Handler for work that must run in order.
 */
public class ThreadUtils {

    private static volatile Handler mainHandler;
    private static volatile Handler workHandler;

    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "app-background-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    /**
     * Handler of the worker thread; what is posted to it runs in order, off the main thread.
     */
    public static Handler getWorkHandler() {
        if (workHandler == null) {
            synchronized (ThreadUtils.class) {
                if (workHandler == null) {
                    HandlerThread thread = new HandlerThread("app-worker");
                    thread.start();
                    workHandler = new Handler(thread.getLooper());
                }
            }
        }
        return workHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isOnMainThread() {
        return isMainThread();
    }

    public static boolean isBackgroundThread() {
        return !isMainThread();
    }

    /**
     * Runs r at once when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }

    /**
     * Always posts, so r runs after the caller returns even on the main thread.
     */
    public static void runOnMainThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static void postOnMainThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static void runDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    /**
     * Removes r from the main thread's queue (posted or delayed).
     */
    public static void removeCallbacks(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    public static void runInBackground(Runnable r) {
        BACKGROUND_EXECUTOR.execute(r);
    }

    public static void runOnBackground(Runnable r) {
        BACKGROUND_EXECUTOR.execute(r);
    }

    public static void runOnBackgroundThread(Runnable r) {
        BACKGROUND_EXECUTOR.execute(r);
    }

    public static void runAsync(Runnable r) {
        BACKGROUND_EXECUTOR.execute(r);
    }

    /**
     * Runs r on the worker thread, in order with the other work posted there.
     */
    public static void execute(Runnable r) {
        getWorkHandler().post(r);
    }

    public static void runOnWorkerThread(Runnable r) {
        getWorkHandler().post(r);
    }
}
