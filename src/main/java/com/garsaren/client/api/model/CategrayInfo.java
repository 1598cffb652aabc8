/*
 * Models one goods category node parsed by fastjson. categoryList nests child nodes of the same
 * type, so one JSON document can yield a whole tree.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CategrayInfo extends BaseModel {

    private static final long serialVersionUID = -4930480580544196914L;
    @JSONField(name = "PARENT_ID")
    public String parentId;
    @JSONField(name = "GOODS_TYPE_LEVEL")
    public String goodsTypeLevel;
    @JSONField(name = "GOODS_TYPE_ID")
    public String goodsTypeId;
    @JSONField(name = "GOODS_TYPE_NAME")
    public String goodsTypeName;
    /**
     * The GOODS_CATEGORY_ID and GOODS_CATEGORY_NAME keys land in levelId and levelName, separate
     * from the GOODS_TYPE_* fields above.
     */
    @JSONField(name = "GOODS_CATEGORY_ID")
    public String levelId;
    @JSONField(name = "GOODS_CATEGORY_NAME")
    public String levelName;
    @JSONField(name = "categoryList")
    public ArrayList<CategrayInfo> categoryList;
}
