/*
 * Static helpers that convert between millisecond or second values and text: parsing and
 * formatting with SimpleDateFormat, a same-calendar-day check, rounded minutes:seconds clocks,
 * Chinese relative "ago" labels and minutes'seconds" durations. The relative and duration texts
 * come from the labels map, filled once in the static block. Calendar and date work uses the
 * default time zone.
 */
package com.garsaren.lib.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * formatTime  时间格式化
 *        parseTime  时间解析
 *        isToday  是否是今天
 *        formatClock  毫秒转为 分:秒
 *        timeAgo  出现**前
 *        timeAgoFromSeconds  秒转时间
 *        formatDuration  时间格式化
 *
 */
public class TimeUtils {

	/**
	 * Lookup table for the label suffixes and the duration pattern; it is only written in the
	 * static block below.
	 */
	private static HashMap<String, String> labels = new HashMap<>();

    static {
        labels.put("short_time_years_ago", "年前");
        labels.put("short_time_month_ago", "个月前");
        labels.put("short_time_days_ago", "天前");
        labels.put("short_time_hours_ago", "小时前");
        labels.put("short_time_minutes_ago", "分钟前");
        labels.put("short_time_recently", "刚刚");
        // Two zero-padded fields separated by a single quote and closed by a double quote: 125
        // seconds gives 02'05".
        labels.put("lebo_duration_format", "%1$02d\'%2$02d\"");
    }

	public static long parseClock(String date) {
		// kk is the 1 to 24 hour; with no date in the text the result is that clock time on 1
		// January 1970 in the default time zone, so it equals a plain duration only when that zone
		// is UTC.
		return parseTime(date, new SimpleDateFormat("kk:mm:ssS"));
	}

	public static long parseTime(String date, DateFormat dformat) {
		long value = 0;
		try {
			value = dformat.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A text that does not match the format yields 0.
		return value;
	}



	/**
	 *  yyyy-MM-dd HH:mm:ss
	 *          yyyyMMdd HH:mm:ss
	 */
	public static String formatTime(long value, String pattern) {
		Date date = new Date(value);
		// A new formatter per call means no formatter instance is shared between threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	/**
	 * 是否是今天
	 */
	public static boolean isToday(long value){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(value);
		int yearVal = c.get(Calendar.YEAR);
		int monthVal = c.get(Calendar.MONTH);
		int dayVal = c.get(Calendar.DAY_OF_MONTH);

		c = Calendar.getInstance();
		c.setTime(new Date());
		int yearCur = c.get(Calendar.YEAR);
		int monthCur = c.get(Calendar.MONTH);
		int dayCur = c.get(Calendar.DAY_OF_MONTH);

		// Compares year, month and day of month in the default time zone, so 23:59 and 00:01 of
		// the next day count as different days.
		return yearCur ==yearVal && monthCur == monthVal && dayCur == dayVal;
	}

	/**
	 * 		   20:00
	 *          20:40
	 */
	public static String formatClock(long value) {
		String time = "00:00";
		// Zero or negative input keeps "00:00".
		if (value > 0) {
			// The cast applies to 500 + value before division, rounding to the nearest second:
			// 61499 ms gives 61 s, "01:01", and 61500 ms gives 62 s, "01:02".
			int second = (int) (500 + value) / (1000);
			// Minutes are not wrapped into hours, so 3600000 ms gives "60:00".
			int minutes = second / 60;
			time = "" + minutes;
			if (minutes < 10) {
				time = "0" + minutes;
			}
			second %= 60;
			if (second < 10) {
				time += ":0" + second;
			}
			else {
				time += (":" + second);
			}
		}
		return time;
	}

	/**
	 *     20' 40"
	 *          20'40"
	 */
	public static String formatDurationText(String duration) {
		String text = "";
		try {
            // Input is whole seconds as text; anything Long.valueOf rejects leaves the empty
            // string.
            text = formatDuration(Long.valueOf(duration));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}


	public static String timeAgo(long timestamp) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		Date date = new Date(timestamp);
		// Elapsed whole seconds; a timestamp in the future gives a negative value and falls
		// through to the recently label.
		long value = (now - date.getTime()) / 1000;
		String time = "";
		// Strict > thresholds and integer division, with 365-day years and no month step: 90000 s
		// is past one day and gives 1天前, while exactly 86400 s still gives 24小时前.
		if (value > 365*24*60*60) {
			time = (int) (value / (365*24*60*60)) + labels.get("short_time_years_ago");
		}
		else if (value > 24*60*60) {
			time = (int) (value / (24*60*60)) + labels.get("short_time_days_ago");
		}
		else if (value > 60*60) {
			time = (int) (value / (60*60)) + labels.get("short_time_hours_ago");
		}
		else if (value > 60) {
			time = (int) (value / (60)) + labels.get("short_time_minutes_ago");
		}
		else {
			time = labels.get("short_time_recently");
		}
		return time;
	}
	
	public static String timeAgoFromSeconds(String timestamp) {
		String time = "";
		try {
			// The text is in seconds; multiplying by 1000 gives milliseconds, and a non-numeric
			// text is caught below, returning the empty string.
			long timestampLong=Long.parseLong(timestamp)*1000;
			Calendar c = Calendar.getInstance();
			long now = c.getTimeInMillis();
			Date date = new Date(timestampLong);
			long value = (now - date.getTime()) / 1000;
			if (value > 365*24*60*60) {
				time = (int) (value / (365*24*60*60)) + labels.get("short_time_years_ago");
			}
			else if (value > 30*24*60*60) {
				time = (int) (value / (30*24*60*60)) + labels.get("short_time_month_ago");
			}else if (value > 24*60*60) {
				time = (int) (value / (24*60*60)) + labels.get("short_time_days_ago");
			}
			else if (value > 60*60) {
				time = (int) (value / (60*60)) + labels.get("short_time_hours_ago");
			}
			else if (value > 60) {
				time = (int) (value / (60)) + labels.get("short_time_minutes_ago");
			}
			else {
				time = labels.get("short_time_recently");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String formatDuration(long value) {
		// value is in seconds; minutes are not wrapped into hours, so 3725 gives 62'05".
		return String.format(Locale.getDefault(), labels.get("lebo_duration_format"), (value / 60), (value % 60));
	}


}
