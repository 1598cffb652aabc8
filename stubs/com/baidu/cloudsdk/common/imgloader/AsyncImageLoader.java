package com.baidu.cloudsdk.common.imgloader;

import android.graphics.Bitmap;

/**
 * Stand-in for AsyncImageLoader of the Baidu cloud SDK (not served by any registry). Only its
 * listener is used: ImageManager.loadImage reports through it.
 */
public class AsyncImageLoader {

	public interface IAsyncImageLoaderListener {
		/**
		 * @param bitmap the loaded image, or null when it could not be read
		 */
		void onComplete(Bitmap bitmap);
	}
}
