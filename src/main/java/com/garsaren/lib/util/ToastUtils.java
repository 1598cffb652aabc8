/*
 * Shows toasts through the application context. show(String) is the hub: it posts itself to the
 * main looper when called from another thread. The int and alias methods funnel into it, except
 * showLong.
 */
package com.garsaren.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garsaren.lib.AppContext;

/**
 * Toast工具, 使用AppContext
 */
public class ToastUtils {

	/**
	 * 可在任意线程调用: 非主线程时转到主线程显示
	 */
	public static void show(final String msg) {
		// A thread without a looper has myLooper() null, which also differs from the main looper,
		// so it posts too.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// On the main thread this call passes the check and reaches makeText.
					show(msg);
				}
			});
			return;
		}
		Toast.makeText(AppContext.getAppContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(int resId) {
		// The string is resolved here first, so it can take the thread-hopping path.
		show(AppContext.getAppContext().getString(resId));
	}

	public static void showLong(int resId) {
		Toast.makeText(AppContext.getAppContext(), resId, Toast.LENGTH_LONG).show();
	}

	public static void showRes(int resId) {
		show(resId);
	}

	public static void showText(String msg) {
		show(msg);
	}

	public static void showToast(String msg) {
		show(msg);
	}

	public static void showToast(int resId) {
		show(resId);
	}
}
