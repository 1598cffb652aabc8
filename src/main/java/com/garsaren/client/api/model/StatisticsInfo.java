/*
 * Holds four order counters, kept as strings, and prints them under their JSON key names.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class StatisticsInfo extends BaseModel {
	
	private static final long serialVersionUID = 1590729701952307475L;

	
	@JSONField(name = "ACCEPT_ORDER_COUNT")
	public String collectNum;
	
	@JSONField(name = "ORDER_SEND_COUNT")
	public String sendNum;
	
	@JSONField(name = "ORDER_ITEM_COUNT")
	public String clothesNum;
	
	@JSONField(name = "ORDER_COUNT")
	public String complateNum;
	
	/**
	 * Labels come from the JSON keys, not the field names, e.g. {ACCEPT_ORDER_COUNT:5,
	 * ORDER_SEND_COUNT:2, ORDER_ITEM_COUNT:9, ORDER_COUNT:4}; a missing value prints null.
	 */
	public String toString() {
		return new StringBuffer()
		.append("{")
		.append("ACCEPT_ORDER_COUNT:"+collectNum)
		.append(", ORDER_SEND_COUNT:"+sendNum)
		.append(", ORDER_ITEM_COUNT:"+clothesNum)
		.append(", ORDER_COUNT:"+complateNum)
		.append("}")
		.toString();
	}
	
}
