/*
 * Holds app-wide settings in one lazily created shared instance with default values. Only the page
 * size (default 2) is readable here.
 */
package chat.yee.android.util;

import java.io.Serializable;

/**
 * 负责在程序运行期间，当需要对系统内容进行设置的属性进行封装和描述。
 *
 */
public class AppSettings implements Serializable {

    private static AppSettings instance;

    private int pageSize = 2;
    private int width = 720;
    private double scale = 0;
    private boolean enabledFlag = false;
    private boolean debugFlag = false;

    /**
     * Creates the instance through getInstance when it is missing, then returns it via
     * peekInstance, so it yields the same object getInstance would.
     */
    public static AppSettings getSettings() {
        if (instance == null) {
            instance = getInstance();
        }
        return peekInstance();
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getSettings or getInstance has run once.
     */
    public static AppSettings peekInstance() {
        return instance;
    }

    public int getPageSize() {
        return pageSize;
    }
}
