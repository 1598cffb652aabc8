/*
 * Builds fixed-size lists of newly constructed model objects: four goods and ten banners with only
 * imgUrl assigned, three or six specification entries left at their defaults, and ten categories
 * whose levelName is the loop index. Each factory method is static, needs no earlier call, and
 * returns a new list every time, so a caller may change its list without affecting later calls.
 */
package com.garsaren.client.api;

import com.garsaren.client.api.model.BannerInfo;
import com.garsaren.client.api.model.CategrayInfo;
import com.garsaren.client.api.model.GoodsInfo;
import com.garsaren.client.api.model.SpecificationInfo;

import java.util.ArrayList;

public class SampleData {
    /**
     * Builds four separate GoodsInfo objects. Each one is added before the shared variable is
     * pointed at the next new object, so the list holds four distinct instances.
     */
    public static ArrayList<GoodsInfo> createGoodsList() {
        ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();
        // The same local reference is reused for every entry. Only the objects added to the list
        // matter after each add.
        GoodsInfo good = null;
        good = new GoodsInfo();
        good.imgUrl = "";
        goods.add(good);
        good = new GoodsInfo();
        good.imgUrl = "";
        goods.add(good);
        good = new GoodsInfo();
        good.imgUrl = "";
        goods.add(good);
        good = new GoodsInfo();
        good.imgUrl = "";
        goods.add(good);
        return goods;
    }

    /**
     * Returns ten banners, each a new instance with only imgUrl assigned.
     */
    public static ArrayList<BannerInfo> createBannerList() {
        ArrayList<BannerInfo> bannerArrayList = new ArrayList<BannerInfo>();
        for (int i = 0; i < 10; i++) {
            BannerInfo bannerInfo = new BannerInfo();
            bannerInfo.imgUrl = "";
            bannerArrayList.add(bannerInfo);
        }
        return bannerArrayList;
    }

    /**
     * Returns three SpecificationInfo objects with no fields set. Any field values come from the
     * class's own defaults.
     */
    public static ArrayList<SpecificationInfo> createSpecificationList() {
        ArrayList<SpecificationInfo> specificationInfoArrayList = new ArrayList<SpecificationInfo>();
        for (int i = 0; i < 3; i++) {
            SpecificationInfo specificationInfo = new SpecificationInfo();
            specificationInfoArrayList.add(specificationInfo);
        }
        return specificationInfoArrayList;
    }

    /**
     * Same as createSpecificationList, but with six entries instead of three.
     */
    public static ArrayList<SpecificationInfo> createExtendedSpecificationList() {
        ArrayList<SpecificationInfo> specificationInfoArrayList = new ArrayList<SpecificationInfo>();
        for (int i = 0; i < 6; i++) {
            SpecificationInfo specificationInfo = new SpecificationInfo();
            specificationInfoArrayList.add(specificationInfo);
        }
        return specificationInfoArrayList;
    }

    public static ArrayList<CategrayInfo> createCategoryList() {
        ArrayList<CategrayInfo> categrayInfoArrayList = new ArrayList<CategrayInfo>();
        for (int i = 0; i < 10; i++) {
            CategrayInfo categrayInfo = new CategrayInfo();
            // Appending an empty string turns the index into its decimal text, so the ten
            // categories are named "0" through "9".
            categrayInfo.levelName = i + "";
            categrayInfoArrayList.add(categrayInfo);
        }
        return categrayInfoArrayList;
    }
}
