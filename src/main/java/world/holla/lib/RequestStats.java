/*
 * Counts a batch of asynchronous requests and reports when every one of them has ended. The caller
 * raises the expected total with incrementCount or addCount and gives each request the callback
 * from getDataCallbackRef. Each success or failure bumps the finished counter and then checks
 * whether the batch is complete; when it is, the result callback, if one was given, receives this
 * object.
 */
package world.holla.lib;

import java.lang.ref.WeakReference;

public class RequestStats {

    private volatile int count;
    private volatile int finishCount;
    private volatile int failCount;
    private IResultCallback<RequestStats> callback;
    /**
     * Created on first request and shared by every request until reset clears it.
     */
    private volatile IDataCallback<Void> dataCallback;

    public RequestStats() {
        this(null);
    }

    public RequestStats(IResultCallback<RequestStats> callback) {
        this.callback = callback;
        reset();
    }

    public synchronized WeakReference<IDataCallback<Void>> getDataCallbackRef() {
        if (dataCallback == null) {
            synchronized (this) {
                if (dataCallback == null) {
                    dataCallback = new IDataCallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            incrementFinishCount();
                            notifyIfFinished();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            incrementFailCount();
                            notifyIfFinished();
                        }
                    };
                }
            }
        }
        return new WeakReference<>(dataCallback);
    }

    private synchronized void notifyIfFinished() {
        if (callback != null && isFinished()) {
            callback.onResult(this);
        }
    }

    public synchronized void incrementCount() {
        count++;
    }

    public synchronized void addCount(int c) {
        count += c;
    }

    public synchronized void incrementFinishCount() {
        finishCount++;
    }

    public synchronized void incrementFailCount() {
        // A failure also counts as finished, so isFinished can still become true when some
        // requests fail, and hasFailed tells them apart.
        finishCount++;
        failCount++;
    }

    public void reset() {
        count = 0;
        finishCount = 0;
        failCount = 0;
        synchronized (this) {
            dataCallback = null;
        }
    }

    public boolean isFinished() {
        // Needs count above zero, so an empty batch never reports finished. For example, count 3
        // with two successes and one failure gives finishCount 3 and true.
        return count > 0 && count == finishCount;
    }

    public boolean hasFailed() {
        return failCount > 0;
    }

    @Override
    public String toString() {
        return "RequestStats{" +
                "count=" + count +
                ", finishCount=" + finishCount +
                ", failCount=" + failCount +
                '}';
    }
}
