/*
 * Shared constants: charset, storage paths built from APP_NAME, time and size limits,
 * preference-style keys, the parse-mode codes that ResponseParser.parseResponse reads, and bitmap
 * configs. The fields without final can be reassigned at runtime by any code.
 */
package com.garsaren.lib.constants;

import android.graphics.Bitmap;

/**
 * 应用常量
 *
 */
public class AppConstants {

	public static final String CHARSET = "UTF-8";
	public static final String EMPTY_STRING = "";
	public static final String FLAG_ONE = "1";//标志位
	public static final String APP_NAME = "wfly";
	public static final String IMAGE_PREFIX = "SQIMG";
	/**
	 * These resolve to "/wfly/" and "/wfly/cache/".
	 */
	public static final String APP_DIR = "/" + APP_NAME + "/";
	public static final String CACHE_DIR = APP_DIR + "cache" + "/";
	public static final String DB_NAME = "wfly.db";
	public static final String DB_DIR = "/data/data/com.garsaren.lib/databases/";

	/**
	 * 20 seconds.
	 */
	public static final long TIMEOUT_MS = 20000l;
	public static final long ZERO_DURATION = 0l;

	public static final int ONE_MB = 1024 * 1024;

	public static final String KEY_VERSION_CODE = "versionCode";
	public static final String KEY_NOTIFY_ID = "notifyId";
	public static final String KEY_NOTIFY_TITLE = "notifyTitle";
	public static final String KEY_NOTIFY_URL = "notifyUrl";

	private static String cachedValue;

	public static String KEY_UPDATE_TIP_RATE = "updateTipRate";
	public static String KEY_HAS_UPDATE = "hasUpdate";
	public static String KEY_RESULT = "RESULT";
	public static String KEY_UPDATE_URL = "updateUrl";
	public static String KEY_OLD_VERSION = "oldVersion";
	public static String KEY_VERSION_NO = "versionNO";
	public static String KEY_REMARK = "remark";
	public static String KEY_NAME = "name";
	public static String KEY_TIP_TIME = "tipTime";
	public static String KEY_TIP_COUNT = "tipCount";
	public static String KEY_TIP_RATE = "tipRate";
	public static String KEY_FORCE_UPDATE = "forceUpdate";


	/**
	 * Resolves to "/sdcard/wfly/apk/wfly.apk".
	 */
	public static final String APK_PATH = "/sdcard/" + APP_NAME + "/apk" + "/" + "wfly.apk";
	public static final String NEWS_DB_NAME = "wfly_news";

	/**
	 * Values 1 to 3 select the list, object or raw conversion in parseResponse; its codes 4 and 5
	 * appear there only as literals.
	 */
	public static final int PARSE_RAW = 3;

	public static final int PARSE_OBJECT = 2;

	public static final int PARSE_LIST = 1;

	/**
	 * ARGB_4444 uses 2 bytes per pixel, and ALPHA_8 keeps only alpha in 1 byte.
	 */
	public static final Bitmap.Config ARGB_CONFIG = Bitmap.Config.ARGB_4444;

	public static final Bitmap.Config ALPHA_CONFIG = Bitmap.Config.ALPHA_8;

	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes. cacheExpireMillis is 7 days, or 604,800,000 ms.
	 */
	public static int maxImageSize = 10 * 1024 * 1024;
	public static int maxImageCount = 10;
	public static long cacheExpireMillis = 7 * 24 * 60 * 60 * 1000l;
	public static String imageSuffix = ".jpg";
}
