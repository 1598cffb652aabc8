/*
 * Holds a full order's payment details as fastjson maps them: seller, status, string amounts,
 * goods list, address, delivery and invoice fields. The order code is read from relationId. Status
 * and pay type start at -1 and keep that value when the JSON lacks them.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class OrderInfoPayFull extends BaseModel {
	
	private static final long serialVersionUID = -1350076668206607019L;

	@JSONField(name = "relationId")
	public String orderCode;
	
	@JSONField(name = "sellername")
	public String sellerName;
	
	@JSONField(name = "sellerid")
	public String sellerId;
	
	/**
	 * -1 remains when orderStatus is absent, keeping it distinct from a status of 0.
	 */
	@JSONField(name = "orderStatus")
	public int orderState=-1;
	
	@JSONField(name = "order_price")
	public String orderPrice;
	
	@JSONField(name = "goods_amount")
	public String goodsAmount;
	
	@JSONField(name = "prefer_amount")
	public String preferAmount;
	
	@JSONField(name = "freight")
	public String freight;
	
	@JSONField(name = "orderPayType")
	public int payType=-1;

	@JSONField(name = "pay_name")
	public String payName;

	@JSONField(name = "remark")
	public String remark;
	
	@JSONField(name = "goods")
	public ArrayList<GoodsInfo> goods;
	
	@JSONField(name = "shippingaddr")
	public ShippingAddrInfo shippingAddr;
	
	@JSONField(name = "deliveryinfo")
	public DeliveryInfo deliveryInfo;
	
	@JSONField(name = "invoiceType")
	public String invoiceType;
	
	@JSONField(name = "invoiceTitle")
	public String invoiceTitle;
	
	@JSONField(name = "invioce_msg")
	public String invoiceMsg;
	
}
