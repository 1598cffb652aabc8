package com.garsaren.client.api.model;

/**
 * 
 * 结算记录
 */
public class SettlementInfo extends BaseModel {
	
}
