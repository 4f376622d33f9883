/*
 * Each call builds a new SimpleDateFormat in the device's default zone and locale, so no formatter
 * is shared between threads.
 */
package com.galveto.carbuddy.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the epoch-millisecond times the server sends, and today's date for the traffic query.
 */
public class TimeUtil {

	/**
	 * Time of a question, answer, topic row, comment or programme: "yyyy-MM-dd HH:mm".
	 */
	public static String getFormatQuestionTime(long time) {
		// Example: 0 ms formats as 1970-01-01 00:00 when the default zone is UTC, and the result
		// shifts with other zones.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * Date of an essence answer, topic, or message: "yyyy-MM-dd".
	 */
	public static String getFormatEssenceTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * Today's date as "yyyy-MM-dd", the value the findtraffic path takes.
	 */
	public static String getStringDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
