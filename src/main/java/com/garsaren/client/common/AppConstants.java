/*
 * Shared constants for the app: preference and extra key strings, file and database paths, small
 * numeric codes, bitmap configs, and size and time limits. Several names share one string, so
 * writes through either name reach the same entry. The unannotated expiry field is computed as
 * 7*24*60*60*1000 = 604,800,000 in int arithmetic, which is below Integer.MAX_VALUE
 * (2,147,483,647) and so is exact; a span of 25 days or more would overflow before being widened
 * to long. Fields that are not final, such as retryCount and maxImageSize, can be changed at
 * runtime, and every reader sees the new value.
 */
package com.garsaren.client.common;

import android.graphics.Bitmap;

public class AppConstants {

	public static final String ENCODING_UTF8 = "UTF-8";

	public static final String KEY_NOTIFY_URL = "notifyUrl";

	/**
	 * Absolute path at the root of external storage; writing there depends on the device granting
	 * storage access.
	 */
	public static final String APK_PATH = "/sdcard/garsaren/apk/garsaren.apk";

	public static final String FLAG_ON = "1";
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_8 = 8;

	/**
	 * These four strings match the keys SqApplication.initSettings reads from the "setting"
	 * preferences, so values saved under them are loaded at startup.
	 */
	public static final String KEY_PROVINCE_CODE = "province_code";
	public static final String KEY_PROVINCE_NAME = "province_name";

	public static final String KEY_CITY_CODE = "city_code";
	public static final String KEY_CITY_NAME = "city_name";

	public static final String KEY_BID = "bid";
	public static final String KEY_BNAME = "bname";
	public static final String KEY_BIMGURL = "bimgurl";
	public static final String KEY_BAREA = "barea";

	public static final String KEY_ORDER_OBJ = "ORDER_OBJ";
	/**
	 * Same string as KEY_ORDER_OBJ, so a value put under either name is read back under both.
	 */
	public static final String KEY_ORDER_OBJ_ALT = "ORDER_OBJ";;

	public static final String KEY_NUM = "NUM";

	public static final String KEY_GOODS_ID = "GOODS_ID";
	public static final String KEY_GOODS_NAME = "GOODS_NAME";
	public static final String KEY_GOODS_TYPE_ID = "GOODS_TYPE_ID";
	public static final String KEY_GOODS_CATEGORY_ID = "GOODS_CATEGORY_ID";
	public static final String KEY_GOODS_PRICE = "GOODS_PRICE";

	public static final String CODE_02 = "02";
	/**
	 * ARGB_4444 uses 2 bytes per pixel and ALPHA_8 uses 1, against 4 for ARGB_8888, which trades
	 * quality for memory.
	 */
	public static final Bitmap.Config BITMAP_CONFIG_ARGB = Bitmap.Config.ARGB_4444;
	public static final Bitmap.Config BITMAP_CONFIG_ALPHA = Bitmap.Config.ALPHA_8;

	public static final String EMPTY = "";
	public static final long LONG_ZERO = 0;
	/**
	 * 20000 ms is 20 seconds.
	 */
	public static final long TIMEOUT_MILLIS = 20000;

	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;

	public static final String NEWS_TABLE = "garsaren_news";
	public static final String DB_NAME = "garsaren.db";

	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes. The field is not final, so the limit can be changed at
	 * runtime.
	 */
	public static int maxImageSize = 10 * 1024 * 1024;
	public static final String APP_NAME = "garsaren";
	public static final String IMG_PREFIX = "SQIMG";
	/**
	 * 1024 * 1024 = 1,048,576 bytes.
	 */
	public static final int ONE_MB = 1024 * 1024;
	/**
	 * Hard-coded to the com.garsaren.client package's private data directory, so it matches only
	 * while the package name stays the same.
	 */
	public static final String DB_DIR = "/data/data/com.garsaren.client/databases/";
	public static final String CACHE_DIR = "/garsaren/cache/";
	public static final String USER_INFO_DIR = "/garsaren/userinfo/";
	public static final String IMG_CACHE_DIR = "/garsaren/cache/img/";

	public static int retryCount = 10;
	// 7天
	public static long cacheExpireMillis = 7 * 24 * 60 * 60 * 1000;
	// 图片后缀
	public static String imageSuffix = ".jpg";

	/**
	 * These strings equal the UPDATE_* constants below; for example, keyHasUpdate and UPDATE_FLAG
	 * are both "hasUpdate", so either name addresses the same stored entry.
	 */
	public static String keyUpdateTipRate = "updateTipRate";
	public static String keyHasUpdate = "hasUpdate";
	public static String keyResult = "RESULT";
	public static String keyUpdateUrl = "updateUrl";
	public static String keyOldVersion = "oldVersion";
	public static String keyVersionNo = "versionNO";
	public static String keyRemark = "remark";
	public static String keyName = "name";
	public static String keyTipTime = "tipTime";
	public static String keyTipCount = "tipCount";
	public static String keyTipRate = "tipRate";
	public static String keyForceUpdate = "forceUpdate";

	public final static String KEY_VERSION_CODE = "versionCode";
	public final static String KEY_NOTIFY_ID = "notifyId";
	public final static String KEY_NOTIFY_TITLE = "notifyTitle";

	/**
	 * 版本更新信息存于"setting", MoreActivity按Constant.NEW_VERSION_EXIST(即UPDATE_FLAG)读取
	 */
	public static final String PREFS_UPDATE = "setting";
	/**
	 * Each UPDATE_* key lives in the PREFS_UPDATE file "setting", which is also the file
	 * SqApplication opens for province and city.
	 */
	public static final String UPDATE_FLAG = "hasUpdate";
	public static final String UPDATE_STATE = "updateState";
	public static final String UPDATE_TIME = "updateTime";
	public static final String UPDATE_URL = "updateUrl";
	public static final String UPDATE_MSG = "remark";
	public static final String UPDATE_APP_NAME = "name";
	public static final String UPDATE_VERSION = "versionNO";

	/** BaseBarActivity使用的同一组更新信息 */
	public static final String PREFS_COMMON = PREFS_UPDATE;
	/**
	 * Aliases of the UPDATE_* constants, so BaseBarActivity and MoreActivity read and write
	 * identical entries; changing an UPDATE_* value changes these too.
	 */
	public static final String KEY_IS_UPDATE = UPDATE_FLAG;
	public static final String KEY_RELEASE_DEGREE = UPDATE_STATE;
	public static final String KEY_LAST_CHECK_TIME = UPDATE_TIME;
	public static final String KEY_UPDATE_URL = UPDATE_URL;
	public static final String KEY_UPDATE_REMARK = UPDATE_MSG;
	public static final String KEY_UPDATE_TITLE = UPDATE_APP_NAME;

	private static String orderObj;
}
