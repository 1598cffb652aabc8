/*
 * Static wrapper around the Universal Image Loader singleton. It loads bitmaps synchronously,
 * displays images into ImageViews, decodes local files on a caller's Handler and clears the disk
 * cache inside a JobManager job. Each loadBitmap overload and the three-argument displayImage
 * check the shared loader first and lazily call init with the application context. init builds the
 * default ImageOptions, sizes the memory cache and configures the loader once. loader and
 * defaultOptions are static state shared by every call, and clearCache deletes files from the same
 * directory that the disk cache was given.
 */
package com.garsaren.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.garsaren.lib.AppContext;
import com.garsaren.lib.StoragePaths;
import com.garsaren.lib.job.Job;
import com.garsaren.lib.job.JobManager;
import com.garsaren.lib.util.Logger;
import com.garsaren.lib.util.StringUtils;

import java.io.File;

public class ImageManager2 {
	/**
	 * Upper bound, in bytes, for the memory cache; init uses the smaller of this value and 8% of
	 * the heap limit.
	 */
	private static final int MAX_MEMORY_CACHE_SIZE = 20 * 1024 * 1024;
	private static final int MAX_DISC_CACHE_SIZE = 50 * 1024 * 1024;

	private static ImageLoader loader;
	private static ImageLoaderConfiguration config;

	private static final String TAG = "ImageManager";

	private static ImageOptions defaultOptions;

	public static Bitmap loadBitmap(String path) {
		if (loader == null) {
			init(AppContext.getAppContext());
		}
		return loader.loadImageSync(path);
	}

	public static Bitmap loadBitmap(String path, int width, int height) {
		if (loader == null) {
			init(AppContext.getAppContext());
		}
		// Passing null options makes the four-argument overload fall back to defaultOptions.
		return loadBitmap(path, width, height, null);
	}

	private static final int THREAD_POOL_SIZE = 5;
	private static final int THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;

	public static Bitmap loadBitmap(String path, int width, int height, ImageOptions options) {
		if (loader == null) {
			init(AppContext.getAppContext());
		}
		// The target size is handed to loadImageSync, which scales the decoded bitmap toward it.
		ImageSize targetSize = new ImageSize(width, height);
		if (options == null) {
			return loader.loadImageSync(path, targetSize, defaultOptions.displayOptions);
		}
		return loader.loadImageSync(path, targetSize, options.displayOptions);
	}

	private static void init(Context context) {
		init(context, null);
	}

	private static void init(Context context, ImageOptions imageOptions) {
		// Guarded so that configuration happens once; an imageOptions argument given after the
		// first init is ignored.
		if (loader == null) {
			if (imageOptions == null) {
				defaultOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisc(true).build();
			}
			else {
				defaultOptions = imageOptions;
			}
			long maxMemory = Runtime.getRuntime().maxMemory();
			// Worked example: with a 128 MB heap limit, 8% is 10737418 bytes, which is under the
			// cap and is used as is; with a 512 MB limit, 8% is 42949672 bytes, so the cap of
			// 20971520 applies.
			long mCacheSize = Math.round(maxMemory * 0.08);
			int cacheSize = (int) Math.min(mCacheSize, MAX_MEMORY_CACHE_SIZE);
			Logger.logDebug(TAG, "cache size is: " + cacheSize);
			// Five loader threads run at one below normal priority. Only one size per image is
			// kept in memory, and the disk cache has no size limit inside the image cache
			// directory.
			config = new ImageLoaderConfiguration.Builder(context)
							.threadPoolSize(THREAD_POOL_SIZE)
							.threadPriority(THREAD_PRIORITY)
							.denyCacheImageMultipleSizesInMemory()
							.memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
							.discCache(new UnlimitedDiscCache(new File(StoragePaths.imageCacheDir)))
							.defaultDisplayImageOptions(defaultOptions.displayOptions).build();
			// getInstance returns the library's process-wide loader, which init configures here.
			loader = ImageLoader.getInstance();
			loader.init(config);
		}
	}

	public interface ClearCallback {
		public void onSuccess();

		public void onFailure();
	}

	public static void clearCache(final ClearCallback callback) {
		JobManager.submit(new Job() {
			@Override
			protected void doWork() {
				{
					File dir = new File(StoragePaths.imageCacheDir);
					if (dir == null) {
						return;
					}
					try {
						if (dir.exists()) {
							// Only plain files directly inside the directory are deleted, so
							// subdirectories and their contents remain. onSuccess is still
							// reported when an individual delete returns false, because delete
							// does not throw.
							final File[] files = dir.listFiles();
							if (files != null) {
								for (final File currentFile : files) {
									if (currentFile.exists() && currentFile.isFile()) {
										currentFile.delete();
									}
								}
							}
						}
						if (callback != null) {
							callback.onSuccess();
						}
					} catch (Exception e) {
						if (callback != null) {
							callback.onFailure();
						}
					}
				}
			}
		});
	}

	public interface LoadCallback {
		public void onLoaded(String path, Bitmap bitmap);
	}

	/**
	 * Decoding runs on the thread that owns the handler's looper. An empty path does nothing, and
	 * the callback receives a null bitmap when the file cannot be decoded.
	 */
	public static void loadBitmapAsync(final String path, Handler handler, final LoadCallback callback) {
		if (!StringUtils.isEmpty(path)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					callback.onLoaded(path, bitmap);
				}
			});
		}
	}

	public static void displayImage(String url, ImageView imageView) {
		// If the loader is not set up yet, defaultOptions is still null here; the three-argument
		// overload runs init and then substitutes the fresh defaults.
		displayImage(url, imageView, defaultOptions);
	}

	public static void displayImage(final String url, final ImageView imageView, ImageOptions imageOptions) {
		try {
			if (loader == null) {
				init(AppContext.getAppContext());
			}
			if (imageOptions == null) {
				imageOptions = defaultOptions;
			}
			final ImageOptions options = imageOptions;
			final ImageViewAware imageAware = new ImageViewAware(imageView);
			// The view's size is worked out by the library, with 1080 by 1920 passed as the
			// maximum target size.
			final ImageSize size = ImageSizeUtils.defineTargetSizeForView(imageAware, new ImageSize(1080, 1920));
			if (size.getWidth() > 0 && size.getHeight() > 0) {
				loader.displayImage(url, imageAware, options.displayOptions);
			}
			else {
				// The view is not measured yet, so display once it has been laid out.
				imageView.post(new Runnable() {
					@Override
					public void run() {
						final int width = size.getWidth();
						final int height = size.getHeight();
						loader.displayImage(url, imageAware, options.displayOptions);
					}
				});
			}
		} catch (Exception ex) {
			Log.i("image", "img_url_error ------------------------------------");
			Log.i("image", Log.getStackTraceString(ex));
		}
	}

}
