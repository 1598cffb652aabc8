/*
 * Sends each server call the client makes, one public method per call, by building request
 * parameters and handing them to createRequest from BaseApiHelper together with the shared
 * ResponseInfo and the caller's IBase. Every public request method first checks
 * NetworkUtils.isAvailable() and, when offline, only shows a toast and returns. Most calls send
 * reqType "02" plus a PARAMS JSON from paramsJson to an InterfaceApi or ApiUrls endpoint. Account
 * and merchant calls encode an inner parameter object's text into data, settlement calls
 * DES-encrypt their JSON and add an HMAC-MD5, and direct payment calls post builder JSON as data
 * unchanged.
 */
package com.garsaren.client.api;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.R;
import com.garsaren.client.api.crypto.DesUtil;
import com.garsaren.client.api.crypto.HmacUtil;
import com.garsaren.client.api.model.BrandInfo;
import com.garsaren.client.api.model.CityInfo;
import com.garsaren.client.api.model.GoodsInfo;
import com.garsaren.client.api.model.GoodsModelInfo;
import com.garsaren.client.api.model.OrderAlipay;
import com.garsaren.client.api.model.OrderInfo;
import com.garsaren.client.api.model.OrderWxPay;
import com.garsaren.client.api.model.ShippingAddrInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.common.AppConfig;
import com.garsaren.client.common.Constants;
import com.garsaren.client.logic.a.MessageInfo;
import com.garsaren.client.logic.model.RegionInfo;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.AppContext;
import com.garsaren.lib.api.BaseApiHelper;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.ToastUtils;
import com.garsaren.lib.util.AppInfoUtils;

import java.io.File;

/**
 * Shared through getInstance(), yet the constructor is public, so an instance built directly gets
 * its own ResponseInfo rather than the singleton's.
 */
public class ApiClient extends BaseApiHelper {
    /**
     * Filled on the first getInstance() call and returned by every later one; nothing here resets
     * it.
     */
    private static ApiClient instance;
    /**
     * Created once per instance and passed to every createRequest call, so all requests sent
     * through one ApiClient share this object.
     */
    private ResponseInfo responseInfo;

    /**
     * Creates the instance lazily with a plain null check and no locking, then returns it.
     */
    public static ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    /**
     * Prepares the ResponseInfo that this instance's requests will share.
     */
    public ApiClient() {
        this.responseInfo = new ResponseInfo();
    }

    /**
     * Requests the city list: the params carry only reqType, and the reply goes through
     * sendListPost with a fresh CityInfo instance.
     */
    public void queryCityList(int requestId, IBase caller) {
        // Offline guard repeated at the start of every request method: it toasts
        // error_net_unavailable and returns, so no request is built, nothing is sent and the
        // caller gets no callback from this method.
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");

        createRequest(this.responseInfo, caller).sendListPost(requestId, InterfaceApi.QUERY_CITY_LIST, params, new CityInfo());
    }

    // Only checks network availability; no request is sent.
    public void checkNetworkOnly(int requestId, String host, int port, SqRequestJsonParams params, Object data, IBase caller) {
        // Online it returns without touching caller or params, so no callback follows either way.
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
    }

    /**
     * Sends curPhone with type "select" through the encoded request pattern below.
     */
    public void queryPhoneInfo(int requestId, String curPhone, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        // Two objects are used: params1 holds the business fields, its toString() text goes
        // through the outer object's paramEncode, and only that encoded text is set as data on the
        // outer object, which is what gets posted.
        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setPhone(curPhone);
        params1.setType("select");
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));

        // Posted raw to the fixed appData endpoint with no model instance, unlike the typed calls
        // that pass one.
        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * Sends phone with an empty type through the same encoded request; the encoded params are
     * logged before sending.
     */
    public void querySysCode(int requestId, String phone, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setType("");
        params1.setPhone(phone);
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));
        Logger.info("garsaren", "" + params.toString());

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * Uses SqRequestParams instead of the JSON variant, so phone, picture type and the File go
     * directly on the posted object with no paramEncode step.
     */
    public void uploadPicture(int requestId, String phone, String picType, File file, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestParams params = new SqRequestParams();
        params.setPhone(phone);
        params.setPicType(picType);
        params.setFile(file);

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/uploadImgApi", params);
    }

    /**
     * Sends phone and pwd with type "register"; the password leaves this method only inside the
     * encoded data.
     */
    public void registerAccount(int requestId, String phone, String pwd, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setPhone(phone);
        params1.setPwd(pwd);
        params1.setType("register");
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * Sends type "login" with phone and pwd; the body is identical to loginByPhone, which posts to
     * the same endpoint.
     */
    public void loginAccount(int requestId, String phone, String pwd, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setPhone(phone);
        params1.setPwd(pwd);
        params1.setType("login");
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * Sets type "sendms" and passes the caller's sendType through as given, both inside the
     * encoded data.
     */
    public void sendSmsCode(int requestId, String phone, String sendType, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setPhone(phone);
        params1.setType("sendms");
        params1.setSendType(sendType);
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * Sends phone and the new password as pwd, with type set to an empty string, through the
     * encoded request.
     */
    public void changePassword(int requestId, String phone, String password, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setPhone(phone);
        params1.setPwd(password);
        params1.setType("");
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * Builds JSON args, DES-encrypts them as requestData, adds envelope fields and an HMAC-MD5 of
     * the plain args, then posts raw to the settlement gateway; transInterface comes from the
     * caller.
     */
    public void queryWithdrawList(int requestId, String transInterface, String transDate, String orderType, int pageNo, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        // pageNo is an int here and is handed to the builder as is, unlike the String page
        // arguments of the typed calls.
        String args = SqRequestJsonParams.buildWithdrawListJsonArgs(transDate, orderType, pageNo);
        Logger.info("garsaren","" + args);

        // Starts empty so that, if DesUtil.encrypt throws, the exception is only logged and the
        // request is still sent with an empty requestData.
        String reqData = "";
        try {
            reqData = DesUtil.encrypt(args, ApiUrls.DES_KEY);
            Logger.info("garsaren","" + reqData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("garsaren",e.toString());
        }
        Logger.info("garsaren","" + reqData);

        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setTransInterface(transInterface);
        params.setCompanyNo(Constants.COMPANY_NO);
        // Whatever AppConfig.phone holds at call time becomes the customer number, so it has to be
        // set before this call.
        params.setCustomerNo(AppConfig.phone);
        // Version is the installed app's version name, read through the application context on
        // each call.
        params.setVersion(AppInfoUtils.getVersionName(AppContext.getAppContext()));
        params.setRequestData(reqData);
        // The MAC is computed over the plain args with the same key used for encryption, not over
        // reqData, so it is present even when encryption failed.
        params.setMac(HmacUtil.hmacMd5Hex(args, ApiUrls.DES_KEY));
        Logger.info("garsaren","" + params.toString());

        // Goes to the settlement gateway rather than the appData endpoint, sent raw without a
        // model instance.
        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://posp.payservice.example:8081/app/pay.action", params);
    }

    /**
     * Page number and size are Strings placed as given into PARAMS with user, brand name and
     * token, and the list reply uses a fresh BrandInfo.
     */
    public void queryBrandList(int requestId, String pageNo, String pageSize, String customerId, String brandName, String sessionToken, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        // paramsJson takes alternating key and value: with pageNo "1" and pageSize "10", PARAMS
        // holds PAGE_NO "1" and PAGE_SIZE "10" alongside the other keys.
        params.setParams(paramsJson("PAGE_NO", pageNo, "PAGE_SIZE", pageSize, "USER_ID", customerId, "BRAND_NAME", brandName, "TOKEN", sessionToken));

        createRequest(this.responseInfo, caller).sendListPost(requestId, InterfaceApi.QUERY_BRAND_LIST, params, new BrandInfo());
    }

    /**
     * Posts only reqType to the item list endpoint and takes the reply as a string through
     * sendStringPost, with no model instance.
     */
    public void queryItemList(int requestId, String pageNo, String pageSize, String goodsMetaId, String itemCode, String brandId, String sessionToken, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.QUERY_ITEM_LIST, params);
    }

    /**
     * Sends selNum with type "cardBin" through the encoded appData request.
     */
    public void queryCardBin(int requestId, String selNum, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }

        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setSelNum(selNum);
        params1.setType("cardBin");
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * All fields go in one encoded request with type "mod"; several arguments land on differently
     * named setters (bank to bankName, area to bankArea, handIdenPic to idenHandPic, negSelPic to
     * deSelPic), and since all are Strings, reordering arguments compiles but swaps fields.
     */
    public void updateMerchantInfo(int requestId, String phone, String name, String identifier, String selNo, String bank, String busName, String area, String idenPic, String handIdenPic, String selPic, String negSelPic, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setPhone(phone);
        params1.setName(name);
        params1.setIdentifier(identifier);
        params1.setSelNo(selNo);
        params1.setBankName(bank);
        params1.setBusName(busName);
        params1.setBankArea(area);
        params1.setIdenPic(idenPic);
        params1.setIdenHandPic(handIdenPic);
        params1.setSelPic(selPic);
        params1.setDeSelPic(negSelPic);
        params1.setType("mod");
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * GOODS is sent as one string with the cart type; requestMark is set on the params and the
     * reply goes through sendObjectPost with a BrandInfo instance.
     */
    public void submitOrder(int requestId, String userId, String token, String goods, String cartType, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "GOODS", goods, "CART_TYPE", cartType));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, InterfaceApi.SUBMIT_ORDER, params, new BrandInfo());
    }

    /**
     * Sends only reqType to the goods items endpoint, with the list reply paired with a GoodsInfo
     * instance.
     */
    public void queryGoodsItems(int requestId, String brandId, String currentCityId, String pageNo, String pageSize, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");

        createRequest(this.responseInfo, caller).sendListPost(requestId, InterfaceApi.QUERY_GOODS_ITEMS, params, new GoodsInfo());
    }

    /**
     * Sends reqType only and reads the spec reply as a string.
     */
    public void queryGoodsSpecs(int requestId, String brandId, String metaId, String seriesId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.QUERY_GOODS_SPEC, params);
    }

    /**
     * Fetches one goods record by GOODS_ID and MODEL_ID as a single object paired with GoodsInfo.
     */
    public void queryGoodsById(int requestId, String goodsId, String modelId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("GOODS_ID", goodsId, "MODEL_ID", modelId));

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, InterfaceApi.QUERY_GOODS_BY_ID, params, new GoodsInfo());
    }

    /**
     * Sends reqType only to the brand info endpoint, with a string reply.
     */
    public void queryBrandInfo(int requestId, String id, String brandId, String brandName, String goodsModelId, String brandCategory, String pageNo, String pageSize, String customerId, String status, String sessionToken, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.QUERY_BRAND_INFO, params);
    }

    /**
     * isDefault goes into IS_DEFAULT as given, and the reply is a list paired with
     * ShippingAddrInfo.
     */
    public void queryShippingAddress(int requestId, String token, String userName, String isDefault, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("TOKEN", token, "USER_NAME", userName, "IS_DEFAULT", isDefault));

        createRequest(this.responseInfo, caller).sendListPost(requestId, InterfaceApi.QUERY_SHIPPING_ADDRESS_LIST, params, new ShippingAddrInfo());
    }

    /**
     * Shares DELETE_SHIPPING_ADDRESS with removeAddress but identifies the user by TOKEN and
     * USER_NAME instead of SHOP_ID and USER_ID, and also sets requestMark.
     */
    public void deleteShippingAddress(int requestId, String token, String userName, String addrId, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("TOKEN", token, "USER_NAME", userName, "DELIVERY_ADDRESS_ID", addrId));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.DELETE_SHIPPING_ADDRESS, params);
    }

    /**
     * Argument names differ from the PARAMS keys: id goes to ORDER_ID, status to ORDER_STATUS,
     * customerId to USER_ID and orderCode to ORDER_NO.
     */
    public void queryOrderDetail(int requestId, String id, String status, String customerId, String orderCode, String sessionToken, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("ORDER_ID", id, "ORDER_STATUS", status, "USER_ID", customerId, "ORDER_NO", orderCode, "TOKEN", sessionToken));

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, InterfaceApi.QUERY_ORDER_DETAIL, params, new OrderInfo());
    }

    /**
     * Same PARAMS, endpoint and requestMark as queryWxOrder; only the OrderAlipay instance handed
     * to sendObjectPost differs, so the model paired with the reply follows the method chosen, not
     * PAY_TYPE.
     */
    public void queryAlipayOrder(int requestId, String token, String userName, String orderId, String totalNum, String addrId, String consignee, String mobile, String address, String goods, String payType, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("TOKEN", token, "USER_NAME", userName, "ORDER_ID", orderId, "TOTAL_NUM", totalNum, "DELIVERY_ADDRESS_ID", addrId, "CONSIGNEE", consignee, "MOBILE", mobile, "ADDRESS", address, "GOODS", goods, "PAY_TYPE", payType));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, InterfaceApi.QUERY_PAY_ORDER, params, new OrderAlipay());
    }

    /**
     * Mirror of queryAlipayOrder that pairs the reply with OrderWxPay instead.
     */
    public void queryWxOrder(int requestId, String token, String userName, String orderId, String totalNum, String addrId, String consignee, String mobile, String address, String goods, String payType, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("TOKEN", token, "USER_NAME", userName, "ORDER_ID", orderId, "TOTAL_NUM", totalNum, "DELIVERY_ADDRESS_ID", addrId, "CONSIGNEE", consignee, "MOBILE", mobile, "ADDRESS", address, "GOODS", goods, "PAY_TYPE", payType));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, InterfaceApi.QUERY_PAY_ORDER, params, new OrderWxPay());
    }

    /**
     * Builds JSON from userId and an int price with buildWxPayJsonArgs and posts it as data,
     * without paramEncode or encryption, to the payment form endpoint.
     */
    public void payByWechat(int requestId, String userId, int price, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }

        String args = SqRequestJsonParams.buildWxPayJsonArgs(userId, price);
        Logger.info("garsaren","" + args);

        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setData(args);

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://wpay.payservice.example:8020/payform/payform_cf", params);
    }

    /**
     * Identical in body to loginAccount: phone, pwd and type "login" through the encoded appData
     * request.
     */
    public void loginByPhone(int requestId, String phone, String pwd, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setPhone(phone);
        params1.setPwd(pwd);
        params1.setType("login");
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * Sends reqType only to the charge detail page endpoint; the reply is taken as a string.
     */
    public void queryRecordPage(int requestId, String pageNo, String pageSize, String merchantId, String sessionToken, String recordStatus, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.QUERY_CHARGE_DETAIL_PAGE, params);
    }

    /**
     * Same envelope steps as queryWithdrawList, but the JSON args come from orderId alone and
     * transInterface is fixed to "QUICK_SETTLE".
     */
    public void submitWithdraw(int requestId, String orderId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        String args = SqRequestJsonParams.buildWithdrawJsonArgs(orderId);
        Logger.info("garsaren","" + args);

        // As in queryWithdrawList, an encryption failure leaves this empty and the request is
        // still sent.
        String reqData = "";
        try {
            reqData = DesUtil.encrypt(args, ApiUrls.DES_KEY);
            Logger.info("garsaren","" + reqData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("garsaren",e.toString());
        }
        Logger.info("garsaren","" + reqData);

        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setTransInterface("QUICK_SETTLE");
        params.setCompanyNo(Constants.COMPANY_NO);
        params.setCustomerNo(AppConfig.phone);
        params.setVersion(AppInfoUtils.getVersionName(AppContext.getAppContext()));
        params.setRequestData(reqData);
        // MAC over the plain args with the same key, independent of the encryption result.
        params.setMac(HmacUtil.hmacMd5Hex(args, ApiUrls.DES_KEY));
        Logger.info("garsaren","" + params.toString());

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://posp.payservice.example:8081/app/pay.action", params);
    }

    /**
     * Sends ID, ORDER_ID, USER_ID and TOKEN and takes the reply as a string.
     */
    public void refreshPaymentStatus(int requestId, String id, String orderId, String customerId, String sessionToken, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("ID", id, "ORDER_ID", orderId, "USER_ID", customerId, "TOKEN", sessionToken));

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.REFRESH_PAYMENT_STATUS, params);
    }

    /**
     * merchantId is sent as SHOP_ID and itemId as GOODS_ID.
     */
    public void removeItem(int requestId, String merchantId, String customerId, String itemId, String sessionToken, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("SHOP_ID", merchantId, "USER_ID", customerId, "GOODS_ID", itemId, "TOKEN", sessionToken));

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.REMOVE_ITEM, params);
    }

    /**
     * Sends reqType only to the order status endpoint, reply as a string.
     */
    public void queryOrderStatus(int requestId, String merchantName, String pinCode, String status, String customerId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.QUERY_ORDER_STATUS, params);
    }

    /**
     * Fetches a brand detail object by SHOP_ID, paired with a BrandInfo instance.
     */
    public void queryBrandDetail(int requestId, String shopId, String userId, String token, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("SHOP_ID", shopId, "USER_ID", userId, "TOKEN", token));

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, InterfaceApi.QUERY_BRAND_DETAIL, params, new BrandInfo());
    }

    /**
     * Sends reqType only to the charge detail list endpoint, reply as a string; queryRecordPage
     * uses the page endpoint instead.
     */
    public void queryRecordList(int requestId, String merchantName, String pinCode, String status, String customerId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.QUERY_CHARGE_DETAIL_LIST, params);
    }

    /**
     * Sends reqType only and pairs the list reply with GoodsInfo.
     */
    public void queryGoodsByCode(int requestId, String groupCode, String modelId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");

        createRequest(this.responseInfo, caller).sendListPost(requestId, InterfaceApi.QUERY_GOODS_BY_CODE, params, new GoodsInfo());
    }

    /**
     * Posts PROTOCOL_TYPE and CITY_CODE to the merchant info endpoint and pairs the object reply
     * with UserInfo.
     */
    public void queryUserInfo(int requestId, String protocolType, String cityCode, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("PROTOCOL_TYPE", protocolType, "CITY_CODE", cityCode));

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, InterfaceApi.QUERY_MERCHANT_INFO, params, new UserInfo());
    }

    /**
     * Sends MAIN_GOODS_ID and pairs the single reply with GoodsModelInfo.
     */
    public void queryGoodsModel(int requestId, String mainGoodsId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("MAIN_GOODS_ID", mainGoodsId));

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, InterfaceApi.QUERY_GOODS_MODEL, params, new GoodsModelInfo());
    }

    /**
     * Sends PARENT_ID and REGION_LEVEL; the reply is one object paired with RegionInfo, not a
     * list.
     */
    public void queryRegionList(int requestId, String parentId, String regionLevel, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("PARENT_ID", parentId, "REGION_LEVEL", regionLevel));

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, InterfaceApi.QUERY_REGION_LIST, params, new RegionInfo());
    }

    /**
     * Sends appVersion with appType "android" and an empty type through the encoded appData
     * request, logging the inner params before encoding and the outer ones after.
     */
    public void checkAppVersion(int requestId, String appVersion, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params1 = new SqRequestJsonParams();
        params1.setVersion(appVersion);
        params1.setAppType("android");
        params1.setType("");
        Logger.info("garsaren","" + params1.toString());
        SqRequestJsonParams params = new SqRequestJsonParams();
        String strParams = params1.toString();
        params.setData(params.paramEncode(strParams));
        Logger.info("garsaren","版本请求参数params2：" + params.toString());

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://appdata.payservice.example/liquidation/appDataApiReq", params);
    }

    /**
     * Builds JSON from account and int page values with buildOrderListJsonArgs and posts it
     * unencoded as data to the order query endpoint of the payment form service.
     */
    public void queryOrderList(int requestId, String account, int pageNo, int pageSize, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }

        String args = SqRequestJsonParams.buildOrderListJsonArgs(account, pageNo, pageSize);
        Logger.info("garsaren","" + args);

        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setData(args);

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://wpay.payservice.example:8020/payform/payform_queryOrder", params);
    }

    /**
     * Like payByWechat, but price is a double and subject and body are added to the JSON; the
     * built text is posted unencoded as data.
     */
    public void payByAlipay(int requestId, String userId, double price, String subject, String body, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }

        String args = SqRequestJsonParams.buildAlipayJsonArgs(userId, price, subject, body);
        Logger.info("garsaren","" + args);

        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setData(args);

        createRequest(this.responseInfo, caller).sendRawPost(requestId, "http://wpay.payservice.example:8020/payform/payform_zfb", params);
    }

    /**
     * goodsIds is sent as one string under GOODS_IDS, unlike removeGoodsItem, which sends a single
     * GOODS_ID.
     */
    public void removeBrand(int requestId, String userId, String token, String cartType, String goodsIds, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "CART_TYPE", cartType, "GOODS_IDS", goodsIds));

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.REMOVE_BRAND, params);
    }

    /**
     * Uses the same endpoint as deleteShippingAddress with SHOP_ID, USER_ID and
     * DELIVERY_ADDRESS_ID, and sets no requestMark.
     */
    public void removeAddress(int requestId, String merchantId, String customerId, String addressId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("SHOP_ID", merchantId, "USER_ID", customerId, "DELIVERY_ADDRESS_ID", addressId));

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.DELETE_SHIPPING_ADDRESS, params);
    }

    /**
     * Removes one cart entry by GOODS_ID under the given cart type; reply as a string.
     */
    public void removeGoodsItem(int requestId, String userId, String token, String cartType, String goodsId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "CART_TYPE", cartType, "GOODS_ID", goodsId));

        createRequest(this.responseInfo, caller).sendStringPost(requestId, InterfaceApi.REMOVE_GOODS_ITEM, params);
    }

    /**
     * All eight filter and paging values go into PARAMS as given, as key/value pairs, and the list
     * reply is paired with GoodsInfo.
     */
    public void queryItemPage(int requestId, String goodsTypeId, String goodsLevelId, String brandId, String sortKey, String pricePattern, String salesPattern, String pageNo, String pageSize, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("GOODS_TYPE_ID", goodsTypeId, "GOODS_LEVEL_ID", goodsLevelId, "BRAND_ID", brandId, "SORT_KEY", sortKey, "PRICE_PATTERN", pricePattern, "SALES_PATTERN", salesPattern, "PAGE_NO", pageNo, "PAGE_SIZE", pageSize));

        createRequest(this.responseInfo, caller).sendListPost(requestId, InterfaceApi.QUERY_ITEM_PAGE, params, new GoodsInfo());
    }

    /**
     * Same shape as queryItemPage but filters by shop, tag, keywords and sortType and posts to the
     * goods page endpoint.
     */
    public void queryGoodsPage(int requestId, String goodsTypeId, String brandId, String shopId, String tagId, String keywords, String sortType, String pageNo, String pageSize, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("GOODS_TYPE_ID", goodsTypeId, "BRAND_ID", brandId, "SHOP_ID", shopId, "TAG_ID", tagId, "KEYWORDS", keywords, "SORT_TYPE", sortType, "PAGE_NO", pageNo, "PAGE_SIZE", pageSize));

        createRequest(this.responseInfo, caller).sendListPost(requestId, InterfaceApi.QUERY_GOODS_PAGE, params, new GoodsInfo());
    }

    /**
     * Posts to ApiUrls.CART_ADD rather than an InterfaceApi constant; the reply is taken as a
     * string.
     */
    public void addToCart(int requestId, String userId, String token, String goodsId, String goodsNum, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "GOODS_ID", goodsId, "GOODS_NUM", goodsNum));

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.CART_ADD, params);
    }

    /**
     * Sends the same four PARAMS as addToCart but to CART_STOCK, pairing the object reply with
     * GoodsInfo.
     */
    public void queryCartStock(int requestId, String userId, String token, String goodsId, String goodsNum, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "GOODS_ID", goodsId, "GOODS_NUM", goodsNum));

        createRequest(this.responseInfo, caller).sendObjectPost(requestId, ApiUrls.CART_STOCK, params, new GoodsInfo());
    }

    /**
     * Same PARAMS as addToCart plus requestMark, posted to CART_UPDATE_NUM.
     */
    public void updateCartGoodsNum(int requestId, String userId, String token, String goodsId, String goodsNum, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "GOODS_ID", goodsId, "GOODS_NUM", goodsNum));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.CART_UPDATE_NUM, params);
    }

    /**
     * Sends USER_ID, TOKEN and CART_TYPE only, with no goods id, to CART_DELETE_ALL.
     */
    public void clearCart(int requestId, String userId, String token, String cartType, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "CART_TYPE", cartType));

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.CART_DELETE_ALL, params);
    }

    /**
     * orderStatus and the page values go into PARAMS as Strings; the list reply is paired with
     * OrderInfo.
     */
    public void getOrderList(int requestId, String userId, String token, String orderStatus, String pageNo, String pageSize, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "ORDER_STATUS", orderStatus, "PAGE_NO", pageNo, "PAGE_SIZE", pageSize));

        createRequest(this.responseInfo, caller).sendListPost(requestId, ApiUrls.ORDER_LIST, params, new OrderInfo());
    }

    /**
     * Identifies the order by ORDER_NO only and carries requestMark.
     */
    public void confirmReceive(int requestId, String userId, String token, String orderNo, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "ORDER_NO", orderNo));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.CONFIRM_RECEIVE, params);
    }

    /**
     * Sends both ORDER_ID and ORDER_NO with the user's id and token.
     */
    public void delUserOrder(int requestId, String userId, String token, String orderId, String orderNo, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "ORDER_ID", orderId, "ORDER_NO", orderNo));

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.DELETE_ORDER, params);
    }

    /**
     * refundType and content go into REFUND_TYPE and CONTENT, posted with requestMark to
     * APPLY_AFTER_SALE.
     */
    public void applyRefund(int requestId, String userId, String token, String orderNo, String refundType, String content, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("USER_ID", userId, "TOKEN", token, "ORDER_NO", orderNo, "REFUND_TYPE", refundType, "CONTENT", content));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.APPLY_AFTER_SALE, params);
    }

    /**
     * Argument names differ from the keys: name becomes CONSIGNEE, province REGION_PROVINCE, city
     * REGION_CITY, area REGION_COUNTRY and addr ADDRESS.
     */
    public void addShippingAddress(int requestId, String token, String userName, String name, String mobile, String province, String city, String area, String addr, String isDefault, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("TOKEN", token, "USER_NAME", userName, "CONSIGNEE", name, "MOBILE", mobile, "REGION_PROVINCE", province, "REGION_CITY", city, "REGION_COUNTRY", area, "ADDRESS", addr, "IS_DEFAULT", isDefault));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.ADD_MEMBER_ADDRESS, params);
    }

    /**
     * Same fields as addShippingAddress plus DELIVERY_ADDRESS_ID for the address being changed,
     * posted to UPDATE_MEMBER_ADDRESS.
     */
    public void updateShippingAddress(int requestId, String token, String userName, String addrId, String name, String mobile, String province, String city, String area, String addr, String isDefault, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("TOKEN", token, "USER_NAME", userName, "DELIVERY_ADDRESS_ID", addrId, "CONSIGNEE", name, "MOBILE", mobile, "REGION_PROVINCE", province, "REGION_CITY", city, "REGION_COUNTRY", area, "ADDRESS", addr, "IS_DEFAULT", isDefault));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.UPDATE_MEMBER_ADDRESS, params);
    }

    /**
     * Unlike the other address calls, sends USER_ID as well as USER_NAME alongside the token.
     */
    public void setDefaultAddress(int requestId, String token, String userId, String userName, String addrId, String isDefault, String requestMark, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("TOKEN", token, "USER_ID", userId, "USER_NAME", userName, "DELIVERY_ADDRESS_ID", addrId, "IS_DEFAULT", isDefault));
        params.setRequestMark(requestMark);

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.UPDATE_DEFAULT_ADDRESS, params);
    }

    /**
     * Pairs the list reply with MessageInfo from the logic package.
     */
    public void queryMessageList(int requestId, String token, String userName, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("TOKEN", token, "USER_NAME", userName));

        createRequest(this.responseInfo, caller).sendListPost(requestId, ApiUrls.MESSAGE_LIST, params, new MessageInfo());
    }

    /**
     * Sends MESSAGE_ID with the token and user name; reply as a string.
     */
    public void deleteMessage(int requestId, String token, String userName, String messageId, IBase caller) {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(R.string.error_net_unavailable);
            return;
        }
        SqRequestJsonParams params = new SqRequestJsonParams();
        params.setReqType("02");
        params.setParams(paramsJson("TOKEN", token, "USER_NAME", userName, "MESSAGE_ID", messageId));

        createRequest(this.responseInfo, caller).sendStringPost(requestId, ApiUrls.DELETE_MESSAGE, params);
    }

    /**
     * 类型化接口的业务参数：键值成对传入，组成 JSON 放在 PARAMS 里，值为 null 的键不发送
     */
    private static String paramsJson(String... keyValues) {
        // Each call builds a fresh fastjson JSONObject, so no state is kept between calls.
        JSONObject json = new JSONObject();
        // Steps two at a time and stops when no value follows a key: ("A", "1", "B") gives
        // {"A":"1"} and drops the trailing "B"; a repeated key keeps the later value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        // Serialised with fastjson defaults; the key order in the output need not match the
        // argument order.
        return json.toJSONString();
    }
}
