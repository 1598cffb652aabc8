/*
 * Reads this app's package name, version name and version code from PackageManager. appContext is
 * captured from AppContext when the class first loads, so AppContext must already hold a context
 * before any member here is used. The two getVersionName overloads differ: the one that takes a
 * Context caches its first result in a static field, while the one with no arguments queries each
 * time and returns null if the lookup fails.
 */
package com.garsaren.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garsaren.lib.AppContext;

public class AppInfoUtils {

	private static Context appContext = AppContext.getAppContext();
	private static final String TAG = "AppInfoUtils";
	private static String cachedVersionName = "";

	public static String getPackageName() {
		return appContext.getPackageName();
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		// Once the cache is non-empty, it is returned for any context argument without another
		// lookup.
		if (!StringUtils.isEmpty(cachedVersionName)) {
			return cachedVersionName;
		}
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			cachedVersionName = versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 返回versionName
	 */
	public static String getVersionName() {
		String name = null;
		PackageManager packageManager = appContext.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(TAG, e);
		}
		if (packageInfo != null) {
			name = packageInfo.versionName;
		}
		return name;
	}

	public static int getVersionCode() {
		// -1 is returned when the package lookup fails.
		int code = -1;
		PackageManager packageManager = appContext.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(TAG, e);
		}
		if (packageInfo == null) {
			return code;
		}
		return packageInfo.versionCode;
	}
}
