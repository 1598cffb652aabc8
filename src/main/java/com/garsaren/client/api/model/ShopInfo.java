/*
 * Describes one store as fastjson reads it: id, name, city, province, address, phone, image URL,
 * hours and scope as strings, plus its coordinates.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ShopInfo extends BaseModel {

	@JSONField(name = "STORE_INFO_ID")
	public String shopId;
	
	@JSONField(name = "STORE_NAME")
	public String shopName;
	
	@JSONField(name = "CITY_NAME")
	public String cityName;
	
	@JSONField(name = "PROVINCE_NAME")
	public String provinceName;
	
	@JSONField(name = "STORE_DETAIL_ADDRESS")
	public String address;
	
	/**
	 * Longitude and latitude are doubles; a missing coordinate stays 0.0.
	 */
	@JSONField(name = "LONGITUDE")
	public double longitude;
	
	@JSONField(name = "LATITUDE")
	public double latitude;
	
	@JSONField(name = "STORE_PHONE")
	public String phone;
	
	@JSONField(name = "STORE_IMG_URL")
	public String imgUrl;
	
	@JSONField(name = "BUSINESS_TIME")
	public String businessTime;
	
	@JSONField(name = "MANAGE_SCOPE")
	public String businessScope;
}
