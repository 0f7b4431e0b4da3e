/*
 * Clock helpers for second and millisecond timestamps and readable dates.
 */
package com.lanrario.datawarehouse.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	public static boolean isMoreThirtySecond(long startTime) {
		// Integer division truncates: 29,999 ms elapsed gives 29 and false, while 30,000 gives
		// true.
		long second = (System.currentTimeMillis() - startTime) / 1000;
		return second >= 30;
	}

	public static long getCurrentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}


	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static String formatMillis(long time) {
		Date date = new Date(time);
		// Uses the default time zone and a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
}
