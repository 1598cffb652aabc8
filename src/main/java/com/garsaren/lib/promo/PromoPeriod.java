/*
 * Groups fixed constants for a period: start and end timestamp strings, an object identifier, an
 * expiry year, month and day, and a label and note string.
 */
package com.garsaren.lib.promo;

public class PromoPeriod {

	/**
	 * Both timestamps use the "yyyy-MM-dd HH:mm:ss" form, with the end placed at the last second
	 * of its day.
	 */
	public static final String startTime 	= "2016-12-08 00:00:00";
	public static final String endTime 		= "2016-12-15 23:59:59";
	public static final String objectId 	= "YOUR_APP_KEY";
	public static final int expiryYear 		= 2025;
	public static final int expiryMonth 	= 12;
	public static final int expiryDay		= 31;
	public static final String label		= "";
	public static final String note			= "";
	
	
}
