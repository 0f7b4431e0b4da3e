/*
 * Threading helpers: a shared single-thread background executor, a main-thread Handler, a factory
 * for more single-thread executors, and a WaitFlag. The WaitFlag's wait and signal methods let a
 * thread block until a callback on another thread signals it. The flag is set under its own
 * monitor before notifying, and a waiter checks it under the same monitor first, so a signal given
 * before the wait begins is not lost.
 */
package world.holla.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    public static final Executor BACKGROUND_EXECUTOR;

    static {
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "IM_DEFAULT_EXECUTOR");
            }
        };
        // One thread and an unbounded queue run tasks strictly in submission order. Because core
        // timeout is allowed, the thread ends after 30 idle seconds, and a new thread with the
        // same name starts for the next task.
        ThreadPoolExecutor defaultExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit
                .SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        defaultExecutor.allowCoreThreadTimeOut(true);
        BACKGROUND_EXECUTOR = defaultExecutor;
    }

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Waits at most timeout milliseconds, and zero means no limit, as with Object.wait. On return
     * the flag is reset whether it was signalled or the time ran out, so the flag cannot tell the
     * caller which of the two happened.
     */
    public static void awaitFlag(WaitFlag flag, long timeout) {
        try {
            synchronized (flag) {
                if (!flag.isSignalled()) {
                    flag.wait(timeout);
                }
                flag.reset();
            }
        } catch (InterruptedException ie) {
            // An interrupt during the wait surfaces as an AssertionError rather than a checked
            // exception.
            throw new AssertionError(ie);
        }
    }


    public static void awaitFlag(WaitFlag flag) {
        try {
            synchronized (flag) {
                if (!flag.isSignalled()) {
                    flag.wait();
                }
                flag.reset();
            }
        } catch (InterruptedException ie) {
            throw new AssertionError(ie);
        }
    }

    public static class WaitFlag {
        private volatile boolean signalled = false;

        public void reset() {
            signalled = false;
        }

        public boolean isSignalled() {
            return signalled;
        }

        public void setSignalled(boolean signalled) {
            this.signalled = signalled;
        }
    }

    /**
     * Wakes one waiting thread; broadcastFlag below wakes all of them.
     */
    public static void signalFlag(WaitFlag flag) {
        synchronized (flag) {
            flag.setSignalled(true);
            flag.notify();
        }
    }

    public static void broadcastFlag(WaitFlag flag) {
        synchronized (flag) {
            flag.setSignalled(true);
            flag.notifyAll();
        }
    }

    public static void runInBackground(Runnable r) {
        BACKGROUND_EXECUTOR.execute(r);
    }

    /**
     * True only on the thread of BACKGROUND_EXECUTOR, which carries this name; threads from
     * createBackgroundExecutor use default names, so this returns false on them.
     */
    public static boolean isBackgroundThread() {
        return "IM_DEFAULT_EXECUTOR".equals(Thread.currentThread().getName());
    }

    public static void runOnMainThread(Runnable r) {
        MAIN_HANDLER.post(r);
    }

    /**
     * Builds a separate executor with the same setup as BACKGROUND_EXECUTOR (one thread, unbounded
     * queue, 30-second idle timeout) but with its own unnamed thread.
     */
    public static Executor createBackgroundExecutor() {
        ThreadPoolExecutor defaultExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit
                .SECONDS,
                new LinkedBlockingQueue<Runnable>());
        defaultExecutor.allowCoreThreadTimeOut(true);
        return defaultExecutor;
    }
}
