/*
 * Static helpers that collect device and app details: model name, language, the package and
 * version of the application held by DwhConfig, and the time-zone offset in whole hours. ApiClient
 * also uses toHumanReadableAscii to keep its User-Agent header to printable ASCII.
 */
package com.lanrario.datawarehouse.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanrario.datawarehouse.DwhConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okio.Buffer;

public class DeviceUtil {

	public static String getDeviceLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getPhoneModelName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker, e.g. manufacturer "samsung" and model "SM-G960F" give
		// "Samsung SM-G960F"; the prefix test is case-sensitive.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Uppercases the first letter after each whitespace run and leaves every other character as
	 * is, so "1st place" becomes "1St Place".
	 */
	private static String capitalize(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		char[] arr = str.toCharArray();
		boolean capitalizeNext = true;
		StringBuilder phrase = new StringBuilder();
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase.append(Character.toUpperCase(c));
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase.append(c);
		}
		return phrase.toString();
	}

	public static String toHumanReadableAscii(String s) {
		// Returns s itself when every code point is in 0x20..0x7e. At the first other code point
		// it copies the prefix, then replaces each remaining non-printable code point with '?',
		// counting a surrogate pair as one. For example, "Pixel é" becomes "Pixel ?".
		for (int i = 0, length = s.length(), c; i < length; i += Character.charCount(c)) {
			c = s.codePointAt(i);
			if (c > 0x1f && c < 0x7f) {
				continue;
			}

			Buffer buffer = new Buffer();
			buffer.writeUtf8(s, 0, i);

			for (int j = i; j < length; j += Character.charCount(c)) {
				c = s.codePointAt(j);
				buffer.writeUtf8CodePoint(c > 0x1f && c < 0x7f ? c : '?');
			}
			return buffer.readUtf8();
		}

		return s;
	}

	public static String getMainVersion() {
		String versionName = "";
		try {
			// Falls back to an empty string when the package lookup fails.
			versionName = DwhConfig.getApplication().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getPackageName() {
		return DwhConfig.getApplication().getPackageName();
	}

	public static int getProjectId() {
		return DwhConfig.getApplicationId();
	}

	public static int getTimeZoneOffsetInHour() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
		Date date = calendar.getTime();

		// The Calendar's UTC zone does not reach this formatter, which uses the default zone, so
		// "Z" yields the device offset, such as "+0530" or "-0930".
		String zone = new SimpleDateFormat("Z").format(date);

		String symbol = zone.substring(0, 1);
		int hours = Integer.valueOf(zone.substring(1, 3));
		int minutes = Integer.valueOf(zone.substring(3, 5));

		// Thirty minutes or more rounds up in magnitude: "+0530" gives 6, "-0930" gives -10,
		// "+0545" gives 6, and "+0915" gives 9.
		if (minutes >= 30 && minutes < 60) {
			hours = hours + 1;
		}
		if ("-".equals(symbol)) {
			return 0 - hours;
		} else {
			return hours;
		}
	}
}
