package com.baidu.cloudsdk.common.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.garsaren.lib.util.DrawableUtil;

/**
 * Stand-in for ImageManager of the Baidu cloud SDK (not served by any registry). Reads the image
 * behind a Uri off the main thread with the project's DrawableUtil.loadUriBitmap and hands the
 * result (null on failure) to the listener on the main thread.
 */
public class ImageManager {

	private static ImageManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	public void loadImage(final Context context, final Uri uri,
			final AsyncImageLoader.IAsyncImageLoaderListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = DrawableUtil.loadUriBitmap(context, uri);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(bitmap);
					}
				});
			}
		}).start();
	}
}
