/*
 * Holds the client's endpoint addresses and request identifiers as static constants. Some are full
 * addresses, some are short identifiers with no scheme or host, and the rest are built when the
 * class loads by buildUrl, which appends a path to SECONDARY_APP_DATA_API_URL. Nothing is
 * reassigned after loading, so any thread can read the values.
 */
package com.garsaren.client.api;

public class ApiUrls {

    // 是否调试状态
    public static final boolean DEBUG = true;
    // appDataApiReq
    public static final String APP_DATA_API_URL = "http://api.example/liquidation/appDataApiReq";
    /**
     * Query endpoint on the payment form host, which carries its own port, unlike the API host
     * addresses.
     */
    public static final String QUERY_ORDER_URL = "http://pay.example:8020/payform/payform_queryOrder";
    /**
     * Same address as APP_DATA_API_URL but a separate constant, and buildUrl reads only this one,
     * so changing it moves every derived endpoint below. It is a static final String with a
     * constant initialiser, so it is already set when the later static fields call buildUrl, and
     * their results never contain "null" in its place.
     */
    public static final String SECONDARY_APP_DATA_API_URL = "http://api.example/liquidation/appDataApiReq";
    // 网页支付
    public static final String POS_PAY_URL = "http://pos.example:8081/app/pay.action";
    // app网页支付
    public static final String CF_PAY_URL = "http://pay.example:8020/payform/payform_cf";
    /**
     * Shares host, port and path prefix with CF_PAY_URL and differs only in the last path segment.
     */
    public static final String ZFB_PAY_URL = "http://pay.example:8020/payform/payform_zfb";
    /**
     * UPLOAD_IMG_NAME_URL below is this address followed by an open imgName query parameter.
     */
    public static final String UPLOAD_IMG_URL = "http://api.example/liquidation/uploadImgApi";
    /**
     * Ends in "imgName=", so the caller appends the image name directly. Reserved characters in
     * that name need URL-encoding first, for example with SqRequestJsonParams.encodeArgs.
     */
    public static final String UPLOAD_IMG_NAME_URL = "http://api.example/liquidation/uploadImgApi?imgName=";
    public static final String APP_DOWNLOAD_URL = "http://download.example:5678/oss/app_down_entry?b=eGhoajM2MDk5";

    public static final String GET_VERSION = "getVer"; //获取版本信息

    // 与服务端约定的 DES/MAC 密钥（16位十六进制），加密 requestData、解密 responseData 都用它
    public static final String DES_KEY = "5AB1B074E4E6BF12";


    public static final String EMPTY = "";
    // 用于发送注册码
    public static final String SEND_SMS = "sendms";
    // 注册
    public static final String REGISTER = "register";
    // 登录
    public static final String LOGIN = "login";
    // 用于修改新密码
    public static final String UPDATE_PASSWORD = "updpwd";
    // 用于修改用户信息
    public static final String MODIFY = "mod";
    // 用于银行卡绑定
    public static final String CARD_BIN = "cardBin";
    // 获取系统信息
    public static final String SYS_CODE = "sysCode";
    // 用于查询商户信息
    public static final String SELECT = "select";
    // 用于退出登录
    public static final String LOGOUT = buildUrl("login_out");
    // 用于获取收货地址列表
    public static final String GET_MEMBER_ADDRESS_LIST = buildUrl("getMemberAddresslist");
    // 用于添加收货地址
    public static final String ADD_MEMBER_ADDRESS = buildUrl("addMemberAddress");
    // 用于修改收货地址
    public static final String UPDATE_MEMBER_ADDRESS = buildUrl("updateMemberAddress");
    // 用于设置默认收货地址
    public static final String UPDATE_DEFAULT_ADDRESS = buildUrl("updatedefaultAddress");
    // 用于删除收货地址
    public static final String DELETE_ADDRESS = buildUrl("delete_address");
    // 用于获取消息列表
    public static final String MESSAGE_LIST = buildUrl("message/getMessagelist");
    // 用于删除消息
    public static final String DELETE_MESSAGE = buildUrl("message/delete_message");
    // 请求商品列表
    public static final String GOODS_LIST = buildUrl("goods_list");
    // 请求商品详细
    public static final String GOODS_BASE_INFO = buildUrl("goods_base_info");
    // 用于获取规格参数列表
    public static final String GOODS_MODEL_INFO = buildUrl("goods_model_info");
    // 用于获取购物车列表
    public static final String CART_LIST = buildUrl("Cart/lists");
    // 用于购物车添加商品
    public static final String CART_ADD = buildUrl("Cart/add");
    // 用于查询商品库存
    public static final String CART_STOCK = buildUrl("Cart/stock");
    // 购物车商品+1或者-1
    public static final String CART_UPDATE_NUM = buildUrl("Cart/updateNum");
    // 用于删除购物车商品
    public static final String CART_DELETE_ONE = buildUrl("Cart/deleteOne");
    // 多个删除购物车商品
    public static final String CART_DELETE_BY_IDS = buildUrl("Cart/deleteByIds");
    // 购物车商品全部删除
    public static final String CART_DELETE_ALL = buildUrl("Cart/deleteAll");
    // 购物车结算列表
    public static final String CART_CHECKOUT_LIST = buildUrl("Cart/checkOutLists");
    // 付款
    public static final String ORDER_PAY = buildUrl("order/pay");
    // 订单列表
    public static final String ORDER_LIST = buildUrl("order/order_list");
    // 删除订单
    public static final String DELETE_ORDER = buildUrl("order/del_order_info");
    // 确认收货
    public static final String CONFIRM_RECEIVE = buildUrl("order/sure_receive");
    // 申请售后
    public static final String APPLY_AFTER_SALE = buildUrl("order/apply_after_sale");
    // 地区列表
    public static final String AREA_LIST = buildUrl("area_list");
    // 服务协议
    public static final String SERVICE_AGREEMENT = buildUrl("service_agreement");

    /**
     * Joins the secondary data API address and the path with one slash and does not check the
     * path. "Cart/add" yields that address followed by "/Cart/add", a path that already starts
     * with "/" gives a doubled slash, and a null path gives a trailing "/null".
     */
    public static String buildUrl(String path) {
        return SECONDARY_APP_DATA_API_URL + "/" + path;
    }
}
