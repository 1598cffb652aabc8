/*
 * Measures and wipes app storage. formatSize renders a byte count with two decimals and a unit,
 * and computeSize sums file lengths recursively. The clear methods delete the direct children of
 * the app's cache, external cache, databases, shared_prefs and files directories through
 * deleteFilesIn. clearAll runs all five clears and then calls deleteFile for each extra path.
 * getCacheSizeText adds up the files, cache and external cache directories and formats the total.
 */
package com.garsaren.lib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.garsaren.lib.constants.AppConstants;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	public static String formatSize(long size) {
		// The pattern always prints two decimals with no leading zero: 512 gives 512.00B, 1536
		// gives 1.50KB and 3221225472 gives 3.00G.
		DecimalFormat df=new DecimalFormat("#.00");
		String fileSizeString = "";
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		}
		if (size < AppConstants.ONE_MB && size >= 1024) {
			fileSizeString = df.format((double) size / 1024) + "KB";
		}
		if (size < 1024 * 1024 * 1024 && size >= 1024 * 1024) {
			fileSizeString = df.format((double) size / (1024 * 1024)) + "MB";
		}
		if (size >= 1024 * 1024 * 1024) {
			// 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so these literals do
			// not overflow.
			fileSizeString = df.format((double) size / (1024 * 1024 * 1024)) + "G";
		}
		return fileSizeString;
	}

	private static long computeSize(File file) {
		long size = 0;
		if (file != null && file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					size += f.length();
				} else if (f.isDirectory()) {
					// A subdirectory adds its own length as well as its contents; Java leaves the
					// length of a directory unspecified, so totals may include a
					// platform-dependent amount for each one.
					size += f.length();
					size += computeSize(f);
				}
			}
		}
		return size;
	}

	public static long getPathSize(String filePath) {
		File f = new File(filePath);
		return computeSize(f);
	}

	public static long getFileLength(String filePath) {
		File file = new File(filePath);
		return file.length();
	}

	public static void clearCache(Context context) {
		File dir = context.getCacheDir();
		deleteFilesIn(dir);
	}

	public static void clearExternalCache(Context context) {
		// The external cache is cleared only when storage reports MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFilesIn(context.getExternalCacheDir());
		}
	}

	public static void clearDatabases(Context context) {
		// Builds the app's private databases path under the app's data directory.
		File dir = new File(context.getApplicationInfo().dataDir
				+ "/databases");
		deleteFilesIn(dir);
	}

	public static void deleteDatabase(Context context, String name) {
		context.deleteDatabase(name);
	}

	public static void clearSharedPrefs(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir
				+ "/shared_prefs");
		deleteFilesIn(dir);
	}

	public static void clearFiles(Context context) {
		File dir = context.getFilesDir();
		deleteFilesIn(dir);
	}

	public static void clearAll(Context context, String... paths) {
		clearCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearSharedPrefs(context);
		clearFiles(context);
		// With no extra paths, the varargs array is empty and only the five clears run.
		for (String path : paths) {
			FileUtils.deleteFile(path);
		}
	}

	private static void deleteFilesIn(File dir) {
		if (dir != null && dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				// File.delete fails on a non-empty directory and the return value is ignored, so
				// nested directories that hold files survive.
				file.delete();
			}
		}
	}

	public static void deleteFile(String path) {
		// Empties a directory's direct children and keeps the directory itself; a path to a plain
		// file is not a directory, so nothing is removed.
		File file = new File(path);
		deleteFilesIn(file);
	}

	public static boolean isSdkAtLeast(int sdk) {
		return android.os.Build.VERSION.SDK_INT >= sdk;
	}

	@TargetApi(8)
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	public static String getCacheSizeText(Context context) {

		long size = 0;
		String cacheSizeStr = "0KB";
		File filesDir = context.getFilesDir();
		File cacheDir = context.getCacheDir();

		size = computeSize(filesDir)
				+ computeSize(cacheDir);
		if (FileUtils.isSdkAtLeast(8)) {
			// computeSize returns 0 for a null external cache directory.
			size += computeSize(FileUtils.getExternalCacheDir(context));
		}
		// A total of zero keeps the 0KB text instead of formatSize's .00B.
		if (size > 0) {
			cacheSizeStr = FileUtils.formatSize(size);
		}

		return cacheSizeStr;
	}
}
