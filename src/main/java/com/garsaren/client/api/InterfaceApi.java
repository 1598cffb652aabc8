/*
 * Maps each typed-interface request name to a base address in ApiUrls, so several names resolve to
 * one address. The city and region queries both use AREA_LIST, five goods queries use GOODS_LIST
 * and five order and charge queries use ORDER_LIST. Changing one ApiUrls constant therefore moves
 * every alias that reads it.
 */
package com.garsaren.client.api;

/**
 * 类型化接口（REQ_TYPE=02）的地址，取 ApiUrls 中同一用途的地址
 */
public class InterfaceApi {
    public static final String QUERY_CITY_LIST = ApiUrls.AREA_LIST;
    public static final String QUERY_REGION_LIST = ApiUrls.AREA_LIST;
    public static final String QUERY_ITEM_PAGE = ApiUrls.GOODS_LIST;
    public static final String QUERY_ITEM_LIST = ApiUrls.GOODS_LIST;
    public static final String QUERY_GOODS_PAGE = ApiUrls.GOODS_LIST;
    public static final String QUERY_GOODS_ITEMS = ApiUrls.GOODS_LIST;
    public static final String QUERY_GOODS_BY_CODE = ApiUrls.GOODS_LIST;
    public static final String QUERY_GOODS_BY_ID = ApiUrls.GOODS_BASE_INFO;
    public static final String QUERY_GOODS_MODEL = ApiUrls.GOODS_MODEL_INFO;
    public static final String QUERY_GOODS_SPEC = ApiUrls.GOODS_MODEL_INFO;
    /**
     * All three brand queries resolve to CART_LIST, the same address that the cart listing uses.
     */
    public static final String QUERY_BRAND_DETAIL = ApiUrls.CART_LIST;
    public static final String QUERY_BRAND_LIST = ApiUrls.CART_LIST;
    public static final String QUERY_BRAND_INFO = ApiUrls.CART_LIST;
    public static final String REMOVE_ITEM = ApiUrls.CART_DELETE_ONE;
    public static final String REMOVE_GOODS_ITEM = ApiUrls.CART_DELETE_ONE;
    public static final String REMOVE_BRAND = ApiUrls.CART_DELETE_BY_IDS;
    public static final String SUBMIT_ORDER = ApiUrls.CART_CHECKOUT_LIST;
    public static final String QUERY_PAY_ORDER = ApiUrls.ORDER_PAY;
    public static final String QUERY_ORDER_DETAIL = ApiUrls.ORDER_LIST;
    public static final String QUERY_ORDER_STATUS = ApiUrls.ORDER_LIST;
    public static final String REFRESH_PAYMENT_STATUS = ApiUrls.ORDER_LIST;
    public static final String QUERY_CHARGE_DETAIL_LIST = ApiUrls.ORDER_LIST;
    public static final String QUERY_CHARGE_DETAIL_PAGE = ApiUrls.ORDER_LIST;
    public static final String QUERY_SHIPPING_ADDRESS_LIST = ApiUrls.GET_MEMBER_ADDRESS_LIST;
    public static final String DELETE_SHIPPING_ADDRESS = ApiUrls.DELETE_ADDRESS;
    public static final String QUERY_MERCHANT_INFO = ApiUrls.SERVICE_AGREEMENT;
}
