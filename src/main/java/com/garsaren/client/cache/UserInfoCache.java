/*
 * Keeps the current user and shipping address as serialized object files and a push-message flag
 * in the "settings" shared preferences, behind a lazily created singleton. Saves of the objects
 * run as JobManager jobs, except saveShippingAddress, which writes or deletes on the calling
 * thread. Reads are synchronous, so a read right after an async save may still return the previous
 * file's content.
 */
package com.garsaren.client.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsaren.client.api.model.ShippingAddrInfo;
import com.garsaren.client.api.model.UserInfo;
import com.garsaren.client.util.ObjectFiles;
import com.garsaren.lib.AppContext;
import com.garsaren.lib.job.Job;
import com.garsaren.lib.job.JobManager;

import java.io.File;

/**
 * 用户相关的缓存
 */
public class UserInfoCache {
    public static final String PREF_PUSH_MSG_ENABLE = "pref_push_msg_enable";

    private static final String TAG = UserInfoCache.class.getSimpleName();
    private static UserInfoCache instance;
    /**
     * Replaced by the absolute files directory when the first instance is created, and every file
     * path below is built from it at call time.
     */
    private static String dataDir = "/garsaren/userinfo/";

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private final String userInfoFileName = "config_using_user_info.ser";
    private  final String shippingAddressFileName = "config_using_shipping_address_info.ser";

    private UserInfoCache(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * synchronized so that concurrent first calls create a single instance. The application
     * context is kept rather than the given one, so no Activity is held.
     */
    private synchronized static UserInfoCache initInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoCache(context.getApplicationContext());
            dataDir = context.getFilesDir().getAbsolutePath();
        }
        return instance;
    }

    public static UserInfoCache getInstance() {
        return initInstance(AppContext.getAppContext());
    }

    /**
     * SharedPreferences holds registered listeners weakly, so the caller must keep its own strong
     * reference for callbacks to keep arriving.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * null is ignored here, whereas saveShippingAddress deletes the stored file when given null.
     */
    public void saveShippingAddressAsync(final ShippingAddrInfo addr) {
        if(addr == null)
            return;
        JobManager.submit(new Job() {
            @Override
            protected void doWork() {
                ObjectFiles.writeObject(dataDir + File.separator +
                        shippingAddressFileName, addr, false);
            }
        });
    }

    public void saveUserInfoAsync(final UserInfo user) {
        if (user == null)
            return;
        JobManager.submit(new Job() {
            @Override
            protected void doWork() {
                ObjectFiles.writeObject(dataDir + File.separator +
                        userInfoFileName, user, false);
            }
        });
    }

    public void setPushMsgEnabled(boolean enabled) {
        prefsEditor.putBoolean(PREF_PUSH_MSG_ENABLE, enabled);
        // commit writes synchronously on the calling thread. Its success result is not checked.
        prefsEditor.commit();
    }

    public boolean isPushMsgEnabled() {
        // Reads false until setPushMsgEnabled has stored a value.
        return prefs.getBoolean(PREF_PUSH_MSG_ENABLE, false);
    }



    /**
     * Drops only the static singleton, so the next getInstance builds a new one. dataDir and any
     * existing references to this object stay as they were.
     */
    public void clearInstance() {
        if (instance != null)
            instance = null;
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** Null deletes the cached address. */
    public void saveShippingAddress(ShippingAddrInfo shippingAddress) {
        if (shippingAddress != null) {
            ObjectFiles.writeObject(dataDir +  File.separator + shippingAddressFileName, shippingAddress, false);
        } else {
            ObjectFiles.deleteFile(dataDir + File.separator + shippingAddressFileName);
        }
    }

    public void deleteUserInfo() {
        JobManager.submit(new Job() {
            @Override
            protected void doWork() {
                ObjectFiles.deleteFile(dataDir + File.separator + userInfoFileName);
            }
        });
    }

    public UserInfo getUserInfo() {
        // readObject returning null means no stored user. A file holding another type would make
        // the cast throw ClassCastException.
        Object obj = ObjectFiles.readObject(dataDir + File.separator + userInfoFileName);
        if (obj == null)
            return null;
        return (UserInfo) obj;
    }

    public ShippingAddrInfo getShippingAddress() {
        // Same read-and-cast pattern as getUserInfo, over the shipping address file.
        Object obj = ObjectFiles.readObject(dataDir + File.separator + shippingAddressFileName);
        if (obj == null)
            return null;
        return (ShippingAddrInfo) obj;
    }
}
