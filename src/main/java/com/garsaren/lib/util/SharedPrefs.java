/*
 * Wraps one private SharedPreferences file, whose name is given to the constructor. The getters
 * return the supplied default for missing keys. Each put commits a single value through its own
 * editor with apply.
 */
package com.garsaren.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences
 */
public class SharedPrefs {

	private SharedPreferences prefs;

	public SharedPrefs(Context context, String fileName) {
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String get(String key, String defValue) {
		// A key that holds a value of a different type makes SharedPreferences throw
		// ClassCastException.
		return prefs.getString(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int get(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return get(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return get(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return get(key, defValue);
	}

	public void put(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// the put already sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	/**
	 * Overloads are chosen by static type: put("k", 5) stores an int, while put("k", 5L) stores a
	 * long.
	 */
	public void put(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void put(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		put(key, value);
	}

	public void putInt(String key, int value) {
		put(key, value);
	}

	public void putLong(String key, long value) {
		// The argument is a long, so this resolves to the long overload, not the int one.
		put(key, value);
	}
}
