/*
 * Singleton that writes LogData records to their own ObjectBox box and reads them back, optionally
 * filtered by type. While logging is switched off, log and clear return without touching the box,
 * but getAll and findByType still query it.
 */
package chat.yee.android.util.cache;

import android.content.Context;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.BoxStoreHolder;
import chat.yee.android.data.db.LogData;
import chat.yee.android.data.db.LogDataInfo;

import io.objectbox.Box;

import java.util.List;

/**
 * Not an EntityCache. It holds one LogData box fetched when the instance is built, so
 * BoxStoreHolder.getBoxStore() must be ready before the first getInstance().
 */
public class LogCache {

    private static LogCache instance;

    private Box<LogData> box = BoxStoreHolder.getBoxStore().boxFor(LogData.class);

    private LogCache(Context context) {
    }

    public static LogCache getInstance() {
        if (instance == null) {
            synchronized (LogCache.class) {
                if (instance == null) {
                    instance = new LogCache(AppManager.getAppContext());
                }
            }
        }
        return instance;
    }

    public void log(LogData data) {
        if (!isEnabled()) {
            return;
        }
        box.put(data);
    }

    /**
     * Returns true only when the box was emptied; false when disabled, or when removeAll throws,
     * after printing the stack trace.
     */
    public boolean clear() {
        if (!isEnabled()) {
            return false;
        }
        try {
            box.removeAll();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<LogData> getAll() {
        return box.getAll();
    }

    /**
     * The int type is widened to long for the equality condition; an empty list comes back when
     * nothing matches.
     */
    public List<LogData> findByType(int logType) {
        return box.query()
                .equal(LogDataInfo.dataType, (long) logType)
                .build().find();
    }

    // storing logs in the database is switched off
    private boolean isEnabled() {
        return false;
    }
}
