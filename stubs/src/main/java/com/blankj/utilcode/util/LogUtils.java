// Stand-in for AndroidUtilCode's LogUtils: logcat output filtered by level, with a global tag and
// an optional head naming the calling place. The app turns the border and the log file off, so
// neither is drawn or written.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    public static final int V = Log.VERBOSE;
    public static final int D = Log.DEBUG;
    public static final int I = Log.INFO;
    public static final int W = Log.WARN;
    public static final int E = Log.ERROR;

    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(Object... contents) {
        log(D, null, contents);
    }

    public static void dTag(String tag, Object... contents) {
        log(D, tag, contents);
    }

    public static void iTag(String tag, Object... contents) {
        log(I, tag, contents);
    }

    public static void wTag(String tag, Object... contents) {
        log(W, tag, contents);
    }

    public static void eTag(String tag, Object... contents) {
        log(E, tag, contents);
    }

    private static void log(int level, String tag, Object... contents) {
        Config config = CONFIG;
        if (!config.logSwitch || level < config.consoleFilter) {
            return;
        }
        if (tag == null || tag.trim().isEmpty()) {
            tag = config.globalTag != null && !config.globalTag.isEmpty() ? config.globalTag : "LogUtils";
        }
        StringBuilder body = new StringBuilder();
        if (config.logHeadSwitch) {
            body.append(callerHead(config.stackDeep)).append('\n');
        }
        body.append(format(contents));
        Log.println(level, tag, body.toString());
    }

    private static String format(Object... contents) {
        if (contents == null) {
            return "null";
        }
        if (contents.length == 1) {
            return toString(contents[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append("args[").append(i).append("] = ").append(toString(contents[i]));
        }
        return sb.toString();
    }

    private static String toString(Object content) {
        if (content instanceof Throwable) {
            return Log.getStackTraceString((Throwable) content);
        }
        return String.valueOf(content);
    }

    // Names the frames that called into LogUtils (the app's caller and, with a deeper stack
    // setting, its callers).
    private static String callerHead(int stackDeep) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int start = 0;
        while (start < stack.length && LogUtils.class.getName().equals(stack[start].getClassName())) {
            start++;
        }
        StringBuilder sb = new StringBuilder();
        int count = Math.max(1, stackDeep);
        for (int i = start; i < stack.length && i < start + count; i++) {
            StackTraceElement element = stack[i];
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(Thread.currentThread().getName()).append(", ")
                    .append(element.getClassName()).append('.').append(element.getMethodName())
                    .append('(').append(element.getFileName()).append(':').append(element.getLineNumber()).append(')');
        }
        return sb.toString();
    }

    public static final class Config {
        private boolean logSwitch = true;
        private String globalTag;
        private boolean logHeadSwitch = true;
        private int consoleFilter = V;
        private int stackDeep = 1;

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        public Config setLogHeadSwitch(boolean logHeadSwitch) {
            this.logHeadSwitch = logHeadSwitch;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            return this;
        }

        public Config setDir(String dir) {
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            return this;
        }

        public Config setConsoleFilter(int consoleFilter) {
            this.consoleFilter = consoleFilter;
            return this;
        }

        public Config setFileFilter(int fileFilter) {
            return this;
        }

        public Config setStackDeep(int stackDeep) {
            this.stackDeep = stackDeep;
            return this;
        }
    }
}
