/*
 * Keeps one process-wide Context in a static field. setAppContext must be called before
 * getAppContext returns anything but null. Until then, isInitialized shows an error toast and
 * returns false.
 */
package com.garsaren.lib;

import android.content.Context;

import com.garsaren.lib.util.ToastUtils;

/**
 * Application Context
 */
public class AppContext {

	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context appContext) {
		AppContext.appContext = appContext;
	}

	public static boolean isInitialized() {
		if(AppContext.appContext == null) {
        	ToastUtils.show("初始化错误");
			return false;
		}
		return true;
	} 

}
