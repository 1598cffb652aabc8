/*
 * Builds absolute directory paths under a root folder on external storage, as static strings
 * computed once when the class loads. Each path joins its segments with File.separator.
 * fileCacheDir is nested one level deeper, as root/pda/filecache.
 */
package com.garsaren.lib;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

	private static final String rootFolderName = "wfly";
	private static final String imageCacheFolderName = "imagecache";
	private static final String downloadCacheFolderName = "downloadcache";
	private static final String voiceOrderFolderName = "voice_order";
	private static final String fileCacheFolderName = "filecache";

	private static final String pdaFolderName = "pda";

	/**
	 * The external storage path is read once, at class initialization.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + rootFolderName;

	/**
	 * The derived paths copy rootDir's value at load time. Because the fields are public and not
	 * final, assigning rootDir later does not change imageCacheDir or the other paths.
	 */
	public static String imageCacheDir = rootDir + File.separator + imageCacheFolderName;
	public static String downloadCacheDir = rootDir + File.separator + downloadCacheFolderName;
	public static String voiceOrderDir = rootDir + File.separator + voiceOrderFolderName;
	public static String fileCacheDir = rootDir + File.separator + pdaFolderName + File.separator + fileCacheFolderName;
}
