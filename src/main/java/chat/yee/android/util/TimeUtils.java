package chat.yee.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Time helpers. Times are epoch milliseconds in the device's time zone unless said otherwise.
 */
public class TimeUtils {

    public static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * Added to countdowns shown as hours and minutes, so the clock shows the remaining time rounded
     * up to the next minute and reads 00:00 only in the last minute.
     */
    public static final long OFFSET_MILLIS = TimeUnit.MINUTES.toMillis(1);

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static long lastTimestamp;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The current time in milliseconds, made unique within the process: a second call in the same
     * millisecond gets the next value, so it can serve as a row key.
     */
    public static synchronized long currentTimestamp() {
        long time = System.currentTimeMillis();
        if (time <= lastTimestamp) {
            time = lastTimestamp + 1;
        }
        lastTimestamp = time;
        return time;
    }

    public static String getTimestamp(long millis) {
        return format(DATE_TIME_PATTERN, millis);
    }

    /**
     * Date and time with milliseconds, for logs.
     */
    public static String formatTimestamp(long millis) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", millis);
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatTimeOfDay(long millis) {
        return format("HH:mm", millis);
    }

    public static String formatDayOfWeek(long millis) {
        return format("EEEE", millis);
    }

    /**
     * Remaining time as "HH:mm" (whole hours may pass 24); negative values show as zero.
     */
    public static String formatCountDown(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        return String.format(Locale.US, "%02d:%02d", hours, minutes);
    }

    /**
     * Remaining time as "HH:mm:ss"; negative values show as zero.
     */
    public static String formatCountdown(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static int getHourPart(int millis) {
        return (int) TimeUnit.MILLISECONDS.toHours(millis);
    }

    public static int getMinutePart(int millis) {
        return (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % 60);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    /**
     * True when millis lies within the last day.
     */
    public static boolean isRecent(long millis) {
        long elapsed = System.currentTimeMillis() - millis;
        return elapsed >= 0 && elapsed < DAY_MILLIS;
    }

    /**
     * True when the two times are less than an hour apart, in either order.
     */
    public static boolean isCloseInTime(long millis1, long millis2) {
        return Math.abs(millis1 - millis2) < TimeUnit.HOURS.toMillis(1);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's zone; 0 when the text does not parse.
     */
    public static long parseDateTime(String text) {
        Long millis = parseToMillis(text);
        return millis != null ? millis : 0;
    }

    /**
     * Like parseDateTime, but null when the text does not parse.
     */
    public static Long parseToMillis(String text) {
        Date date = parse(DATE_TIME_PATTERN, text);
        return date != null ? date.getTime() : null;
    }

    /**
     * Parses a server time: epoch milliseconds as digits, ISO 8601 ("2019-05-01T10:20:30Z", with or
     * without milliseconds or offset) or "yyyy-MM-dd HH:mm:ss". 0 when none fits.
     */
    public static long parseTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        text = text.trim();
        if (TextUtils.isDigitsOnly(text)) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", DATE_TIME_PATTERN};
        for (String pattern : patterns) {
            Date date = parse(pattern, text);
            if (date != null) {
                return date.getTime();
            }
        }
        return 0;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static Date parse(String pattern, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
