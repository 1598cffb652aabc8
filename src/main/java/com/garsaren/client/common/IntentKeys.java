/*
 * String keys for Intent extras and Bundle entries, plus int request codes and string message
 * types shared across screens. A value stored under one of these keys is found only by the same
 * exact string, case included, so sender and receiver must use the same constant. Some names
 * differ in spelling from their string, or from a similar constant, and each pair is a separate
 * key: for example, BUY_GOODS_LIST is "buy_goods_list" while BUY_GOOGS_LIST is "buy_googs_list".
 * Changing a string here moves the key for every user of the constant at once, but not for code
 * that writes the literal directly, such as SqApplication's broadcast.
 */
package com.garsaren.client.common;

public class IntentKeys {

	public static final String IS_APP_STARTED = "is_app_started";

	public static final String TAB_INDEX = "tab_index";

	public static final String LOC_ENTRANCE = "loc_entrance";

	public static final String IS_ORDER_ADDRESS = "is_order_address";

	public static final String IS_ADDRESS_SELECT = "is_address_select";

	public static final String CITY_MAIN = "city_main";

	/** CITY OBJ */
	public static final String CITY_OBJ = "city_obj";

	/** city code */
	public static final String CITY_CODE = "city_code";
	/**
	 * "city_code" and "city_name" are the same strings as AppConstants.KEY_CITY_CODE and
	 * KEY_CITY_NAME.
	 */
	public static final String CITY_NAME = "city_name";

	/** area code */
	public static final String AREA_ID = "area_id";
	/** area name */
	public static final String AREA_NAME = "area_name";

	/**
	 * The stored key is "commounity_obj"; COMMUNITY_ID likewise uses "commounity_id", so any
	 * reader must use these exact strings.
	 */
	public static final String COMMUNITY_OBJ = "commounity_obj";

	/** 小区ID */
	public static final String COMMUNITY_ID = "commounity_id";

	public static final String BUSINESSCIRCLEINFO_OBJ = "businesscircleinfo_obj";

	/**
	 * The key string is "protorol_desc_type", not the constant's spelling.
	 */
	public static final String PROTOCOL_DESC_TYPE = "protorol_desc_type";

	/** 手机号 */
	public static final String PHONE_NO = "phone_no";

	public static final String MONEY = "money";

	public static final String IS_FINISH_ACTIVITY = "is_finish_activity";

	/**
	 * Holds a result code passed as an extra, separate from the result code carried by the
	 * activity result mechanism.
	 */
	public static final String KEY_FOR_RESULT_CODE = "key_for_result_code";

	public static final String RESULT = "result";

	public static final String SERIALIZABLE = "serializable";

	public static final String OBJECT = "object";

	/** bundle */
	public static final String BUNDLE_ARGS = "bundle_args";

	/** condition */
	public static final String CONDITION = "condition";

	/** COMMENT_TYPE */
	public static final String COMMENT_TYPE = "comment_type";

	public static final String WEBVIEW_TITLE = "webview_title";

	public static final String WEBVIEW_URL = "webview_url";

	/** order list item position */
	public static final String ORDER_LIST_ITEM_POSITION = "order_list_item_position";

	/** shop id */
	public static final String KEY_SHOP_ID = "KEY_SHOP_ID";

	/** shop obj */
	public static final String KEY_SHOP_OBJ = "KEY_SHOP_OBJ";
	
	public static final String KEY_BANK_NAME = "KEY_BANK_NAME";

	public static final String BRAND_ID = "brand_id";

	/** home menu id */
	public static final String HOME_MENU_ID = "home_menu_id";

	/** home menu name */
	public static final String HOME_MENU_NAME = "home_menu_name";

	/** goods category id */
	public static final String GOODS_CATEGORY_ID = "goods_category_id";

	/**
	 * Distinct from BUY_GOOGS_LIST further down; a list put under one is not found under the
	 * other.
	 */
	public static final String BUY_GOODS_LIST = "buy_goods_list";

	/** pick up date time */
	public static final String PICKUP_TIME = "pickup_tiem";

	public static final String INCOME_FROM = "income_from";

	public static final String IS_COLLECT = "is_collect";

	public static final String SEARCH_TYPE = "search_type";

	public static final String SEARCH_FROM = "search_from";

	public static final String TAB_FIND_FROM = "tab_find_from";

	/** KEY_WORDS */
	public static final String KEY_WORDS = "key_words";

	/** home menu index */
	public static final String KEY_MENU_INDEX = "key_menu_index";

	public static final String GOODS_TYPE_ID = "goods_type_id";

	public static final String GOODS_TYPE_NAME = "goods_type_name";

	/**
	 * The key is "goods_categray_id", a different key from GOODS_CATEGORY_ID
	 * ("goods_category_id").
	 */
	public static final String GOODS_CATEGRAY_ID = "goods_categray_id";

	/**
	 * "goods_id" is lowercase, whereas AppConstants.KEY_GOODS_ID is "GOODS_ID"; since keys are
	 * case-sensitive, these are two different entries.
	 */
	public static final String GOODS_ID = "goods_id";

	public static final String GOODS_SKU_ID = "goods_sku_id";

	/** 商品图片 */
	public static final String GOODS_IMGURL = "goods_imgurl";

	/** 经销商 */
	public static final String SELLER_ID = "seller_id";

	// 经销商商品id
	public static final String SELLER_GOODSID = "seller_goodsid";
	public static final String BRANDS_SELLER_IMG = "brands_seller_img";
	
	
	/** goods request type id */
	public static final String GOODS_REQUEST_TYPE = "goods_request_type";

	/** goods request condition */
	public static final String GOODS_REQUEST_CONDITION = "goods_request_condition";

	/**
	 * Used as given; the key string matches the name in lowercase.
	 */
	public static final String GOODS_ACTIVITY_ENABLE_R = "goods_activity_enable_r";

	/** goods activity title */
	public static final String GOODS_ACTIVITY_TITLE = "goods_activity_title";

	/** goods activity url */
	public static final String GOODS_ACTIVITY_URL = "goods_activity_url";

	public static final String SHOPPINGCART_LIST = "shoppingcart_list";

	public static final String BUY_BRAND_LIST = "buy_brand_list";

	public static final String BUY_GOOGS_LIST = "buy_googs_list";
	
	public static final String CART_TYPE = "cart_type";

	public static final String CART_SUBMIT_INFO = "cart_submit_info";

	/**
	 * The FULL and DEPS keys are separate entries, so a screen reading one will not see data
	 * stored under the other.
	 */
	public static final String KEY_ORDER_PAY_RESULT_FULL = "key_order_pay_result_full";

	public static final String KEY_ORDER_PAY_RESULT_DEPS = "key_order_pay_result_deps";

	/** is weekly order */
	public static final String KEY_ORDER_IS_WEEKLY = "key_order_is_weekly";

	/** 默认地址ID */
	public static final String DEFAULT_SHIPPING_ADDR = "default_shipping_Addr";

	/** 地址对象 */
	public static final String OBJ_SHIPPING_ADDR = "obj_shipping_Addr";

	/** address edit or add */
	public static final String ADDR_IS_EDIT = "addr_is_edit";

	/**
	 * A separate key from ADDR_IS_EDIT ("addr_is_edit").
	 */
	public static final String IS_EDIT = "is_edit";

	/** 订单ID */
	public static final String ORDER_ID = "order_id";

	/** 订单NO */
	public static final String ORDER_NO = "order_no";

	/** 订单TYPE */
	public static final String ORDER_TYPE = "order_type";

	/** 订单支付状态 */
	public static final String ORDER_PAY_STATUS = "order_pay_status";

	/** 订单详细 */
	public static final String ORDERINFO_DETAIL = "orderinfo_detail";

	public static final String ORDER_MARK_TYPE = "order_mark_type";

	public static final String ORDER_MARK_CONTENT = "order_mark_content";

	public static final String IS_COUPON_CANUSE = "is_coupon_canuse";

	public static final String KEY_ALIPAY_KEYS_ZFB = "key_alipay_keys_zfb";

	/** pick up type */
	public static final String KEY_ORDER_PICKUP_TYPE = "key_order_pickup_type";

	public static final String KEY_ORDER_PICKUP_DATETIME = "key_order_pickup_datetime";

	public static final String KEY_ORDER_PICKUP_TIME = "key_order_pickup_time";

	/**
	 * Same literal that SqApplication.sendRefreshBroadcast writes as the refresh code extra, so
	 * receivers can read that code through this constant.
	 */
	public static final String RECEIVER_KEY_REFRESHCODE = "receiver_key_refreshcode";

	/**
	 * The request codes 101 to 105 are distinct, which lets one result handler tell the five
	 * requests apart; a new code must not reuse any of them.
	 */
	public static final int REQUEST_CODE_101 = 101;

	public static final int REQUEST_CODE_102 = 102;

	public static final int REQUEST_CODE_103 = 103;

	public static final int REQUEST_CODE_104 = 104;

	public static final int REQUEST_CODE_105 = 105;

	/** 消息ID */
	public static final String MSG_ID = "msg_id";

	/** 消息TYPE */
	public static final String MSG_TYPE = "msg_type";

	/**
	 * Message types are Strings "1" to "5", so compare them with equals; a number such as 1 never
	 * equals "1".
	 */
	public static final String MSG_TYPE_1 = "1";

	public static final String MSG_TYPE_2 = "2";

	public static final String MSG_TYPE_3 = "3";
	public static final String MSG_TYPE_4 = "4";

	public static final String MSG_TYPE_5 = "5";

	/** 是否刷新 */
	public static final String KEY_IS_REFRESH = "KEY_IS_REFRESH";

	/**
	 * Key and value are both upper case, like the other KEY_ constants near the end of the file.
	 */
	public static final String ORDER_PAY_RESULT = "ORDER_PAY_RESULT";

	/** 订单menu Index */
	public static final String ORDER_TITLE_MENU_INDEX = "ORDER_TITLE_MENU_INDEX";

	/** 商品订单Status */
	public static final String KEY_ORDER_STATUS = "KEY_ORDER_STATUS";

	public static final String KEY_GOODS_TYPE_LEVEL_1 = "KEY_GOODS_TYPE_LEVEL_1";

	/** 判断是否登录成功 */
	public static final String KEY_IS_LOGIN_RESULT = "KEY_IS_LOGIN_RESULT";
	public static final String KEY_USER_INFO = "KEY_USER_INFO";
	public static final String KEY_PAY_TYPE = "KEY_PAY_TYPE";

	/** 重置密码类型 */
	public final static String RESET_PWD_TYPE = "RESET_PWD_TYPE";

	public static final String KEY_IS_SUBMIT_SUC = "KEY_IS_SUBMIT_SUC";

	/**
	 * Not final, and its value "KEY_TRANS_INFO" differs from its name. Reassigning it changes the
	 * key for every later reader and writer, while data already stored stays under the old key.
	 */
	public static String KEY_TRANSACTION = "KEY_TRANS_INFO";
}
