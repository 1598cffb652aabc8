/*
 * Logs through android.util.Log behind two global switches that are checked on every call. Each
 * alias method forwards to debug, info or error; logWarn, which is not an alias, writes a warning
 * directly. Setting enabled to false silences every level.
 */
package com.garsaren.lib.util;

import android.util.Log;

/**
 * 日志工具
 *
 * enabled 关闭全部日志, debugEnabled 只关闭debug日志
 */
public class Logger {

	/**
	 * Public and mutable, so any code can turn logging off at runtime; the new value applies from
	 * the next call.
	 */
	public static boolean enabled = true;
	public static boolean debugEnabled = true;

	public static void debug(String tag, String msg) {
		if (enabled && debugEnabled) {
			// String.valueOf turns a null message into the text "null", which is then passed to
			// Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		error(tag, msg, tr);
	}

	public static void log(String tag, String msg) {
		info(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		info(tag, msg);
	}

	public static void logWarn(String tag, String msg) {
		if (enabled) {
			// Warnings depend only on enabled, not on debugEnabled.
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void logError(String tag, String msg) {
		error(tag, msg);
	}

	public static void logErrorWithException(String tag, String msg, Throwable tr) {
		error(tag, msg, tr);
	}

	public static void exception(String tag, Throwable tr) {
		logException(tag, tr);
	}

	public static void logException(String tag, Throwable tr) {
		// The throwable's toString becomes the message, and the throwable is passed as well so Log
		// adds its stack trace.
		error(tag, String.valueOf(tr), tr);
	}
}
