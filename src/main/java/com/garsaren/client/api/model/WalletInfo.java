/*
 * Holds wallet amounts and bank-binding data as strings read by fastjson, and prints every field
 * under its Java name.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class WalletInfo extends BaseModel {

	private static final long serialVersionUID = 4008092948520730917L;

	@JSONField(name = "TOTALMONEY")
	public String totalMoney;
	
	@JSONField(name = "YESTODAY")
	public String yesterdayMoney;
	
	@JSONField(name = "PEISONG")
	public String devileryMoney;
	
	@JSONField(name = "YONGJIN")
	public String commissionMoney;
	
	@JSONField(name = "IS_BANK")
	public String isBindBank;
	
	@JSONField(name = "GUANJIA_BANK_NO")
	public String bankNo;
	
	/**
	 * Concatenates each field, so a missing one prints as null, e.g. {totalMoney:10.00,
	 * yesterdayMoney:null, ...}.
	 */
	public String toString() {
		return new StringBuffer()
		.append("{")
		.append("totalMoney:"+totalMoney)
		.append(", yesterdayMoney:"+yesterdayMoney)
		.append(", devileryMoney:"+devileryMoney)
		.append(", commissionMoney:"+commissionMoney)
		.append(", isBindBank:"+isBindBank)
		.append(", bankNo:"+bankNo)
		.append("}")
		.toString();
	}
	
}
