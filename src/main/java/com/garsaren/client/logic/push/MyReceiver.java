/*
 * Keeps a static, process-wide list of listeners that fragments add themselves to, and can pass an
 * event code, a MessageInfo and the source Intent to each one in the order they were added. It
 * also checks the running tasks for one whose activities all come from a given package. The
 * receive callback only stores the Context it is given.
 */
package com.garsaren.client.logic.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsaren.client.base.ModelResultListener;
import com.garsaren.client.logic.a.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyReceiver extends BroadcastReceiver {
	private static final String pushTag = "JPush";

	/**
	 * Static, so entries outlive any receiver instance and stay until removeListener or
	 * clearListeners; adding the same object twice stores it twice, and remove drops only one
	 * copy.
	 */
	private static ArrayList<Object> listeners = new ArrayList<>();
	private static HashMap<Long, Bundle> pendingBundles = new HashMap<>();

	private Context context;

	public static void clearListeners() {
		listeners.clear();
	}

	/**
	 * Casts each entry to ModelResultListener, so an object added through addListener that does
	 * not implement it throws ClassCastException here, and later listeners then get nothing.
	 */
	private static void dispatchEvent(int code, MessageInfo messageInfo,
			Intent intent) {
		int l = listeners.size();
		for (int i = 0; i < l; i++) {
			ModelResultListener listener = (ModelResultListener) listeners
					.get(i);
			listener.onDataResult(code, messageInfo, intent);
		}
	}

	public static void addListener(Object listener) {
		listeners.add(listener);
	}

	/**
	 * 判断是否有任务的顶部和底部活动都属于该包名对应的程序
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            包名
	 * @return 找到这样的任务时为 true
	 */
	public static boolean isPackageOnTop(Context context, String packageName) {
		boolean isTop = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 tasks returned are examined, and the first match ends the loop.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(packageName)
					&& info.baseActivity.getPackageName().equals(packageName)) {
				isTop = true;
				return isTop;
			}
		}
		return isTop;
	}

	public static void removeListener(Object listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are not read.
		this.context = context;
	}

}
