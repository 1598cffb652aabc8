/*
 * Holds a user's account, identity, bank and image data, filled by fastjson from the annotated
 * keys or by the eight-argument constructor. refreshBaseUserInfo copies the identity and bank
 * fields from a newer instance and leaves session fields such as token and macKey as they are.
 * getUserPushUniqueId supplies a push id that is never blank.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.garsaren.lib.util.StringUtils;

public class UserInfo extends BaseModel {

	private static final long serialVersionUID = 563925225401988098L;

	public UserInfo() {
		
	}
	
	/**
	 * Sets only the eight given fields; every other field stays null, or 0 for sendNum.
	 */
	public UserInfo(
			String accountId,
			String userName,
			String name,
			String identifier,
			String selNum,
			String bankName,
			String busName,
			String bankAddress
	) {
		this.accountId = accountId;
		this.userName = userName;
		this.name = name;
		this.identifier = identifier;
		this.selNum = selNum;
		this.bankName = bankName;
		this.busName = busName;
		this.bankAddress = bankAddress;
	}
	
	/**
	 * 登录名ID
	 */
	@JSONField(name = "loginID")
	public String accountId;

	/**
	 * loginId and loginID are separate JSON keys, read into loginId and accountId.
	 */
	@JSONField(name = "loginId")
	public String loginId;

	@JSONField(name = "MEMBER_LOGIN_NUM")
	public String loginNum;

	@JSONField(name = "MEMBER_LOGIN_TIME")
	public String loginTime;

	@JSONField(name = "MEMBER_LOGIN_IP")
	public String loginIP;

	@JSONField(name = "MEMBER_OLD_LOGIN_IP")
	public String loginOldIP;

	@JSONField(name = "TOKEN")
	public String token;
	
	/**
	 * 登录名
	 */
	@JSONField(name = "loginName")
	public String userName;
	
	/**
	 * 姓名
	 */
	@JSONField(name = "name")
	public String name;
	
	/**
	 * 身份证号
	 */
	@JSONField(name = "identifier")
	public String identifier;
	
	/**
	 * 银行卡号
	 */
	@JSONField(name = "selNum")
	public String selNum;
	
	/**
	 * 银行名称
	 */
	@JSONField(name = "bankName")
	public String bankName;
	
	/**
	 * 机构名称
	 */
	@JSONField(name = "loginName")
	public String busName;
	
	/**
	 * 机构地址
	 */
	@JSONField(name = "bankAddress")
	public String bankAddress;
	
	/**
	 * 是否注册服务协议
	 */
	@JSONField(name = "SERVICE_AGREEMENT_MARK")
	public String serviceAgreement;
	
	@JSONField(name = "mackey")
	public String macKey;
	
	/**
	 * 系统代码
	 */
	@JSONField(name = "sysCode")
	public String sysCode;
	
	/**
	 * 状态
	 */
	@JSONField(name = "traderStatus")
	public String traderStatus;
	
	/**
	 * An int, so a missing sendNum key leaves 0.
	 */
	@JSONField(name = "sendNum")
	public  int sendNum;
	
	@JSONField(name = "selPic")
	public  String selPic;
	@JSONField(name = "deSelPic")
	public  String deSelPic;
	@JSONField(name = "idenPic")
	public  String idenPic;
	@JSONField(name = "idenHandPic")
	public  String idenHandPic;
	
	public String locPwdMd5;
	
	/**
	 * Copies name, userName, identifier, selNum, bankName, busName, bankAddress and traderStatus
	 * from newUsr, nulls included. A null newUsr changes nothing, and account, token, login,
	 * password and image fields keep their values.
	 */
	public void refreshBaseUserInfo(UserInfo newUsr) {
		if (null != newUsr) {
			name = newUsr.name;
			userName = newUsr.userName;
			identifier = newUsr.identifier;
			selNum = newUsr.selNum;
			bankName = newUsr.bankName;
			busName = newUsr.busName;
			bankAddress = newUsr.bankAddress;
			traderStatus = newUsr.traderStatus;
		}
	}
	
	/**
	 * Returns accountId, or the literal "NULL" when StringUtils.isBlank judges it blank, e.g. "  "
	 * gives "NULL".
	 */
	public String getUserPushUniqueId() {
		return StringUtils.isBlank(accountId) ? "NULL" : accountId;
	}
	
}
