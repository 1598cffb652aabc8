/*
 * Removes store-type tags from a store name, with each tag listed after both an ASCII and a
 * full-width hyphen; null becomes an empty string.
 */
package com.garsaren.client.util;

/**
 * 工具类
 *
 */
public class StoreNameCleaner {

    public static String stripBrandSuffix(String storeName) {
        if (storeName != null) {
            // replace removes every occurrence anywhere in the name, not only at the end, so
            // "Store-wg" becomes "Store".
            storeName = storeName.replace("-wg", "");
            storeName = storeName.replace("－wg", "");
            storeName = storeName.replace("-精品", "");
            storeName = storeName.replace("-精品超市", "");
            storeName = storeName.replace("－精品", "");
            storeName = storeName.replace("－精品超市", "");
            storeName = storeName.replace("-生活", "");
            storeName = storeName.replace("-生活超市", "");
            storeName = storeName.replace("－生活", "");
            storeName = storeName.replace("－生活超市", "");
            storeName = storeName.replace("-metro", "");
            storeName = storeName.replace("－metro", "");
            storeName = storeName.replace("-麦德龙", "");
            storeName = storeName.replace("-麦德龙超市", "");
            storeName = storeName.replace("－麦德龙", "");
            storeName = storeName.replace("－麦德龙超市", "");
        } else {
            return "";
        }
        return storeName;
    }

}
