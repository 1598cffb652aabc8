/*
 * Carries bank card lookup fields that fastjson maps from camel-case keys. isAbroad and isUnionpay
 * stay strings, so callers compare text rather than booleans.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class BankCardInfo extends BaseModel {
    private static final long serialVersionUID = 549654155444413402L;

    @JSONField(name = "bankCode")
    public String bankCode;
    @JSONField(name = "bankName")
    public String bankName;
    @JSONField(name = "cardType")
    public String cardType;
    @JSONField(name = "isAbroad")
    public String isAbroad;
    @JSONField(name = "isUnionpay")
    public String isUnionpay;

}
