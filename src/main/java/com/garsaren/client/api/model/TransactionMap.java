/*
 * Wraps a transaction as a string-to-string map and reads each attribute by a fixed key. Each
 * private String field holds a key whose text equals the field's own name, and each getter returns
 * get() of that key. isTransSuccess reads the status the same way and accepts a few success
 * markers, one of them taken from the app's string resources.
 */
package com.garsaren.client.api.model;

import com.garsaren.client.R;
import com.garsaren.lib.AppContext;

public class TransactionMap extends MyMapInfo<String, String> {
	private boolean isTransSuccess;
	private String externalId = "externalId";
	private String orderId = "orderId";
	private String date = "date";
	private String transDay = "transDay";
	private String transTime = "transTime";
	private String cardNo = "cardNo";
	private String amount = "amount";
	private String fee = "fee";
	private String subtract = "subtract";
	private String status = "status";
	private String type = "type";
	private String retMsg = "retMsg";
	
	/**
	 * Looks up the key "externalId"; the getters below follow the same pattern, e.g. getAmount
	 * reads "amount".
	 */
	public String getExternalId() {
		return (null != this) ? this.get(externalId) : "";
	}
	
	public String getOrderId() {
		return (null != this) ? this.get(orderId) : "";
	}
	
	public String getDate() {
		return (null != this) ? this.get(date) : "";
	}
	
	public String getTransDay() {
		return (null != this) ? this.get(transDay) : "";
	}

	public String getTransTime() {
		return (null != this) ? this.get(transTime) : "";
	}

	public String getCardNo() {
		return (null != this) ? this.get(cardNo) : "";
	}

	public String getAmount() {
		return (null != this) ? this.get(amount) : "";
	}

	public String getFee() {
		return (null != this) ? this.get(fee) : "";
	}

	public String getSubtract() {
		return (null != this) ? this.get(subtract) : "";
	}

	public String getStatus() {
		return (null != this) ? this.get(status) : "";
	}

	/**
	 * Status "00", "success", "SUCCESS" or the text of R.string.state_success count as success. A
	 * missing status or any other value, such as "Success" or "01", gives false. The resource text
	 * is fetched through AppContext on every call.
	 */
	public boolean isTransSuccess() {
		String success = AppContext.getAppContext().getString(R.string.state_success);
		if ("00".equals(getStatus()) || "success".equals(getStatus()) || "SUCCESS".equals(getStatus()) || success.equals(getStatus())) {
			return true;
		}
		return false;
	}

	public String getType() {
		return (null != this) ? this.get(type) : "";
	}

	public String getRetMsg() {
		return (null != this) ? this.get(retMsg) : "";
	}
}
