/*
 * Checks whether another app is installed and opens it by package name, both through the context's
 * PackageManager.
 */
package com.garsaren.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details, because only whether the lookup throws
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动指定包名的应用
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The launch intent is null when the package is missing or has no launcher activity, and
        // in that case nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
