package com.garsaren.client.api.model;

/**
 * 
 * 交易记录信息
 */
public class TransactionInfo extends BaseModel {
	
}
