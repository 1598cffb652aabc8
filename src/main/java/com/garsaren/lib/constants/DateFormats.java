package com.garsaren.lib.constants;

/**
 * 日期格式
 *
 */
public class DateFormats {

	/**
	 * yyyy-MM-dd
	 */
	public static final String DATE_DASHED = "yyyy-MM-dd";
	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static final String DATETIME_DASHED = "yyyy-MM-dd HH:mm:ss";
	/**
	 * yyyyMMdd
	 */
	public static final String DATE_COMPACT = "yyyyMMdd";
	/**
	 * yyyyMMddHHmmss
	 */
	public static final String DATETIME_COMPACT = "yyyyMMddHHmmss";
	/**
	 * MMddHHmmssSSS
	 */
	public static final String TIME_MILLIS_COMPACT = "MMddHHmmssSSS";
}
