// Stand-in for AndroidUtilCode's LogUtils: logcat output filtered by level, with a global tag, an
// optional head naming the calling place, an optional border, and optional logging to a file.
package com.blankj.utilcode.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        if (!config.logSwitch) {
            return;
        }
        boolean toConsole = level >= config.consoleFilter;
        boolean toFile = config.log2FileSwitch && level >= config.fileFilter;
        if (!toConsole && !toFile) {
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
        String message = body.toString();
        if (config.borderSwitch) {
            String line = "--------------------------------------------------------";
            message = "+" + line + "\n| " + message.replace("\n", "\n| ") + "\n+" + line;
        }
        if (toConsole) {
            Log.println(level, tag, message);
        }
        if (toFile) {
            writeToFile(config, level, tag, message);
        }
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

    private static synchronized void writeToFile(Config config, int level, String tag, String message) {
        String dir = config.dir;
        if (dir == null || dir.isEmpty()) {
            File cache = Utils.getApp().getExternalCacheDir();
            if (cache == null) {
                cache = Utils.getApp().getCacheDir();
            }
            dir = new File(cache, "log").getAbsolutePath();
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        String prefix = config.filePrefix == null || config.filePrefix.isEmpty() ? "util" : config.filePrefix;
        File file = new File(folder, prefix + "-" + day + ".txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(time + " " + "VDIWE".charAt(Math.max(0, Math.min(4, level - V))) + "/" + tag + ": " + message + "\n");
        } catch (IOException ignore) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public static final class Config {
        private boolean logSwitch = true;
        private String globalTag;
        private boolean logHeadSwitch = true;
        private boolean log2FileSwitch;
        private String dir;
        private String filePrefix;
        private boolean borderSwitch = true;
        private int consoleFilter = V;
        private int fileFilter = V;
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
            this.log2FileSwitch = log2FileSwitch;
            return this;
        }

        public Config setDir(String dir) {
            this.dir = dir;
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        public Config setConsoleFilter(int consoleFilter) {
            this.consoleFilter = consoleFilter;
            return this;
        }

        public Config setFileFilter(int fileFilter) {
            this.fileFilter = fileFilter;
            return this;
        }

        public Config setStackDeep(int stackDeep) {
            this.stackDeep = stackDeep;
            return this;
        }
    }
}
