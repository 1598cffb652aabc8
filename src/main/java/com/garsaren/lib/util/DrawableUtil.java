/*
 * Loads images from resources, assets, raw streams, content URIs, local files and URLs into
 * Bitmaps or Drawables, and reshapes them (grayscale, circle crop, stretch). The cached loaders
 * keep each downloaded image as a file under the external storage path plus /wfly/cache/, named
 * SQIMG plus the URL's cache key. On a miss they download the image there. When no card is
 * mounted, or the file step fails with an IOException or OutOfMemoryError, they decode straight
 * from the network instead. Size-aware loaders decode twice: a bounds-only pass fills outWidth and
 * outHeight, calculateInSampleSize or computePowerOfTwoSampleSize turns them into a sample size,
 * and a second pass decodes. loadCachedBitmapScaled and loadUrlBitmapScaled also store results in
 * BitmapCache.
 */
package com.garsaren.lib.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garsaren.lib.constants.AppConstants;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * 图片操作类.
 * 
 */
public class DrawableUtil {

    /**
     * Log tag for the cache fallbacks; loadUriBitmap and loadUrlDrawable log under their own tags.
     */
    private static final String TAG = "DrawableUtil";

    /**
     * The output file is created before the network stream is opened. The copy runs one byte at a
     * time until read returns -1; a download that fails leaves no partial file behind.
     */
    private static void downloadToFile(String url, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        InputStream in = null;
        // complete is set only after both streams close, so an exception from either close also
        // counts as a failure and removes the file.
        boolean complete = false;
        try {
            in = new URL(url).openStream();
            int t = in.read();
            while (t != -1) {
                out.write(t);
                t = in.read();
            }
            out.close();
            in.close();
            complete = true;
        } finally {
            if (!complete) {
                closeQuietly(out);
                closeQuietly(in);
                file.delete();
            }
        }
    }

    /**
     * Null is accepted so finally blocks can pass a stream that was never opened; a close failure
     * is printed and swallowed so it cannot replace an exception already propagating.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sentinel for an unbounded requested width or height, read by calculateInSampleSize and
     * computeSampleSize; at -1 it can never equal a real dimension.
     */
    public static final int NO_LIMIT = -1;

    /**
     * 根据目标宽高计算采样率 .
     * 
     * @param options
     * @param reqWidth
     *            目标宽度
     * @param reqHeight
     *            目标高度
     * @return inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Any real dimension exceeds -1, so a NO_LIMIT request always enters this branch; an image
        // no larger than both limits keeps 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Height ratio is the default and is kept when reqWidth is NO_LIMIT.
            inSampleSize = heightRatio;

            // Example: a 2000x1500 image with a 500x500 request gives heightRatio round(3.0)=3 and
            // widthRatio round(4.0)=4, and the smaller, 3, is returned.
            if (reqWidth != NO_LIMIT) {
                if (reqHeight == NO_LIMIT) {
                    // Only width is limited: a 2000-wide image with reqWidth 500 gives 4.
                    inSampleSize = widthRatio;
                } else {
                    // Choose the smallest ratio as inSampleSize value, this
                    // will guarantee
                    // a final image with both dimensions larger than or equal
                    // to the
                    // requested height and width.
                    inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
                }
            }
        }

        return inSampleSize;
    }

    /**
     * 获得图片资源 .
     * 
     * @param context
     * @param id
     *            资源ID
     * @return
     */
    public static Bitmap loadResourceBitmap(Context context, int id) {
        // Full-size decode with default options; the decoder returns null when the resource is not
        // a decodable image.
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * 根据Uri获取图片
     * 
     * @param context
     * @param uri
     * @return Bitmap
     */
    public static Bitmap loadUriBitmap(Context context, Uri uri) {
        Bitmap BitmapOrg = null;
        // Any failure from the resolver, whether a missing URI or a decode error, is logged and
        // yields null.
        try {
            BitmapOrg = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            e.printStackTrace();
        }
        return BitmapOrg;
    }

    /**
     * 
     * 取图片缓存。.
     * 
     * @param context
     * @param url
     * @return bitmap
     * @throws MalformedURLException
     */
    public static Bitmap loadCachedBitmap(Context context, String url) throws MalformedURLException {
        Bitmap bitmap = null;
        // A null or empty URL returns null without touching storage or network.
        if (url == null || url.length() == 0) {
            bitmap = null;
        } else {
            try {
                // Without a mounted card there is no file cache, so the image comes straight from
                // the network as RGB_565.
                if (PhoneInfo.isSdCardMounted()) {
                    String path = PhoneInfo.getExternalStoragePath() + "/wfly/cache/";
                    FileUtil.ensureDirectory(path);
                    // SQIMG plus the URL's cache key is shared with loadCachedBitmapSampled and
                    // loadCachedBitmapScaled, so all three read the same file for one URL;
                    // loadCachedDrawable adds a suffix and keeps separate files.
                    File file = new File(path + "SQIMG" + ResourceUtils.toCacheKey(url));
                    // A cached file is decoded at full size with default options and is never
                    // refreshed here.
                    if (file.exists() && !file.isDirectory()) {
                    	bitmap = BitmapFactory.decodeFile(file.toString());
                    } else {
                        // On a miss the file is written first and then decoded from disk, so the
                        // next call finds it.
                        downloadToFile(url, file);
                        bitmap = BitmapFactory.decodeFile(file.toString());
                    }
                } else {
                    bitmap = loadUrlBitmapRgb565(url);
                }
            } catch (OutOfMemoryError e) {
                Log.i(TAG, "************  OutOfMemoryError    ************");
                // The fallback decodes as RGB_565, 2 bytes per pixel instead of 4, so it may
                // succeed where the default decode ran out of memory.
                bitmap = loadUrlBitmapRgb565(url);
            } catch (IOException e) {
                Log.i(TAG, "************  IOException    ************");
                // A malformed URL is an IOException and also lands here; the fallback then catches
                // the same error and returns null.
                bitmap = loadUrlBitmapRgb565(url);
            }
        }
        return bitmap;
    }

    /**
     * 
     * 取图片缓存(扩展采样).
     * 
     * @param context
     * @param url
     * @return bitmap
     * @throws MalformedURLException
     */
    public static Bitmap loadCachedBitmapSampled(Context context, String url, int inSampleSize) throws MalformedURLException {
        Bitmap bitmap = null;
        if (url == null || url.length() == 0) {
            bitmap = null;
        } else {
            try {
                if (PhoneInfo.isSdCardMounted()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The sample size applies to disk and network decodes alike; 2 gives half the
                    // width and height and a quarter of the pixels.
                    options.inSampleSize = inSampleSize;
                    String path = PhoneInfo.getExternalStoragePath() + "/wfly/cache/";
                    FileUtil.ensureDirectory(path);
                    File file = new File(path + "SQIMG" + ResourceUtils.toCacheKey(url));
                    if (file.exists() && !file.isDirectory()) {
                        bitmap = BitmapFactory.decodeFile(file.toString(), options);
                    } else {
                        downloadToFile(url, file);
                        bitmap = BitmapFactory.decodeFile(file.toString(), options);
                    }
                } else {
                    // Fallbacks keep the caller's sample size but use the default ARGB_8888
                    // config, unlike loadCachedBitmap.
                    bitmap = loadUrlBitmapSampled(url, inSampleSize);
                }
            } catch (OutOfMemoryError e) {
                Log.i(TAG, "************  OutOfMemoryError    ************");
                bitmap = loadUrlBitmapSampled(url, inSampleSize);
            } catch (IOException e) {
                Log.i(TAG, "************  IOException    ************");
                bitmap = loadUrlBitmapSampled(url, inSampleSize);
            }
        }
        return bitmap;
    }

    /**
     * 
     * 取图片缓存(扩展缩放).
     * 
     * @param context
     * @param url
     * @return bitmap
     * @throws MalformedURLException
     */
    public static Bitmap loadCachedBitmapScaled(Context context, String url, int reqWidth, int reqHeight) throws MalformedURLException {
        Bitmap bitmap = null;
        if (url == null || url.length() == 0) {
            bitmap = null;
        } else {
            // One Options object serves the bounds pass, the real decode and the fallback, so its
            // flags and sample size carry over between them.
            final Options options = new Options();
            options.inJustDecodeBounds = true;
            String cacheName = ResourceUtils.toCacheKey(url);
            // Example: cache key k with a 200x100 request gives memory key k_200x100, so each
            // requested size is cached separately.
            final String memoryKey = cacheName + "_" + reqWidth + "x" + reqHeight;
            try {
                // The memory cache is checked first, under the file name key plus the requested size.
                bitmap = BitmapCache.getBitmap(memoryKey);
                // A memory hit skips the card check, the file and the network.
                if (bitmap == null) {

                    if (PhoneInfo.isSdCardMounted()) {

                        String path = PhoneInfo.getExternalStoragePath() + "/wfly/cache/";
                        FileUtil.ensureDirectory(path);
                        File file = new File(path + "SQIMG" + cacheName);
                        // Existence only decides whether to download; decoding always takes the
                        // two-pass path below.
                        if (!file.exists() || file.isDirectory()) {
                            downloadToFile(url, file);
                        }
                        // Bounds-only pass: no bitmap is returned, only outWidth and outHeight are
                        // filled for calculateInSampleSize.
                        BitmapFactory.decodeFile(file.toString(), options);
                        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                        // Must be cleared before the second decode, which would otherwise also
                        // return no bitmap.
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(file.toString(), options);
                        // Stored under the size-specific key so a repeat request at the same size
                        // hits the memory cache.
                        BitmapCache.putBitmap(memoryKey, bitmap);

                    } else {
                        // Without a card, loadUrlBitmapScaled fetches the URL twice, for bounds
                        // and then pixels, and caches under the plain URL key rather than
                        // memoryKey.
                        bitmap = loadUrlBitmapScaled(url, options, reqWidth, reqHeight);
                    }
                }
            } catch (OutOfMemoryError e) {
                Log.i(TAG, "************  OutOfMemoryError    ************");
                // Set again here because the failure may come after the flag was already reset or
                // before it.
                options.inJustDecodeBounds = true;
                bitmap = loadUrlBitmapScaled(url, options, reqWidth, reqHeight);
            } catch (IOException e) {
                Log.i(TAG, "************  IOException    ************");
                // Same reset for an IOException so loadUrlBitmapScaled's first pass again reads
                // only bounds.
                options.inJustDecodeBounds = true;
                bitmap = loadUrlBitmapScaled(url, options, reqWidth, reqHeight);
            }
        }
        return bitmap;
    }

    /***
     * 加载资产图片 .
     * 
     * @param am
     * @param url
     * @return bitmap
     */
    public static Bitmap loadAssetBitmap(AssetManager am, String url, int sampleSize) {
        Bitmap bitmap = null;
        try {
            final Options options = new Options();
            // sampleSize goes straight to the decoder with no bounds pass, so the caller picks the
            // reduction.
            options.inSampleSize = sampleSize;
            // The buffered stream is closed in the inner finally even when decoding throws.
            InputStream in = new BufferedInputStream(am.open(url));
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
        } catch (IOException e) {
            // A missing asset is printed and null returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Resource counterpart of the two-pass decode: bounds first, calculateInSampleSize, then a
     * real decode, so the resource is read twice.
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    
    /**
     * Builds an opaque gray copy using luminance weights 0.3 red, 0.59 green and 0.11 blue; the
     * pixels are read into an array and the source bitmap is not written.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();
		// Holds every pixel at once as an int, so a 1000x1000 image needs 4,000,000 bytes on top
		// of both bitmaps.
		int[] pixels = new int[width * height];
		bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);
		int a;
		int i, tmp, new_pixel, r, g, b;
		for (i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				tmp = pixels[width * i + j];
				// Alpha is forced to 0xff, so transparent pixels become opaque gray.
				a = 0xff000000;
				r = (tmp & 0x00ff0000) >> 16;
				g = (tmp & 0x0000ff00) >> 8;
				b = (tmp & 0x000000ff);
				// Example: r=200, g=100, b=50 gives 59 + 60 + 5.5 = 124.5, truncated to 124.
				new_pixel = (int) ((float) g * 0.59 + (float) r * 0.3 + (float) b * 0.11);
				// The gray value fills red, green and blue: 124 becomes 0xFF7C7C7C.
				new_pixel |= (a | ((new_pixel << 16) | (new_pixel << 8)));
				pixels[width * i + j] = new_pixel;
			}
		}
		// RGB_565 has no alpha and fewer bits per channel, so the 8-bit gray is quantised when
		// stored.
		Bitmap bmpGray = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
		bmpGray.setPixels(pixels, 0, width, 0, 0, width, height);
		return bmpGray;
	}

    /**
     * Renders a drawable at its intrinsic size into a new bitmap; an OutOfMemoryError is printed
     * and null returned.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        Bitmap bitmap = null;
        try {
            int w = drawable.getIntrinsicWidth();
            // Non-opaque drawables get ARGB_8888 to keep transparency; opaque ones get RGB_565 at
            // half the memory.
            int h = drawable.getIntrinsicHeight();

            // 取 drawable 的颜色格式
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            // 建立对应 bitmap
            bitmap = Bitmap.createBitmap(w, h, config);
            // 建立对应 bitmap 的画布
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, since a drawable paints only inside its bounds; they
            // match the bitmap exactly.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // 把 drawable 内容画到画布中
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Callers must pass options with inJustDecodeBounds true: the first stream only fills outWidth
     * and outHeight. A second connection then fetches the pixels, because the first stream is
     * already consumed.
     */
    public static Bitmap loadUrlBitmapScaled(String url, Options options, int reqWidth, int reqHeight) throws MalformedURLException {
        Bitmap bitmap = null;
        try {
            URL url1 = new URL(url);
            URLConnection conn = url1.openConnection();
            InputStream in = conn.getInputStream();

            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Cleared so the second stream yields an actual bitmap.
            options.inJustDecodeBounds = false;
            in = url1.openConnection().getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
            // Cached under the plain URL cache key, with no size suffix.
            BitmapCache.putBitmap(ResourceUtils.toCacheKey(url), bitmap);
        } catch (IOException e) {
        }
        // Any IOException is swallowed; a failure before the second decode leaves null.
        return bitmap;
    }

    /**
     * 按pathSize指定规格建立矩形。
     * 
     * @param width
     * @param height
     * @return Rect
     */
    private static Rect createRect(int width, int height) {
        // Rect anchored at the origin, so width() and height() return the arguments unchanged.
        int left = 0;
        int top = 0;
        int right = width;
        int bottom = height;
        Rect rect = new Rect(left, top, right, bottom);
        return rect;
    }

    /***
     * 缩放图片并且返回一个drawable . 会引起图片变形
     * 
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Drawable scaleBitmapToDrawable(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // Separate x and y factors stretch to exactly w by h: a 400x200 bitmap scaled to 100x100
        // uses 0.25 and 0.5, changing the aspect ratio.
        float scaleWidth = (float) w / width;
        float scaleHeight = (float) h / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering smooths the resampled pixels.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        BitmapDrawable bmd = new BitmapDrawable(bmp);
        return bmd;
    }

    /**
     * 根据URL获取图片
     * 
     * @param url
     * @return Drawable
     */
    public static Drawable loadUrlDrawable(String url) {
        try {
            URL m = new URL(url);

            InputStream rs = (InputStream) m.getContent();
            BufferedInputStream bs = new BufferedInputStream(rs);
            // An unlimited mark lets reset return to the start after the bounds pass, at the cost
            // of buffering the whole download in memory.
            bs.mark(Integer.MAX_VALUE);

            final Options opts = new Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bs, null, opts);
            // Only images above 2048*2048 = 4,194,304 pixels are halved: 3000x2000 (6,000,000)
            // decodes at 1500x1000, while 2000x2000 (4,000,000) stays full size.
            if (opts.outWidth * opts.outHeight > 2048 * 2048)
                opts.inSampleSize = 2;
            opts.inJustDecodeBounds = false;
            // Rewinds to the mark so the second decode sees the image from its first byte.
            bs.reset();
            Bitmap bm = BitmapFactory.decodeStream(bs, null, opts);
            rs.close();
            bs.close();

            // A stream the decoder cannot read yields null rather than an empty drawable.
            if (bm == null) {
                return null;
            }
            return new BitmapDrawable(bm);
        } catch (MalformedURLException e) {
            // Malformed URLs and I/O failures are logged and end in null.
            Log.v("AsyncImageLoader", "MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.v("AsyncImageLoader", "IOException");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据URL获取图片(扩展采样)
     * 
     * @param url
     * @return Drawable
     */
    public static Drawable loadUrlDrawableSampled(String url, int inSampleSize) {
        BitmapDrawable bm = null;
        try {
            final Options opts = new Options();
            // RGB_565 and the caller's sample size keep memory low; purgeable and input-shareable
            // let the platform reclaim pixel memory where it supports them.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inSampleSize = inSampleSize;
            URL url1 = new URL(url);
            URLConnection conn = url1.openConnection();
            InputStream in = conn.getInputStream();
            Bitmap bitMap = BitmapFactory.decodeStream(in, null, opts);
            // The drawable is built even when decodeStream returns null, so an undecodable image
            // gives a non-null drawable with no bitmap.
            bm = new BitmapDrawable(bitMap);
            in.close();
        } catch (MalformedURLException e) {
            bm = null;
        } catch (IOException e) {
            bm = null;
        } catch (Exception e) {
            // Any other exception is logged and gives null.
            Log.e("ERROR", e.getMessage());
            bm = null;
        }
        return bm;
    }

    /**
     * Rounds computeSampleSize's result up to a power of two when it is at most 8 (3 becomes 4, 5
     * becomes 8, 0 or less becomes 1). Larger results round up to a multiple of 8 (9 becomes 16).
     */
    public static int computePowerOfTwoSampleSize(final Options options, final int reqWidth, final int reqHeight) {
        final int maxNumOfPixels = computeSampleSize(options, reqWidth, reqHeight);
        int roundedSize;
        if (maxNumOfPixels <= 8) {
            roundedSize = 1;
            while (roundedSize < maxNumOfPixels) {
                roundedSize <<= 1;
            }
        } else {
            // Integer arithmetic: 20 gives (20 + 7) / 8 * 8 = 3 * 8 = 24.
            roundedSize = (maxNumOfPixels + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Full-size ARGB_8888 decode of a raw resource stream; the stream is closed in finally whether
     * decoding returns or throws.
     */
    public static Bitmap loadRawBitmap(Context context, int resId) {
        Options opts = new Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opts);
        } finally {
            closeQuietly(is);
        }
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        float radius;
        float src_l;
        float src_t;
        float src_r;
        float src_b;
        // Picks a square source whose side is the shorter dimension: the top of a portrait or
        // square image, a horizontally centred slice of a landscape one.
        if (x <= y) {
            // Integer division: an odd side such as 201 gives radius 100, leaving a one-pixel edge
            // outside the circle.
            radius = x / 2;
            src_l = 0;
            src_t = 0;
            src_r = x;
            src_b = x;
            y = x;
        } else {
            radius = y / 2;
            // Example 300x200: src_l=50, source rect (50,0,250,200), output 200x200, radius 100.
            src_l = (x - y) / 2;
            src_t = 0;
            src_r = x - src_l;
            src_b = y;
            x = y;
        }
        // x and y are equal by now, so the argument order does not matter.
        Bitmap output = Bitmap.createBitmap(y, x, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Rect src = new Rect((int) src_l, (int) src_t, (int) src_r, (int) src_b);
        final Rect dst = new Rect(0, 0, x, y);
        final RectF rectF = new RectF(dst);
        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        // Clears to fully transparent so pixels outside the circle stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // 注意不是背景颜色
        paint.setColor(0xff424242);
        // Only the circle's alpha matters; its grey is replaced by the bitmap under SRC_IN.
        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps source pixels only where the destination circle is opaque, masking the
        // bitmap to a disc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The chosen square maps to an output of the same size, so no scaling happens.
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;

    }

    /**
     * 
     * 取Url内的图片(扩展采样).
     * 
     * @param url
     * @return bitmap
     * @throws MalformedURLException
     */
    public static Bitmap loadUrlBitmapSampled(String url, int inSampleSize) throws MalformedURLException {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // No bounds pass: the caller's factor applies directly to the single network read.
            options.inSampleSize = inSampleSize;
            URL url1 = new URL(url);
            URLConnection conn = url1.openConnection();
            InputStream in = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
        } catch (IOException e) {
        }
        // Any IOException, malformed URLs included, is swallowed and gives null.
        return bitmap;
    }

    /**
     * Expects options from decodeBoundsOptions for the same file, so outWidth and outHeight are
     * filled; with null options the file is decoded at full size.
     */
    public static Bitmap loadFileBitmapScaled(String fileUrl, BitmapFactory.Options options, int reqWidth, int reqHeight)
            throws FileNotFoundException {
        // 建立指向该文件的File对象
        File file = new File(fileUrl);
        // 如果文件不存在则抛出异常
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
        // 将该文件交给FileInputStream处理
        FileInputStream fis = new FileInputStream(file);
        // 根据FileInputStream建立Bitmap对象
        Bitmap b = null;
        if (options != null) {
            Rect pathSize = createRect(reqWidth, reqHeight);
            int w = pathSize.width();
            int h = pathSize.height();
            // The longer requested side becomes computeSampleSize's side limit and w*h its pixel
            // budget.
            int imageSize = w > h ? w : h;
            // Example: bounds 4000x3000 and a 400x300 request give imageSize 400 and budget
            // 120,000. initialSize is ceil(sqrt(12,000,000 / 120,000)) = 10 and upperBound is
            // min(10, 7) = 7, so 10 wins and rounds up to 16.
            int scale = computePowerOfTwoSampleSize(options, imageSize, w * h);
            options.inSampleSize = scale;
            // Reset because decodeBoundsOptions leaves it true, which would make this decode
            // return no bitmap.
            options.inJustDecodeBounds = false;
            b = BitmapFactory.decodeStream(fis, null, options);
        } else {
            b = BitmapFactory.decodeStream(fis, null, options);
        }
        try {
            // Closed after decoding; a close failure is printed, not thrown.
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Reads only the file's header; the returned options keep inJustDecodeBounds true, which
     * loadFileBitmapScaled clears before decoding.
     */
    public static BitmapFactory.Options decodeBoundsOptions(String imageUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, options);
        return options;
    }
    
    public static Drawable loadCachedDrawable(Context context, String url, int inSampleSize) throws MalformedURLException {
        Drawable drawable = null;
        if (url == null || url.length() == 0) {
            drawable = null;
        } else {
            try {
                if (PhoneInfo.isSdCardMounted()) {
                    String path = PhoneInfo.getExternalStoragePath() + "/wfly/cache/";
                    FileUtil.ensureDirectory(path);
                    // The AppConstants suffix keeps these files apart from the SQIMG files the
                    // bitmap loaders write for the same URL.
                    File file = new File(path + "SQIMG" + ResourceUtils.toCacheKey(url) + AppConstants.imageSuffix);
                    if (file.exists() && !file.isDirectory()) {
                        // A cache hit decodes at full size; inSampleSize only applies to a fresh
                        // download.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
                        drawable = new BitmapDrawable(bitmap);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = inSampleSize;
                        downloadToFile(url, file);
                        drawable = new BitmapDrawable(BitmapFactory.decodeFile(file.toString(), options));
                    }
                } else {
                    drawable = loadUrlDrawableSampled(url, inSampleSize);
                }
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError and any Exception, including malformed URLs and download
                // failures, fall back to a sampled RGB_565 network decode.
                drawable = loadUrlDrawableSampled(url, inSampleSize);
            } catch (Exception e) {
                drawable = loadUrlDrawableSampled(url, inSampleSize);
            }
        }
        return drawable;
    }

    /**
     * Downloads and decodes on the calling thread; I/O errors propagate to the caller.
     */
    public static ImageView createUrlImageView(Context context, String url, int width, int height) throws MalformedURLException,
            IOException {
        ImageView imageView = new ImageView(context);
        final Options opts = new Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        URL url1 = new URL(url);
        URLConnection conn = url1.openConnection();
        conn.connect();
        InputStream in = conn.getInputStream();
        Bitmap bitMap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        imageView.setImageBitmap(bitMap);
        // FIT_XY stretches the image to the given size regardless of aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Gallery.LayoutParams fixes the view at width by height inside a Gallery parent.
        imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
        return imageView;
    }

    /**
     * reqWidth is used as a side length and reqHeight as a pixel budget, as loadFileBitmapScaled
     * passes them.
     */
    private static int computeSampleSize(final Options options, final int reqWidth, final int reqHeight) {
        final double srcWidth = options.outWidth;
        final double srcHeight = options.outHeight;
        int initialSize;
        if (reqHeight == NO_LIMIT) {
            initialSize = 1;
        } else {
            // Smallest factor whose square brings the pixel count within the budget: 4000x3000
            // with budget 120,000 gives ceil(sqrt(100)) = 10.
            initialSize = (int) Math.ceil(Math.sqrt(srcWidth * srcHeight / reqHeight));
        }
        int upperBound;
        if (reqWidth == NO_LIMIT) {
            // 128 bounds the factor when no side limit is given.
            upperBound = 128;
        } else {
            // Both sides are divided by the same side limit, so the shorter side decides:
            // 4000x3000 with 400 gives min(10, 7) = 7.
            upperBound = (int) Math.min(Math.floor((srcWidth) / reqWidth), Math.floor((srcHeight) / reqWidth));
        }
        // With both limits set, this test and the final branch together return the larger of
        // initialSize and upperBound.
        if (upperBound < initialSize) {
            return initialSize;
        }
        if ((reqHeight == NO_LIMIT) && (reqWidth == NO_LIMIT)) {
            // Neither limit set: no reduction.
            return 1;
        } else if (reqWidth == NO_LIMIT) {
            return initialSize;
        } else {
            return upperBound;
        }
    }

    public static Bitmap loadUrlBitmapRgb565(String url) throws MalformedURLException {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, with no alpha; loadCachedBitmap uses
            // this method as its fallback.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            URL url1 = new URL(url);
            URLConnection conn = url1.openConnection();
            InputStream in = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
        } catch (IOException e) {
        }
        // Every IOException, malformed URLs included, is swallowed inside the try and gives null.
        return bitmap;
    }

    /**
     * Plain single-pass decode with the caller's sample size and default ARGB_8888; all I/O errors
     * reach the caller.
     */
    public static Bitmap loadUrlBitmapStream(String url, int sampleSize) throws MalformedURLException, IOException {
        final Options opts = new Options();
        opts.inSampleSize = sampleSize;
        URL urlInstance = new URL(url);
        URLConnection conn = urlInstance.openConnection();
        conn.connect();
        InputStream in = conn.getInputStream();
        Bitmap bitMap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        return bitMap;
    }

    public static Drawable loadRawDrawable(Context context, int resId) {

        Options opts = new Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // Same decode as loadRawBitmap, wrapped in a drawable even if decoding returns null.
        BitmapDrawable bitmapDrawable;
        try {
            bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opts));
        } finally {
            closeQuietly(is);
        }

        return bitmapDrawable;
    }

    /**
     * Full-size ARGB_8888 decode followed by the circle crop.
     */
    public static Bitmap loadCircleResource(Context context, int resId) {
        Bitmap resBitmap = loadRawBitmap(context, resId);
        return DrawableUtil.toCircleBitmap(resBitmap);
    }

    /**
     * Single-pass RGB_565 decode; unlike loadUrlBitmapRgb565 it throws I/O errors instead of
     * returning null.
     */
    public static Bitmap loadUrlBitmap(String url) throws MalformedURLException, IOException {
        final Options opts = new Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        URL urlInstance = new URL(url);
        URLConnection conn = urlInstance.openConnection();
        conn.connect();
        InputStream in = conn.getInputStream();
        Bitmap bitMap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        return bitMap;
    }
}
