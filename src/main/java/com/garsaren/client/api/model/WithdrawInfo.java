/*
 * Describes a withdrawal record and also a page of them. The same type carries one record's fields
 * plus a list of WithdrawInfo and paging counters kept as strings. isStateSuccess judges the
 * result from the state field.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.garsaren.client.R;
import com.garsaren.lib.AppContext;

import java.util.List;

public class WithdrawInfo extends BaseModel {
	
	@JSONField(name = "externalId")
	public String externalId;
	
	@JSONField(name = "transDate")
	public String transDate;
	
	@JSONField(name = "transTime")
	public String transTime;
	
	@JSONField(name = "transType")
	public String transType;
	
	@JSONField(name = "orderId")
	public String orderId;
	
	@JSONField(name = "amount")
	public String amount;
	
	@JSONField(name = "pan")
	public String pan;
	
	@JSONField(name = "status")
	public String status;//提现状态
	
	@JSONField(name = "state")
	public String state;//返回提现状态，00 为成功
	
	@JSONField(name = "quickFee")
	public String quickFee;
	
	@JSONField(name = "quickRate")
	public String quickRate;
	
	@JSONField(name = "quickSettleStatus")
	public String quickSettleStatus;
	
	@JSONField(name = "isQuickSettleAble")
	public String isQuickSettleAble;
	
	@JSONField(name = "customerNo")
	public String customerNo;
	
	@JSONField(name = "totalAmount")
	public String totalAmount;
	
	@JSONField(name = "cardType")
	public String cardType;
	
	@JSONField(name = "bankName")
	public String bankName;
	
	@JSONField(name = "settleAmount")
	public String settleAmount;
	
	/**
	 * Items use this same type, so each item also has list and paging fields, which stay null
	 * unless the JSON supplies them.
	 */
	@JSONField(name = "list")
	public List<WithdrawInfo> list;
	
	@JSONField(name = "currentPage")
	public String currentPage;
	
	@JSONField(name = "pageSize")
	public String pageSize;
	
	@JSONField(name = "totalPage")
	public String totalPage;
	
	/**
	 * Reads state, not status: "00", "SUCCESS", "success" or the R.string.state_success text give
	 * true, while null or any other value such as "01" gives false. The resource text is fetched
	 * through AppContext on every call.
	 */
	public boolean isStateSuccess() {
		String success = AppContext.getAppContext().getString(R.string.state_success);
		if ("00".equals(state) || "SUCCESS".equals(state) || "success".equals(state) || success.equals(state)) {
			return true;
		}
		return false;
	}
	
}
