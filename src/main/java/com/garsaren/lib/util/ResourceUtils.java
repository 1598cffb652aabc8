/*
 * Finds resource ids by type and name at runtime. Most types go through Resources.getIdentifier.
 * The styleable type instead reads a static field of the package's R$styleable class by
 * reflection. Every lookup that fails gives 0.
 */
package com.garsaren.lib.util;

import android.content.Context;

import com.garsaren.lib.AppContext;

/**
 * 按类型和名称查找资源id
 *
 * context为null时(如字段初始化时)使用AppContext。
 * "styleable"从R.styleable的字段反射得到: 如"CircleFlowIndicator_radius"是属性在int[]中的下标。
 */
public class ResourceUtils {

	public static int getResourceId(Context context, String type, String name) {
		if (context == null) {
			context = AppContext.getAppContext();
		}
		if ("styleable".equals(type)) {
			Object value = getStyleableField(context, name);
			// A missing field or a non-Integer field, such as a styleable int[] array, gives 0.
			return value instanceof Integer ? (Integer) value : 0;
		}
		// getIdentifier returns 0 when no resource has that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResId(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}

	public static int getIdentifier(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}

	private static Object getStyleableField(Context context, String name) {
		try {
			// The R class is looked up under the context's package name, so an R class under a
			// different package is not found, and the result is null.
			return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getScreenWidth(Context context) {
		return ScreenUtil.getScreenWidth(context);
	}

	/**
	 * url转为可作文件名的缓存key
	 */
	public static String toCacheKey(String url) {
		// MD5 hex has the same length whatever characters the URL holds, which makes it usable as
		// a file name.
		return IdUtil.md5(url);
	}
}
