/*
 * Manages the on-disk image cache and other files: downloading a URL into a file, measuring and
 * clearing directories, and removing old entries by age or total size. trimCacheFiles sorts
 * entries oldest first with FileTimeComparator. touchFile refreshes a file's modification time so
 * it counts as newest. deleteIfExpired and deleteFilesOlderThan compare modification times against
 * a cutoff. Limits come from AppConstants and free space from PhoneInfo.
 */
package com.garsaren.lib.util;

import android.os.Environment;

import com.garsaren.lib.constants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 
 * 文件操作类.
 * 
 */
public class FileUtil {

    /**
     * Raw Comparator ordering Files by lastModified ascending, so a sort puts the oldest first;
     * arguments that are not Files fail the cast.
     */
    static class FileTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareModified((File) lhs, (File) rhs);
        }

        public int compareModified(File file1, File file2) {
            // An explicit three-way comparison avoids casting the long difference to int, which
            // could overflow.
            return file1.lastModified() > file2.lastModified() ? 1 : (file1.lastModified() == file2.lastModified() ? 0 : -1);
        }

    }

    /**
     * Deletes entries, recursively, whose modification time is before timestamp in milliseconds,
     * and returns how many deletions succeeded.
     */
    public static int deleteFilesOlderThan(File directory, long timestamp) {
        int deletedFiles = 0;
        if (directory != null && directory.isDirectory()) {
            try {
                for (File child : directory.listFiles()) {
                    // Contents go first so an old directory may be empty when its own delete runs;
                    // File.delete fails on a non-empty directory, and a failed delete is not
                    // counted.
                    if (child.isDirectory()) {
                        // 递归调用
                        deletedFiles += deleteFilesOlderThan(child, timestamp);
                    }
                    if (child.lastModified() < timestamp) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception, such as a null listing, stops the scan and keeps the count so
                // far.
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Up to 1024 KB the size shows as whole KB, truncated: 1,048,576 bytes gives "1024K" and 500
     * bytes gives "0K".
     */
    public static String formatSize(long size) {
        String str = "";
        long s = size;
        if (s / 1024 > 1024) {
            // Both divisions run on longs before the float conversion: 1,572,864 bytes gives 1 and
            // "1 M", the pattern's trailing space sitting before the M.
            float ss = s / 1024 / 1024;
            DecimalFormat df = new DecimalFormat("##,###,###.## ");
            str = df.format(ss) + "M";
        } else {
            str = s / 1024 + "K";
        }
        return str;
    }

    /**
     * 确保路径存在 .
     * 
     * @param path
     */
    public static void ensureDirectory(String path) {
        // Does nothing unless external storage is mounted; mkdirs also creates missing parents,
        // and its result is not checked.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(path);
            if (!file.exists()) {
                // 若不存在，创建目录，可以在应用启动的时候创建
                file.mkdirs();
            }
        }
    }

    public static void downloadToFile(String url, File file) throws MalformedURLException, IOException {
        FileOutputStream out;

        // Returns without creating the file when file is null or free storage in MB, from
        // PhoneInfo, is below AppConstants.maxImageCount.
        if (file == null || AppConstants.maxImageCount > PhoneInfo.getFreeStorageMb())
            return;
        
        out = new FileOutputStream(file);
        
        InputStream in = null;
        boolean done = false;
        try {
            URL url1 = new URL(url);
            in = url1.openStream();
            int t = in.read();
            while (t != -1) {
                out.write(t);
                t = in.read();
            }
            // done is set only after the whole copy, so a read or write failure deletes the file
            // in the inner finally, even when closing throws.
            done = true;
        } finally {
            try {
                out.close();
                if (in != null) {
                    in.close();
                }
            } finally {
                if (!done) {
                    file.delete();
                }
            }
        }
    }

    public static void touchFile(String path, String filepath) {

        File file = new File(path, filepath);

        // Setting the time to now makes the file newest for trimCacheFiles and resets its age for
        // deleteIfExpired and deleteFilesOlderThan.
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * Depth-first delete that stops at the first child it cannot remove and returns false, leaving
     * the rest in place; otherwise returns the result of deleting dir itself.
     */
    private static boolean deleteRecursively(File dir) {
        boolean success = false;
        for (File child : dir.listFiles()) {
            if (child.isDirectory()) {
                success = deleteRecursively(child);
            } else {
                success = child.delete();
            }
            if (!success) {
                return false;
            }
        }
        return dir.delete();
    }

    private static long directorySize(File dir) {
        long dirSize = 0;
        if (dir != null) {
            if (dir.isDirectory()) {
                for (File child : dir.listFiles()) {
                    if (child.isFile()) {
                        dirSize += child.length();
                    } else if (child.isDirectory()) {
                        // Directory entries add their own length as File.length reports it, plus
                        // everything beneath them.
                        dirSize += child.length();
                        dirSize += directorySize(child);
                    }
                }
            }
        }
        return dirSize;
    }

    public static void trimCacheFiles(String cacheDir, String ext) {
        File directory = new File(cacheDir);

        File[] files = directory.listFiles();

        if (files != null) {
            long totalSize = 0;

            for (int i = 0; i < files.length; i++) {
                // Names containing ext anywhere, not only at the end, count toward the total.
                if (files[i].getName().contains(ext)) {
                    totalSize += files[i].length();
                }
            }
            // Trims when matching files exceed AppConstants.maxImageSize megabytes or free space
            // in MB is below maxImageCount.
            if (totalSize > AppConstants.maxImageSize * 1024 * 1024 || AppConstants.maxImageCount > PhoneInfo.getFreeStorageMb()) {
                // The count uses every entry, not only matches: with 10 entries, (int)(4.0 + 1) =
                // 5 of the oldest are examined and only the matching ones among them deleted.
                int removeFactor = (int) (0.4 * files.length + 1);

                // Oldest first, so the loop removes the least recently modified files.
                Arrays.sort(files, new FileTimeComparator());

                for (int i = 0; i < removeFactor && i < files.length; i++) {
                    if (files[i].getName().contains(ext)) {
                        files[i].delete();
                    }
                }

            }
        }
    }

    /**
     * Deletes every child, directories recursively, but leaves the directory itself; returns true
     * whatever the deletions did.
     */
    public static boolean clearDirectory(String path) {
        File dir = new File(path);
        boolean success = true;
        if (dir.listFiles() != null) {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        return success;
    }

    public static long fileLength(String filepath) {
        File file = new File(filepath);
        // File.length gives 0 for a missing file.
        return file.length();
    }

    public static void deleteIfExpired(String path, String filepath) {
        File file = new File(path, filepath);
        // Deletes once the age exceeds AppConstants.cacheExpireMillis; a missing file reports
        // lastModified 0, so delete is just attempted.
        if ((System.currentTimeMillis() - file.lastModified()) > AppConstants.cacheExpireMillis) {
            file.delete();
        }
    }

    public static long getDirectorySize(String path) {
        return directorySize(new File(path));
    }
}
