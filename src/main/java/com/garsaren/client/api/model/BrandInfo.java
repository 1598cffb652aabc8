/*
 * Represents one brand's group of cart goods, and also the cart or settlement response that holds
 * BRAND_CART and the order totals. getBrandList and getHasGoodsSelectedBrandList turn brandMap
 * into one BrandInfo per brand. Each GoodsInfo whose goodsId is in the given ID list is marked
 * selected and collected into buyGoodsList. Both methods change the GoodsInfo objects held in
 * brandMap, so the ID list from the latest call decides their isSelected flags. Two brands are
 * equal when their titles are equal.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基于品牌的多个商品信息实体类，用于存储品牌信息和商品数量
 */

public class BrandInfo extends BaseModel{
    public String title;
    public List<GoodsInfo> goodsList;
    public List<GoodsInfo> buyGoodsList;
    public List<BrandInfo> buyBrandList;
    public List<GoodsInfo> delGoodsList;
    /**
     * Set by the list builders to true only when every goods item of the brand is in buyGoodsList.
     */
    public boolean isBrandSelected = false;
    public boolean isBrandDel = false;
    /**
     * Keys become brand titles. Each value is that brand's goods list, which the built BrandInfo
     * objects reuse by reference.
     */
    @JSONField(name = "BRAND_CART")
    public Map<String, List<GoodsInfo>> brandMap;

    //订单结算相关
    @JSONField(name="ADDRESS")
    public ShippingAddrInfo address;//用户收货地址
    @JSONField(name="EXPRESS_CHARGES")
    public String deliveryFee;//配送费
    @JSONField(name="ORDER_DISCOUNT_REMARK")
    public String discountRemark;//优惠金额描述
    @JSONField(name = "NEED_PAY_PRICE")
    public String needPayPrice;//应付金额
    @JSONField(name = "TOTAL_NUM")
    public String totalNum;//订单商品总件数
    @JSONField(name = "TOTAL_PRICE")
    public String totalPrice;// 商品原价
    @JSONField(name ="TOTAL_REDUCE")
    public String totalReduce;// 总优惠减免

    public BrandInfo(){
    }

    public BrandInfo(String title, List<GoodsInfo> goodsList, List<GoodsInfo> buyGoodsList) {
        super();
        this.title = title;
        this.goodsList = goodsList;
        this.buyGoodsList = buyGoodsList;
    }

    /**
     * The other brand's title must be non-null and equal to this title. A brand with a null title
     * therefore equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof BrandInfo) {
            if (this == obj) {
                ret = true;
            } else {
                BrandInfo info = (BrandInfo) obj;
                if (info.title != null && info.title.equals(this.title)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 获取品牌列表信息
     * @param  cartIDList 需要选中的商品信息
     */
    public List<BrandInfo> getBrandList (List<String> cartIDList) {
        // Returns one BrandInfo per map entry in the map's iteration order, including brands with
        // nothing selected. A null or empty map gives an empty list.
        List<BrandInfo> brandInfoList = new ArrayList<BrandInfo>();
        if (brandMap != null && !brandMap.isEmpty()) {
            for (Map.Entry<String, List<GoodsInfo>> entry : brandMap.entrySet()) {
                String brand = entry.getKey();
                List<GoodsInfo> goodsInfoList = entry.getValue();
                // 初始化buyGoodsList（需要购买的商品列表对象）
                List<GoodsInfo> buyGoodsList = new ArrayList<GoodsInfo>();
                // With a null or empty ID list the loop is skipped. No goods flags are touched, so
                // earlier isSelected values remain, while every brand comes out unselected.
                if (cartIDList != null && !cartIDList.isEmpty()) {
                    for (GoodsInfo goods : goodsInfoList) {
                        // List.contains compares with String.equals, so IDs must match goodsId
                        // exactly. A null goodsId matches only a null entry in the list.
                        if (cartIDList.contains(goods.goodsId)) {
                            goods.isSelected = true;
                            buyGoodsList.add(goods);
                        } else {
                            goods.isSelected = false;
                        }
                    }
                }
                // The new brand shares goodsInfoList with brandMap, so later edits to its
                // goodsList also change the map's list.
                BrandInfo brandInfo = new BrandInfo(brand, goodsInfoList, buyGoodsList);
                // Example: 3 goods with 3 selected gives isBrandSelected true. 2 of 3 gives false,
                // and 0 selected gives false, even for a brand with no goods.
                if (!buyGoodsList.isEmpty()) {
                    if (buyGoodsList.size() == goodsInfoList.size()) {
                        brandInfo.isBrandSelected = true;
                    } else {
                        brandInfo.isBrandSelected = false;
                    }
                } else {
                    brandInfo.isBrandSelected = false;
                }
                brandInfoList.add(brandInfo);
            }
        }
        return brandInfoList;
    }

    /**
     * 获取品牌列表信息(只包含有购买商品的品牌信息)
     * @param cartIDList 需要选中的商品信息
     */
    public List<BrandInfo> getHasGoodsSelectedBrandList (List<String> cartIDList) {
        // Uses the same marking as getBrandList but drops brands with no selected goods, so a null
        // or empty ID list yields an empty result.
        List<BrandInfo> brandInfoList = new ArrayList<BrandInfo>();
        if (brandMap != null && !brandMap.isEmpty()) {
            for (Map.Entry<String, List<GoodsInfo>> entry : brandMap.entrySet()) {
                String brand = entry.getKey();
                List<GoodsInfo> goodsInfoList = entry.getValue();
                // 初始化buyGoodsList （需要购买的商品列表对象）
                List<GoodsInfo> buyGoodsList = new ArrayList<GoodsInfo>();
                if (cartIDList != null && !cartIDList.isEmpty()) {
                    for (GoodsInfo goods : goodsInfoList) {
                        if (cartIDList.contains(goods.goodsId)) {
                            goods.isSelected = true;
                            buyGoodsList.add(goods);
                        } else {
                            goods.isSelected = false;
                        }
                    }
                }
                // A BrandInfo is created only for brands that have selections. The goods of a
                // skipped brand have still had isSelected reset to false above.
                if (!buyGoodsList.isEmpty()) {
                    BrandInfo brandInfo = new BrandInfo(brand, goodsInfoList, buyGoodsList);
                    if (buyGoodsList.size() == goodsInfoList.size()) {
                        brandInfo.isBrandSelected = true;
                    } else {
                        brandInfo.isBrandSelected = false;
                    }
                    brandInfoList.add(brandInfo);
                }
            }
        }
        return brandInfoList;
    }

}
