/*
 * Receives a payment response through fastjson, each field reading the JSON key in its annotation:
 * a parameter string, two views of the order, the main order number and a signed pay string.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderAlipay extends BaseModel {

	private static final long serialVersionUID = 8812253568621421959L;

	@JSONField(name = "zfbkey")
	public String alipayParams;
	
	@JSONField(name = "eor")
	public OrderInfoPayFull orderFull;
	
	@JSONField(name = "o")
	public OrderInfoPayDeps orderDeps;
	
	@JSONField(name = "MAIN_ORDER_NO")
	public String payOrderNo;

	@JSONField(name = "SIGN_PAY_STR")
	public String signPayStr;
	
}
