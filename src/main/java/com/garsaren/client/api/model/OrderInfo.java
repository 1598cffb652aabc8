/*
 * Describes one order as fastjson maps it from upper-case JSON keys. Prices, deduction and fees
 * stay as strings, the order time is a long, and the goods arrive as a list of GoodsInfo. An order
 * can carry a nested OrderInfo under orderinfo. equals(OrderInfo) matches two orders by order
 * number alone.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.garsaren.lib.util.StringUtils;

import java.util.List;

public class OrderInfo extends BaseModel {

	private static final long serialVersionUID = -5247400028217519870L;

	@JSONField(name = "ORDER_ID")
	public String orderId;

	@JSONField(name = "ORDER_NO")
	public String orderNo;

	@JSONField(name = "DEDUCTION")
	public String deduction;

	@JSONField(name = "ORDER_TIME")
	public long orderTime;

	@JSONField(name = "ORDER_NEED_PAY_PRICE")
	public String orderNeedPrice;

	@JSONField(name = "ORDER_REAL_PAY_PRICE")
	public String orderRealPrice;

	@JSONField(name = "MEMBER_ID")
	public String memberId;

	@JSONField(name = "DELIVERY_ADDRESS_ID")
	public String deliveryId;

	@JSONField(name = "MEMBER_ADDRESS_INFO_1")
	public String addr;

	@JSONField(name = "MEMBER_ADDRESS_INFO_2")
	public String addrDetail;

	@JSONField(name = "MEMBER_ADDRESS_CONSIGNEE")
	public String deliveryConsignee;

	@JSONField(name = "MEMBER_ADDRESS_TELEPHONE")
	public String telephone;

	@JSONField(name = "ORDER_STATUS")
	public String orderStatus;

	@JSONField(name = "DELIVER_FEE")
	public String deliveryMoney;

	@JSONField(name = "ORDER_TOTAL_PRICE")
	public String totalPrice;

	/**
	 * ITEM_COUNT and ORDER_ITEM_COUNT are separate keys read into separate ints; a key missing
	 * from the JSON leaves its int at 0.
	 */
	@JSONField(name = "ITEM_COUNT")
	public int itemCount;
	
	@JSONField(name = "ORDER_ITEM_COUNT")
	public int goodsNum;

	@JSONField(name = "ORDER_ITEM")
	public List<GoodsInfo> goodsList;

	@JSONField(name = "GOODS_TYPE_NAME")
	public String goodsTypeName;

	@JSONField(name = "GOODS_TYPE_LEVEL1")
	public String goodsTypeLevel1;

	@JSONField(name = "SERVICE_IMG_URL")
	public String imgUrl;

	@JSONField(name = "EXAMINE")
	public String examine;
	
	@JSONField(name = "IS_APPLY_AFTER_SALE")
	public String isApplyAfterSale;

	@JSONField(name = "ORDER_DISCOUNT_REMARK")
	public String orderDiscountRemark;
	
	/**
	 * Same type nested under the orderinfo key, so one order object can wrap another.
	 */
	@JSONField(name = "orderinfo")
	public OrderInfo orderInfo;

	/**
	 * Not tied to a JSON key by annotation; every new instance starts false.
	 */
	public boolean isCheckable = false;


	/**
	 * True only when the argument's orderNo is non-empty by StringUtils.isEmpty and equal to this
	 * orderNo: "A1" against "A1" gives true, while a null argument or an empty or null number in
	 * it gives false.
	 */
	public boolean equals(OrderInfo orderInfo) {
		String compareId = null;
		if (orderInfo != null) {
			compareId = orderInfo.orderNo;
			if (!StringUtils.isEmpty(compareId)) {
				if (compareId.equals(orderNo)) {
					return true;
				}
			}
		}
		return false;
	}
}
