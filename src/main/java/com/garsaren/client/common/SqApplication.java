/*
 * Application subclass whose onCreate registers it with the library AppContext and then loads the
 * saved province and city from the "setting" preferences into public static fields. It then
 * submits a background job that switches off both loggers and initializes MapManager and
 * WxPayHelper. sendRefreshBroadcast uses appContext, which only initSettings assigns, so it needs
 * onCreate to have run first.
 */
package com.garsaren.client.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.garsaren.client.base.ActivityHelper;
import com.garsaren.client.logic.pay.wxpay.WxPayHelper;
import com.garsaren.lib.AppContext;
import com.garsaren.lib.job.Job;
import com.garsaren.lib.job.JobManager;
import com.garsaren.lib.util.Logger;
import com.garsaren.lib.util.SharedPrefs;

public class SqApplication extends Application {
	public Vibrator vibrator;
	private SharedPrefs settings;
	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public static String district = "";
	public static String provinceCode = "";
	public static String provinceName = "";
	public static String cityCode = "";
	public static String cityName = "";
	private static Context appContext;
	private String coordType = "bd09ll";
	private final boolean isDebug = false;

	/**
	 * Finishes tracked activities first; a separate thread then waits one second and calls
	 * System.exit(0), so the caller returns immediately. An interrupted sleep only prints the
	 * trace, and the exit still happens.
	 */
	public static void exitApp() {
		ActivityHelper.finishAll();

		// exit the process after one second
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		}).start();
	}

	/**
	 * The data extras are added after the refresh code, so an entry in data under
	 * "receiver_key_refreshcode" replaces it.
	 */
	public static void sendRefreshBroadcast(int refreshCode, Bundle data) {
		Intent intent = new Intent();
		intent.setAction("com.garsaren.client.SqMainReceiver");
		intent.putExtra("receiver_key_refreshcode", refreshCode);
		if (data != null) {
			intent.putExtras(data);
		}

		appContext.sendBroadcast(intent);
	}

	private void initSettings() {
		appContext = this;
		settings = new SharedPrefs(this, "setting");
		provinceCode = settings.getString("province_code", "");
		provinceName = settings.getString("province_name", "");
		cityCode = settings.getString("city_code", "");
		cityName = settings.getString("city_name", "北京市");
	}

	private void initLibrary() {
		// The job runs on the JobManager, so MapManager and WxPayHelper may not be ready when
		// onCreate returns.
		JobManager.submit(new Job() {
			@Override
			protected void doWork() {
				Logger.enabled = false;
				com.garsaren.client.util.Logger.debugEnabled = false;
				MapManager.getInstance().init(SqApplication.this.getApplicationContext());
				WxPayHelper.init(SqApplication.appContext);
			}
		});
	}

	@SuppressWarnings("unused")
	private void initUnused() {
	}

	@Override
	public void onCreate() {
		AppContext.setAppContext(this);
		initSettings();
		initLibrary();
	}
}
