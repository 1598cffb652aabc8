/*
 * Installs a process-wide default uncaught-exception handler that logs each crash and then passes
 * the throwable on to the handler that was installed before it. Call init first: it stores the
 * application context that getAppVersion reads, and it registers the singleton with Thread. For
 * each uncaught throwable, uncaughtException calls handleException, which logs the localized
 * message, the full stack trace text and the plain message. For any non-null throwable it returns
 * false, so the saved previous handler still receives the crash.
 */
package com.garsaren.lib.crash;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garsaren.lib.util.DateUtil;
import com.garsaren.lib.util.Logger;
import com.garsaren.lib.util.ResourceUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	String extraMessage = "";
	/**
	 * The instance is created eagerly when the class loads, so the null check in getInstance does
	 * not fire in normal use.
	 */
	private static CrashHandler instance = new CrashHandler();
	/**
	 * Handler that was the default before init, or null if there was none; uncaughtException
	 * forwards crashes to it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private Handler messageHandler;

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		if (null == instance) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Handle the exception
	 */
	private boolean handleException(Throwable th) {
		// The result stays true only for a null throwable, so a null is never forwarded to the
		// previous handler.
		boolean result = true;
		if (th == null) {
			Logger.logError("YCW", "错误信息ex==null");
		}
		else {
			String msg = th.getLocalizedMessage() + extraMessage;
			Logger.logWarn("market", "错误信息msg1: " + msg);
			Logger.logWarn("market", "错误信息msg2: " + getStackTraceString(th));
			Logger.logWarn("market", "错误信息msg2: " + th.getMessage());
			th.printStackTrace();
			if (msg == null) {
				return false;
			}

			String buildInfo = getBuildInfo();
			DateUtil.formatNow("yyyyMMddHHmmss");
			String appVersion = getAppVersion();

			// The thread only logs a line and ends; handleException does not wait for it, so it
			// returns before that thread has run.
			new Thread() {
				@Override
				public void run() {
					// The looper gives this thread a message queue. It is quit before loop(), so
					// loop() returns and the thread ends.
					Looper.prepare();
					Logger.logDebug("Error", "App Error");
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
			// Returning false tells uncaughtException to hand the throwable to the previous
			// default handler.
			result = false;
		}
		return result;
	}

	private String getAppVersion() {
		String appVersion = "";
		try {
			// Reads the version name of this app's own package; context is only set once init has
			// run.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// If the lookup fails, the value comes from a string resource found by name through
			// ResourceUtils.
			appVersion = context.getResources().getString(ResourceUtils.getIdentifier(context, "string", "version_unknow"));
		}
		return appVersion;
	}

	private String getStackTraceString(Throwable e) {
		StringWriter mWriter = new StringWriter();
		PrintWriter mPrintWriter = new PrintWriter(mWriter);
		// Printing into a StringWriter captures the whole trace, including any causes, as one
		// string.
		e.printStackTrace(mPrintWriter);
		mPrintWriter.close();
		String mStackTraceString = mWriter.toString();
		Logger.logWarn("market", "错误信息error: " + mStackTraceString);
		return mStackTraceString;
	}

	private String getBuildInfo() {
		StringBuffer buildInfo = new StringBuffer();
		try {
			// Reflects over the declared fields of Build and writes them as name=value pairs
			// separated by spaces. A field whose value is null makes toString throw; the catch
			// then stops the loop and returns the pairs collected so far.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				buildInfo.append(field.getName() + "=" + field.get(null).toString());
				buildInfo.append(" ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buildInfo.toString();
	}

	/**
	 * Init the exception handler
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Keeps the application context rather than the one passed in, so the handler does not
		// hold on to an Activity.
		this.context = context.getApplicationContext();

		// Keeps the previous handler so unhandled crashes can be passed on. A second init call
		// keeps it too, rather than capturing this handler as its own default.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The previous handler runs only when handleException returns false and a handler was
		// saved by init.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
		// A new main-looper Handler is built each time a crash reaches this point; it logs only
		// for messages whose arg1 is 1.
		messageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.arg1 == 1) {
					Logger.logError("YCW", "处理handler");
				}
			}
		};
	}
}
