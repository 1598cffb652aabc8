/*
 * Holds an order's payment details as fastjson reads them: seller, status, string amounts, goods
 * list, nested address and delivery objects, and flat ship name, mobile and address strings.
 * Unlike OrderInfoPayFull it reads the order code from orderId and has ship fields in place of
 * invoice fields.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class OrderInfoPayDeps extends BaseModel {
	
	private static final long serialVersionUID = -644128389737974430L;

	@JSONField(name = "orderId")
	public String orderCode;
	
	@JSONField(name = "sellername")
	public String sellerName;
	
	@JSONField(name = "sellerid")
	public String sellerId;
	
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
	
	@JSONField(name = "shipName")
	public String shipName;
	
	@JSONField(name = "shipMobile")
	public String shipMobile;
	
	@JSONField(name = "shipAddr")
	public String shipAddr;
	
}
