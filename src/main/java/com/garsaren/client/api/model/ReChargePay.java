/*
 * Holds the signing fields of a recharge payment response, each read by fastjson from the key in
 * its annotation.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ReChargePay extends BaseModel {

	private static final long serialVersionUID = 8812253568621421959L;

	@JSONField(name = "appId")
	public String appId;

	@JSONField(name = "timeStamp")
	public String timeStamp;

	@JSONField(name = "nonceStr")
	public String nonceStr;

	/**
	 * Called packageStr since package is a Java keyword; the JSON key remains package.
	 */
	@JSONField(name = "package")
	public String packageStr;

	@JSONField(name = "partnerId")
	public String partnerId;

	@JSONField(name = "prepayId")
	public String prepayId;
	
	@JSONField(name = "sign")
	public String sign;
	
}
