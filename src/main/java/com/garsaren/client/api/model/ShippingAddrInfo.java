/*
 * Describes one shipping address as fastjson maps it: consignee, mobile and phone, postcode, and
 * region ids and names, all as strings. The default flag stays the IS_DEFAULT string, and
 * isDefault() turns it into a boolean.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ShippingAddrInfo extends BaseModel {

	public static final String ADDR_IS_DEFAULT_1 = "1";
	public static final String ADDR_IS_DEFAULT_0 = "0";

	private static final long serialVersionUID = -8298361508595401483L;

	@JSONField(name = "DELIVERY_ADDRESS_ID")
	public String addrId;
	
	@JSONField(name = "ADDRESS")
	public String addr;
	
	@JSONField(name = "CONSIGNEE")
	public String name;
	
	@JSONField(name = "MOBILE")
	public String mobile;
	
	@JSONField(name = "IS_DEFAULT")
	public String isDefault;
	
	@JSONField(name = "POST_CODE")
	public String zip;
	
	@JSONField(name = "REGION_PROVINCE_ID")
	public String provinceId;
	
	@JSONField(name = "REGION_CITY_ID")
	public String cityId;
	
	@JSONField(name = "REGION_COUNTRY_ID")
	public String areaId;
	
	@JSONField(name = "TELEPHONE")
	public String tel;
	
	@JSONField(name = "REGION_PROVINCE")
	public String provinceName;
	
	@JSONField(name = "REGION_CITY")
	public String cityName;
	
	@JSONField(name = "REGION_COUNTRY")
	public String areaName;

	/**
	 * True only for "1"; "0", null or any other string gives false.
	 */
	public boolean isDefault() {
		if ("1".equalsIgnoreCase(isDefault)) 
			return true;
		return false;
	}


}
