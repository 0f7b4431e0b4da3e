/*
 * Static facade over ThreadUtils for running work on the main, UI, background or worker thread,
 * plus helpers that hand an ICallback its result or error on the main thread.
 */
package chat.yee.android.service;

import chat.yee.android.base.ICallback;
import chat.yee.android.util.ThreadUtils;

public class CallbackDispatcher {
    public static void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        ThreadUtils.runDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        ThreadUtils.runOnBackgroundThread(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        ThreadUtils.runOnWorkerThread(runnable);
    }

    public static boolean isOnMainThread() {
        return ThreadUtils.isOnMainThread();
    }

    /**
     * Off the main thread the call re-posts itself through runOnUiThread and returns; the
     * re-posted call checks the thread again, and a null callback is skipped.
     */
    public static void deliverResult(ICallback callback, Object result) {
        if (!isOnMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deliverResult(callback, result);
                }
            });
            return;
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Mirrors deliverResult for errors, calling onError after the same thread hop.
     */
    public static void deliverError(ICallback callback, Throwable error) {
        if (!isOnMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deliverError(callback, error);
                }
            });
            return;
        }
        if (callback != null) {
            callback.onError(error);
        }
    }
}
