/*
 * Runs one update download per start command. onStartCommand posts an ongoing notification, then a
 * worker thread calls download, cancels that notification, passes a non-null file to install and
 * stops the service with its own startId. The notification manager and id are captured by the
 * thread, so the same notification is posted and cancelled. download and install share only the
 * File passed between them.
 */
package com.garsaren.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.garsaren.client.common.AppConstants;
import com.garsaren.lib.util.FileUtil;
import com.garsaren.lib.util.Logger;

import java.io.File;

/**
 * 版本更新下载服务: downloads the APK at the "notifyUrl" extra to AppConstants.APK_PATH on a worker
 * thread, showing "notifyTitle" as notification "notifyId" meanwhile, then opens the file for
 * install and stops. A failed download leaves no file behind.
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
        // Without an intent or the extra, the id falls back to 0; the thread cancels the same id,
        // so the notify and the cancel always match.
        final int notifyId = intent == null ? 0 : intent.getIntExtra(AppConstants.KEY_NOTIFY_ID, 0);
        String title = intent == null ? null : intent.getStringExtra(AppConstants.KEY_NOTIFY_TITLE);
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setContentText(getString(R.string.s_update_downloading)).setOngoing(true);
        // From Android O a notification needs a channel; creating a channel with an existing id
        // again does not fail, so each start can repeat it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(TAG);
        }
        manager.notify(notifyId, builder.build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = download(url);
                manager.cancel(notifyId);
                if (apk != null) {
                    install(apk);
                }
                // stopSelf(startId) stops the service only if no later start command has arrived,
                // so a second download begun meanwhile keeps running.
                stopSelf(startId);
            }
        }).start();
        // The service is not restarted after being killed, so an interrupted download is not
        // resumed.
        return START_NOT_STICKY;
    }

    /** The downloaded file, or null when the download failed. */
    private File download(String url) {
        // APK_PATH lies under /sdcard, the device's external storage
        File apk = new File(Environment.getExternalStorageDirectory(), AppConstants.APK_PATH.substring("/sdcard/".length()));
        try {
            apk.getParentFile().mkdirs();
            // An older APK is removed first, so the exists() check below only reports a file that
            // this call wrote.
            apk.delete();
            FileUtil.downloadToFile(url, apk);
            Logger.info(TAG, "downloaded " + url + " to " + apk);
        } catch (Exception e) {
            apk.delete();
            Logger.error(TAG, "download of " + url + " failed: " + e);
        }
        return apk.exists() ? apk : null;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI from the FileProvider is used here; its authority is the package name plus
        // ".fileprovider" and must match the provider the app declares.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because a Service has no activity task to start into; the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
