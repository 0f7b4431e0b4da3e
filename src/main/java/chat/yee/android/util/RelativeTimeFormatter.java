/*
 * Formats a past timestamp as a short age such as "3d", "5h", "12m" or "40s", or as "now".
 * Anything older than 30 days is shown as a calendar date instead.
 */
package chat.yee.android.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeTimeFormatter {

    private static DateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static DateFormat yearFormat = new SimpleDateFormat("yyyy");
    private static DateFormat shortDateFormat = new SimpleDateFormat("yy-MM-dd");
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * @return example 1d
     */
    public static String formatRelativeTime(Long timestampMillis) {

        // A null timestamp gives an empty string.
        if (timestampMillis == null) {
            return "";
        }

        // Positive only for timestamps before the current time. A zero or negative difference falls
        // through every branch to "now".
        long second = (System.currentTimeMillis() - timestampMillis) / 1000;
        long tempLong;

        // 31536000 seconds = 365 days
        if ((tempLong = second / 31536000L) > 0) {
            Date date = new Date(timestampMillis);
            String defaultName = tempLong + "year";

            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
            String formatTime;
            try {
                formatTime = sdf.format(date);
            } catch (Exception e) {
                formatTime = defaultName;
            }

            return formatTime;

        } else if ((tempLong = second / (30 * 24 * 60 * 60)) > 0) {
            Date date = new Date(timestampMillis);
            String defaultName = tempLong + "month";

            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
            String formatTime;
            try {
                formatTime = sdf.format(date);
            } catch (Exception e) {
                formatTime = defaultName;
            }

            return formatTime;

        } else if ((tempLong = (second / (24 * 60 * 60))) > 0) {
            return tempLong + "d";
        } else if ((tempLong = second / (60 * 60)) > 0) {
            return tempLong + "h";
        } else if ((tempLong = second / 60) > 0) {
            return tempLong + "m";
        } else if ((tempLong = second) >= 10) {
            return tempLong + "s";
        } else {
            return "now";
        }
    }

}
