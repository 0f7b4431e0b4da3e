/*
 * Serialises user-session repository calls onto one singleton background thread, following the
 * same pattern as the event helper. getUserSessionList() and setUserSession() run directly when
 * already on the helper thread; from any other thread they wrap their arguments in a Message, and
 * DwhUserSessionHandler calls the method again on the helper thread, which then calls the
 * repository and passes its result or error to the caller's callback. exit() posts ACTION_EXIT
 * from outside and, on the helper thread, quits the looper, detaches the handler and clears
 * INSTANCE.
 */
package com.lanrario.datawarehouse.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.lanrario.datawarehouse.callback.BaseGetObjectCallback;
import com.lanrario.datawarehouse.callback.BaseSetObjectCallback;
import com.lanrario.datawarehouse.data.DwhUserSession;
import com.lanrario.datawarehouse.data.source.BaseDataSource;
import com.lanrario.datawarehouse.data.source.local.DwhUserSessionLocalDataSource;
import com.lanrario.datawarehouse.data.source.repo.DwhUserSessionRepository;

import java.util.ArrayList;
import java.util.List;

public class DwhUserSessionHelper extends AbstractThreadHelper {

    // Actions
    private static final int ACTION_GET_SESSION_LIST = 1;
    /**
     * Message.what codes shared between the senders and the handler's switch.
     */
    private static final int ACTION_SET_SESSION = 2;
    private static final int ACTION_EXIT = 9;

    private static volatile DwhUserSessionHelper INSTANCE;
    private static final Object lock = new Object();
    private final DwhUserSessionRepository mDwhUserSessionRepository;

    private DwhUserSessionHandler mHandler;

    public static DwhUserSessionHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (lock) {
                if (INSTANCE == null) {
                    DwhUserSessionHelper dwhUserSessionHelper = new DwhUserSessionHelper();
                    // start() must run before getLooper(), which waits until run() publishes the
                    // looper.
                    dwhUserSessionHelper.start();
                    dwhUserSessionHelper.mHandler = new DwhUserSessionHandler(dwhUserSessionHelper.getLooper(), dwhUserSessionHelper);
                    // Assigned after mHandler, so any thread seeing INSTANCE can post messages.
                    INSTANCE = dwhUserSessionHelper;
                }
            }
        }

        return INSTANCE;
    }

    private DwhUserSessionHelper() {
        this.mDwhUserSessionRepository = new DwhUserSessionRepository(new DwhUserSessionLocalDataSource());
    }

    @Override
    protected void ensureInitializeReadyLock() {
        // Exits only if stopThread() cleared the flag after run() set it and before this hook ran.
        if (!isRunning()) {
            exit();
        }
    }

    public void getUserSessionList(final BaseGetObjectCallback<List<DwhUserSession>> callback) {
        // Off-thread calls return at once; the result comes later through the callback.
        if (Thread.currentThread() != this) {
            Message message = new Message();
            message.what = ACTION_GET_SESSION_LIST;
            message.obj = callback;
            mHandler.sendMessage(message);
            return;
        }

        // The loaded sessions are copied into this new list before the callback receives it.
        final List<DwhUserSession> sessions = new ArrayList<>();
        mDwhUserSessionRepository.getUserSessionList(new BaseDataSource.GetDataSourceCallback<List<DwhUserSession>>() {
            @Override
            public void onLoaded(@NonNull List<DwhUserSession> data) {
                sessions.addAll(data);
                callback.onFetched(sessions);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onError("no data");
            }
        });
    }

    public void setUserSession(final DwhUserSession session, final BaseSetObjectCallback<DwhUserSession> callback) {
        if (Thread.currentThread() != this) {
            Message message = new Message();
            message.what = ACTION_SET_SESSION;
            // The session at index 0 and the callback at index 1, as the ACTION_SET_SESSION case
            // unpacks them.
            message.obj = new Object[]{session, callback};
            mHandler.sendMessage(message);
            return;
        }

        mDwhUserSessionRepository.setUserSession(session, new BaseDataSource.SetDataSourceCallback<DwhUserSession>() {
            @Override
            public void onUpdated(@NonNull DwhUserSession data) {
                callback.onFinished(data);
            }

            @Override
            public void onError() {
                callback.onError("set event failed");
            }
        });
    }

    public final synchronized void exit() {
        stopThread();

        // Messages already queued are handled before ACTION_EXIT, which calls exit() again on the
        // helper thread.
        if (Thread.currentThread() != this) {
            mHandler.sendEmptyMessage(ACTION_EXIT);
        } else {
            // Quitting ends loop() and drops any messages still queued.
            getLooper().quit();
            mHandler.release();
            INSTANCE = null;
        }
    }

    private static class DwhUserSessionHandler extends Handler {

        private DwhUserSessionHelper mHelper;

        public DwhUserSessionHandler(Looper looper, DwhUserSessionHelper helper) {
            super(looper);
            mHelper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once release() has run, remaining messages are dropped.
            if (mHelper == null) {
                return;
            }

            switch (msg.what) {
                case ACTION_GET_SESSION_LIST:
                    BaseGetObjectCallback<List<DwhUserSession>> getSessionListCallback = (BaseGetObjectCallback<List<DwhUserSession>>) msg.obj;
                    mHelper.getUserSessionList(getSessionListCallback);
                    break;
                case ACTION_SET_SESSION:
                    // The casts depend on setUserSession() having built this two-element array.
                    Object[] setSessionObject = (Object[]) msg.obj;
                    mHelper.setUserSession((DwhUserSession) setSessionObject[0],(BaseSetObjectCallback<DwhUserSession>) setSessionObject[1]);
                    break;
                case ACTION_EXIT:
                    mHelper.exit();
                    break;
                default:
                    break;
            }
        }

        public void release() {
            mHelper = null;
        }
    }
}
