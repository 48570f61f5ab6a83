/*
 * Converts millisecond timestamps to date text in the default time zone and shifts timestamps by
 * whole days. Every call builds a new SimpleDateFormat, so no formatter instance is shared between
 * threads.
 */
package com.evsaria.Deliveries.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** 偏移若干天，isForward为false时往前 */
	public static long getOffestTime(long time, int days, boolean isForward) {
		// DAY_MILLIS is a long, so the product is computed in long arithmetic; 3 days forward adds
		// 259200000 ms. A day is always a fixed 24 hours here, so across a daylight-saving change
		// the clock time moves by an hour.
		return isForward ? time + days * DAY_MILLIS : time - days * DAY_MILLIS;
	}

	public static String getYMDString(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String getYMDHMString(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	public static String getHHMMString(long time) {
		return format("HH:mm", time);
	}

	/** 解析"2015-3-7"这样的日期，失败返回null */
	public static Date parseShortTime(String date) {
		try {
			// Numeric fields accept single digits, so "2015-3-7" parses the same as "2015-03-07";
			// unparseable text is logged and yields null.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
