/*
 * Answers whether the device has a connected network, through ConnectivityManager's active
 * network. Every other method is an alias of the two isNetworkAvailable overloads; the ones
 * without a context use the application context.
 */
package com.garsaren.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsaren.lib.AppContext;

/**
 * 网络状态工具, 无参方法使用AppContext
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, and that gives false.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(AppContext.getAppContext());
	}

	public static boolean isAvailable(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isAvailable() {
		return isNetworkAvailable();
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected() {
		return isNetworkAvailable();
	}

	public static boolean isNetworkConnected() {
		return isNetworkAvailable();
	}
}
