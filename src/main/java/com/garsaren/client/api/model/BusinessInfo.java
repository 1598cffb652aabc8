/*
 * Carries a transaction record that fastjson parses from camel-case keys: merchant name and image,
 * response code and description, sequence id, time, amount, type and user id, all kept as unparsed
 * strings.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class BusinessInfo extends BaseModel {

    @JSONField(name = "imgUrl")
    public String imgUrl;
    @JSONField(name = "merchantName")
    public String merchantName;
    @JSONField(name = "respCode")
    public String respCode;
    @JSONField(name = "respDesc")
    public String respDesc;
    @JSONField(name = "sendSeqId")
    public String sendSeqId;
    @JSONField(name = "sendTime")
    public String sendTime;
    @JSONField(name = "transAmt")
    public String transAmt;
    @JSONField(name = "transType")
    public String transType;
    @JSONField(name = "userId")
    public String userId;

}
