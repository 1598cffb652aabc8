/*
 * Models a goods item across cart, listing, detail and comment data. fastjson fills the upper-case
 * keyed fields, while position, isSelected and isDeleted hold client-side state. The type nests
 * itself through goodsBaseInfo and goodsList, so one JSON document can carry an item, its extra
 * info and related items. Identity rests on goodsId alone: equals and hashCode both use it.
 * Collections therefore treat two instances with the same goodsId as the same goods, even when
 * SKU, size, color or quantity differ.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息实体类
 */

public class GoodsInfo extends BaseModel {
    private static final long serialVersionUID = -7557732246884970745L;
    public int position = 0;
    @JSONField(name = "ID")
    public String imgId;
    @JSONField(name = "GOODS_ID")
    public String goodsId;
    @JSONField(name = "GOODS_NUM")
    public int goodsNum = 1;
    @JSONField(name = "GOODS_NAME")
    public String goodsName;
    @JSONField(name = "GOODS_PRICE")
    public String price;
    @JSONField(name = "GOODS_IMG_URL")
    public String imgUrl;
    @JSONField(name = "GOODS_SIZE")
    public String goodsSize;
    @JSONField(name = "GOODS_COLOR")
    public String goodsColor;
    @JSONField(name = "MONTH_SALE")
    public String mouthSale;//月销售量
    @JSONField(name = "GOODS_TITLE")
    public String goodsTitle;//商品名称
    /**
     * Client-side selection flag. BrandInfo's list builders set it from a cart ID list.
     */
    public boolean isSelected = false;
    public boolean isDeleted = false;//当前商品是否已删除（true-已删除，false-未删除）

    /**
     * Holds a second GoodsInfo parsed from the nested GOODS_BASE_INFO object.
     */
    @JSONField(name = "GOODS_BASE_INFO")
    public GoodsInfo goodsBaseInfo;//商品其他信息存放对象
    //商品规格Id
    @JSONField(name = "GOODS_SKU_ID")
    public String goodsSkuId;
    @JSONField(name = "DELIVER_FEE")
    public String deliverFee;
    @JSONField(name = "GOODS_STOCK")
    public String goodsStock;

    //商品详情相关
    @JSONField(name = "GOODS_IMAGE_LIST")
    public List<String> goodsImgList;//商品图片集合
    @JSONField(name = "GOODS_DETAIL")
    public List<String> goodsDetail;
    @JSONField(name = "GOODS_FEE_UNIT")
    public String feeUnit;
    @JSONField(name = "GOODS_MARKET_PRICE")
    public String marketPrice;//商品市场价
    @JSONField(name = "GOODS_DESC")
    public String goodsDesc;
    @JSONField(name = "MADE_ADDRESS")
    public String madeAddress;//商品产地
    @JSONField(name = "GOODS_TYPE_LEVEL1_NAME")
    public String goodsTypeLeve1Name;//商品顶层分类名称
    @JSONField(name = "GOODS_TYPE_LEVEL2_NAME")
    public String goodsTypeLeve2Name;//商品次顶层分类名称
    @JSONField(name = "GOODS_SUMMARY")
    public String goodsSummary;  //商品摘要

    //商品评论相关
    @JSONField(name = "GOODS_MARK")
    public String remark;//商品评论内容

    //商品分类
    @JSONField(name = "GOODS_TYPE_LEVEL1")
    public String goodsTypeLevel1;
    @JSONField(name = "GOODS_TYPE_LEVEL2")
    public String goodsTypeLevel2;
    @JSONField(name = "GOODS_TYPE_LEVEL3")
    public String goodsTypeLevel3;
    @JSONField(name = "GOODS_TYPE_LEVEL4")
    public String goodsTypeLevel4;
    @JSONField(name = "GOODS_TYPE_NAME")
    public String goodsTypeName;
    @JSONField(name = "GOODS_NAME_SHORT")
    public String nameShort;
    @JSONField(name = "GOODS_SALE_COUNT")
    public String goodsSaleCount;
    @JSONField(name = "MAIN_GOODS_ID")
    public String mainGoodsId;
    @JSONField(name = "GOODS_REDUCE")
    public String goodsReduce;
    @JSONField(name = "IS_ACTIVITY")
    public String isActiity;
    @JSONField(name = "DEDUCTION")
    public String deduction;
    /**
     * Parsed from the camel-case key isFull, unlike the upper-case keys around it.
     */
    @JSONField(name = "isFull")
    public boolean isStockFull;
    @JSONField(name = "goodsList")
    public ArrayList<GoodsInfo> goodsList;

    public GoodsInfo() {
    }

    /**
     * Builds a minimal item with only an ID and a quantity. For example, new GoodsInfo("g1", 2)
     * equals any parsed item whose goodsId is "g1".
     */
    public GoodsInfo(String goodsId, int goodsNum) {
        this.goodsId = goodsId;
        this.goodsNum = goodsNum;
    }


    /**
     * A null goodsId on the other item never matches, so an item with a null goodsId equals only
     * itself.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof GoodsInfo) {
            if (this == obj) {
                ret = true;
            } else {
                GoodsInfo info = (GoodsInfo) obj;
                if (info.goodsId != null && info.goodsId.equals(this.goodsId)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Matches equals: equal goodsIds give equal hashes, and a null goodsId hashes to 0.
     */
    @Override
    public int hashCode() {
        return goodsId == null ? 0 : goodsId.hashCode();
    }
}
