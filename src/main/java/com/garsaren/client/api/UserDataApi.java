package com.garsaren.client.api;

import com.garsaren.client.api.model.UserInfo;
import com.garsaren.lib.api.SyncApi;

import java.util.HashMap;
import java.util.Map;

public class UserDataApi extends SyncApi {
    private static UserDataApi instance;

    public static UserDataApi getInstance() {
        if (instance == null)
            instance = new UserDataApi();
        return instance;
    }

    public UserInfo getLoginUserInfo() {
        String url = ApiUrls.buildUrl("apidata/loginuserinfo");
        UserInfo retVal = (UserInfo) request(1, 2, url, new UserInfo());
        return retVal;
    }

    public Map<String, Object> getTestData() {
        String url = ApiUrls.buildUrl("apidata/test");
        Map<String, Object> retVal = (Map<String, Object>) request(1, 5, url, new HashMap<String, Object>());
        return retVal;
    }

    public String getAlipayUrl() {
        String url = ApiUrls.buildUrl("apidata/alipay");
        return url;
    }
}
