package com.garsaren.client;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.garsaren.client.common.AppConstants;
import com.garsaren.lib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新下载服务: downloads the APK at the "notifyUrl" extra to AppConstants.APK_PATH on a worker
 * thread, then stops. A failed download leaves no partial file behind.
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra(AppConstants.KEY_NOTIFY_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // APK_PATH lies under /sdcard, the device's external storage
        File apk = new File(Environment.getExternalStorageDirectory(), AppConstants.APK_PATH.substring("/sdcard/".length()));
        try {
            apk.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            Logger.info(TAG, "downloaded " + url + " to " + apk);
        } catch (Exception e) {
            apk.delete();
            Logger.error(TAG, "download of " + url + " failed: " + e);
        }
    }
}
