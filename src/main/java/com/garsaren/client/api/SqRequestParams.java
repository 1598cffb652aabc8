/*
 * Passes a phone value, a picture type and an optional file to the EncodeRequestParams base in
 * initParams. Its static JSON builders and encode/decode helpers behave the same as the matching
 * ones in SqRequestJsonParams. Unlike that class, it has no toString override and no property
 * whitelist, and it carries no payment or signing logic.
 */
package com.garsaren.client.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.garsaren.lib.http.EncodeRequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SqRequestParams extends EncodeRequestParams {

    private String phone;//手机号
    /**
     * Ordinals 1 to 3 place picPhone, picType and file, in that order, after phone when fastjson
     * serialises this object.
     */
    @JSONField(ordinal = 1)
    private String picPhone;
    @JSONField(ordinal=2)
    private String picType;
    @JSONField(ordinal=3)
    private File file;//上传的文件

    @Override
    public void initParams() {
        putString("phone", phone);
        putString("phone", picPhone);
        putString("picType", picType);
        // A null file is skipped by the putParams override below, and a FileNotFoundException is
        // only printed, so the request then goes out without a file.
        putParams("file", file);
    }

    /**
     * @param reqType   请求标识
     */
    public static String buildAvatarUpdateJsonArgs(String reqType, String uid, String memberId, String cityCode) {
        // Uses the same keys as SqRequestJsonParams.buildAvatarUpdateJsonArgs, including the
        // snake_case city_code. A null argument leaves its key out because org.json put removes
        // keys set to null.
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

    public static String buildVoiceOrderJsonArgs(String reqType, String userId, String orderId, String reserved3,
                                                 String reserved4, String reserved5, String reserved6,
                                                 String reserved7, String reserved8) {
        // Writes only reqType, userId and orderId, and returns the partly filled object if a
        // JSONException occurs.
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

    public String getPhone() {
        return phone;
    }

    /**
     * "a b" becomes "a+b". A null input makes URLEncoder throw NullPointerException, whereas
     * paramEncode returns null.
     */
    public static String encodeArgs(String args) {
        try {
            args = URLEncoder.encode(args, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return args;
    }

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
     * null stays null. A malformed escape such as "%zz" throws IllegalArgumentException from
     * URLDecoder, which this method does not catch.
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
    public void putParams(String key, File file) {
        if(file != null) {
            try {
                this.put(key, file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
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

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
