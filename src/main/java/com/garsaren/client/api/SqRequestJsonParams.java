/*
 * Collects the fields of a data API request and, in initParams, copies them into the
 * EncodeRequestParams base as key/value pairs. Callers fill the fields through setters, and a file
 * field is attached only when it is set and put does not throw. toString renders a JSON view
 * limited to the names in filterKeys. Static helpers build standalone JSON argument strings for
 * payment, avatar, withdraw, voice order and order list requests, and the two payment builders
 * sign their content with HmacUtil.hmacMd5Hex. The encode and decode helpers wrap UTF-8 URL
 * encoding.
 */
package com.garsaren.client.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.garsaren.client.logic.UserManager;
import com.garsaren.lib.http.EncodeRequestParams;
import com.garsaren.client.api.crypto.HmacUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * appDataApiReq请求接口
 */
public class SqRequestJsonParams extends EncodeRequestParams {
    private String data;//与所发送服务有关的业务数据(json串)
    private String params;
    private String type;//操作类型
    private String sendType;//验证类型
    private String phone;//手机号
    /**
     * Ordinals 1, 2 and 3 on picPhone, picType and file place these three, in that order, after
     * the unannotated fields (ordinal 0) when fastjson serialises this object in toString.
     */
    @JSONField(ordinal = 1)
    private String picPhone;
    private String pwd;//登录密码
    private String name;//名称
    private String identifier;//证件类型
    private String selNo;//证件号码
    private String selNum;
    private String bankName;//开户行
    private String busName;//商户名称
    private String bankArea;//账户区域
    private String idenPic;//证件照文件名
    private String idenHandPic;//手持证件照文件名
    private String selPic;//营业执照图片文件名
    private String deSelPic;

    private String transType;//交易方式 B001：微信扫码 QRCODE_ALI：支付宝扫码
    private String transAmt;//交易金额
    private String userId;//会员编号
    private String payPass;
    private String mac;//签名
    @JSONField(ordinal=3)
    private File file;//上传的文件
    private String transInterface;


    private String requestMark;//请求标志
    private String sync; //开关

    private String pageNum; //第几页
    private String pageCount; //一页多少条

    private String appType;
    private String customerNo;
    private String companyNo;
    private String reqType;
    private String requestData;
    private String version;

    @JSONField(ordinal=2)
    private String picType;

    /**
     * Whitelist for toString. Only these properties are serialised, so reqType, params,
     * requestMark, pageNum and pageCount never appear there, even though initParams sends the
     * first three. A new field must be added here to show up in toString.
     */
    String [] filterKeys = new String[]{
            "data", "type", "sendType", "sync", "phone",
            "picPhone", "pwd", "name", "identifier",
            "selNo", "selNum", "bankName", "busName", "bankArea",
            "idenPic", "idenHandPic", "selPic",
            "deSelPic", "transType", "transAmt",
            "userId", "payPass", "mac", "picType",
            "file","transInterface", "companyNo", "customerNo",
            "requestData", "version", "appType"
    };

    /**
     * The first three fields go out under the upper-case keys REQ_TYPE, PARAMS and REQUESTMARK,
     * not their field names. pageNum and pageCount are not sent from here at all.
     */
    @Override
    public void initParams() {
        putString("REQ_TYPE", reqType);
        putString("PARAMS", params);
        putString("REQUESTMARK", requestMark);
        putString("sync", sync);

        putString("data", data);
        putString("type", type);
        putString("sendType", sendType);
        putString("phone", phone);
        putString("phone", picPhone);
        putString("pwd", pwd);
        putString("name", name);
        putString("identifier", identifier);
        putString("selNo", selNo);
        putString("selNum", selNum);
        putString("bankName", bankName);
        putString("busName", busName);
        putString("bankArea", bankArea);
        putString("idenPic", idenPic);
        putString("idenHandPic", idenHandPic);
        putString("selPic", selPic);
        putString("deSelPic", deSelPic);
        putString("picType", picType);
        // The file goes through the putParams override below, which skips a null file and catches
        // a FileNotFoundException. A missing file therefore leaves the request without an
        // attachment and only a printed stack trace.
        putParams("file", file);

        putString("transType", transType);
        putString("transAmt", transAmt);
        putString("userId", userId);
        putString("payPass", payPass);
        putString("mac", mac);
        putString("transInterface", transInterface);

        putString("companyNo", companyNo);
        putString("customerNo", customerNo);
        putString("requestData", requestData);
        putString("version", version);
        putString("appType", appType);
    }

    /**
     * 微信扫码支付
     *
     * @param userId 用户id
     * @param price  付款价格
     */
    public static String buildWxPayJsonArgs(String userId, int price) {
        // Writes userId, transType B001, transAmt and payPass "1", signs the JSON text of those
        // four entries, and only then adds the signature as mac, so mac is never part of its own
        // input. For userId "u1" and price 100 the signed text holds four keys, the returned text
        // holds five, and transAmt is a JSON number.
        JSONObject jsonObject = new JSONObject();
        String mac;
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("transType", "B001");
            jsonObject.put("transAmt", price);
            jsonObject.put("payPass", "1");
            // The key is read from the UserManager singleton at call time, so the user's MAC key
            // must already be loaded when this runs.
            mac = HmacUtil.hmacMd5Hex(jsonObject.toString(), UserManager.getInstance().getMacKey());
            jsonObject.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 支付宝扫码支付
     *
     * @param userId  用户id
     * @param amount  付款金额
     * @param subject 标题
     * @param body  描述
     */
    public static String buildAlipayJsonArgs(String userId, double amount, String subject, String body) {
        // Uses the same signing order as buildWxPayJsonArgs but with transType QRCODE_ALI, payPass
        // "2", and subject and body inside the signed text. The amount keeps its double value, so
        // 12.5 goes out as 12.5. A NaN or infinite amount makes org.json put throw JSONException,
        // which is caught, and the later keys, including mac, are missing from the result.
        JSONObject jsonObject = new JSONObject();
        String mac;
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("transType", "QRCODE_ALI");
            jsonObject.put("transAmt", amount);
            jsonObject.put("payPass", "2");
            jsonObject.put("subject", subject);
            jsonObject.put("body", body);
            mac = HmacUtil.hmacMd5Hex(jsonObject.toString(), UserManager.getInstance().getMacKey());
            jsonObject.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * @param reqType   请求标识
     */
    public static String buildAvatarUpdateJsonArgs(String reqType, String uid, String memberId, String cityCode) {
        // Builds reqType, uid, memberId and city_code. city_code is the only snake_case key here.
        // org.json put with a null value removes the key, so a null argument is simply absent from
        // the output.
        JSONObject jo = new JSONObject();
        try {
            jo.put("reqType", reqType);
            jo.put("uid", uid);
            jo.put("memberId", memberId);
            jo.put("city_code", cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * @param orderId 订单id
     */
    public static String buildWithdrawJsonArgs(String orderId) {
        // Returns "" instead of a JSON object when building fails, whereas the avatar builder
        // returns whatever it had filled.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String buildVoiceOrderJsonArgs(String reqType, String userId, String orderId, String reserved3,
                                                 String reserved4, String reserved5, String reserved6,
                                                 String reserved7, String reserved8) {
        // Produces a three-key object of reqType, userId and orderId, and a null argument drops
        // its key.
        JSONObject jo = new JSONObject();
        try {
            jo.put("reqType", reqType);
            jo.put("userId", userId);
            jo.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * @param transDate   交易日期
     * @param orderType   订单类型
     * @param currentPage 当前页数
     */
    public static String buildWithdrawListJsonArgs(String transDate, String orderType, int currentPage) {
        // currentPage is stored as a string, so 3 becomes "3", while buildOrderListJsonArgs stores
        // its page values as JSON numbers. Returns "" on failure.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("transDate", transDate);
            jsonObject.put("orderType", orderType);
            jsonObject.put("currentPage", "" + currentPage);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取交易订单列表
     *
     * @param userId 用户id
     */
    public static String buildOrderListJsonArgs(String userId, int pageNum, int pageCount) {
        // With pageNum 1 and pageCount 20, the result carries "pageNum":1 and "pageCount":20 as
        // numbers alongside userId.
        JSONObject jo = new JSONObject();
        try {
            jo.put("userId", userId);
            jo.put("pageNum", pageNum);
            jo.put("pageCount", pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    public String getBankArea() {
        return bankArea;
    }

    public String getIdenPic() {
        return idenPic;
    }

    public String getIdenHandPic() {
        return idenHandPic;
    }

    public String getSelPic() {
        return selPic;
    }

    public String getDeSelPic() {
        return deSelPic;
    }

    public File getFile() {
        return file;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public String getTransType() {
        return transType;
    }

    public String getUserId() {
        return userId;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSendType() {
        return sendType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getSelNo() {
        return selNo;
    }

    public String getSelNum() {
        return selNum;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBusName() {
        return busName;
    }

    public String getParams() {
        return params;
    }

    public String getTransInterface() {
        return transInterface;
    }

    public void setTransInterface(String transInterface) {
        this.transInterface = transInterface;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public String getSync() {
        return sync;
    }

    /**
     * Form-encodes in UTF-8, so "a b&c" becomes "a+b%26c". A null argument makes URLEncoder throw
     * NullPointerException, unlike paramEncode. If the charset were rejected, the input would come
     * back unchanged.
     */
    public static String encodeArgs(String args) {
        try {
            args = URLEncoder.encode(args, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return args;
    }

    /**
     * Null-tolerant counterpart of encodeArgs: a null input gives null, and so would a rejected
     * charset.
     */
    public String paramEncode(String param) {
        String res = null;
        if (param != null) {
            try {
                res = URLEncoder.encode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Reverses paramEncode: "a+b%26c" decodes to "a b&c", and null stays null. A malformed escape
     * such as "%zz" makes URLDecoder throw IllegalArgumentException, which is not caught here.
     */
    public static String paramDecode(String param) {
        String res = null;
        if (param != null) {
            try {
                res = URLDecoder.decode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public String toString() {
        // fastjson reads the values through the getters and keeps only the names in filterKeys. By
        // default it leaves out null values, so unset fields do not appear in the output.
        return JSON.toJSONString(this, new SimplePropertyPreFilter(SqRequestJsonParams.class, filterKeys));
    }

    @Override
    public void putParams(String key, File file) {
        if(file != null) {
            try {
                this.put(key, file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getPicPhone() {
        return picPhone;
    }

    public void setPicPhone(String picPhone) {
        this.picPhone = picPhone;
    }

    public String getName() {
        return name;
    }

    public String getPageCount() {
        return pageCount;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setBankArea(String bankArea) {
        this.bankArea = bankArea;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeSelPic(String deSelPic) {
        this.deSelPic = deSelPic;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setIdenHandPic(String idenHandPic) {
        this.idenHandPic = idenHandPic;
    }

    public void setIdenPic(String idenPic) {
        this.idenPic = idenPic;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * pageCount and pageNum are kept as strings and, unlike most fields, are neither sent by
     * initParams nor included in toString.
     */
    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    public void setSelNo(String selNo) {
        this.selNo = selNo;
    }

    public void setSelNum(String selNum) {
        this.selNum = selNum;
    }

    public void setSelPic(String selPic) {
        this.selPic = selPic;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
