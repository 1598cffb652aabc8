/*
 * Models a city or area record parsed by fastjson, with its province, an index letter and nested
 * dataList entries. position and isSelected carry no JSONField name.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CityInfo extends BaseModel {
    private static final long serialVersionUID = 5998511529981720388L;

    /**
     * These hold the same text as the JSON keys of areaEn and areaName. They are not final, so any
     * assignment elsewhere would change them for all callers.
     */
    public static String AREA_EN = "AREA_EN";
    public static String AREA_NAME = "AREA_NAME";
    @JSONField(name = "AREA_ID")
    public String areaId;

    @JSONField(name = "AREA_NAME")
    public String areaName;

    @JSONField(name = "AREA_EN")
    public String areaEn;

    @JSONField(name="AREA_LEVEL_1_ID")
    public String provinceId;

    @JSONField(name = "AREA_LEVEL_1_NAME")
    public String provinceName;

    public int position;

    //城市首字母
    @JSONField(name = "indexTitle")
    public String indexTitle;

    @JSONField(name = "dataList")
    public ArrayList<CityInfo> dataList;
    public boolean isSelected = false;

}
