/*
 * Gives access to telephony, app package and external storage information through a Context.
 * Instance methods share a lazily created TelephonyManager and one CallStateListener.
 * startListening and stopListening pass that same listener object, so LISTEN_NONE removes the
 * registration made earlier. isSimReady reports a non-ready SIM through a short toast, and both it
 * and the listener write into the shared callLog text. The static methods need no instance: they
 * read the package's version info with fallback values and the external storage state and free
 * space.
 */
package com.garsaren.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class PhoneInfo {
	
	private Context context;
	private TelephonyManager telephonyManager = null;
	private CallStateListener listener = null; 
	/**
	 * The listener prepends one line per call-state event, so the newest appears first; isSimReady
	 * appends "良好" when the SIM is ready.
	 */
	private String callLog = "";
	
	public PhoneInfo(Context context) {
		this.context = context;
	}
	
	/**
	 * Creates only what is still null, so repeated calls keep the same listener instance.
	 */
	public void initTelephony() {
		if(telephonyManager == null)
	    	telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
		if(listener == null)
			listener = new CallStateListener();
	}
	/**
	 * 拨打电话
	 * @param phoneNum
	 */
	public void dial(String phoneNum) {
		if(telephonyManager == null)
			telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
		if(listener == null)
			listener = new CallStateListener();
		// isSimReady shows a toast with the reason when the SIM is not ready. ACTION_DIAL opens
		// the dialer with the number filled in; it does not place the call.
		if(isSimReady() && getSimState() == TelephonyManager.SIM_STATE_READY) {
			Intent intent = new Intent(Intent.ACTION_DIAL ,Uri.parse("tel:"+phoneNum));
				    	
			this.context.startActivity(intent);
		}
	}
	/***
	 * 启动呼叫状态监听模式
	 */
	public void startListening() {
		initTelephony();
		// Registers the shared listener for call-state changes; stopListening must pass this same
		// object to unregister it.
		telephonyManager.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);
	}
	/***
	 * 关闭呼叫状态监听模式
	 */
	public void stopListening() {
		initTelephony();
	    telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
	}
	/**
	 * 获取SIM卡状态
	 * @return
	 */
	public int getSimState() {
		initTelephony();
		return telephonyManager.getSimState(); 
				
	}
	/**
	 * 检测SIM卡状态
	 */
	public boolean isSimReady() {
		boolean flag = false;
		// Fetches the service again on every call and replaces the field.
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getSimState()) { 
		case TelephonyManager.SIM_STATE_ABSENT: 
			Toast.makeText(this.context, "未检测到SIM卡", Toast.LENGTH_SHORT).show();
			break; 
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED: 
			Toast.makeText(this.context, "需要NetworkPIN解锁", Toast.LENGTH_SHORT).show();
			break; 
		case TelephonyManager.SIM_STATE_PIN_REQUIRED: 
			Toast.makeText(this.context, "需要PIN解锁", Toast.LENGTH_SHORT).show();
			break; 
		case TelephonyManager.SIM_STATE_PUK_REQUIRED: 
			Toast.makeText(this.context, "需要PUN解锁", Toast.LENGTH_SHORT).show();
			break; 
		case TelephonyManager.SIM_STATE_READY: 
			flag = true;
			callLog += "良好";
			break; 
		case TelephonyManager.SIM_STATE_UNKNOWN: 
			Toast.makeText(this.context, "SIM卡未知状态", Toast.LENGTH_SHORT).show();
			break; 
		default: 
			break; 
		} 
		
		return flag;
	}
	/**
	 * 呼叫状态监听
	 */
	private class CallStateListener extends android.telephony.PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// Prepends a line, so callLog grows with each state change.
				callLog = "phone state is IDLE…… incoming number["+incomingNumber+"]\n" + callLog;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				callLog = "phone state is OFFHOOK…… incoming number["+incomingNumber+"]\n" + callLog;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				callLog = "phone state is RINGING…… incoming number["+incomingNumber+"]\n" + callLog;
				break;
			default:
				callLog = "phone state is ["+state+"]…… incoming number["+incomingNumber+"]\n" + callLog;
			}
		}
	}
	
	
	/**
	 * Get current app version name.
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context){
		// Stays "1.0.0" if the package lookup throws.
		String versionName = "1.0.0";
		PackageManager pm = context.getPackageManager();
		try {
			versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e){
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Get current app version code.
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context){
		// Stays 1 if the package lookup throws.
		int versionCode = 1;
		PackageManager pm = context.getPackageManager();
		try {
			versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e){
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 是否能够读写SDCard
	 */
	public static boolean isSdCardMounted(){
		boolean mounted = false;
		try{
			// MEDIA_MOUNTED means readable and writable; a read-only mount reports a different
			// state and gives false.
			mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return mounted;
	}
	
	/**
	 * 获取外部存储路径
	 * @return
	 */
	public static String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().toString();
	}
	/**
	 * 剩余存储空间，单位M
	 * @return
	 */
	public static int getFreeStorageMb()
	{
		String dir = Environment.getExternalStorageDirectory().getPath();
		StatFs statFs = new StatFs(dir);
		// Computed in doubles so the block product cannot overflow int. For example, 4096-byte
		// blocks × 262144 available = 1073741824 bytes → 1024 MB, and any fraction is truncated.
		double blockSize = statFs.getBlockSize();//bytes
		double blocks = statFs.getAvailableBlocks();//可用块数
		double space = blocks * blockSize;//bytes
		double size = space / (1024 * 1024);//mb
		return (int)size;
	}
	/**
	 * 是否有不少于指定大小(MB)的剩余空间
	 * @return
	 */
	public static boolean hasFreeSpace(int minSizeMb)
	{
		// Inclusive: exactly minSizeMb free still returns true.
		return minSizeMb <= getFreeStorageMb();
	}
}
