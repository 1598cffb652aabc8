/*
 * Static helpers that format the current time or a millisecond timestamp, convert between date
 * layouts such as yyyyMMdd and yyyy-MM-dd, compare two timestamps and count the days of a range.
 * Most methods build a new formatter on each call. Only buildDateRange uses the shared static
 * yyyyMMdd formatter, and every call overwrites the static dateTable and rowCount. normalizeDate,
 * formatDate and isAfter catch parse and format errors and return an empty string or false
 * instead. The substring-based converters expect well-formed input and throw otherwise.
 */
package com.garsaren.lib.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * Shared yyyyMMdd formatter that buildDateRange uses to fill column 0 of dateTable.
	 */
	private static SimpleDateFormat dateFormat =new SimpleDateFormat("yyyyMMdd");
	/**
	 * Rows of the last range built by buildDateRange; only column 0 is written.
	 */
	private static String[][] dateTable;
	private static int rowCount;
	
	/**
	 * 代表了当前的年月日时分
	 * @param context
	 * @return
	 */
	public static String getLocalizedDateTime(Context context) {
		Calendar today = Calendar.getInstance();
		// 日期时间字段顺序 年月日时分
		String year = Integer.toString(today.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added to get the calendar month number.
		String month = Integer.toString(today.get(Calendar.MONTH) + 1);
		String day = Integer.toString(today.get(Calendar.DAY_OF_MONTH));
		String hour = Integer.toString(today.get(Calendar.HOUR_OF_DAY));
		// Numbers are not zero-padded, so 9:05 gives hour "9" and minute "5". Each number is
		// followed by a label string that ResourceUtils resolves by name.
		String minute = Integer.toString(today.get(Calendar.MINUTE));
		// 根据当前语言，返回时间显示格式
		return (
				year + context.getString(ResourceUtils.getResourceId(context, "string", "label_year")) +
				month + context.getString(ResourceUtils.getResourceId(context, "string", "label_month")) +
				day + context.getString(ResourceUtils.getResourceId(context, "string", "label_day")) +
				hour + context.getString(ResourceUtils.getResourceId(context, "string", "label_hour")) +
				minute + context.getString(ResourceUtils.getResourceId(context, "string", "label_mines")));
	}
	
	/**
	 * 将13位毫秒时间戳转为日期格式
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String toDateString(long timeStamp) {
		// DateFormat.format returns a CharSequence, hence the cast; the timestamp is rendered in
		// the device's default time zone.
		return (String) DateFormat.format("yyyy-MM-dd", timeStamp);
	}
	/**
	 * 将13位毫秒时间戳转为指定格式
	 * @param timeStamp
	 * @param timeFormat
	 * @return
	 */
	public static String formatMillis(long timeStamp, String timeFormat){
		return (String) DateFormat.format(timeFormat, timeStamp);
	}
	/**
	 * 按指定格式得到当前时间
	 * 格式：yyyy-MM-dd HH:mm:ss / yyyyMMddHHmmss 
	 */
	public static String formatNow(String dateFormat) {
		return new SimpleDateFormat(dateFormat,Locale.getDefault()).format(System.currentTimeMillis());
	}
	// 按指定格式解析时间字符串并重新格式化，解析失败返回空字符串
	public static String normalizeDate(
			String output, 
			String input){
		// The same pattern both parses input and formats the result; a parse exception is caught
		// and the method returns "".
		SimpleDateFormat dfInput = new SimpleDateFormat(output);
		try{
			Date date = dfInput.parse(input);
			if(date != null){
				SimpleDateFormat sdf = new SimpleDateFormat(output);
				return sdf.format(date);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return "";
	}
	/**
	 * 返回指定格式的时间
	 * @param format
	 * "yyMMd", "yyyyMMdHHmmss"...
	 * @param date
	 * @return
	 */
	public static String formatDate(String format, Date date){
		String result="";
		// A null date returns "" without formatting; an invalid pattern throws from the
		// constructor, which is caught and also leaves "".
		if(date!=null){
			try {
				SimpleDateFormat formater = new SimpleDateFormat(format);
				result = formater.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 根据开始时间和结束时间，统计该时间段的天数
	 * @param startDate yyyyMMdd
	 * @param endDate yyyyMMdd
	 * @return
	 */
	public static int buildDateRange(String startDate,String endDate) {
		// Strips '-', '/' and '.' so dashed, slashed or dotted dates become yyyyMMdd; characters
		// 0–4, 4–6 and 6–8 are then read as year, month and day.
		String sDate = startDate.replace("-", "").replace("/", "").replace(".", "");
		String eDate = endDate.replace("-", "").replace("/", "").replace(".", "");
		Calendar calendarA = Calendar.getInstance();//开始时间 ，每次循环以后都相加一天
		Calendar calendarB = Calendar.getInstance();//结束时间 永远都不变
		Calendar calendarC = Calendar.getInstance();//从开始时间起逐天相加，用于计算天数
		int ayear = Integer.parseInt(sDate.substring(0, 4));
		int amonth = Integer.parseInt(sDate.substring(4, 6));
		int adate = Integer.parseInt(sDate.substring(6, 8));
		// set replaces only year, month and day, so each calendar keeps the time of day at which
		// it was created.
		calendarC.set(ayear, amonth - 1,adate);
		calendarA.set(ayear, amonth - 1,adate);
		
		int byear = Integer.parseInt(eDate.substring(0, 4));
		int bmonth = Integer.parseInt(eDate.substring(4, 6));
		int bdate = Integer.parseInt(eDate.substring(6, 8));
		calendarB.set(byear, bmonth - 1,bdate);
		
		//计算日期的天数
		int rows = 0;
		// First pass counts days by stepping the calendarC copy forward one day until it passes
		// calendarB.
		while(!calendarB.before(calendarC)) {
			rows++;
			calendarC.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Sized one row larger than the count.
		dateTable = new String[rows+1][3];
		int i = 0;
		// Second pass walks calendarA over the same days, writing one yyyyMMdd string per row; i
		// ends as the number of rows written.
		while(!calendarB.before(calendarA) ) {
			System.out.println("=="+calendarA.getTime());
			dateTable[i][0] = dateFormat.format(calendarA.getTime());
			i++;
			calendarA.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Stored statically, so each call replaces the previous range's count and table.
		rowCount = i;
		return rowCount;
	}
	/**
	 * 获得当前的System Time
	 * @return
	 */
	public static String currentDateTime() {
		return formatDate("yyyy-MM-dd HH:mm:ss", new Date());
	}
	
	public static String currentTimestamp() {
		return formatDate("yyyyMMddHHmmss", new Date());
	}
	
	/**
	 * yyyy-MM-dd HH:mm:ss 格式时间转为 MM月dd日 HH:mm
	 * 
	 * @param timeStr yyyy-MM-dd HH:mm:ss 格式时间
	 * @return
	 */
	public static String toChineseDateTime(String timeStr) {
		String tem = "";
		if (StringUtils.isEmpty(timeStr)) {
			return tem;
		} else {
			// Expects a space between date and time and at least five time characters. For
			// example, month 05, day 06 and time 13:45:10 give "05月06日 13:45". Input that
			// StringUtils.isEmpty accepts returns "".
			String[] datetime = timeStr.split(" ");
			String[] date = datetime[0].split("-");
			
			tem = date[1] + "月" + date[2] + "日" + " " + datetime[1].substring(0,5);
		}
		return tem;
	}
	
	/**
	 * yyyyMMdd 格式日期转为 yyyy-MM-dd
	 * 
	 * @param datetimeStr yyyyMMdd 格式日期
	 * @return
	 */
	public static String toDashedDate(String datetimeStr) {
		// Null or empty input returns null rather than ""; non-empty input shorter than eight
		// characters throws StringIndexOutOfBoundsException.
		if (datetimeStr == null || "".equals(datetimeStr)) {
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(datetimeStr.substring(0, 4));
			sb.append("-");
			sb.append(datetimeStr.substring(4, 6));
			sb.append("-");
			sb.append(datetimeStr.substring(6, 8));
			
			return sb.toString();
		}
	}
	
	/**
	 * yyyyMMdd 格式日期转定制yyyy-MM-dd 00:00:00 时间格式
	 * 
	 * @param dateStr yyyyMMdd 格式日期
	 * @return
	 */
	public static String toStartOfDay(String dateStr) {
		StringBuilder sb = new StringBuilder();
		// Only "" returns null; a null argument throws NullPointerException at equals. Otherwise
		// the result is yyyy-MM-dd followed by " 00:00:00".
		if(dateStr.equals("")) {
			return null;
		} else {
			sb.append(dateStr.substring(0, 4));
			sb.append("-");
			sb.append(dateStr.substring(4, 6));
			sb.append("-");
			sb.append(dateStr.substring(6, 8));
			sb.append(" ");
			sb.append("00:00:00");	
		}
		
		return sb.toString();
	}
	
	/**
	 * 格式化当前时间
	 * 
	 * yyyyMMddHHmmss
	 * yyyy-MM-dd HH:mm:ss
	 * 
	 * @param dateFormat
	 * @return
	 */
	public static String formatCurrent(String dateFormat) {
		return formatDate(dateFormat, new Date());
	}
	
	/**
	 * 比较两个时间
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static boolean isAfter(String d1, String d2){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean result = false;
		try {
			Date date1 = formatter.parse(d1);
			Date date2 = formatter.parse(d2);
			// Equal times and parse failures both leave false, so true means d1 is strictly later.
			result = date1.after(date2) ? true : false;	
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        return result;
	}
	
	/**
	 * 获取当前年份
	 */
	public static String currentYear() 
	{ 
		Calendar today = Calendar.getInstance(); 
        String year = Integer.toString(today.get(Calendar.YEAR));
        
        return year;
	}
	
	public static String currentMonth() 
	{ 
		Calendar today = Calendar.getInstance(); 
        // Adds 1 because Calendar.MONTH is zero-based.
        String month = Integer.toString(today.get(Calendar.MONTH)+1);
        
        return month;
	}
	
	public static String currentHour() 
	{ 
		Calendar today = Calendar.getInstance(); 
        String hour = Integer.toString(today.get(Calendar.HOUR_OF_DAY));
        
        return hour;
	}
}
