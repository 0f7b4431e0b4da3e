/*
 * Writes a message and a throwable's stack trace to a new log file in a package-named folder on
 * external storage. save() resolves the folder with getLogDirectory, then writeLogFile builds the
 * text with buildLogContent, picks an unused name from buildFilePath and writes the file. The
 * written text is returned, or null when there is no folder or writing throws an IOException.
 */
package chat.yee.android.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashReport {

    /**
     * SimpleDateFormat is not thread-safe, so buildFilePath locks on this shared instance while
     * formatting.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss_SSS");

    private String message;
    private Throwable throwable;

    public CrashReport(String message, Throwable exception) {
        this.throwable = exception;
        this.message = message;
    }

    /**
     * Returns the log text, not the file path; null means nothing was written.
     */
    public String save(Context context) {
        String logDirectory = getLogDirectory(context);

        if (logDirectory != null) {
            try {
                return writeLogFile(context, logDirectory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Info", "No directory to write exception files.");
        }

        return null;
    }

    protected String getLogDirectory(Context context) {
        String logDirectory = null;

        // Any other storage state yields null, which save() reports through Log.e.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE)
                ) {

            String packageName = context.getPackageName();
            File logDir = new File(Environment.getExternalStorageDirectory(), packageName + File.separator);

            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            logDirectory = logDir.getAbsolutePath();
        }

        return logDirectory;
    }

    protected String writeLogFile(Context context, String logDirectory) throws IOException {
        String logContent = buildLogContent(context, message, throwable);

        if (TextUtils.isEmpty(logContent)) return null;

        String filePath = buildFilePath(context, logDirectory);

        File file = new File(filePath);

        // Locking on the class keeps two reports in this process from picking the same name, and
        // createNewFile claims the name before the lock is released. A clash appends a counter
        // after .log, giving name.log, then name.log1, name.log2.
        synchronized (CrashReport.class) { // Avoid generating same file name.
            int idx = 0;

            while (file.exists()) {
                file = new File(filePath + ++idx);
            }

            file.createNewFile();
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file, false);
            out.write(logContent.getBytes());
            out.flush();
            out.close();

            return logContent;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    protected String buildFilePath(Context context, String logDirectory) {
        String timestamp;
        synchronized (DATE_FORMAT) {
            timestamp = DATE_FORMAT.format(new Date());
        }
        // The name is the millisecond timestamp plus the throwable's simple class name, e.g.
        // <stamp>_IOException.log, or <stamp>_NoException.log when there is no throwable.
        return logDirectory +
                File.separator +
                timestamp +
                "_" +
                (throwable == null ? "NoException" : throwable.getClass().getSimpleName()) +
                ".log";
    }

    protected String buildLogContent(Context context, String message, Throwable exception) {
        StringBuilder builder = new StringBuilder();

        builder.append(message == null ? "" : message + "\n");

        if (exception != null) {
            StringWriter errors = new StringWriter();
            PrintWriter pw = new PrintWriter(errors);
            exception.printStackTrace(pw);
            builder.append(errors.toString());
        } else {
            builder.append("Without exception");
        }

        return builder.toString();
    }
}
