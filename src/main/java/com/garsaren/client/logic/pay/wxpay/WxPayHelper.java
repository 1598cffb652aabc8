package com.garsaren.client.logic.pay.wxpay;

import android.app.Activity;
import android.content.Context;

import com.garsaren.client.api.model.OrderWxPay;
import com.garsaren.client.logic.AppConfig;
import com.garsaren.lib.AppContext;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: registers AppConfig.appId with WeChat and sends it the signed order as a PayReq. WeChat
 * answers through WXPayEntryActivity; when the request cannot be sent (no WeChat app, bad order)
 * the handler gets a failed PayResp at once.
 */
public class WxPayHelper {

    private static IWXAPI api;

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, AppConfig.appId);
        api.registerApp(AppConfig.appId);
    }

    public static void init() {
        if (api == null) {
            init(AppContext.getAppContext());
        }
    }

    public static void pay(Activity activity, OrderWxPay order, IWXAPIEventHandler handler) {
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageStr;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.sign = order.sign;
        if (!api.sendReq(req)) {
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_COMM;
            resp.errStr = "WeChat pay request not sent";
            handler.onResp(resp);
        }
    }
}
