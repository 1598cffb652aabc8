/*
 * Carries a payment response: the order in two views, the main order number, and the signing
 * fields appId, timeStamp, nonceStr, package, partnerId, prepayId and sign.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderWxPay extends BaseModel {

	private static final long serialVersionUID = 8812253568621421959L;

	@JSONField(name = "eor")
	public OrderInfoPayFull orderFull;
	
	@JSONField(name = "o")
	public OrderInfoPayDeps orderDeps;
	
	@JSONField(name = "appId")
	public String appId;

	@JSONField(name = "timeStamp")
	public String timeStamp;

	@JSONField(name = "nonceStr")
	public String nonceStr;

	/**
	 * Named packageStr because package is a Java keyword; the JSON key stays package.
	 */
	@JSONField(name = "package")
	public String packageStr;

	@JSONField(name = "partnerId")
	public String partnerId;

	@JSONField(name = "prepayId")
	public String prepayId;
	
	@JSONField(name = "sign")
	public String sign;
	
	@JSONField(name = "MAIN_ORDER_NO")
	public String payOrderNo;
	
	/**
	 * SIGN_PAY_STR is read as a nested OrderWxPay, so the same signing fields can appear one level
	 * down in this object.
	 */
	@JSONField(name = "SIGN_PAY_STR")
	public OrderWxPay signPayObj;
	
}
