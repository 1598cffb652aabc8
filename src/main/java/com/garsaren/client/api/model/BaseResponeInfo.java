/*
 * Wraps a response whose payload arrives as URL-encoded JSON text in one of three string fields:
 * mapList, responseData or data. Each typed accessor reads its field through the getter,
 * URL-decodes it with paramDecode, logs it, and parses it with fastjson into the requested class.
 * A null or empty field yields null rather than an empty object, so callers must null-check the
 * result.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.util.StringUtils;

public class BaseResponeInfo extends BaseModel {

    @JSONField(name = "mapList")
    public String mapList;

    @JSONField(name = "responseData")
    public String responseData;

    @JSONField(name = "data")
    public String data;

    /**
     * Reads mapList through getMapList, so a subclass that overrides the getter changes the
     * source. The cast is unchecked because parseObject is asked for cls and returns that type or
     * null.
     */
    public <T> T  getListObj(Class<T> cls) {
        Logger.info("garsaren", "------ getMapList(): " + getMapList());
        Object obj = null;
        if (!StringUtils.isEmpty(getMapList())) {
            String jsonStr = paramDecode(getMapList());
            Logger.info("garsaren", "------ jsonStr: " + jsonStr);
            obj = JSONObject.parseObject(jsonStr, cls);
        }
        return (T) obj;
    }

    /**
     * Same steps as getListObj, applied to responseData instead of mapList.
     */
    public <T> T  getRespObj(Class<T> cls) {
        Logger.info("garsaren", "------ getResponseData(): " + getResponseData());
        Object obj = null;
        if (!StringUtils.isEmpty(getResponseData())) {
            String jsonStr = paramDecode(getResponseData());
            Logger.info("garsaren", "------ jsonRespDataStr: " + jsonStr);
            obj = JSONObject.parseObject(jsonStr, cls);
        }
        return (T) obj;
    }

    /**
     * Same steps, applied to data. For example, data "%7B%22a%22%3A1%7D" decodes to {"a":1} before
     * it is parsed into cls.
     */
    public <T> T  getObj(Class<T> cls) {
        Logger.info("garsaren", "------ getData(): " + getData());
        Object obj = null;
        if (!StringUtils.isEmpty(getData())) {
            String jsonStr = paramDecode(getData());
            Logger.info("garsaren", "------ jsonStr: " + jsonStr);
            obj = JSONObject.parseObject(jsonStr, cls);
        }
        return (T) obj;
    }

    public String getMapList() {
        return mapList;
    }

    public void setMapList(String mapList) {
        this.mapList = mapList;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
