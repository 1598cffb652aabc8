/*
 * Holds a goods item's selectable colors and sizes as parsed by fastjson, each list with a map
 * from value to matching goods. getModelArrayList repackages them as up to two entries, color
 * first and then size. Each entry carries its type constant, title, value list and map, giving one
 * uniform option list.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品型号实体类
 */

public class GoodsModelInfo extends BaseModel{

    public static final int MODEL_TYPE_COLOR = 101;//颜色
    public static final int MODEL_TYPE_SIZE = 102;//尺码

    public int modelType;//MODEL_TYPE_COLOR 或 MODEL_TYPE_SIZE
    public String modelTitle;//颜色或尺码
    public List<String> modellist;//颜色列表或尺码列表
    public Map<String, List<GoodsInfo>> modelMap;//上述列表对应的商品信息列表

    @JSONField(name = "colors")
    public List<String> colors;

    @JSONField(name = "sizes")
    public List<String> sizes;

    @JSONField(name = "mapColor")
    public Map<String, List<GoodsInfo>> mapColor;

    @JSONField(name = "mapSize")
    public Map<String, List<GoodsInfo>> mapSize;

    public GoodsModelInfo() {
    }

    public GoodsModelInfo(int modelType, String modelTitle, List<String> modellist, Map<String, List<GoodsInfo>> modelMap) {
        this.modelType = modelType;
        this.modelTitle = modelTitle;
        this.modellist = modellist;
        this.modelMap = modelMap;
    }

    /**
     * Skips a dimension whose list is null or empty, even if its map is set. For example, colors
     * [red] with empty sizes gives one color entry. The maps are passed by reference, not copied.
     */
    public List<GoodsModelInfo> getModelArrayList() {
        List<GoodsModelInfo> goodsModelList = new ArrayList<>();
        if (colors != null && !colors.isEmpty()) {
            goodsModelList.add(new GoodsModelInfo(MODEL_TYPE_COLOR, "颜色", colors, mapColor));
        }
        if (sizes != null && !sizes.isEmpty()) {
            goodsModelList.add(new GoodsModelInfo(MODEL_TYPE_SIZE, "尺码", sizes, mapSize));
        }
        return goodsModelList;
    }

}
