/*
 * Response entity whose JSON "result" field is a primitive boolean. It reports a fixed response
 * code of 0 and a null message.
 */
package com.garsaren.lib.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 布尔返回结果
 */

public class BooleanResult extends EntityBase<Boolean> {

    private static final long serialVersionUID = -8261078892771766007L;

    /**
     * A missing "result" key leaves the default false.
     */
    @JSONField(name = "result")
    public boolean result;

    @Override
    public int getRespCode() {
        return 0;
    }

    @Override
    public String getRespMsg() {
        return null;
    }

    @Override
    public Boolean getResult() {
        return result;
    }
}
