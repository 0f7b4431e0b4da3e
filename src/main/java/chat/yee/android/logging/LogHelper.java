/*
 * Thin wrapper over LogUtils: instance methods log under the tag given to the constructor, and
 * static methods take the tag per call. Debug and info output happens only when the verbose
 * feature flag is on; they return 0 when skipped and 1 when passed on. Warn and error always log
 * and return 1.
 */
package chat.yee.android.logging;

import com.blankj.utilcode.util.LogUtils;

import chat.yee.android.FeatureFlags;

public class LogHelper {

    private String tag;

    public LogHelper(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        debugTag(tag, message);
    }

    public void info(String message) {
        infoTag(tag, message);
    }

    public void warn(String message) {
        warnTag(tag, message);
    }


    public void error(String message, Throwable throwable) {
        errorTag(tag, message, throwable);
    }

    public static int debugTag(String tag, String message) {
        if(!isDebugEnabled()) {
            return 0;
        }
        LogUtils.dTag(tag, message);
        return 1;
    }

    public static int infoTag(String tag, String message) {
        if(!isDebugEnabled()) {
            return 0;
        }
        LogUtils.iTag(tag, message);
        return 1;
    }

    public static int warnTag(String tag, String message) {
        LogUtils.wTag(tag, message);
        return 1;
    }

    public static int errorTag(String tag, String message) {
        LogUtils.eTag(tag, message);
        return 1;
    }

    public static int errorTag(String tag, String message, Throwable throwable) {
        LogUtils.eTag(tag, message, throwable);
        return 1;
    }

    /**
     * Read on every call, so debug and info follow the flag's current value.
     */
    public static boolean isDebugEnabled() {
        return FeatureFlags.verboseEnabled;
    }

    /**
     * Debug-level entry under the "MonkeyLog" tag, so it also returns 0 when verbose logging is
     * off.
     */
    public static int logMonkey(String message) {
        return debugTag("MonkeyLog", message);
    }

}
