/*
 * Frees and measures the app's cache. The internal and external cache directories are handed to
 * FileUtils for clearing and sizing, and extra paths from the caller are removed one by one.
 */
package com.garsaren.client.util;

import android.content.Context;

import com.garsaren.lib.util.FileUtils;

import java.io.File;

/**
 * 缓存工具: 清理与统计应用的缓存
 */
public class CacheUtil {

    /**
     * 清理内部与外部缓存目录, 以及给出的路径: 目录清空其中的文件, 文件直接删除
     */
    public static void clearAllCache(Context context, String... paths) {
        FileUtils.clearCache(context);
        FileUtils.clearExternalCache(context);
        for (String path : paths) {
            // A path that is a plain file is deleted here; anything else, whether a directory or a
            // path that does not exist, goes to FileUtils.deleteFile.
            if (new File(path).isFile()) {
                new File(path).delete();
            } else {
                FileUtils.deleteFile(path);
            }
        }
    }

    /**
     * 内部与外部缓存目录的大小, 如"1.50KB"; 没有缓存时为"0KB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = FileUtils.getPathSize(context.getCacheDir().getPath());
        // getExternalCacheDir returns null when external storage is unavailable, so in that case
        // only the internal size is counted.
        if (context.getExternalCacheDir() != null) {
            size += FileUtils.getPathSize(context.getExternalCacheDir().getPath());
        }
        // A total of zero gives the literal "0KB" without calling formatSize.
        return size > 0 ? FileUtils.formatSize(size) : "0KB";
    }
}
