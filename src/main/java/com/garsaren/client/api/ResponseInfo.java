/*
 * Maps the server's JSON reply keys resp_code, result and resp_msg onto public fields through
 * fastjson annotations and exposes them through the EntityBase getters.
 */
package com.garsaren.client.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.garsaren.lib.api.entity.EntityBase;

/**
 * 接口返回信息
 */
public class ResponseInfo extends EntityBase<String>{
    @JSONField(name = "resp_code")
    public int respCode;
    @JSONField(name = "result")
    public String result;
    @JSONField(name = "resp_msg")
    public String respMsg = "";

    @Override
    public int getRespCode() {
        return this.respCode;
    }

    @Override
    public String getRespMsg() {
        return this.respMsg;
    }

    @Override
    public String getResult() {
        return this.result;
    }
}
