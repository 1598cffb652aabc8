/*
 * Synchronous user-data calls on SyncApi: URLs come from ApiUrls.buildUrl with a relative path,
 * and both fetches pass request a fresh result object and cast the return to that type.
 * getAlipayUrl only builds the URL.
 */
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
        return (UserInfo) request(1, 2, url, new UserInfo());
    }

    public Map<String, Object> getTestData() {
        String url = ApiUrls.buildUrl("apidata/test");
        return (Map<String, Object>) request(1, 5, url, new HashMap<String, Object>());
    }

    public String getAlipayUrl() {
        return ApiUrls.buildUrl("apidata/alipay");
    }
}
