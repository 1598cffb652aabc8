/*
 * Starts a payment by asking the server, through ApiClient, for a signed Alipay or WeChat order,
 * with this object as the listener. The answer comes back to onDateResult tagged with the request
 * code chosen here. For WeChat, the signed object goes to WxPayHelper, and the final result
 * arrives later in wxApiHandler.onResp. All outcomes go to one static PayCallback, so setCallback
 * must run before payWithAlipay or payWithWxPay, and the activity passed to those calls is kept
 * until the server answers.
 */
package com.garsaren.client.logic.pay;

import android.app.Activity;

import com.garsaren.client.R;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.OrderAlipay;
import com.garsaren.client.api.model.OrderWxPay;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.logic.pay.wxpay.WxPayHelper;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.StringUtils;
import com.garsaren.lib.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 支付管理
 */
public class PayManager implements IBase {
    private static final String LOG_TAG = "payinfo";

    /**
     * Passed as codeNo to ApiClient and returned to onDateResult, which uses it to tell the two
     * order requests apart; there, -1 marks a failed request.
     */
    private static final int REQUEST_CODE_ALIPAY = 101;  //支付宝支付
    private static final int REQUEST_CODE_WXPAY = 102;   //微信支付

    /**
     * Static, so the static WeChat handler and the instance share it; when it is null, outcomes
     * are only logged or shown as toasts.
     */
    private static PayCallback callback = null;

    /**
     * Each payWith call overwrites it, and it is read when the WeChat order arrives, so the latest
     * caller's activity is used.
     */
    private Activity activity;  //调起支付的activity

    public static PayManager instance;

    /**
     * 获取实例化对象
     *
     * @return 单例对象
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }

        return instance;
    }


    // 请求支付宝支付
    private void requestAlipay(int codeNo, String orderId, String totalNum, String addrId, String consignee, String mobile, String address, String goods, String payType,String requestMark) {
        // When offline, only a toast appears: no request is sent and the callback is not called.
        if (NetworkUtils.isNetworkAvailable()) {
            // Token and user name are read from UserManager at request time, and passing this
            // sends the reply to onDateResult.
            ApiClient.getInstance()
                    .queryAlipayOrder(
                            codeNo,
                            UserManager.getInstance().getToken(),
                            UserManager.getInstance().getUserName(),
                            orderId,
                            totalNum,
                            addrId,
                            consignee,
                            mobile,
                            address,
                            goods,
                            payType,
                            requestMark,
                            this
                    );
        } else {
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }

    /**
     *
     * @param mCallback 支付结果回调
     */
    public static void setCallback(PayCallback mCallback) {
        // Replaces any earlier callback for every later result, WeChat responses included; passing
        // null silences them.
        callback = mCallback;
    }


    /**
     * 微信支付请求回调
     */
    public static IWXAPIEventHandler wxApiHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
            Logger.debug(LOG_TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>> request");
            // Requests are only logged and never reach the callback.
            if (req != null) {
                Logger.debug(LOG_TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>> req:start");
                Logger.debug(LOG_TAG, "resp type: " + req.getType() + "\n checkArgs: " + req.checkArgs() + "\n openId: " + req.openId + "\n transaction: " + req.transaction);
                Logger.debug(LOG_TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>> req:end");
            }
        }

        @Override
        public void onResp(BaseResp resp) {
            // Only ERR_OK, ERR_COMM and ERR_USER_CANCEL call back; any other errCode is logged and
            // then ignored.
            if (resp != null) {
                Logger.debug(LOG_TAG, "resp errCode: " + resp.errCode + "\n errStr: " + resp.errStr + "\n openId: " + resp.openId + "\n transaction: " + resp.transaction);
                //0代表微信支付成功，-1为失败，-2为用户取消
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Logger.info(LOG_TAG, "===================== 微信支付成功 ====================");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        Logger.info(LOG_TAG, "===================== 微信支付失败 ====================");
                        if (callback != null) {
                            callback.onFailure("支付失败！");
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Logger.info(LOG_TAG, "===================== 微信支付取消 ====================");
                        if (callback != null) {
                            callback.onFailure("已取消支付！");
                        }
                        break;
                }
            }
        }
    };

    /**
     * 可以伪装响应事件，调起IWXAPIEventHandler
     *
     * @param req
     */
    public static void dispatchWxReq(BaseReq req) {
        wxApiHandler.onReq(req);
    }

    /**
     * 可以伪装响应事件，调起IWXAPIEventHandler
     *
     * @param resp
     */
    public static void dispatchWxResp(BaseResp resp) {
        // Lets code outside this class feed a WeChat response into the errCode mapping, so it
        // reaches the callback set through setCallback.
        wxApiHandler.onResp(resp);
    }

    public static void checkCallback() {
        if (callback != null) {

        }
    }


    // 请求微信支付
    private void requestWxPay(int codeNo, String orderId, String totalNum, String addrId, String consignee, String mobile, String address, String goods, String payType,String requestMark) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Same flow as the Alipay request, but tagged 102, so onDateResult takes the WeChat
            // branch.
            ApiClient.getInstance()
                    .queryWxOrder(
                            codeNo,
                            UserManager.getInstance().getToken(),
                            UserManager.getInstance().getUserName(),
                            orderId,
                            totalNum,
                            addrId,
                            consignee,
                            mobile,
                            address,
                            goods,
                            payType,
                            requestMark,
                            this
                    );
        } else {
            ToastUtils.show(R.string.error_net_unavailable);
        }
    }


    /**
     * 调起支付宝支付
     *
     * @param activity
     */
    public void payWithAlipay(
            Activity activity,
            String orderId,
            String totalNum,
            String addrId,
            String consignee,
            String mobile,
            String address,
            String goods,
            String payType,
            String requestMark
    ) {
        // Stored before the request because onDateResult needs it when the WeChat order comes
        // back.
        this.activity = activity;

        // Empty goods stop here with a toast: no request is sent and no callback is made.
        if (!StringUtils.isEmpty(goods)) {
            requestAlipay(
                    REQUEST_CODE_ALIPAY,
                    orderId,
                    totalNum,
                    addrId,
                    consignee,
                    mobile,
                    address,
                    goods,
                    payType,
                    requestMark
            );
        } else {
            ToastUtils.show("你还未购买任何商品！");
        }
    }


    /**
     * 调起微信支付
     *
     * @param activity
     */
    public void payWithWxPay(
            Activity activity,
            String orderId,
            String totalNum,
            String addrId,
            String consignee,
            String mobile,
            String address,
            String goods,
            String payType,
            String requestMark
    ) {
        this.activity = activity;

        // Same guard as for Alipay: empty goods only show a toast.
        if (!StringUtils.isEmpty(goods))
            requestWxPay(
                    REQUEST_CODE_WXPAY,
                    orderId,
                    totalNum,
                    addrId,
                    consignee,
                    mobile,
                    address,
                    goods,
                    payType,
                    requestMark
            );
        else {
            ToastUtils.show("你还未购买任何商品！");
        }
    }

    /**
     * 数据处理回调方法
     *
     * @param codeNo
     * @param code
     * @param message
     * @param holder
     */
    @Override
    public void onDateResult(int codeNo, int code, String message, ResultHolder holder) {
        // Dispatches on the request code; codes other than -1, 101 and 102 are ignored.
        switch (codeNo) {
            case -1:  //请求失败
                if (callback != null) {
                    callback.onFailure("支付失败！");
                }
                break;
            case REQUEST_CODE_ALIPAY:  //请求[支付宝支付]订单 码编号 101
                // A code that BaseModel.isAvailable rejects ends in a failure callback, with the
                // server's message shown as a toast.
                if (BaseModel.isAvailable(code)) {
                    // The cast assumes ApiClient put an OrderAlipay in the holder for request 101.
                    OrderAlipay alipayData = (OrderAlipay) holder.getValue();

                    if (alipayData != null) {
                        if (!StringUtils.isEmpty(alipayData.signPayStr)) {
                        } else {
                            // An order with no signed pay string counts as failed and shows a
                            // fixed error toast instead of the server's message.
                            if (callback != null) {
                                callback.onFailure("支付失败！");
                            }
                            ToastUtils.show("支付信息错误！");
                        }
                    } else {
                        // A missing order body also fails, but shows the server's message.
                        if (callback != null) {
                            callback.onFailure("支付失败！");
                        }
                        ToastUtils.show(message);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("支付失败！");
                    }
                    ToastUtils.show(message);
                }
                break;
            case REQUEST_CODE_WXPAY:  //请求[微信支付]订单 码编号 102
                if (BaseModel.isAvailable(code)) {
                    // The cast assumes an OrderWxPay in the holder for request 102.
                    OrderWxPay wxPayData = (OrderWxPay) holder.getValue();
                    // Both the order and its signPayObj must be present before WeChat is launched.
                    if (wxPayData != null && wxPayData.signPayObj != null) {
                        // 调用微信支付
                        WxPayHelper.init();
                        // The callback is not called here; success or cancellation arrives
                        // afterwards through wxApiHandler.onResp.
                        WxPayHelper.pay(activity, wxPayData.signPayObj, wxApiHandler);
                    } else {
                        if (callback != null) {
                            callback.onFailure("支付失败！");
                        }
                        ToastUtils.show("支付信息错误！");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("支付失败！");
                    }
                    ToastUtils.show(message);
                }
                break;

            default:
                break;
        }
    }


}
