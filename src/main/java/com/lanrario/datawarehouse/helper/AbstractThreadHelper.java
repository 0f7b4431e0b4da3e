/*
 * Runs an Android Looper on its own background thread so that subclasses can hand work to one
 * serial worker. run() prepares the looper, publishes it under this object's monitor, applies the
 * stored priority, calls the subclass hook, and then blocks in Looper.loop(). Callers must start()
 * the thread before getLooper(), which waits until run() has published the looper. A separate lock
 * with the mIsWaiting flag forms a one-shot gate: safePrepare() arms it, safeWait() blocks until
 * safeNotify() disarms it.
 */
package com.lanrario.datawarehouse.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public abstract class AbstractThreadHelper extends Thread {

    private volatile boolean mIsRunning = false;
    private volatile boolean mIsWaiting = false;
    private volatile Object mLock = new Object();
    private Looper mLooper;
    /**
     * Read once in run(), so a change made after the thread has applied it has no effect.
     */
    private int ThreadHelperPriority = 10;

    /**
     * Set the Linux thread priority applied when this thread starts running.
     * @param priority the priority passed to {@link Process#setThreadPriority(int)}
     */
    public void setThreadHelperPriority(int priority) {
        ThreadHelperPriority = priority;


    }

    @Override
    public void run() {
        // Set before the looper is published, so a caller returning from getLooper() sees
        // isRunning() true unless stopThread() ran since.
        mIsRunning = true;
        Looper.prepare();
        // notifyAll wakes every getLooper() caller blocked on this monitor, not only the first.
        synchronized (this) {
            mLooper = Looper.myLooper();
            notifyAll();
        }

        Process.setThreadPriority(ThreadHelperPriority);

        // Runs on this thread after the priority is set and before the loop starts, so a subclass
        // can quit here.
        ensureInitializeReadyLock();

        Looper.loop();
    }

    protected abstract void ensureInitializeReadyLock();

    // Blocks until run() has created the looper.
    protected Looper getLooper() {
        synchronized (this) {
            // The condition is re-checked after each wake because wait() can return spuriously or
            // on interrupt, and an interrupt does not end the wait.
            while (mLooper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }

        return mLooper;
    }

    protected boolean isRunning() {
        return mIsRunning;
    }

    protected void stopThread() {
        mIsRunning = false;
    }

    protected void safePrepare() {
        synchronized (mLock) {
            mIsWaiting = true;
        }
    }

    protected void safeWait() {
        // Returns at once unless safePrepare() ran first; otherwise it sleeps until safeNotify()
        // clears the flag.
        synchronized (mLock) {
            while (mIsWaiting) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    protected void safeNotify() {
        synchronized (mLock) {
            // Only a pending prepare is released; notify wakes a single waiter on mLock.
            if (mIsWaiting) {
                mIsWaiting = false;
                mLock.notify();
            }
        }
    }

    public static abstract class AbstractThreadHandler extends Handler {

        protected AbstractThreadHelper mHelper;

        public AbstractThreadHandler(Looper looper, AbstractThreadHelper helper) {
            super(looper);
            mHelper = helper;
        }

        public void release() {
            mHelper = null;
        }
    }
}
