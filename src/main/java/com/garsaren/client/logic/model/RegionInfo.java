/*
 * Adds no fields to BaseModel, only a fixed serialVersionUID for Java serialization.
 */
package com.garsaren.client.logic.model;

import com.garsaren.client.api.model.BaseModel;

/**
 * 地区查询（ApiClient.queryRegionList）结果的解析模板
 */
public class RegionInfo extends BaseModel {
    private static final long serialVersionUID = 2087432360981577214L;
}
