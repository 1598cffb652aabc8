/*
 * Keeps the logged-in user as one static UserInfo behind a lazily built singleton, and tells two
 * kinds of registered listeners when it changes. Login data comes in through onUserLogin,
 * refreshUser (from UserInfoCache) or fetchLoginData (a re-login with the stored password hash).
 * The last two go through persistUser, which saves to the cache, sets the user and fires onLogin.
 * Most getters read the current user and return an empty string when none is set, while
 * getPushUniqueId returns null. logout deletes the cache and clears the user, and logoutAll first
 * fires onLogout on every change listener.
 */
package com.garsaren.client.logic;

import com.alibaba.fastjson.JSONObject;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.BaseResponeInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.cache.UserInfoCache;
import com.garsaren.client.common.AppConfig;
import com.garsaren.client.util.Logger;
import com.garsaren.lib.AppContext;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.SharedPrefs;
import com.garsaren.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * @category 用户管理类
 */
public class UserManager {

    /**
     * Receives onUserChanged, and only onUserLogin notifies it; a plain ArrayList with no locking.
     */
    private ArrayList<UserInfoListener> userInfoListeners = new ArrayList<UserInfoListener>();
    /**
     * Walked by notifyUserChanged (and so persistUser), notifyUserUpdated and logoutAll.
     */
    private ArrayList<UserChangeListener> userChangeListeners = new ArrayList<UserChangeListener>();
    /**
     * Static, so it belongs to the class rather than the instance, and it is only ever written
     * inside setCurrentUser.
     */
    private static UserInfo currentUser;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * manager.
     */
    private static volatile UserManager instance;

    public interface UserInfoListener {
        // 用户信息改变的监听
        void onUserChanged(UserInfo userInfo);

        // 用户信息被清除的监听
        void onUserCleared();
    }

    public interface UserChangeListener {
        void onLogin(UserInfo userInfo);

        void onLogout();

        /**
         * 更新用户信息
         *
         * @param userInfo
         */
        void onUserUpdated(UserInfo userInfo);
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
        // The check runs once without the lock for the common case and again inside it, so two
        // threads racing on first use still create one instance.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every login, refresh and logout path passes through here: a non-null user subscribes push,
     * null unsubscribes and forgets the merchant number the money screens picked.
     */
    public void setCurrentUser(UserInfo user) {
        currentUser = user;
        if (currentUser != null) {
            subscribePush();
        } else {
            unsubscribePush();
            // Clearing the user also blanks phone and token in the imported common AppConfig,
            // which is a different class from logic.AppConfig, in one chained assignment.
            AppConfig.phone = AppConfig.token = "";
        }
    }

    /**
     * 添加用户信息相关的事件监听器。
     * （注意：添加后一定要在适当的地方（比如Activity的destroy事件）移除监听器，否则可能会产生内存泄露！）
     *
     * @param eventListener
     */
    public void addUserInfoListener(UserInfoListener eventListener) {
        // Null and already-registered listeners are ignored, so registering twice still gives one
        // callback per event.
        if (eventListener != null && !userInfoListeners.contains(eventListener)) {
            userInfoListeners.add(eventListener);
        }
    }

    /**
     * 移除用户信息的监听器
     *
     * @param eventListener
     */
    public void removeUserInfoListener(UserInfoListener eventListener) {
        if (eventListener != null && userInfoListeners.contains(eventListener)) {
            userInfoListeners.remove(eventListener);
        }
    }

    /**
     * 获取当前用户
     */
    public UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * 用户有变化时调用此函数
     *
     * @param userInfo 用户实体
     */
    public void notifyUserChanged(UserInfo userInfo) {
        // onLogin fires before the user is stored, so a listener that calls getCurrentUser here
        // still sees the previous user.
        if (userChangeListeners != null) {
            for (UserChangeListener userTmpListener : userChangeListeners) {
                userTmpListener.onLogin(userInfo);
            }
        }
        setCurrentUser(userInfo);
    }

    /**
     * 获取用户名
     *
     * @return
     */
    public String getUserName() {
        return (null == currentUser ? "" : currentUser.userName);
    }

    /**
     * 通知监听器用户信息已更新
     *
     * @param userInfo 用户实体
     */
    public void notifyUserUpdated(UserInfo userInfo) {
        // Same order as notifyUserChanged: listeners get onUserUpdated while getCurrentUser still
        // returns the old user.
        if (userChangeListeners != null) {
            for (UserChangeListener userTmpListener : userChangeListeners) {
                userTmpListener.onUserUpdated(userInfo);
            }
        }
        setCurrentUser(userInfo);
    }

    /**
     * 获取用户类型
     *
     * @return
     */
    public String getTraderStatus() {
        return (null == currentUser ? "" : currentUser.traderStatus);
    }

    public String getBusName() {
        return (null == currentUser ? "" : currentUser.busName);
    }

    public String getAccountId() {
        return (null == currentUser ? "" : currentUser.accountId);
    }

    /**
     * 用户id即账号id
     */
    public String getUserId() {
        return getAccountId();
    }

    /**
     * 商户即店铺, 店铺id即账号id
     */
    public String getShopId() {
        return getAccountId();
    }

    public String getMacKey() {
        return (null == currentUser ? "" : currentUser.macKey);
    }

    public String getToken() {
        return (null == currentUser ? "" : currentUser.token);
    }

    /**
     * 获取当前用户的推送唯一标识
     *
     * @return
     */
    public String getPushUniqueId() {
        // Unlike the other user getters, this returns null rather than an empty string when no
        // user is set.
        return (null == currentUser ? null : currentUser.getUserPushUniqueId());
    }

    public boolean isLoggedIn() {
        // A user object alone is not enough: an accountId that StringUtils.isEmpty rejects also
        // counts as logged out.
        return (currentUser != null) && !StringUtils.isEmpty(getAccountId());
    }

    /**
     * fetchLoginData sends this password hash to log in again; it is an empty string without a
     * user.
     */
    private String getLocalPwdMd5() {
        return (currentUser == null) ? "" : currentUser.locPwdMd5;
    }

    /**
     * 获取城市码
     */
    public String getCityCode() {
        // Read from the "setting" preferences on every call; an empty string when no city has been
        // stored.
        SharedPrefs prefs = new SharedPrefs(AppContext.getAppContext(), "setting");
        return prefs.getString("city_code", "");
    }

    /**
     * 订阅推送
     */
    private void subscribePush() {
        String cityCode = getCityCode();
        Set<String> tags = new HashSet<String>();

        // tag为推送唯一标识
        tags.add(getPushUniqueId());
    }

    /**
     * 取消订阅推送
     */
    private void unsubscribePush() {
        Set<String> tags = new HashSet<String>();
    }

    /**
     * 用户登录后调用此函数
     *
     * @param currentUser current user
     */
    public void onUserLogin(UserInfo currentUser) {
        // A null user is ignored entirely: nothing is stored and no listener fires.
        if (currentUser != null) {
            setCurrentUser(currentUser);
            // Runs after setCurrentUser, so the in-memory user is in place before the cache save
            // starts.
            persistOrClearLocal(currentUser);
            if (userInfoListeners != null) {
                // Only UserInfoListeners hear about this path, through onUserChanged;
                // UserChangeListeners get no onLogin here.
                for (UserInfoListener userTmpListener : userInfoListeners) {
                    userTmpListener.onUserChanged(currentUser);
                }
            }
        }
    }

    /**
     * 添加用户登录，登出监听
     */
    public void addUserChangeListener(UserChangeListener userChangeListener) {
        if (userChangeListener != null && !userChangeListeners.contains(userChangeListener)) {
            userChangeListeners.add(userChangeListener);
        }
    }

    /**
     * @desc 移除用户监听
     */
    public void removeUserChangeListener(UserChangeListener userChangeListener) {
        if (userChangeListener != null && userChangeListeners.contains(userChangeListener)) {
            userChangeListeners.remove(userChangeListener);
        }
    }

    /**
     * 刷新用户，供外部调用
     */
    public void refreshUser() {
        // A null from the cache passes straight through persistUser, so setCurrentUser(null)
        // clears the user and listeners get onLogin(null).
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        persistUser(userInfo);
    }

    public void fetchLoginData() {
        final String localPwdMd5 = getLocalPwdMd5();
        // All three must hold before any request goes out: a logged-in account, a non-blank stored
        // hash, and a network. Otherwise the method returns and no callback runs.
        if (isLoggedIn() && !StringUtils.isBlank(localPwdMd5) && NetworkUtils.isNetworkAvailable()) {
            ApiClient.getInstance().loginAccount(0, getAccountId(), localPwdMd5, new IBase() {

                @Override
                public void onDateResult(int i, int code, String s, ResultHolder resultHolder) {
                    // A rejected code, a blank body or a status other than "success" each drop the
                    // response silently and leave the current user unchanged.
                    if (BaseModel.isAvailable(code)) {
                        String strResult = (String) resultHolder.getValue();
                        if (StringUtils.isBlank(strResult)) {
                            return;
                        }
                        BaseResponeInfo loginModel = null;
                        loginModel = JSONObject.parseObject(strResult, BaseResponeInfo.class);
                        UserInfo info = loginModel.getObj(UserInfo.class);
                        Logger.info("garsaren", "login_data received");
                        if (info == null || !"success".equals(info.status)) {
                            return;
                        }
                        // The hash is copied onto the new user so that, once persistUser replaces
                        // currentUser, getLocalPwdMd5 still finds it for the next fetchLoginData.
                        info.locPwdMd5 = localPwdMd5;
                        persistUser(info);
                    }
                }
            });
        }

    }

    public void logout() {
        // The cache is deleted first, then the user is cleared; no listener is notified here,
        // because logoutAll does that.
        UserInfoCache.getInstance().deleteUserInfo();
        setCurrentUser(null);
    }

    public void logoutAll() {
        //做注销，不同注销动作
        if (userChangeListeners != null) {
            for (UserChangeListener userTmpListener : userChangeListeners) {
                // onLogout runs while the user is still set, so listeners can read the outgoing
                // account before logout clears it.
                userTmpListener.onLogout();
            }
        }
        logout();
    }

    private void persistOrClearLocal(UserInfo currentUser) {
        // onUserLogin never reaches this null branch because it checks for null first.
        if (currentUser == null) {
            UserInfoCache.getInstance().deleteUserInfo();
            return;
        }
        UserInfoCache.getInstance().saveUserInfoAsync(currentUser);
    }

    private void onSessionEvent(String method, String obj, UserInfoListener sessionListener) {
    }

    private void persistUser(UserInfo userInfo) {
        UserInfoCache.getInstance().saveUserInfoAsync(userInfo);
        // Both calls reach this same singleton; notifyUserChanged calls setCurrentUser again after
        // firing onLogin, so setCurrentUser runs twice per persist.
        UserManager.getInstance().setCurrentUser(userInfo);
        UserManager.getInstance().notifyUserChanged(userInfo);
    }
}
