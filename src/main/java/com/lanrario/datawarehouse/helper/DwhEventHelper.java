/*
 * Serialises every event-repository call onto one singleton background thread. Each public method
 * checks whether it already runs on that thread; if not, it packs its arguments into a Message
 * (the callback alone, or an Object[] of argument and callback) and posts it. DwhEventHandler
 * unpacks the message by its what code and calls the same method again, now on the helper thread,
 * which then calls the repository and forwards the outcome to the caller's callback. Shutdown
 * takes two passes through exit(): outside the thread it posts ACTION_EXIT, inside it quits the
 * looper and clears the singleton.
 */
package com.lanrario.datawarehouse.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.lanrario.datawarehouse.callback.BaseGetObjectCallback;
import com.lanrario.datawarehouse.callback.BaseSetObjectCallback;
import com.lanrario.datawarehouse.data.DwhEvent;
import com.lanrario.datawarehouse.data.source.BaseDataSource;
import com.lanrario.datawarehouse.data.source.local.DwhEventLocalDataSource;
import com.lanrario.datawarehouse.data.source.repo.DwhEventRepository;

import java.util.ArrayList;
import java.util.List;

public class DwhEventHelper extends AbstractThreadHelper {

    // Actions
    private static final int ACTION_GET_EVENT_LIST = 1;
    /**
     * Codes carried in Message.what; each sender and the matching handler case must use the same
     * value and argument layout.
     */
    private static final int ACTION_SET_EVENT = 2;
    private static final int ACTION_GET_SPECIFIC_LIST = 3;
    private static final int ACTION_DELETE_LIST = 4;
    private static final int ACTION_EXIT = 9;

    private static volatile DwhEventHelper INSTANCE;
    private static final Object lock = new Object();
    private final DwhEventRepository mDwhEventRepository;

    /**
     * Assigned only in getInstance() after the thread has started, so messages can be posted only
     * once INSTANCE is visible.
     */
    private DwhEventHandler mHandler;

    public static DwhEventHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (lock) {
                if (INSTANCE == null) {
                    DwhEventHelper dwhEventHelper = new DwhEventHelper();
                    // The thread must start first: getLooper() waits for run() to publish the
                    // looper and would block forever otherwise.
                    dwhEventHelper.start();
                    dwhEventHelper.mHandler = new DwhEventHandler(dwhEventHelper.getLooper(), dwhEventHelper);
                    // Published last, so another thread that sees a non-null INSTANCE also finds
                    // mHandler set.
                    INSTANCE = dwhEventHelper;
                }
            }
        }

        return INSTANCE;
    }

    private DwhEventHelper() {
        this.mDwhEventRepository = new DwhEventRepository(new DwhEventLocalDataSource());
    }

    @Override
    protected void ensureInitializeReadyLock() {
        // run() has already set the running flag, so this exits only if stopThread() cleared it
        // before the hook ran.
        if (!isRunning()) {
            exit();
        }
    }

    public void getEventList(final BaseGetObjectCallback<List<DwhEvent>> callback) {
        // Calls from any other thread are redirected to the helper thread and return at once;
        // results arrive only through the callback.
        if (Thread.currentThread() != this) {
            Message message = new Message();
            message.what = ACTION_GET_EVENT_LIST;
            message.obj = callback;
            mHandler.sendMessage(message);
            return;
        }

        // Copies the loaded rows into a list created here before handing it to the callback.
        final List<DwhEvent> events = new ArrayList<>();
        mDwhEventRepository.getEventList(new BaseDataSource.GetDataSourceCallback<List<DwhEvent>>() {
            @Override
            public void onLoaded(@NonNull List<DwhEvent> data) {
                events.addAll(data);
                callback.onFetched(events);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onError("no data");
            }
        });
    }

    public void getSpecificEventList(final String type, final BaseGetObjectCallback<List<DwhEvent>> callback) {
        if (Thread.currentThread() != this) {
            Message message = new Message();
            message.what = ACTION_GET_SPECIFIC_LIST;
            // Index 0 holds the type and index 1 the callback, matching the unpacking in the
            // ACTION_GET_SPECIFIC_LIST case.
            message.obj = new Object[]{type, callback};
            mHandler.sendMessage(message);
            return;
        }

        mDwhEventRepository.getSpecificList(type, new BaseDataSource.GetDataSourceCallback<List<DwhEvent>>() {
            @Override
            public void onLoaded(@NonNull List<DwhEvent> data) {
                callback.onFetched(data);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onError("can not get specific list");
            }
        });
    }

    public void setEvent(final DwhEvent event, final BaseSetObjectCallback<DwhEvent> callback) {
        if (Thread.currentThread() != this) {
            Message message = new Message();
            message.what = ACTION_SET_EVENT;
            // Same layout as the other pair messages: the event first, then its callback.
            message.obj = new Object[]{event, callback};
            mHandler.sendMessage(message);
            return;
        }

        mDwhEventRepository.setEvent(event, new BaseDataSource.SetDataSourceCallback<DwhEvent>() {
            @Override
            public void onUpdated(@NonNull DwhEvent data) {
                callback.onFinished(data);
            }

            @Override
            public void onError() {
                callback.onError("set event failed");
            }
        });
    }

    public void deleteDwhEvents(final List<DwhEvent> events, final BaseSetObjectCallback<Boolean> callback) {
        if (Thread.currentThread() != this) {
            Message message = new Message();
            message.what = ACTION_DELETE_LIST;
            // The list to delete first and the callback second, as the ACTION_DELETE_LIST case
            // reads them.
            message.obj = new Object[]{events, callback};
            mHandler.sendMessage(message);
            return;
        }

        mDwhEventRepository.deleteEvents(events, new BaseDataSource.SetDataSourceCallback<Boolean>() {
            @Override
            public void onUpdated(@NonNull Boolean data) {
                callback.onFinished(data);
            }

            @Override
            public void onError() {
                callback.onError("delete event failed");
            }
        });
    }

    /**
     * Synchronised on this object, the same monitor getLooper() uses.
     */
    public final synchronized void exit() {
        stopThread();

        // From outside, ACTION_EXIT joins the queue behind messages already posted, so those are
        // handled first; the handler then calls exit() again on the helper thread.
        if (Thread.currentThread() != this) {
            mHandler.sendEmptyMessage(ACTION_EXIT);
        } else {
            // Looper.quit() ends loop() without processing messages still queued, so work posted
            // after this point is dropped.
            getLooper().quit();
            mHandler.release();
            // Clearing the singleton lets the next getInstance() build a fresh thread and handler.
            INSTANCE = null;
        }
    }

    private static class DwhEventHandler extends Handler {

        private DwhEventHelper mHelper;

        public DwhEventHandler(Looper looper, DwhEventHelper helper) {
            super(looper);
            mHelper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            // After release() the handler ignores every remaining message instead of dispatching
            // into a stopped helper.
            if (mHelper == null) {
                return;
            }

            switch (msg.what) {
                case ACTION_GET_EVENT_LIST:
                    // The unchecked cast relies on the sender having stored a callback of this
                    // type for this action code.
                    BaseGetObjectCallback<List<DwhEvent>> getEventListCallback = (BaseGetObjectCallback<List<DwhEvent>>) msg.obj;
                    mHelper.getEventList(getEventListCallback);
                    break;
                case ACTION_GET_SPECIFIC_LIST:
                    Object[] getSpecificObjects = (Object[]) msg.obj;
                    mHelper.getSpecificEventList((String) getSpecificObjects[0], (BaseGetObjectCallback<List<DwhEvent>>)getSpecificObjects[1]);
                    break;
                case ACTION_SET_EVENT:
                    Object[] setEventObjects = (Object[]) msg.obj;
                    mHelper.setEvent((DwhEvent) setEventObjects[0],(BaseSetObjectCallback<DwhEvent>) setEventObjects[1]);
                    break;
                case ACTION_DELETE_LIST:
                    Object[] deleteEventObjects = (Object[]) msg.obj;
                    mHelper.deleteDwhEvents((List<DwhEvent>) deleteEventObjects[0], (BaseSetObjectCallback<Boolean>) deleteEventObjects[1]);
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
