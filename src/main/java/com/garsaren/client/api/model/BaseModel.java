/*
 * Common base for the JSON response models: every subclass inherits its error and status fields
 * and two helpers. isAvailable classifies a numeric result code. On 403 it shows a not-logged-in
 * toast, deletes the cached user info, clears the user manager's current user, notifies listeners
 * and sends a refresh broadcast. paramDecode URL-decodes a string field before it is parsed as
 * JSON.
 */
package com.garsaren.client.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.common.SqApplication;
import com.garsaren.client.logic.UserManager;
import com.garsaren.lib.http.status.StatusCodes;
import com.garsaren.lib.util.ToastUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 7781702956674610520L;

    //登录态失效
    private static final int RESPONSE_CODE_FAIL_403 = 403;
	
	@JSONField(name = "errCode")
	public String errCode;

	@JSONField(name = "errMsg")
	public String errMsg;

	@JSONField(name = "failure")
	public String failure;

	@JSONField(name = "status")
	public String status;

	@JSONField(name = "msg")
	public String msg;
	
	/**
	 * Returns true for either success code. A 403 returns false after the logout side effects, and
	 * any other code returns false with no side effects.
	 */
	public static boolean isAvailable (int code) {
		boolean ret = false;
		if (code == StatusCodes.SUCCESS || code == StatusCodes.HTTP_OK) {
			ret = true;
		} else if (code == RESPONSE_CODE_FAIL_403) {
            ToastUtils.show("您还未登录！");
            //用户登录态失效的事件处理
            UserInfoCache.getInstance().deleteUserInfo();
            UserManager.getInstance().setCurrentUser(null);
            UserManager.getInstance().notifyUserChanged(null);
            //发出退出账户的通知
            SqApplication.sendRefreshBroadcast(101, null);
        }
		return  ret;
	}
    /**
     * Returns null for null input, or if UTF-8 is reported unsupported. For example, both "a%20b"
     * and "a+b" decode to "a b".
     */
    public String paramDecode(String param){
        String urlDecoder = null;
            try {
                if(param != null)
                    urlDecoder = URLDecoder.decode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return urlDecoder;
    }

}
