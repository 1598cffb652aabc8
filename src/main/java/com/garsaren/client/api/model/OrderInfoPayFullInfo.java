/*
 * Maps the same JSON keys as OrderInfoPayFull, with the order code taken from relationId, and adds
 * a toString that lists most fields in one line.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class OrderInfoPayFullInfo extends BaseModel {
	
	private static final long serialVersionUID = 8776519866836301748L;

	@JSONField(name = "relationId")
	public String orderCode;
	
	@JSONField(name = "sellername")
	public String sellerName;
	
	@JSONField(name = "sellerid")
	public String sellerId;
	
	/**
	 * Starts at -1, as payType does, so a missing orderStatus is not read as 0.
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
	
	/**
	 * Joins fields by string concatenation, so null fields print as null and nested objects print
	 * through their own toString. orderCode is labelled orderId, and invoiceType, invoiceTitle and
	 * payType are left out. For example sellerId "7" with no status gives text starting
	 * {sellerId:7, sellerName:null, ... orderState:-1.
	 */
	public String toString() {
		return new StringBuffer()
		.append("{")
		.append("sellerId:"+sellerId)
		.append(", sellerName:"+sellerName)
		.append(", orderId:"+orderCode)
		.append(", orderPrice:"+orderPrice)
		.append(", orderState:"+orderState)
		.append(", shippingAddr:"+shippingAddr)
		.append(", deliveryInfo:"+deliveryInfo)
		.append(", payName:"+payName)
		.append(", invioceMsg:"+invoiceMsg)
		.append(", remark:"+remark)
		.append(", goodsAmount:"+goodsAmount)
		.append(", freight:"+freight)
		.append(", preferAmount:"+preferAmount)
		.append(", goods:"+goods)
		.append("}")
		.toString();
	}
	
}
