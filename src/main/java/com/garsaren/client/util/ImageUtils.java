/*
 * Turns picked image URIs into file paths, decodes them at a reduced size, saves bitmaps as files
 * and renders a View to a PNG. An upload can run through all of them in order: resolve the path,
 * decode it within 800 by 800, then store it as JPEG in the cache directory. Each step reports
 * failure through its return value (null or a message) and logs the exception.
 */
package com.garsaren.client.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.garsaren.lib.AppContext;
import com.garsaren.lib.util.DrawableUtil;
import com.garsaren.lib.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 上传图片的最大尺寸
     */
    private static final int MAX_WIDTH = 800;
    /**
     * Used together with MAX_WIDTH as the bounds passed to DrawableUtil when decoding.
     */
    private static final int MAX_HEIGHT = 800;

    /**
     * Uri转为文件路径, 无法得到时为null
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // A file: URI already holds the path, so no query to the content resolver is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other URIs are looked up by their MediaStore DATA column; the resolver may return a null
        // cursor, and then the path stays null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // An empty cursor leaves path null. A missing DATA column throws from
                // getColumnIndexOrThrow after the cursor is closed.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 按采样率解码图片, 失败时为null
     */
    public static Bitmap decodeSampledBitmap(String path) {
        try {
            // The bounds options from decodeBoundsOptions are passed along with the 800 limits;
            // any exception from either call becomes null.
            return DrawableUtil.loadFileBitmapScaled(path, DrawableUtil.decodeBoundsOptions(path), MAX_WIDTH, MAX_HEIGHT);
        } catch (Exception e) {
            Logger.error("ImageUtils", e.toString());
            return null;
        }
    }

    /**
     * 将图片以JPEG保存到应用缓存目录(与原图同名)
     *
     * @return 保存的文件, 失败时为null
     */
    public static File saveBitmapAsJpeg(String path, Bitmap bitmap) {
        try {
            // The cache file takes the source file's name, so two sources with the same name write
            // to the same cache file.
            File file = new File(AppContext.getAppContext().getCacheDir(), new File(path).getName());
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 80 of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                // Closing in finally releases the stream even when compress throws.
                out.close();
            }
            return file;
        } catch (Exception e) {
            Logger.error("ImageUtils", e.toString());
            return null;
        }
    }

    /**
     * 将View的内容保存为图片
     *
     * @return 提示信息
     */
    public static String saveViewAsPng(View view, String filePath) {
        // The view must already be laid out: a zero width or height makes createBitmap throw, and
        // since this runs before the try, the exception reaches the caller.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(filePath);
        FileUtil.ensureDirectory(file.getParent());
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 is ignored by compress.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            // The result is a message for the user, not a flag, so callers show it instead of
            // branching on it.
            return "图片已保存到：" + filePath;
        } catch (Exception e) {
            Logger.error("ImageUtils", e.toString());
            return "图片保存失败！";
        }
    }
}
